/*
 * Holds a page of service places as plain mutable objects: a count string and a list of
 * ServiceListBean entries. Each entry has descriptive, location, rank, price and contact fields
 * and a nested CommentBean with NUM and SCORE1. Every value is a String that is neither parsed nor
 * validated, so callers convert prices, ranks and scores themselves, and fields, list and nested
 * comment are null until set.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class NearbyServiceBean {

    /**
     * Text assigned on its own; nothing keeps it in step with the size of ServiceList.
     */
    private String Count;

    /**
     * Null until set, a different case from an empty list that callers must handle.
     */
    private List<ServiceListBean> ServiceList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<ServiceListBean> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<ServiceListBean> ServiceList) {
        this.ServiceList = ServiceList;
    }

    public static class ServiceListBean {
        private String ID;
        private String SERVICENAME;
        private String KINDLIST;
        /**
         * An identifier held as text with no check against any set of allowed values.
         */
        private String SERVICERANKID;
        private String ADDRESS;
        /**
         * A single String whose format is not enforced here; callers parse it and must cope with
         * null or malformed text.
         */
        private String LONLAT;
        /**
         * Stored as text; numeric conversion is the caller's job and must allow for null or
         * non-numeric values.
         */
        private String SERVICEPRICE;
        private String LITPIC;
        private String TELEPHONE;
        private String DESCRIPTION;
        private String ATTRID;

        /**
         * Null until set, so guard it before reading NUM or SCORE1.
         */
        private CommentBean comment;

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getSERVICENAME() {
            return SERVICENAME;
        }

        public void setSERVICENAME(String SERVICENAME) {
            this.SERVICENAME = SERVICENAME;
        }

        public String getSERVICEPRICE() {
            return SERVICEPRICE;
        }

        public void setSERVICEPRICE(String SERVICEPRICE) {
            this.SERVICEPRICE = SERVICEPRICE;
        }

        public String getSERVICERANKID() {
            return SERVICERANKID;
        }

        public void setSERVICERANKID(String SERVICERANKID) {
            this.SERVICERANKID = SERVICERANKID;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public void setTELEPHONE(String TELEPHONE) {
            this.TELEPHONE = TELEPHONE;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Its own nested type, not shared with the rating classes of the other Nearby beans
         * despite identical fields.
         */
        public static class CommentBean {
            private String NUM;
            private String SCORE1;

            public String getNUM() {
                return NUM;
            }

            public void setNUM(String NUM) {
                this.NUM = NUM;
            }

            public String getSCORE1() {
                return SCORE1;
            }

            public void setSCORE1(String SCORE1) {
                this.SCORE1 = SCORE1;
            }
        }
    }
}
