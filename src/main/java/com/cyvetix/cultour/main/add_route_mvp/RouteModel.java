/*
 * Wraps four calls on the inherited API service. Each returns an Observable already composed with
 * applySchedulers, so callers only subscribe and receive results on the main thread.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import com.cyvetix.cultour.model.Route;

import java.util.Map;

/**
Model
 */
public class RouteModel extends BaseModel {

    public io.reactivex.Observable<Route> fetchRoute(String destiId, String startId, String firstPOI, String user_id) {
        return apiService.getReRoute(destiId, startId, firstPOI, user_id).compose(applySchedulers());
    }

    /**
     * Sends the params map through saveRoute; the emitted value is the String response.
     */
    public io.reactivex.Observable<String> fetchAutoRoute(Map<String, String> paramsMap) {
        return apiService.saveRoute(paramsMap).compose(applySchedulers());
    }

    public io.reactivex.Observable<String> fetchCustomRoute(Map<String, String> paramsMap) {
        return apiService.saveRouteDay(paramsMap).compose(applySchedulers());
    }

    /**
     * Passes allDestId, day and routeId to getAllCityIds in that order.
     */
    public io.reactivex.Observable<String> fetchDayRoute(String allDestId, String day, String routeId) {
        return apiService.getAllCityIds(allDestId, day, routeId).compose(applySchedulers());
    }
}
