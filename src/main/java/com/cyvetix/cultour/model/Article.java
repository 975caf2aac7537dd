/*
 * A plain holder of a diary's display fields, all kept as strings and filled through setters.
 * Being Serializable, it can be put whole into an intent or bundle.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;

/**
 * A travel diary as the search and list screens show it (built by hand from the lists they read);
 * attrId/attrName serve the theme list kept in DataTransfer. classic holds ISCLASSICAL ("0" = reader diary).
 */
public class Article implements Serializable {

    private String id;
    private String travelDiaryName;
    private String authorName;
    private String authorHeaderImage;
    private String imageUrl;
    /**
     * Stored exactly as given; nothing here parses or checks the date format.
     */
    private String createTime;
    /**
     * Kept as text, so code that needs a number must parse it.
     */
    private String readNum;
    private String description;
    /**
     * Raw server value; nothing here converts it to a boolean.
     */
    private String classic;
    private String attrId;
    private String attrName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTravelDiaryName() {
        return travelDiaryName;
    }

    public void setTravelDiaryName(String travelDiaryName) {
        this.travelDiaryName = travelDiaryName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorHeaderImage() {
        return authorHeaderImage;
    }

    public void setAuthorHeaderImage(String authorHeaderImage) {
        this.authorHeaderImage = authorHeaderImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored string as is; compare it with "0" rather than testing it as a flag.
     */
    public String isClassic() {
        return classic;
    }

    public void setClassic(String classic) {
        this.classic = classic;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

}
