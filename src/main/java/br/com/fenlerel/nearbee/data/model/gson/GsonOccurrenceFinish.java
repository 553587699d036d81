/*
 * Builds the JSON body that closes an occurrence, pairing its id with a finish reason reduced to
 * its integer value.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.FinishReason;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceFinish {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;


    @Expose
    @SerializedName("FinishReason")
    private Integer finishReason;


    /**
     * finishReason must be non-null because getValue is called on it. Both resulting keys come
     * from non-null values, so both are always present.
     */
    public static String getJson(long occurrenceId, FinishReason finishReason) {

        GsonOccurrenceFinish gsonOccurrenceFinish = new GsonOccurrenceFinish();
        gsonOccurrenceFinish.occurrenceId = occurrenceId;
        gsonOccurrenceFinish.finishReason = finishReason.getValue();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceFinish);

    }

}
