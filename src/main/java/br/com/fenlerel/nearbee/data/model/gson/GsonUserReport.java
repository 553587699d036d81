/*
 * Builds the JSON body for reporting another user: the target id under ToUserId, the report kind
 * as its int value, and a free-text message.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonUserReport {
    @Expose
    @SerializedName("ToUserId")
    private Long userId;
    @Expose
    @SerializedName("ReportType")
    private Integer reportUserType;
    @Expose
    @SerializedName("Message")
    private String message;

    /**
     * reportUserTypeValue must be non-null because getValue() is called on it. A null message is
     * simply omitted from the JSON by Gson.
     */
    public static String getJson(long userId, ReportUserType reportUserTypeValue, String message) {
        GsonUserReport gsonUserReport = new GsonUserReport();
        gsonUserReport.userId = userId;
        gsonUserReport.reportUserType = reportUserTypeValue.getValue();
        gsonUserReport.message = message;
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(gsonUserReport);
    }
}
