package com.cyvetix.cultour.model;

import java.util.List;

/**
 * Wraps a list of picture records, each an object of eleven String fields named with a P_ prefix,
 * whose accessors keep the underscore as in getP_ID. The list field is null until setFoodPicList
 * is called, and the getter returns that same list reference, not a copy.
 */
public class FoodPicList {

    /**
     * The field shares the class's name. In an expression inside this class, FoodPicList means
     * this list, not the type.
     */
    private List<FoodPicListBean> FoodPicList;

    public List<FoodPicListBean> getFoodPicList() {
        return FoodPicList;
    }

    public void setFoodPicList(List<FoodPicListBean> FoodPicList) {
        this.FoodPicList = FoodPicList;
    }

    /**
     * Static nested, so records can be built on their own. All eleven fields start null.
     */
    public static class FoodPicListBean {

        private String P_ID;
        private String P_F_ID;
        private String P_USERID;
        private String P_O_ID;
        private String P_ORDERID;
        private String P_PIC;
        private String P_TITLE;
        private String P_DATE;
        private String P_MARK;
        /**
         * P_DEFAULT is a String rather than a boolean, so telling the default picture apart needs
         * a string comparison.
         */
        private String P_DEFAULT;
        private String P_TEXT;

        public String getP_ID() {
            return P_ID;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getP_F_ID() {
            return P_F_ID;
        }

        public void setP_F_ID(String P_F_ID) {
            this.P_F_ID = P_F_ID;
        }

        public String getP_USERID() {
            return P_USERID;
        }

        public void setP_USERID(String P_USERID) {
            this.P_USERID = P_USERID;
        }

        public String getP_O_ID() {
            return P_O_ID;
        }

        public void setP_O_ID(String P_O_ID) {
            this.P_O_ID = P_O_ID;
        }

        public String getP_ORDERID() {
            return P_ORDERID;
        }

        public void setP_ORDERID(String P_ORDERID) {
            this.P_ORDERID = P_ORDERID;
        }

        public String getP_PIC() {
            return P_PIC;
        }

        public void setP_PIC(String P_PIC) {
            this.P_PIC = P_PIC;
        }

        public String getP_TITLE() {
            return P_TITLE;
        }

        public void setP_TITLE(String P_TITLE) {
            this.P_TITLE = P_TITLE;
        }

        public String getP_DATE() {
            return P_DATE;
        }

        public void setP_DATE(String P_DATE) {
            this.P_DATE = P_DATE;
        }

        public String getP_MARK() {
            return P_MARK;
        }

        public void setP_MARK(String P_MARK) {
            this.P_MARK = P_MARK;
        }

        public String getP_DEFAULT() {
            return P_DEFAULT;
        }

        public void setP_DEFAULT(String P_DEFAULT) {
            this.P_DEFAULT = P_DEFAULT;
        }

        public String getP_TEXT() {
            return P_TEXT;
        }

        public void setP_TEXT(String P_TEXT) {
            this.P_TEXT = P_TEXT;
        }
    }
}
