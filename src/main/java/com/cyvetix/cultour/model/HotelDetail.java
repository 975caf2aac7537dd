/*
 * Wraps a single HotelDetailBean, which carries a hotel's string fields and a nested CommentBean
 * with two more strings, all reached through plain getters and setters. None of these three types
 * implements Serializable, so passing one to Java object serialization fails as the classes stand.
 */
package com.cyvetix.cultour.model;

public class HotelDetail {
    /**
     * The field shares its name with the enclosing class and is null until setHotelDetail runs.
     * The setter can assign through the bare name because its parameter is spelled with a
     * lower-case h.
     */
    private HotelDetailBean HotelDetail;

    public HotelDetailBean getHotelDetail() {
        return HotelDetail;
    }

    public void setHotelDetail(HotelDetailBean hotelDetail) {
        HotelDetail = hotelDetail;
    }

    public static class HotelDetailBean {

        private String ID;
        private String HOTELNAME;
        private String HOTELPRICE;
        private String LITPIC;
        private String HOTELRANKID;
        private String KINDLIST;
        private String ATTRID;
        private String ADDRESS;
        private String TELEPHONE;
        /**
         * LONLAT holds both coordinates in one string. Their order and separator are not fixed by
         * this class, so splitting the value is left to the reader.
         */
        private String LONLAT;
        /**
         * Null until setComment is called. Code reading SCORE1 or NUM must check getComment for
         * null first.
         */
        private CommentBean comment;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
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

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getHOTELRANKID() {
            return HOTELRANKID;
        }

        public void setHOTELRANKID(String HOTELRANKID) {
            this.HOTELRANKID = HOTELRANKID;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public void setTELEPHONE(String TELEPHONE) {
            this.TELEPHONE = TELEPHONE;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * NUM and SCORE1 are independent strings; no arithmetic relation between them is kept or
         * checked here.
         */
        public static class CommentBean {

            private String NUM;
            private String SCORE1;

            public String getSCORE1() {
                return SCORE1;
            }

            public void setSCORE1(String SCORE1) {
                this.SCORE1 = SCORE1;
            }

            public String getNUM() {
                return NUM;
            }

            public void setNUM(String NUM) {
                this.NUM = NUM;
            }
        }
    }
}
