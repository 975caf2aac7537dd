package com.cyvetix.cultour.model;

import java.util.List;

/**
 * Wraps a list of route entries together with a Count string. Count is set on its own and is never
 * derived from RouteList.size(), so the two can disagree. getRouteList returns the stored list
 * itself, so changes a caller makes to it are seen by this object.
 */
public class FindTravelPlan {

    private String Count;
    /**
     * Null until setRouteList is called, so a caller iterating it must handle null.
     */
    private List<RouteListBean> RouteList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<RouteListBean> getRouteList() {
        return RouteList;
    }

    public void setRouteList(List<RouteListBean> RouteList) {
        this.RouteList = RouteList;
    }

    /**
     * Static nested, so entries can be created without an enclosing FindTravelPlan. Every field is
     * a String, including DAY and READCOUNT.
     */
    public static class RouteListBean {

        /**
         * Fields are declared alphabetically while accessors follow a different order. Nothing
         * shown relies on either order.
         */
        private String ADDTIME;
        private String ALIASNAME;
        private String DAY;
        private String DESCRIPTION;
        private String DESTIDNAME;
        private String ID;
        private String NAME;
        private String PIC;
        private String READCOUNT;
        private String STARTNAME;
        private String UPIC;
        private String USERNAME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getALIASNAME() {
            return ALIASNAME;
        }

        public void setALIASNAME(String ALIASNAME) {
            this.ALIASNAME = ALIASNAME;
        }

        public String getSTARTNAME() {
            return STARTNAME;
        }

        public void setSTARTNAME(String STARTNAME) {
            this.STARTNAME = STARTNAME;
        }

        public String getDESTIDNAME() {
            return DESTIDNAME;
        }

        public void setDESTIDNAME(String DESTIDNAME) {
            this.DESTIDNAME = DESTIDNAME;
        }

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getUPIC() {
            return UPIC;
        }

        public void setUPIC(String UPIC) {
            this.UPIC = UPIC;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public String getDAY() {
            return DAY;
        }

        public void setDAY(String DAY) {
            this.DAY = DAY;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }
    }
}
