/*
 * Holds a serializable list of ProvinceListBean entries, each made of four string fields with
 * plain getters and setters. Values come back exactly as stored, or null when never set.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

public class ReProvince implements Serializable{
    /**
     * Declared as the List interface, so Java serialization succeeds only when the runtime list,
     * such as an ArrayList, is itself serializable.
     */
    private List<ProvinceListBean> ProvinceList;

    public List<ProvinceListBean> getProvinceList() {
        return ProvinceList;
    }

    public void setProvinceList(List<ProvinceListBean> ProvinceList) {
        this.ProvinceList = ProvinceList;
    }

    public static class ProvinceListBean implements Serializable{
        private String ID;
        private String KINDNAME;
        private String KINDTYPE;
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
