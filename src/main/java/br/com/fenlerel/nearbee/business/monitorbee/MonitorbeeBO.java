/*
 * Runs the preventive-alarm lifecycle against the web service. alarm starts an alarm and stores
 * the server's preventive ID in preferences, get reads that alarm back, and disarm ends it and
 * resets the stored ID to 0. So get and disarm need an earlier successful alarm: without a
 * positive stored ID they throw MONITORBEE_INVALID_ID before any request is sent. Each method
 * first asserts an internet connection, then loops over requests, reading the authenticated user's
 * token on each pass and restoring it when the error code is INVALID_TOKEN. Every success also
 * clears the offline-mode flag.
 */
package br.com.fenlerel.nearbee.business.monitorbee;

import android.location.Location;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

public class MonitorbeeBO {

    private static final String TAG = "MonitorbeeBO";

    /**
     * Number of requests alarm makes. With 1, a single failed request ends the loop, so a token
     * restored after INVALID_TOKEN is only used by a later call.
     */
    private static final int ATTEMPTS = 1;
    /**
     * Number of requests disarm and get make. With 2, an INVALID_TOKEN failure on the first pass
     * leaves one retry that uses the restored token.
     */
    private static final int ATTEMPTS_GET = 2;

    public WsPreventiveAlarm alarm(Location location, int severity) throws BusinessException {

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        int attempt = 0;
        // attempt only grows in the catch, so the loop ends in one of two ways: a return on
        // success, or ATTEMPTS failed requests followed by the BusinessException below.
        while (attempt != ATTEMPTS) {
            // The user is read again on every pass, so a token restored by restoreToken in the
            // previous failed pass is the one sent.
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient webServiceClient = new WebServiceClient();
                WsPreventiveAlarm wsMonitorBee =
                        webServiceClient.alarmPreventive(
                                user.getToken(),
                                location,
                                severity);

                long preventiveID = wsMonitorBee.getPreventiveId();
                // Stored so that get and disarm can address this alarm later; both reject an ID of
                // 0 or less.
                PreferenceManager.getInstance().saveLong(
                        PreferenceConstants.KEY_PREVENTIVE_LAST_ID,
                        preventiveID);
                PreferenceManager.getInstance().saveFlag(
                        PreferenceConstants.KEY_FLAG_OFFLINE_MODE,
                        false);

                return wsMonitorBee;

            } catch (WebServiceException wse) {
                attempt++;
                String msg = "Error post alarm, attempt " + attempt + " message: " + wse.getMessage();
                Log.e(TAG, msg);
                // Only INVALID_TOKEN triggers recovery; any other error code just uses up an
                // attempt.
                switch (wse.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        Log.e(TAG, "Error post alarm, tried " + ATTEMPTS + " times");
        throw new BusinessException(
                "Error post alarm, tried " + ATTEMPTS + " times",
                BusinessException.BusinessErrorCode.MONITORBEE_ERROR);
    }

    public WsPreventiveAlarm disarm(Location location) throws BusinessException {

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // The default of 0 applies when nothing is stored, and the check below treats it as no
        // active alarm.
        Long preventiveID = PreferenceManager.getInstance().getLong(
                PreferenceConstants.KEY_PREVENTIVE_LAST_ID,
                0L);

        if (preventiveID == null || preventiveID <= 0) {
            Log.e(TAG, "Invalid preventive ID");
            throw new BusinessException(
                    "Invalid preventive ID",
                    BusinessException.BusinessErrorCode.MONITORBEE_INVALID_ID);
        }

        int attempt = 0;
        while (attempt != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient webServiceClient = new WebServiceClient();
                WsPreventiveAlarm wsMonitorBee =
                        webServiceClient.disarmPreventive(
                                user.getToken(),
                                location,
                                preventiveID);

                // Resetting the ID to 0 makes a second disarm or a later get fail the ID check
                // instead of sending the ID of an ended alarm.
                PreferenceManager.getInstance().saveLong(
                        PreferenceConstants.KEY_PREVENTIVE_LAST_ID,
                        0L);
                PreferenceManager.getInstance().saveFlag(
                        PreferenceConstants.KEY_FLAG_OFFLINE_MODE,
                        false);

                return wsMonitorBee;

            } catch (WebServiceException wse) {
                attempt++;
                String msg = "Error disarm alarm, attempt " + attempt + " message: " + wse.getMessage();
                Log.e(TAG, msg);
                // For example, if the first pass fails with INVALID_TOKEN, the token is restored,
                // attempt becomes 1, and the second pass sends the new token; a second failure
                // makes attempt 2 and ends the loop.
                switch (wse.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        Log.e(TAG, "Error disarm alarm, tried " + ATTEMPTS_GET + " times");
        throw new BusinessException(
                "Error disarm alarm, tried " + ATTEMPTS_GET + " times",
                BusinessException.BusinessErrorCode.MONITORBEE_ERROR);
    }

    public WsPreventiveAlarm get(Location location) throws BusinessException {

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        // get reads the same stored ID as disarm but never changes it, so it can be called
        // repeatedly while the alarm is active.
        Long preventiveID = PreferenceManager.getInstance().getLong(
                PreferenceConstants.KEY_PREVENTIVE_LAST_ID,
                0L);

        if (preventiveID == null || preventiveID <= 0) {
            Log.e(TAG, "Invalid preventive ID");
            throw new BusinessException(
                    "Invalid preventive ID",
                    BusinessException.BusinessErrorCode.MONITORBEE_INVALID_ID);
        }

        int attempt = 0;
        while (attempt != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient webServiceClient = new WebServiceClient();
                WsPreventiveAlarm wsMonitorBee =
                        webServiceClient.getPreventive(
                                user.getToken(),
                                location,
                                preventiveID);

                // Only the offline flag is updated here; the stored preventive ID stays as it is
                // for later get or disarm calls.
                PreferenceManager.getInstance().saveFlag(
                        PreferenceConstants.KEY_FLAG_OFFLINE_MODE,
                        false);

                return wsMonitorBee;

            } catch (WebServiceException wse) {
                attempt++;
                String msg = "Error getting alarm, attempt " + attempt + " message: " + wse.getMessage();
                Log.e(TAG, msg);
                switch (wse.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        Log.e(TAG, "Error getting alarm, tried " + ATTEMPTS_GET + " times");
        throw new BusinessException(
                "Error getting alarm, tried " + ATTEMPTS_GET + " times",
                BusinessException.BusinessErrorCode.MONITORBEE_ERROR);
    }
}
