/*
 * Reports Alfabee tag events (connection lost, connected, disconnected, broke) to the web service
 * and reads back the positions where the connection was lost. Every method follows the same path.
 * It checks the internet connection once, then loops calling WebServiceClient with the token of
 * the authenticated user, read fresh through a new UserBO on each pass. It restores the token when
 * the service answers INVALID_TOKEN, while other error codes only use up an attempt. When the
 * attempts run out, the failure becomes a BusinessException carrying an Alfabee error code.
 */
package br.com.fenlerel.nearbee.business.alfabee;

import android.location.Location;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.List;

/**
 * Process operations about the Alfabee tag
 *
 */
public class AlfabeeBO {

    private static final String TAG = AlfabeeBO.class.getSimpleName();
    /**
     * Events get a single attempt, so an expired token is restored but the event is not sent
     * twice.
     */
    private static final int ATTEMPTS = 1;
    /**
     * Reads get two attempts, enough for one token restore followed by one retry.
     */
    private static final int ATTEMPTS_GET = 2;

    /**
     * Report that the connection with the Alfabee was lost
     *
     * @param location  Device location
     * @return          User data
     * @throws BusinessException
     */
    public synchronized WsUser alfabeeLostConnection(@Nullable Location location) throws BusinessException {
        // Runs once, before the loop, so the passes below do not check connectivity again.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        // The loop ends only by returning a result or by counting failures up to ATTEMPTS; with
        // ATTEMPTS at 1 the first failure exits, even right after a token restore.
        while (attempts != ATTEMPTS) {
            // A new UserBO and a fresh read of the authenticated user on each pass is what lets a
            // token restored in the previous pass be sent in the next one.
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                // The location may be null and is passed on to the client unchanged.
                return new WebServiceClient().alfabeeLostConnection(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending alfabee lost connection, attempt " + attempts + " message: " + ex.getMessage());
                // Only INVALID_TOKEN has a case; any other code falls through the switch and just
                // counts as a spent attempt.
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending alfabee lost connection, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        // The error code tells callers which event failed; the message text only goes to the log.
        throw new BusinessException(msg, BusinessErrorCode.ALFABEE_LOST_CONNECTION);
    }

    /**
     * Get the positions where the connection with the Alfabee was lost
     *
     * @return          Positions
     * @throws BusinessException
     */
    public synchronized List<WsLocation> getAlfabeeLostConnection() throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        // Worked case with ATTEMPTS_GET at 2: the first call fails with INVALID_TOKEN, attempts
        // becomes 1 and the token is restored. The second pass reads the user again and returns
        // the positions, or, failing again, raises attempts to 2 and leaves the loop.
        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().getAlfabeeLostConnection(userAuth.getToken());
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error getting alfabee lost connection, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error getting alfabee lost connection, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        // Reuses ALFABEE_LOST_CONNECTION, the same code as the report, so a caller can tell a
        // failed read from a failed report only by which method it called.
        throw new BusinessException(msg, BusinessErrorCode.ALFABEE_LOST_CONNECTION);
    }

    /**
     * Report that the Alfabee connected
     *
     * @param location  Device location
     * @return          True when accepted
     * @throws BusinessException
     */
    public synchronized Boolean alfabeeConnect(@Nullable Location location) throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                // The service's answer is returned as is; a false answer reaches the caller and is
                // not retried.
                return new WebServiceClient().alfabeeConnected(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending alfabee connected, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending alfabee connected, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ALFABEE_CONNECTED);
    }

    /**
     * Report that the user disconnected the Alfabee
     *
     * @param location  Device location
     * @return          True when accepted
     * @throws BusinessException
     */
    public synchronized Boolean alfabeeDisconnect(@Nullable Location location) throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().alfabeeDisconnected(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending alfabee disconnected, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending alfabee disconnected, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ALFABEE_DISCONNECTED);
    }

    /**
     * Report that the connection with the Alfabee broke and was not recovered
     *
     * @param location  Position where the connection broke
     * @return          True when accepted
     * @throws BusinessException
     */
    public synchronized Boolean alfabeeBroke(@Nullable Location location) throws BusinessException {
        // Same single-attempt path as the other event reports, differing only in the service call
        // and the ALFABEE_BROKE code.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().alfabeeBroke(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending alfabee broke, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending alfabee broke, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.ALFABEE_BROKE);
    }
}
