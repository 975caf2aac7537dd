package com.cyvetix.cultour.main.add_route_mvp;

import android.content.Intent;

import com.cyvetix.cultour.adapter.TextTagAdapter;

import java.util.List;

/**
 * Screen operations the route presenter calls. Extends BaseView with navigation, progress, route
 * display, day count and refresh.
 */
public interface TravelPlanView extends BaseView {
    void startIntent(Intent intent);

    void showProgress();

    void showRouteInfo(String routeInfo, String dayCounts);

    TextTagAdapter loadRoutes(List<String> parseRouteNames);

    void showTitle(String title);

    void showError(String error);

    void hideProgress();

    void clearHotel();

    void showMessage(String mess_receives);

    void startIntentForResult(Intent intent, int requestCode);

    void showCount(int dayCount);

    void refreshView();

    void finishView();

    void registerActivity();
}
