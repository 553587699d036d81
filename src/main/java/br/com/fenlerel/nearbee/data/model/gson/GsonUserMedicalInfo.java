/*
 * Builds the JSON request body for a user's medical record. The static getJson copies each value
 * out of a WsUserMedicalInfo into a fresh instance of this class, field by field. It then hands
 * that instance to a Gson that writes only @Expose fields, so the @SerializedName keys (Id,
 * BloodType, ResponsibleName2, UF and so on) become the JSON key names. No state survives between
 * calls: each call creates its own object and its own Gson.
 */
package br.com.fenlerel.nearbee.data.model.gson;

import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Write-only payload: the fields are private and have no getters, so they are filled and read only
 * through getJson inside this class.
 */
public class GsonUserMedicalInfo {
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("HealthInsurance")
    private String healthInsurance;
    @Expose
    @SerializedName("HealthInsuranceRegistration")
    private String healthInsuranceRegistration;
    @Expose
    @SerializedName("BloodType")
    private String bloodType;
    @Expose
    @SerializedName("Allergies")
    private String allergies;
    @Expose
    @SerializedName("Diseases")
    private String diseases;
    @Expose
    @SerializedName("SpecialConditions")
    private String specialConditions;
    @Expose
    @SerializedName("Medications")
    private String medications;
    /**
     * Primitive int, unlike the String and Integer fields. Gson omits null fields by default, so a
     * null String such as allergies is absent from the output, while this value is always written,
     * as 0 when never set.
     */
    @Expose
    @SerializedName("IsAbleToUseApp")
    private int isAbleToUseApp;
    @Expose
    @SerializedName("ResponsibleType")
    private int responsibleType;
    @Expose
    @SerializedName("ResponsibleTypeDesc")
    private String responsibleTypeDesc;
    @Expose
    @SerializedName("ResponsibleName")
    private String responsibleName;
    @Expose
    @SerializedName("ResponsibleEmail")
    private String responsibleEmail;
    @Expose
    @SerializedName("ResponsiblePhone")
    private String responsiblePhone;
    /**
     * The three responsible contacts are flattened into numbered fields (no suffix, 2, 3) rather
     * than a list. Because each group's type is an int, ResponsibleType2 and ResponsibleType3 are
     * always sent, even when the rest of that contact is null and omitted.
     */
    @Expose
    @SerializedName("ResponsibleType2")
    private int responsibleType2;
    @Expose
    @SerializedName("ResponsibleTypeDesc2")
    private String responsibleTypeDesc2;
    @Expose
    @SerializedName("ResponsibleName2")
    private String responsibleName2;
    @Expose
    @SerializedName("ResponsibleEmail2")
    private String responsibleEmail2;
    @Expose
    @SerializedName("ResponsiblePhone2")
    private String responsiblePhone2;
    @Expose
    @SerializedName("ResponsibleType3")
    private int responsibleType3;
    @Expose
    @SerializedName("ResponsibleTypeDesc3")
    private String responsibleTypeDesc3;
    @Expose
    @SerializedName("ResponsibleName3")
    private String responsibleName3;
    @Expose
    @SerializedName("ResponsibleEmail3")
    private String responsibleEmail3;
    @Expose
    @SerializedName("ResponsiblePhone3")
    private String responsiblePhone3;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Phone")
    private String phone;
    @Expose
    @SerializedName("CPF")
    private String cpf;
    @Expose
    @SerializedName("Zipcode")
    private String zipcode;
    /**
     * The field is named state but serialized under the key UF, so anything reading this JSON must
     * look for UF.
     */
    @Expose
    @SerializedName("UF")
    private String state;
    @Expose
    @SerializedName("City")
    private String city;
    @Expose
    @SerializedName("District")
    private String district;
    @Expose
    @SerializedName("Address")
    private String address;
    @Expose
    @SerializedName("Number")
    private String number;
    @Expose
    @SerializedName("Complement")
    private String complement;


