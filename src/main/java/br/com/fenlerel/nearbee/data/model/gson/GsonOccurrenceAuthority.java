/*
 * Builds the JSON body pairing an occurrence id with an authority code. Both arrive as primitives,
 * so OccurrenceId and Authority are always written.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceAuthority {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    /**
     * Receives the authorityId argument; in the JSON it appears only under the key Authority.
     */
    @Expose
    @SerializedName("Authority")
    private Integer occurrenceSubCategoryCode;


    public static String getJson(long occurrenceId, int authorityId) {

        GsonOccurrenceAuthority gsonOccurrenceAuthority = new GsonOccurrenceAuthority();
        gsonOccurrenceAuthority.occurrenceId = occurrenceId;
        gsonOccurrenceAuthority.occurrenceSubCategoryCode = authorityId;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceAuthority);
    }

}
