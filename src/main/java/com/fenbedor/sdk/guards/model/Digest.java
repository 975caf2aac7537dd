/*
 * Serializable record summarizing an event upload: ids, the user's phone and name, upload time, an
 * end flag, location strings and an evidence type. Each persisted field carries @JsonKey naming
 * its JSON key. The bitmap list has no key and is transient, so Java serialization skips it and a
 * deserialized Digest holds null there. Two constructors fill the same fields and differ only in
 * whether evidenceType is set.
 */
package com.fenbedor.sdk.guards.model;

import android.graphics.Bitmap;

import com.fenbedor.sdk.guards.util.JsonKey;

import java.io.Serializable;
import java.util.List;

/**
 * 摘要实体类
 */
public class Digest implements Serializable {


    /**
     * A fixed serialVersionUID keeps earlier serialized streams readable after compatible field
     * changes. Changing it makes reading old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3364863758695343675L;
    /**
     * Holds decoded Bitmap objects in memory only. The getter and setter hand the same list
     * reference back and forth without copying it.
     */
    private transient List<Bitmap> mPicPath;

    @JsonKey(name = "digestId")
    private Integer digestId; //摘要编号

    @JsonKey(name = "eventId")
    private String eventId; //事件编号

    @JsonKey(name = "userName")
    private String userName; //用户手机号

    @JsonKey(name = "nickName")
    private String nickName; //用户姓名

    @JsonKey(name = "time")
    private String time; //上传摘要时间

    /**
     * Boxed Integer rather than int, so an absent value stays null instead of reading as 0.
     */
    @JsonKey(name = "isEnd")
    private Integer isEnd; //是否结束事件

    @JsonKey(name ="longitude")
    private String longitude; //用户手机当前经度

    @JsonKey(name ="latitude")
    private String latitude; //用户手机当前纬度

    @JsonKey(name ="address")
    private String address; //用户手机当前地址


    public Digest(){}

    /**
     * Leaves evidenceType at the int default 0, the same value as Config.EVENT_TYPE_PIC.
     */
    public Digest(Integer digestId, String eventId, String userName, String nickName, String time, Integer isEnd, String longitude, String latitude, String address) {
        this.digestId = digestId;
        this.eventId = eventId;
        this.userName = userName;
        this.nickName = nickName;
        this.time = time;
        this.isEnd = isEnd;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
    }

    public int getEvidenceType() {
        return evidenceType;
    }

    public void setEvidenceType(int evidenceType) {
        this.evidenceType = evidenceType;
    }

    /**
     * Primitive int, so a Digest built by the no-arg constructor, or from JSON lacking this key,
     * reports 0.
     */
    @JsonKey(name ="evidenceType")
    private int evidenceType;

    /**
     * Same as the nine-argument constructor, with evidenceType supplied explicitly.
     */
    public Digest(Integer digestId, String eventId, String userName, String nickName, String time, Integer isEnd, String longitude, String latitude, String address, int evidenceType) {
        this.digestId = digestId;
        this.eventId = eventId;
        this.userName = userName;
        this.nickName = nickName;
        this.time = time;
        this.isEnd = isEnd;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.evidenceType = evidenceType;
    }

    public List<Bitmap> getmPicPath() {
        return mPicPath;
    }

    public void setmPicPath(List<Bitmap> picPath) {
        this.mPicPath = picPath;
    }

    public Integer getDigestId() {
        return digestId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDigestId(Integer digestId) {
        this.digestId = digestId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Static accessor for the serialization id. It does not read any instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Integer getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(Integer isEnd) {
        this.isEnd = isEnd;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // mPicPath is left out, so logging a Digest never prints the bitmap list.
        return "Digest{" +
                "digestId=" + digestId +
                ", eventId='" + eventId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", time='" + time + '\'' +
                ", isEnd=" + isEnd +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", address='" + address + '\'' +
                ", evidenceType=" + evidenceType +
                '}';
    }
}
