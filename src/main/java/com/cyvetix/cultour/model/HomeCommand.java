/*
 * Holds a list of StrategyListBean records, each a flat set of nineteen string fields reached
 * through plain getter and setter pairs. There is no logic, validation or shared state. Both the
 * outer class and the nested bean implement Serializable, and every field is a String or a List of
 * the bean. A whole instance can therefore pass through Java serialization, provided the list
 * implementation it is given is serializable too.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

public class HomeCommand implements Serializable {

    /**
     * Null until setStrategyList is called. The setter stores the caller's list reference itself,
     * so later changes the caller makes to that list show through getStrategyList.
     */
    private List<StrategyListBean> StrategyList;

    public List<StrategyListBean> getStrategyList() {
        return StrategyList;
    }

    public void setStrategyList(List<StrategyListBean> StrategyList) {
        this.StrategyList = StrategyList;
    }

    /**
     * Static nested, so beans can be created and filled without any HomeCommand instance. It has
     * only the implicit no-argument constructor.
     */
    public static class StrategyListBean implements Serializable {
        /**
         * ROWNUM and DISPLAYORDER are held as text, so comparing them as strings puts "10" before
         * "9". Convert them to numbers before sorting by them.
         */
        private String ROWNUM;
        private String ID;
        private String TYPE;
        private String PRODUCTID;
        /**
         * The REAL_ fields sit beside same-named fields without the prefix (PIC, READCOUNT,
         * ZANCOUNT, COMMENTCOUNT). The two sets are independent, and nothing here copies one into
         * the other or falls back between them.
         */
        private String REAL_PIC;
        /**
         * Counts are strings, so a setter does no parsing or range check. A missing value stays
         * null, and an empty or non-numeric one is kept exactly as given.
         */
        private String REAL_READCOUNT;
        private String REAL_ZANCOUNT;
        private String REAL_COMMENTCOUNT;
        private String TITLE;
        private String PIC;
        private String MID;
        private String MPIC;
        private String MNAME;
        private String TIME;
        private String READCOUNT;
        private String ZANCOUNT;
        private String COMMENTCOUNT;
        private String DISPLAYORDER;
        /**
         * PROVINCEIDS is one string rather than a list; any splitting into separate ids is up to
         * whoever reads it.
         */
        private String PROVINCEIDS;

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

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        public String getPRODUCTID() {
            return PRODUCTID;
        }

        public void setPRODUCTID(String PRODUCTID) {
            this.PRODUCTID = PRODUCTID;
        }

        public String getREAL_PIC() {
            return REAL_PIC;
        }

        public void setREAL_PIC(String REAL_PIC) {
            this.REAL_PIC = REAL_PIC;
        }

        public String getREAL_READCOUNT() {
            return REAL_READCOUNT;
        }

        public void setREAL_READCOUNT(String REAL_READCOUNT) {
            this.REAL_READCOUNT = REAL_READCOUNT;
        }

        public String getREAL_ZANCOUNT() {
            return REAL_ZANCOUNT;
        }

        public void setREAL_ZANCOUNT(String REAL_ZANCOUNT) {
            this.REAL_ZANCOUNT = REAL_ZANCOUNT;
        }

        public String getREAL_COMMENTCOUNT() {
            return REAL_COMMENTCOUNT;
        }

        public void setREAL_COMMENTCOUNT(String REAL_COMMENTCOUNT) {
            this.REAL_COMMENTCOUNT = REAL_COMMENTCOUNT;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }

        public String getPIC() {
            return PIC;
        }

        public void setPIC(String PIC) {
            this.PIC = PIC;
        }

        public String getMID() {
            return MID;
        }

        public void setMID(String MID) {
            this.MID = MID;
        }

        public String getMPIC() {
            return MPIC;
        }

        public void setMPIC(String MPIC) {
            this.MPIC = MPIC;
        }

        public String getMNAME() {
            return MNAME;
        }

        public void setMNAME(String MNAME) {
            this.MNAME = MNAME;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public String getZANCOUNT() {
            return ZANCOUNT;
        }

        public void setZANCOUNT(String ZANCOUNT) {
            this.ZANCOUNT = ZANCOUNT;
        }

        public String getCOMMENTCOUNT() {
            return COMMENTCOUNT;
        }

        public void setCOMMENTCOUNT(String COMMENTCOUNT) {
            this.COMMENTCOUNT = COMMENTCOUNT;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getPROVINCEIDS() {
            return PROVINCEIDS;
        }

        public void setPROVINCEIDS(String PROVINCEIDS) {
            this.PROVINCEIDS = PROVINCEIDS;
        }
    }
}
