package com.cyvetix.cultour.model;

/**
 * Wraps a single FoodDetailBean, which in turn holds the food's descriptive strings and a nested
 * CommentBean. A reader must step through both levels, getFoodDetail() then getComment(), and each
 * level is null until its setter is called.
 */
public class FoodDetail {

    /**
     * The field shares the class's name. Java keeps type and variable names apart, so this
     * compiles, but a bare FoodDetail in an expression here refers to this field.
     */
    private FoodDetailBean FoodDetail;

    public FoodDetailBean getFoodDetail() {
        return FoodDetail;
    }

    public void setFoodDetail(FoodDetailBean FoodDetail) {
        this.FoodDetail = FoodDetail;
    }

    /**
     * Static nested, so it can be built without an outer FoodDetail. FOODPRICE, FOODRANKID and
     * ATTRID are all held as text.
     */
    public static class FoodDetailBean {

        private String ID;
        private String FOODNAME;
        private String FOODPRICE;
        private String LITPIC;
        private String FOODRANKID;
        private String KINDLIST;
        private String ATTRID;
        private String ADDRESS;
        private String BUSINESS_HOURS;
        private String LONLAT;
        /**
         * This is the only non-String field. It is null until setComment, so chaining
         * getComment().getNUM() throws on an object without a comment.
         */
        private CommentBean comment;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getFOODNAME() {
            return FOODNAME;
        }

        public void setFOODNAME(String FOODNAME) {
            this.FOODNAME = FOODNAME;
        }

        public String getFOODPRICE() {
            return FOODPRICE;
        }

        public void setFOODPRICE(String FOODPRICE) {
            this.FOODPRICE = FOODPRICE;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getFOODRANKID() {
            return FOODRANKID;
        }

        public void setFOODRANKID(String FOODRANKID) {
            this.FOODRANKID = FOODRANKID;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getBUSINESS_HOURS() {
            return BUSINESS_HOURS;
        }

        public void setBUSINESS_HOURS(String BUSINESS_HOURS) {
            this.BUSINESS_HOURS = BUSINESS_HOURS;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        /**
         * NUM and SCORE1 are strings, so an average or count must be parsed before any arithmetic.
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
