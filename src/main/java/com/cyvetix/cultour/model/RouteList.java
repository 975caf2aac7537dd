/*
 * Wraps a list of TravelListBean entries under the single property TravelList. A consumer reads
 * the list through getTravelList and then each entry's fields through their getters; no field is
 * computed, checked or converted. The list field starts as null, so a RouteList built without
 * setTravelList yields null rather than an empty list.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class RouteList {


    private List<TravelListBean> TravelList;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the returned list
     * changes this object. Callers iterating it must handle null first.
     */
    public List<TravelListBean> getTravelList() {
        return TravelList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getTravelList. Passing null resets the field to its unset state.
     */
    public void setTravelList(List<TravelListBean> TravelList) {
        this.TravelList = TravelList;
    }

    /**
     * Because this nested class is static, an entry holds no reference to an enclosing RouteList
     * and can be created on its own with new RouteList.TravelListBean().
     */
    public static class TravelListBean {

        /**
         * Every entry field is a String that stays null until its setter runs. Ids such as ID,
         * STARTID and DESTID compare by equals, so "12" and "012" count as different.
         */
        private String ID;
        private String WEBID;
        private String NAME;
        private String NEWNAME;
        private String ALIASNAME;
        private String STARTID;
        private String DESTID;
        private String DESCRIPTION;
        private String USERID;
        /**
         * ISOFFICE, ISSHOW, ISCHECK and ISGUIDEROUTE are String flags rather than booleans. Tests
         * should call equals on a constant, which returns false for a null flag instead of
         * throwing.
         */
        private String ISOFFICE;
        private String DISPLAYORDER;
        /**
         * READCOUNT, COPYCOUNT, COMMENTNUM and ZANNUM are text, so summing or sorting by them
         * needs parsing first; a String sort puts "100" ahead of "99".
         */
        private String READCOUNT;
        private String COPYCOUNT;
        /**
         * DAY is text as well, so code that uses it as a count must parse it. Integer.parseInt
         * throws NumberFormatException on null, "" or non-digit text.
         */
        private String DAY;
        private String ISSHOW;
        private String ADDTIME;
        private String PROVINCEID;
        private String SUPPORT;
        private String NEWUSER;
        private String COMMENTNUM;
        private String ZANNUM;
        private String ISCHECK;
        private String ISGUIDEROUTE;
        /**
         * CULTUREIDS is one String, not a list, and this class never splits it, so any per-item
         * use needs parsing by the caller.
         */
        private String CULTUREIDS;
        private String CULTURE_KEYWORD;
        private String COVERPIC;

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

        public String getCULTURE_KEYWORD() {
            return CULTURE_KEYWORD;
        }

        public void setCULTURE_KEYWORD(String CULTURE_KEYWORD) {
            this.CULTURE_KEYWORD = CULTURE_KEYWORD;
        }

        public String getCOVERPIC() {
            return COVERPIC;
        }

        public void setCOVERPIC(String COVERPIC) {
            this.COVERPIC = COVERPIC;
        }
    }
}
