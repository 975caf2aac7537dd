/*
 * Holds one recorded position of a user in a group trip. Location data has getters and setters,
 * but the user name and image can only be set here. The copy constructor copies each field's value
 * or reference, so a copy and its source share the same LatLng object.
 */
package com.cyvetix.cultour.model.group_footprint;

import com.baidu.mapapi.model.LatLng;

/**
 * A position of the user in a group trip: who, where (position, address, city), the accuracy
 * radius in metres (range) and when.
 */
public class GroupPointInfo {

    private String userName;
    private String userImage;
    /**
     * A Baidu map coordinate object, stored by reference.
     */
    private LatLng latLng;
    private String address;
    private String city;
    /**
     * Defaults to 0 until setRange is called.
     */
    private float range;
    private String time;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Needed explicitly because declaring the copy constructor removes Java's default one.
     */
    public GroupPointInfo() {
    }

    /**
     * A copy of another point.
     */
    public GroupPointInfo(GroupPointInfo other) {
        this.userName = other.userName;
        this.userImage = other.userImage;
        // Copies the reference, so both points share one LatLng and no new coordinate is made.
        this.latLng = other.latLng;
        this.address = other.address;
        this.city = other.city;
        this.range = other.range;
        this.time = other.time;
    }

}
