/*
 * Builds the JSON body for evaluating an occurrence. It holds the occurrence id, the evaluation
 * type as an integer under ReportType, a text under Message and a list of user ids under UserLike.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonOccurrenceEvaluate {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    @Expose
    @SerializedName("ReportType")
    private Integer evaluationType;

    @Expose
    @SerializedName("Message")
    private String comment;

    @Expose
    @SerializedName("UserLike")
    private List<Long> likedUserList;


    /**
     * evaluationType must be non-null because getValue is called on it. A null comment or
     * likedUserList drops its key, and an empty list is written as [].
     */
    public static String getJson(long occurrenceId, String comment, EvaluationType evaluationType, List<Long> likedUserList) {

        GsonOccurrenceEvaluate gsonOccurrenceEvaluate = new GsonOccurrenceEvaluate();
        gsonOccurrenceEvaluate.occurrenceId = occurrenceId;
        gsonOccurrenceEvaluate.comment = comment;
        gsonOccurrenceEvaluate.evaluationType = evaluationType.getValue();
        gsonOccurrenceEvaluate.likedUserList = likedUserList;


        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceEvaluate);
    }

}
