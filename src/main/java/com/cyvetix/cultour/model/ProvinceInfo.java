/*
 * Holds a list of provinces, each with ALLNAME, ID and KINDNAME strings and a nested list of
 * cities that carry the same three fields. The two levels form a province-to-city tree that is
 * only stored and returned; nothing here searches it or checks that IDs are unique.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class ProvinceInfo {

    /**
     * Null until setProvinceList runs; the setter keeps the caller's list object, not a copy.
     */
    private List<ProvinceListBean> provinceList;

    public List<ProvinceListBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<ProvinceListBean> provinceList) {
        this.provinceList = provinceList;
    }

    public static class ProvinceListBean {
        private String ALLNAME;
        private String ID;
        private String KINDNAME;
        /**
         * May be null or empty for a province; check it before iterating.
         */
        private List<CITYSBean> CITYS;

        public String getALLNAME() {
            return ALLNAME;
        }

        public void setALLNAME(String ALLNAME) {
            this.ALLNAME = ALLNAME;
        }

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

        public List<CITYSBean> getCITYS() {
            return CITYS;
        }

        public void setCITYS(List<CITYSBean> CITYS) {
            this.CITYS = CITYS;
        }

        /**
         * Leaf level: a city has the same three fields as its province but no list below it.
         */
        public static class CITYSBean {

            private String ALLNAME;
            private String ID;
            private String KINDNAME;

            public String getALLNAME() {
                return ALLNAME;
            }

            public void setALLNAME(String ALLNAME) {
                this.ALLNAME = ALLNAME;
            }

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
        }
    }
}
