/*
 * Holds the result of a destination search as a tree of plain value objects: a count and a list of
 * ThemeDestiBean entries, each of which may carry a nested CommentBean with a score and a number.
 * Every leaf value is a String, including the count, the coordinate text and the score, so
 * conversion to numbers is left to the code that reads the bean. The classes only hold state, and
 * each setter replaces the stored value or reference without copying or checking it.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class DestinationSearchBean {

    /**
     * Kept as text, not an int. It is stored separately from ThemeDesti, and nothing here keeps it
     * equal to that list's size.
     */
    private String Count;
    /**
     * Null until set. The getter returns this same reference, so changes made through it change
     * this bean.
     */
    private List<ThemeDestiBean> ThemeDesti;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<ThemeDestiBean> getThemeDesti() {
        return ThemeDesti;
    }

    public void setThemeDesti(List<ThemeDestiBean> ThemeDesti) {
        this.ThemeDesti = ThemeDesti;
    }

    /**
     * A static nested class, so entries can be created without an outer DestinationSearchBean
     * instance; its field names are used as written, in upper case.
     */
    public static class ThemeDestiBean {

        private String PID;
        private String KINDNAME;
        private String SCENE360;
        private String URL;
        private String ALLNAME;
        private String ID;
        private String HOTPOINT;
        private String KINDTYPE;
        private String LITPIC;
        private String ADDRESS;
        private String PINYIN;
        private String PHONE;
        /**
         * The position is held as a single string rather than separate latitude and longitude
         * values, and this class does no splitting.
         */
        private String LONLAT;
        private String DESCRIPTION;
        /**
         * Stays null when no comment data was set, so code reading the score or number must check
         * it first.
         */
        private CommentBean comment;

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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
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

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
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

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * A static nested class holding the two comment values, both kept as strings.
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
    }
}
