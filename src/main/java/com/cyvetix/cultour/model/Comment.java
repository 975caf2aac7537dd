package com.cyvetix.cultour.model;

import java.io.Serializable;

/**
 * A user comment (hand-parsed from the Comment lists): author, avatar, text, time and score
 * (a 0-10 number as text, "" when none). The comment lists of "my comments" also carry the commented
 * object, its scene text and image and its type tag (strategy, hotel, food, shop).
 */
public class Comment implements Serializable {

    private String id;
    private String author;
    private String imageUrl;
    private String content;
    private String time;
    private String score;
    private String commentObject;
    private String scenceDes;
    private String scenceImg;
    private String typeTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentObject() {
        return commentObject;
    }

    public String getScenceDes() {
        return scenceDes;
    }

    public String getScenceImg() {
        return scenceImg;
    }

    public String getTypeTag() {
        return typeTag;
    }

    /**
     * Sets the author's avatar URL read by getImageUrl.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
