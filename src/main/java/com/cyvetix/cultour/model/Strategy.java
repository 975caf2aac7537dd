/*
 * A Serializable holder, so a whole diary can travel as one object. Every field from the backend,
 * including the counts and the flags, is a String; only the two display switches are booleans. The
 * three counts can be set but have no getters here. The check state is written with setCheck and
 * read back through isCheck, which returns the String code, not a boolean.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;

/**
 * A travel diary (strategy) in the lists: title, author and avatar, picture, time, counts, whether
 * it is a classic (isClasscal) and, for the reviewer, its check state ("0" waiting, "1" passed, "-1" not submitted, else rejected), the opinion given and
 * which parts of that to show.
 */
public class Strategy implements Serializable {

    private String id;
    private String name;
    private String author;
    private String authorHead;
    private String image;
    private String time;
    private String description;
    /**
     * commentNum, showNum and zanNum have setters only in this class.
     */
    private String commentNum;
    private String showNum;
    private String zanNum;
    /**
     * Kept as text; the class gives no meaning to its values.
     */
    private String isClasscal;
    /**
     * Holds one of the codes listed on the class; it is read through isCheck, not through a
     * getCheck method.
     */
    private String check;
    private String opinion;
    /**
     * Both switches start false and change only through their setters; nothing here ties them to
     * check.
     */
    private boolean showCheckResult;
    private boolean showFailReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setShowNum(String showNum) {
        this.showNum = showNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getIsClasscal() {
        return isClasscal;
    }

    public void setIsClasscal(String isClasscal) {
        this.isClasscal = isClasscal;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public boolean isShowCheckResult() {
        return showCheckResult;
    }

    public void setShowCheckResult(boolean showCheckResult) {
        this.showCheckResult = showCheckResult;
    }

    public boolean isShowFailReason() {
        return showFailReason;
    }

    public void setShowFailReason(boolean showFailReason) {
        this.showFailReason = showFailReason;
    }

    /**
     * Returns the code string. Compare it as "0".equals(isCheck()), because isCheck().equals("0")
     * throws when check was never set.
     */
    public String isCheck() {
        return check;
    }

}
