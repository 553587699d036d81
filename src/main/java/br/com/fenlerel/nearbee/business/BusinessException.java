package br.com.fenlerel.nearbee.business;

/**
 * Checked exception thrown by the business objects; it carries a BusinessErrorCode, so callers can
 * branch on the cause rather than on the message text.
 */
public class BusinessException extends Exception {

    /**
     * Mostly one code per business operation, mirroring WebServiceException.WebServiceErrorCode.
     */
    public enum BusinessErrorCode {
        GENERIC_ERROR,
        INTERNET_CONNECTION_UNAVAILABLE,
        ERROR_USER_COUNTRY,
        ERROR_USER_CITY,
        USER_ERROR,
        USER_LOGIN_INVALID,
        USER_RECOVERY_INVALID,
        USER_REGISTER_INVALID,
        USER_REGISTER_ALREADY_EXISTS,
        USER_UPDATE_ERROR,
        USER_REPORT,
        USER_NEAR_COUNT,
        USER_PING,
        USER_WALLET_ERROR,
        USER_COMMENT_ERROR,
        USER_COMMENT_LIST_ERROR,
        USER_COMMENT_USER_LIST_ERROR,
        MEDICAL_USER_INFO_ERROR,
        FRIENDS_FACEBOOK_ERROR,
        FRIENDS_SEARCH_ERROR,
        CONTACT_LIST_ERROR,
        CONTACT_SEND_ERROR,
        OCCURRENCE_ERROR,
        OCCURRENCE_AUTHORITY_ALERT_ERROR,
        OCCURRENCE_COMMENT_ERROR,
        OCCURRENCE_INCREASE_ERROR,
        OCCURRENCE_FINISH_ERROR,
        OCCURRENCE_FOLLOW_ERROR,
        OCCURRENCE_UNFOLLOW_ERROR,
        OCCURRENCE_GET_ERROR,
        OCCURRENCE_GET_LIST_ERROR,
        OCCURRENCE_GET_FULL_ERROR,
        NOTIFICATION_GET_LIST_ERROR,
        ANGEL_REGISTER_ERROR,
        ANGEL_REMOVE_ERROR,
        ANGEL_LIST_ERROR,
        GROUP_SEARCH_ERROR,
        GROUP_LIST_ERROR,
        GROUP_CREATE_ERROR,
        GROUP_JOIN_ERROR,
        GROUP_LEAVE_ERROR,
        GROUP_DELETE_ERROR,
        GROUP_KICK_USER_ERROR,
        GROUP_GET_FULL_ERROR,
        MONITORBEE_ERROR,
        MONITORBEE_INVALID_ID,
        ALFABEE_LOST_CONNECTION,
        ALFABEE_CONNECTED,
        ALFABEE_DISCONNECTED,
        ALFABEE_BROKE
    }

    private final BusinessErrorCode mErrorCode;

    /**
     * @param message   description of the failure, for the log
     * @param errorCode cause of the failure
     */
    public BusinessException(String message, BusinessErrorCode errorCode) {
        super(message);

        mErrorCode = errorCode;
    }

    /**
     * @return the cause of the failure
     */
    public BusinessErrorCode getErrorCode() {
        return mErrorCode;
    }
}
