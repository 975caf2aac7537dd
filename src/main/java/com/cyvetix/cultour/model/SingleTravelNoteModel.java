/*
 * LitePal record for one entry of a travel note. It stores the entry's text, time, place, two
 * image references and an editing flag, plus integer keys linking it to other records. All fields
 * are read and written through plain accessors with no checks.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class SingleTravelNoteModel extends DataSupport {

    /**
     * LitePal maps a field named id to the table's primary key and fills it in when the record is
     * saved.
     */
    private int id;
    private int mTravelDiaryId; //关联外键
    private int mTitleId;       //关联外键
    /**
     * Non-static and of a type LitePal stores, so the flag is saved with the record alongside the
     * content fields.
     */
    private boolean mIsEditing;
    /**
     * mImageUrl and mOnLineImage are independent text fields; setting one leaves the other
     * untouched.
     */
    private String mImageUrl;
    private String mOnLineImage;
    private String mContent;
    private String mTime;
    private String mLocation;
    private String mLocationPoint;

    public String getLocationPoint() {
        return mLocationPoint;
    }

    public void setLocationPoint(String locationPoint) {
        mLocationPoint = locationPoint;
    }

    public String getOnLineImage() {
        return mOnLineImage;
    }

    public void setOnLineImage(String onLineImage) {
        mOnLineImage = onLineImage;
    }

    public int getTravelDiaryId() {
        return mTravelDiaryId;
    }

    public void setTravelDiaryId(int travelDiaryId) {
        mTravelDiaryId = travelDiaryId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }
    public boolean isEditing() {
        return mIsEditing;
    }

    public void setEditing(boolean editing) {
        mIsEditing = editing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }


    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    /**
     * Declared below the methods, but it is still an ordinary field, so LitePal stores it like the
     * ones above.
     */
    private String mSpotId;

    public String getSpotId() {
        return mSpotId;
    }

    public void setSpotId(String spotId) {
        mSpotId = spotId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }
}
