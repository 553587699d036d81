/*
 * Starts wallet queries from WalletBO on the shared AsyncTask thread pool and returns their
 * results through a ControllerListener. Each request method builds a fresh BaseController subclass
 * that keeps the optional location and overrides onBackground to call WalletBO. The balance task
 * yields a Double and the item-list task yields a list of WsWalletItem. If starting a task throws,
 * the listener receives GENERIC_ERROR instead.
 */
package br.com.fenlerel.nearbee.controller.loader.wallet;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.wallet.WalletBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;

import java.util.List;

public class AppWalletController {

    private class WalletBalanceTask extends BaseController<Void, Void, Double> {

        /**
         * May be null, as the constructor allows; it is handed unchanged to WalletBO.getWallet.
         */
        private final Location mLocation;

        WalletBalanceTask(@Nullable final Location location,
                          @NonNull final ControllerListener listener) {
            super(listener);
            mLocation = location;
        }

        @Override
        protected Double onBackground() throws BusinessException {
            final WalletBO walletBO = new WalletBO();
            return walletBO.getWallet(mLocation);
        }
    }

    public synchronized void requestWalletBalance(@Nullable final Location location,
                                                  final ControllerListener<Double> listener) {
        try {
            // Each call creates a new task because an AsyncTask instance can be executed only
            // once. No reference is kept, so these requests cannot be cancelled from this class.
            new WalletBalanceTask(location, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (final Exception e) {
            // Failures while starting, such as the shared pool rejecting the task, are printed and
            // mapped to GENERIC_ERROR. The null check lets callers omit a listener.
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    private class WalletItemListTask extends BaseController<Void, Void, List<WsWalletItem>> {

        private final Location mLocation;

        WalletItemListTask(@Nullable final Location location,
                           @NonNull final ControllerListener listener) {
            super(listener);
            mLocation = location;
        }

        @Override
        protected List<WsWalletItem> onBackground() throws BusinessException {
            final WalletBO walletBO = new WalletBO();
            return walletBO.getWalletItemList(mLocation);
        }
    }

    public synchronized void requestWalletItemList(@Nullable final Location location,
                                                   final ControllerListener<List<WsWalletItem>> listener) {
        try {
            new WalletItemListTask(location, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (final Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }
}
