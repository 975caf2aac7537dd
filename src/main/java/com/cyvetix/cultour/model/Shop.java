package com.cyvetix.cultour.model;

/**
 * A shop near a place: from the backend list or, when isBaidu, from a map search.
 */
public class Shop extends Place {

    private String id;
    private boolean isBaidu;
    private String commentNum;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

}
