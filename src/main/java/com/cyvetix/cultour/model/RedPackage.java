/*
 * Holds nine string fields with matching getters and setters, with no validation and no
 * Serializable marker. Every value, MONEY and the time fields included, comes back as the exact
 * text stored, or null if never set.
 */
package com.cyvetix.cultour.model;

/**
 * 红包信息
 */

public class RedPackage {
    private String NAME;
    /**
     * MONEY is text, so an amount needs a parse; parsing into BigDecimal rather than double keeps
     * a value like 0.10 exact.
     */
    private String MONEY;
    private String DISTRIBUTETIME;
    /**
     * Written in lower camel case, unlike the other fields, so a case-sensitive name-based mapper
     * looks for crptCode exactly.
     */
    private String crptCode;
    private String TYPE;
    private String TYPEID;
    private String MID;
    private String ACTIVITYTIME;
    /**
     * NEW is a legal identifier because Java keywords are case-sensitive and only the lower-case
     * new is reserved.
     */
    private String NEW;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getMONEY() {
        return MONEY;
    }

    public void setMONEY(String MONEY) {
        this.MONEY = MONEY;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getTYPEID() {
        return TYPEID;
    }

    public void setTYPEID(String TYPEID) {
        this.TYPEID = TYPEID;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getACTIVITYTIME() {
        return ACTIVITYTIME;
    }

    public void setACTIVITYTIME(String ACTIVITYTIME) {
        this.ACTIVITYTIME = ACTIVITYTIME;
    }

    public String getNEW() {
        return NEW;
    }

    public void setNEW(String NEW) {
        this.NEW = NEW;
    }

    public String getDISTRIBUTETIME() {
        return DISTRIBUTETIME;
    }

    public void setDISTRIBUTETIME(String DISTRIBUTETIME) {
        this.DISTRIBUTETIME = DISTRIBUTETIME;
    }

    public String getCrptCode() {
        return crptCode;
    }

    public void setCrptCode(String crptCode) {
        this.crptCode = crptCode;
    }
}
