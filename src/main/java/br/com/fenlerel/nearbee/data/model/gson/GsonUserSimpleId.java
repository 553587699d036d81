/*
 * Wraps a single user id into JSON of the form {"UserId": n}; because the parameter is a primitive
 * long, the key is always present.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonUserSimpleId {
    @Expose
    @SerializedName("UserId")
    private Long userId;

    public static String getJson(long userId) {
        GsonUserSimpleId gsonUserSimpleId = new GsonUserSimpleId();
        gsonUserSimpleId.userId = userId;
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(gsonUserSimpleId);
    }
}
