/*
 * Builds a JSON body from an email address, with GrantType added, using a Gson limited to @Expose
 * fields.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonRecovery {

    @Expose
    @SerializedName("GrantType")
    private int grantType;

    @Expose
    @SerializedName("Email")
    private String email;



    public static String getJson(String email) {

        GsonRecovery gsonRecovery = new GsonRecovery();
        gsonRecovery.email = email;
        // The grant type is not a parameter, so every body produced here carries 1. A null email
        // drops the Email key.
        gsonRecovery.grantType = 1;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonRecovery);
    }

}
