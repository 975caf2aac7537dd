/*
 * Pairs a file key string with an image URL string through two getter and setter pairs; both stay
 * null until set.
 */
package com.cyvetix.cultour.model;

public class ImageInfo {
    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private String fileKey;
    private String imgurl;
}
