/*
 * Covers a guide's trip list and trip detail screens. The first two tests use trip r-11, which the
 * server already holds with u-1001 as author: one checks the detail's adjust and map controls, the
 * other checks that another member is refused. The delete test makes its own trips for a fresh
 * member through guideTrip. The editor and voice tests reuse guideTrip and FUZHOU as well.
 */
package com.cyvetix.cultour.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddGuideTravelPlanActivity;
import com.cyvetix.cultour.main.GuideTravelMapActivity;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.GuideTravelPlanListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 61: a guide's trips listed, opened, presented and deleted. */
@RunWith(HostRunner.class)
public class GuideTripsTest {

    /**
     * Sent as startId for every trip saved by guideTrip and by GuideTripEditorTest.
     */
    static final String FUZHOU = "551b421f-6e5a-4580-aac8-f4758c701fb1";

    @Before
    public void started() throws Exception {
        Guide.appStarted();
    }

    /** A one-day guide trip kept by the server, posted as the guide editor saves one; its id. */
    static String guideTrip(String userId, String name, String... destIds) throws Exception {
        // An empty routeId is sent for a trip not yet saved, and the answer body is taken as the
        // new route's id.
        String id = Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRoute", "name", name, "note", "", "day", "1",
                "userId", userId, "routeId", "", "startId", FUZHOU, "aliasName", name);
        // The day's spots go as one comma-joined list in display order. For example, ("d-gushan",
        // "d-sfqx") is sent as "d-gushan,d-sfqx".
        Guide.post(Guide.GUIDE_HANDLER, "action", "guideSaveRouteDay_IOS", "routeId", id, "day", "1",
                "day_destId", String.join(",", destIds), "day_containScence", "", "day_restaurant", "");
        return id;
    }

    @Test
    public void theGuideOpensATripFromTheList() throws Exception {
        // u-1001 is r-11's author, which is why adjusting is allowed further down.
        Guide.signIn("u-1001", "闽行者");
        GuideTravelPlanListActivity list = Host.start(GuideTravelPlanListActivity.class, new Intent());
        assertTrue(Host.waitForText(list, "坊巷讲解"));
        System.out.println("list: " + Host.texts(list));
        Host.tap(list, "坊巷讲解");
        Intent detail = Host.nextStarted();
        assertEquals(GuideTravelPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the row passes the trip's id on as routeId.
        assertEquals("r-11", detail.getStringExtra("routeId"));
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, detail);
        assertTrue(Host.waitForText(trip, "→三坊七巷(林则徐纪念馆)"));
        System.out.println("detail: " + Host.texts(trip));
        // the author may adjust the trip: the guide trip editor opens on it
        trip.findViewById(R.drawable.modify_route).performClick();
        Intent edit = Host.nextStarted();
        assertEquals(AddGuideTravelPlanActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("r-11", edit.getStringExtra("routeId"));
        // isedit set to true opens the editor on the existing trip.
        assertTrue(edit.getBooleanExtra("isedit", false));
        // the map of the trip
        trip.findViewById(R.drawable.map1).performClick();
        Intent map = Host.nextStarted();
        assertEquals(GuideTravelMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the trip's name as its name extra.
        assertEquals("坊巷讲解", map.getStringExtra("name"));
    }

    @Test
    public void onlyTheAuthorAdjustsAGuideTrip() throws Exception {
        // u-1002 is not r-11's author.
        Guide.signIn("u-1002", "鹭岛游人");
        Intent open = new Intent();
        open.putExtra("routeId", "r-11");
        GuideTravelPlanDetailActivity trip = Host.start(GuideTravelPlanDetailActivity.class, open);
        assertTrue(Host.waitForText(trip, "→三坊七巷(林则徐纪念馆)"));
        trip.findViewById(R.drawable.modify_route).performClick();
        Host.run(300);
        assertEquals("您不是该导游行程的作者，不能对该行程进行调整", Host.toast());
        // The refusal starts no screen.
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void aLongPressedTripIsDeleted() throws Exception {
        // A fresh member, so the list holds only the two trips saved next.
        String guide = Guide.newMember();
        guideTrip(guide, "鼓山讲解线", "d-gushan");
        guideTrip(guide, "坊巷夜游线", "d-sfqx");
        Guide.signIn(guide, "");
        GuideTravelPlanListActivity list = Host.start(GuideTravelPlanListActivity.class, new Intent());
        assertTrue(Host.waitForText(list, "鼓山讲解线"));
        assertTrue(Host.texts(list).contains("坊巷夜游线"));
        ListView rows = (ListView) list.findViewById(R.id.lv_travel_plan);
        // Row 0 turns out to be 坊巷夜游线, the trip saved second, since that is the one gone after the
        // delete. The list therefore shows the newest trip first.
        View row = rows.getChildAt(0);
        // The list's long-click listener is called directly with position 0 and id 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0);
        Host.run(300);
        assertTrue(Guide.tapInDialog("确定"));
        assertTrue(Guide.waitForToast("删除成功"));
        Host.run(300);
        assertFalse(Host.texts(list).contains("坊巷夜游线"));
        assertTrue(Host.texts(list).contains("鼓山讲解线"));
        // The server's own list is also checked, which shows the trip was deleted and not only
        // taken off the screen.
        String kept = Guide.post(Guide.TRAVEL_HANDLER, "action", "myTravelGuideList", "memberId", guide);
        assertFalse(kept.contains("坊巷夜游线"));
        assertTrue(kept.contains("鼓山讲解线"));
    }
}
