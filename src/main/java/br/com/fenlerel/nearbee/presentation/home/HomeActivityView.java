/*
 * Declares the display actions a home screen offers to whatever drives it: badge and people
 * counts, version and wallet alerts, Alfabee lost-position results, connection errors, address
 * choice, offline mode, a progress dialog, preventive alarm states and map occurrences. Most
 * outcomes come in pairs, a show method carrying data and a matching hide or error method, so the
 * caller can report success or failure.
 */
package br.com.fenlerel.nearbee.presentation.home;

import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

import java.util.List;

public interface HomeActivityView {
    void showNotificationBadge(@NonNull Integer qtd);
    void showConversationBadge(@NonNull Integer qtd);
    void showPeopleCount(@NonNull Integer qtd);
    void showVersionAlert(@NonNull String version);
    void hideVersionAlert();
    void showWalletBalance(Double balance);
    void hideWalletBalance();
    void showAlfabeeLostPosition(@NonNull WsLocation alfabeePosition);
    void showAlfabeeLostPositionError();
    void showInternetErrorDialog();
    void showAddressListDialog(List<Object> addressList, String preferenceCoords);
    void showOfflineMode();
    void showProgressDialog(int msgRef);
    void dismissProgressDialog();
    void showPreventiveAlarm(WsPreventiveAlarm alarm);
    void hidePreventiveAlarm();
    void showPreventiveCreated(WsPreventiveAlarm alarm);
    void showPreventiveCreateError();
    void showPreventiveDisarmed(WsPreventiveAlarm alarm);
    void showPreventiveDisarmError();
    void showMapOccurrences(List<WsOccurrence> list);
    void showMapOccurrencesError();
}
