/*
 * A LitePal model: extending DataSupport makes each private field a column of its table, so
 * renaming or retyping a field changes the stored schema.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

/**
 * A diary kept in the local search history (LitePal table); the same fields as Article, with the
 * diary id in diaryId.
 */
public class Article2 extends DataSupport {

    /**
     * Kept apart from the id column LitePal adds to every model, so the server's diary id is
     * stored as ordinary data.
     */
    private String diaryId;
    private String travelDiaryName;
    private String authorName;
    private String authorHeaderImage;
    private String imageUrl;
    private String createTime;
    private String readNum;
    /**
     * Stored as the raw string, the same as the classic field of Article.
     */
    private String isClassic;

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getTravelDiaryName() {
        return travelDiaryName;
    }

    public void setTravelDiaryName(String travelDiaryName) {
        this.travelDiaryName = travelDiaryName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorHeaderImage() {
        return authorHeaderImage;
    }

    public void setAuthorHeaderImage(String authorHeaderImage) {
        this.authorHeaderImage = authorHeaderImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getIsClassic() {
        return isClassic;
    }

    public void setIsClassic(String isClassic) {
        this.isClassic = isClassic;
    }

}
