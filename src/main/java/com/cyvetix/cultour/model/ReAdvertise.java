/*
 * Holds a list of advertisement entries, each with identifiers, names, description, picture and
 * scene fields, price, address, phone, a LONLAT string, a URL, link texts, position and type, plus
 * an optional nested comment with SCORE1 and NUM. Every value is a string stored and returned as
 * is, with no parsing of price, coordinates or score. All three classes implement Serializable, so
 * a whole advertisement list can travel as one serialized object.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every field, so the outer class, AdvertiseBean and CommentBean must all
 * stay Serializable; a field of a non-serializable type would make writing fail with
 * NotSerializableException once that field is non-null.
 */
public class ReAdvertise implements Serializable {
    /**
     * Serialized together with the outer object, so the list set here must itself be serializable,
     * as ArrayList is; a null list is written as null.
     */
    private List<AdvertiseBean> Advertise;

    public List<AdvertiseBean> getAdvertise() {
        return Advertise;
    }

    public void setAdvertise(List<AdvertiseBean> Advertise) {
        this.Advertise = Advertise;
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape, and
     * changing the fields can stop objects written earlier from being read back.
     */
    public static class AdvertiseBean implements Serializable {
        private String ID;
        private String TYPEID;
        private String PICURL;
        private String DESTIID;
        private String KINDNAME;
        private String ALLNAME;
        private String DESCRIPTION;
        private String LITPIC;
        /**
         * Kept as text; any arithmetic or currency formatting has to parse it first.
         */
        private String PRICE;
        private String KINDTYPE;
        private String SCENEPIC;
        private String ADDRESS;
        private String PHONE;
        /**
         * One string for the location; this class does not split it into parts.
         */
        private String LONLAT;
        private String SCENE360;
        private String URL;
        /**
         * Null when the entry carries no comment; getComment then returns null, and callers
         * reading SCORE1 or NUM must check first.
         */
        private CommentBean comment;
        /**
         * LINKTEXT and LINKTEXT2 are independent strings; nothing here requires one when the other
         * is present.
         */
        private String LINKTEXT;
        private String POSITION;
        private String LINKTEXT2;
        private String TYPE;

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

        /**
         * Static nested, so it serializes without a reference to an enclosing AdvertiseBean;
         * SCORE1 and NUM stay strings, so averaging or counting means parsing them.
         */
        public static class CommentBean implements Serializable {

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
    }
}
