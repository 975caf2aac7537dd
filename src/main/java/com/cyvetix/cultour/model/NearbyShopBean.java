/*
 * Holds a page of shops as plain mutable objects: a count string and a list of ShopListBean
 * entries. Each entry has name, hours, category, location, picture and phone fields and a nested
 * CommentBean with NUM and SCORE1. Nothing is parsed or validated; every value is a String and
 * every field, the list and the nested comment are null until set.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class NearbyShopBean {

    /**
     * Text set independently of ShopList; it is not kept equal to the list size.
     */
    private String Count;

    /**
     * Null until set, which callers must distinguish from an empty list.
     */
    private List<ShopListBean> ShopList;

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public List<ShopListBean> getShopList() {
        return ShopList;
    }

    public void setShopList(List<ShopListBean> ShopList) {
        this.ShopList = ShopList;
    }

    public static class ShopListBean {
        private String ID;
        /**
         * Opening hours kept as free text; no format is parsed or enforced here.
         */
        private String SHOPHOURS;
        private String KINDLIST;
        private String ADDRESS;
        /**
         * One String with no enforced format; callers that parse it must handle null or malformed
         * values.
         */
        private String LONLAT;
        private String NAME;
        private String LITPIC;
        private String TELEPHONE;

        /**
         * Null until set; check it before reading NUM or SCORE1.
         */
        private CommentBean comment;

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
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

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getSHOPHOURS() {
            return SHOPHOURS;
        }

        public void setSHOPHOURS(String SHOPHOURS) {
            this.SHOPHOURS = SHOPHOURS;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public void setTELEPHONE(String TELEPHONE) {
            this.TELEPHONE = TELEPHONE;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * A separate nested type from the matching rating classes of the other Nearby beans, so
         * values must be copied between them field by field.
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
