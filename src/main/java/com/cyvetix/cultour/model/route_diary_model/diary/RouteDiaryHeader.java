/*
 * Persists one day's header row of a route diary in LitePal and loads the spot entries that match
 * its routeId and datePosition. Both loaders run a new query on each call and store the result in
 * mSpots before returning it.
 */
package com.cyvetix.cultour.model.route_diary_model.diary;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 生成旅行日记的头部标头，例如：西安
 */

public class RouteDiaryHeader extends DataSupport{
    private int id;
    private String routeId;
    private int datePosition;
    /**
     * Holds only the latest query result: it starts empty and each loader replaces it.
     */
    private volatile List<RouteDiarySpot> mSpots = new ArrayList<>();

    public List<RouteDiarySpot> getSpots(String spotId){
        // The whole condition string is lowercased, so routeId becomes routeid. The int day index
        // is passed as a string because the where arguments are strings.
        mSpots = DataSupport.where("routeId = ? and datePosition = ? and scenicSpotId = ?".toLowerCase(), routeId, String.valueOf(datePosition), spotId).find(RouteDiarySpot.class);
        return mSpots;
    }

    public List<RouteDiarySpot> getAllSpots(){
        mSpots = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(), routeId, String.valueOf(datePosition)).find(RouteDiarySpot.class);
        return mSpots;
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

    public int getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(int datePosition) {
        this.datePosition = datePosition;
    }
}
