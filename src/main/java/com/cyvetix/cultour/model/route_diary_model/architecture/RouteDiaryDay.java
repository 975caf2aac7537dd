package com.cyvetix.cultour.model.route_diary_model.architecture;

import org.litepal.crud.DataSupport;

import java.util.Comparator;
import java.util.List;

/**
 * One day of a saved route (stored locally): its route, its 1-based place among the days and
 * its play date. An instance also serves as the comparator that puts days in datePosition order.
 */
public class RouteDiaryDay extends DataSupport implements Comparator<RouteDiaryDay> {

    private int id;
    private String routeId;
    private int datePosition;
    private String date;

    /**
     * The stored spots of this route day, in no particular order.
     */
    public List<RouteDiaryDateSpot> getSpots() {
        return DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(), routeId,
                String.valueOf(datePosition)).find(RouteDiaryDateSpot.class);
    }

    @Override
    public int compare(RouteDiaryDay o1, RouteDiaryDay o2) {
        return o1.getDatePosition() < o2.getDatePosition() ? -1
                : (o1.getDatePosition() == o2.getDatePosition() ? 0 : 1);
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
