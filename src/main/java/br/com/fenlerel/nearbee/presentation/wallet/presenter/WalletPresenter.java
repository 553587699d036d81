/*
 * Links the wallet screen to wallet data by creating a new AppWalletController for each request
 * and passing it the caller's location and one of two stored listeners. The listeners write
 * results back to the view. A balance failure is shown as zero. An item-list request opens a
 * progress dialog, and either outcome closes it before the view shows the history or an empty
 * state.
 */
package br.com.fenlerel.nearbee.presentation.wallet.presenter;

import android.location.Location;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.wallet.AppWalletController;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.presentation.base.presenter.BasePresenter;
import br.com.fenlerel.nearbee.presentation.wallet.WalletActivity;

import java.util.List;

public class WalletPresenter extends BasePresenter {

    private static final String TAG = "WalletPresenter";

    private final WalletActivity mView;

    public WalletPresenter(@NonNull final WalletActivity view) {
        mView = view;
    }

    public void retrieveWalletBalance(final Location pLocation) {
        final AppWalletController loader = new AppWalletController();
        loader.requestWalletBalance(pLocation, mWalletBalanceListener);
    }

    public void retrieveWalletItemList(final Location pLocation) {
        // The dialog opens before the request, so both outcomes of mWalletItemListListener must
        // dismiss it; a callback path that skipped dismissal would leave it showing.
        mView.showProgressDialog(R.string.splash_loading);
        final AppWalletController loader = new AppWalletController();
        loader.requestWalletItemList(pLocation, mWalletItemListListener);
    }

    private ControllerListener<Double> mWalletBalanceListener = new ControllerListener<Double>() {

        @Override
        public void onSuccess(@NonNull Double pValue) {
            mView.showWalletBalance(pValue);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode pErrorCode) {
            // A failed request shows 0.0, which the view cannot tell apart from an empty wallet.
            mView.showWalletBalance(0.0);
        }
    };

    private ControllerListener<List<WsWalletItem>> mWalletItemListListener = new ControllerListener<List<WsWalletItem>>() {

        @Override
        public void onSuccess(@NonNull List<WsWalletItem> pValue) {
            mView.dismissProgressDialog();
            mView.showWalletHistory(pValue);
        }

        @Override
        public void onError(BusinessException.BusinessErrorCode pErrorCode) {
            mView.dismissProgressDialog();
            mView.showWalletEmpty();
        }
    };

}
