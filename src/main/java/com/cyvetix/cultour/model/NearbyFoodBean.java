/*
 * Holds a page of food places as plain mutable objects: a count string and a list of FoodListBean
 * entries. Each entry has descriptive, location, price and contact fields plus a nested
 * CommentBean holding NUM and SCORE1. Nothing is parsed or validated, so prices, ranks and scores
 * stay Strings for callers to convert, and any field, list or nested comment is null until set.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class NearbyFoodBean {

    /**
     * Text set independently of FoodList; nothing keeps it equal to the list size.
     */
    private String Count;

    /**
     * Null until set, a case separate from an empty list.
     */
    private List<FoodListBean> FoodList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<FoodListBean> getFoodList() {
        return FoodList;
    }

    public void setFoodList(List<FoodListBean> FoodList) {
        this.FoodList = FoodList;
    }

    public static class FoodListBean {
        private String ID;
        private String FOODNAME;
        private String KINDLIST;
        private String ADDRESS;
        /**
         * A single String with no format enforced here; callers parse it and must cope with null.
         */
        private String LONLAT;
        private String FOODRANKID;
        /**
         * Text with no numeric check; parse it in the caller and expect null or non-numeric
         * values.
         */
        private String FOODPRICE;
        private String LITPIC;
        private String TELEPHONE;
        private String DESCRIPTION;
        private String ATTRID;

        /**
         * Null until set, so check it before reading NUM or SCORE1.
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

        public String getFOODNAME() {
            return FOODNAME;
        }

        public void setFOODNAME(String FOODNAME) {
            this.FOODNAME = FOODNAME;
        }

        public String getFOODPRICE() {
            return FOODPRICE;
        }

        public void setFOODPRICE(String FOODPRICE) {
            this.FOODPRICE = FOODPRICE;
        }

        public String getFOODRANKID() {
            return FOODRANKID;
        }

        public void setFOODRANKID(String FOODRANKID) {
            this.FOODRANKID = FOODRANKID;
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
         * Same two fields as the rating classes in the other Nearby beans, but a separate nested
         * type, so instances cannot be shared between them without copying values.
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
