/*
 * Tests location sharing and trip recording from the group map and the group web page. The
 * position is fed through a system property, and timed samples are triggered by advancing the main
 * looper's clock. Results are checked on screen and in what the group handler reports, where
 * positions come back as WKT points with longitude first. assertLocatingInAChannel is shared by
 * the trip and web tests to check the foreground location notification, and the property is
 * cleared after each test.
 */
package com.cyvetix.cultour.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.group_footprint.GroupLocationIndexActivity;
import com.cyvetix.cultour.main.group_footprint.GroupSelectActivity;
import com.cyvetix.cultour.main.group_footprint.GroupWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 57: share my location with groups and record a group trip. */
@RunWith(HostRunner.class)
public class TripTest {

    /** The location notification is posted in a channel the app made, as Android 8 and later require. */
    private static void assertLocatingInAChannel() {
        NotificationManager shade = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one active notification is expected, so a second location notification would
        // fail the check.
        assertEquals(1, shade.getActiveNotifications().length);
        String channel = shade.getActiveNotifications()[0].getNotification().getChannelId();
        // The channel id must be set and also be known to the notification manager.
        assertTrue(channel != null && shade.getNotificationChannel(channel) != null);
    }

    @After
    public void stayHome() {
        // Clearing the faked position keeps it from carrying into later tests.
        System.clearProperty("baidu.location");
    }

