/*
 * Describes one flight: its number, carrier, departure and arrival codes and airports, planned and
 * actual times, state, time zones, shared-flight and flag fields, plus a free type string. Most
 * accessors just read and write their field. The four time getters instead rewrite the stored text
 * on the way out, turning every hyphen into a slash, while the setters store text unchanged.
 * Implementing Marker2 lets instances be passed where that interface is expected.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.Marker2;

/**
 * class's function:计划航线信息
 */

public class PlanFlight implements Marker2 {
    private String FlightNo;
    private String FlightCompany;
    private String FlightDepcode;
    private String FlightArrcode;
    /**
     * The four time fields keep whatever text the setters received; only the getters convert it.
     */
    private String FlightDeptimePlanDate;
    private String FlightArrtimePlanDate;
    private String FlightDeptimeDate;
    private String FlightArrtimeDate;
    private String FlightState;
    private String FlightDepAirport;
    private String FlightArrAirport;

    //飞机起飞地时区
    private String org_timezone;

    //飞机降落地时区
    private String dst_timezone;

    //共享航班的航班号
    private String ShareFlightNo;

    //经停航班标识
    private String StopFlag;

    //共享航班标示
    private String ShareFlag;

    //多航段航班标识
    private String LegFlag;

    private String FlightDep;

    private String FlightArr;

    private String type;

    public String getFlightNo() {
        return FlightNo;
    }

    public void setFlightNo(String flightNo) {
        FlightNo = flightNo;
    }

    public String getFlightCompany() {
        return FlightCompany;
    }

    public void setFlightCompany(String flightCompany) {
        FlightCompany = flightCompany;
    }

    public String getFlightDepcode() {
        return FlightDepcode;
    }

    public void setFlightDepcode(String flightDepcode) {
        FlightDepcode = flightDepcode;
    }

    public String getFlightArrcode() {
        return FlightArrcode;
    }

    public void setFlightArrcode(String flightArrcode) {
        FlightArrcode = flightArrcode;
    }

    /**
     * Replaces every hyphen with a slash, so text like x-y-z comes back as x/y/z, and text with no
     * hyphen is returned as stored. Calling this before the field is set throws
     * NullPointerException, because contains is invoked on null.
     */
    public String getFlightDeptimePlanDate() {
        return FlightDeptimePlanDate.contains("-") ? FlightDeptimePlanDate.replace("-", "/") : FlightDeptimePlanDate;
    }

    /**
     * Stores the value as given, hyphens included; set it before the matching getter is called.
     */
    public void setFlightDeptimePlanDate(String flightDeptimePlanDate) {
        FlightDeptimePlanDate = flightDeptimePlanDate;
    }

    /**
     * Same hyphen-to-slash rewrite as the planned departure getter, and it likewise throws on a
     * null field.
     */
    public String getFlightArrtimePlanDate() {
        return FlightArrtimePlanDate.contains("-") ? FlightArrtimePlanDate.replace("-", "/") : FlightArrtimePlanDate;

    }

    public void setFlightArrtimePlanDate(String flightArrtimePlanDate) {
        FlightArrtimePlanDate = flightArrtimePlanDate;
    }

    /**
     * Applies the same rewrite to the actual departure time; only the returned string changes, and
     * the stored field keeps its hyphens.
     */
    public String getFlightDeptimeDate() {
        return FlightDeptimeDate.contains("-") ? FlightDeptimeDate.replace("-", "/") : FlightDeptimeDate;

    }

    public void setFlightDeptimeDate(String flightDeptimeDate) {
        FlightDeptimeDate = flightDeptimeDate;
    }

    /**
     * Same rewrite for the actual arrival time; no getter in this class returns the original
     * hyphenated text.
     */
    public String getFlightArrtimeDate() {
        return FlightArrtimeDate.contains("-") ? FlightArrtimeDate.replace("-", "/") : FlightArrtimeDate;

    }

    public void setFlightArrtimeDate(String flightArrtimeDate) {
        FlightArrtimeDate = flightArrtimeDate;
    }

    public String getFlightState() {
        return FlightState;
    }

    public void setFlightState(String flightState) {
        FlightState = flightState;
    }

    /**
     * Returned exactly as stored; unlike the time getters, no conversion is applied to the time
     * zone text.
     */
    public String getOrg_timezone() {
        return org_timezone;
    }

    public void setOrg_timezone(String org_timezone) {
        this.org_timezone = org_timezone;
    }

    public String getDst_timezone() {
        return dst_timezone;
    }

    public void setDst_timezone(String dst_timezone) {
        this.dst_timezone = dst_timezone;
    }

    public String getShareFlightNo() {
        return ShareFlightNo;
    }

    public void setShareFlightNo(String shareFlightNo) {
        ShareFlightNo = shareFlightNo;
    }

    public String getStopFlag() {
        return StopFlag;
    }

    public void setStopFlag(String stopFlag) {
        StopFlag = stopFlag;
    }

    public String getShareFlag() {
        return ShareFlag;
    }

    public void setShareFlag(String shareFlag) {
        ShareFlag = shareFlag;
    }

    public String getLegFlag() {
        return LegFlag;
    }

    public void setLegFlag(String legFlag) {
        LegFlag = legFlag;
    }

    public String getFlightDep() {
        return FlightDep;
    }

    public void setFlightDep(String flightDep) {
        FlightDep = flightDep;
    }

    public String getFlightArr() {
        return FlightArr;
    }

    public void setFlightArr(String flightArr) {
        FlightArr = flightArr;
    }

    public String getFlightDepAirport() {
        return FlightDepAirport;
    }

    public void setFlightDepAirport(String flightDepAirport) {
        FlightDepAirport = flightDepAirport;
    }

    public String getFlightArrAirport() {
        return FlightArrAirport;
    }

    public void setFlightArrAirport(String flightArrAirport) {
        FlightArrAirport = flightArrAirport;
    }



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
