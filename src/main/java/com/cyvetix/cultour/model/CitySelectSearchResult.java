/*
 * Holds one search result: a Count string and a list of ThemeDestiBean entries. Each entry
 * describes one place with names, pictures, contact strings, a CommentBean and a CITYBean. Every
 * leaf value is a String kept exactly as set, with no parsing, defaults or checks, so numeric use
 * needs conversion by the caller. Nested objects are null until set, so a chain such as
 * getCITY().getKINDNAME() needs a null check first.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class CitySelectSearchResult {
    /**
     * Count is separate from the list, so nothing here keeps it equal to ThemeDesti.size().
     * Integer.parseInt on it throws NumberFormatException for null or non-numeric text.
     */
    private String Count;
    /**
     * Stays null until setThemeDesti runs.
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

    public static class ThemeDestiBean {
        private String ID;
        private String KINDNAME;
        private String KINDTYPE;
        private String ALLNAME;
        private String PINYIN;
        private String LITPIC;
        /**
         * LONLAT is one String rather than two numbers, and this class does no splitting.
         */
        private String LONLAT;
        private String HOTPOINT;
        private String DESCRIPTION;
        /**
         * The only lower-case field in this bean; its accessors are getComment and setComment.
         */
        private CommentBean comment;
        /**
         * A separate object that repeats ID, KINDNAME, PINYIN and LONLAT, so the place and its
         * city each carry their own values.
         */
        private CITYBean CITY;
        private String SCENE360;
        private String ADDRESS;
        private String URL;
        private String PHONE;
        /**
         * AREAIDS is one String; this class does not split it into separate values.
         */
        private String AREAIDS;
        private String PID;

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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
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

        /**
         * Returns null when no CommentBean was set.
         */
        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * Returns null when no CITYBean was set.
         */
        public CITYBean getCITY() {
            return CITY;
        }

        public void setCITY(CITYBean CITY) {
            this.CITY = CITY;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
        }

        public String getPID() {
            return PID;
        }

        /**
         * Stores the value as given; no check ties PID to any other entry's ID.
         */
        public void setPID(String PID) {
            this.PID = PID;
        }

        /**
         * SCORE1 and NUM are both Strings with no enforced range, so a caller doing arithmetic
         * must parse them and handle failure.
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

        /**
         * Uses the same field names as the outer bean but is a distinct type with only four
         * fields, so a ThemeDestiBean cannot be stored here.
         */
        public static class CITYBean {
            private String ID;
            private String KINDNAME;
            private String PINYIN;
            private String LONLAT;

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

            public String getPINYIN() {
                return PINYIN;
            }

            public void setPINYIN(String PINYIN) {
                this.PINYIN = PINYIN;
            }

            public String getLONLAT() {
                return LONLAT;
            }

            public void setLONLAT(String LONLAT) {
                this.LONLAT = LONLAT;
            }
        }
    }
}
