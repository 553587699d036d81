/*
 * Holds one preventive alarm as the web service returns it: an id, an expiration value, a
 * position, a finished flag, and creation and finish times that arrive as text. getCreationDate
 * and getFinishedDate each parse their text once, in UTC, and cache the Date. setCreationDate and
 * setFinishedDate write that cache directly, so a Date set in code takes precedence over the JSON
 * text.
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

public class WsPreventiveAlarm implements Serializable {

    /**
     * The JSON key "Id" lands in preventiveId; only the field name differs from the key.
     */
    @Expose(serialize = false)
    @SerializedName("Id")
    private Long preventiveId;

    @Expose(serialize = false)
    @SerializedName("Expiration")
    private Integer expiration;

    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;

    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;

    /**
     * Boxed, so an absent Finished key leaves null, and getFinished then returns null, not false.
     */
    @Expose(serialize = false)
    @SerializedName("Finished")
    private Boolean finished;

    @Expose(serialize = false)
    @SerializedName("CreationDate")
    private String creationDateStr;
    private Date creationDate;

    @Expose(serialize = false)
    @SerializedName("FinishedDate")
    private String finishedDateStr;
    private Date finishedDate;

    public WsPreventiveAlarm() {
    }

    /**
     * Returns the cached Date first. Otherwise it parses creationDateStr as "dd-MM-yyyy HH:mm:ss"
     * in UTC and caches the result. Null, empty or unparseable text gives null after printing any
     * parse error, and since a failure is not cached, the next call parses again.
     */
    public Date getCreationDate() {
        try {
            if (creationDate != null) {
                return creationDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (creationDateStr != null && !creationDateStr.isEmpty()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                creationDate = sdf.parse(creationDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return creationDate;
    }

    /**
     * Same lazy, cached UTC parse for finishedDateStr. It returns null whenever the FinishedDate
     * text is missing or empty.
     */
    public Date getFinishedDate() {
        try {
            if (finishedDate != null) {
                return finishedDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (finishedDateStr != null && !finishedDateStr.isEmpty()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                finishedDate = sdf.parse(finishedDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finishedDate;
    }

    public Long getPreventiveId() {
        return preventiveId;
    }

    public void setPreventiveId(Long preventiveId) {
        this.preventiveId = preventiveId;
    }

    public Integer getExpiration() {
        return expiration;
    }

    public void setExpiration(Integer expiration) {
        this.expiration = expiration;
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

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    /**
     * A non-null Date set here is returned by getCreationDate without looking at creationDateStr.
     * Passing null makes the next get parse the text again.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setFinishedDate(Date finishedDate) {
        this.finishedDate = finishedDate;
    }
}
