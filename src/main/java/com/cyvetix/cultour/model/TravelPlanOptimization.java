/*
 * Holds a list of route entries as plain data with no logic. The outer class wraps the list, and
 * each RoutesBean carries a day, route id, route name and a LONLAT value, all stored as text with
 * nothing parsed.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class TravelPlanOptimization {

    /**
     * Stays null until setRoutes is called, and getRoutes returns this same list, so a caller that
     * edits it changes this object.
     */
    private List<RoutesBean> Routes;

    public List<RoutesBean> getRoutes() {
        return Routes;
    }

    public void setRoutes(List<RoutesBean> Routes) {
        this.Routes = Routes;
    }

    public static class RoutesBean {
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
