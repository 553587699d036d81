/*
 * Stores and fetches the signed-in user's medical information on the web service. Both calls
 * identify the user by the token in the row UserBO keeps, and use the same INVALID_TOKEN retry
 * loop as UserBO with two attempts. Registration also overwrites the name and email in the
 * submitted object with the stored user's values.
 */
package br.com.fenlerel.nearbee.business.user;

import android.location.Location;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

public class UserMedicalBO {

    private static final String TAG = UserBO.class.getSimpleName();

    /**
     * Two attempts allow one repeat after restoreToken has replaced an expired token.
     */
    private static final int ATTEMPTS = 2;


    /**
     * Register the medical information of the user.
     *
     * @param user
     * @param ping
     * @throws BusinessException
     */
    public void registerUserMedicalInfo(WsUserMedicalInfo user, Location ping) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserMedicalBO.ATTEMPTS) {
            UserBO userBO = new UserBO();
            // The stored user is re-read each pass so a token restored in the previous pass is
            // used.
            User userAuthenticated = userBO.getAuthenticatedUser();

            try {
                user.setName(userAuthenticated.getName());
                // A CPF already set is kept; a null CPF is replaced by a fixed value before
                // sending.
                user.setCpf(user.getCpf() != null ? user.getCpf() : "123");
                user.setEmail(userAuthenticated.getEmail());
                new WebServiceClient().registerUserMedicalInfo(user, userAuthenticated.getToken(), ping);
                return;
            } catch (WebServiceException e) {
                // Only WebServiceException is counted; a BusinessException from
                // getAuthenticatedUser or restoreToken ends the method at once.
                count++;
                final String message = "Error user medical info create, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        final String message = "Error user medical info create, tried " + UserMedicalBO.ATTEMPTS + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.MEDICAL_USER_INFO_ERROR);
    }

    /**
     * Get medical information from the user.
     *
     * @param ping
     * @return WsUserMedicalInfo
     * @throws BusinessException
     */
    public WsUserMedicalInfo getUserMedicalInfo(Location ping) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserMedicalBO.ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WsUserMedicalInfo wsUserMedicalInfo = new WebServiceClient().getUserMedicalInfo(user.getToken(), ping);

                // Clears the offline-mode flag after the server answered, unlike
                // registerUserMedicalInfo, which leaves it unchanged.
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                return wsUserMedicalInfo;

            } catch (WebServiceException e) {
                count++;
                final String message = "Error getting User Medical , attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        // Reached only when both attempts ended in a WebServiceException.
        final String message = "Error getting User Medical, tried " + UserMedicalBO.ATTEMPTS + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.MEDICAL_USER_INFO_ERROR);
    }
}
