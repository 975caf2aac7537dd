/*
 * A Serializable route entry, so a whole route can travel as one object. All fields are Strings,
 * the day count and the read count included, so the caller parses any number it needs.
 * description, commentNum, zanNum and isShow have setters but no getters here. The route is
 * identified by routeId and its author by userid.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;

/**
 * A route in the route lists: id, name and alias, author id and avatar, cover, days, time,
 * counts and its check and show flags.
 */
public class TravelPlanList implements Serializable {

    /**
     * The key a caller uses to ask for this route's details.
     */
    private String routeId;
    private String travelPlanName;
    private String aliasname;
    /**
     * The author's id; aliasname and userHeadImage are the name and avatar shown for that author.
     */
    private String userid;
    private String userHeadImage;
    private String coverPic;
    /**
     * The day count as text; parse it before any arithmetic, since "10" sorts before "9" as a
     * string.
     */
    private String day;
    private String addTime;
    private String description;
    private String readCount;
    private String commentNum;
    private String zanNum;
    /**
     * isCheck and isShow are text flags whose values are not interpreted in this class.
     */
    private String isCheck;
    private String isShow;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getTravelPlanName() {
        return travelPlanName;
    }

    public void setTravelPlanName(String travelPlanName) {
        this.travelPlanName = travelPlanName;
    }

    public String getAliasname() {
        return aliasname;
    }

    public void setAliasname(String aliasname) {
        this.aliasname = aliasname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Write-only here: no getter for description exists in this class.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    /**
     * Returns the raw string, which may be null if never set; compare it with a constant on the
     * left.
     */
    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

}
