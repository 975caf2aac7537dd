package com.cyvetix.cultour.model.route_diary_model.architecture;

import org.litepal.crud.DataSupport;

import java.util.Comparator;

/**
 * A planned spot of a saved route day (stored locally): the day (datePosition) and its 1-based
 * place in that day, with the spot's id, name and WKT location. An instance also serves as the
 * comparator that puts the spots of a day in positionInDate order.
 */
public class RouteDiaryDateSpot extends DataSupport implements Comparator<RouteDiaryDateSpot> {

    private int id;
    private String routeId;
    private int datePosition;
    private int positionInDate;
    private String scenicSpotId;
    private String scenicSpotName;
    private String scenicSpotLocation;

    @Override
    public int compare(RouteDiaryDateSpot o1, RouteDiaryDateSpot o2) {
        return o1.getPositionInDate() < o2.getPositionInDate() ? -1
                : (o1.getPositionInDate() == o2.getPositionInDate() ? 0 : 1);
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
