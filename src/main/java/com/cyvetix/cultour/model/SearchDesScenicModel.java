/*
 * Holds destination search results as a count and a list of destination entries. Each entry
 * carries text attributes and an optional score record. All values pass through plain getters and
 * setters with no checking or conversion, so readers get back exactly what was stored.
 */
package com.cyvetix.cultour.model;

import java.util.ArrayList;
import java.util.List;

public class SearchDesScenicModel {

    /**
     * Kept as text and never compared with the list, so it may differ from
     * getDestinationList().size(). A caller wanting a number must parse it and handle null.
     */
    private String Count;
    /**
     * Starts as an empty ArrayList, so a fresh object can be iterated without a null check.
     * Calling setDestinationList(null) removes that guarantee.
     */
    private List<DestinationListBean> DestinationList = new ArrayList<DestinationListBean>();

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this object.
     */
    public List<DestinationListBean> getDestinationList() {
        return DestinationList;
    }

    public void setDestinationList(List<DestinationListBean> DestinationList) {
        this.DestinationList = DestinationList;
    }

    /**
     * Static nested class, so it is built and filled independently of the wrapper; every field
     * starts null.
     */
    public static class DestinationListBean {
        private String ID;
        private String ALLNAME;
        private String KINDNAME;
        private String KINDTYPE;
        private String DESCRIPTION;
        private String PINYIN;
        private String HOTPOINT;
        private String LITPIC;
        private String SCENE360;
        /**
         * Stored as one text value; nothing in this class splits or parses it.
         */
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String URL;
        /**
         * Null until setComment is called, so callers reading its score must check for null first.
         */
        private CommentBean comment;

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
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

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
        }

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

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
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

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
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
         * Has the same two text fields as the CommentBean types in the other model classes but is
         * a separate type. An instance of one cannot be assigned where another is expected.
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
