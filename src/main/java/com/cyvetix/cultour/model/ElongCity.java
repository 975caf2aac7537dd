package com.cyvetix.cultour.model;

/**
 * One answer of the hotel city search (City/Search?name=): the Elong city code.
 */
public class ElongCity {

    private String code;

    public String getCode() {
        return code;
    }

}
