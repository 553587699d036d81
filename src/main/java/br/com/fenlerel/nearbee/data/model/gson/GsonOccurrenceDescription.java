/*
 * Serializes an occurrence id and a new description text into a JSON body using a Gson limited to
 * @Expose fields. OccurrenceId comes from a primitive long and is always present; a null
 * description leaves out the Description key.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceDescription {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;

    @Expose
    @SerializedName("Description")
    private String description;


    public static String getJson(long occurrenceId, String description) {

        GsonOccurrenceDescription gsonOccurrenceDescription = new GsonOccurrenceDescription();
        gsonOccurrenceDescription.occurrenceId = occurrenceId;
        gsonOccurrenceDescription.description = description;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceDescription);
    }

}
