/*
 * Holds a Count value and a DestinationList of DestinationListBean entries, each of which nests a
 * COUNTYBean and a CommentBean. Nothing here parses, validates or converts values. Each getter
 * returns exactly what its setter or a field-filling mapper stored, or null when nothing was
 * stored. Every leaf value is a String, so counts and scores reach callers as text.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 去目的地风景点model
 */

public class ReDestinationScenicSpot {
    /**
     * Stored as text apart from DestinationList, and no code here keeps the two in agreement.
     * Turning it into a number needs a parse that handles null or non-numeric text.
     */
    private String Count;
    /**
     * Null until set, which is a different state from an empty list, so callers must handle both.
     */
    private List<DestinationListBean> DestinationList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object's contents.
     */
    public List<DestinationListBean> getDestinationList() {
        return DestinationList;
    }

    public void setDestinationList(List<DestinationListBean> DestinationList) {
        this.DestinationList = DestinationList;
    }

    /**
     * Declared static so an entry can be built without an enclosing ReDestinationScenicSpot. A
     * mapper that constructs entries one by one needs this, because a non-static inner class needs
     * an outer instance for its constructor.
     */
    public static class DestinationListBean {
        private String ALLNAME;
        private String HOTPOINT;
        private String ADDRESS;
        private String URL;
        private String LITPIC;
        private String ID;
        private String AREAIDS;
        private String KINDNAME;
        private String DESCRIPTION;
        private String KINDTYPE;
        private String LONLAT;
        private String SCENE360;
        private String PHONE;
        private String PINYIN;
        /**
         * COUNTY and comment are nested objects, so either may be null on its own even when the
         * entry exists. A call chain such as getCOUNTY().getKINDNAME() needs a null check at each
         * step.
         */
        private COUNTYBean COUNTY;
        /**
         * Lower-case, unlike its sibling fields, so any mapper that matches names case-sensitively
         * looks for comment, not COMMENT.
         */
        private CommentBean comment;
        private String NEWADDRESS;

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
         * Declares the same two names, KINDNAME and ID, as ReProvince.ProvinceListBean, but the
         * types are unrelated and cannot be assigned to each other.
         */
        public static class COUNTYBean {
            private String KINDNAME;
            private String ID;

            public String getKINDNAME() {
                return KINDNAME;
            }

            public void setKINDNAME(String KINDNAME) {
                this.KINDNAME = KINDNAME;
            }

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }
        }

        /**
         * This is a separate type from ReTravelPlanDetail's DESTIDBean.CommentBean, although both
         * hold NUM and SCORE1, so moving data between them goes field by field. Both values are
         * strings, so a score such as "4.5" must be parsed before any arithmetic.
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
