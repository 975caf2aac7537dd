/*
 * Holds a list of HotelPicListBean records, each made of eleven P_-prefixed string fields reached
 * through paired getters and setters. Neither class implements Serializable, and no field is
 * checked or converted when it is set.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class HotelPicList {

    /**
     * Null until setHotelPicList is called. The setter keeps the caller's list reference, so the
     * wrapper and the caller share one list.
     */
    private List<HotelPicListBean> HotelPicList;

    public List<HotelPicListBean> getHotelPicList() {
        return HotelPicList;
    }

    public void setHotelPicList(List<HotelPicListBean> hotelPicList) {
        HotelPicList = hotelPicList;
    }

    public static class HotelPicListBean {

        private String P_ID;
        /**
         * P_H_ID, P_O_ID and P_ORDERID are separate id strings. The bean enforces no link between
         * them and does not check that they refer to anything.
         */
        private String P_H_ID;
        private String P_USERID;
        private String P_O_ID;
        private String P_ORDERID;
        private String P_PIC;
        private String P_TITLE;
        /**
         * P_DATE is kept as text in whatever format was set. Comparing two dates as strings orders
         * them correctly only if that format sorts lexically.
         */
        private String P_DATE;
        private String P_MARK;
        /**
         * P_DEFAULT is a string, not a boolean, so any flag test must compare text. Both null and
         * empty are possible values.
         */
        private String P_DEFAULT;
        private String P_TEXT;

        public String getP_ID() {
            return P_ID;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getP_H_ID() {
            return P_H_ID;
        }

        public void setP_H_ID(String P_H_ID) {
            this.P_H_ID = P_H_ID;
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
