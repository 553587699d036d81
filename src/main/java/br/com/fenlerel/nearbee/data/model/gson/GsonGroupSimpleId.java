/*
 * Wraps a single group id as a one-key JSON object using a Gson limited to @Expose fields. The id
 * comes from a primitive long, so the key is always present; for example, groupId 7 gives
 * {"OccurrenceGroupId":7}.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonGroupSimpleId {

    @Expose
    @SerializedName("OccurrenceGroupId")
    private Long occurrenceGroupId;



    public static String getJson(long groupId) {

        GsonGroupSimpleId gsonGroupSimpleId = new GsonGroupSimpleId();
        gsonGroupSimpleId.occurrenceGroupId = groupId;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonGroupSimpleId);
    }

}
