/*
 * Stores the core fields of one scenic spot as a LitePal-managed record: extending DataSupport
 * lets LitePal map each private field to a column and gives instances its save, update and delete
 * operations. Every value, including points, score and comment count, is held as a String, so any
 * parsing into coordinates or numbers happens wherever the record is read. The getters and setters
 * only copy values in and out, and nothing is validated or defaulted.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class Destination2 extends DataSupport {

    private String ScenicSpotId;//id
    private String ScenicSpotName;//景点名字
    private String KindType;//分类
    private String ImageName; //图片名字
    private String Content; //介绍
    private String AllName;//全名
    private String ProvinceId; //省份id
    private String Screen360;//360场景
    private String Url;//url
    private String Points;//经纬度信息
    /**
     * The field name matches its accessors, getCommemtScore and setCommemtScore. Because LitePal
     * derives the column from the field name, renaming the field changes which column the value is
     * stored in.
     */
    private String CommemtScore;//评分
    private String CommentNum;//评论数量

    public String getScenicSpotId() {
        return ScenicSpotId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        ScenicSpotId = scenicSpotId;
    }

    public String getScenicSpotName() {
        return ScenicSpotName;
    }

    public void setScenicSpotName(String scenicSpotName) {
        ScenicSpotName = scenicSpotName;
    }


    public String getKindType() {
        return KindType;
    }

    public void setKindType(String kindType) {
        KindType = kindType;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAllName() {
        return AllName;
    }

    public void setAllName(String allName) {
        AllName = allName;
    }


    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getScreen360() {
        return Screen360;
    }

    public void setScreen360(String screen360) {
        Screen360 = screen360;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }


    public String getCommemtScore() {
        return CommemtScore;
    }

    public void setCommemtScore(String commemtScore) {
        CommemtScore = commemtScore;
    }

    public String getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(String commentNum) {
        CommentNum = commentNum;
    }
}
