/*
 * Holds one group as returned by the server: ids, location, name and description, integer category
 * and visibility codes, a photo URL and a member count. It also carries the owner as a nested
 * WsUser and a list of WsGroupMember entries. Every JSON-backed field is marked serialize = false,
 * so Gson reads it but an @Expose-filtering Gson never writes it. The Date key is kept as text and
 * converted on demand by getCreationDate, which caches the result in creationDate.
 */
package br.com.fenlerel.nearbee.data.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WsGroup implements Serializable {
    @Expose(serialize = false)
    @SerializedName("Id")
    private Long groupId;
    /**
     * The field and its accessors keep the spelling ownewId; the JSON key it maps to is OwnerId.
     */
    @Expose(serialize = false)
    @SerializedName("OwnerId")
    private Long ownewId;
    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;
    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;
    @Expose(serialize = false)
    @SerializedName("Name")
    private String name;
    @Expose(serialize = false)
    @SerializedName("Description")
    private String description;
    @Expose(serialize = false)
    @SerializedName("CategoryType")
    private Integer categoryType;
    @Expose(serialize = false)
    @SerializedName("VisibilityType")
    private Integer visibilityType;
    /**
     * Mapped as Integer, so Gson must find a numeric value here. A numeric string such as "0123"
     * is read as 123, dropping the leading zero, and non-numeric text makes Gson throw while
     * parsing the whole group.
     */
    @Expose(serialize = false)
    @SerializedName("Password")
    private Integer password;
    /**
     * Gson only stores the raw text under key Date here; getCreationDate does the conversion to a
     * Date.
     */
    @Expose(serialize = false)
    @SerializedName("Date")
    private String creationDateStr;
    private Date creationDate;
    @Expose(serialize = false)
    @SerializedName("Photo")
    private String pictureUrl;
    /**
     * Member count as sent by the server. Nothing here ties it to the size of membersList, which
     * may be null when MembersList is absent.
     */
    @Expose(serialize = false)
    @SerializedName("Members")
    private Integer members;
    @Expose(serialize = false)
    @SerializedName("Owner")
    private WsUser owner;
    @Expose(serialize = false)
    @SerializedName("MembersList")
    private List<WsGroupMember> membersList;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getOwnewId() {
        return ownewId;
    }

    public void setOwnewId(Long ownewId) {
        this.ownewId = ownewId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getVisibilityType() {
        return visibilityType;
    }

    public void setVisibilityType(Integer visibilityType) {
        this.visibilityType = visibilityType;
    }

    public Integer getPassword() {
        return password;
    }

    public void setPassword(Integer password) {
        this.password = password;
    }

    /**
     * Same lazy parse as the other date getters: pattern dd-MM-yyyy HH:mm:ss in UTC, and null for
     * missing, empty or unparseable text. The first successful result is reused until
     * setCreationDate replaces it.
     */
    public Date getCreationDate() {
        try {
            if (creationDate != null) {
                return creationDate;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
                if (creationDateStr != null && !creationDateStr.isEmpty()) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    creationDate = sdf.parse(creationDateStr);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getMembers() {
        return members;
    }

    public void setMembers(Integer members) {
        this.members = members;
    }

    public WsUser getOwner() {
        return owner;
    }

    public void setOwner(WsUser owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this group. Returns null
     * if the JSON had no MembersList.
     */
    public List<WsGroupMember> getMembersList() {
        return membersList;
    }

    public void setMembersList(List<WsGroupMember> membersList) {
        this.membersList = membersList;
    }
}
