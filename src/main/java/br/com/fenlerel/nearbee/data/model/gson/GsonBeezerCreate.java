/*
 * Turns a Beezer into the JSON body for creating one. Its type code, position, text, visibility,
 * duration, photo list, group, anonymity and district-news fields are copied into annotated
 * fields. These are serialized with a Gson limited to @Expose fields, and any value the Beezer
 * returns as null is left out.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.Beezer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GsonBeezerCreate {

    @Expose
    @SerializedName("Latitude")
    private Double latitude;

    @Expose
    @SerializedName("Longitude")
    private Double longitude;

    @Expose
    @SerializedName("ItemId")
    private Integer itemId;

    @Expose
    @SerializedName("Description")
    private String description;

    @Expose
    @SerializedName("Visibility")
    private Integer visibility;

    @Expose
    @SerializedName("Duration")
    private Integer duration;

    @Expose
    @SerializedName("Photos")
    private List<String> photos;

    @Expose
    @SerializedName("GroupId") // Se é para ser enviado a um grupo
    private Long groupId;

    @Expose
    @SerializedName("IsAnonymous")
    private Boolean isAnonymous;

    @Expose
    @SerializedName("IsDistrictNews")
    private Boolean isDistrictNews;

    @Expose
    @SerializedName("NewsTitle")
    private String newsTitle;

    /**
     * beezer, its occurrence type, its GPS position and its visibility type are all dereferenced,
     * so none of them may be null. The remaining getters may return null, which only drops the
     * matching key.
     */
    public static String getJson(Beezer beezer) {

        GsonBeezerCreate gsonBeezerCreate = new GsonBeezerCreate();
        gsonBeezerCreate.itemId = beezer.getOccurrenceType().getTypeCode();
        gsonBeezerCreate.latitude = beezer.getGpsPosition().latitude;
        gsonBeezerCreate.longitude = beezer.getGpsPosition().longitude;
        gsonBeezerCreate.description = beezer.getDescription();
        gsonBeezerCreate.visibility = beezer.getVisibilityType().getValue();
        gsonBeezerCreate.duration = beezer.getDuration();
        // The list is written as a JSON array of strings in its own order, and an empty list
        // becomes [].
        gsonBeezerCreate.photos = beezer.getBitmapBase64List();
        gsonBeezerCreate.groupId = beezer.getGroupId();
        gsonBeezerCreate.isAnonymous = beezer.isAnonymous();
        gsonBeezerCreate.isDistrictNews = beezer.isDistrictNews();
        gsonBeezerCreate.newsTitle = beezer.getDistrictNewsTitle();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonBeezerCreate);
    }


}
