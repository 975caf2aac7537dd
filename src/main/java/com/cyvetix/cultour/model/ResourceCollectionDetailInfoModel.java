package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

/**
 * The draft of the resource collection details, kept locally (LitePal) until it is submitted:
 * description, location, situation and feature texts, the cover and the photo paths (comma separated).
 */
public class ResourceCollectionDetailInfoModel extends DataSupport {

    private String description;
    private String location;
    private String situation;
    private String feature;
    private String coverPath;
    private String photoUrlList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPhotoUrlList() {
        return photoUrlList;
    }

    public void setPhotoUrlList(String photoUrlList) {
        this.photoUrlList = photoUrlList;
    }

}
