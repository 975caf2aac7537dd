/*
 * Holds the parsed ShopDetail answer, which is a single shop object with a nested comment summary,
 * not a list. There are getters only and no conversion, so ids, counts, scores and coordinates all
 * reach the caller as strings for it to parse.
 */
package com.cyvetix.cultour.model;

/**
 * ShopDetail answer: {"ShopDetail":{ID,NAME,ADDRESS,TELEPHONE,LITPIC,LONLAT,comment{NUM,SCORE1}}}.
 */
public class ShopDetail {

    /**
     * One object rather than a list; stays null unless filled from outside, as there is no setter.
     */
    private ShopDetailBean ShopDetail;

    public ShopDetailBean getShopDetail() {
        return ShopDetail;
    }


    /**
     * A shop.
     */
    public static class ShopDetailBean {

        private String ID;
        private String NAME;
        private String ADDRESS;
        private String TELEPHONE;
        private String LITPIC;
        private String LONLAT;
        /**
         * Read through getComment; may be null when nothing filled it, so guard before calling
         * getNUM or getSCORE1.
         */
        private CommentBean comment;

        public String getID() {
            return ID;
        }

        public String getNAME() {
            return NAME;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public CommentBean getComment() {
            return comment;
        }

        /**
         * Number of comments and the 0-10 score, both as text.
         */
        public static class CommentBean {

            private String NUM;
            /**
             * Text, so the caller must parse it, and Float.parseFloat on an empty string throws
             * NumberFormatException.
             */
            private String SCORE1;

            public String getNUM() {
                return NUM;
            }

            public String getSCORE1() {
                return SCORE1;
            }
        }
    }
}
