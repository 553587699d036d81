/*
 * Wraps three angel web service calls (register, remove, list) in one shared pattern. Each method
 * first checks connectivity through ConnectionBO, then calls WebServiceClient with the token of
 * the user returned by UserBO.getAuthenticatedUser, for up to ATTEMPTS calls. A
 * WebServiceException counts as one failed attempt, and when its code is INVALID_TOKEN the token
 * is restored through UserBO before the next pass. When every attempt fails, a BusinessException
 * with an operation-specific error code is thrown. The methods are synchronized, so calls on one
 * AngelBO instance run one at a time.
 */
package br.com.fenlerel.nearbee.business.angel;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.List;

/**
 * Process operations about angels
 *
 */
public class AngelBO {

    private static final String TAG = AngelBO.class.getSimpleName();
    /**
     * Total web service calls per method, counting the first one; with 2, an INVALID_TOKEN failure
     * gets exactly one retry after the token is restored.
     */
    private static final int ATTEMPTS = 2;

    /**
     * Register angel
     *
     * @param userId    ID of the angel
     * @param location  Device location
     * @return          Angel user data
     * @throws BusinessException
     */
    public synchronized WsUser registerAngel(@NonNull Long userId, @Nullable Location location)
            throws BusinessException {
        int attempts = 0;

        ConnectionBO connectionBO = new ConnectionBO();
        // Runs before any request; a null context or no network throws a BusinessException here,
        // so no attempt is counted and nothing is retried.
        connectionBO.assertInternetConnection();

        // The loop ends only by returning a result or by attempts reaching ATTEMPTS; only
        // WebServiceException is caught, so any other exception leaves the method at once.
        while (attempts != ATTEMPTS) {
            // UserBO and the authenticated user are read again on every pass, after any
            // restoreToken call from the previous pass, rather than once before the loop.
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.angelRegister(userAuth.getToken(), location, userId);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error register angel, attempt " + attempts + " message: " + ex.getMessage();
                Log.e(TAG, msg);
                // Only INVALID_TOKEN triggers a repair; any other error code still uses up an
                // attempt and the same call is repeated. Trace: the first call fails with
                // INVALID_TOKEN, attempts becomes 1 and the token is restored; the second call
                // fails, attempts becomes 2, the loop ends and the method throws.
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // Reached only after ATTEMPTS failures; the caller gets ANGEL_REGISTER_ERROR, and the
        // WebServiceException message appears only in the log.
        String msg = "Error register angel, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ANGEL_REGISTER_ERROR);
    }

    /**
     * Remove angel
     *
     * @param userId    ID of the angel
     * @param location  Device location
     * @return          Angel user data
     * @throws BusinessException
     */
    public synchronized WsUser removeAngel(@NonNull Long userId, @Nullable Location location)
            throws BusinessException {
        // Same connectivity check, retry and token-restore flow as registerAngel, calling
        // angelRemove and failing with ANGEL_REMOVE_ERROR.
        int attempts = 0;

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.angelRemove(userAuth.getToken(), location, userId);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error remove angel, attempt " + attempts + " message: " + ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error remove angel, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ANGEL_REMOVE_ERROR);
    }

    /**
     * Get angel list
     *
     * @param location  Current device location
     * @return          Angels data
     * @throws BusinessException
     */
    public synchronized List<WsUser> getAngelList(@Nullable Location location) throws BusinessException {
        // Same flow again, without a user ID; location is passed on as given, and running out of
        // attempts yields ANGEL_LIST_ERROR.
        int attempts = 0;

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.getAngelList(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error getting angel list, attempt " + attempts + " message: " + ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error getting angel list, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ANGEL_LIST_ERROR);
    }

}
