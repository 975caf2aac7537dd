/*
 * Wraps a list of picture records, each a set of eleven text values reached through plain getters
 * and setters. Nothing is validated or converted on the way in or out.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class ShopPicList {

    /**
     * Starts null, so getShopPicList returns null rather than an empty list until setShopPicList
     * is called. The field shares the class's name, which Java allows because fields and types
     * live in separate namespaces.
     */
    private List<ShopPicListBean> ShopPicList;

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public List<ShopPicListBean> getShopPicList() {
        return ShopPicList;
    }

    public void setShopPicList(List<ShopPicListBean> ShopPicList) {
        this.ShopPicList = ShopPicList;
    }

    /**
     * Has the same fields as SpotChange.PicListBean apart from P_S_ID, but unlike that type it
     * does not implement Serializable.
     */
    public static class ShopPicListBean {
        private String P_ID;
        private String P_S_ID;
        private String P_USERID;
        private String P_O_ID;
        private String P_ORDERID;
        private String P_PIC;
        private String P_TITLE;
        /**
         * Like every value here it is text, so a caller that sorts or compares records by it must
         * parse it first.
         */
        private String P_DATE;
        private String P_MARK;
        private String P_DEFAULT;
        private String P_TEXT;

        public String getP_ID() {
            return P_ID;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getP_S_ID() {
            return P_S_ID;
        }

        public void setP_S_ID(String P_S_ID) {
            this.P_S_ID = P_S_ID;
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
