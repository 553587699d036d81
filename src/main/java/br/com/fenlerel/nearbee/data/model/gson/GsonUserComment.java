/*
 * Serializes a user id and a comment text into a JSON body with keys UserId and Comment, using a
 * Gson limited to @Expose fields. UserId comes from a primitive long and is always written. A null
 * comment drops its key, and Gson escapes quotes inside the text.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonUserComment {


    @Expose
    @SerializedName("UserId")
    private Long userId;

    @Expose
    @SerializedName("Comment")
    private String comment;

    public static String getJson(long userId, String comment) {

        GsonUserComment gsonUserComment = new GsonUserComment();
        gsonUserComment.userId = userId;
        gsonUserComment.comment = comment;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonUserComment);
    }

}
