/*
 * Builds the JSON body for a user's registration data from a long argument list. getJson copies
 * each argument into an annotated field and turns the device type into its integer value. It turns
 * the birthday into day-month-year text with a 24-hour time, then serializes with a Gson limited
 * to @Expose fields. Null strings and a null id drop their keys, while the primitive arguments are
 * boxed and always written.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.enums.DeviceType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GsonRegister {

    @Expose
    @SerializedName("Id")
    private Long id;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("Email")
    private String email;

    @Expose
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("IsVerified")
    private Boolean phoneVerified;

    @Expose
    @SerializedName("Location")
    private String location;

    @Expose
    @SerializedName("Password")
    private String password;

    @Expose
    @SerializedName("FacebookId")
    private String facebookId;

    @Expose
    @SerializedName("BirthDate")
    private String birthDate;

    @Expose
    @SerializedName("ProfilePic")
    private String profilePic;

    @Expose
    @SerializedName("ProfilePicType")
    private Integer profilePicType;

    @Expose
    @SerializedName("Profession")
    private String profession;

    @Expose
    @SerializedName("InvitationCode")
    private String invitationCode;

    @Expose
    @SerializedName("RelationshipType")
    private Integer relationshipType;

    @Expose
    @SerializedName("DeviceId")
    private String deviceId;

    @Expose
    @SerializedName("DeviceType")
    private Integer deviceType;

    @Expose
    @SerializedName("RegisterDate")
    private String registerDate; // Nunca preenchido aqui; segue nulo

    @Expose
    @SerializedName("GenderType")
    private Integer genderType;

    @Expose
    @SerializedName("UserCountry")
    private String country;


    /**
     * deviceType must be non-null because getValue is called on it. id may be null, in which case
     * the Id key is left out of the output.
     */
    public static String getJson(Long id, String name, String email, String password,
    String phone, boolean phoneVerified, String facebookId, int genderType,  String location, Date birthday,
    String profilePic, int profilePicType, String profession, String invitationCode, int rltType, String deviceId,
    DeviceType deviceType, String country) {

        GsonRegister gsonRegister = new GsonRegister();
        gsonRegister.id = id;
        gsonRegister.name = name;
        gsonRegister.email = email;
        gsonRegister.password = password;
        gsonRegister.phoneNumber = phone;
        gsonRegister.phoneVerified = phoneVerified;
        gsonRegister.facebookId = facebookId;
        gsonRegister.genderType = genderType;
        gsonRegister.location = location;
        gsonRegister.profilePic = profilePic;
        gsonRegister.profilePicType = profilePicType;
        gsonRegister.profession = profession;
        gsonRegister.invitationCode = invitationCode;
        gsonRegister.relationshipType = rltType;
        gsonRegister.deviceId = deviceId;
        gsonRegister.deviceType = deviceType.getValue();

        // No time zone is set, so the birth date is formatted in the device's default zone, unlike
        // the GMT text built for alarms. The same instant can therefore yield a different day on
        // devices in different zones.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        gsonRegister.birthDate = sdf.format(birthday);

        gsonRegister.country = country;

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
        // Passing GsonRegister.class names the type explicitly. For this non-generic class the
        // output matches toJson on the object alone.
        return gson.toJson(gsonRegister, GsonRegister.class);
    }

}
