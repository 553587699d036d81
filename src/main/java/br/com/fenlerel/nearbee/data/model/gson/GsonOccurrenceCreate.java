/*
 * Builds the JSON body for creating an occurrence from an item id, a position, a visibility and a
 * flag for reporting on behalf of another user. The body is serialized with a Gson limited to
 * @Expose fields.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceCreate {

    @Expose
    @SerializedName("Latitude")
    private Double latitude;

    @Expose
    @SerializedName("Longitude")
    private Double longitude;

    @Expose
    @SerializedName("ItemId")
    private Integer itemId;

    @Expose
    @SerializedName("Visibility")
    private Integer visibility;

    @Expose
    @SerializedName("ForOtherUser")
    private Boolean forOtherUser;

    /**
     * visibility must be non-null because its getValue is called. A null latitude, longitude or
     * forOtherUser only drops that key, while ItemId comes from a primitive int and is always
     * written.
     */
    public static String getJson(int itemId, Double latitude, Double longitude, VisibilityType visibility, Boolean forOtherUser) {

        GsonOccurrenceCreate gsonOccurrenceCreate = new GsonOccurrenceCreate();
        gsonOccurrenceCreate.itemId = itemId;
        gsonOccurrenceCreate.latitude = latitude;
        gsonOccurrenceCreate.longitude = longitude;
        gsonOccurrenceCreate.forOtherUser = forOtherUser;
        gsonOccurrenceCreate.visibility = visibility.getValue();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceCreate);
    }

}
