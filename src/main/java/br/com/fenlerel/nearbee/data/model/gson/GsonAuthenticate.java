/*
 * Builds the JSON body of an authentication request, and is also the type a reply is read into.
 * getJson fills the request fields and serializes them with a Gson that skips every field lacking
 * @Expose. The fields marked serialize = false never appear in that output. They are still filled
 * when a reply is parsed into this class, and the getters then hand them out. The setter is the
 * only other way to change MonitorbeeActivated.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.DeviceType;
import br.com.fenlerel.nearbee.data.model.response.WsToken;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GsonAuthenticate {

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("GrantType")
    private Integer grantType;

    @Expose
    @SerializedName("DeviceId")
    private String deviceId;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("FacebookId")
    private String facebookId;

    @Expose
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("ProfilePic")
    private String profilePic;

    @Expose
    @SerializedName("ProfilePicType")
    private Integer profilePicType;

    @Expose
    @SerializedName("DeviceType")
    private int deviceType;

    @Expose(serialize = false)
    @SerializedName("MonitorbeeActivated")
    private Boolean monitorbeeActivated;


    @Expose(serialize = false)
    @SerializedName("User")
    private WsUser mUser;

    @Expose(serialize = false)
    @SerializedName("Token")
    private WsToken token;

    @Expose(serialize = false)
    @SerializedName("Message")
    private String message;


    /**
     * Arguments passed as null, such as facebookId or password, are left out of the output because
     * the builder does not serialize nulls. ProfilePic and ProfilePicType are never assigned here,
     * so they never appear. deviceType must be non-null because getValue is called on it.
     */
    public static String getJson(int grantType, String email, String facebookId, String phone, String
        password, String deviceId, DeviceType deviceType) {

        GsonAuthenticate gsonAuthenticate = new GsonAuthenticate();
        gsonAuthenticate.grantType = grantType;
        gsonAuthenticate.email = email;
        gsonAuthenticate.facebookId = facebookId;
        gsonAuthenticate.phoneNumber = phone;
        gsonAuthenticate.password = password;
        gsonAuthenticate.deviceId = deviceId;
        // deviceType is a primitive int field, so its key is written in every request, even when
        // its value is 0.
        gsonAuthenticate.deviceType = deviceType.getValue();

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(gsonAuthenticate);
    }

    /**
     * This and the getters below return only what a parsed reply or the setter put in. getJson's
     * object is never returned, so these getters are not used on it.
     */
    public WsUser getUser() {
        return mUser;
    }

    public WsToken getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public Integer getGrantType() {
        return grantType;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public Boolean getMonitorbeeActivated() {
        return monitorbeeActivated;
    }

    public void setMonitorbeeActivated(Boolean monitorbeeActivated) {
        this.monitorbeeActivated = monitorbeeActivated;
    }
}
