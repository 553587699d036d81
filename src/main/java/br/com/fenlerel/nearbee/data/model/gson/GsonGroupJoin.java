/*
 * Serializes a group id and a password into the JSON body for joining a group, keeping only
 * @Expose fields. OccurrenceGroupId is boxed from a primitive long and is always present, while a
 * null password drops the Password key.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonGroupJoin {

    @Expose
    @SerializedName("OccurrenceGroupId")
    private Long occurrenceGroupId;

    @Expose
    @SerializedName("Password")
    private String password;



    public static String getJson(long groupId, String password) {

        GsonGroupJoin gsonGroupJoin = new GsonGroupJoin();
        gsonGroupJoin.occurrenceGroupId = groupId;
        gsonGroupJoin.password = password;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonGroupJoin);
    }

}
