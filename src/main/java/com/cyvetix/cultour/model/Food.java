package com.cyvetix.cultour.model;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/**
 * A restaurant near a place: from the backend list or, when isBaidu, from a map search;
 * score is the 0-10 score as text, rankid and price as the list gives them.
 */
public class Food implements Serializable {

    private String ID;
    private String name;
    private String address;
    private String image;
    private String distance;
    private LatLng la;
    private boolean isBaidu;
    private float offScenicSpotDistance;
    private String commentNum;
    private String score;
    private String price;
    private String rankid;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRankid(String rankid) {
        this.rankid = rankid;
    }

}
