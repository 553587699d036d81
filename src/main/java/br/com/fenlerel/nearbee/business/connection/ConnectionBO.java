/*
 * Checks connectivity before a web service call and records the result in a persisted offline-mode
 * flag: the flag is set true and a BusinessException is thrown when the network is down, and it is
 * set false when the network is up.
 */
package br.com.fenlerel.nearbee.business.connection;

import android.content.Context;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.mechanism.network.NetworkUtils;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

/**
 * Process operations about connections
 *
 */
public class ConnectionBO {

    private static final String TAG = ConnectionBO.class.getSimpleName();

    /**
     * Assert if there is internet connection
     *
     * @throws BusinessException
     */
    public void assertInternetConnection() throws BusinessException {
        Context context = DefaultApplication.getAppContext();
        // A null application context is reported as GENERIC_ERROR before the network is examined,
        // and in that case the offline flag is not touched.
        if (context == null) {
            String msg = "Received invalid application context";
            Log.e(TAG, msg);
            throw new BusinessException(msg, BusinessErrorCode.GENERIC_ERROR);
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The flag is saved before the throw, so it already reads offline when the caller
            // handles INTERNET_CONNECTION_UNAVAILABLE.
            PreferenceManager.getInstance().saveFlag(
                    PreferenceConstants.KEY_FLAG_OFFLINE_MODE, true);
            String msg = "Internet connection unavailable";
            Log.e(TAG, msg);
            throw new BusinessException(msg, BusinessErrorCode.INTERNET_CONNECTION_UNAVAILABLE);
        }
        // Every successful check clears the flag, so the flag reflects the most recent completed
        // check.
        PreferenceManager.getInstance().saveFlag(
                PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);
    }

}
