package br.com.fenlerel.nearbee.business.wallet;

import android.location.Location;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Business object for the wallet; every call checks connectivity first and retries a fixed number
 * of times, restoring the token between attempts.
 */
public class WalletBO {

    private static final String TAG = WalletBO.class.getSimpleName();

    /**
     * Total number of web service attempts per call, so with 2 an expired token gets one retry
     * after it is restored.
     */
    private static final int ATTEMPTS_FORCE = 2;

    /**
     * Accesses the web service to get the user wallet value
     * Restores the current token when it is invalid and retries before returning error
     *
     * @param location User location
     * @return wallet value
     * @throws br.com.fenlerel.nearbee.business.BusinessException
     */
    public synchronized Double getWallet(Location location) throws BusinessException {

        //Check the Internet connection
        new ConnectionBO().assertInternetConnection();

        // Loop ends on the first success; each failure either restores the token or simply tries
        // again, then the loop exits to the error below.
        for(int i = 0; i != ATTEMPTS_FORCE; i++) {

            //Get the authenticated user
            UserBO userBO = new UserBO();
            // Fetched again on each attempt so a token restored in the previous iteration is the
            // one sent.
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient client = new WebServiceClient();
                Double wallet = client.userWallet(user.getToken(), location);

                // A successful call clears the offline-mode flag.
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                return wallet;
            } catch (WebServiceException e) {
                String logMsg = "Error getting user wallet, attempt " + (i+1) + " message: " + e.getMessage();
                Log.e(TAG, logMsg);

                // Only INVALID_TOKEN triggers recovery; other codes just consume an attempt and
                // retry unchanged.
                switch (e.getErrorCode()) {

                    case INVALID_TOKEN: //Restore the token
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;

                    default:
                        break;
                }
            }
        }

        //If we reach here, tried all times, throw error
        Log.e(TAG, "Error getting user wallet, tried " + ATTEMPTS_FORCE + " times");
        // Reached only after every attempt failed; callers get USER_WALLET_ERROR no matter which
        // web service error happened last.
        throw new BusinessException("Error getting user wallet, tried " + ATTEMPTS_FORCE + " times",
                BusinessException.BusinessErrorCode.USER_WALLET_ERROR);
    }

    /**
     * Retrieve the wallet item list sorted by register date, newest first,
     * use {@link #getWallet(Location)} to get the total value
     *
     * @param location User location
     * @return Wallet item list
     * @throws br.com.fenlerel.nearbee.business.BusinessException
     */
    public synchronized List<WsWalletItem> getWalletItemList(Location location) throws BusinessException {

        //Check the Internet connection
        new ConnectionBO().assertInternetConnection();

        // Same retry scheme as getWallet: one token restore between at most ATTEMPTS_FORCE calls.
        for(int i = 0; i != ATTEMPTS_FORCE; i++) {

            //Get the authenticated user
            UserBO userBO = new UserBO();
            // Re-read each attempt so the restored token is used on the retry.
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient client = new WebServiceClient();
                List<WsWalletItem> wsWalletItems = client.walletItemList(user.getToken(), location);

                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                //Do the sorting
                if (wsWalletItems != null && !wsWalletItems.isEmpty()) {
                    // Sorts in place, so the returned list is the one the client produced; a null
                    // or empty list is returned unchanged.
                    Collections.sort(wsWalletItems, new Comparator<WsWalletItem>() {
                        @Override
                        public int compare(WsWalletItem lhs, WsWalletItem rhs) {
                            // Arguments reversed to get newest first; a null register date on any
                            // item throws here.
                            return rhs.getRegisterDate().compareTo(lhs.getRegisterDate());
                        }
                    });
                }

                return wsWalletItems;
            } catch (WebServiceException e) {
                String logMsg = "Error getting user wallet, attempt " + (i+1) + " message: " + e.getMessage();
                Log.e(TAG, logMsg);

                // Token errors restore the token before retrying; any other error retries as is.
                switch (e.getErrorCode()) {

                    case INVALID_TOKEN: //Restore the token
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;

                    default:
                        break;
                }
            }
        }

        //If we reach here, tried all times, throw error
        Log.e(TAG, "Error getting user wallet, tried " + ATTEMPTS_FORCE + " times");
        // Same error code as getWallet, so callers cannot tell which wallet call failed.
        throw new BusinessException("Error getting user wallet, tried " + ATTEMPTS_FORCE + " times",
                BusinessException.BusinessErrorCode.USER_WALLET_ERROR);
    }
}
