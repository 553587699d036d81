/*
 * Connects the home screen view to the app's data controllers and turns each result into a call on
 * that view. Each public method builds a new controller and passes it either one of the shared
 * listener fields or an inline listener. Success shows the data; failure hides the element, shows
 * zero, or shows an error. The notification and conversation listeners count items newer than a
 * date kept in preferences to size their badges. Address search runs the platform Geocoder on an
 * AsyncTask, with a progress dialog shown around it.
 */
package br.com.fenlerel.nearbee.presentation.home.presenter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.alfabee.AppAlfabeeController;
import br.com.fenlerel.nearbee.controller.loader.chat.AppConversationController;
import br.com.fenlerel.nearbee.controller.loader.monitorbee.AppPreventiveController;
import br.com.fenlerel.nearbee.controller.loader.notification.AppNotificationController;
import br.com.fenlerel.nearbee.controller.loader.occurrence.AppOccurrenceController;
import br.com.fenlerel.nearbee.controller.loader.user.AppUserController;
import br.com.fenlerel.nearbee.controller.loader.wallet.AppWalletController;
import br.com.fenlerel.nearbee.data.model.enums.VersionBlockMode;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;
import br.com.fenlerel.nearbee.mechanism.bluetooth.PreventiveScheduler;
import br.com.fenlerel.nearbee.mechanism.firebase.RemoteConfig;
import br.com.fenlerel.nearbee.mechanism.firebase.Version;
import br.com.fenlerel.nearbee.mechanism.firebase.VersionControl;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.presentation.base.presenter.BasePresenter;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivityView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomePresenter extends BasePresenter {

    private static final String TAG = "HomePresenter";
    /**
     * Every listener below calls back into this view, so it is set once in the constructor and
     * never replaced.
     */
    private final HomeActivityView mView;

    /**
     * One instance is reused by every retrievePeopleCount call. An error shows a count of zero,
     * not an error state.
     */
    private ControllerListener<Integer> mNearPeopleCountListener = new ControllerListener<Integer>() {
        @Override
        public void onSuccess(@NonNull Integer value) {
            mView.showPeopleCount(value);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode errorCode) {
            mView.showPeopleCount(0);
        }
    };

    private ControllerListener<List<WsNotification>> mNotificationListListener = new ControllerListener<List<WsNotification>>() {
        @Override
        public void onSuccess(@NonNull List<WsNotification> value) {
            // The badge stays 0 when the list is empty, because the loop never runs.
            int newNotifications = 0;

            if (!value.isEmpty()) {
                Date lastRequest = PreferenceManager.getInstance().getDate(PreferenceConstants.KEY_DATE_LAST_NOTIFICATION_REQUEST);
                for (WsNotification notification : value) {
                    // An item is new when no date is stored or the item is strictly later. For
                    // example, a stored 10:00 and items at 09:00 and 11:00 give a badge of 1 and
                    // flag only the second. An item at exactly 10:00 is not new.
                    if (lastRequest == null || lastRequest.before(notification.getNotificationDate())) {
                        newNotifications++;
                        notification.setIsNewNotication(true);
                    } else {
                        notification.setIsNewNotication(false);
                    }
                }
            } else {
                //Set the last notification date as null, because no one has been retrieved
                PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_DATE_LAST_NOTIFICATION_REQUEST, null);
            }

            // The flags set above stay on the WsNotification objects, but only the count reaches
            // the view here.
            mView.showNotificationBadge(newNotifications);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode errorCode) {
            mView.showNotificationBadge(0);
        }
    };

    private ControllerListener<List<WsUserChat>> mConversationListListener = new ControllerListener<List<WsUserChat>>() {
        @Override
        public void onSuccess(@NonNull List<WsUserChat> value) {
            int newMessages = 0;

            // Works the same way as the notification listener, but uses each chat's send date and
            // its own preference key for the last message request.
            if (!value.isEmpty()) {
                Date lastRequest = PreferenceManager.getInstance().getDate(PreferenceConstants.KEY_DATE_LAST_MESSAGE_REQUEST);
                for (WsUserChat message : value) {
                    if (lastRequest == null || lastRequest.before(message.getSendDate())) {
                        newMessages++;
                        message.setIsNewMessage(true);
                    } else {
                        message.setIsNewMessage(false);
                    }
                }
            } else {
                //Set the last message date as null, because no one has been retrieved
                PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_DATE_LAST_MESSAGE_REQUEST, null);
            }

            mView.showConversationBadge(newMessages);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode errorCode) {
            mView.showConversationBadge(0);
        }
    };

    /**
     * A failure hides the balance rather than showing zero, unlike the people count.
     */
    private ControllerListener<Double> mWalletBalanceListener = new ControllerListener<Double>() {
        @Override
        public void onSuccess(@NonNull Double value) {
            mView.showWalletBalance(value);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode errorCode) {
            mView.hideWalletBalance();
        }
    };

    private ControllerListener<List<WsLocation>> mAlfabeeLostListListener = new ControllerListener<List<WsLocation>>() {
        @Override
        public void onSuccess(@NonNull List<WsLocation> value) {
            // Picks the location with the earliest creation date. For creation dates of 3, 1 and 2
            // it shows the one with 1. On a tie the earlier list entry is kept. An empty list
            // shows nothing and only closes the dialog.
            if (value != null && !value.isEmpty()) {
                WsLocation location = value.get(0);

                for (WsLocation l : value) {
                    if (l.getCreationDate().before(location.getCreationDate())) {
                        location = l;
                    }
                }

                mView.showAlfabeeLostPosition(location);
            }

            // Runs on both paths of the success branch, so the progress dialog closes even when
            // there is no location.
            mView.dismissProgressDialog();
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode errorCode) {
            mView.dismissProgressDialog();
            mView.showAlfabeeLostPositionError();
        }
    };

    //<editor-fold desc="HomePresenter">
    public HomePresenter(@NonNull HomeActivity view) {
        // The caller passes a HomeActivity, which is stored under its view interface.
        this.mView = view;
    }
    //</editor-fold>

    //<editor-fold desc="Load Mechanisms">
    public void retrieveOccurrenceList(@NonNull Integer occurrenceTypeFilter, @NonNull LatLng mapCenter) {
        AppOccurrenceController controller = new AppOccurrenceController();
        controller.requestOccurrenceList(occurrenceTypeFilter, mapCenter, new ControllerListener<List<WsOccurrence>>() {
            @Override
            public void onSuccess(@NonNull List<WsOccurrence> occurrences) {
                mView.showMapOccurrences(occurrences);
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                mView.showMapOccurrencesError();

                // Only a lost connection also shows the internet dialog and switches the screen to
                // offline mode. Other errors show just the map error.
                if (errorCode.equals(BusinessException.BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE)) {
                    mView.showInternetErrorDialog();
                    mView.showOfflineMode();
                }
            }
        });
    }

    public void retrieveCurrentVersion() {
        // Reads the remote configuration synchronously on the calling thread.
        VersionControl remote = RemoteConfig.retrieveRemoteVersion();

        // BLOCK and WARNING give the same alert, carrying the latest version's value. Every other
        // block mode hides the alert.
        if (remote.getBlockMode().equals(VersionBlockMode.BLOCK) || remote.getBlockMode().equals(VersionBlockMode.WARNING)) {
            Version version = remote.getLatestAppVersion();
            mView.showVersionAlert(version.get());
        } else {
            mView.hideVersionAlert();
        }
    }

    public void retrievePeopleCount(@Nullable Location location) {
        AppUserController controller = new AppUserController();
        // The location may be null and is passed through unchanged. Results arrive in the shared
        // listener above.
        controller.requestNearPeopleCount(location, mNearPeopleCountListener);
    }

    public void retrieveNotificationList(@Nullable Location location) {
        AppNotificationController controller = new AppNotificationController();
        controller.requestNotificationList(location, mNotificationListListener);
    }

    public void retrieveConversationList(Location location) {
        AppConversationController controller = new AppConversationController();
        controller.requestLastMessageList(location, mConversationListListener);
    }

    public void retrieveWalletBalance(Location location) {
        AppWalletController controller = new AppWalletController();
        controller.requestWalletBalance(location, mWalletBalanceListener);
    }

    public void retrievePreventiveAlarm(Location location) {
        AppPreventiveController controller = new AppPreventiveController();
        // Loads the existing alarm. Any error hides the alarm panel instead of reporting a
        // failure.
        controller.requestLoadAlarm(location, new ControllerListener<WsPreventiveAlarm>() {
            @Override
            public void onSuccess(@NonNull WsPreventiveAlarm value) {
                mView.showPreventiveAlarm(value);
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                mView.hidePreventiveAlarm();
            }
        });
    }

    public void requestCreateAlarm(@Nullable Location location, @NonNull Integer radius) {
        AppPreventiveController controller = new AppPreventiveController();
        controller.requestRegisterAlarm(location, radius, new ControllerListener<WsPreventiveAlarm>() {
            @Override
            public void onSuccess(@NonNull WsPreventiveAlarm value) {
                mView.showPreventiveCreated(value);
                // The expiration is multiplied by 60000, the number of milliseconds in a minute,
                // so 30 becomes 1,800,000. The long literal keeps the product from overflowing
                // int. The schedule is set only after the server confirms the alarm.
                PreventiveScheduler.scheduleNotification(value.getExpiration() * 60000L);
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                mView.showPreventiveCreateError();
            }
        });
    }

    public void requestDisarmAlarm(@Nullable Location location) {
        AppPreventiveController controller = new AppPreventiveController();
        controller.requestCancelAlarm(location, new ControllerListener<WsPreventiveAlarm>() {
            @Override
            public void onSuccess(@NonNull WsPreventiveAlarm value) {
                mView.showPreventiveDisarmed(value);
                // The local notification is cancelled only after the server confirms the disarm.
                // On an error it stays scheduled.
                PreventiveScheduler.cancelPreventiveNotification();
            }

            @Override
            public void onError(BusinessException.BusinessErrorCode errorCode) {
                mView.showPreventiveDisarmError();
            }
        });
    }

    public void retrieveAlfabeeLostPosition() {
        AppAlfabeeController controller = new AppAlfabeeController();
        // Results go to the shared listener, which closes the progress dialog in both outcomes.
        controller.getAlfabeeLost(mAlfabeeLostListListener);
    }

    public void requestAddressList(final String query) {
        Context context = DefaultApplication.getAppContext();
        // The Geocoder uses the application context and the device's default locale, so the
        // address formats follow that locale.
        final Geocoder geoCoder = new Geocoder(context, Locale.getDefault());

        new AsyncTask<String, Void, List<Object>>() {
            // Tells an I/O failure apart from an empty result, since both return null. Only the
            // failure shows the internet dialog; zero matches just closes the progress dialog.
            private boolean mSearchFailed;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mView.showProgressDialog(R.string.home_map_searching);
            }

            @Override
            protected List<Object> doInBackground(String... params) {
                try {
                    // At most 5 matches are requested for the query.
                    List<Address> addresses = geoCoder.getFromLocationName(query, 5);
                    List<Object> searchResultList = new ArrayList<>();

                    if (addresses.size() > 0) {
                        String[] formattedAddressesList = new String[addresses.size()];

                        for (int i = 0; i < addresses.size(); i++) {
                            Address address = addresses.get(i);
                            String line1 = address.getAddressLine(0);
                            String line2 = address.getAddressLine(1);

                            StringBuilder sb = new StringBuilder();

                            // The first two address lines are joined with ", " and blank lines are
                            // skipped. "Rua A, 10" and "Centro" give "Rua A, 10, Centro"; with a
                            // blank first line only "Centro" remains. If both are blank the entry
                            // is an empty string.
                            if (line1 != null && !line1.trim().isEmpty()) {
                                sb.append(line1);
                            }

                            if (line2 != null && !line2.trim().isEmpty()) {

                                if (!sb.toString().isEmpty()) {
                                    sb.append(", ");
                                }

                                sb.append(line2);
                            }

                            formattedAddressesList[i] = sb.toString();
                        }

                        // The result is read by position. Index 0 holds the formatted String[] and
                        // index 1 the raw Address list, in the same order, so entry i in each
                        // describes the same place.
                        searchResultList.add(formattedAddressesList);
                        searchResultList.add(addresses);

                        return searchResultList;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mSearchFailed = true;
                }

                // Reached when nothing matched or the lookup threw.
                return null;
            }

            @Override
            protected void onPostExecute(List<Object> result) {
                super.onPostExecute(result);
                // The dialog is closed before the result is checked, so it never stays open,
                // whatever the outcome.
                mView.dismissProgressDialog();

                if (result != null) {
                    mView.showAddressListDialog(result, query);
                } else if (mSearchFailed) {
                    mView.showInternetErrorDialog();
                }
            }
        }.execute();
    }
    //</editor-fold>
}
