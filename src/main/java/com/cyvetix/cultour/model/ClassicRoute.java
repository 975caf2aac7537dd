/*
 * Holds a list of RouteListBean entries, each with ID, LITPIC, NEWNAME, READCOUNT and an EachRoute
 * list. Each EachRoute entry holds only a DESTID string. A route's DESTID values therefore come in
 * the list order given to setEachRoute.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class ClassicRoute {

    /**
     * Null until setRouteList runs; the setter keeps the passed list.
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
        private String LITPIC;
        private String NEWNAME;
        /**
         * READCOUNT is a String; callers must parse it before any arithmetic.
         */
        private String READCOUNT;
        private List<EachRouteBean> EachRoute;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getNEWNAME() {
            return NEWNAME;
        }

        public void setNEWNAME(String NEWNAME) {
            this.NEWNAME = NEWNAME;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public List<EachRouteBean> getEachRoute() {
            return EachRoute;
        }

        public void setEachRoute(List<EachRouteBean> EachRoute) {
            this.EachRoute = EachRoute;
        }

        /**
         * One wrapper object per DESTID. Reading all of them means looping over EachRoute and
         * calling getDESTID on each.
         */
        public static class EachRouteBean {
            private String DESTID;

            public String getDESTID() {
                return DESTID;
            }

            public void setDESTID(String DESTID) {
                this.DESTID = DESTID;
            }
        }
    }
}
