/*
 * Wraps a list of Serializable records whose fields are all Strings that start as null. Callers
 * set the list on the outer object and read each record through getters, with no logic in between.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested record type is Serializable. This wrapper is not, so it cannot itself be passed
 * where a Serializable is required.
 */
public class Culture {


    /**
     * Null until set, and the getter hands back this same list, not a copy.
     */
    private List<CulturalListBean> culturalList;

    public List<CulturalListBean> getCulturalList() {
        return culturalList;
    }

    public void setCulturalList(List<CulturalListBean> culturalList) {
        this.culturalList = culturalList;
    }

    /**
     * Default Java serialization works because every field is a String. With no serialVersionUID
     * declared, the runtime derives one from the class shape, so adding or removing a field
     * changes it.
     */
    public static class CulturalListBean  implements Serializable{

        private String ROWNUM;
        private String ID;
        private String PID;
        private String DESTID;
        private String TEMPSPOTATTID;
        private String ATTRNAME;
        private String DESCRIPTION;
        private String ISOPEN;
        /**
         * Text, so ordering by it is lexicographic: "10" comes before "9".
         */
        private String DISPLAYORDER;
        private String LITPIC;

        public String getROWNUM() {
            return ROWNUM;
        }

        public void setROWNUM(String ROWNUM) {
            this.ROWNUM = ROWNUM;
        }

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

        public String getDESTID() {
            return DESTID;
        }

        public void setDESTID(String DESTID) {
            this.DESTID = DESTID;
        }

        public String getTEMPSPOTATTID() {
            return TEMPSPOTATTID;
        }

        public void setTEMPSPOTATTID(String TEMPSPOTATTID) {
            this.TEMPSPOTATTID = TEMPSPOTATTID;
        }

        public String getATTRNAME() {
            return ATTRNAME;
        }

        public void setATTRNAME(String ATTRNAME) {
            this.ATTRNAME = ATTRNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getISOPEN() {
            return ISOPEN;
        }

        public void setISOPEN(String ISOPEN) {
            this.ISOPEN = ISOPEN;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }
    }
}
