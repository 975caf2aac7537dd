/*
 * Holds a list of trips, each a TravelBean with name, owner, time and flag strings plus a STARTID
 * list of STARTIDBean place records. Every value is a string, timestamps and coordinates included,
 * and no method parses or checks them. The outer list and each STARTID list stay null until they
 * are set, and the getters return the stored lists themselves, so edits made through them change
 * this object.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class TravelMapTravelBean {

    /**
     * Null until setTravel is called.
     */
    private List<TravelBean> Travel;

    public List<TravelBean> getTravel() {
        return Travel;
    }

    public void setTravel(List<TravelBean> Travel) {
        this.Travel = Travel;
    }

    /**
     * One trip record; each field starts as null.
     */
    public static class TravelBean {
        /**
         * Kept as a string; callers must parse it if they need a time value.
         */
        private String ADDTIME;
        /**
         * A flag carried as a string; this class does not turn it into a boolean.
         */
        private String ISCLASSICAL;
        private String DESTLITPIC;
        private String ID;
        private String NAME;
        private String USERID;
        /**
         * Null until setSTARTID is called; getSTARTID returns this same list.
         */
        private List<STARTIDBean> STARTID;


        public String getDESTLITPIC() {
            return DESTLITPIC;
        }

        public void setDESTLITPIC(String DESTLITPIC) {
            this.DESTLITPIC = DESTLITPIC;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public List<STARTIDBean> getSTARTID() {
            return STARTID;
        }

        public void setSTARTID(List<STARTIDBean> STARTID) {
            this.STARTID = STARTID;
        }

        public String getISCLASSICAL() {
            return ISCLASSICAL;
        }

        public void setISCLASSICAL(String ISCLASSICAL) {
            this.ISCLASSICAL = ISCLASSICAL;
        }

        /**
         * Place record reached through STARTID, holding address, name, picture, coordinate and
         * link strings, with no parcel support.
         */
        public static class STARTIDBean {
            private String ADDRESS;
            private String URL;
            private String ALLNAME;
            private String DESCRIPTION;
            private String ID;
            private String KINDNAME;
            private String LITPIC;
            /**
             * Coordinates are held in one string and are not split here.
             */
            private String LONLAT;
            private String SCENE360;


            public String getADDRESS() {
                return ADDRESS;
            }

            public void setADDRESS(String ADDRESS) {
                this.ADDRESS = ADDRESS;
            }

            public String getURL() {
                return URL;
            }

            public void setURL(String URL) {
                this.URL = URL;
            }

            public String getALLNAME() {
                return ALLNAME;
            }

            public void setALLNAME(String ALLNAME) {
                this.ALLNAME = ALLNAME;
            }

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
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

            public String getSCENE360() {
                return SCENE360;
            }

            public void setSCENE360(String SCENE360) {
                this.SCENE360 = SCENE360;
            }
        }
    }
}
