/*
 * Finds other users through the web service, either by a name fragment or by the Facebook friend
 * ids kept in the local database. Both methods check the internet connection once and then make up
 * to two calls. Each call uses the token of the authenticated user, read afresh through a new
 * UserBO, and the token is restored when the service answers INVALID_TOKEN. After two failures
 * they throw a BusinessException with a friends error code.
 */
package br.com.fenlerel.nearbee.business.user;

import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.dao.DaoManager;
import br.com.fenlerel.nearbee.data.database.vo.FacebookFriend;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Process operations about finding friends
 *
 */
public class FriendBO {

    private static final String TAG = FriendBO.class.getSimpleName();
    /**
     * Two attempts, enough for one token restore followed by one retry.
     */
    private static final int ATTEMPTS_GET = 2;

    /**
     * Search users by name
     *
     * @param location    Device location
     * @param query       Part of the name
     * @param startIndex  Index of the first user wanted
     * @param endIndex    Index after the last user wanted
     * @return            Users found
     * @throws BusinessException
     */
    public synchronized List<WsUser> searchUser(@Nullable Location location, String query,
                                                int startIndex, int endIndex) throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                // The query and the index range go to the service unchanged; no range checks are
                // made here.
                return new WebServiceClient().searchUserByName(userAuth.getToken(), location, query,
                        startIndex, endIndex);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error searching users, attempt " + attempts + " message: " + ex.getMessage());
                // Example: an INVALID_TOKEN on the first call restores the token and the second
                // pass sends the new one; any other error code just spends an attempt.
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error searching users, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.FRIENDS_SEARCH_ERROR);
    }

    /**
     * Get the users who are the signed-in user's Facebook friends, as kept in the local database
     *
     * @param location  Device location
     * @return          Users found
     * @throws BusinessException
     */
    public synchronized List<WsUser> getUsersByFacebook(@Nullable Location location) throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        // Reads every FacebookFriend row of the local database; the connection check comes first,
        // so without internet the database is not read.
        List<String> facebookIds = new ArrayList<>();
        for (FacebookFriend friend : DaoManager.getInstance(DefaultApplication.getAppContext())
                .getDaoSession().getFacebookFriendDao().loadAll()) {
            facebookIds.add(friend.getFacebookId());
        }
        // Ids stored as 10 and 20 give 10,20; an empty table gives an empty string, which is still
        // sent.
        String facebookIdList = TextUtils.join(",", facebookIds);

        // The id list is built once before the loop, so a retry sends the same ids.
        int attempts = 0;
        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().getFacebookFriends(userAuth.getToken(), location, facebookIdList);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error getting facebook friends, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error getting facebook friends, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.FRIENDS_FACEBOOK_ERROR);
    }
}
