/*
 * Carries the user's medical record through Gson. Each field is bound by @SerializedName to a
 * capitalised JSON key, so renaming a Java field keeps the mapping, while editing a key string
 * breaks it. Besides health data, it holds up to three responsible contacts, each made of a type
 * code, a description, a name, an e-mail and a phone, plus the user's own identity and address.
 * Numeric codes are primitive ints, so a key missing from the JSON leaves 0; the boxed id stays
 * null instead.
 */
package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The user's medical data, with the same keys as GsonUserMedicalInfo.
 */
public class WsUserMedicalInfo {

    /**
     * A boxed Integer, so a reply without "Id" leaves it null rather than 0. It has no setter, so
     * only deserialization fills it.
     */
    @SerializedName("Id")
    private Integer id;
    @SerializedName("HealthInsurance")
    private String healthInsurance;
    /**
     * There is no setter for this field, so only Gson fills it from the JSON.
     */
    @SerializedName("HealthInsuranceRegistration")
    private String healthInsuranceRegistration;
    @SerializedName("BloodType")
    private String bloodType;
    @SerializedName("Allergies")
    private String allergies;
    @SerializedName("Diseases")
    private String diseases;
    @SerializedName("SpecialConditions")
    private String specialConditions;
    @SerializedName("Medications")
    private String medications;
    /**
     * A primitive int: an absent or null key leaves 0, which the getter's existing comment treats
     * as "not set".
     */
    @SerializedName("IsAbleToUseApp")
    private int isAbleToUseApp;
    /**
     * The first responsible contact uses keys without a suffix; the second and third repeat the
     * same five keys with the suffixes 2 and 3. The type is an int, so a contact that is absent
     * reads as type 0.
     */
    @SerializedName("ResponsibleType")
    private int responsibleType;
    @SerializedName("ResponsibleTypeDesc")
    private String responsibleTypeDesc;
    @SerializedName("ResponsibleName")
    private String responsibleName;
    @SerializedName("ResponsibleEmail")
    private String responsibleEmail;
    @SerializedName("ResponsiblePhone")
    private String responsiblePhone;
    /**
     * The same five-part layout as the first contact, under keys ending in 2.
     */
    @SerializedName("ResponsibleType2")
    private int responsibleType2;
    @SerializedName("ResponsibleTypeDesc2")
    private String responsibleTypeDesc2;
    @SerializedName("ResponsibleName2")
    private String responsibleName2;
    @SerializedName("ResponsibleEmail2")
    private String responsibleEmail2;
    @SerializedName("ResponsiblePhone2")
    private String responsiblePhone2;
    /**
     * The same five-part layout, under keys ending in 3.
     */
    @SerializedName("ResponsibleType3")
    private int responsibleType3;
    @SerializedName("ResponsibleTypeDesc3")
    private String responsibleTypeDesc3;
    @SerializedName("ResponsibleName3")
    private String responsibleName3;
    @SerializedName("ResponsibleEmail3")
    private String responsibleEmail3;
    @SerializedName("ResponsiblePhone3")
    private String responsiblePhone3;
    @SerializedName("Name")
    private String name;
    @SerializedName("Email")
    private String email;
    /**
     * There is no setter for phone, so it only changes through deserialization.
     */
    @SerializedName("Phone")
    private String phone;
    @SerializedName("CPF")
    private String cpf;
    @SerializedName("Zipcode")
    private String zipcode;
    /**
     * The JSON key "UF" fills the field named state, so getState and setState read and write that
     * key.
     */
    @SerializedName("UF")
    private String state;
    @SerializedName("City")
    private String city;
    @SerializedName("District")
    private String district;
    @SerializedName("Address")
    private String address;
    @SerializedName("Number")
    private String number;
    @SerializedName("Complement")
    private String complement;

    public Integer getId() {
        return id;
    }

    public String getHealthInsurance() {
        return healthInsurance;
    }

    public void setHealthInsurance(String healthInsurance) {
        this.healthInsurance = healthInsurance;
    }

