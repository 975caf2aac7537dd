/*
 * Holds a destination result as nested plain data: a count string plus a list of
 * DestinationListBean entries, each with text fields and three small nested objects. Nothing here
 * parses, validates or converts, so every value stays a string and a field stays null until a
 * setter stores something. Callers read through the getters from the outer object down to the
 * nested beans.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class TravelPlanSpot {

    /**
     * Kept as text and never compared with the list, so it can disagree with
     * getDestinationList().size().
     */
    private String Count;
    /**
     * Null until setDestinationList runs, and the getter returns the stored list itself, so edits
     * by a caller change this object.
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

    /**
     * Static nested, so it can be built without an enclosing TravelPlanSpot instance, which
     * reflection-based creation of nested beans needs.
     */
    public static class DestinationListBean {

        private String ID;
        private String KINDNAME;
        private String ALLNAME;
        private String AREAIDS;
        /**
         * A nested object rather than a flat string, holding only its own ID and KINDNAME, so a
         * null COUNTY must be checked before either is read.
         */
        private COUNTYBean COUNTY;
        private String NEWADDRESS;
        private String LITPIC;
        private String PID;
        /**
         * A second set of ID, KINDNAME, KINDTYPE and LONLAT values, typed the same as this entry's
         * own fields of those names.
         */
        private PARENTDESTBean PARENTDEST;
        private String PINYIN;
        private String DESCRIPTION;
        private String KINDTYPE;
        /**
         * One string; nothing here splits or parses it, so callers handle its format themselves.
         */
        private String LONLAT;
        private String ADDRESS;
        private String PHONE;
        private String HOTPOINT;
        private String SCENE360;
        private String URL;
        /**
         * The only lower-case field in the class, exposed as getComment and setComment, and null
         * when no comment object was set.
         */
        private CommentBean comment;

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

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
        }

        public COUNTYBean getCOUNTY() {
            return COUNTY;
        }

        public void setCOUNTY(COUNTYBean COUNTY) {
            this.COUNTY = COUNTY;
        }

        public String getNEWADDRESS() {
            return NEWADDRESS;
        }

        public void setNEWADDRESS(String NEWADDRESS) {
            this.NEWADDRESS = NEWADDRESS;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public PARENTDESTBean getPARENTDEST() {
            return PARENTDEST;
        }

        public void setPARENTDEST(PARENTDESTBean PARENTDEST) {
            this.PARENTDEST = PARENTDEST;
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
         * Holds just an ID and KINDNAME pair, both strings, with no link back to the entry that
         * owns it.
         */
        public static class COUNTYBean {

            private String ID;
            private String KINDNAME;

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
        }

        /**
         * Shares four field names with DestinationListBean and nests nothing further, so the chain
         * of beans ends here.
         */
        public static class PARENTDESTBean {

            private String ID;
            private String KINDNAME;
            private String KINDTYPE;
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
        }

        /**
         * Both values are strings, so any arithmetic on SCORE1 or NUM needs an explicit parse by
         * the caller, which throws on empty or null text.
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
