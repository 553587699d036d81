/*
 * Wraps one occurrence id as a one-key JSON object using a Gson limited to @Expose fields. The id
 * comes from a primitive long, so the key is always present; for example, 9 gives
 * {"OccurrenceId":9}.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceSimpleId {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;


    public static String getJson(long occurrenceId) {

        GsonOccurrenceSimpleId gsonOccurrenceSimpleId = new GsonOccurrenceSimpleId();
        gsonOccurrenceSimpleId.occurrenceId = occurrenceId;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceSimpleId);
    }

}
