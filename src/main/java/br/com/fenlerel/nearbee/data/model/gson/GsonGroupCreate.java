/*
 * Builds the JSON body for creating or editing a group. Both getJson overloads copy their
 * arguments into the same annotated fields and serialize them with a Gson limited to @Expose
 * fields. They differ only in whether Id is set. Enum arguments are reduced to their integer
 * values, and null values drop their keys from the output.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonGroupCreate {

    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("Description")
    private String description;

    @Expose
    @SerializedName("CategoryType")
    private Integer categoryType;

    @Expose
    @SerializedName("VisibilityType")
    private Integer visibilityType;

    @Expose
    @SerializedName("Latitude")
    private Double latitude;

    @Expose
    @SerializedName("Longitude")
    private Double longitude;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("Photo")
    private String photo;



    /**
     * Creation form: id stays null, so the output carries no Id key. groupCategoryType and
     * visibilityType must be non-null because getValue is called on each.
     */
    public static String getJson(Double latitude, Double longitude, String name, String description,
                                 String password, GroupCategoryType groupCategoryType, GroupVisibilityType
    visibilityType, String photoBase64) {

        GsonGroupCreate gsonGroupCreate = new GsonGroupCreate();
        gsonGroupCreate.name = name;
        gsonGroupCreate.description = description;
        gsonGroupCreate.categoryType = groupCategoryType.getValue();
        gsonGroupCreate.visibilityType = visibilityType.getValue();
        // Latitude and Longitude are boxed Double, so a null position drops both keys instead of
        // writing zeros.
        gsonGroupCreate.latitude = latitude;
        gsonGroupCreate.longitude = longitude;
        gsonGroupCreate.password = password;
        // The photo string is written exactly as given; no encoding happens here.
        gsonGroupCreate.photo = photoBase64;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonGroupCreate);
    }

    // Caso seja uma edicao de grupo
    public static String getJson(Long id, Double latitude, Double longitude, String name, String description,
    String password, GroupCategoryType groupCategoryType, GroupVisibilityType visibilityType, String photoBase64) {

        // Edit form: identical to the creation form except that id is written under Id. A null id
        // makes the output the same as the creation form's.
        GsonGroupCreate gsonGroupCreate = new GsonGroupCreate();
        gsonGroupCreate.id = id;
        gsonGroupCreate.name = name;
        gsonGroupCreate.description = description;
        gsonGroupCreate.categoryType = groupCategoryType.getValue();
        gsonGroupCreate.visibilityType = visibilityType.getValue();
        gsonGroupCreate.latitude = latitude;
        gsonGroupCreate.longitude = longitude;
        gsonGroupCreate.password = password;
        gsonGroupCreate.photo = photoBase64;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonGroupCreate);
    }

}
