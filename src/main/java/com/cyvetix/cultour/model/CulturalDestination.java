/*
 * Holds a list of destination records, each a flat bag of String properties with getters and
 * setters. A single record can also travel between Android components as a Parcel or through Java
 * serialization. The outer object only wraps the list, and the nested record type carries all the
 * data and all the marshalling logic. writeToParcel emits the fields in a fixed sequence, and
 * CREATOR calls the Parcel constructor, which reads them back in that same sequence. No field is
 * validated, converted or given a default, so any of them may be null at any time.
 */
package com.cyvetix.cultour.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Container for the record list. It implements neither Parcelable nor Serializable, so of the
 * types here only the nested records can be written to a Parcel or serialized through the
 * interfaces declared in this file.
 */
public class CulturalDestination {

    /**
     * Starts as null and stays null until setCulturelDestList is called. Nothing here creates an
     * empty list, so code that iterates over the result of the getter has to allow for null.
     */
    private List<CulturelDestListBean> culturelDestList;

    /**
     * Returns the stored reference itself rather than a copy. Adding, removing or replacing
     * elements through the returned list therefore changes the list held by this object too.
     */
    public List<CulturelDestListBean> getCulturelDestList() {
        return culturelDestList;
    }

    /**
     * Keeps the caller's list instance as it is, without copying. Later changes the caller makes
     * to that list show up here, and passing null puts the field back in its initial unset state.
     */
    public void setCulturelDestList(List<CulturelDestListBean> culturelDestList) {
        this.culturelDestList = culturelDestList;
    }

    /**
     * One destination record with sixty-eight String fields. Parcelable lets it be passed as a
     * parcel, for example inside an Intent or Bundle, and Serializable lets it go through Java
     * object serialization. Both mechanisms cover the same fields. Parcelable relies on the
     * hand-written order in writeToParcel and the Parcel constructor, while Serializable uses the
     * declared fields directly.
     */
    public static class CulturelDestListBean implements Parcelable, Serializable {
        /**
         * Every field below is a String that is stored without parsing or checks. Any value that
         * callers treat as a number, flag or date arrives as raw text, and it must be converted at
         * the point of use, with null and malformed text handled there.
         */
        private String ROWNUM;
        private String ID;
        private String WEBID;
        private String KINDNAME;
        private String ALLNAME;
        private String PUSHNAME;
        private String AREAIDS;
        private String PID;
        private String SEOTITLE;
        private String KEYWORD;
        private String DESCRIPTION;
        private String TAGWORD;
        private String JIESHAO;
        private String KINDTYPE;
        private String ISOPEN;
        private String ISFINISHSEO;
        private String DISPLAYORDER;
        private String ISNAV;
        private String ISHOT;
        private String LITPIC;
        private String PINYIN;
        private String WEATHERPINYIN;
        private String ATTRID;
        private String GEOGRAPHY;
        private String WENT;
        private String WANT;
        private String ADDRESS;
        private String PHONE;
        private String PRICE;
        private String OPENTIME;
        private String BESTSEASON;
        private String JYYW;
        private String VOICE;
        private String SCENE360;
        private String VIDEOVR;
        private String SCENEPIC;
        private String ROUTEFPF;
        private String STATUS;
        private String OPINION;
        private String MEMBERMOBILE;
        private String CREATEMEMBERDATE;
        private String CREATEMEMBERID;
        private String CREATEMEMBERNAME;
        private String MODIFYMEMBERDATE;
        private String CREATEDATE;
        private String CREATEUSERID;
        private String CREATEUSERNAME;
        private String MODIFYDATE;
        private String MODIFYUSERID;
        private String MODIFYUSERNAME;
        private String AUDITDATE;
        private String AUDITUSERID;
        private String AUDITUSERNAME;
        private String HOTPOINT;
        private String ISCOUNTY;
        private String INHERITOR;
        private String DECLARER;
        private String ZOOM;
        private String URL;
        private String DESC1;
        private String DESC2;
        private String DESC3;
        private String DELETEMARK;
        private String CHECKSTATUS;
        private String CULTUREIDS;
        private String LONLAT;
        private String SCORE1;
        private String NUM;

        /**
         * Each accessor pair reads or replaces one field with no conversion, trimming or null
         * check. A getter returns null for any field that was never set, or that held null when
         * the record was parcelled.
         */
        public String getROWNUM() {
            return ROWNUM;
        }

        /**
         * Setters accept null and any text. writeToParcel writes whatever is stored, so a value
         * set here comes back unchanged after a parcel round trip.
         */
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

