/*
 * Turns one status ping (two battery levels plus a latitude/longitude pair) into a JSON string.
 * getJson fills a new instance and serializes only its @Expose fields.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonUserPing {
    @Expose
    @SerializedName("AlfabeeBatteryLevel")
    private Integer alfabeeBatteryLevel;
    @Expose
    @SerializedName("CellphoneBatteryLevel")
    private Integer cellphoneBatteryLevel;
    @Expose
    @SerializedName("Latitude")
    private Double latitude;
    @Expose
    @SerializedName("Longitude")
    private Double longitude;

    /**
     * All four parameters are boxed, so any may be null. Gson leaves null fields out, so passing a
     * null latitude yields JSON with no Latitude key at all.
     */
    public static String getJson(Integer alfabeeBatteryLevel, Integer cellphoneBatteryLevel, Double latitude, Double longitude) {
        GsonUserPing gsonUserPing = new GsonUserPing();
        gsonUserPing.alfabeeBatteryLevel = alfabeeBatteryLevel;
        gsonUserPing.cellphoneBatteryLevel = cellphoneBatteryLevel;
        gsonUserPing.latitude = latitude;
        gsonUserPing.longitude = longitude;
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(gsonUserPing);
    }
}
