/*
 * Holds a list of city entries, each with ID, KINDNAME, ALLNAME, LITPIC, PINYIN and LONLAT
 * strings, stored and returned without parsing or checks.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class ReCityByProvince {

    /**
     * Null until setCityList runs; the setter keeps the caller's list object, so later edits to it
     * show through getCityList.
     */
    private List<CityListBean> CityList;

    public List<CityListBean> getCityList() {
        return CityList;
    }

    public void setCityList(List<CityListBean> CityList) {
        this.CityList = CityList;
    }

    public static class CityListBean {

        private String ID;
        private String KINDNAME;
        private String ALLNAME;
        private String LITPIC;
        /**
         * Stored as given; this class does no sorting or grouping by it.
         */
        private String PINYIN;
        /**
         * One string for the location; nothing here splits it into separate coordinates.
         */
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

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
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

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }
    }
}
