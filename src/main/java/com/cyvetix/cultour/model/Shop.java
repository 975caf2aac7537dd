package com.cyvetix.cultour.model;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/**
 * A shop near a place: from the backend list or, when isBaidu, from a map search.
 */
public class Shop implements Serializable {

    private String id;
    private String name;
    private String address;
    private String image;
    private String distance;
    private LatLng la;
    private boolean isBaidu;
    private float offScenicSpotDistance;
    private String commentNum;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public boolean getIsBaidu() {
        return isBaidu;
    }

    public void setIsBaidu(boolean isBaidu) {
        this.isBaidu = isBaidu;
    }

    public void setOffScenicSpotDistance(float offScenicSpotDistance) {
        this.offScenicSpotDistance = offScenicSpotDistance;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
