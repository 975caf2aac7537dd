/*
 * Holds a search result made of a count and a list of place records. Each record can go through
 * Java serialization together with its nested city and comment holders. ThemeDestiBean and both of
 * its nested types implement Serializable, so a whole record, including its CITY and comment
 * objects, is written as one object graph. The outer result class does not implement Serializable,
 * so it cannot be serialized itself.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

public class DiarySearchSpotResult {

    /**
     * The count is stored as text and is set separately from the list, so nothing here keeps it
     * equal to the list's size.
     */
    private String Count;

    /**
     * Null until setThemeDesti is called; the setter keeps the caller's list object rather than
     * copying it.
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
     * Static nested, so a serialized record carries no hidden reference to the non-serializable
     * outer class, which would otherwise make writing it fail.
     */
    public static class ThemeDestiBean implements Serializable {
        /**
         * Fixed at 1L so serialized records stay readable after compatible edits to this class;
         * without it the JVM derives an id from the class structure, and many edits would make
         * older data unreadable.
         */
        private static final long serialVersionUID = 1L;
        private String ID;
        private String PID;
        private String KINDNAME;
        private String ALLNAME;
        /**
         * Serializing a record walks into CITY and comment, so a non-null value held in either
         * field must be of a Serializable type or writing the record fails.
         */
        private CITYBean CITY;
        private String AREAIDS;
        private String LITPIC;
        private String PINYIN;
        private String DESCRIPTION;
        private String KINDTYPE;
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String HOTPOINT;
        private String SCENE360;
        private String URL;
        private CommentBean comment;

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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public CITYBean getCITY() {
            return CITY;
        }

        public void setCITY(CITYBean CITY) {
            this.CITY = CITY;
        }

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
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
         * Declares no serialVersionUID, so its id is computed from its structure; changing its
         * fields or methods can make previously serialized records unreadable.
         */
        public static class CITYBean implements Serializable {

            private String ID;
            private String LONLAT;
            private String KINDNAME;
            private String PINYIN;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }

            public String getKINDNAME() {
                return KINDNAME;
            }

            public void setKINDNAME(String KINDNAME) {
                this.KINDNAME = KINDNAME;
            }

            public String getPINYIN() {
                return PINYIN;
            }

            public void setPINYIN(String PINYIN) {
                this.PINYIN = PINYIN;
            }
        }

        /**
         * Like CITYBean it has no explicit serialVersionUID; NUM and SCORE1 are Strings, so a
         * caller that needs numbers must parse them.
         */
        public static class CommentBean implements Serializable {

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
