/*
 * Groups one day's data (a hotel, a list of ScenicSpot2 spots and a note) behind plain accessors,
 * with every field starting null and each setter storing the given reference as is.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;

import java.util.List;

public class DayModel {

    private Hotel mHotel;
    private List<ScenicSpot2> mScenicSpotList;
    private String mNote;

    public Hotel getHotel() {
        return mHotel;
    }

    public void setHotel(Hotel hotel) {
        mHotel = hotel;
    }

    public List<ScenicSpot2> getScenicSpotList() {
        return mScenicSpotList;
    }

    public void setScenicSpotList(List<ScenicSpot2> scenicSpotList) {
        mScenicSpotList = scenicSpotList;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}
