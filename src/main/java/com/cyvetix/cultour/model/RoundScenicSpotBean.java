/*
 * Holds the list of nearby scenic areas and spots, each entry giving an ID, a name, a picture and
 * coordinates as strings. The outer class only wraps the aroundReult list, which stays null until
 * setAroundReult is called.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 周边的景区、景点实体类
 */
public class RoundScenicSpotBean {

    private List<AroundReultBean> aroundReult;

    public List<AroundReultBean> getAroundReult() {
        return aroundReult;
    }

    public void setAroundReult(List<AroundReultBean> aroundReult) {
        this.aroundReult = aroundReult;
    }

    public static class AroundReultBean {
        private String ID;
        private String KINDNAME;
        private String LITPIC;
        /**
         * Coordinates are kept as one combined string and are not parsed here.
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
    }
}
