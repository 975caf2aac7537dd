/*
 * Read-mostly holder for one user message; its upper-case field names match the answer's keys.
 */
package com.cyvetix.cultour.model;

/**
 * A message to the user (getUserMessage): {ID,TITLE,CONTENT,ADDTIME,ISREAD,PRODUCTID,PRODUCTTYPE};
 * PRODUCTTYPE "strategy" points at a diary, otherwise at a route.
 */
public class PersonalMessage {

    private String ID;
    private String TITLE;
    private String CONTENT;
    private String ADDTIME;
    /**
     * ISREAD alone has a setter, so the read flag can be updated in place while every other field
     * stays as received.
     */
    private String ISREAD;
    private String PRODUCTID;
    /**
     * Compare with "strategy" to choose the target; null or any other value falls to the route
     * case.
     */
    private String PRODUCTTYPE;

    public String getID() {
        return ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public String getADDTIME() {
        return ADDTIME;
    }

    public String getISREAD() {
        return ISREAD;
    }

    public void setISREAD(String ISREAD) {
        this.ISREAD = ISREAD;
    }

    public String getPRODUCTID() {
        return PRODUCTID;
    }

    public String getPRODUCTTYPE() {
        return PRODUCTTYPE;
    }

}
