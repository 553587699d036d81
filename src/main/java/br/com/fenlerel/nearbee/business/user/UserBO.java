/*
 * Manages the signed-in user of the app. It signs in, registers, recovers passwords and updates
 * the profile through WebServiceClient, and keeps the resulting user as the only row in the local
 * user table. That row is the shared state: saveUser replaces it, getAuthenticatedUser reads it
 * back, and every token-based call looks it up first. So authenticate or registerUser must have
 * stored a user with a token before report, update, getNearCount, getUser or sendPing can work.
 * Those calls share one retry loop that re-authenticates via restoreToken when the server reports
 * INVALID_TOKEN. Preference flags for offline mode and monitorbee activation are updated as side
 * effects.
 */
package br.com.fenlerel.nearbee.business.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.dao.DaoManager;
import br.com.fenlerel.nearbee.data.database.dao.model.UserDao;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.enums.PictureType;
import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;
import br.com.fenlerel.nearbee.data.model.gson.GsonAuthenticate;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.mechanism.Util;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;
import br.com.fenlerel.nearbee.mechanism.push.RegisterPush;

import java.io.File;
import java.util.List;

public class UserBO {

    private static final String TAG = UserBO.class.getSimpleName();

    /**
     * Attempt budget for update, getNearCount and getUser. With 2, a first call that fails on an
     * expired token can be repeated once with the restored token.
     */
    private static final int ATTEMPTS_FORCE = 2;
    /**
     * Attempt budget for report and sendPing. With 1, the loop makes a single call, so a token
     * restored after INVALID_TOKEN only helps later calls.
     */
    private static final int ATTEMPTS = 1;

    /**
     * Radius passed to securebarGetCount by getNearCount; its unit is defined by the web service.
     */
    private static final int PEOPLE_COUNT_RADIUS = 1000;

