/*
 * Wraps one id as a one-key JSON object using a Gson limited to @Expose fields. The id is boxed
 * from a primitive long, so the key is always present; for example, 42 gives {"Id":42}.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonMonitorbeeSimpleId {

    @Expose
    @SerializedName("Id")
    private Long id;



    public static String getJson(long id) {

        GsonMonitorbeeSimpleId gsonMonitorbeeSimpleId = new GsonMonitorbeeSimpleId();
        gsonMonitorbeeSimpleId.id = id;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonMonitorbeeSimpleId);
    }

}
