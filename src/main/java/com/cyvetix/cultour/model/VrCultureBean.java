package com.cyvetix.cultour.model;

/**
 * One culture type of allCulturalType (a tab of the VR page): {ID, ATTRNAME}.
 */
public class VrCultureBean {

    private String ID;
    private String ATTRNAME;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getATTRNAME() {
        return ATTRNAME;
    }

    public void setATTRNAME(String ATTRNAME) {
        this.ATTRNAME = ATTRNAME;
    }
}
