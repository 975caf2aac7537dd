/*
 * Holds a list of CityListBean entries, each with ID, KINDNAME, LITPIC and KINDTYPE as plain
 * strings. City3 has a nested class with the same name that holds PINYIN instead of KINDTYPE. The
 * two are distinct types, so their lists cannot be mixed.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class City2 {

    /**
     * No default, so getCityList returns null until setCityList runs.
     */
    private List<CityListBean> CityList;

    public List<CityListBean> getCityList() {
        return CityList;
    }

    public void setCityList(List<CityListBean> CityList) {
        this.CityList = CityList;
    }

    /**
     * Every value here is a String, with no parsing or checks.
     */
    public static class CityListBean {
        private String ID;
        private String KINDNAME;
        private String LITPIC;
        private String KINDTYPE;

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

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }
    }
}
