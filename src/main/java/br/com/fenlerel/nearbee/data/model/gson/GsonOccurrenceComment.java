/*
 * Serializes an occurrence id and a comment text into a JSON body using a Gson limited to @Expose
 * fields. OccurrenceId is always written, and a null comment drops the Comment key. Gson escapes
 * quotes and control characters inside the text.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceComment {

    @Expose
    @SerializedName("Comment")
    private String comment;

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;



    public static String getJson(long occurrenceId, String comment) {

        GsonOccurrenceComment gsonOccurrenceComment = new GsonOccurrenceComment();
        gsonOccurrenceComment.occurrenceId = occurrenceId;
        gsonOccurrenceComment.comment = comment;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceComment);
    }

}
