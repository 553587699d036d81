/*
 * Holds one activity entry read from a server response. The @Expose(serialize = false) fields are
 * filled by Gson when reading JSON and are skipped when an @Expose-filtering Gson writes. The two
 * date strings become Date objects lazily: getOccurrenceDate and getExpirationDate parse their
 * string on first call, store the result in the matching Date field, and return that cached value
 * afterwards. The Date setters overwrite the cache directly.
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

public class WsActivity implements Serializable {
    @Expose(serialize = false)
    @SerializedName("Id")
    private Long occurrenceId;
    @Expose(serialize = false)
    @SerializedName("ActivityType")
    private Integer activityType;
    @Expose(serialize = false)
    @SerializedName("ExpirationDate")
    private String expirationDateStr;
    private Date expirationDate;
    @Expose(serialize = false)
    @SerializedName("OccurrenceDate")
    private String occurrenceDateStr;
    private Date occurrenceDate;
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
    @Expose(serialize = false)
    @SerializedName("Finished")
    private Boolean finished;
    @Expose(serialize = false)
    @SerializedName("IsAnonymous")
    private Boolean isAnonymous;

    /**
     * Treats a missing Finished value as false, so callers can unbox the result without a null
     * check.
     */
    public Boolean getFinished() {
        if (finished != null) {
            return finished;
        } else  {
            return false;
        }
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    /**
     * Parses occurrenceDateStr with the pattern dd-MM-yyyy HH:mm:ss, read as UTC: a time part of
     * 14:30:00 becomes 14:30 UTC, which shows as 11:30 in a UTC-3 zone. Null or empty text, or a
     * ParseException, leaves the cache null and returns null. Since nothing is cached after a
     * failure, the parse is retried on the next call.
     */
    public Date getOccurrenceDate() {
        try {
            if (occurrenceDate != null) {
                return occurrenceDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (occurrenceDateStr != null && !occurrenceDateStr.isEmpty()) {
                    // Without this the string would be read in the device's default zone, shifting
                    // every timestamp by that zone's offset.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    occurrenceDate = sdf.parse(occurrenceDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return occurrenceDate;
    }

    /**
     * Same lazy parse-and-cache as getOccurrenceDate, applied to expirationDateStr.
     */
    public Date getExpirationDate() {
        try {
            if (expirationDate != null) {
                return expirationDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (expirationDateStr != null && !expirationDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    expirationDate = sdf.parse(expirationDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expirationDate;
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

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A Date set here takes precedence over occurrenceDateStr, because the getter returns any
     * non-null cached value without parsing. Setting null makes the next get parse the string
     * again.
     */
    public void setOccurrenceDate(Date occurrenceDate) {
        this.occurrenceDate = occurrenceDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Unlike getFinished, returns the raw Boolean, which is null when IsAnonymous was absent from
     * the JSON.
     */
    public Boolean getAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }
}