    @Test
    public void sharesMyPositionWithThePickedGroup() throws Exception {
        String name = Groups.unique("共享群");
        String group = Groups.newGroup(name, "u-1003");
        Groups.signIn("u-1003");
        // 26.1000,119.3000 should come back from the handler as POINT (119.3 26.1): longitude
        // first, trailing zeros gone.
        System.setProperty("baidu.location", "26.1000,119.3000");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        Groups.openGroup(map, name);
        Host.tap(map, "位置分享");
        Intent open = Host.nextStarted();
        assertEquals(GroupSelectActivity.class.getName(), open.getComponent().getClassName());
        GroupSelectActivity select = Host.start(GroupSelectActivity.class, open);
        // The row may lie below the screen, so the list is scrolled to it before the test waits
        // for its text.
        Groups.scrollTo(select, R.id.group_select_list, name);
        assertTrue(Host.waitForText(select, name));
        Host.tap(select, name);
        Host.tap(select, "确认");
        // The picker finishes itself after the confirm tap; the test waits for that before reading
        // its result.
        assertTrue(Groups.await(select::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Hands the picker's result back to the map as Android would on return; the share follows
        // from that result.
        shadowOf(map).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // the shared position is what the group's members see of me
        assertTrue(Groups.await(() -> Groups.post("GetGroupMemberList", "Group_ID", group).contains("POINT (119.3 26.1)")));
    }

    @Test
    public void recordsATripOfSeveralPoints() throws Exception {
        Groups.signIn("u-1003");
        System.setProperty("baidu.location", "26.0500,119.2800");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        map.findViewById(R.id.group_plan).performClick();
        // The button label switches between the start and end texts, each with a line break;
        // reading the end text means recording has begun.
        assertTrue(Groups.await(() -> "结束\n行程".equals(((TextView) map.findViewById(R.id.group_plan)).getText().toString())));
        // Gives the location notification time to be posted before the shade is checked.
        Host.run(500);
        // the trip locates in the foreground: its notification is in the shade, and a tap opens the group's page
        assertLocatingInAChannel();
        // Host.openNotification returns the notification's text and taps it; the tap starts the
        // group web screen.
        assertEquals("望路行程: 正在后台定位", Host.openNotification());
        assertEquals(GroupWebActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // walk about 1.1 km north; the next sample is taken one interval (30 s) later
        System.setProperty("baidu.location", "26.0600,119.2800");
        // Idling 31 s moves one second past the default 30 s interval, so one sample is taken at
        // the new spot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // 0.01 degree of latitude is about 1.1 km (one degree is about 111 km), so the distance
        // text begins with 1.
        assertTrue(Groups.await(() -> ((TextView) map.findViewById(R.id.group_route_distance)).getText().toString().startsWith("当前里程数为：1.")));
        System.out.println("trip: " + Host.texts(map));
        JSONArray routes = new JSONArray(Groups.get("GetAllRoute", "UserId", "u-1003"));
        JSONObject last = routes.getJSONObject(routes.length() - 1);
        // Two points: the first fix and the sample after the move, the second in
        // longitude-latitude order.
        assertEquals(2, last.getJSONArray("routeLocations").length());
        assertEquals("POINT (119.28 26.06)", last.getJSONArray("routeLocations").getJSONObject(1).getString("geographyText"));
        // ending the trip clears it from the map
        map.findViewById(R.id.group_plan).performClick();
        // Ending the trip switches the label back to the start text.
        assertEquals("开启\n行程", ((TextView) map.findViewById(R.id.group_plan)).getText().toString());
        // The distance text no longer appears among the texts the map shows.
        assertTrue(!Host.texts(map).contains(((TextView) map.findViewById(R.id.group_route_distance)).getText().toString()));
    }

    @Test
    public void theSetupDialogSetsTheTripsUploadInterval() throws Exception {
        Groups.signIn("u-1003");
        System.setProperty("baidu.location", "26.0500,119.2800");
        GroupLocationIndexActivity map = Host.start(GroupLocationIndexActivity.class, new Intent());
        map.findViewById(R.id.group_plan).performClick();
        assertTrue(Groups.await(() -> "结束\n行程".equals(((TextView) map.findViewById(R.id.group_plan)).getText().toString())));
        // a tap on 1分钟 closes the dialog, and the next one shows it chosen
        Host.tap(map, "设置");
        // Choosing 1 minute closes the dialog at once.
        Groups.tapDialog("1分钟");
        assertNull(Groups.dialog());
        Host.tap(map, "设置");
        // The reopened dialog shows 1 minute still chosen.
        assertTrue(((RadioButton) Host.find(Groups.dialog().getWindow().getDecorView(), "1分钟")).isChecked());
        // Dismissed so the dialog does not stay open over the map during the waits.
        Groups.dialog().dismiss();
        // walk about 1.1 km north: no sample 30 s later, one a minute later
        System.setProperty("baidu.location", "26.0600,119.2800");
        // 31 s is under the new 60 s interval, so no sample should be taken yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Lets any pending work finish before the negative check, so a sample that did come would
        // show.
        Host.run(1000);
        assertFalse(((TextView) map.findViewById(R.id.group_route_distance)).getText().toString().startsWith("当前里程数为：1."));
        // 31 + 30 = 61 s since the move passes the one-minute interval, so one sample lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Groups.await(() -> ((TextView) map.findViewById(R.id.group_route_distance)).getText().toString().startsWith("当前里程数为：1.")));
        // Ends the trip this test started.
        map.findViewById(R.id.group_plan).performClick();
    }

    @Test
    public void groupWebPageTracksMeWhenItsScriptAsks() throws Exception {
        String group = Groups.newGroup(Groups.unique("网页群"), "u-1003");
        Groups.signIn("u-1003");
        System.setProperty("baidu.location", "26.2000,119.4000");
        GroupWebActivity web = Host.start(GroupWebActivity.class, new Intent().putExtra("group_id", group));
        android.webkit.WebView page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.webview)).getChildAt(0);
        assertTrue(Groups.await(() -> shadowOf(page).getLastLoadedUrl() != null));
        // The address is built from the signed-in user and the group id, with the parameter names
        // matched exactly as the app writes them.
        assertEquals("http://m.grouptrip.example/GroupMap/Home/Index?memeberId=u-1003&groupId=" + group, shadowOf(page).getLastLoadedUrl());
        // the page's script starts the tracking; each fix is uploaded as my position
        assertEquals(1, web.startLocation());
        assertLocatingInAChannel();
        // 26.2000,119.4000 should come back as POINT (119.4 26.2).
        assertTrue(Groups.await(() -> Groups.post("GetGroupMemberList", "Group_ID", group).contains("POINT (119.4 26.2)")));
        assertEquals(1, web.stopLocation());

        // another site opens in the browser, away from the page's native interface, and may not
        // have my location
        while (Host.nextStarted() != null) {
        }
        // The recorded intents are drained first, so the next one read is the one this link
        // starts; true means the web view does not load the foreign address and hands it on as an
        // intent's data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/"));
        assertEquals("http://elsewhere.example/", Host.nextStarted().getDataString());
        // The web view stays on the group site's page.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://m.grouptrip.example/"));
        // Each flag starts as the opposite of the expected answer, so the asserts pass only if the
        // callback ran and set it.
        boolean[] allowed = {true, false};
        // A foreign origin is denied the location; the group site's own origin is granted it.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example", (origin, allow, retain) -> allowed[0] = allow);
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.grouptrip.example", (origin, allow, retain) -> allowed[1] = allow);
        assertFalse(allowed[0]);
        assertTrue(allowed[1]);
    }
}
