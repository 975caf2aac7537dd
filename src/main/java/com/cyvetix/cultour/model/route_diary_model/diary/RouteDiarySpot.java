package com.cyvetix.cultour.model.route_diary_model.diary;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * A spot of the route diary (stored locally) under a RouteDiaryHeader: the day and the place in
 * the day, with the spot's id, name and WKT location. Its notes are the RouteDiaryNoteContent
 * rows of the same route, day and spot.
 */
public class RouteDiarySpot extends DataSupport {

    private int id;
    private String routeId;
    private int datePosition;
    private int positionInDate;
    private String scenicSpotId;
    private String scenicSpotName;
    private String scenicSpotLocation;

    /**
     * Loads the notes written at this spot on this day; each call queries again.
     */
    public List<RouteDiaryNoteContent> getContents() {
        return DataSupport.where("routeId = ? and datePosition = ? and scenicSpotId = ?".toLowerCase(), routeId,
                String.valueOf(datePosition), scenicSpotId).find(RouteDiaryNoteContent.class);
    }

    public int getId() {
        return id;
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

    public int getPositionInDate() {
        return positionInDate;
    }

    public void setPositionInDate(int positionInDate) {
        this.positionInDate = positionInDate;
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
}
