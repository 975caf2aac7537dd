/*
 * Holds the parsed InfrustructureDetail answer as a list of facilities. Only getters exist, and
 * the field names match the answer's keys letter for letter, misspelling included.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * InfrustructureDetail answer: {"InfrustructureDetail":[{NAME,ADDRESS,TELEPHONE,LITPIC,LONLAT}]}.
 */
public class ServiceDetail {

    /**
     * Has no setter, so it stays null unless something outside the class fills it; check for null
     * before iterating.
     */
    private List<InfrustructureDetailBean> InfrustructureDetail;

    public List<InfrustructureDetailBean> getInfrustructureDetail() {
        return InfrustructureDetail;
    }


    /**
     * A public facility.
     */
    public static class InfrustructureDetailBean {

        private String NAME;
        private String ADDRESS;
        private String TELEPHONE;
        private String LITPIC;
        /**
         * A single string; this class neither splits nor parses the coordinates.
         */
        private String LONLAT;

        public String getNAME() {
            return NAME;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public String getTELEPHONE() {
            return TELEPHONE;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public String getLONLAT() {
            return LONLAT;
        }
    }
}
