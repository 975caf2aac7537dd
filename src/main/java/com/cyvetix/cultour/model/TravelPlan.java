/*
 * Stores a travel plan as a LitePal DataSupport row with three string columns: a route id, an
 * alias and a plan name. It adds no logic, so saving, updating and querying come from the
 * inherited DataSupport methods.
 */
package com.cyvetix.cultour.model;

import org.litepal.crud.DataSupport;

public class TravelPlan extends DataSupport {

    private String RouteId; //路程ID
    private String AliasName;
    private String TravelPlanName;

    public TravelPlan() {

    }

    public String getRouteId() {
        return RouteId;
    }

    public void setRouteId(String routeId) {
        RouteId = routeId;
    }

    public String getTravelPlanName() {
        return TravelPlanName;
    }

    public void setTravelPlanName(String travelPlanName) {
        TravelPlanName = travelPlanName;
    }

    public void setAliasName(String aliasName) {
        AliasName = aliasName;
    }

    public String getAliasName() {
        return AliasName;
    }

}
