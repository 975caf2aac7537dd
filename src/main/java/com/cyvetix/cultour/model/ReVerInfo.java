package com.cyvetix.cultour.model;

/**
 * An entry of ver.json: version code (integer text), version name, date, size, and what is new
 * (comma separated).
 */
public class ReVerInfo {

    private String verCode;
    private String verName;
    private String updateDate;
    private String size;
    private String newContent;

    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getSize() {
        return size;
    }

    public String getNewContent() {
        return newContent;
    }

}
