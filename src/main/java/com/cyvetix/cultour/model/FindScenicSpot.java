/*
 * Holds one scenic-spot row from a ranked list, with every field, even SCORE, COMMENTCOUNT and
 * DISPLAYORDER, typed as String, so any numeric use needs the caller to parse it.
 */
package com.cyvetix.cultour.model;

public class FindScenicSpot {
    /**
     * Because the rank is text, sorting rows by it as strings would put "10" before "2".
     */
    private String ROWNUM;//排行榜上的数字

    public String getROWNUM() {
        return ROWNUM;
    }

    public void setROWNUM(String ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

    /**
     * There is no constructor taking values, so each of these stays null until its setter runs,
     * and getters may return null.
     */
    private String ID;
    private String AREAIDS;
    private String KINDNAME;
    private String AUDITDATE;
    private String DISPLAYORDER;
    private String LITPIC;
    private String SCORE;
    private String COMMENTCOUNT;
    private String ADDRESS;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAREAIDS() {
        return AREAIDS;
    }

    public void setAREAIDS(String AREAIDS) {
        this.AREAIDS = AREAIDS;
    }

    public String getKINDNAME() {
        return KINDNAME;
    }

    public void setKINDNAME(String KINDNAME) {
        this.KINDNAME = KINDNAME;
    }

    public String getAUDITDATE() {
        return AUDITDATE;
    }

    public void setAUDITDATE(String AUDITDATE) {
        this.AUDITDATE = AUDITDATE;
    }

    public String getDISPLAYORDER() {
        return DISPLAYORDER;
    }

    public void setDISPLAYORDER(String DISPLAYORDER) {
        this.DISPLAYORDER = DISPLAYORDER;
    }

    public String getLITPIC() {
        return LITPIC;
    }

    public void setLITPIC(String LITPIC) {
        this.LITPIC = LITPIC;
    }

    public String getSCORE() {
        return SCORE;
    }

    public void setSCORE(String SCORE) {
        this.SCORE = SCORE;
    }

    public String getCOMMENTCOUNT() {
        return COMMENTCOUNT;
    }

    public void setCOMMENTCOUNT(String COMMENTCOUNT) {
        this.COMMENTCOUNT = COMMENTCOUNT;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }
}
