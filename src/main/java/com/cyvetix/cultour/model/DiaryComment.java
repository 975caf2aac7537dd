/*
 * Carries one comment record as plain mutable state: seventeen String values plus two nested
 * holders of the same three-string shape, each reached only through its own getter/setter pair. No
 * method reads another field, so nothing here checks, converts or orders values. Fields can be set
 * in any order, and any field never set reads back as null.
 */
package com.cyvetix.cultour.model;

public class DiaryComment {

    private String ADDTIME;
    private String CONTENT;
    private String ID;
    private String ISSHOW;
    private String LEVEL;
    private String MEMBERID;
    private String ORDERID;
    private String PID;
    private String ROWNUM;
    /**
     * The four score values are kept as text like every other field, so a caller that needs
     * numbers must parse them itself and decide how to treat null or non-numeric text.
     */
    private String SCORE1;
    private String SCORE2;
    private String SCORE3;
    private String SCORE4;
    private String TOCOMMENTMID;
    /**
     * TOUSERMESSAGE and USERMESSAGE use separate nested types, so an instance of one cannot be
     * assigned to the other even though their fields match name for name.
     */
    private TOUSERMESSAGEBean TOUSERMESSAGE;
    private String TYPEID;
    private String TYPETAG;
    private USERMESSAGEBean USERMESSAGE;
    private String WEBID;

    public String getADDTIME() {
        return ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getISSHOW() {
        return ISSHOW;
    }

    public void setISSHOW(String ISSHOW) {
        this.ISSHOW = ISSHOW;
    }

    public String getLEVEL() {
        return LEVEL;
    }

    public void setLEVEL(String LEVEL) {
        this.LEVEL = LEVEL;
    }

    public String getMEMBERID() {
        return MEMBERID;
    }

    public void setMEMBERID(String MEMBERID) {
        this.MEMBERID = MEMBERID;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getROWNUM() {
        return ROWNUM;
    }

    public void setROWNUM(String ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

    public String getSCORE1() {
        return SCORE1;
    }

    public void setSCORE1(String SCORE1) {
        this.SCORE1 = SCORE1;
    }

    public String getSCORE2() {
        return SCORE2;
    }

    public void setSCORE2(String SCORE2) {
        this.SCORE2 = SCORE2;
    }

    public String getSCORE3() {
        return SCORE3;
    }

    public void setSCORE3(String SCORE3) {
        this.SCORE3 = SCORE3;
    }

    public String getSCORE4() {
        return SCORE4;
    }

    public void setSCORE4(String SCORE4) {
        this.SCORE4 = SCORE4;
    }

    public String getTOCOMMENTMID() {
        return TOCOMMENTMID;
    }

    public void setTOCOMMENTMID(String TOCOMMENTMID) {
        this.TOCOMMENTMID = TOCOMMENTMID;
    }

    public TOUSERMESSAGEBean getTOUSERMESSAGE() {
        return TOUSERMESSAGE;
    }

    /**
     * Stores the passed reference itself, so later changes made to that bean through another
     * reference are seen here; passing null clears the value.
     */
    public void setTOUSERMESSAGE(TOUSERMESSAGEBean TOUSERMESSAGE) {
        this.TOUSERMESSAGE = TOUSERMESSAGE;
    }

    public String getTYPEID() {
        return TYPEID;
    }

    public void setTYPEID(String TYPEID) {
        this.TYPEID = TYPEID;
    }

    public String getTYPETAG() {
        return TYPETAG;
    }

    public void setTYPETAG(String TYPETAG) {
        this.TYPETAG = TYPETAG;
    }

    public USERMESSAGEBean getUSERMESSAGE() {
        return USERMESSAGE;
    }

    /**
     * Same rule as setTOUSERMESSAGE: the bean is held by reference, not duplicated, and null is
     * accepted without complaint.
     */
    public void setUSERMESSAGE(USERMESSAGEBean USERMESSAGE) {
        this.USERMESSAGE = USERMESSAGE;
    }

    public String getWEBID() {
        return WEBID;
    }

    public void setWEBID(String WEBID) {
        this.WEBID = WEBID;
    }

    /**
     * Static nested, so an instance needs no enclosing DiaryComment and holds no reference to one;
     * it can be built and filled on its own before being handed to setTOUSERMESSAGE.
     */
    public static class TOUSERMESSAGEBean {

        private String LITPIC;
        private String MID;
        private String NICKNAME;

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getMID() {
            return MID;
        }

        public void setMID(String MID) {
            this.MID = MID;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public void setNICKNAME(String NICKNAME) {
            this.NICKNAME = NICKNAME;
        }
    }

    /**
     * Has the same three String fields as TOUSERMESSAGEBean but shares no code with it, so a field
     * added to one class does not appear in the other.
     */
    public static class USERMESSAGEBean {

        private String LITPIC;
        private String MID;
        private String NICKNAME;

        public String getLITPIC() {
            return LITPIC;
        }

        public void setLITPIC(String LITPIC) {
            this.LITPIC = LITPIC;
        }

        public String getMID() {
            return MID;
        }

        public void setMID(String MID) {
            this.MID = MID;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public void setNICKNAME(String NICKNAME) {
            this.NICKNAME = NICKNAME;
        }
    }
}
