/*
 * Holds one ping from the web service: a latitude and longitude plus two battery levels, one read
 * from "AlfabeeBatteryLevel" and one for the phone. Every field is boxed, so a key absent from the
 * JSON leaves null, and the getters pass that null through unchanged.
 */
package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WsPing implements Serializable {

    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;

    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;

    @Expose(serialize = false)
    @SerializedName("AlfabeeBatteryLevel")
    private Integer alfabeeBatteryLevel;

    @Expose(serialize = false)
    @SerializedName("CellphoneBatteryLevel")
    private Integer cellphoneBatteryLevel;

    public Integer getAlfabeeBatteryLevel() {
        return alfabeeBatteryLevel;
    }

    public void setAlfabeeBatteryLevel(Integer alfabeeBatteryLevel) {
        this.alfabeeBatteryLevel = alfabeeBatteryLevel;
    }

    public Integer getCellphoneBatteryLevel() {
        return cellphoneBatteryLevel;
    }

    public void setCellphoneBatteryLevel(Integer cellphoneBatteryLevel) {
        this.cellphoneBatteryLevel = cellphoneBatteryLevel;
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
