/*
 * Holds a list of route entries, each with its own ID, an AREAIDS string, a KINDNAME and one
 * nested city that has its own ID and KINDNAME. The classes only store values through plain
 * getters and setters, with no checks, so any field stays null until it is set.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class OptimazationSpotCity {

    /**
     * Null until setRouteList is called; the setter keeps the caller's list object itself, so
     * later changes to that list show through getRouteList.
     */
    private List<RouteListBean> RouteList;

    public List<RouteListBean> getRouteList() {
        return RouteList;
    }

    public void setRouteList(List<RouteListBean> RouteList) {
        this.RouteList = RouteList;
    }

    public static class RouteListBean {

        private String ID;
        /**
         * Kept as a single string; nothing here splits or parses it.
         */
        private String AREAIDS;
        private CITYBean CITY;
        private String KINDNAME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
        }

        public CITYBean getCITY() {
            return CITY;
        }

        public void setCITY(CITYBean CITY) {
            this.CITY = CITY;
        }

        public String getKINDNAME() {
            return KINDNAME;
        }

        public void setKINDNAME(String KINDNAME) {
            this.KINDNAME = KINDNAME;
        }

        public static class CITYBean {

            private String ID;
            private String KINDNAME;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getKINDNAME() {
                return KINDNAME;
            }

            public void setKINDNAME(String KINDNAME) {
                this.KINDNAME = KINDNAME;
            }
        }
    }
}
