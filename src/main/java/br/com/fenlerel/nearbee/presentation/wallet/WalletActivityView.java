/*
 * Display contract for the wallet screen: WalletActivity implements these three methods to show a
 * balance, a history list or the empty state, and passes itself to WalletPresenter.
 */
package br.com.fenlerel.nearbee.presentation.wallet;

import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;

import java.util.List;

public interface WalletActivityView {

    void showWalletBalance(@NonNull Double value);
    void showWalletHistory(@NonNull List<WsWalletItem> walletItemList);
    void showWalletEmpty();

}
