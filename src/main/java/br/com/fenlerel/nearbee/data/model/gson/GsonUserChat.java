/*
 * Serializes a target user id and a message text into a JSON body with keys ToUserId and Message,
 * using a Gson limited to @Expose fields. ToUserId comes from a primitive long and is always
 * written. A null message drops its key, and Gson escapes quotes inside the text.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonUserChat {

    @Expose
    @SerializedName("ToUserId")
    private Long toUserId;

    @Expose
    @SerializedName("Message")
    private String message;


    public static String getJson(long toUserId, String message) {

        GsonUserChat gsonUserChat = new GsonUserChat();
        gsonUserChat.toUserId = toUserId;
        gsonUserChat.message = message;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonUserChat);
    }

}
