/*
 * Performs group operations against the web service: search, list, create, edit, join, leave,
 * delete, kick a member and fetch full details. Each method first asserts connectivity through
 * ConnectionBO, then calls WebServiceClient with the authenticated user's token from UserBO inside
 * a bounded loop. A WebServiceException costs one attempt, and when its code is INVALID_TOKEN it
 * also triggers UserBO.restoreToken. Read methods (search, getList, getFull) allow ATTEMPTS_GET
 * calls and changing methods allow ATTEMPTS. create and edit first turn the given Bitmap into a
 * base64 data URI, written through a fixed file in the external cache directory; running out of
 * attempts ends in a BusinessException with a method-specific code.
 */
package br.com.fenlerel.nearbee.business.group;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.List;

/**
 * Process operations about Group
 *
 */
public class GroupBO {

    private static final String TAG = GroupBO.class.getSimpleName();
    /**
     * Methods that change server state make only one call. A failure, including INVALID_TOKEN, is
     * not retried: the token is still restored, but this call does not use it, and the method
     * throws.
     */
    private static final int ATTEMPTS = 1;
    /**
     * Read-only lookups get two calls, so an INVALID_TOKEN failure is retried once after the token
     * is restored.
     */
    private static final int ATTEMPTS_GET = 2;

    /**
     * Search group
     *
     * @param location  Current device location
     * @param name      Group name
     * @return          Group list data
     * @throws BusinessException
     */
    public synchronized List<WsGroup> search(Location location, String name)
            throws BusinessException {
        int attempts = 0;

        // Connectivity is checked once, before the loop; its BusinessException goes straight to
        // the caller without counting an attempt.
        new ConnectionBO().assertInternetConnection();

        // The loop ends by returning or by attempts reaching ATTEMPTS_GET; only
        // WebServiceException is caught, and any other exception leaves the method immediately.
        while (attempts != ATTEMPTS_GET) {
            // UserBO and the user are fetched anew on each pass, after any restoreToken call from
            // the previous pass.
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupSearch(userAuth.getToken(), location, name);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error searching group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                // Error codes other than INVALID_TOKEN still use up an attempt, and the identical
                // request is repeated. Trace with ATTEMPTS_GET = 2: the first call fails with
                // INVALID_TOKEN, attempts becomes 1 and the token is restored; success on the
                // second call returns the list, while a second failure makes attempts 2 and falls
                // through to the throw.
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // The caller receives GROUP_SEARCH_ERROR; the WebServiceException message is only logged.
        String msg = "Error searching group, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_SEARCH_ERROR);
    }

    /**
     * List Group
     *
     * @param location  Current device location
     * @return          Group list data
     * @throws BusinessException
     */
    public synchronized List<WsGroup> getList(Location location) throws BusinessException {
        // Same connectivity, retry and token-restore flow as search, without a name filter,
        // calling groupList.
        int attempts = 0;

        new ConnectionBO().assertInternetConnection();

        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupList(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error getting comment list, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // Running out of attempts reports GROUP_LIST_ERROR to the caller.
        String msg = "Error getting comment list, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_LIST_ERROR);
    }

    /**
     * Create group
     *
     * @param location      New group location
     * @param name          New group name
     * @param description   New group description
     * @param city          New group city
     * @param category      New group category
     * @param visibility    New group visibility
     * @param bitmap        New group image
     * @return              Group data
     * @throws BusinessException
     */
    public synchronized WsGroup create(LatLng location, String name, String description,
                                       String city, GroupCategoryType category,
                                       GroupVisibilityType visibility, Bitmap bitmap)
            throws BusinessException {
        // Connectivity is asserted before the image work, so an offline device does no file
        // writing or encoding.
        new ConnectionBO().assertInternetConnection();

        // Stays null if saving or encoding throws; the catch takes any Exception, so the request
        // still goes out, with null image data instead of failing.
        String data = null;
        try {
            // The bitmap is written under one fixed file name in the external cache directory, and
            // create and edit use that same path.
            File fileCreated = ImageDecoder.saveImageBitmap(bitmap, DefaultApplication
                    .getAppContext().getExternalCacheDir(), "nearbee_group_picture.jpeg");
            data = Util.encodeFileToBase64(fileCreated);
            // Wraps the encoded bytes in a data URI: schema S and encoding E give
            // data:S/jpeg;base64,E.
            data = "data:"+ MediaType.PHOTO.getSchema()+"/jpeg;base64," + data;
        } catch (Exception ex) {
            Log.e(TAG, "Error saving image file");
        }

        // The counter starts only after the image is prepared, so the loop never repeats the
        // conversion.
        int attempts = 0;

        // With ATTEMPTS = 1 the body runs once: success returns the created group, and any
        // WebServiceException drops to the throw below.
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                // data is sent as it stands, which is null when the image step failed, together
                // with the LatLng location and the two enums.
                return webServiceClient.groupCreate(userAuth.getToken(), location, name,
                        description, city, category, visibility, data);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error creating group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        // restoreToken runs even though no further attempt follows in this method.
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // Thrown after the single failed call, with GROUP_CREATE_ERROR.
        String msg = "Error creating group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_CREATE_ERROR);
    }

    /**
     * Edit group
     *
     * @param id            Group ID
     * @param location      New group location
     * @param name          New group name
     * @param description   New group description
     * @param city          New group city
     * @param category      New group category
     * @param visibility    New group visibility
     * @param bitmap        New group image
     * @return              Group data
     * @throws BusinessException
     */
    public synchronized WsGroup edit(Long id, LatLng location, String name, String description,
                                     String city, GroupCategoryType category,
                                     GroupVisibilityType visibility, Bitmap bitmap)
            throws BusinessException {
        // Same flow as create: connectivity check, image conversion to a data URI that stays null
        // on failure, then one groupEdit call that also carries the group ID.
        new ConnectionBO().assertInternetConnection();

        String data = null;
        try {
            File fileCreated = ImageDecoder.saveImageBitmap(bitmap, DefaultApplication
                    .getAppContext().getExternalCacheDir(), "nearbee_group_picture.jpeg");
            data = Util.encodeFileToBase64(fileCreated);
            data = "data:"+ MediaType.PHOTO.getSchema()+"/jpeg;base64," + data;
        } catch (Exception ex) {
            Log.e(TAG, "Error saving image file");
        }

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupEdit(id, userAuth.getToken(), location, name,
                        description, city, category, visibility, data);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error creating group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error creating group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_CREATE_ERROR);
    }

    /**
     * Join group
     *
     * @param location  Current device location
     * @param id        Group ID
     * @param pin       PIN code
     * @return          Group data
     * @throws BusinessException
     */
    public WsGroup join(Location location, long id, String pin) throws BusinessException {
        // Same single-attempt flow as the other changing methods, without an image step; the PIN
        // is passed through unchanged. Unlike search, getList, create and edit, this method is not
        // synchronized.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupJoin(userAuth.getToken(), location, id, pin);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error entering group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // Failure after the single attempt yields GROUP_JOIN_ERROR.
        String msg = "Error entering group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_JOIN_ERROR);
    }

    /**
     * Leave group
     *
     * @param location  Current device location
     * @param id        Group ID
     * @return          Group data
     * @throws BusinessException
     */
    public WsGroup leave(Location location, long id) throws BusinessException {
        // Single attempt; on failure GROUP_LEAVE_ERROR is thrown.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupLeave(userAuth.getToken(), location, id);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error leave group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error leave group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_LEAVE_ERROR);
    }

    /**
     * Delete group
     *
     * @param location  Current device location
     * @param id        Group ID
     * @return          Group data
     * @throws BusinessException
     */
    public WsGroup delete(Location location, long id) throws BusinessException {
        // Single attempt; on failure GROUP_DELETE_ERROR is thrown, and the error detail appears
        // only in the log.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupDelete(userAuth.getToken(), location, id);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error delete group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error delete group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_DELETE_ERROR);
    }


    /**
     * Kick user
     *
     * @param location  Current device location
     * @param id        Group ID
     * @param userId    Kick user ID
     * @return          Group data
     * @throws BusinessException
     */
    public WsGroup kickUser(Location location, long id, long userId) throws BusinessException {
        // Single attempt that sends both the group ID and the ID of the member to remove; failure
        // yields GROUP_KICK_USER_ERROR.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;

        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupKickUser(userAuth.getToken(), location, id, userId);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error kick user group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error kick user group, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_KICK_USER_ERROR);
    }

    /**
     * Get FullGroup
     *
     * @param location  Current device location
     * @param id        Group ID
     * @return          Group data
     * @throws BusinessException
     */
    public WsGroup getFull(Location location, long id) throws BusinessException {
        // A read, so unlike the neighbouring methods it uses ATTEMPTS_GET and gets one retry, for
        // example after an INVALID_TOKEN restore.
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;

        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            WebServiceClient webServiceClient = new WebServiceClient();
            try {
                return webServiceClient.groupGetFull(userAuth.getToken(), location, id);
            } catch (WebServiceException ex) {
                attempts++;
                String msg = "Error get full group, attempt " + attempts + " message: " +
                        ex.getMessage();
                Log.e(TAG, msg);
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        // Reached after ATTEMPTS_GET failed calls; the caller gets GROUP_GET_FULL_ERROR.
        String msg = "Error get full group, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.GROUP_GET_FULL_ERROR);
    }

}
