/*
 * Walks the trip-planning chain screen by screen in the order the app shows them. setUp() fills
 * the start and destination cities through pickCity() and raises the day count with +. The tests
 * then request an automatic plan, add a hotel to a day, or check refusals and deletions. Each
 * screen the app starts is taken with startAsked, and each result is handed back to its caller
 * with returnResult. Host.nextStarted() is read before an action that starts a screen, so only
 * that action's start is taken afterwards.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.add_route_mvp.AddHotelActivity2;
import com.cyvetix.cultour.main.add_route_mvp.RouteScheduleActivity;
import com.cyvetix.cultour.main.add_route_mvp.TravelPlanCustomized2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The add_route_mvp chain (nothing starts it): a trip is set up on TravelPlanCustomized2 (start
 * city, destination city and its days, picked on CitySelectionActivity2), planned automatically by
 * the server (GetRoute), laid out day by day on RouteScheduleActivity, where a spot's hotel is
 * chosen on AddHotelActivity2.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TravelPlanCustomized2Test {

    /** Opens the city picker the screen asked for, filters it, taps the city and hands it back. */
    private static void pickCity(android.app.Activity caller, String filter, String city) throws Exception {
        // Takes the picker the caller just started. Typing the filter first narrows the list so
        // the wanted city is on screen to tap.
        CitySelectionActivity2 picker = DirectC.startAsked(CitySelectionActivity2.class);
        ((EditText) picker.findViewById(R.id.editText)).setText(filter);
        // Gives the filter half a second to apply before the city is searched for.
        Host.run(500);
        assertTrue(Host.waitForText(picker, city));
        assertTrue(Host.tap(picker, city));
        assertTrue(picker.isFinishing());
        // The picker finishes on the tap, and its result is then delivered to the caller by hand.
        DirectC.returnResult(caller, picker);
    }

    private static String spotName(ListView spots) {
        // Exactly one spot row is expected, so the name read is that day's only spot.
        assertEquals(1, spots.getAdapter().getCount());
        return ((android.widget.TextView) spots.getChildAt(0).findViewById(R.id.tv_scenic_spot)).getText().toString();
    }

    /** Taps the first destination row (its city opens the picker). */
    private static void tapDestinationRow(TravelPlanCustomized2 trip) throws Exception {
        ((android.view.ViewGroup) trip.findViewById(R.id.ll_destination_layout)).getChildAt(0).performClick();
        Host.run(300);
    }

    /**
     * Picks the start city through relativeLayout1 and the destination through the first
     * destination row, each filtered by the city's first character. It then taps + days−1 times
     * because the count starts at 1. For example, days 2 taps + once, and days 1 taps it never.
     */
    private static TravelPlanCustomized2 setUp(String start, String destination, int days) throws Exception {
        TravelPlanCustomized2 trip = Host.start(TravelPlanCustomized2.class, null);
        Host.nextStarted();
        trip.findViewById(R.id.relativeLayout1).performClick();
        pickCity(trip, start.substring(0, 1), start);
        tapDestinationRow(trip);
        pickCity(trip, destination.substring(0, 1), destination);
        for (int day = 1; day < days; day++) {
            assertTrue(Host.tap(trip, "+"));
        }
        // All three values must show on the screen before the trip is used.
        assertTrue(Host.texts(trip).containsAll(Arrays.asList(start, destination, String.valueOf(days))));
        return trip;
    }

    @Test
    public void anAutomaticTripIsLaidOutByDayAndASpotGetsItsHotel() throws Exception {
        TravelPlanCustomized2 trip = setUp("福州", "厦门", 2);
        // 自动定制 has the server plan the trip. The schedule screen replaces this one, which is why
        // the trip screen must finish.
        assertTrue(Host.tap(trip, "自动定制"));
        RouteScheduleActivity schedule = DirectC.startAsked(RouteScheduleActivity.class);
        assertTrue(trip.isFinishing());
        // The schedule title combines the city and the day count, as in 厦门2日望路行程. The screen's
        // texts serve as the failure message.
        assertTrue(Host.texts(schedule).toString(), Host.texts(schedule).containsAll(
                Arrays.asList("厦门2日望路行程", "第1天", "第2天")));
        ListView spots = (ListView) schedule.findViewById(R.id.lv_right_list);
        String firstDay = spotName(spots);

        Host.nextStarted();
        // Each spot row has its own hotel button. The button on day 1's only row adds a hotel to
        // day 1.
        spots.getChildAt(0).findViewById(R.id.ib_look_for_hotel).performClick();
        AddHotelActivity2 hotels = DirectC.startAsked(AddHotelActivity2.class);
        assertTrue(Host.waitForText(hotels, "鼓浪屿海景民宿"));
        // The hotel row is located by its name among the rows shown, and a tap on its picture
        // opens a confirmation dialog.
        DirectC.rowShowing((ListView) hotels.findViewById(R.id.mListView), "厦门中山路酒店")
                .findViewById(R.id.pic).performClick();
        Host.run(300);
        assertTrue(DirectC.dialogTexts().contains("是否确定添加厦门中山路酒店?"));
        assertTrue(DirectC.tapInDialog("确定"));
        assertTrue(hotels.isFinishing());
        DirectC.returnResult(schedule, hotels);
        // The hotel shows as day 1's lodging once the picker's result reaches the schedule.
        assertTrue(Host.texts(schedule).toString(), Host.texts(schedule).contains("第1天 住宿: 厦门中山路酒店"));

        // the server spread the city's two scenic areas over the two days; day 2 has no hotel yet
        assertTrue(Host.tap(schedule, "第2天"));
        spots = (ListView) schedule.findViewById(R.id.lv_right_list);
        // The two areas are compared as a set because the server decides which area lands on which
        // day.
        assertEquals(new java.util.HashSet<>(Arrays.asList("鼓浪屿", "南普陀寺")),
                new java.util.HashSet<>(Arrays.asList(firstDay, spotName(spots))));
        // Day 2 has no hotel yet, so day 1's lodging line must no longer show.
        assertFalse(Host.texts(schedule).contains("第1天 住宿: 厦门中山路酒店"));
    }

    @Test
    public void theCityPickerShowsALetterAboveEachLettersFirstCity() throws Exception {
        TravelPlanCustomized2 trip = Host.start(TravelPlanCustomized2.class, null);
        Host.nextStarted();
        trip.findViewById(R.id.relativeLayout1).performClick();
        CitySelectionActivity2 picker = DirectC.startAsked(CitySelectionActivity2.class);
        assertTrue(Host.waitForText(picker, "福州"));
        java.util.List<String> texts = Host.texts(picker);
        int fuzhou = texts.indexOf("福州");
        // Each letter's first city has a letter header above it. indexOf finds 福州, and the six
        // entries from its header through 九江 must alternate between letter and city.
        assertEquals(Arrays.asList("f", "福州", "h", "杭州", "j", "九江"), texts.subList(fuzhou - 1, fuzhou + 5));
    }

    @Test
    public void aTripWithoutAStartCityIsRefused() throws Exception {
        TravelPlanCustomized2 trip = Host.start(TravelPlanCustomized2.class, null);
        tapDestinationRow(trip);
        pickCity(trip, "厦", "厦门");
        Host.nextStarted();
        // With only a destination set, 自助定制 is refused with a toast, starts nothing and leaves the
        // screen open.
        assertTrue(Host.tap(trip, "自助定制"));
        assertEquals("请先完善信息", Host.toast());
        assertNull(Host.nextStarted());
        assertFalse(trip.isFinishing());
    }

    @Test
    public void aSecondRowsCityIsDeletedWhileTheFirstRowIsEmpty() throws Exception {
        TravelPlanCustomized2 trip = Host.start(TravelPlanCustomized2.class, null);
        android.view.ViewGroup rows = (android.view.ViewGroup) trip.findViewById(R.id.ll_destination_layout);
        // Adds a second destination row, fills it with 厦门 and deletes it while the first row is
        // still empty. Exactly one row must remain, and 厦门 must be gone.
        assertTrue(Host.tap(trip, "继续添加城市"));
        Host.nextStarted();
        rows.getChildAt(1).performClick();
        Host.run(300);
        pickCity(trip, "厦", "厦门");
        rows.getChildAt(1).findViewById(R.id.ib_delete).performClick();
        Host.run(300);
        assertEquals(1, rows.getChildCount());
        assertFalse(Host.texts(trip).contains("厦门"));
    }

    @Test
    public void theDeleteButtonOfADaysSecondSpotDeletesThatSpot() throws Exception {
        TravelPlanCustomized2 trip = setUp("福州", "厦门", 1);
        assertTrue(Host.tap(trip, "自动定制"));
        RouteScheduleActivity schedule = DirectC.startAsked(RouteScheduleActivity.class);
        ListView spots = (ListView) schedule.findViewById(R.id.lv_right_list);
        // With a single day, both spots fall on that day, giving two rows.
        assertEquals(2, spots.getAdapter().getCount());
        String first = ((android.widget.TextView) spots.getChildAt(0).findViewById(R.id.tv_scenic_spot)).getText().toString();

        // Editing is entered before the second row's delete button is pressed.
        schedule.findViewById(R.id.tv_change_schedule).performClick();
        Host.run(300);
        spots.getChildAt(1).findViewById(R.id.ib_delete).performClick();
        // After the delete, the first spot must be the only row left.
        Host.run(1000);
        assertEquals(first, spotName(spots));
    }
}
