/*
 * Notification kinds, each holding a numeric code and a string resource id for its text;
 * getNotificationType maps a received code back to its constant so callers can look up the text.
 */
package br.com.fenlerel.nearbee.data.model.enums;

import br.com.fenlerel.nearbee.R;

public enum NotificationType {
    FOLLOW(1,R.string.notifications_type_follow),
    REFORC(2,R.string.notifications_type_reinforce),
    COMMENT(3,R.string.notifications_type_comment),
    AUTH_ALERT(4,R.string.notifications_type_alert_auth),
    MEDIA_UPLOAD(5,R.string.notifications_type_media);

    private int value;
    private int textId;

    NotificationType(int value,int textId){
        this.value = value;
        this.textId = textId;
    }

    public int getValue() {
        return value;
    }

    public int getTextId(){return textId;}

    public static NotificationType getNotificationType(int type){
        switch (type){
            case 1:
                return FOLLOW;
            case 2:
                return REFORC;
            case 3:
                return COMMENT;
            case 4:
                return AUTH_ALERT;
            case 5:
                return MEDIA_UPLOAD;
            // Codes outside 1 to 5 return null, so a caller must check before calling getTextId.
            default:
                return null;
        }
    }

}
