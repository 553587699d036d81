/*
 * Holds one notification read from a response: who it refers to, a description, an optional
 * location and item id, an integer notification type and a free-form Data string. NotificationDate
 * arrives as text, and getNotificationDate parses it once into a cached UTC Date. The
 * isNewNotication flag is not mapped to any JSON key and stays false until setIsNewNotication
 * changes it.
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

public class WsNotification implements Serializable {
    @Expose(serialize = false)
    @SerializedName("OccurrenceId")
    private Long occurrenceId;
    @Expose(serialize = false)
    @SerializedName("NotificationDate")
    private String notificationDateStr;
    private Date notificationDate;
    private boolean isNewNotication;
    @Expose(serialize = false)
    @SerializedName("Name")
    private String name;
    @Expose(serialize = false)
    @SerializedName("ProfilePic")
    private String profilePic;
    @Expose(serialize = false)
    @SerializedName("Description")
    private String description;

    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;
    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;
    @Expose(serialize = false)
    @SerializedName("ItemId")
    private Integer itemId;

    /**
     * The field name is capitalized; its accessors are getNotificationType and
     * setNotificationType, and its JSON key is NotificationType.
     */
    @Expose(serialize = false)
    @SerializedName("NotificationType")
    private Integer NotificationType;

    /**
     * Kept as an undecoded string; any structure inside it is interpreted by callers, not here.
     */
    @Expose(serialize = false)
    @SerializedName("Data")
    private String data;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotificationDateStr() {
        return notificationDateStr;
    }

    /**
     * Changing the string does not reset notificationDate. Once a date has been parsed or set,
     * getNotificationDate keeps returning it and ignores the new text.
     */
    public void setNotificationDateStr(String notificationDateStr) {
        this.notificationDateStr = notificationDateStr;
    }

    public boolean isNewNotication() {
        return isNewNotication;
    }

    public void setIsNewNotication(boolean isNewNotication) {
        this.isNewNotication = isNewNotication;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(Long occurrenceId) {
        this.occurrenceId = occurrenceId;
    }

    /**
     * Parses notificationDateStr as dd-MM-yyyy HH:mm:ss in UTC: a time part of 23:30:00 is 23:30
     * UTC, which is 20:30 of the same day in a UTC-3 zone. Null, empty or unparseable text returns
     * null without caching.
     */
    public Date getNotificationDate() {
        try {
            if (notificationDate != null) {
                return notificationDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (notificationDateStr != null && !notificationDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    notificationDate = sdf.parse(notificationDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return notificationDate;
    }

    public void setNotificationDate(Date notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(Integer notificationType) {
        NotificationType = notificationType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
