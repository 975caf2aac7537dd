/*
 * Models a list of nearby destinations: a count, plus a list of DestinationListBean entries. Each
 * entry carries the destination's names, picture, description, type, coordinates, address, phone,
 * hotpoint, panorama and URL fields, plus a nested CommentBean. Every value is a String, including
 * the count and the comment numbers, so callers must parse numbers themselves and handle null for
 * any value that was never set. The outer object holds the list, and each entry holds its own
 * comment.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class RoundScenicBean {

    /**
     * Count is a String and is set separately from DestinationList, so nothing here keeps it equal
     * to the list's size.
     */
    private String Count;
    /**
     * Null until set. The getter returns the stored list itself, so changes a caller makes to it
     * are visible through this object.
     */
    private List<DestinationListBean> DestinationList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<DestinationListBean> getDestinationList() {
        return DestinationList;
    }

    public void setDestinationList(List<DestinationListBean> DestinationList) {
        this.DestinationList = DestinationList;
    }

    public static class DestinationListBean {
        /**
         * May be null when no comment data was set, so callers should check it before calling
         * getNUM or getSCORE1.
         */
        private CommentBean comment;
        private String ID;
        private String KINDNAME;
        private String ALLNAME;
        private String LITPIC;
        private String PINYIN;
        private String DESCRIPTION;
        private String KINDTYPE;
        /**
         * Both coordinates share one string, and this class neither splits nor checks it.
         */
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String HOTPOINT;
        /**
         * SCENE360 and URL are stored as plain strings with no format checks.
         */
        private String SCENE360;
        private String URL;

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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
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

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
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
         * Holds the count and the score as strings. Callers that convert them to numbers must
         * handle null and non-numeric text themselves.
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
