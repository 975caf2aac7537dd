/*
 * Checks the recommended-route screen. By default it lists the located province's routes on the
 * classic tab, and a route expands into days whose spots open the plan screen with that route's
 * id. A located province the server does not know falls back to 福建, the hot tab groups routes by
 * day count, and the characteristic tab shows its own routes. Picking a province goes through
 * Plan.open and Opened.giveBack, after which the routes reload. Loads are asynchronous, so texts
 * are polled with waitForText.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ProvinceListActivity;
import com.cyvetix.cultour.main.RecommendedRouteActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 24: following a recommended route (跟我走). */
@RunWith(HostRunner.class)
public class RecommendedRouteActivityTest {

    /**
     * Runs before every test, so each one starts with no hand-over object or toast from an earlier
     * one.
     */
    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    /** The classic tab lists the located province's official routes; a day row opens the plan. */
    @Test
    public void classicRouteOfTheLocatedProvinceOpensItsPlan() throws Exception {
        // Started with no intent; the province comes from the location fix, 福建 when no province
        // property is set.
        RecommendedRouteActivity routes = Host.start(RecommendedRouteActivity.class, null);
        assertTrue(Host.waitForText(routes, "厦门鼓浪屿二日游"));
        assertTrue(Host.texts(routes).contains("福建"));
        assertTrue(Host.texts(routes).contains("福州经典一日游"));
        // Routes of other provinces are left out of the list.
        assertFalse(Host.texts(routes).contains("杭州西湖一日游"));

        // Tapping a route expands it into its days, so DAY2 appears.
        Host.tap(routes, "厦门鼓浪屿二日游");
        assertTrue(Host.waitForText(routes, "DAY2"));
        assertTrue(Host.texts(routes).contains("南普陀寺"));
        Host.tap(routes, "南普陀寺");
        Intent next = Host.nextStarted();
        assertEquals(TravelPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        // The spot row opens the plan of its route, here r-02.
        assertEquals("r-02", next.getStringExtra("routeId"));
    }

    /** Located in a province the server does not know (广东), the screen shows 福建's routes. */
    @Test
    public void aProvinceUnknownToTheServerFallsBackToFujian() throws Exception {
        // Set before the screen starts so the location fix reports this province; the finally
        // block clears it so later tests see the default.
        System.setProperty("baidu.location.province", "广东省");
        try {
            RecommendedRouteActivity routes = Host.start(RecommendedRouteActivity.class, null);
            assertTrue(Host.waitForText(routes, "福州经典一日游"));
            assertTrue(Host.texts(routes).contains("厦门鼓浪屿二日游"));
        } finally {
            System.clearProperty("baidu.location.province");
        }
    }

    /** Hot routes are grouped by their number of days; characteristic routes are the "tese" ones. */
    @Test
    public void hotRoutesByDaysAndCharacteristicRoutes() throws Exception {
        RecommendedRouteActivity routes = Host.start(RecommendedRouteActivity.class, null);
        assertTrue(Host.waitForText(routes, "厦门鼓浪屿二日游"));
        Host.tap(routes, "热门");
        // The hot tab groups routes by day count, and picking 2日游 lists the two-day routes.
        assertTrue(Host.waitForText(routes, "2日游"));
        Host.tap(routes, "2日游");
        assertTrue(Host.waitForText(routes, "闽南古刹特色游"));

        Host.tap(routes, "特色");
        assertTrue(Host.waitForText(routes, "闽南古刹特色游"));
        // The characteristic tab leaves out the classic routes.
        assertFalse(Host.texts(routes).contains("福州经典一日游"));
        Host.tap(routes, "闽南古刹特色游");
        assertTrue(Host.waitForText(routes, "开元寺"));
        Host.tap(routes, "开元寺");
        Intent next = Host.nextStarted();
        assertEquals("r-05", next.getStringExtra("routeId"));
    }

    /** Another province picked in the switcher reloads the routes for it. */
    @Test
    public void anotherProvinceIsPicked() throws Exception {
        RecommendedRouteActivity routes = Host.start(RecommendedRouteActivity.class, null);
        assertTrue(Host.waitForText(routes, "厦门鼓浪屿二日游"));
        // The top-right view asks for the province list with startActivityForResult, which
        // Plan.open then starts.
        routes.findViewById(R.id.tv_top_right).performClick();
        Plan.Opened<ProvinceListActivity> pick = Plan.open(routes, ProvinceListActivity.class);
        assertTrue(Host.waitForText(pick.screen, "江西"));
        Host.tap(pick.screen, "江西");
        // giveBack delivers the picked province, and the screen reloads its routes for 江西.
        pick.giveBack();
        assertTrue(Host.waitForText(routes, "南昌红色之旅"));
        assertTrue(Host.texts(routes).contains("江西"));
        assertFalse(Host.texts(routes).contains("厦门鼓浪屿二日游"));
    }
}
