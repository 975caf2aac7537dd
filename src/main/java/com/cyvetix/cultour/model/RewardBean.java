/*
 * Holds one reward payment record, one instance per record, as returned when a user's reward
 * history is requested. It is a plain data holder: each accessor reads or writes the field of the
 * same name, with no validation or conversion.
 */
package com.cyvetix.cultour.model;

/**
 * 用户请求获取打赏的记录的实体类
 */
public class RewardBean {
    private String USERID;
    private String ID;
    /**
     * MONEY is a double, so decimal amounts such as 0.1 are held only approximately, and the total
     * of many records can drift by tiny fractions.
     */
    private double MONEY;
    private String ADDTIME;
    private String SUBJECT;
    private String TRADE_NO;
    private String BODY;
    private String TRADE_STATUS;
    /**
     * STATUS and ROWNUM are primitives and default to 0 when never set, while the String fields
     * default to null. TRADE_STATUS is a separate status kept as a string.
     */
    private int STATUS;
    private int ROWNUM;

    public String getADDTIME() {
        return ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getBODY() {
        return BODY;
    }

    public void setBODY(String BODY) {
        this.BODY = BODY;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public double getMONEY() {
        return MONEY;
    }

    public void setMONEY(double MONEY) {
        this.MONEY = MONEY;
    }

    public int getROWNUM() {
        return ROWNUM;
    }

    public void setROWNUM(int ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public String getTRADE_NO() {
        return TRADE_NO;
    }

    public void setTRADE_NO(String TRADE_NO) {
        this.TRADE_NO = TRADE_NO;
    }

    public String getTRADE_STATUS() {
        return TRADE_STATUS;
    }

    public void setTRADE_STATUS(String TRADE_STATUS) {
        this.TRADE_STATUS = TRADE_STATUS;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