        public String getAREAIDS() {
            return AREAIDS;
        }

        public void setAREAIDS(String AREAIDS) {
            this.AREAIDS = AREAIDS;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getSEOTITLE() {
            return SEOTITLE;
        }

        public void setSEOTITLE(String SEOTITLE) {
            this.SEOTITLE = SEOTITLE;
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

        public String getTAGWORD() {
            return TAGWORD;
        }

        public void setTAGWORD(String TAGWORD) {
            this.TAGWORD = TAGWORD;
        }

        public String getJIESHAO() {
            return JIESHAO;
        }

        public void setJIESHAO(String JIESHAO) {
            this.JIESHAO = JIESHAO;
        }

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }

        public String getISOPEN() {
            return ISOPEN;
        }

        public void setISOPEN(String ISOPEN) {
            this.ISOPEN = ISOPEN;
        }

        public String getISFINISHSEO() {
            return ISFINISHSEO;
        }

        public void setISFINISHSEO(String ISFINISHSEO) {
            this.ISFINISHSEO = ISFINISHSEO;
        }

        /**
         * The value is text, so if it holds numbers, sorting records by comparing these Strings
         * orders them lexically. "10" then sorts before "9" because '1' is less than '9', and
         * numeric order needs the values parsed first.
         */
        public String getDISPLAYORDER() {
            return DISPLAYORDER;
        }

        public void setDISPLAYORDER(String DISPLAYORDER) {
            this.DISPLAYORDER = DISPLAYORDER;
        }

        public String getISNAV() {
            return ISNAV;
        }

        public void setISNAV(String ISNAV) {
            this.ISNAV = ISNAV;
        }

        public String getISHOT() {
            return ISHOT;
        }

        public void setISHOT(String ISHOT) {
            this.ISHOT = ISHOT;
        }

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getPINYIN() {
            return PINYIN;
        }

        public void setPINYIN(String PINYIN) {
            this.PINYIN = PINYIN;
        }

        public String getWEATHERPINYIN() {
            return WEATHERPINYIN;
        }

        public void setWEATHERPINYIN(String WEATHERPINYIN) {
            this.WEATHERPINYIN = WEATHERPINYIN;
        }

        public String getATTRID() {
            return ATTRID;
        }

        public void setATTRID(String ATTRID) {
            this.ATTRID = ATTRID;
        }

        public String getGEOGRAPHY() {
            return GEOGRAPHY;
        }

        public void setGEOGRAPHY(String GEOGRAPHY) {
            this.GEOGRAPHY = GEOGRAPHY;
        }

        public String getWENT() {
            return WENT;
        }

        public void setWENT(String WENT) {
            this.WENT = WENT;
        }

        public String getWANT() {
            return WANT;
        }

        public void setWANT(String WANT) {
            this.WANT = WANT;
        }

        public String getADDRESS() {
            return ADDRESS;
        }

        public void setADDRESS(String ADDRESS) {
            this.ADDRESS = ADDRESS;
        }

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getOPENTIME() {
            return OPENTIME;
        }

        public void setOPENTIME(String OPENTIME) {
            this.OPENTIME = OPENTIME;
        }

        public String getBESTSEASON() {
            return BESTSEASON;
        }

        public void setBESTSEASON(String BESTSEASON) {
            this.BESTSEASON = BESTSEASON;
        }

        public String getJYYW() {
            return JYYW;
        }

        public void setJYYW(String JYYW) {
            this.JYYW = JYYW;
        }

        public String getVOICE() {
            return VOICE;
        }

        public void setVOICE(String VOICE) {
            this.VOICE = VOICE;
        }

        public String getSCENE360() {
            return SCENE360;
        }

        public void setSCENE360(String SCENE360) {
            this.SCENE360 = SCENE360;
        }

        public String getVIDEOVR() {
            return VIDEOVR;
        }

        public void setVIDEOVR(String VIDEOVR) {
            this.VIDEOVR = VIDEOVR;
        }

        public String getSCENEPIC() {
            return SCENEPIC;
        }

        public void setSCENEPIC(String SCENEPIC) {
            this.SCENEPIC = SCENEPIC;
        }

        public String getROUTEFPF() {
            return ROUTEFPF;
        }

        public void setROUTEFPF(String ROUTEFPF) {
            this.ROUTEFPF = ROUTEFPF;
        }

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getOPINION() {
            return OPINION;
        }

        public void setOPINION(String OPINION) {
            this.OPINION = OPINION;
        }

        public String getMEMBERMOBILE() {
            return MEMBERMOBILE;
        }

        public void setMEMBERMOBILE(String MEMBERMOBILE) {
            this.MEMBERMOBILE = MEMBERMOBILE;
        }

        public String getCREATEMEMBERDATE() {
            return CREATEMEMBERDATE;
        }

        public void setCREATEMEMBERDATE(String CREATEMEMBERDATE) {
            this.CREATEMEMBERDATE = CREATEMEMBERDATE;
        }

        public String getCREATEMEMBERID() {
            return CREATEMEMBERID;
        }

        public void setCREATEMEMBERID(String CREATEMEMBERID) {
            this.CREATEMEMBERID = CREATEMEMBERID;
        }

        public String getCREATEMEMBERNAME() {
            return CREATEMEMBERNAME;
        }

        public void setCREATEMEMBERNAME(String CREATEMEMBERNAME) {
            this.CREATEMEMBERNAME = CREATEMEMBERNAME;
        }

        public String getMODIFYMEMBERDATE() {
            return MODIFYMEMBERDATE;
        }

        public void setMODIFYMEMBERDATE(String MODIFYMEMBERDATE) {
            this.MODIFYMEMBERDATE = MODIFYMEMBERDATE;
        }

        public String getCREATEDATE() {
            return CREATEDATE;
        }

        public void setCREATEDATE(String CREATEDATE) {
            this.CREATEDATE = CREATEDATE;
        }

        public String getCREATEUSERID() {
            return CREATEUSERID;
        }

        public void setCREATEUSERID(String CREATEUSERID) {
            this.CREATEUSERID = CREATEUSERID;
        }

        public String getCREATEUSERNAME() {
            return CREATEUSERNAME;
        }

        public void setCREATEUSERNAME(String CREATEUSERNAME) {
            this.CREATEUSERNAME = CREATEUSERNAME;
        }

        public String getMODIFYDATE() {
            return MODIFYDATE;
        }

        public void setMODIFYDATE(String MODIFYDATE) {
            this.MODIFYDATE = MODIFYDATE;
        }

        public String getMODIFYUSERID() {
            return MODIFYUSERID;
        }

        public void setMODIFYUSERID(String MODIFYUSERID) {
            this.MODIFYUSERID = MODIFYUSERID;
        }

        public String getMODIFYUSERNAME() {
            return MODIFYUSERNAME;
        }

        public void setMODIFYUSERNAME(String MODIFYUSERNAME) {
            this.MODIFYUSERNAME = MODIFYUSERNAME;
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

        public String getAUDITUSERNAME() {
            return AUDITUSERNAME;
        }

        public void setAUDITUSERNAME(String AUDITUSERNAME) {
            this.AUDITUSERNAME = AUDITUSERNAME;
        }

        public String getHOTPOINT() {
            return HOTPOINT;
        }

        public void setHOTPOINT(String HOTPOINT) {
            this.HOTPOINT = HOTPOINT;
        }

        public String getISCOUNTY() {
            return ISCOUNTY;
        }

        public void setISCOUNTY(String ISCOUNTY) {
            this.ISCOUNTY = ISCOUNTY;
        }

        public String getINHERITOR() {
            return INHERITOR;
        }

        public void setINHERITOR(String INHERITOR) {
            this.INHERITOR = INHERITOR;
        }

        public String getDECLARER() {
            return DECLARER;
        }

        public void setDECLARER(String DECLARER) {
            this.DECLARER = DECLARER;
        }

        public String getZOOM() {
            return ZOOM;
        }

        public void setZOOM(String ZOOM) {
            this.ZOOM = ZOOM;
        }

        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getDESC1() {
            return DESC1;
        }

        public void setDESC1(String DESC1) {
            this.DESC1 = DESC1;
        }

        public String getDESC2() {
            return DESC2;
        }

        public void setDESC2(String DESC2) {
            this.DESC2 = DESC2;
        }

        public String getDESC3() {
            return DESC3;
        }

        public void setDESC3(String DESC3) {
            this.DESC3 = DESC3;
        }

        public String getDELETEMARK() {
            return DELETEMARK;
        }

        public void setDELETEMARK(String DELETEMARK) {
            this.DELETEMARK = DELETEMARK;
        }

        public String getCHECKSTATUS() {
            return CHECKSTATUS;
        }

        public void setCHECKSTATUS(String CHECKSTATUS) {
            this.CHECKSTATUS = CHECKSTATUS;
        }

        public String getCULTUREIDS() {
            return CULTUREIDS;
        }

        public void setCULTUREIDS(String CULTUREIDS) {
            this.CULTUREIDS = CULTUREIDS;
        }

        public String getLONLAT() {
            return LONLAT;
        }

        public void setLONLAT(String LONLAT) {
            this.LONLAT = LONLAT;
        }

        public String getSCORE1() {
            return SCORE1;
        }

        public void setSCORE1(String SCORE1) {
            this.SCORE1 = SCORE1;
        }

        /**
         * NUM is the last field in both parcel sequences. A field added after it has to be written
         * after NUM in writeToParcel and read after NUM in the Parcel constructor, so that the two
         * sequences stay in step.
         */
        public String getNUM() {
            return NUM;
        }

        public void setNUM(String NUM) {
            this.NUM = NUM;
        }

        /**
         * Returns 0 because the record holds only Strings and no file descriptors, so no
         * special-contents flag applies to it.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all sixty-eight fields as Strings in declaration order. flags is not consulted
         * because no field is itself Parcelable. A Parcel stores values by position, not by name,
         * so this sequence is the format that the Parcel constructor must mirror exactly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null and records it as null. Unset fields therefore need
            // no special case here, and they come back as null when read.
            dest.writeString(this.ROWNUM);
            dest.writeString(this.ID);
            dest.writeString(this.WEBID);
            dest.writeString(this.KINDNAME);
            dest.writeString(this.ALLNAME);
            dest.writeString(this.PUSHNAME);
            dest.writeString(this.AREAIDS);
            dest.writeString(this.PID);
            dest.writeString(this.SEOTITLE);
            dest.writeString(this.KEYWORD);
            dest.writeString(this.DESCRIPTION);
            dest.writeString(this.TAGWORD);
            dest.writeString(this.JIESHAO);
            dest.writeString(this.KINDTYPE);
            dest.writeString(this.ISOPEN);
            dest.writeString(this.ISFINISHSEO);
            dest.writeString(this.DISPLAYORDER);
            dest.writeString(this.ISNAV);
            dest.writeString(this.ISHOT);
            dest.writeString(this.LITPIC);
            dest.writeString(this.PINYIN);
            dest.writeString(this.WEATHERPINYIN);
            dest.writeString(this.ATTRID);
            dest.writeString(this.GEOGRAPHY);
            dest.writeString(this.WENT);
            dest.writeString(this.WANT);
            dest.writeString(this.ADDRESS);
            // The sequence has to match the constructor one-for-one. For example, moving PHONE
            // above ADDRESS here alone would make the reader put the phone text into ADDRESS and
            // the address text into PHONE, and no exception would be raised.
            dest.writeString(this.PHONE);
            dest.writeString(this.PRICE);
            dest.writeString(this.OPENTIME);
            dest.writeString(this.BESTSEASON);
            dest.writeString(this.JYYW);
            dest.writeString(this.VOICE);
            dest.writeString(this.SCENE360);
            dest.writeString(this.VIDEOVR);
            dest.writeString(this.SCENEPIC);
            dest.writeString(this.ROUTEFPF);
            dest.writeString(this.STATUS);
            dest.writeString(this.OPINION);
            dest.writeString(this.MEMBERMOBILE);
            dest.writeString(this.CREATEMEMBERDATE);
            dest.writeString(this.CREATEMEMBERID);
            dest.writeString(this.CREATEMEMBERNAME);
            dest.writeString(this.MODIFYMEMBERDATE);
            dest.writeString(this.CREATEDATE);
            dest.writeString(this.CREATEUSERID);
            dest.writeString(this.CREATEUSERNAME);
            dest.writeString(this.MODIFYDATE);
            dest.writeString(this.MODIFYUSERID);
            dest.writeString(this.MODIFYUSERNAME);
            dest.writeString(this.AUDITDATE);
            dest.writeString(this.AUDITUSERID);
            dest.writeString(this.AUDITUSERNAME);
            dest.writeString(this.HOTPOINT);
            dest.writeString(this.ISCOUNTY);
            dest.writeString(this.INHERITOR);
            dest.writeString(this.DECLARER);
            dest.writeString(this.ZOOM);
            dest.writeString(this.URL);
            dest.writeString(this.DESC1);
            dest.writeString(this.DESC2);
            dest.writeString(this.DESC3);
            dest.writeString(this.DELETEMARK);
            dest.writeString(this.CHECKSTATUS);
            dest.writeString(this.CULTUREIDS);
            dest.writeString(this.LONLAT);
            dest.writeString(this.SCORE1);
            dest.writeString(this.NUM);
        }

        /**
         * Rebuilds a record by reading Strings in exactly the order that writeToParcel wrote them.
         * If a field were inserted at the third position in one list but the fourth in the other,
         * every later value would shift by one slot, and WEBID could end up holding KINDNAME's
         * text. Because this constructor is declared, the compiler supplies no no-argument
         * constructor for the class. Java deserialization of this Serializable class does not run
         * this constructor.
         */
        protected CulturelDestListBean(Parcel in) {
            // Reading starts at the parcel's current position. The Parcel passed in must therefore
            // be positioned at the first String that writeToParcel wrote for this record.
            this.ROWNUM = in.readString();
            this.ID = in.readString();
            this.WEBID = in.readString();
            this.KINDNAME = in.readString();
            this.ALLNAME = in.readString();
            this.PUSHNAME = in.readString();
            this.AREAIDS = in.readString();
            this.PID = in.readString();
            this.SEOTITLE = in.readString();
            this.KEYWORD = in.readString();
            this.DESCRIPTION = in.readString();
            this.TAGWORD = in.readString();
            this.JIESHAO = in.readString();
            this.KINDTYPE = in.readString();
            this.ISOPEN = in.readString();
            this.ISFINISHSEO = in.readString();
            this.DISPLAYORDER = in.readString();
            this.ISNAV = in.readString();
            this.ISHOT = in.readString();
            this.LITPIC = in.readString();
            this.PINYIN = in.readString();
            this.WEATHERPINYIN = in.readString();
            this.ATTRID = in.readString();
            this.GEOGRAPHY = in.readString();
            this.WENT = in.readString();
            this.WANT = in.readString();
            this.ADDRESS = in.readString();
            this.PHONE = in.readString();
            this.PRICE = in.readString();
            this.OPENTIME = in.readString();
            this.BESTSEASON = in.readString();
            this.JYYW = in.readString();
            this.VOICE = in.readString();
            // This read and its neighbours depend only on their position in the sequence. Their
            // field names play no part in matching them to the values that writeToParcel wrote.
            this.SCENE360 = in.readString();
            this.VIDEOVR = in.readString();
            this.SCENEPIC = in.readString();
            this.ROUTEFPF = in.readString();
            this.STATUS = in.readString();
            this.OPINION = in.readString();
            this.MEMBERMOBILE = in.readString();
            this.CREATEMEMBERDATE = in.readString();
            this.CREATEMEMBERID = in.readString();
            this.CREATEMEMBERNAME = in.readString();
            this.MODIFYMEMBERDATE = in.readString();
            this.CREATEDATE = in.readString();
            this.CREATEUSERID = in.readString();
            this.CREATEUSERNAME = in.readString();
            this.MODIFYDATE = in.readString();
            this.MODIFYUSERID = in.readString();
            this.MODIFYUSERNAME = in.readString();
            this.AUDITDATE = in.readString();
            this.AUDITUSERID = in.readString();
            this.AUDITUSERNAME = in.readString();
            this.HOTPOINT = in.readString();
            this.ISCOUNTY = in.readString();
            this.INHERITOR = in.readString();
            this.DECLARER = in.readString();
            this.ZOOM = in.readString();
            this.URL = in.readString();
            this.DESC1 = in.readString();
            this.DESC2 = in.readString();
            this.DESC3 = in.readString();
            this.DELETEMARK = in.readString();
            this.CHECKSTATUS = in.readString();
            this.CULTUREIDS = in.readString();
            this.LONLAT = in.readString();
            this.SCORE1 = in.readString();
            // NUM is read last, matching its last place in writeToParcel. Nothing after it is
            // consumed, so any data that follows this record in the same parcel stays available to
            // whatever reads next.
            this.NUM = in.readString();
        }

        /**
         * When a record is read from a Parcel, Android finds this public static field named
         * CREATOR by reflection. Renaming it, or making it non-public or non-static, would make
         * reading the record fail at runtime.
         */
        public static final Creator<CulturelDestListBean> CREATOR = new Creator<CulturelDestListBean>() {
            @Override
            public CulturelDestListBean createFromParcel(Parcel source) {
                // Delegates to the protected constructor, which consumes this record's sixty-eight
                // Strings from source, starting at its current position.
                return new CulturelDestListBean(source);
            }

            @Override
            public CulturelDestListBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null. It is used when a
                // parcelled array of records is read back, and each slot is then filled. A size of
                // 0 gives an empty array.
                return new CulturelDestListBean[size];
            }
        };
    }
}
