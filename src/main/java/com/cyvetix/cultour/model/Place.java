package com.cyvetix.cultour.model;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/**
 * What a hotel, restaurant, shop or facility near a place has in common: name, address, picture,
 * distance as text, position and the distance from the scenic spot it was searched around.
 */
public class Place implements Serializable {

    private String name;
    private String address;
    private String image;
    private String distance;
    private LatLng la;
    private float offScenicSpotDistance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public LatLng getLa() {
        return la;
    }

    public void setLa(LatLng la) {
        this.la = la;
    }

    public void setOffScenicSpotDistance(float offScenicSpotDistance) {
        this.offScenicSpotDistance = offScenicSpotDistance;
    }
}