    public String getHealthInsuranceRegistration() {
        return healthInsuranceRegistration;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getDiseases() {
        return diseases;
    }

    public void setDiseases(String diseases) {
        this.diseases = diseases;
    }

    public String getSpecialConditions() {
        return specialConditions;
    }

    public void setSpecialConditions(String specialConditions) {
        this.specialConditions = specialConditions;
    }

    public String getMedications() {
        return medications;
    }

    public void setMedications(String medications) {
        this.medications = medications;
    }

    /**
     * @return 0 when not set, else the option chosen plus 1
     */
    public int isAbleToUseApp() {
        // Returns the same field as getIsAbleToUseApp below; both stay in step because neither
        // keeps a separate copy.
        return isAbleToUseApp;
    }

    public int getIsAbleToUseApp() {
        return isAbleToUseApp;
    }

    public void setIsAbleToUseApp(int isAbleToUseApp) {
        // Stores the option as given, so 0 means not set, as described for the getter above.
        this.isAbleToUseApp = isAbleToUseApp;
    }

    public int getResponsibleType() {
        return responsibleType;
    }

    public void setResponsibleType(int responsibleType) {
        this.responsibleType = responsibleType;
    }

    public String getResponsibleTypeDesc() {
        return responsibleTypeDesc;
    }

    public void setResponsibleTypeDesc(String responsibleTypeDesc) {
        this.responsibleTypeDesc = responsibleTypeDesc;
    }

    public String getResponsibleName() {
        return responsibleName;
    }

    public void setResponsibleName(String responsibleName) {
        this.responsibleName = responsibleName;
    }

    public String getResponsibleEmail() {
        return responsibleEmail;
    }

    public void setResponsibleEmail(String responsibleEmail) {
        this.responsibleEmail = responsibleEmail;
    }

    public String getResponsiblePhone() {
        return responsiblePhone;
    }

    public void setResponsiblePhone(String responsiblePhone) {
        this.responsiblePhone = responsiblePhone;
    }

    public int getResponsibleType2() {
        return responsibleType2;
    }

    public void setResponsibleType2(int responsibleType2) {
        this.responsibleType2 = responsibleType2;
    }

    public String getResponsibleTypeDesc2() {
        return responsibleTypeDesc2;
    }

    public void setResponsibleTypeDesc2(String responsibleTypeDesc2) {
        this.responsibleTypeDesc2 = responsibleTypeDesc2;
    }

    public String getResponsibleName2() {
        return responsibleName2;
    }

    public void setResponsibleName2(String responsibleName2) {
        this.responsibleName2 = responsibleName2;
    }

    public String getResponsibleEmail2() {
        return responsibleEmail2;
    }

    public void setResponsibleEmail2(String responsibleEmail2) {
        this.responsibleEmail2 = responsibleEmail2;
    }

    public String getResponsiblePhone2() {
        return responsiblePhone2;
    }

    public void setResponsiblePhone2(String responsiblePhone2) {
        this.responsiblePhone2 = responsiblePhone2;
    }

    public int getResponsibleType3() {
        return responsibleType3;
    }

    public void setResponsibleType3(int responsibleType3) {
        this.responsibleType3 = responsibleType3;
    }

    public String getResponsibleTypeDesc3() {
        return responsibleTypeDesc3;
    }

    public void setResponsibleTypeDesc3(String responsibleTypeDesc3) {
        this.responsibleTypeDesc3 = responsibleTypeDesc3;
    }

    public String getResponsibleName3() {
        return responsibleName3;
    }

    public void setResponsibleName3(String responsibleName3) {
        this.responsibleName3 = responsibleName3;
    }

    public String getResponsibleEmail3() {
        return responsibleEmail3;
    }

    public void setResponsibleEmail3(String responsibleEmail3) {
        this.responsibleEmail3 = responsibleEmail3;
    }

    public String getResponsiblePhone3() {
        return responsiblePhone3;
    }

    public void setResponsiblePhone3(String responsiblePhone3) {
        this.responsiblePhone3 = responsiblePhone3;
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

    public String getPhone() {
        return phone;
    }

    /**
     * Bound to the key "CPF" and kept as text, so any formatting in the JSON value comes back
     * unchanged.
     */
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * Bound to the key "Zipcode", lower-case c, which differs from WsAddress.zipCode only in the
     * field name, not the value.
     */
    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        // Setting any field to null makes Gson's default serializer leave that key out of the JSON
        // it writes.
        this.complement = complement;
    }
}
