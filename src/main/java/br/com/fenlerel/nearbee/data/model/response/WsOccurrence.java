/*
 * Holds one occurrence as the web service returns it. Gson fills the annotated fields from JSON
 * keys such as "OccurrenceDate", "Owner" and "Comments", and the rest of the app reads them
 * through getters. The occurrence and expiration times arrive as text. Each is parsed into a Date
 * on the first getter call and then cached in a companion field. Several getters replace a missing
 * JSON value with a default (false, an empty string or an enum value), so callers can skip null
 * checks. WsUser, used for the owner and followers, is itself Serializable.
 */
package br.com.fenlerel.nearbee.data.model.response;

import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WsOccurrence implements Serializable {

    @Expose(serialize = false)
    @SerializedName("CategoryId")
    private Integer categoryId;

    @Expose(serialize = false)
    @SerializedName("Category")
    private String category;

    @Expose(serialize = false)
    @SerializedName("AuthorityAlerted")
    private boolean authorityAlerted;

    @Expose(serialize = false)
    @SerializedName("InOccurrence")
    private boolean inOccurrence;

    @Expose(serialize = false)
    @SerializedName("Finished")
    private boolean finished;

    @Expose(serialize = false)
    @SerializedName("Silented")
    private boolean silented;

    @Expose(serialize = false)
    @SerializedName("Owner")
    private WsUser owner;

    @Expose(serialize = false)
    @SerializedName("OccurrenceDate")
    private String occurrenceDateStr;
    private Date occurrenceDate;

    @Expose(serialize = false)
    @SerializedName("ExpirationDate")
    private String expirationDateStr;
    private Date expirationDate;

    @Expose(serialize = false)
    @SerializedName("ItemId")
    private Integer itemId;

    @Expose(serialize = false)
    @SerializedName("Longitude")
    private Double longitude;

    @Expose(serialize = false)
    @SerializedName("Latitude")
    private Double latitude;

    @Expose(serialize = false)
    @SerializedName("Id")
    private Long id;

    @Expose(serialize = false)
    @SerializedName("Distance")
    private Double distance;

    @Expose(serialize = false)
    @SerializedName("VoiceMessage")
    private String voiceMessage;

    @Expose(serialize = false)
    @SerializedName("Description")
    private String description;

    @Expose(serialize = false)
    @SerializedName("Photos")
    private List<String> photoList;

    @Expose(serialize = false)
    @SerializedName("FollowsActive")
    private List<WsUser> followers;

    @Expose(serialize = false)
    @SerializedName("Reinforcements")
    private Integer reinforcements;

    @Expose(serialize = false)
    @SerializedName("OccurrenceReported")
    private boolean occurrenceReported;

    /**
     * Boxed so that a missing IsAnonymous key leaves null. The isAnonymous() getter turns that
     * null into false.
     */
    @Expose(serialize = false)
    @SerializedName("IsAnonymous")
    private Boolean isAnonymous;

    @Expose(serialize = false)
    @SerializedName("Comments")
    private List<WsComment> comments;

    @Expose(serialize = false)
    @SerializedName("GroupId")
    private Long groupId;

    @Expose(serialize = false)
    @SerializedName("GroupName")
    private String groupName;

    @Expose(serialize = false)
    @SerializedName("GroupPictureUrl")
    private String groupPictureUrl;

    @Expose(serialize = false)
    @SerializedName("GroupCategoryType")
    private Integer groupCategoryType;

    @Expose(serialize = false)
    @SerializedName("VisibilityType")
    private Integer visibilityType;

    @Expose(serialize = false)
    @SerializedName("InGroup")
    private Boolean inGroup;

    /**
     * Local flag with no JSON mapping. It starts false and changes only through setViewed.
     */
    private boolean isViewed;

    @Expose(serialize = false)
    @SerializedName("IsDistrictNews")
    private Boolean isDistrictNews;

    @Expose(serialize = false)
    @SerializedName("NewsTitle")
    private String newsTitle;

    public WsOccurrence() {
    }

    public List<WsUser> getFollowers() {
        return followers;
    }

    public void setFollowers(List<WsUser> followers) {
        this.followers = followers;
    }

    public List<WsComment> getComments() {
        return comments;
    }

    public void setComments(List<WsComment> comments) {
        this.comments = comments;
    }

    /**
     * Returns the cached Date if there is one. Otherwise it parses occurrenceDateStr as day-first
     * "dd-MM-yyyy HH:mm:ss" in UTC and caches the result. A null, empty or unparseable string
     * gives null, and because nothing is cached then, every later call tries the parse again.
     */
    public Date getOccurrenceDate() {
        try {
            if (occurrenceDate != null) {
                return occurrenceDate;
            }

            // SimpleDateFormat is not thread-safe, so a fresh one per call keeps concurrent getter
            // calls apart. It is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (occurrenceDateStr != null && !occurrenceDateStr.isEmpty()) {
                // Reads the text as UTC. For example, a time part of 13:00:00 is 13:00 UTC, which
                // shows as 10:00 in a UTC-3 zone. Without this line the text would be read in the
                // device zone and shift by its offset.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                occurrenceDate = sdf.parse(occurrenceDateStr);
            }
        } catch (ParseException e) {
            // Parse errors are only printed. The method goes on and returns the still-null field
            // instead of throwing.
            e.printStackTrace();
        }
        return occurrenceDate;
    }

    /**
     * Same lazy, cached UTC parse as getOccurrenceDate, applied to expirationDateStr. It returns
     * null when the ExpirationDate text is missing, empty or unparseable.
     */
    public Date getExpirationDate() {
        try {
            if (expirationDate != null) {
                return expirationDate;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            if (expirationDateStr != null && !expirationDateStr.isEmpty()) {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationDate = sdf.parse(expirationDateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expirationDate;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public WsUser getOwner() {
        return owner;
    }

    public void setOwner(WsUser owner) {
        this.owner = owner;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(String voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public Integer getReinforcements() {
        return reinforcements;
    }

    public void setReinforcements(Integer reinforcements) {
        this.reinforcements = reinforcements;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isInOccurrence() {
        return inOccurrence;
    }

    public void setInOccurrence(boolean inOccurrence) {
        this.inOccurrence = inOccurrence;
    }

    public boolean isAuthorityAlerted() {
        return authorityAlerted;
    }

    public void setAuthorityAlerted(boolean authorityAlerted) {
        this.authorityAlerted = authorityAlerted;
    }

    public boolean isSilented() {
        return silented;
    }

    public void setSilented(boolean silented) {
        this.silented = silented;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isOccurrenceReported() {
        return occurrenceReported;
    }

    public void setOccurrenceReported(boolean occurrenceReported) {
        this.occurrenceReported = occurrenceReported;
    }

    /**
     * Although the return type is a boxed Boolean, it is never null, because a null field reads as
     * false.
     */
    public Boolean isAnonymous() {
        if (isAnonymous == null) {
            return false;
        }
        return isAnonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }

    /**
     * Same null-to-false rule for InGroup, so setInGroup(null) reads back as false.
     */
    public Boolean getInGroup() {
        return inGroup != null ? inGroup : false;
    }

    public void setInGroup(Boolean inGroup) {
        this.inGroup = inGroup;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    /**
     * Gives "" instead of null, so callers can use the name without a null check. The field itself
     * may still hold null.
     */
    public String getGroupName() {
        return groupName != null ? groupName : "";
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPictureUrl() {
        return groupPictureUrl;
    }

    public void setGroupPictureUrl(String groupPictureUrl) {
        this.groupPictureUrl = groupPictureUrl;
    }

    /**
     * A missing GroupCategoryType falls back to the int value of GroupCategoryType.GENERAL. The
     * raw field stays null until a setter or JSON fills it.
     */
    public Integer getGroupCategoryType() {
        return groupCategoryType != null ? groupCategoryType : GroupCategoryType.GENERAL.getValue();
    }

    public void setGroupCategoryType(Integer groupCategoryType) {
        this.groupCategoryType = groupCategoryType;
    }

    /**
     * A missing VisibilityType falls back to the int value of VisibilityType.PUBLIC, so
     * setVisibilityType(null) reads back as PUBLIC.
     */
    public Integer getVisibilityType() {
        return visibilityType != null ? visibilityType : VisibilityType.PUBLIC.getValue();
    }

    public void setVisibilityType(Integer visibilityType) {
        this.visibilityType = visibilityType;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }

    /**
     * Unlike isAnonymous, this returns a primitive. A non-null field is unboxed, and a null one
     * gives false.
     */
    public boolean isDistrictNews() {
        return isDistrictNews != null ? isDistrictNews : false;
    }

    public void setDistrictNews(Boolean districtNews) {
        isDistrictNews = districtNews;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
