/*
 * Keeps route fields for local storage through LitePal. Extending DataSupport gives each instance
 * save and delete methods, and LitePal maps the private fields to table columns. All eight fields
 * are Strings, including Readcount, and each starts as null.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class SaveRoute extends DataSupport{
    private String RouteId;
    private String RouteName;
    private String AddDate;
    private String RouteImg;
    private String StartPlace;
    private String HeadUrl;
    private String UserName;

    private String Readcount;

    public String getRouteId() {
        return RouteId;
    }

    /**
     * Setters assign without this because each parameter differs from its field only in the case
     * of its first letter, so routeId and RouteId are distinct names.
     */
    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getRouteImg() {
        return RouteImg;
    }

    public void setRouteImg(String routeImg) {
        RouteImg = routeImg;
    }

    public String getStartPlace() {
        return StartPlace;
    }

    public void setStartPlace(String startPlace) {
        StartPlace = startPlace;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        HeadUrl = headUrl;
    }

    public String getReadcount() {
        return Readcount;
    }

    public void setReadcount(String readcount) {
        Readcount = readcount;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
