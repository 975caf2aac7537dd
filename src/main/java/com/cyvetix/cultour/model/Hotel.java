package com.cyvetix.cultour.model;

/**
 * A hotel: from the backend lists or, when isBaidu is true, from a map search. In a route it also
 * records the day it belongs to (dayName), the spot it is booked near (destId, hotelDestId), the
 * order id and where it came from (hotelSourceState); selected marks the pick in the lists.
 */
public class Hotel extends Place {

    private String id;
    private Boolean isBaidu = false;
    private String commentNum;
    private String score;
    private String destId;
    private String hotelDestId;
    private String dayName;
    private String orderId;
    private int hotelSourceState;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsBaidu() {
        return isBaidu;
    }

    public void setIsBaidu(Boolean isBaidu) {
        this.isBaidu = isBaidu;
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

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getHotelDestId() {
        return hotelDestId;
    }

    public void setHotelDestId(String hotelDestId) {
        this.hotelDestId = hotelDestId;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getHotelSourceState() {
        return hotelSourceState;
    }

    public void setHotelSourceState(int hotelSourceState) {
        this.hotelSourceState = hotelSourceState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
