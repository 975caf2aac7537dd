/*
 * Describes one change entry for a place, made of text values, an optional detail record and a
 * list of picture records. SpotChange holds the top-level values, and DESTDETAILBean and
 * PicListBean are the static nested types it points to. Together they implement Serializable as
 * one object graph. Every accessor stores or returns the value as given, with no checks, copies or
 * conversion, and every field starts null.
 */
package com.cyvetix.cultour.model;

import java.io.Serializable;
import java.util.List;

/**
 * The nested beans below implement Serializable. Serializing a SpotChange whose DESTDETAIL
 * is set, or whose picList has entries, serializes those beans too. No serialVersionUID is
 * declared, so adding or removing fields changes the computed one and breaks reading older
 * serialized copies.
 */
public class SpotChange implements Serializable {

    /**
     * Every identifier here is text, so comparing two of them uses string equality and string
     * order. For example, "10" sorts before "9".
     */
    private String ID;
    private String DESTINATION_ID;
    private String MID;
    private String DESC1;
    private String DESC2;
    private String DESC3;
    private String ADDRESS;
    /**
     * X and Y are separate text values. Nothing in this class parses them or checks that both are
     * set, so a reader must handle either being null.
     */
    private String X;
    private String Y;
    private String DESCRIPTION;
    private String ADDTIME;
    private String NEW_KINDNAME;
    /**
     * Kept as text; no method here interprets its value.
     */
    private String STATUS;
    private DESTDETAILBean DESTDETAIL;
    /**
     * Also text, so a caller sorting by it must parse it first, for the same reason as the
     * identifiers above.
     */
    private String ROWNUM;
    /**
     * Declared as List, so serialization succeeds only if the list stored here is itself
     * serializable. ArrayList is, and null also serializes without error.
     */
    private List<PicListBean> picList;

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

    public String getDESTINATION_ID() {
        return DESTINATION_ID;
    }

    public void setDESTINATION_ID(String DESTINATION_ID) {
        this.DESTINATION_ID = DESTINATION_ID;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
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

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getX() {
        return X;
    }

    public void setX(String X) {
        this.X = X;
    }

    public String getY() {
        return Y;
    }

    public void setY(String Y) {
        this.Y = Y;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getADDTIME() {
        return ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getNEW_KINDNAME() {
        return NEW_KINDNAME;
    }

    public void setNEW_KINDNAME(String NEW_KINDNAME) {
        this.NEW_KINDNAME = NEW_KINDNAME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public DESTDETAILBean getDESTDETAIL() {
        return DESTDETAIL;
    }

    public void setDESTDETAIL(DESTDETAILBean DESTDETAIL) {
        this.DESTDETAIL = DESTDETAIL;
    }

    /**
     * Returns the stored list, not a copy, and returns null if setPicList was never called.
     */
    public List<PicListBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicListBean> picList) {
        this.picList = picList;
    }

    /**
     * Implements Serializable, so a SpotChange holding one can be
     * serialized.
     */
    public static class DESTDETAILBean implements Serializable {
        /**
         * As a static nested class it keeps no hidden reference to a SpotChange, so serializing
         * one never pulls in an enclosing object.
         */
        private String ID;
        private String KINDNAME;
        private String LITPIC;
        private String KINDTYPE;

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

        public String getKINDTYPE() {
            return KINDTYPE;
        }

        public void setKINDTYPE(String KINDTYPE) {
            this.KINDTYPE = KINDTYPE;
        }
    }

    /**
     * Also Serializable. It differs from ShopPicList.ShopPicListBean only in having P_D_ID
     * instead of P_S_ID.
     */
    public static class PicListBean implements Serializable {
        /**
         * The static nesting has the same effect here: serializing a picture record never pulls in
         * a SpotChange. Every field is text and starts null.
         */
        private String P_ID;
        private String P_D_ID;
        private String P_USERID;
        private String P_O_ID;
        private String P_ORDERID;
        private String P_PIC;
        private String P_TITLE;
        private String P_DATE;
        private String P_MARK;
        private String P_DEFAULT;
        private String P_TEXT;

        public String getP_ID() {
            return P_ID;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }

        public String getP_D_ID() {
            return P_D_ID;
        }

        public void setP_D_ID(String P_D_ID) {
            this.P_D_ID = P_D_ID;
        }

        public String getP_USERID() {
            return P_USERID;
        }

        public void setP_USERID(String P_USERID) {
            this.P_USERID = P_USERID;
        }

        public String getP_O_ID() {
            return P_O_ID;
        }

        public void setP_O_ID(String P_O_ID) {
            this.P_O_ID = P_O_ID;
        }

        public String getP_ORDERID() {
            return P_ORDERID;
        }

        public void setP_ORDERID(String P_ORDERID) {
            this.P_ORDERID = P_ORDERID;
        }

        public String getP_PIC() {
            return P_PIC;
        }

        public void setP_PIC(String P_PIC) {
            this.P_PIC = P_PIC;
        }

        public String getP_TITLE() {
            return P_TITLE;
        }

        public void setP_TITLE(String P_TITLE) {
            this.P_TITLE = P_TITLE;
        }

        public String getP_DATE() {
            return P_DATE;
        }

        public void setP_DATE(String P_DATE) {
            this.P_DATE = P_DATE;
        }

        public String getP_MARK() {
            return P_MARK;
        }

        public void setP_MARK(String P_MARK) {
            this.P_MARK = P_MARK;
        }

        public String getP_DEFAULT() {
            return P_DEFAULT;
        }

        public void setP_DEFAULT(String P_DEFAULT) {
            this.P_DEFAULT = P_DEFAULT;
        }

        public String getP_TEXT() {
            return P_TEXT;
        }

        public void setP_TEXT(String P_TEXT) {
            this.P_TEXT = P_TEXT;
        }
    }
}
