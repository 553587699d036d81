/*
 * Holds one chat message between two users as the web service returns it, with the sender's and
 * receiver's ids, names and picture links plus the text. The send time arrives as text.
 * getSendDate parses it lazily in UTC and caches the Date, while setSendDate and setSendDateStr
 * let code build or adjust a message locally.
 */
package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WsUserChat implements Serializable {

    @Expose(serialize = false)
    @SerializedName("FromUserId")
    private Long fromUserId;

    @Expose(serialize = false)
    @SerializedName("FromUserName")
    private String fromUserName;

    @Expose(serialize = false)
    @SerializedName("FromUserProfilePic")
    private String fromUserProfilePic;

    @Expose(serialize = false)
    @SerializedName("ToUserId")
    private Long toUserId;

    @Expose(serialize = false)
    @SerializedName("ToUserName")
    private String toUserName;

    @Expose(serialize = false)
    @SerializedName("ToUserProfilePic")
    private String toUserProfilePic;

    @Expose(serialize = false)
    @SerializedName("Message")
    private String message;

    @Expose(serialize = false)
    @SerializedName("SendDate")
    private String sendDateStr;
    private Date sendDate;

    /**
     * Local flag with no JSON mapping. It starts false and changes only through setIsNewMessage.
     */
    private boolean isNewMessage;

    public WsUserChat() {
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserProfilePic() {
        return fromUserProfilePic;
    }

    public void setFromUserProfilePic(String fromUserProfilePic) {
        this.fromUserProfilePic = fromUserProfilePic;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserProfilePic() {
        return toUserProfilePic;
    }

    public void setToUserProfilePic(String toUserProfilePic) {
        this.toUserProfilePic = toUserProfilePic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSendDateStr() {
        return sendDateStr;
    }

    /**
     * Replaces only the text. If getSendDate has already cached a Date, that cached value keeps
     * being returned until setSendDate(null) clears it.
     */
    public void setSendDateStr(String sendDateStr) {
        this.sendDateStr = sendDateStr;
    }

    /**
     * Returns the cached Date if one is set. Otherwise it parses sendDateStr as day-first
     * "dd-MM-yyyy HH:mm:ss" in UTC, so a time part of 13:00:00 means 13:00 UTC, and caches the
     * result. Null, empty or unparseable text gives null, and a failed parse is retried on the
     * next call.
     */
    public Date getSendDate() {
        try {
            if (sendDate != null) {
                return sendDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (sendDateStr != null && !sendDateStr.isEmpty()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                sendDate = sdf.parse(sendDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sendDate;
    }

    /**
     * Writes the cache directly. A non-null Date wins over sendDateStr, and null makes the next
     * getSendDate parse the text again.
     */
    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }
}
