/*
 * Carries one diary note between Android components as a Parcelable. writeToParcel flattens the
 * five fields, and the protected Parcel constructor, reached through CREATOR, reads them back.
 * Both sides must keep the same order (int, three strings, int), because a Parcel stores only
 * values and no field names. The no-argument constructor and the setters let callers build an
 * instance before sending it.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A diary note offered for re-assignment: its place in the list, text, local image and image URL,
 * and its select status.
 */
public class SelectDiaryContent implements Parcelable {

    private int position;
    private String content;
    private String imagePath;
    private String imageUrl;
    private int selectStatus;

    public SelectDiaryContent() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; nothing else reads this value here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored; every field is written on each call.
        dest.writeInt(position);
        dest.writeString(content);
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        dest.writeInt(selectStatus);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Swapping two reads of the same
     * type still compiles but mixes the values: reading imagePath before content would put the
     * path in the text field.
     */
    protected SelectDiaryContent(Parcel in) {
        position = in.readInt();
        content = in.readString();
        imagePath = in.readString();
        imageUrl = in.readString();
        selectStatus = in.readInt();
    }

    /**
     * Parcel looks this field up by name when it rebuilds objects, so it has to stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<SelectDiaryContent> CREATOR = new Creator<SelectDiaryContent>() {
        @Override
        public SelectDiaryContent createFromParcel(Parcel source) {
            return new SelectDiaryContent(source);
        }

        @Override
        public SelectDiaryContent[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null; Parcel fills the
            // slots itself.
            return new SelectDiaryContent[size];
        }
    };
}
