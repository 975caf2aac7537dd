/*
 * Holds a list of CulturelArticleListBean entries, reached through getCulturelArticleList and
 * setCulturelArticleList. Each entry is a flat bean of Strings covering text, source, author,
 * flags, times, counts, ad fields and user fields. Nothing here parses, defaults or validates a
 * value, so flags, counts and times reach callers as raw text. Every field starts null until its
 * setter runs.
 */
package com.cyvetix.cultour.model;

import java.util.List;

public class CulturalArticle {

    /**
     * Null until setCulturelArticleList runs. The setter stores the given list reference, so later
     * changes to that list show through the getter.
     */
    private List<CulturelArticleListBean> culturelArticleList;

    public List<CulturelArticleListBean> getCulturelArticleList() {
        return culturelArticleList;
    }

    public void setCulturelArticleList(List<CulturelArticleListBean> culturelArticleList) {
        this.culturelArticleList = culturelArticleList;
    }

    public static class CulturelArticleListBean {
        /**
         * ROWNUM is separate from the list index; nothing keeps it equal to an entry's position.
         */
        private String ROWNUM;
        private String ID;
        private String WEBID;
        private String ARTICLENAME;
        /**
         * COMEFROM and FROMSITE are independent Strings; setting one leaves the other unchanged.
         */
        private String COMEFROM;
        private String FROMSITE;
        private String AUTHOR;
        private String AUTHORID;
        /**
         * CONTENT is stored as given; no trimming, escaping or length limit is applied.
         */
        private String CONTENT;
        private String LITPIC;
        /**
         * ISINDEX and the other IS-prefixed fields are Strings, not booleans, as are YESJIAN and
         * DELETEMARK. A check on them must compare text, and calling equals on a null field throws
         * NullPointerException.
         */
        private String ISINDEX;
        /**
         * ADDTIME, MODTIME and AUDITDATE are raw Strings. The class does no date parsing, so their
         * format is whatever the setter received.
         */
        private String ADDTIME;
        private String MODTIME;
        /**
         * SHOWNUM, COMMENTNUM and ZANNUM are counts held as text. Integer.parseInt throws
         * NumberFormatException on them for null or non-numeric values.
         */
        private String SHOWNUM;
        private String ISJIAN;
        private String ISDING;
        /**
         * TAGWORD, KEYWORD and DESCRIPTION are free text, stored without trimming.
         */
        private String TAGWORD;
        private String KEYWORD;
        private String DESCRIPTION;
        /**
         * DISPLAYORDER is text, so sorting on it directly is lexical: "10" sorts before "9" unless
         * the values are parsed first.
         */
        private String DISPLAYORDER;
        /**
         * KINDLIST, THEMELIST and ICONLIST are single Strings, not Lists, as is CULTUREIDS; this
         * class does not split them.
         */
        private String KINDLIST;
        private String THEMELIST;
        private String ATTRID;
        private String YESJIAN;
        /**
         * The four AD_ fields are independent Strings, with no link checked between them.
         */
        private String AD_POSITION;
        private String AD_TYPEID;
        private String AD_PRODUCTID;
        private String AD_KINDID;
        private String ISHIDDEN;
        private String ICONLIST;
        /**
         * ISCHECK and OPINION are independent; setting one does not change the other.
         */
        private String ISCHECK;
        private String OPINION;
        /**
         * CREATEUSERID, MODIFYUSERID and AUDITUSERID are plain Strings; nothing here checks them
         * against any user record.
         */
        private String CREATEUSERID;
        private String MODIFYUSERID;
        private String AUDITUSERID;
        private String AUDITDATE;
        private String ISCLASSICAL;
        private String COMMENTNUM;
        private String ZANNUM;
        private String ROUTEID;
        /**
         * DELETEMARK is only stored; setting it does not remove the entry from
         * culturelArticleList.
         */
        private String DELETEMARK;
        private String CULTUREIDS;
        /**
         * AUTHORPIC is stored as given, with no check that it agrees with AUTHOR or AUTHORID.
         */
        private String AUTHORPIC;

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

        public String getARTICLENAME() {
            return ARTICLENAME;
        }

        public void setARTICLENAME(String ARTICLENAME) {
            this.ARTICLENAME = ARTICLENAME;
        }

        public String getCOMEFROM() {
            return COMEFROM;
        }

        public void setCOMEFROM(String COMEFROM) {
            this.COMEFROM = COMEFROM;
        }

        public String getFROMSITE() {
            return FROMSITE;
        }

        public void setFROMSITE(String FROMSITE) {
            this.FROMSITE = FROMSITE;
        }

        public String getAUTHOR() {
            return AUTHOR;
        }

        public void setAUTHOR(String AUTHOR) {
            this.AUTHOR = AUTHOR;
        }

        public String getAUTHORID() {
            return AUTHORID;
        }

        public void setAUTHORID(String AUTHORID) {
            this.AUTHORID = AUTHORID;
        }

        /**
         * Returns the stored String itself; String is immutable, so callers cannot change the bean
         * through it.
         */
        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getISINDEX() {
            return ISINDEX;
        }

        public void setISINDEX(String ISINDEX) {
            this.ISINDEX = ISINDEX;
        }

