/* Stand-in for the Baidu Map SDK's RoutePlanSearch: drivingSearch sends one GET /direction to the
 * stand-in backend (http://map.example/, written later in stubs/server, answers it; the answer's shape
 * is listed in PoiSearch) and delivers a DrivingRouteResult on the main Looper. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchBackend;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        StringBuilder waypoints = new StringBuilder();
        if (option.passBy != null) {
            for (PlanNode node : option.passBy) {
                if (node != null && node.getLocation() != null) {
                    waypoints.append(waypoints.length() > 0 ? "|" : "").append(SearchBackend.point(node.getLocation()));
                }
            }
        }
        SearchBackend.get("/direction", new SearchBackend.Callback() {
            @Override
            public void onAnswer(JSONObject answer) {
                DrivingRouteResult result = new DrivingRouteResult();
                JSONArray routes = answer == null ? null : answer.optJSONArray("routes");
                for (int i = 0; routes != null && i < routes.length(); i++) {
                    JSONObject o = routes.optJSONObject(i);
                    if (o != null) {
                        // Each route gets only its distance, duration and points from the reply,
                        // whereas the SDK's route lines also carry their steps and their start and
                        // end nodes.
                        DrivingRouteLine line = new DrivingRouteLine();
                        line.distance = o.optInt("distance");
                        line.duration = o.optInt("duration");
                        line.points = SearchBackend.points(o.optJSONArray("points"));
                        result.routeLines.add(line);
                    }
                }
                if (!result.routeLines.isEmpty()) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        }, "origin", point(option.from), "destination", point(option.to),
                "waypoints", waypoints.length() > 0 ? waypoints.toString() : null);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static String point(PlanNode node) {
        return node == null ? null : SearchBackend.point(node.getLocation());
    }
}
