package br.com.fenlerel.nearbee.data.model;

import android.graphics.Bitmap;

import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A beezer being reported: what the user filled in, with its pictures as bitmaps and, once
 * encoded by OccurrenceBO, as Base64 data URIs.
 */
public class Beezer {

    private final OccurrenceType mOccurrenceType;
    private final LatLng mGpsPosition;
    private final String mDescription;
    private final VisibilityType mVisibilityType;
    private final int mDuration;
    private final List<Bitmap> mBitmapList;
    private List<String> mBitmapBase64List;
    private final Long mGroupId;
    private final boolean mAnonymous;
    private final boolean mDistrictNews;
    private final String mDistrictNewsTitle;

    /**
     * @param occurrenceType    beezer type
     * @param gpsPosition       where it happens
     * @param description       description
     * @param visibilityType    who sees it
     * @param duration          duration in minutes
     * @param bitmapList        pictures
     * @param groupId           group it is sent to, null for none
     * @param anonymous         reported for another person
     * @param districtNews      district news
     * @param districtNewsTitle district news title
     */
    public Beezer(OccurrenceType occurrenceType, LatLng gpsPosition, String description,
                  VisibilityType visibilityType, int duration, List<Bitmap> bitmapList, Long groupId,
                  boolean anonymous, boolean districtNews, String districtNewsTitle) {
        mOccurrenceType = occurrenceType;
        mGpsPosition = gpsPosition;
        mDescription = description;
        mVisibilityType = visibilityType;
        mDuration = duration;
        mBitmapList = bitmapList;
        mGroupId = groupId;
        mAnonymous = anonymous;
        mDistrictNews = districtNews;
        mDistrictNewsTitle = districtNewsTitle;
    }

    public OccurrenceType getOccurrenceType() {
        return mOccurrenceType;
    }

    public LatLng getGpsPosition() {
        return mGpsPosition;
    }

    public String getDescription() {
        return mDescription;
    }

    public VisibilityType getVisibilityType() {
        return mVisibilityType;
    }

    public int getDuration() {
        return mDuration;
    }

    public List<Bitmap> getBitmapList() {
        return mBitmapList;
    }

    public List<String> getBitmapBase64List() {
        return mBitmapBase64List;
    }

    public void setBitmapBase64List(List<String> bitmapBase64List) {
        mBitmapBase64List = bitmapBase64List;
    }

    public Long getGroupId() {
        return mGroupId;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    public boolean isDistrictNews() {
        return mDistrictNews;
    }

    public String getDistrictNewsTitle() {
        return mDistrictNewsTitle;
    }
}
