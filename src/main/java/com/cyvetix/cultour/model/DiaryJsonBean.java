/*
 * Wraps a list of article records and lets each record be passed between Android components
 * through a Parcel. ArticleDetailBean keeps 41 String fields behind getter/setter pairs.
 * writeToParcel emits them one by one in a fixed sequence, and the Parcel constructor reads them
 * back in that same sequence. CREATOR is the entry point the platform calls to rebuild instances.
 * Only the inner record is Parcelable, so the wrapper itself cannot be written to a Parcel; only
 * its records can.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiaryJsonBean {
    /**
     * Null until setArticleDetail is called; getArticleDetail returns this very list, so a caller
     * that adds or removes elements changes the wrapper's contents.
     */
    private List<ArticleDetailBean> ArticleDetail;

    public List<ArticleDetailBean> getArticleDetail() {
        return ArticleDetail;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later edits the caller makes to that
     * list show up through getArticleDetail.
     */
    public void setArticleDetail(List<ArticleDetailBean> ArticleDetail) {
        this.ArticleDetail = ArticleDetail;
    }

    /**
     * Static nested, so it can be created and unparcelled without any DiaryJsonBean instance,
     * which the static CREATOR below depends on.
     */
    public static class ArticleDetailBean implements Parcelable {

        /**
         * Every field is a String, including ones that hold counts or flags, so no value is parsed
         * or range-checked in this class; numeric or boolean reading is left to callers, which
         * must handle null and non-numeric text.
         */
        private String ADDTIME;
        private String AD_KINDID;
        private String AD_POSITION;
        private String AD_PRODUCTID;
        private String AD_TYPEID;
        private String ARTICLENAME;
        private String ATTRID;
        private String AUDITDATE;
        private String AUDITUSERID;
        private String AUTHOR;
        private String AUTHORID;
        private String AUTHORPIC;
        private String COMEFROM;
        private String COMMENTNUM;
        private String CONTENT;
        private String CREATEUSERID;
        private String DESCRIPTION;
        private String DISPLAYORDER;
        private String FROMSITE;
        private String ICONLIST;
        private String ID;
        private String ISCHECK;
        private String ISCLASSICAL;
        private String ISDING;
        private String ISHIDDEN;
        private String ISINDEX;
        private String ISJIAN;
        private String ISPRAISEED;
        private String KEYWORD;
        private String KINDLIST;
        private String LITPIC;
        private String MODIFYUSERID;
        private String MODTIME;
        private String OPINION;
        private String SHOWNUM;
        private String TAGWORD;
        private String THEMELIST;
        private String UPUID;
        private String WEBID;
        private String YESJIAN;
        private String ZANNUM;

        public String getADDTIME() {
            return ADDTIME;
        }

        public void setADDTIME(String ADDTIME) {
            this.ADDTIME = ADDTIME;
        }

        public String getAD_KINDID() {
            return AD_KINDID;
        }

        public void setAD_KINDID(String AD_KINDID) {
            this.AD_KINDID = AD_KINDID;
        }

        public String getAD_POSITION() {
            return AD_POSITION;
        }

        public void setAD_POSITION(String AD_POSITION) {
            this.AD_POSITION = AD_POSITION;
        }

        public String getAD_PRODUCTID() {
            return AD_PRODUCTID;
        }

        public void setAD_PRODUCTID(String AD_PRODUCTID) {
            this.AD_PRODUCTID = AD_PRODUCTID;
        }

        public String getAD_TYPEID() {
            return AD_TYPEID;
        }

        public void setAD_TYPEID(String AD_TYPEID) {
            this.AD_TYPEID = AD_TYPEID;
        }

        public String getARTICLENAME() {
            return ARTICLENAME;
        }

        public void setARTICLENAME(String ARTICLENAME) {
            this.ARTICLENAME = ARTICLENAME;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getAUDITDATE() {
            return AUDITDATE;
        }

        public void setAUDITDATE(String AUDITDATE) {
            this.AUDITDATE = AUDITDATE;
        }

        public String getAUDITUSERID() {
            return AUDITUSERID;
        }

        public void setAUDITUSERID(String AUDITUSERID) {
            this.AUDITUSERID = AUDITUSERID;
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

        public String getAUTHORPIC() {
            return AUTHORPIC;
        }

        public void setAUTHORPIC(String AUTHORPIC) {
            this.AUTHORPIC = AUTHORPIC;
        }

        public String getCOMEFROM() {
            return COMEFROM;
        }

        public void setCOMEFROM(String COMEFROM) {
            this.COMEFROM = COMEFROM;
        }

        public String getCOMMENTNUM() {
            return COMMENTNUM;
        }

        public void setCOMMENTNUM(String COMMENTNUM) {
            this.COMMENTNUM = COMMENTNUM;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
        }

        public String getCREATEUSERID() {
            return CREATEUSERID;
        }

        public void setCREATEUSERID(String CREATEUSERID) {
            this.CREATEUSERID = CREATEUSERID;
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

        public String getFROMSITE() {
            return FROMSITE;
        }

        public void setFROMSITE(String FROMSITE) {
            this.FROMSITE = FROMSITE;
        }

        public String getICONLIST() {
            return ICONLIST;
        }

        public void setICONLIST(String ICONLIST) {
            this.ICONLIST = ICONLIST;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getISCHECK() {
            return ISCHECK;
        }

        public void setISCHECK(String ISCHECK) {
            this.ISCHECK = ISCHECK;
        }

        public String getISCLASSICAL() {
            return ISCLASSICAL;
        }

        public void setISCLASSICAL(String ISCLASSICAL) {
            this.ISCLASSICAL = ISCLASSICAL;
        }

        public String getISDING() {
            return ISDING;
        }

        public void setISDING(String ISDING) {
            this.ISDING = ISDING;
        }

        public String getISHIDDEN() {
            return ISHIDDEN;
        }

        public void setISHIDDEN(String ISHIDDEN) {
            this.ISHIDDEN = ISHIDDEN;
        }

        public String getISINDEX() {
            return ISINDEX;
        }

        public void setISINDEX(String ISINDEX) {
            this.ISINDEX = ISINDEX;
        }

        public String getISJIAN() {
            return ISJIAN;
        }

        public void setISJIAN(String ISJIAN) {
            this.ISJIAN = ISJIAN;
        }

        public String getISPRAISEED() {
            return ISPRAISEED;
        }

        public void setISPRAISEED(String ISPRAISEED) {
            this.ISPRAISEED = ISPRAISEED;
        }

        public String getKEYWORD() {
            return KEYWORD;
        }

        public void setKEYWORD(String KEYWORD) {
            this.KEYWORD = KEYWORD;
        }

        public String getKINDLIST() {
            return KINDLIST;
        }

        public void setKINDLIST(String KINDLIST) {
            this.KINDLIST = KINDLIST;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getMODIFYUSERID() {
            return MODIFYUSERID;
        }

        public void setMODIFYUSERID(String MODIFYUSERID) {
            this.MODIFYUSERID = MODIFYUSERID;
        }

        public String getMODTIME() {
            return MODTIME;
        }

        public void setMODTIME(String MODTIME) {
            this.MODTIME = MODTIME;
        }

        public String getOPINION() {
            return OPINION;
        }

        public void setOPINION(String OPINION) {
            this.OPINION = OPINION;
        }

        public String getSHOWNUM() {
            return SHOWNUM;
        }

        public void setSHOWNUM(String SHOWNUM) {
            this.SHOWNUM = SHOWNUM;
        }

        public String getTAGWORD() {
            return TAGWORD;
        }

        public void setTAGWORD(String TAGWORD) {
            this.TAGWORD = TAGWORD;
        }

        public String getTHEMELIST() {
            return THEMELIST;
        }

        public void setTHEMELIST(String THEMELIST) {
            this.THEMELIST = THEMELIST;
        }

        public String getUPUID() {
            return UPUID;
        }

        public void setUPUID(String UPUID) {
            this.UPUID = UPUID;
        }

        public String getWEBID() {
            return WEBID;
        }

        public void setWEBID(String WEBID) {
            this.WEBID = WEBID;
        }

        public String getYESJIAN() {
            return YESJIAN;
        }

        public void setYESJIAN(String YESJIAN) {
            this.YESJIAN = YESJIAN;
        }

        public String getZANNUM() {
            return ZANNUM;
        }

        public void setZANNUM(String ZANNUM) {
            this.ZANNUM = ZANNUM;
        }

        /**
         * Returns 0 because nothing written is a file descriptor or other special object; only
         * Strings go into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A Parcel stores no field names, only a sequence, so the order of these writes is the
         * format: each writeString must line up with the readString at the same position in the
         * Parcel constructor. For example, if a write is inserted after ARTICLENAME without a
         * matching read, the constructor puts that new value into ATTRID, ATTRID's value into
         * AUDITDATE, and so on down to ZANNUM, whose real value is then left unread.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, so fields that were never set travel as null and
            // come back as null rather than as empty text.
            dest.writeString(this.ADDTIME);
            dest.writeString(this.AD_KINDID);
            dest.writeString(this.AD_POSITION);
            dest.writeString(this.AD_PRODUCTID);
            dest.writeString(this.AD_TYPEID);
            dest.writeString(this.ARTICLENAME);
            dest.writeString(this.ATTRID);
            dest.writeString(this.AUDITDATE);
            dest.writeString(this.AUDITUSERID);
            dest.writeString(this.AUTHOR);
            dest.writeString(this.AUTHORID);
            dest.writeString(this.AUTHORPIC);
            dest.writeString(this.COMEFROM);
            dest.writeString(this.COMMENTNUM);
            dest.writeString(this.CONTENT);
            dest.writeString(this.CREATEUSERID);
            dest.writeString(this.DESCRIPTION);
            dest.writeString(this.DISPLAYORDER);
            dest.writeString(this.FROMSITE);
            dest.writeString(this.ICONLIST);
            dest.writeString(this.ID);
            dest.writeString(this.ISCHECK);
            dest.writeString(this.ISCLASSICAL);
            dest.writeString(this.ISDING);
            dest.writeString(this.ISHIDDEN);
            dest.writeString(this.ISINDEX);
            dest.writeString(this.ISJIAN);
            dest.writeString(this.ISPRAISEED);
            dest.writeString(this.KEYWORD);
            dest.writeString(this.KINDLIST);
            dest.writeString(this.LITPIC);
            dest.writeString(this.MODIFYUSERID);
            dest.writeString(this.MODTIME);
            dest.writeString(this.OPINION);
            dest.writeString(this.SHOWNUM);
            dest.writeString(this.TAGWORD);
            dest.writeString(this.THEMELIST);
            dest.writeString(this.UPUID);
            dest.writeString(this.WEBID);
            dest.writeString(this.YESJIAN);
            // ZANNUM is the 41st and last value written; the constructor must also finish with it.
            dest.writeString(this.ZANNUM);
        }

        /**
         * This explicit no-argument constructor is needed because declaring the Parcel constructor
         * removes Java's implicit default one; it leaves every field null.
         */
        public ArticleDetailBean() {
        }

        /**
         * Rebuilds a record by reading the 41 Strings in exactly the sequence writeToParcel wrote
         * them. It assumes the Parcel is positioned at the first value of a record produced by
         * writeToParcel. It is protected, and outside code reaches it through CREATOR.
         */
        protected ArticleDetailBean(Parcel in) {
            this.ADDTIME = in.readString();
            this.AD_KINDID = in.readString();
            this.AD_POSITION = in.readString();
            this.AD_PRODUCTID = in.readString();
            this.AD_TYPEID = in.readString();
            this.ARTICLENAME = in.readString();
            this.ATTRID = in.readString();
            this.AUDITDATE = in.readString();
            this.AUDITUSERID = in.readString();
            this.AUTHOR = in.readString();
            this.AUTHORID = in.readString();
            this.AUTHORPIC = in.readString();
            this.COMEFROM = in.readString();
            this.COMMENTNUM = in.readString();
            this.CONTENT = in.readString();
            this.CREATEUSERID = in.readString();
            this.DESCRIPTION = in.readString();
            this.DISPLAYORDER = in.readString();
            this.FROMSITE = in.readString();
            this.ICONLIST = in.readString();
            this.ID = in.readString();
            this.ISCHECK = in.readString();
            this.ISCLASSICAL = in.readString();
            this.ISDING = in.readString();
            this.ISHIDDEN = in.readString();
            this.ISINDEX = in.readString();
            this.ISJIAN = in.readString();
            this.ISPRAISEED = in.readString();
            this.KEYWORD = in.readString();
            this.KINDLIST = in.readString();
            this.LITPIC = in.readString();
            this.MODIFYUSERID = in.readString();
            this.MODTIME = in.readString();
            this.OPINION = in.readString();
            this.SHOWNUM = in.readString();
            this.TAGWORD = in.readString();
            this.THEMELIST = in.readString();
            this.UPUID = in.readString();
            this.WEBID = in.readString();
            this.YESJIAN = in.readString();
            // Reading stops after ZANNUM, leaving the Parcel positioned just past this record so
            // that any data written after it can be read next.
            this.ZANNUM = in.readString();
        }

        /**
         * Android looks up this public static field by the exact name CREATOR when unparcelling;
         * renaming it or making it non-static still compiles but makes reconstruction fail at run
         * time.
         */
        public static final Parcelable.Creator<ArticleDetailBean> CREATOR = new Parcelable.Creator<ArticleDetailBean>() {
            @Override
            public ArticleDetailBean createFromParcel(Parcel source) {
                // Delegates to the protected constructor, so every ordering rule lives only in
                // writeToParcel and that constructor.
                return new ArticleDetailBean(source);
            }

            @Override
            public ArticleDetailBean[] newArray(int size) {
                // Allocates an array of the requested length whose slots all start as null; the
                // platform fills them when it reads a typed array or list of records.
                return new ArticleDetailBean[size];
            }
        };
    }
}
