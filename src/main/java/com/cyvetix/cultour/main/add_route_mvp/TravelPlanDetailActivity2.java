package com.cyvetix.cultour.main.add_route_mvp;

import com.cyvetix.cultour.main.TravelPlanDetailActivity;

/**
 * The route detail screen as the route-scheduling (add_route_mvp) flow names it: the same screen
 * as TravelPlanDetailActivity.
 */
public class TravelPlanDetailActivity2 extends TravelPlanDetailActivity {
}
