package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 6: the Find tab (FindFragment) shows, for "最新" or "最热", three lists: trips
 * (MobileTravelHandler.ashx RouteList), diaries (MobileArticleHandler.ashx getHotOrNewArticle) and
 * scenic areas (MobileDestinationHandler.ashx getHotOrNewDest); a row opens its detail.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FindTest {

    /** The first row of each list as the server answers it for "new" or "hot": trip, diary, place. */
    private static JSONObject[] firstRows(String type) throws Exception {
        JSONObject trip = new JSONObject(Dest.ask(Dest.TRAVEL_HANDLER, "action", "RouteList", "type", type,
                "pageIndex", "1", "PageSize", "10")).getJSONArray("RouteList").getJSONObject(0);
        JSONObject diary = new JSONArray(Dest.ask(Dest.ARTICLE_HANDLER, "action", "getHotOrNewArticle", "type", type,
                "pageIndex", "1", "PageSize", "10")).getJSONObject(0);
        JSONObject place = new JSONArray(Dest.ask(Dest.DESTINATION_HANDLER, "action", "getHotOrNewDest", "type", type,
                "pageIndex", "1", "PageSize", "10")).getJSONObject(0);
        return new JSONObject[]{trip, diary, place};
    }

    /** A trip row shows its alias, or its name when it has none. */
    private static String tripTitle(JSONObject trip) throws Exception {
        return trip.getString("ALIASNAME").isEmpty() ? trip.getString("NAME") : trip.getString("ALIASNAME");
    }

    @Test
    public void newestAndHottestTripsDiariesAndPlaces() throws Exception {
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        assertTrue(Host.tap(main, "发现"));

        JSONObject[] newest = firstRows("new");
        assertTrue(Host.waitForText(main, newest[2].getString("KINDNAME")));
        assertTrue(Host.waitForText(main, tripTitle(newest[0])));
        assertTrue(Host.waitForText(main, newest[1].getString("ARTICLENAME")));
        List<String> texts = Host.texts(main);
        assertTrue(texts.containsAll(java.util.Arrays.asList("行程", "游记", "景区", "最新", "最热")));

        assertTrue(Host.tap(main, "最热"));
        JSONObject[] hottest = firstRows("hot");
        assertTrue(Host.waitForText(main, hottest[2].getString("KINDNAME")));
        assertTrue(Host.waitForText(main, tripTitle(hottest[0])));
        assertTrue(Host.waitForText(main, hottest[1].getString("ARTICLENAME")));
        // "最新" is hidden now: its first place shows only if it is also among the hottest
        JSONArray hotPlaces = new JSONArray(Dest.ask(Dest.DESTINATION_HANDLER, "action", "getHotOrNewDest", "type", "hot",
                "pageIndex", "1", "PageSize", "10"));
        if (!hotPlaces.toString().contains("\"" + newest[2].getString("ID") + "\"")) {
            assertFalse(Host.texts(main).contains(newest[2].getString("KINDNAME")));
        }

        // each row opens its detail
        assertTrue(Host.tap(main, hottest[2].getString("KINDNAME")));
        Intent place = Dest.started(ScenicSpotActivity.class);
        assertEquals(hottest[2].getString("ID"), place.getStringExtra("scenicId"));
        assertTrue(Host.tap(main, tripTitle(hottest[0])));
        Intent trip = Dest.started(TravelPlanDetailActivity.class);
        assertEquals(hottest[0].getString("ID"), trip.getStringExtra("routeId"));
        assertTrue(Host.tap(main, hottest[1].getString("ARTICLENAME")));
        Intent diary = Host.waitForStarted();
        assertEquals(hottest[1].getString("ID"), diary.getStringExtra("id"));
        // a classic article opens the article screen, a member's diary the diary reader
        assertEquals("0".equals(hottest[1].getString("ISCLASSICAL")) ? TravelDiaryReadActivity.class.getName()
                : YouJiDetailActivity.class.getName(), diary.getComponent().getClassName());
    }
}
