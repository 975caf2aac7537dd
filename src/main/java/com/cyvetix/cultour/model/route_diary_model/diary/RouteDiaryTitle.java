/*
 * Stores the title and network cover image of a route's diary as a LitePal row, and loads that
 * route's header rows either for a single day or for all days. Each loader queries by this
 * object's routeId, replaces the cached header list and returns the fresh result.
 */
package com.cyvetix.cultour.model.route_diary_model.diary;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 旅行日记的标题
 */

public class RouteDiaryTitle extends DataSupport{
    private int id;
    private String routeId;
    private String coverImageInNet;
    private String title;
    /**
     * Holds whichever list was set or loaded last. setHeaders replaces it, and each loader
     * overwrites it without reading the previous value.
     */
    private volatile List<RouteDiaryHeader> mHeaders = new ArrayList<>();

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageInNet() {
        return coverImageInNet;
    }

    public void setCoverImageInNet(String coverImageInNet) {
        this.coverImageInNet = coverImageInNet;
    }

    public List<RouteDiaryHeader> getHeaders(int datePosition){
        mHeaders = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(), routeId, String.valueOf(datePosition)).find(RouteDiaryHeader.class);
        return mHeaders;
    }

    public List<RouteDiaryHeader> getAllHeader(){
        mHeaders = DataSupport.where("routeId = ?".toLowerCase(), routeId).find(RouteDiaryHeader.class);
        return mHeaders;
    }

    public void setHeaders(List<RouteDiaryHeader> headers) {
        this.mHeaders = headers;
    }
}
