/*
 * Represents one diary note with its text, photo and upload state, stored as a LitePal row and
 * tied to a route, a scenic spot and a day index. The same object is a list item for the adapter,
 * a comparator that orders notes by their position on the page, and an observer that takes upload
 * progress from the Observable it is registered with. Some getters add display logic: empty text
 * falls back to a default caption, and the image counts as visible when either a local path or a
 * network URL is set.
 */
package com.cyvetix.cultour.model.route_diary_model.diary;

import android.text.TextUtils;

import com.cyvetix.cultour.adapter2.Visitable;

import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import org.litepal.crud.DataSupport;

/**
 *  旅行心情的一个介绍
 */

public class RouteDiaryNoteContent extends DataSupport implements Visitable,Comparator<RouteDiaryNoteContent> ,Observer {
    /**
     * getContent returns this in place of null or empty text, while the stored content field stays
     * empty.
     */
    private static final String DEFAULT_CONTENT = "没有照片描述";
    private int id;//在本地数据库中的id
    private String routeId;
    private String scenicSpotId;
    private String scenicSpotName;
    private String scenicSpotLocation;//该景点的地点
    private String time;//添加该日记的时间
    private String content;//日记编写的内容
    private String imageUrlInNet;//图片的网络URL
    private String imageLocalPath;//图片的本地路径
    private boolean haveUploadImage = false;//标识是否已经上传图片
    private float uploadImageProgress = 0.0f;//图片上传的进度
    private boolean isFirstItem = false;//判断是否是该页面中第一个RouteDiaryNoteContent
    private boolean newAdd = false;//是否是往已经上传的页面上增加item
    private int position;//在该list中的位置
    private int datePosition;//第几天

    public boolean isNewAdd() {
        return newAdd;
    }

    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getScenicSpotId() {
        return scenicSpotId;
    }

    public void setScenicSpotId(String scenicSpotId) {
        this.scenicSpotId = scenicSpotId;
    }
    public String getScenicSpotName() {
        return scenicSpotName;
    }

    public void setScenicSpotName(String scenicSpotName) {
        this.scenicSpotName = scenicSpotName;
    }
    public String getScenicSpotLocation() {
        return scenicSpotLocation;
    }

    public void setScenicSpotLocation(String scenicSpotLocation) {
        this.scenicSpotLocation = scenicSpotLocation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? DEFAULT_CONTENT : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getImageUrlInNet() {
        return imageUrlInNet;
    }

    public void setImageUrlInNet(String imageUrlInNet) {
        this.imageUrlInNet = imageUrlInNet;
    }
    public boolean isHaveUploadImage() {
        return haveUploadImage;
    }

    public void setHaveUploadImage(boolean haveUploadImage) {
        this.haveUploadImage = haveUploadImage;
    }

    public float getUploadImageProgress() {
        return uploadImageProgress;
    }

    public void setUploadImageProgress(float uploadImageProgress) {
        this.uploadImageProgress = uploadImageProgress;
    }

    /**
     * Either source is enough. For example, a note with only imageUrlInNet set and no local path
     * still returns true, and it returns false only when both are null or empty.
     */
    public boolean isImageVisible(){
        return !TextUtils.isEmpty(getImageLocalPath()) || !TextUtils.isEmpty(getImageUrlInNet());
    }

    public int getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(int datePosition) {
        this.datePosition = datePosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public void setFirstItem(boolean firstItem) {
        isFirstItem = firstItem;
    }

    @Override
    public int type(Object typeFactory) {
        // Every note reports view type 0 and ignores the factory argument.
        return 0;
    }

    /**
     * Sorts by position, ascending. Equal positions give 0.
     */
    @Override
    public int compare(RouteDiaryNoteContent o1, RouteDiaryNoteContent o2) {
        // For example, positions 2 and 5 give a negative result, so 2 sorts first. Integer.compare
        // cannot overflow the way subtracting the two positions could.
        return Integer.compare(o1.getPosition(), o2.getPosition());
    }

    @Override
    public void update(Observable observable, Object o) {
        // The notified argument must be a Float: the cast unboxes it, so a null or non-Float
        // argument throws at runtime before the progress is set.
        float progress = (float)o;
        setUploadImageProgress(progress);
    }
}
