package br.com.fenlerel.nearbee.business.user;

import android.location.Location;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsUser;
import br.com.fenlerel.nearbee.data.model.response.WsUserChat;

import java.util.List;

/**
 * Process operations about chat messages
 *
 */
public class ChatBO {

    private static final String TAG = ChatBO.class.getSimpleName();
    /**
     * Sending gets a single attempt, so an expired token is restored but the message is not sent
     * twice.
     */
    private static final int ATTEMPTS = 1;
    /**
     * Reads get two attempts, enough for one token restore followed by one retry.
     */
    private static final int ATTEMPTS_GET = 2;

    /**
     * Get the messages exchanged with a user
     *
     * @param userId    ID of the other user
     * @param location  Device location
     * @return          Messages, both ways
     * @throws BusinessException
     */
    public synchronized List<WsUserChat> getMessageList(long userId, @Nullable Location location)
            throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().getChatMessageList(userAuth.getToken(), location, userId);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error getting message list, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error getting message list, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.USER_COMMENT_LIST_ERROR);
    }

    /**
     * Get the last message of each conversation
     *
     * @param location  Device location
     * @return          One message per user
     * @throws BusinessException
     */
    public synchronized List<WsUserChat> getLastMessageList(@Nullable Location location)
            throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS_GET) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().getChatLastMessageList(userAuth.getToken(), location);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error getting last message list, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error getting last message list, tried " + ATTEMPTS_GET + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.USER_COMMENT_USER_LIST_ERROR);
    }

    /**
     * Send a message to a user
     *
     * @param userId    ID of the user to send to
     * @param location  Device location
     * @param message   Message text
     * @return          The user the message was sent to
     * @throws BusinessException
     */
    public synchronized WsUser sendMessage(long userId, @Nullable Location location, String message)
            throws BusinessException {
        new ConnectionBO().assertInternetConnection();

        int attempts = 0;
        while (attempts != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User userAuth = userBO.getAuthenticatedUser();
            try {
                return new WebServiceClient().sendChatMessage(userAuth.getToken(), location, userId, message);
            } catch (WebServiceException ex) {
                attempts++;
                Log.e(TAG, "Error sending message, attempt " + attempts + " message: " + ex.getMessage());
                switch (ex.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        String msg = "Error sending message, tried " + ATTEMPTS + " times";
        Log.e(TAG, msg);
        throw new BusinessException(msg, BusinessErrorCode.USER_COMMENT_ERROR);
    }
}
