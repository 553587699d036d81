/*
 * Serializes an occurrence id and an item id into a JSON body with keys OccurrenceId and ItemId,
 * using a Gson limited to @Expose fields. Both come from primitives, so both keys are always
 * written; for example, 5 and 3 give {"OccurrenceId":5,"ItemId":3}.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceItemId {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    @Expose
    @SerializedName("ItemId")
    private Integer itemId;

    public static String getJson(long occurrenceId, int itemId) {

        GsonOccurrenceItemId gsonOccurrenceItemId = new GsonOccurrenceItemId();
        gsonOccurrenceItemId.occurrenceId = occurrenceId;
        gsonOccurrenceItemId.itemId = itemId;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceItemId);
    }

}
