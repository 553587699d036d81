/*
 * Builds the JSON body attaching media to an occurrence from the occurrence id, an integer media
 * type and the media content as a string.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonOccurrenceMedia {

    @Expose
    @SerializedName("OccurrenceId")
    private Long occurrenceId;


    @Expose
    @SerializedName("MediaType")
    private Integer mediaType;


    @Expose
    @SerializedName("Media") // Conteúdo
    private String media;


    /**
     * mediaType is passed through without any check. OccurrenceId and MediaType are always
     * written, and a null media drops the Media key.
     */
    public static String getJson(long occurrenceId, int mediaType, String media) {

        GsonOccurrenceMedia gsonOccurrenceMedia = new GsonOccurrenceMedia();
        gsonOccurrenceMedia.occurrenceId = occurrenceId;
        gsonOccurrenceMedia.mediaType = mediaType;
        gsonOccurrenceMedia.media = media;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonOccurrenceMedia);

    }

}
