/*
 * Carries a list of recommended-place entries, each a flat set of text values plus a map
 * coordinate and a nested score record. ScenicSpotRecommand only wraps the list, AdvertiseBean
 * holds one entry, and CommentBean hangs off an entry. Every field starts null and changes only
 * through its setter. Setters do no checks, conversion or copying, so readers get back exactly
 * what a caller stored.
 */
package com.cyvetix.cultour.model;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class ScenicSpotRecommand {

    /**
     * Starts null, not empty, so callers must test for null before iterating until setAdvertise
     * has been called.
     */
    private List<AdvertiseBean> Advertise;

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * object's contents.
     */
    public List<AdvertiseBean> getAdvertise() {
        return Advertise;
    }

    public void setAdvertise(List<AdvertiseBean> Advertise) {
        this.Advertise = Advertise;
    }

    /**
     * Static nested class, so an entry holds no reference to the enclosing wrapper and can be
     * built and filled on its own.
     */
    public static class AdvertiseBean {
        private String TYPE;
        private String KINDNAME;
        private String PICURL;
        private String TYPEID;
        private String ALLNAME;
        private String ID;
        private String LINKTEXT;
        private String DESTIID;

        private String URL;
        private String PHONE;
        private String ADDRESS;
        private String KINDTYPE;
        /**
         * Held as text like every other value here, so a caller doing arithmetic must parse it and
         * handle null or non-numeric text itself.
         */
        private String PRICE;
        private String LITPIC;
        private String DESCRIPTION;
        private String SCENEPIC;
        private String LINKTEXT2;
        /**
         * LONLAT and latLng are stored separately, and no code here derives one from the other.
         * Setting LONLAT leaves latLng unchanged, so the two can disagree until a caller sets
         * both.
         */
        private String LONLAT;
        private String POSITION;
        private String SCENE360;
       /**
        * Baidu map SDK coordinate object; it stays null until setLatLng is called.
        */
       private LatLng latLng;
        /**
         * Null until setComment is called, so reading a score needs a null check on the entry's
         * comment first.
         */
        private CommentBean comment;

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTYPEID() {
            return TYPEID;
        }

        public void setTYPEID(String TYPEID) {
            this.TYPEID = TYPEID;
        }

        public String getPICURL() {
            return PICURL;
        }

        public void setPICURL(String PICURL) {
            this.PICURL = PICURL;
        }

        public String getDESTIID() {
            return DESTIID;
        }

        public void setDESTIID(String DESTIID) {
            this.DESTIID = DESTIID;
        }

        public String getKINDNAME() {
            return KINDNAME;
        }

        public void setKINDNAME(String KINDNAME) {
            this.KINDNAME = KINDNAME;
        }

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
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

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getSCENEPIC() {
            return SCENEPIC;
        }

        public void setSCENEPIC(String SCENEPIC) {
            this.SCENEPIC = SCENEPIC;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Its two values are text as well, so a score or count must be parsed before any
         * comparison or sum.
         */
        public static class CommentBean {
            private String SCORE1;
            private String NUM;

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


        public String getLINKTEXT() {
            return LINKTEXT;
        }

        public void setLINKTEXT(String LINKTEXT) {
            this.LINKTEXT = LINKTEXT;
        }

        public String getPOSITION() {
            return POSITION;
        }

        public void setPOSITION(String POSITION) {
            this.POSITION = POSITION;
        }

        public String getLINKTEXT2() {
            return LINKTEXT2;
        }

        public void setLINKTEXT2(String LINKTEXT2) {
            this.LINKTEXT2 = LINKTEXT2;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }
    }
}
