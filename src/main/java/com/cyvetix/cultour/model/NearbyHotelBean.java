/*
 * Holds a page of hotels as plain mutable objects: a count string and a list of HotelListBean
 * entries. Each entry has descriptive, location, rank, price and contact fields and a nested
 * CommentBean with NUM and SCORE1. No value is parsed or validated, so prices, ranks and scores
 * remain Strings for callers to convert, and every field, the list and each nested comment start
 * out null.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class NearbyHotelBean {

    /**
     * Text set on its own; nothing ties it to the size of HotelList.
     */
    private String Count;

    /**
     * Null until set, which callers must treat differently from an empty list.
     */
    private List<HotelListBean> HotelList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<HotelListBean> getHotelList() {
        return HotelList;
    }

    public void setHotelList(List<HotelListBean> HotelList) {
        this.HotelList = HotelList;
    }

    public static class HotelListBean {
        private String ID;
        private String HOTELNAME;
        private String KINDLIST;
        /**
         * An identifier kept as text; no check limits it to known values.
         */
        private String HOTELRANKID;
        private String ADDRESS;
        /**
         * One String with no format enforced; any splitting or parsing happens in the caller,
         * which must handle null.
         */
        private String LONLAT;
        /**
         * Text, not a number; callers convert it and must allow for null or non-numeric content.
         */
        private String HOTELPRICE;
        private String LITPIC;
        private String TELEPHONE;
        private String DESCRIPTION;
        private String ATTRID;

        /**
         * Null until set; read NUM and SCORE1 only after checking it.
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

        public String getHOTELNAME() {
            return HOTELNAME;
        }

        public void setHOTELNAME(String HOTELNAME) {
            this.HOTELNAME = HOTELNAME;
        }

        public String getHOTELPRICE() {
            return HOTELPRICE;
        }

        public void setHOTELPRICE(String HOTELPRICE) {
            this.HOTELPRICE = HOTELPRICE;
        }

        public String getHOTELRANKID() {
            return HOTELRANKID;
        }

        public void setHOTELRANKID(String HOTELRANKID) {
            this.HOTELRANKID = HOTELRANKID;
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
         * A nested type of its own, separate from the matching rating classes of the other Nearby
         * beans even though the fields are the same.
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
