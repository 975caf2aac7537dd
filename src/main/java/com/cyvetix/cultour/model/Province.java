/*
 * Wraps a list of destination province entries, each with ID, PID, KINDNAME, ALLNAME, PUSHNAME,
 * KINDTYPE and PINYIN strings. Only plain getters and setters are present, so the data is stored
 * exactly as set, with no lookup, sorting or validation.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class Province {


    /**
     * Null until setAllDestinationProvince runs; the setter keeps the given list object itself.
     */
    private List<AllDestinationProvinceBean> AllDestinationProvince;

    public List<AllDestinationProvinceBean> getAllDestinationProvince() {
        return AllDestinationProvince;
    }

    public void setAllDestinationProvince(List<AllDestinationProvinceBean> AllDestinationProvince) {
        this.AllDestinationProvince = AllDestinationProvince;
    }

    public static class AllDestinationProvinceBean {

        private String ID;
        /**
         * Held as an unparsed string next to ID; nothing here links one entry to another through
         * it.
         */
        private String PID;
        private String KINDNAME;
        private String ALLNAME;
        private String PUSHNAME;
        private String KINDTYPE;
        /**
         * Stored as given; this class does no sorting by this value.
         */
        private String PINYIN;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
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

        public String getPUSHNAME() {
            return PUSHNAME;
        }

        public void setPUSHNAME(String PUSHNAME) {
            this.PUSHNAME = PUSHNAME;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
        }
    }
}