        /**
         * Returns raw text. Ordering articles with compareTo on it works only if every value uses
         * one fixed-width format, such as zero-padded fields of equal length.
         */
        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getMODTIME() {
            return MODTIME;
        }

        public void setMODTIME(String MODTIME) {
            this.MODTIME = MODTIME;
        }

        public String getSHOWNUM() {
            return SHOWNUM;
        }

        public void setSHOWNUM(String SHOWNUM) {
            this.SHOWNUM = SHOWNUM;
        }

        public String getISJIAN() {
            return ISJIAN;
        }

        public void setISJIAN(String ISJIAN) {
            this.ISJIAN = ISJIAN;
        }

        public String getISDING() {
            return ISDING;
        }

        public void setISDING(String ISDING) {
            this.ISDING = ISDING;
        }

        public String getTAGWORD() {
            return TAGWORD;
        }

        public void setTAGWORD(String TAGWORD) {
            this.TAGWORD = TAGWORD;
        }

        public String getKEYWORD() {
            return KEYWORD;
        }

        public void setKEYWORD(String KEYWORD) {
            this.KEYWORD = KEYWORD;
        }

        public String getDESCRIPTION() {
            return DESCRIPTION;
        }

        public void setDESCRIPTION(String DESCRIPTION) {
            this.DESCRIPTION = DESCRIPTION;
        }

        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getTHEMELIST() {
            return THEMELIST;
        }

        public void setTHEMELIST(String THEMELIST) {
            this.THEMELIST = THEMELIST;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getYESJIAN() {
            return YESJIAN;
        }

        public void setYESJIAN(String YESJIAN) {
            this.YESJIAN = YESJIAN;
        }

        public String getAD_POSITION() {
            return AD_POSITION;
        }

        public void setAD_POSITION(String AD_POSITION) {
            this.AD_POSITION = AD_POSITION;
        }

        public String getAD_TYPEID() {
            return AD_TYPEID;
        }

        public void setAD_TYPEID(String AD_TYPEID) {
            this.AD_TYPEID = AD_TYPEID;
        }

        public String getAD_PRODUCTID() {
            return AD_PRODUCTID;
        }

        public void setAD_PRODUCTID(String AD_PRODUCTID) {
            this.AD_PRODUCTID = AD_PRODUCTID;
        }

        public String getAD_KINDID() {
            return AD_KINDID;
        }

        public void setAD_KINDID(String AD_KINDID) {
            this.AD_KINDID = AD_KINDID;
        }

        public String getISHIDDEN() {
            return ISHIDDEN;
        }

        public void setISHIDDEN(String ISHIDDEN) {
            this.ISHIDDEN = ISHIDDEN;
        }

        public String getICONLIST() {
            return ICONLIST;
        }

        public void setICONLIST(String ICONLIST) {
            this.ICONLIST = ICONLIST;
        }

        public String getISCHECK() {
            return ISCHECK;
        }

        public void setISCHECK(String ISCHECK) {
            this.ISCHECK = ISCHECK;
        }

        public String getOPINION() {
            return OPINION;
        }

        public void setOPINION(String OPINION) {
            this.OPINION = OPINION;
        }

        public String getCREATEUSERID() {
            return CREATEUSERID;
        }

        public void setCREATEUSERID(String CREATEUSERID) {
            this.CREATEUSERID = CREATEUSERID;
        }

        public String getMODIFYUSERID() {
            return MODIFYUSERID;
        }

        public void setMODIFYUSERID(String MODIFYUSERID) {
            this.MODIFYUSERID = MODIFYUSERID;
        }

        public String getAUDITUSERID() {
            return AUDITUSERID;
        }

        public void setAUDITUSERID(String AUDITUSERID) {
            this.AUDITUSERID = AUDITUSERID;
        }

        public String getAUDITDATE() {
            return AUDITDATE;
        }

        public void setAUDITDATE(String AUDITDATE) {
            this.AUDITDATE = AUDITDATE;
        }

        public String getISCLASSICAL() {
            return ISCLASSICAL;
        }

        public void setISCLASSICAL(String ISCLASSICAL) {
            this.ISCLASSICAL = ISCLASSICAL;
        }

        /**
         * Adding to the count means parsing, incrementing and storing back: "7" parses to 7,
         * becomes 8, and is stored as "8" through setCOMMENTNUM.
         */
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

        public String getROUTEID() {
            return ROUTEID;
        }

        public void setROUTEID(String ROUTEID) {
            this.ROUTEID = ROUTEID;
        }

        /**
         * Returns null when never set, so a comparison must guard against null.
         */
        public String getDELETEMARK() {
            return DELETEMARK;
        }

        public void setDELETEMARK(String DELETEMARK) {
            this.DELETEMARK = DELETEMARK;
        }

        public String getCULTUREIDS() {
            return CULTUREIDS;
        }

        public void setCULTUREIDS(String CULTUREIDS) {
            this.CULTUREIDS = CULTUREIDS;
        }

        public String getAUTHORPIC() {
            return AUTHORPIC;
        }

        /**
         * Like every setter here, this one overwrites the field with no check, so passing null
         * clears the value.
         */
        public void setAUTHORPIC(String AUTHORPIC) {
            this.AUTHORPIC = AUTHORPIC;
        }
    }
}
