/*
 * Extends LitePal's DataSupport, so each instance maps to a row of a local table whose columns
 * follow the field names, and it is saved and loaded through DataSupport's methods. id has only a
 * getter and spotId only a setter. Every other field has a getter and a setter with no checks.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

/**
 * A draft of a scenic spot suggestion (LitePal): the spot, a changed name, kind, position
 * (WKT), address, description texts and photo names (comma separated).
 */
public class ScenicSpotSuggestion extends DataSupport {

    /**
     * An int with no setter, so it reads 0 until LitePal fills it with the row key on save.
     */
    private int id;
    private String spotId;
    private String spotName;
    private String changeName;
    private String kindType;
    /**
     * Kept as WKT text in a string column rather than as a LatLng; parse it to get coordinates.
     */
    private String latlng;
    private String address;
    private String description;
    private String desc1;
    private String desc2;
    private String desc3;
    /**
     * Photo names joined by commas into one column; split on commas to read them, so each name
     * must not contain a comma.
     */
    private String pics;

    public int getId() {
        return id;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public String getChangeName() {
        return changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public String getKindType() {
        return kindType;
    }

    public void setKindType(String kindType) {
        this.kindType = kindType;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public void setDesc3(String desc3) {
        this.desc3 = desc3;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

}
