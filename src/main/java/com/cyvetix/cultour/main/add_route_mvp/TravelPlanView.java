package com.cyvetix.cultour.main.add_route_mvp;

import android.content.Intent;

import com.cyvetix.cultour.adapter.TextTagAdapter;

import java.util.List;

/**
 * Screen operations the route presenter calls. Extends BaseView with navigation, the day and spot
 * lists, the start city, the hotel and note lines, and toasts.
 */
public interface TravelPlanView extends BaseView {
    void startIntent(Intent intent);

    void showDeleteButtons();

    void showStartCity(String cityName, String cityId);

    TextTagAdapter createTagAdapter(List<String> dayNames);

    void showToast(String message);

    void showNote(String note);

    void refreshSpotList();

    void clearHotel();

    void showHotel(String hotelName);

    void startIntentForResult(Intent intent, int requestCode);

    void selectDay(int dayIndex);

    void dismissMoveDialog();

    void hideNote();

    void refreshDayList();
}
