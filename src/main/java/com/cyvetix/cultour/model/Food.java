package com.cyvetix.cultour.model;

/**
 * A restaurant near a place: from the backend list or, when isBaidu, from a map search;
 * score is the 0-10 score as text, rankid and price as the list gives them.
 */
public class Food extends Place {

    private String ID;
    private boolean isBaidu;
    private String commentNum;
    private String score;
    private String price;
    private String rankid;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean getIsBaidu() {
        return isBaidu;
    }

    public void setIsBaidu(boolean isBaidu) {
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

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRankid(String rankid) {
        this.rankid = rankid;
    }

}
