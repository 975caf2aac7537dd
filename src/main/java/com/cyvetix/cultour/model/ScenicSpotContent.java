/*
 * Models the detail of one spot as a single nested SpotDetailBean, with a further CommentBean for
 * comment count and score. Every value, including coordinates, prices, counts and links, is held
 * as a String and returned exactly as stored, so parsing, defaults and null handling fall to the
 * caller. Extending LitePal's DataSupport gives the outer class LitePal's save and query methods.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

/**
 * Title:景点内容具体
 */


public class ScenicSpotContent extends DataSupport {

    /**
     * Null until set. Field and accessor names keep their upper-case spelling (getSpotDetail,
     * getID, getSCENE360), so renaming a field or an accessor changes the property name seen by
     * any name-based binding.
     */
    private SpotDetailBean SpotDetail;

    public SpotDetailBean getSpotDetail() {
        return SpotDetail;
    }

    public void setSpotDetail(SpotDetailBean SpotDetail) {
        this.SpotDetail = SpotDetail;
    }

    /**
     * Static, so it can be built without an outer instance; unlike the outer class it does not
     * extend DataSupport.
     */
    public static class SpotDetailBean {

        private String ID;
        private String PID;
        /**
         * A single string, whereas ScenicSpot keeps a kindType string and a kindNameList; any
         * split of this value into a list happens outside these classes.
         */
        private String KINDNAME;
        private String KINDTYPE;
        private String ALLNAME;
        /**
         * ScenicSpot has matching string fields isSame_scene360 and screen360; nothing in these
         * classes copies values between the two types.
         */
        private String ISSAME_SCENE360;
        private String AREAIDS;
        private String VR_1K;
        private String VR_2K;
        private String VR_4K;
        private String SCENE360;
        private String VIDEOVR;
        private String URL;
        private String ADDRESS;
        private String BESTSEASON;
        private String LITPIC;
        private String PRICE;
        private String PHONE;
        private String OPENTIME;
        /**
         * Location held as one string, unlike ScenicSpot's LatLng. Nothing here splits or parses
         * it, so any conversion to coordinates happens in the caller, which must also cope with
         * null.
         */
        private String LONLAT;
        private String VOICE;
        private String DESC1;
        private String DESC2;
        private String DESC3;
        private String JYYW;
        private String HOTPOINT;
        private String DESCRIPTION;
        /**
         * A count stored as text, so numeric use needs parsing that copes with null or non-digit
         * values.
         */
        private String PICCOUNT;
        private String SCENEPIC;
        private String cityname;
        private String cityid;
        /**
         * Null until set; getComment returns it directly, so callers must check it before reading
         * NUM or SCORE1.
         */
        private CommentBean comment;

        /**
         * Each getter below returns the stored reference, and each setter overwrites it with no
         * checks, so null and empty strings pass through unchanged.
         */
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getKINDNAME() {
            return KINDNAME;
        }

        public void setKINDNAME(String KINDNAME) {
            this.KINDNAME = KINDNAME;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getISSAME_SCENE360() {
            return ISSAME_SCENE360;
        }

        public void setISSAME_SCENE360(String ISSAME_SCENE360) {
            this.ISSAME_SCENE360 = ISSAME_SCENE360;
        }

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
        }

        public String getVR_1K() {
            return VR_1K;
        }

        public void setVR_1K(String VR_1K) {
            this.VR_1K = VR_1K;
        }

        public String getVR_2K() {
            return VR_2K;
        }

        public void setVR_2K(String VR_2K) {
            this.VR_2K = VR_2K;
        }

        public String getVR_4K() {
            return VR_4K;
        }

        public void setVR_4K(String VR_4K) {
            this.VR_4K = VR_4K;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getVIDEOVR() {
            return VIDEOVR;
        }

        public void setVIDEOVR(String VIDEOVR) {
            this.VIDEOVR = VIDEOVR;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getBESTSEASON() {
            return BESTSEASON;
        }

        public void setBESTSEASON(String BESTSEASON) {
            this.BESTSEASON = BESTSEASON;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getOPENTIME() {
            return OPENTIME;
        }

        public void setOPENTIME(String OPENTIME) {
            this.OPENTIME = OPENTIME;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public String getVOICE() {
            return VOICE;
        }

        public void setVOICE(String VOICE) {
            this.VOICE = VOICE;
        }

        public String getDESC1() {
            return DESC1;
        }

        public void setDESC1(String DESC1) {
            this.DESC1 = DESC1;
        }

        public String getDESC2() {
            return DESC2;
        }

        public void setDESC2(String DESC2) {
            this.DESC2 = DESC2;
        }

        public String getDESC3() {
            return DESC3;
        }

        public void setDESC3(String DESC3) {
            this.DESC3 = DESC3;
        }

        public String getJYYW() {
            return JYYW;
        }

        public void setJYYW(String JYYW) {
            this.JYYW = JYYW;
        }

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getPICCOUNT() {
            return PICCOUNT;
        }

        public void setPICCOUNT(String PICCOUNT) {
            this.PICCOUNT = PICCOUNT;
        }

        public String getSCENEPIC() {
            return SCENEPIC;
        }

        public void setSCENEPIC(String SCENEPIC) {
            this.SCENEPIC = SCENEPIC;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Holds the comment count and score as strings, not numbers.
         */
        public static class CommentBean {

            private String NUM;
            /**
             * Unlike ScenicSpot.getCommentScore, getSCORE1 applies no "0" fallback and returns
             * null when the score was never set.
             */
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
