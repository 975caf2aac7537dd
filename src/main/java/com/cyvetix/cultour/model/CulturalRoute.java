/*
 * Holds a list of route records with no logic of its own. A caller fills the outer object's list
 * and then reads each nested record through its getters. Every record field is a String and starts
 * as null, so any field the source leaves out stays null. Numeric or flag values must be converted
 * by whoever reads them.
 */
package com.cyvetix.cultour.model;

import java.util.List;

/**
 * 文化路线
 */

public class CulturalRoute {

    /**
     * Null until the setter is called; there is no empty-list default, so callers must check for
     * null before iterating.
     */
    private List<CulturelArticleListBean> culturelArticleList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this object.
     */
    public List<CulturelArticleListBean> getCulturelArticleList() {
        return culturelArticleList;
    }

    /**
     * Keeps the caller's reference as given. Passing null clears the list, and later changes to
     * the caller's list show through here.
     */
    public void setCulturelArticleList(List<CulturelArticleListBean> culturelArticleList) {
        this.culturelArticleList = culturelArticleList;
    }

    /**
     * Static nested, so records can be created without an outer instance; each one describes one
     * entry of the outer list.
     */
    public static class CulturelArticleListBean {

        /**
         * Stored as text; nothing here ties it to the entry's position in the list.
         */
        private String ROWNUM;
        private String ID;
        private String WEBID;
        private String NAME;
        private String NEWNAME;
        private String ALIASNAME;
        private String STARTID;
        /**
         * Like STARTID, an identifier kept as a string; no lookup or cross-check against other
         * records happens here.
         */
        private String DESTID;
        private String DESCRIPTION;
        private String USERID;
        /**
         * Flag-style values are strings, so a test must compare text with equals. Calling equals
         * on the literal, not on the field, also copes with a null value.
         */
        private String ISOFFICE;
        /**
         * Ordering by this text is lexicographic: "10" sorts before "9" because '1' < '9', so
         * parse it to a number before ordering.
         */
        private String DISPLAYORDER;
        /**
         * Count kept as text; Integer.parseInt throws NumberFormatException on null or non-digit
         * content.
         */
        private String READCOUNT;
        private String COPYCOUNT;
        private String DAY;
        private String ISSHOW;
        /**
         * Time kept as unparsed text; this class enforces no format.
         */
        private String ADDTIME;
        private String PROVINCEID;
        private String SUPPORT;
        private String NEWUSER;
        private String COMMENTNUM;
        private String ZANNUM;
        private String ISCHECK;
        private String ISGUIDEROUTE;
        /**
         * Held as a single string; any splitting into separate values is up to the reader.
         */
        private String CULTUREIDS;
        private String UPIC;
        private String USERNAME;
        private String LITPIC;
        private String STARTNAME;

        /**
         * Under the JavaBeans naming rule, a name after "get" that starts with two capitals keeps
         * its case, so this exposes property ROWNUM, not rOWNUM.
         */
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

        public String getWEBID() {
            return WEBID;
        }

        public void setWEBID(String WEBID) {
            this.WEBID = WEBID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getNEWNAME() {
            return NEWNAME;
        }

        public void setNEWNAME(String NEWNAME) {
            this.NEWNAME = NEWNAME;
        }

        public String getALIASNAME() {
            return ALIASNAME;
        }

        public void setALIASNAME(String ALIASNAME) {
            this.ALIASNAME = ALIASNAME;
        }

        public String getSTARTID() {
            return STARTID;
        }

        public void setSTARTID(String STARTID) {
            this.STARTID = STARTID;
        }

        public String getDESTID() {
            return DESTID;
        }

        public void setDESTID(String DESTID) {
            this.DESTID = DESTID;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public String getISOFFICE() {
            return ISOFFICE;
        }

        public void setISOFFICE(String ISOFFICE) {
            this.ISOFFICE = ISOFFICE;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getREADCOUNT() {
            return READCOUNT;
        }

        public void setREADCOUNT(String READCOUNT) {
            this.READCOUNT = READCOUNT;
        }

        public String getCOPYCOUNT() {
            return COPYCOUNT;
        }

        public void setCOPYCOUNT(String COPYCOUNT) {
            this.COPYCOUNT = COPYCOUNT;
        }

        public String getDAY() {
            return DAY;
        }

        public void setDAY(String DAY) {
            this.DAY = DAY;
        }

        public String getISSHOW() {
            return ISSHOW;
        }

        public void setISSHOW(String ISSHOW) {
            this.ISSHOW = ISSHOW;
        }

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getPROVINCEID() {
            return PROVINCEID;
        }

        public void setPROVINCEID(String PROVINCEID) {
            this.PROVINCEID = PROVINCEID;
        }

        public String getSUPPORT() {
            return SUPPORT;
        }

        public void setSUPPORT(String SUPPORT) {
            this.SUPPORT = SUPPORT;
        }

        public String getNEWUSER() {
            return NEWUSER;
        }

        public void setNEWUSER(String NEWUSER) {
            this.NEWUSER = NEWUSER;
        }

        public String getCOMMENTNUM() {
            return COMMENTNUM;
        }

        public void setCOMMENTNUM(String COMMENTNUM) {
            this.COMMENTNUM = COMMENTNUM;
        }

        public String getZANNUM() {
            return ZANNUM;
        }

        public void setZANNUM(String ZANNUM) {
            this.ZANNUM = ZANNUM;
        }

        public String getISCHECK() {
            return ISCHECK;
        }

        public void setISCHECK(String ISCHECK) {
            this.ISCHECK = ISCHECK;
        }

        public String getISGUIDEROUTE() {
            return ISGUIDEROUTE;
        }

        public void setISGUIDEROUTE(String ISGUIDEROUTE) {
            this.ISGUIDEROUTE = ISGUIDEROUTE;
        }

        public String getCULTUREIDS() {
            return CULTUREIDS;
        }

        public void setCULTUREIDS(String CULTUREIDS) {
            this.CULTUREIDS = CULTUREIDS;
        }

        public String getUPIC() {
            return UPIC;
        }

        public void setUPIC(String UPIC) {
            this.UPIC = UPIC;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getSTARTNAME() {
            return STARTNAME;
        }

        /**
         * Like every setter here, stores the value unchecked, so null or empty text is accepted.
         */
        public void setSTARTNAME(String STARTNAME) {
            this.STARTNAME = STARTNAME;
        }
    }
}
