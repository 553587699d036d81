/*
 * Builds the JSON body carrying an expiration value together with the given time, rendered as
 * day-month-year text with a 24-hour clock in GMT.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonMonitorbeeAlarm {

    @Expose
    @SerializedName("Expiration")
    private Integer expiration;

    @Expose
    @SerializedName("CurrentDate")
    private String currentDate;



    public static String getJson(int expiration, Date currentTime) {

        GsonMonitorbeeAlarm gsonMonitorbeeAlarm = new GsonMonitorbeeAlarm();
        gsonMonitorbeeAlarm.expiration = expiration;

        // Data corrente enviada em GMT
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        // The zone is fixed so the text does not depend on the device's own zone. For example, a
        // local 21:30:00 on a device three hours behind GMT is written as 00:30:00 of the next
        // day.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        gsonMonitorbeeAlarm.currentDate = sdf.format(currentTime);

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();

        return gson.toJson(gsonMonitorbeeAlarm);
    }

}
