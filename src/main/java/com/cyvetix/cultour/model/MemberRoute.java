package com.cyvetix.cultour.model;

import java.util.List;

/**
 * One recorded footprint route of getMemberRoute: its points (WKT "POINT (lon lat)"), length,
 * start and end addresses, when it was made (ISO text) and how long it lasted (lastTime).
 */
public class MemberRoute {

    private List<RouteLocationsBean> routeLocations;
    private double distance;
    private String createTime;
    private String startLocationAddress;
    private String endLocationAddress;
    private long lastTime;

    public List<RouteLocationsBean> getRouteLocations() {
        return routeLocations;
    }

    public double getDistance() {
        return distance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStartLocationAddress() {
        return startLocationAddress;
    }

    public String getEndLocationAddress() {
        return endLocationAddress;
    }

    public long getLastTime() {
        return lastTime;
    }


    /**
     * A point of the route as WKT.
     */
    public static class RouteLocationsBean {

        private String geographyText;

        public String getGeographyText() {
            return geographyText;
        }
    }
}