    /**
     * Get current user authenticated from the database.
     *
     * @return User
     * @throws BusinessException
     */
    public synchronized User getAuthenticatedUser() throws BusinessException {
        // The user table is kept to one row by saveUser, so the first loaded row is taken as the
        // current user. An empty table or a row without a token both count as not signed in.
        try {
            List<User> u = DaoManager.getInstance(DefaultApplication.getAppContext()).getDaoSession().getUserDao().loadAll();
            User user = (u == null || u.isEmpty()) ? null : u.get(0);
            if (user == null || user.getToken() == null) {
                final String message = "User not authenticated";
                Log.e(TAG, message);
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_LOGIN_INVALID);
            }
            return user;
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            final String message = "Error retrieving current user";
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_ERROR);
        }
    }

    /**
     * Save information user in the database.
     *
     * @param user
     * @throws BusinessException
     */
    public synchronized void saveUser(User user) throws BusinessException {
        try {
            UserDao dao = DaoManager.getInstance(DefaultApplication.getAppContext()).getDaoSession().getUserDao();
            // Deleting every row before inserting keeps the table at exactly one user, which
            // getAuthenticatedUser depends on when it takes the first row.
            dao.deleteAll();
            dao.insert(user);
        } catch (Exception e) {
            final String message = "Error saving current user";
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_ERROR);
        }
    }

    /**
     * Method of forcing the restoration of token, in cases of force correction,
     * time out and etc.
     *
     * @throws BusinessException
     */
    public synchronized void restoreToken() throws BusinessException {
        // Re-authenticates with the credentials stored in the local row and replaces that row with
        // the fresh token. Retry loops call this on INVALID_TOKEN; any failure here escapes them
        // as a BusinessException.
        new ConnectionBO().assertInternetConnection();
        User user = getAuthenticatedUser();
        try {
            // A push registration token is fetched first so the server receives it together with
            // the login.
            String token = new RegisterPush().registerGCM(DefaultApplication.getAppContext());
            GsonAuthenticate wsUser = new WebServiceClient().userAuthenticate(user.getGrantType(),
                    user.getEmail(), user.getFacebookId(), user.getPhone(), user.getPassword(), token);
            Boolean monitorbeeActivated = wsUser.getMonitorbeeActivated();
            // A missing monitorbee flag in the response is stored as false.
            PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_MONITORBEE_ACTIVATED, (monitorbeeActivated != null && monitorbeeActivated));
            // Unlike authenticate, the grant type and Facebook id saved here are the ones the
            // server returned, not the stored values.
            saveUser(WSToDatabase(wsUser));
        } catch (WebServiceException e) {
            final String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_LOGIN_INVALID);
        }
    }

    /**
     * User login into the system.
     *
     * @param grantType
     * @param email
     * @param phone
     * @param facebookId
     * @param password
     * @throws BusinessException
     */
    public synchronized void authenticate(int grantType, String email, String phone, String facebookId, String password) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        try {
            // Only WebServiceException is mapped to USER_LOGIN_INVALID; other failures propagate,
            // such as a BusinessException from the connectivity check or from saveUser.
            String token = new RegisterPush().registerGCM(DefaultApplication.getAppContext());
            GsonAuthenticate wsUser = new WebServiceClient().userAuthenticate(grantType, email, facebookId, phone, password, token);
            Boolean monitorbeeActivated = wsUser.getMonitorbeeActivated();
            PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_MONITORBEE_ACTIVATED, (monitorbeeActivated != null && monitorbeeActivated));
            User user = WSToDatabase(wsUser);
            // Grant type and Facebook id come from the caller and overwrite what the server
            // returned, so restoreToken can later replay the same kind of login.
            user.setGrantType(grantType);
            user.setFacebookId(facebookId);
            saveUser(user);
        } catch (WebServiceException e) {
            final String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_LOGIN_INVALID);
        }
    }


    /**
     * User registration method.
     *
     * @param user
     * @throws BusinessException
     */
    public synchronized void registerUser(@NonNull User user) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        try {
            String token = new RegisterPush().registerGCM(DefaultApplication.getAppContext());
            // For BASE64 picture types, getPicture holds a local file path on entry. It is
            // replaced by a data URI: for a file whose extension Util returns as png, the result
            // is data:image/png;base64, followed by the encoded bytes.
            if (user.getPicture() != null && !user.getPicture().isEmpty() && user.getPictureType().equals(PictureType.BASE64.getvalue())) {
                String path = user.getPicture();
                File f = new File(path);
                if (f.exists()) {
                    String encoded = Util.encodeFileToBase64(f);
                    String extension = Util.getFileExtension(path);
                    StringBuffer sb = new StringBuffer("data:image/");
                    sb.append(extension);
                    sb.append(";base64,");
                    sb.append(encoded);
                    user.setPicture(sb.toString());
                } else {
                    // A missing file aborts registration before any request is sent.
                    final String message = "Path image is invalid";
                    throw new BusinessException(message, BusinessException.BusinessErrorCode.GENERIC_ERROR);
                }
            }
            String invite = user.getInvite();
            // A null invite, or answers such as n, não, nao or nenhum, are sent as an empty invite
            // code.
            if(invite == null || invite.equals("n") || invite.equals("não") || invite.equals("nao") || invite.equals("nenhum")) {
                user.setInvite("");
            }
            GsonAuthenticate wsUser = new WebServiceClient().register(user.getGrantType(), user.getId(),
                    user.getName(), user.getEmail(), user.getPassword(), user.getPhone(),
                    user.getPhoneVerified(), user.getFacebookId(), user.getGenderType(),
                    user.getCity(), user.getBirthday(), user.getPicture(), user.getPictureType(),
                    user.getProfession(), user.getInvite(), user.getRelationship(), token,
                    user.getCountry());

            // As in authenticate, the grant type and Facebook id of the submitted user overwrite
            // those in the response before the row is saved.
            User u = WSToDatabase(wsUser);
            u.setGrantType(user.getGrantType());
            u.setFacebookId(user.getFacebookId());
            saveUser(u);
            // Clears the offline-mode flag after a successful server round trip; the other online
            // calls do the same on success.
            PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);
        } catch (WebServiceException e) {
            final String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);
            // Only REGISTER_USER_ALREADY_EXISTS_ERROR gets its own business code; every other web
            // service error becomes USER_REGISTER_INVALID.
            if(e.getErrorCode().equals(WebServiceException.WebServiceErrorCode.REGISTER_USER_ALREADY_EXISTS_ERROR))
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_REGISTER_ALREADY_EXISTS);
            else
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_REGISTER_INVALID);
        }
    }

    /**
     * Method recovery password.
     *
     * @param email
     * @throws BusinessException
     */
    public synchronized void recoverPassword(String email) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        try {
            // A false result from the server means no account was found for the email and becomes
            // USER_RECOVERY_INVALID. Transport or server errors become USER_ERROR instead.
            if (!new WebServiceClient().recoveryPassword(email)) {
                final String message = "User not exists";
                Log.e(TAG, message);
                throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_RECOVERY_INVALID);
            }
        } catch (WebServiceException e) {
            final String message = "WS get product error" + e.getMessage();
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_ERROR);
        }
    }


    /**
     * Convert the information obtained from webservice VO for object User
     * (database).
     *
     * @param wsUser
     * @return User
     */
    public User WSToDatabase(GsonAuthenticate wsUser) {
        // Flattens the nested response (token object plus user object) into one database row.
        // Callers rely on the token being set, since getAuthenticatedUser treats a tokenless row
        // as not signed in.
        User user = new User();
        user.setGrantType(wsUser.getGrantType());
        user.setFacebookId(wsUser.getFacebookId());
        user.setToken(wsUser.getToken().getToken());
        user.setId(wsUser.getUser().getUserId());
        user.setName(wsUser.getUser().getName());
        user.setEmail(wsUser.getUser().getEmail());
        user.setPhone(wsUser.getUser().getPhoneNumber());
        user.setPhoneVerified(wsUser.getUser().getPhoneNumberVerified());
        user.setPassword(wsUser.getUser().getPassword());
        user.setCountry(wsUser.getUser().getCountry());
        user.setCity(wsUser.getUser().getLocation());
        // The stored gender is the enum's value, not the enum itself.
        user.setGenderType(wsUser.getUser().getGenderType().getValue());
        user.setBirthday(wsUser.getUser().getBirthDate());
        user.setRegister(wsUser.getUser().getRegisterDate());
        user.setPicture(wsUser.getUser().getProfilePic());
        user.setProfession(wsUser.getUser().getProfession());
        user.setInvite(wsUser.getUser().getInvitationCode());
        user.setRelationship(wsUser.getUser().getRelationshipType());

        return user;
    }

    /**
     * Convert object User (database) for VO webservice information.
     *
     * @param user
     * @return WsUser
     */
    public WsUser DatabaseToWs(User user) {
        // Builds the web service view of a stored user; the session token is not copied.
        WsUser wsUser = new WsUser();
        wsUser.setGrantType(user.getGrantType());
        wsUser.setUserId(user.getId());
        wsUser.setFacebookId(user.getFacebookId());
        wsUser.setName(user.getName());
        wsUser.setEmail(user.getEmail());
        wsUser.setPhoneNumber(user.getPhone());
        wsUser.setPhoneNumberVerified(user.getPhoneVerified());
        wsUser.setPhoneNumber(user.getPhone());
        wsUser.setPassword(user.getPassword());
        wsUser.setCountry(user.getCountry());
        wsUser.setLocation(user.getCity());
        wsUser.setGender(user.getGenderType());
        wsUser.setBirthDate(user.getBirthday());
        wsUser.setRegisterDate(user.getRegister());
        wsUser.setProfilePic(user.getPicture());
        wsUser.setProfession(user.getProfession());
        wsUser.setInvitationCode(user.getInvite());
        wsUser.setRelationshipType(user.getRelationship());

        return wsUser;
    }

    /**
     * Method logout.
     *
     * @throws BusinessException
     */
    public synchronized void logout() throws BusinessException {
        try {
            DaoManager daoManager = DaoManager.getInstance(DefaultApplication.getAppContext());
            // Removes the stored user, so any later getAuthenticatedUser call throws
            // USER_LOGIN_INVALID until the user signs in again. Facebook friends are cleared along
            // with it.
            daoManager.getDaoSession().getUserDao().deleteAll();
            daoManager.getDaoSession().getFacebookFriendDao().deleteAll();
        } catch (Exception e) {
            final String message = "Error logout user";
            Log.e(TAG, message);
            throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_ERROR);
        }
    }

    /**
     * Report abusive content.
     *
     * @param userIdReported
     * @param ping
     * @param reportUserType
     * @param complaint
     * @throws BusinessException
     */
    public synchronized WsUser report(long userIdReported, Location ping, ReportUserType reportUserType, String complaint) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        // count rises only on WebServiceException. A BusinessException from getAuthenticatedUser
        // or restoreToken leaves the loop immediately.
        int count = 0;
        while (count != UserBO.ATTEMPTS) {
            // A fresh UserBO and user row are read on each pass, so a token saved by restoreToken
            // in one pass is used in the next.
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                return new WebServiceClient().reportUser(user.getToken(), ping, userIdReported,
                        reportUserType, complaint);
            } catch (WebServiceException e) {
                count++;
                final String message = "Error send user report, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        // Reached only after every attempt ended in a WebServiceException.
        final String message = "Error send user report, tried " + UserBO.ATTEMPTS + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_REPORT);

    }

    /**
     * Update account of user.
     *
     * @throws BusinessException
     */
    public void update(Location ping, User user) throws BusinessException {

        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserBO.ATTEMPTS_FORCE) {
            UserBO userBO = new UserBO();
            User userAuthenticated = userBO.getAuthenticatedUser();

            try {

                String token = new RegisterPush().registerGCM(DefaultApplication.getAppContext());
                // The data:image/ prefix check stops a picture already encoded in an earlier pass
                // of this loop from being treated as a file path on retry. The encoding rewrites
                // the caller's user object in place.
                if (user.getPicture() != null && !user.getPicture().isEmpty() && !user.getPicture().startsWith("data:image/") && user.getPictureType().equals(PictureType.BASE64.getvalue())) {
                    String path = user.getPicture();
                    File f = new File(path);
                    if (f.exists()) {
                        String encoded = Util.encodeFileToBase64(f);
                        String extension = Util.getFileExtension(path);
                        StringBuffer sb = new StringBuffer("data:image/");
                        sb.append(extension);
                        sb.append(";base64,");
                        sb.append(encoded);
                        user.setPicture(sb.toString());
                    } else {
                        final String message = "Path image is invalid";
                        throw new BusinessException(message, BusinessException.BusinessErrorCode.GENERIC_ERROR);
                    }
                }
                // The token comes from the stored user, while every profile field comes from the
                // user argument.
                GsonAuthenticate wsUser = new WebServiceClient().update(userAuthenticated.getToken(), ping, user.getId(),
                        user.getName(), user.getEmail(), user.getPassword(), user.getPhone(), user.getPhoneVerified(),
                        user.getFacebookId(), user.getGenderType(), user.getCity(), user.getBirthday(),
                        user.getPicture(), user.getPictureType(), user.getProfession(), user.getInvite(),
                        user.getRelationship(), token, user.getCountry());

                Boolean monitorbeeActivated = wsUser.getMonitorbeeActivated();
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_MONITORBEE_ACTIVATED, (monitorbeeActivated != null && monitorbeeActivated));
                User u = WSToDatabase(wsUser);
                // Only the grant type is carried over from the stored row. The Facebook id is
                // whatever the server returned.
                u.setGrantType(userAuthenticated.getGrantType());
                saveUser(u);

                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                return;

            } catch (WebServiceException e) {
                count++;
                final String message = "Error updating user, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        // Reached after two failed web service calls, for example an invalid token followed by
        // another error.
        final String message = "Error updating user, tried " + UserBO.ATTEMPTS_FORCE + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_UPDATE_ERROR);
    }

    /**
     * Method that allows the quantity of people nearby.
     *
     * @param ping
     * @return Integer
     * @throws BusinessException
     */
    public synchronized Integer getNearCount(@Nullable Location ping) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserBO.ATTEMPTS_FORCE) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                // A null ping is accepted here and passed through to the web service client
                // unchanged.
                Integer countResult = new WebServiceClient().securebarGetCount(user.getToken(), ping, PEOPLE_COUNT_RADIUS);

                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                return countResult;
            } catch (WebServiceException e) {
                count++;
                final String message = "Error getting user near count, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        final String message = "Error getting user near count, tried " + UserBO.ATTEMPTS_FORCE + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_NEAR_COUNT);
    }

    /**
     * Method get user.
     *
     * @param ping
     * @return WsUser
     * @throws BusinessException
     */
    public WsUser getUser(Location ping, long userId) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserBO.ATTEMPTS_FORCE) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();
            try {
                WsUser wsUser = new WebServiceClient().getUser(user.getToken(), ping, userId);

                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);

                return wsUser;

            } catch (WebServiceException e) {
                count++;
                final String message = "Error getting user, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        final String message = "Error getting user, tried " + UserBO.ATTEMPTS_FORCE + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_ERROR);
    }

    /**
     * Send ping on server.
     *
     * @param whereIs
     * @return WsUser
     * @throws BusinessException
     */
    public WsUser sendPing(Location whereIs) throws BusinessException {
        new ConnectionBO().assertInternetConnection();
        int count = 0;
        while (count != UserBO.ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            // The last saved battery reading defaults to -1 when no preference is stored.
            int lastBattery = PreferenceManager.getInstance().getInt(PreferenceConstants.KEY_BATTERY_LAST_ALFABEE, -1);
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery broadcast without keeping a receiver registered; it can be null.
            Intent batteryStatus = DefaultApplication.getAppContext().registerReceiver(null, ifilter);

            int currentBattery = -1;
            if(batteryStatus != null)
                currentBattery = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            try {
                // Battery readings of zero or below, including the -1 defaults, are sent as null
                // rather than as numbers.
                WsUser wsUser = new WebServiceClient().userPing(user.getToken(), whereIs, (lastBattery > 0) ? lastBattery : null, (currentBattery > 0) ? currentBattery : null);
                PreferenceManager.getInstance().saveFlag(PreferenceConstants.KEY_FLAG_OFFLINE_MODE, false);
                return wsUser;
            } catch (WebServiceException e) {
                count++;
                final String message = "Error sending ping, attempt " + count + " message: " + e.getMessage();
                Log.e(TAG, message);
                switch (e.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }
        final String message = "Error sending ping, tried " + UserBO.ATTEMPTS + " times";
        Log.e(TAG, message);
        throw new BusinessException(message, BusinessException.BusinessErrorCode.USER_PING);
    }

}
