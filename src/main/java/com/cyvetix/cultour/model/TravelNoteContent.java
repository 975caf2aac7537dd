/*
 * Models one entry of a travel note: its text, online and local image paths, location data, time
 * and a progress value. It is stored as a LitePal DataSupport row and can be passed between
 * Android components as a Parcelable. Through type it reports its view type to a
 * DiaryViewTypeFactory, and it can be copied with clone. As an Observer it receives progress
 * updates from an Observable, which must pass a Float. Each entry holds a reference to its
 * TravelNoteTitle, which the title's getContents fills in.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvetix.cultour.adapter2.DiaryViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

import java.util.Observable;
import java.util.Observer;

import org.litepal.crud.DataSupport;

public class TravelNoteContent extends DataSupport implements Parcelable, Visitable<DiaryViewTypeFactory>, Cloneable, Observer {
    /**
     * Row id; it takes part in equality and is written to the parcel.
     */
    private int id;
    private String mNoteImageUrl;
    private String mNoteDes;

    private String allName;
    private String mLocation;
    private String mLocationId;
    private String mLocationPoint;
    private String mTime;
    /**
     * Stored flag used by equals, toString and the parcel; the isImageVisible getter does not read
     * it.
     */
    private boolean isImageVisible = false;
    private boolean isFirstItemUnderHeader = false;
    /**
     * A newly created entry starts with this set to true.
     */
    private boolean isNewAdd = true;
    private String mNoteLocalImgUrl;

    /**
     * Progress value set through update; equals does not compare it.
     */
    private float progress = 0;
    private int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    /**
     * Owning title, written to the parcel after progress; equals does not compare it.
     */
    private TravelNoteTitle title;

    public void setTitle(TravelNoteTitle title) {
        this.title = title;
    }

    public TravelNoteTitle getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String locationId) {
        mLocationId = locationId;
    }

    @Override
    public int type(DiaryViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public String getNoteImageUrl() {
        return mNoteImageUrl;
    }

    public void setNoteImageUrl(String noteImageUrl) {
        mNoteImageUrl = noteImageUrl;

    }

    public String getNoteDes() {
        return mNoteDes;
    }

    public void setNoteDes(String noteDes) {
        mNoteDes = noteDes;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    // Visible whenever a local or an online image is set
    public boolean isImageVisible() {
        // If the local path is null and the online URL is non-empty, this returns true. If both
        // are null or empty, it returns false, whatever the stored flag says.
        return !TextUtils.isEmpty(getNoteLocalImgUrl()) || !TextUtils.isEmpty(getNoteImageUrl());
    }

    public void setImageVisible(boolean imageVisible) {
        isImageVisible = imageVisible;
    }

    public boolean isFirstItemUnderHeader() {
        return isFirstItemUnderHeader;
    }

    public void setFirstItemUnderHeader(boolean firstItemUnderHeader) {
        isFirstItemUnderHeader = firstItemUnderHeader;
    }

    public String getLocationPoint() {
        return mLocationPoint;
    }

    public void setLocationPoint(String locationPoint) {
        mLocationPoint = locationPoint;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    public String getNoteLocalImgUrl() {
        return mNoteLocalImgUrl;
    }

    public void setNoteLocalImgUrl(String noteLocalImgUrl) {
        mNoteLocalImgUrl = noteLocalImgUrl;
    }

    /**
     * Kept next to the Parcel constructor so the class still has a public no-argument constructor.
     */
    public TravelNoteContent() {
    }

    @Override
    public String toString() {
        return "TravelNoteContent{" +
                "mNoteImageUrl='" + mNoteImageUrl + '\'' +
                ", mNoteDes='" + mNoteDes + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mTime='" + mTime + '\'' +
                ", isImageVisible=" + isImageVisible +
                '}';
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    @Override
    public void update(Observable o, Object arg) {
        float pro = (Float) arg;
        setProgress(pro);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof TravelNoteContent) {
            TravelNoteContent tnc = (TravelNoteContent) obj;
            ret = true;
            if (ret && tnc.id == this.id) {
                ret = true;
            } else {
                ret = false;
            }

            if (ret && (tnc.mNoteImageUrl == null ? this.mNoteImageUrl == null : tnc.mNoteImageUrl.equals(this.mNoteImageUrl))) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && (tnc.mNoteDes == null ? this.mNoteDes == null : tnc.mNoteDes.equals(this.mNoteDes))) {
                ret = true;
            } else {
                ret = false;
            }

            if (ret && (tnc.mLocation == null ? this.mLocation == null : tnc.mLocation.equals(this.mLocation))) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && (tnc.mLocationId == null ? this.mLocationId == null : tnc.mLocationId.equals(this.mLocationId))) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && (tnc.mLocationPoint == null ? this.mLocationPoint == null : tnc.mLocationPoint.equals(this.mLocationPoint))) {
                ret = true;
            } else {
                ret = false;
            }

            if (ret && (tnc.mTime == null ? this.mTime == null : tnc.mTime.equals(this.mTime))) {
                ret = true;
            } else {
                ret = false;
            }
            // Compares the stored flag, not the value the getter computes from the image paths.
            if (ret && tnc.isImageVisible == isImageVisible) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && tnc.isFirstItemUnderHeader == isFirstItemUnderHeader) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && tnc.isNewAdd == isNewAdd) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && tnc.position == position) {
                ret = true;
            } else {
                ret = false;
            }
            if (ret && (tnc.mNoteLocalImgUrl == null ? this.mNoteLocalImgUrl == null : tnc.mNoteLocalImgUrl.equals(this.mNoteLocalImgUrl))) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public TravelNoteContent clone() {
        TravelNoteContent content = null;
        try {
            content = (TravelNoteContent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads values in the exact order writeToParcel writes them. The booleans come back from
     * single bytes, and any non-zero byte counts as true.
     */
    protected TravelNoteContent(Parcel in) {
        this.id = in.readInt();
        this.mNoteImageUrl = in.readString();
        this.mNoteDes = in.readString();
        this.mLocation = in.readString();
        this.mLocationId = in.readString();
        this.mLocationPoint = in.readString();
        this.mTime = in.readString();
        this.isImageVisible = in.readByte() != 0;
        this.isFirstItemUnderHeader = in.readByte() != 0;
        this.isNewAdd = in.readByte() != 0;
        this.mNoteLocalImgUrl = in.readString();
        this.progress = in.readFloat();
        // Passes the title class's loader so the nested Parcelable can be found when it is read.
        this.title = in.readParcelable(TravelNoteTitle.class.getClassLoader());
        this.allName = in.readString();
        this.position = in.readInt();
    }

    public static final Creator<TravelNoteContent> CREATOR = new Creator<TravelNoteContent>() {
        @Override
        public TravelNoteContent createFromParcel(Parcel source) {
            return new TravelNoteContent(source);
        }

        @Override
        public TravelNoteContent[] newArray(int size) {
            return new TravelNoteContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.mNoteImageUrl);
        dest.writeString(this.mNoteDes);
        dest.writeString(this.mLocation);
        dest.writeString(this.mLocationId);
        dest.writeString(this.mLocationPoint);
        dest.writeString(this.mTime);
        dest.writeByte(this.isImageVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstItemUnderHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNewAdd ? (byte) 1 : (byte) 0);
        dest.writeString(this.mNoteLocalImgUrl);
        dest.writeFloat(this.progress);
        dest.writeParcelable(this.title, flags);
        dest.writeString(this.allName);
        dest.writeInt(this.position);
    }
}
