/*
 * Holds a list of CityListBean entries, each with ID, KINDNAME, PINYIN and LITPIC as plain
 * strings. It mirrors City2, but its nested bean is a separate type, so a City2 list cannot be
 * passed to setCityList here.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class City3 {

    /**
     * Null until setCityList runs; the setter stores the given list reference.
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
        private String PINYIN;
        private String LITPIC;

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

        /**
         * Returned as it was stored; no case or format change is applied.
         */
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
    }
}
