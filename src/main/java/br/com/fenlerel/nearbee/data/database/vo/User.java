/*
 * Holds one USER row in memory: UserDao builds it from a cursor through the all-fields
 * constructor, writes it back through the getters, and sets id after an insert. Every field is a
 * boxed type or a Date, so each one can be null, which maps to SQL NULL in the table. The class is
 * Serializable so a whole User can be handed between screens. This requires every field to be
 * Serializable; the current types all are.
 */
package br.com.fenlerel.nearbee.data.database.vo;

/**
 * The signed-in user, kept in the local database; it also travels between the register
 * screens as a Serializable extra (greenDAO 2.1 entity mapped to table "USER").
 */
public class User implements java.io.Serializable {

    /**
     * Null until the first insert, after which UserDao.updateKeyAfterInsert fills it with the
     * SQLite row id. A null id makes the next insert create a new row instead of replacing one.
     */
    private Long id;
    private String token;
    private Integer grantType;
    private String name;
    private String email;
    private String phone;
    /**
     * Has three states: null (not stored), true or false. UserDao keeps all three by leaving the
     * column NULL for null.
     */
    private Boolean phoneVerified;
    private String password;
    private String facebookId;
    private String country;
    private String city;
    private Integer genderType;
    /**
     * Persisted as milliseconds since the epoch. The Date is held by reference, so a caller that
     * changes it after setting also changes this user.
     */
    private java.util.Date birthday;
    private java.util.Date register;
    private String picture;
    private Integer pictureType;
    private String profession;
    private String invite;
    private Integer relationship;

    public User() {
    }

    /**
     * Parameter order is the column order UserDao.readEntity passes values in. Reordering
     * parameters here without reordering there assigns values to the wrong fields, which the
     * compiler will not catch when the types match.
     */
    public User(Long id, String token, Integer grantType, String name, String email, String phone,
            Boolean phoneVerified, String password, String facebookId, String country, String city,
            Integer genderType, java.util.Date birthday, java.util.Date register, String picture,
            Integer pictureType, String profession, String invite, Integer relationship) {
        this.id = id;
        this.token = token;
        this.grantType = grantType;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.phoneVerified = phoneVerified;
        this.password = password;
        this.facebookId = facebookId;
        this.country = country;
        this.city = city;
        this.genderType = genderType;
        this.birthday = birthday;
        this.register = register;
        this.picture = picture;
        this.pictureType = pictureType;
        this.profession = profession;
        this.invite = invite;
        this.relationship = relationship;
    }

    public Long getId() {
        return id;
    }

    /**
     * Set by UserDao.updateKeyAfterInsert after an insert, and by the in-place readEntity.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getGrantType() {
        return grantType;
    }

    public void setGrantType(Integer grantType) {
        this.grantType = grantType;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getGenderType() {
        return genderType;
    }

    public void setGenderType(Integer genderType) {
        this.genderType = genderType;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public java.util.Date getRegister() {
        return register;
    }

    public void setRegister(java.util.Date register) {
        this.register = register;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Integer getPictureType() {
        return pictureType;
    }

    public void setPictureType(Integer pictureType) {
        this.pictureType = pictureType;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public Integer getRelationship() {
        return relationship;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

}
