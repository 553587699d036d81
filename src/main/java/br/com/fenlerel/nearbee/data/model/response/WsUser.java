/*
 * Holds a user record from the web service. Gson fills the annotated fields from JSON keys, and
 * the birth and register dates arrive as text that their getters parse once and cache. A local
 * profile-image Uri, not part of the JSON, is carried through Java serialization by writeObject
 * and readObject hooks that store it as a string. The numeric gender code is turned into a
 * GenderType through that enum's lookup.
 */
package br.com.fenlerel.nearbee.data.model.response;

import android.net.Uri;

import br.com.fenlerel.nearbee.data.model.enums.GenderType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WsUser implements Serializable {

    @Expose(serialize = false)
    @SerializedName("Id")
    private Long userId;

    @Expose(serialize = false)
    @SerializedName("Name")
    private String name;

    @Expose(serialize = false)
    @SerializedName("Email")
    private String email;

    @Expose(serialize = false)
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    /**
     * Filled from the key "IsVerified" and read through getPhoneNumberVerified. It is boxed and
     * has no default, so a missing key gives null.
     */
    @Expose(serialize = false)
    @SerializedName("IsVerified")
    private Boolean phoneVerified;

    @Expose(serialize = false)
    @SerializedName("GenderType")
    private Integer gender;

    @Expose(serialize = false)
    @SerializedName("Password")
    private String password;

    @Expose(serialize = false)
    @SerializedName("Location")
    private String location;

    @Expose(serialize = false)
    @SerializedName("FacebookId")
    private String facebookId;

    @Expose(serialize = false)
    @SerializedName("ProfilePic")
    private String profilePic;

    @Expose(serialize = false)
    @SerializedName("RegisterDate")
    private String registerDateStr;
    private Date registerDate;

    @Expose(serialize = false)
    @SerializedName("BirthDate")
    private String birthDateStr;
    private Date birthDate;

    @Expose(serialize = false)
    @SerializedName("Profession")
    private String profession;

    @Expose(serialize = false)
    @SerializedName("InvitationCode")
    private String invitationCode;

    @Expose(serialize = false)
    @SerializedName("RelationshipType")
    private Integer relationshipType;

    @Expose(serialize = false)
    @SerializedName("GrantType")
    private Integer grantType;

    @Expose(serialize = false)
    @SerializedName("UserCountry")
    private String country;

    /**
     * Local-only field. It is not mapped from JSON and stays null after deserialization.
     */
    private transient Uri profileUri;

    public WsUser() {
    }

    /**
     * Writes the default fields first, then profileUri as a String or null. The field is transient
     * and android.net.Uri is not Serializable, so without this extra object the Uri would be lost
     * on a round trip.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(profileUri != null ? profileUri.toString() : null);
    }

    /**
     * Must read in exactly the order writeObject wrote: the default fields, then one String. A
     * null String gives a null Uri; otherwise Uri.parse rebuilds it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        profileUri = uri != null ? Uri.parse(uri) : null;
    }

    /**
     * The getter returns this field before looking at birthDateStr, so a non-null Date set here
     * wins over the JSON text. Setting null makes the next get parse the text again.
     */
    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * Parses birthDateStr with the same day-first pattern, but sets no time zone, so the text is
     * read in the device's default zone rather than UTC as in getRegisterDate. The result is
     * cached. A parse failure prints the trace and returns null, and the parse is retried on the
     * next call.
     */
    public Date getBirthDate() {
        try {
            if (birthDate != null) {
                return birthDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (birthDateStr != null && !birthDateStr.isEmpty()) {
                birthDate = sdf.parse(birthDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthDate;
    }

    /**
     * Cached-first, then a UTC parse of registerDateStr. Null, empty or unparseable text returns
     * null without caching.
     */
    public Date getRegisterDate() {
        try {
            if (registerDate != null) {
                return registerDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (registerDateStr != null && !registerDateStr.isEmpty()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                registerDate = sdf.parse(registerDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return registerDate;
    }

    /**
     * Passes the stored gender code, which may be null, to GenderType.getTypeValue and returns
     * whatever that lookup gives.
     */
    public GenderType getGenderType() {
        return GenderType.getTypeValue(gender);
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getPhoneNumberVerified() {
        return phoneVerified;
    }

    public void setPhoneNumberVerified(Boolean verified) {
        phoneVerified = verified;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Uri getProfileUri() {
        return profileUri;
    }

    public void setProfileUri(Uri profileUri) {
        this.profileUri = profileUri;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Integer getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(Integer relationshipType) {
        this.relationshipType = relationshipType;
    }

    public Integer getGrantType() {
        return grantType;
    }

    public void setGrantType(Integer grantType) {
        this.grantType = grantType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
