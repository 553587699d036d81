/*
 * Builds the JSON body naming a group and a user to remove from it, mapping groupId to
 * OccurrenceGroupId and kickedUserId to UserId. Both come from primitive longs, so both keys are
 * always written.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonGroupKick {

    @Expose
    @SerializedName("UserId")
    private Long userId;

    @Expose
    @SerializedName("OccurrenceGroupId")
    private Long occurrenceGroupId;



    public static String getJson(long groupId, long kickedUserId) {

        GsonGroupKick gsonGroupSimpleId = new GsonGroupKick();
        gsonGroupSimpleId.occurrenceGroupId = groupId;
        gsonGroupSimpleId.userId = kickedUserId;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonGroupSimpleId);
    }

}
