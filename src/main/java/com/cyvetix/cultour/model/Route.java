/*
 * Holds recommended self-guided routes for a scenic area as a list of RoutesBean entries. Each
 * entry gives a day, a route ID, a route name and coordinates as strings. The class only stores
 * values, and the list is null until setRoutes is called.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 实体类，用于保存景区自助游路线推荐信息
 */
public class Route {

    private List<RoutesBean> Routes;

    public List<RoutesBean> getRoutes() {
        return Routes;
    }

    public void setRoutes(List<RoutesBean> Routes) {
        this.Routes = Routes;
    }

    public static class RoutesBean {
        /**
         * Day is a String, so sorting routes by day needs numeric parsing. A plain string
         * comparison would put "10" before "2".
         */
        private String Day;
        private String RouteId;
        private String RouteName;
        private String LONLAT;

        public String getDay() {
            return Day;
        }

        public void setDay(String Day) {
            this.Day = Day;
        }

        public String getRouteId() {
            return RouteId;
        }

        public void setRouteId(String RouteId) {
            this.RouteId = RouteId;
        }

        public String getRouteName() {
            return RouteName;
        }

        public void setRouteName(String RouteName) {
            this.RouteName = RouteName;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }
    }
}
