/*
 * Holds two parallel sets of text fields, one unprefixed and one prefixed with m, each with a
 * number, start and end station, code and time. It also holds a destiid and an int type. Nothing
 * links or checks the two sets; each setter only stores its argument, and every String starts as
 * null.
 */
package com.cyvetix.cultour.model;

public class RouteTraffic {

    private String startStation;
    private String startCode;
    /**
     * startTime and endTime are text that this class never parses or compares, so an end that
     * precedes its start is stored as given.
     */
    private String startTime;
    private String endStation;
    private String endCode;
    private String endTime;

    private String destiid;

    private String no;
    /**
     * type is a primitive int, so it reads 0 until setType runs, and an unset object cannot be
     * told apart from one explicitly set to 0.
     */
    private int type;

    private String mNo;
    private String mStartStation;
    private String mStartCode;
    private String mStartTime;
    private String mEndStation;
    private String mEndCode;
    private String mEndTime;


    /**
     * This explicit no-argument constructor leaves every field at its default. It must stay if
     * another constructor is added, or calls to new RouteTraffic() stop compiling.
     */
    public RouteTraffic() {

    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String startStation) {
        this.startStation = startStation;
    }

    public String getStartCode() {
        return startCode;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndStation() {
        return endStation;
    }

    public void setEndStation(String endStation) {
        this.endStation = endStation;
    }

    public String getEndCode() {
        return endCode;
    }

    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDestiid() {
        return destiid;
    }

    public void setDestiid(String destiid) {
        this.destiid = destiid;
    }

    /**
     * Accessors for the m-prefixed fields capitalise the M, as in getMNo and setMNo, so the
     * accessor names do not match the field names letter for letter.
     */
    public String getMNo() {
        return mNo;
    }

    public void setMNo(String mNo) {
        this.mNo = mNo;
    }

    public String getMStartStation() {
        return mStartStation;
    }

    public void setMStartStation(String mStartStation) {
        this.mStartStation = mStartStation;
    }

    public String getMStartCode() {
        return mStartCode;
    }

    public void setMStartCode(String mStartCode) {
        this.mStartCode = mStartCode;
    }

    public String getMStartTime() {
        return mStartTime;
    }

    public void setMStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getMEndStation() {
        return mEndStation;
    }

    public void setMEndStation(String mEndStation) {
        this.mEndStation = mEndStation;
    }

    public String getMEndCode() {
        return mEndCode;
    }

    public void setMEndCode(String mEndCode) {
        this.mEndCode = mEndCode;
    }

    public String getMEndTime() {
        return mEndTime;
    }

    public void setMEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

}
