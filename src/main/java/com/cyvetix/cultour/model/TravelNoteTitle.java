/*
 * Models a travel note title that owns a list of TravelNoteContent entries; it is stored as a
 * LitePal row and passed between components as a Parcelable. Each call to getContents reloads the
 * list from the database by matching travelnotetitle_id against this title's id, so the id must
 * already be the saved row id for the right entries to come back. clone deep-copies the list held
 * in memory, and equals compares that in-memory list entry by entry; neither one queries the
 * database.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 游记标题类
 */

public class TravelNoteTitle extends DataSupport implements Parcelable, Cloneable {
    private int id;
    /**
     * Defaults to the creation time, in milliseconds since the epoch.
     */
    private long date = new Date().getTime();
    private String scenicId;
    private String diaryName;
    private String diaryCoverOnline;
    private String allName;
    /**
     * Volatile, so a newly assigned list is visible to other threads; the list object itself gets
     * no extra protection from this.
     */
    private volatile List<TravelNoteContent> contents = new ArrayList<>();

    public TravelNoteTitle() {
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setContents(List<TravelNoteContent> contents) {
        // Replaces the in-memory list; the next getContents call overwrites it with the database
        // result.
        this.contents = contents;
    }

    // Reloads the contents from the database and links each one back to this title
    public List<TravelNoteContent> getContents() {
        // Queries by the title's id. A title whose id is still 0 searches for rows linked to 0.
        contents = DataSupport.where("travelnotetitle_id = ?", String.valueOf(id)).find(TravelNoteContent.class);
        for (TravelNoteContent content:
             contents) {
            // Back-reference, so each entry knows which title it belongs to.
            content.setTitle(this);
        }
        return contents;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScenicId() {
        return scenicId;
    }

    public void setScenicId(String scenicId) {
        this.scenicId = scenicId;
    }

    public String getDiaryName() {
        return diaryName;
    }

    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }

    public String getDiaryCoverOnline() {
        return diaryCoverOnline;
    }

    public void setDiaryCoverOnline(String diaryCoverOnline) {
        this.diaryCoverOnline = diaryCoverOnline;
    }

    @Override
    public TravelNoteTitle clone() {
        TravelNoteTitle title = null;
        try {
            title = (TravelNoteTitle) super.clone();
            title.contents = new ArrayList<>();
            for (TravelNoteContent content:
                 this.contents) {
                title.contents.add(content.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            title = null;
        }
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof TravelNoteTitle) {
            TravelNoteTitle tnt = (TravelNoteTitle) obj;
            if (tnt.contents.size() == this.contents.size()) {
                ret = true;
                if (ret && tnt.id == this.id) {
                    ret = true;
                } else {
                    ret = false;
                }
                if (ret && (tnt.scenicId == null?this.scenicId == null:tnt.scenicId.equals(this.scenicId))) {
                    ret = true;
                } else {
                    ret = false;
                }
                if (ret && (tnt.diaryName == null?this.diaryName == null:tnt.diaryName.equals(this.diaryName))) {
                    ret = true;
                } else {
                    ret = false;
                }
                if (ret && (tnt.diaryCoverOnline == null?this.diaryCoverOnline == null:tnt.diaryCoverOnline.equals(this.diaryCoverOnline))) {
                    ret = true;
                } else {
                    ret = false;
                }
                if (ret && tnt.date == this.date) {
                    ret = true;
                } else {
                    ret = false;
                }
                for (int i = 0; i < tnt.contents.size(); i++) {
                    if (ret && (tnt.contents.get(i) == null?this.contents.get(i) == null:tnt.contents.get(i).equals(this.contents.get(i)))) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Reads values in writeToParcel's order; the contents are rebuilt with
     * TravelNoteContent.CREATOR.
     */
    protected TravelNoteTitle(Parcel in) {
        this.id = in.readInt();
        this.scenicId = in.readString();
        this.diaryName = in.readString();
        this.diaryCoverOnline = in.readString();
        this.allName = in.readString();
        this.date = in.readLong();
        this.contents = in.createTypedArrayList(TravelNoteContent.CREATOR);
    }

    public static final Creator<TravelNoteTitle> CREATOR = new Creator<TravelNoteTitle>() {
        @Override
        public TravelNoteTitle createFromParcel(Parcel source) {
            return new TravelNoteTitle(source);
        }

        @Override
        public TravelNoteTitle[] newArray(int size) {
            return new TravelNoteTitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.scenicId);
        dest.writeString(this.diaryName);
        dest.writeString(this.diaryCoverOnline);
        dest.writeString(this.allName);
        dest.writeLong(this.date);
        dest.writeTypedList(this.contents);
    }
}
