/*
 * Carries one destination record as plain String fields, each with a getter and setter, mixing
 * place details with identifiers for a route and a day. Nothing is parsed or checked: every field
 * starts null and numeric-looking values stay text, so conversion and null handling fall to
 * callers.
 */
package com.cyvetix.cultour.model;

public class MyTravelMapDestIdBean {

    private String ADDRESS;
    private String ALLNAME;
    private String DESCRIPTION;
    private String ID;
    private String KINDNAME;
    private String LITPIC;
    /**
     * One String with no format enforced here; callers that split or parse it must cope with null
     * or malformed text.
     */
    private String LONLAT;
    private String SCENE360;
    /**
     * A flag held as text, so checks must compare strings rather than test a boolean, and null
     * must be treated as its own case.
     */
    private String ISCLASSICAL;
    private String URL;
    private String ROUTESID;
    private String TRAVEL_DAY_DETAIL_ID;
    /**
     * Stored as text; turning it into a number is left to callers, who must handle null and
     * non-numeric values.
     */
    private String DAYS;

    public String getTRAVEL_DAY_DETAIL_ID() {
        return TRAVEL_DAY_DETAIL_ID;
    }

    public void setTRAVEL_DAY_DETAIL_ID(String TRAVEL_DAY_DETAIL_ID) {
        this.TRAVEL_DAY_DETAIL_ID = TRAVEL_DAY_DETAIL_ID;
    }

    public String getDAYS() {
        return DAYS;
    }

    public void setDAYS(String DAYS) {
        this.DAYS = DAYS;
    }

    public String getROUTESID() {
        return ROUTESID;
    }

    public void setROUTESID(String ROUTESID) {
        this.ROUTESID = ROUTESID;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getALLNAME() {
        return ALLNAME;
    }

    public void setALLNAME(String ALLNAME) {
        this.ALLNAME = ALLNAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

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

    public String getLONLAT() {
        return LONLAT;
    }

    public void setLONLAT(String LONLAT) {
        this.LONLAT = LONLAT;
    }

    public String getSCENE360() {
        return SCENE360;
    }

    public void setSCENE360(String SCENE360) {
        this.SCENE360 = SCENE360;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getISCLASSICAL() {
        return ISCLASSICAL;
    }

    public void setISCLASSICAL(String ISCLASSICAL) {
        this.ISCLASSICAL = ISCLASSICAL;
    }
}
