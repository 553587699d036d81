/*
 * Holds one recorded position from a response: latitude, longitude and a creation timestamp
 * string, which getCreationDate converts to a Date on demand. There is no setter for the date, so
 * in this class creationDate is filled only by parsing.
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

public class WsLocation implements Serializable {
    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;
    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;
    @Expose(serialize = false)
    @SerializedName("CreationDate")
    private String creationDateStr;
    private Date creationDate;

    /**
     * Reads creationDateStr with the pattern dd-MM-yyyy HH:mm:ss in UTC and caches the first
     * successful parse. Null, empty or malformed text yields null and is retried on later calls.
     */
    public Date getCreationDate() {
        try {
            if (creationDate != null) {
                return creationDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (creationDateStr != null && !creationDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    creationDate = sdf.parse(creationDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return creationDate;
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
}