    /**
     * Returns the JSON text for the given record, reflecting the getter values at the moment of
     * the call. wsUserMedicalInfo must not be null: the first getter call would throw
     * NullPointerException before anything is built.
     */
    public static String getJson(WsUserMedicalInfo wsUserMedicalInfo) {
        GsonUserMedicalInfo gsonMedicalInfo = new GsonUserMedicalInfo();
            gsonMedicalInfo.id = wsUserMedicalInfo.getId();
            gsonMedicalInfo.healthInsurance = wsUserMedicalInfo.getHealthInsurance();
            gsonMedicalInfo.healthInsuranceRegistration = wsUserMedicalInfo.getHealthInsuranceRegistration();
            gsonMedicalInfo.bloodType = wsUserMedicalInfo.getBloodType();
            gsonMedicalInfo.allergies = wsUserMedicalInfo.getAllergies();
            gsonMedicalInfo.diseases = wsUserMedicalInfo.getDiseases();
            gsonMedicalInfo.specialConditions = wsUserMedicalInfo.getSpecialConditions();
            gsonMedicalInfo.medications = wsUserMedicalInfo.getMedications();
            gsonMedicalInfo.isAbleToUseApp = wsUserMedicalInfo.isAbleToUseApp();
            gsonMedicalInfo.responsibleType = wsUserMedicalInfo.getResponsibleType();
            gsonMedicalInfo.responsibleTypeDesc = wsUserMedicalInfo.getResponsibleTypeDesc();
            gsonMedicalInfo.responsibleName = wsUserMedicalInfo.getResponsibleName();
            gsonMedicalInfo.responsibleEmail = wsUserMedicalInfo.getResponsibleEmail();
            gsonMedicalInfo.responsiblePhone = wsUserMedicalInfo.getResponsiblePhone();
            gsonMedicalInfo.responsibleType2 = wsUserMedicalInfo.getResponsibleType2();
            gsonMedicalInfo.responsibleTypeDesc2 = wsUserMedicalInfo.getResponsibleTypeDesc2();
            gsonMedicalInfo.responsibleName2 = wsUserMedicalInfo.getResponsibleName2();
            gsonMedicalInfo.responsibleEmail2 = wsUserMedicalInfo.getResponsibleEmail2();
            gsonMedicalInfo.responsiblePhone2 = wsUserMedicalInfo.getResponsiblePhone2();
            gsonMedicalInfo.responsibleType3 = wsUserMedicalInfo.getResponsibleType3();
            gsonMedicalInfo.responsibleTypeDesc3 = wsUserMedicalInfo.getResponsibleTypeDesc3();
            gsonMedicalInfo.responsibleName3 = wsUserMedicalInfo.getResponsibleName3();
            gsonMedicalInfo.responsibleEmail3 = wsUserMedicalInfo.getResponsibleEmail3();
            gsonMedicalInfo.responsiblePhone3 = wsUserMedicalInfo.getResponsiblePhone3();
            gsonMedicalInfo.name = wsUserMedicalInfo.getName();
            gsonMedicalInfo.email = wsUserMedicalInfo.getEmail();
            gsonMedicalInfo.phone = wsUserMedicalInfo.getPhone();
            gsonMedicalInfo.cpf = wsUserMedicalInfo.getCpf();
            gsonMedicalInfo.zipcode = wsUserMedicalInfo.getZipcode();
            gsonMedicalInfo.state = wsUserMedicalInfo.getState();
            gsonMedicalInfo.city = wsUserMedicalInfo.getCity();
            gsonMedicalInfo.district = wsUserMedicalInfo.getDistrict();
            gsonMedicalInfo.address = wsUserMedicalInfo.getAddress();
            gsonMedicalInfo.number = wsUserMedicalInfo.getNumber();
            gsonMedicalInfo.complement = wsUserMedicalInfo.getComplement();
        // excludeFieldsWithoutExposeAnnotation turns @Expose into the inclusion list; without it
        // Gson would write every non-transient field. A new Gson is built on every call, so
        // nothing is shared between calls or threads.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(gsonMedicalInfo);
    }
}
