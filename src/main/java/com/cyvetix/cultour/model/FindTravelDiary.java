/*
 * Holds one travel-diary row: rank, ID, article name, author, picture fields and counters. Every
 * field is a String, so counts and flags reach callers as text and must be parsed or compared as
 * strings.
 */
package com.cyvetix.cultour.model;

public class FindTravelDiary {
    /**
     * ROWNUM and ID are declared before the rest, but nothing shown depends on declaration order.
     */
    private String ROWNUM;
    private String ID;

    public String getROWNUM() {
        return ROWNUM;
    }

    public void setROWNUM(String ROWNUM) {
        this.ROWNUM = ROWNUM;
    }

    /**
     * SHOWNUM, ZANNUM and COMMENTNUM hold counts as text. ISCLASSICAL is a String rather than a
     * boolean, so testing it means comparing string values.
     */
    private String ARTICLENAME;
    private String ISCLASSICAL;
    private String AUTHORID;
    private String SHOWNUM;
    private String ADDTIME;
    private String LITPIC;
    private String ZANNUM;
    private String USERNAME;
    private String UPIC;
    private String COMMENTNUM;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getARTICLENAME() {
        return ARTICLENAME;
    }

    public void setARTICLENAME(String ARTICLENAME) {
        this.ARTICLENAME = ARTICLENAME;
    }

    public String getISCLASSICAL() {
        return ISCLASSICAL;
    }

    public void setISCLASSICAL(String ISCLASSICAL) {
        this.ISCLASSICAL = ISCLASSICAL;
    }

    public String getAUTHORID() {
        return AUTHORID;
    }

    public void setAUTHORID(String AUTHORID) {
        this.AUTHORID = AUTHORID;
    }

    public String getSHOWNUM() {
        return SHOWNUM;
    }

    public void setSHOWNUM(String SHOWNUM) {
        this.SHOWNUM = SHOWNUM;
    }

    public String getADDTIME() {
        return ADDTIME;
    }

    public void setADDTIME(String ADDTIME) {
        this.ADDTIME = ADDTIME;
    }

    public String getLITPIC() {
        return LITPIC;
    }

    public void setLITPIC(String LITPIC) {
        this.LITPIC = LITPIC;
    }

    public String getZANNUM() {
        return ZANNUM;
    }

    public void setZANNUM(String ZANNUM) {
        this.ZANNUM = ZANNUM;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getUPIC() {
        return UPIC;
    }

    public void setUPIC(String UPIC) {
        this.UPIC = UPIC;
    }

    public String getCOMMENTNUM() {
        return COMMENTNUM;
    }

    public void setCOMMENTNUM(String COMMENTNUM) {
        this.COMMENTNUM = COMMENTNUM;
    }
}
