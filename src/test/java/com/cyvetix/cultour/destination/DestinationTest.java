/*
 * Checks DestinationActivity against the server's own answers. Each test sends the same handler
 * request through Dest.ask and turns the answer into grid texts with places(). It then waits until
 * the visible tab's loaded/total count matches before comparing texts. The province comes from the
 * location, from intent extras, or from a pick in ProvinceListActivity. That pick's result is
 * delivered between controller.pause() and resume(). Started screens are read with Dest.started,
 * which fails when a different class starts.
 */
package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.main.ProvinceListActivity;
import com.cyvetix.cultour.main.SearchContentActivity;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 11 and 12: DestinationActivity, opened from the home module 目的地 (province from the
 * location) or from a search (province and city in the intent). Tab 城市 (DestinationFragment):
 * 热门 and the province's cities on the left, their places on the right as "county·name" with a
 * "loaded/total" count; tab 文化 (DestinationListFragment): the province's culture themes and
 * their places.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DestinationTest {

    /** The grid texts ("county·name") of a MobileDestinationHandler.ashx list, and its total. */
    private static List<String> places(JSONObject answer, String key) throws Exception {
        // Each element needs a COUNTY object, otherwise getJSONObject throws and the test fails.
        JSONArray array = answer.getJSONArray(key);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject place = array.getJSONObject(i);
            // For example, county KINDNAME 丰泽区 and place KINDNAME 清源山 give 丰泽区·清源山, the exact text
            // tapped later.
            names.add(place.getJSONObject("COUNTY").getString("KINDNAME") + "·" + place.getString("KINDNAME"));
        }
        return names;
    }

    /** The "loaded/total" count of the tab on screen (both tabs have one). */
    private static String count(DestinationActivity screen) {
        // Only a visible fragment is read, so after a tab switch the count is the one on screen.
        for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                return ((TextView) tab.getView().findViewById(R.id.tv_count_now)).getText().toString();
            }
        }
        // Empty while no fragment is visible. This never equals an expected count, so waitForCount
        // keeps polling.
        return "";
    }

    private static void waitForCount(DestinationActivity screen, String count) throws InterruptedException {
        // Polls up to 100 times with 100 ms of looper time each, about ten seconds, and stops as
        // soon as the count matches.
        for (int i = 0; i < 100 && !count.equals(count(screen)); i++) {
            Host.run(100);
        }
        // When the wait runs out, the failure shows the expected count and the last one seen.
        assertEquals(count, count(screen));
    }

    @Test
    public void theLocatedProvincesHotPlacesThenACitysPlaces() throws Exception {
        DestinationActivity screen = Host.start(DestinationActivity.class, null);
        // The HotDesti list length and Count give the expected text. For example, 12 places of a
        // Count of 30 must show as 12/30.
        JSONObject hot = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "HotSpotListByProvinceID",
                "num", "100", "provinceId", Dest.FUJIAN));
        List<String> hotPlaces = places(hot, "HotDesti");
        waitForCount(screen, hotPlaces.size() + "/" + hot.getString("Count"));
        List<String> texts = Host.texts(screen);
        assertEquals("福建", ((TextView) screen.findViewById(R.id.tv_change_province)).getText().toString());
        // The left column starts at 热门 and is followed by the province's first three cities, in
        // this order.
        int left = texts.indexOf("热门");
        assertEquals(java.util.Arrays.asList("热门", "福州", "厦门", "泉州"), texts.subList(left, left + 4));
        // Only the first four hot places are checked against the screen texts.
        assertTrue(texts.toString(), texts.containsAll(hotPlaces.subList(0, 4)));

        // Each pair is the city name tapped and the destId sent for that city's place list.
        for (String[] city : new String[][]{{"厦门", "c-xiamen"}, {"泉州", "c-quanzhou"}}) {
            assertTrue(Host.tap(screen, city[0]));
            JSONObject answer = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "MapDestinationListByCityId",
                    "destId", city[1], "pageIndex", "1", "attrId", "", "pagesize", "20"));
            List<String> cityPlaces = places(answer, "DestinationList");
            waitForCount(screen, cityPlaces.size() + "/" + answer.getString("Count"));
            assertTrue(Host.texts(screen).containsAll(cityPlaces));
            // A city's list replaces the hot list, so the first hot place must be gone.
            assertFalse(Host.texts(screen).contains(hotPlaces.get(0)));
        }

        // a scenic area (KINDTYPE 4) opens ScenicSpotActivity, a spot (5) JingdianActivity
        assertTrue(Host.tap(screen, "丰泽区·清源山"));
        Intent area = Dest.started(ScenicSpotActivity.class);
        assertEquals("d-qys", area.getStringExtra("scenicId"));
        assertTrue(Host.tap(screen, "丰泽区·老君岩"));
        Intent spot = Dest.started(JingdianActivity.class);
        assertEquals("d-ljy", spot.getStringExtra("id"));
        assertTrue(spot.getBooleanExtra("isFromDesitination", false));
    }

    @Test
    public void openedFromASearchItShowsThatCityOfThatProvince() throws Exception {
        // The province id selects 浙江, and the city name selects 杭州 without a tap.
        DestinationActivity screen = Host.start(DestinationActivity.class, new Intent()
                .putExtra("currentProvinceId", Dest.ZHEJIANG).putExtra("currentCityName", "杭州"));
        JSONObject answer = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "MapDestinationListByCityId",
                "destId", "c-hangzhou", "pageIndex", "1", "attrId", "", "pagesize", "20"));
        List<String> hangzhou = places(answer, "DestinationList");
        waitForCount(screen, hangzhou.size() + "/" + answer.getString("Count"));
        List<String> texts = Host.texts(screen);
        assertTrue(texts.containsAll(hangzhou));
        // The left column holds this province's cities and no city of 福建.
        assertTrue(texts.containsAll(java.util.Arrays.asList("杭州", "宁波")));
        assertFalse(texts.contains("福州"));
        assertEquals("浙江", ((TextView) screen.findViewById(R.id.tv_change_province)).getText().toString());

        // the search box opens the search screen
        Dest.tap(screen, R.id.ll_search);
        Dest.started(SearchContentActivity.class);
    }

    @Test
    public void anotherProvincePickedInTheListReplacesTheCities() throws Exception {
        // Built through a controller rather than Host.start, so the test can pause and resume the
        // screen around the result.
        ActivityController<DestinationActivity> controller = Robolectric.buildActivity(DestinationActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DestinationActivity.class)).setup();
        DestinationActivity screen = controller.get();
        assertTrue(Host.waitForText(screen, "厦门"));
        // Extra looper time for loads still running after the first city shows.
        Host.run(500);

        Dest.tap(screen, R.id.tv_change_province);
        Intent request = Dest.started(ProvinceListActivity.class);
        // the list is the one DestinationActivity read from RouteProvince
        ProvinceListActivity list = Host.start(ProvinceListActivity.class, request);
        assertTrue(Host.texts(list).containsAll(java.util.Arrays.asList("福建", "江西", "浙江")));
        assertTrue(Host.tap(list, "江西"));
        Intent picked = shadowOf(list).getResultIntent();

        // back from the list: the screen was paused, gets the result, then resumes
        controller.pause();
        // The result is delivered while the screen is paused and it resumes afterwards, the order
        // Android uses when returning from another activity.
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), picked);
        controller.resume();
        assertTrue(Host.waitForText(screen, "南昌"));
        List<String> texts = Host.texts(screen);
        assertTrue(texts.contains("九江"));
        assertFalse(texts.contains("厦门"));
        assertEquals("江西", ((TextView) screen.findViewById(R.id.tv_change_province)).getText().toString());
        // The new province's hot count confirms the place grid was reloaded, not only the city
        // column.
        JSONObject hot = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "HotSpotListByProvinceID",
                "num", "100", "provinceId", "3f1c9a52-6d7e-4b80-9a1e-2c5d8e7f0a31"));
        waitForCount(screen, places(hot, "HotDesti").size() + "/" + hot.getString("Count"));
    }

    /** Opened on the culture tab of a province, another province picked: its themes' places show. */
    @Test
    public void anotherProvincePickedOnTheCultureTabShowsItsPlaces() throws Exception {
        // The showFragment extra opens the screen on its culture tab for 福建.
        ActivityController<DestinationActivity> controller = Robolectric.buildActivity(DestinationActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DestinationActivity.class)
                        .putExtra("currentProvinceId", Dest.FUJIAN).putExtra("showFragment", "showFragment")).setup();
        DestinationActivity screen = controller.get();
        assertTrue(Host.waitForText(screen, "宗教文化"));
        Dest.tap(screen, R.id.tv_change_province);
        Intent request = Dest.started(ProvinceListActivity.class);
        ProvinceListActivity list = Host.start(ProvinceListActivity.class, request);
        assertTrue(Host.tap(list, "江西"));
        controller.pause();
        shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        controller.resume();
        String jiangxi = "3f1c9a52-6d7e-4b80-9a1e-2c5d8e7f0a31";
        // The expected places are those of the province's first theme.
        JSONObject theme = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "ThemeList",
                "provinceId", jiangxi)).getJSONArray("ThemeDesti").getJSONObject(0);
        JSONObject answer = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "ThemeDestinationList",
                "provinceId", jiangxi, "attrId", theme.getString("ID"), "pageIndex", "1", "pagesize", "20"));
        List<String> places = places(answer, "ThemeDesti");
        waitForCount(screen, places.size() + "/" + answer.getString("Count"));
        assertTrue(Host.texts(screen).containsAll(places));
        assertEquals("江西", ((TextView) screen.findViewById(R.id.tv_change_province)).getText().toString());
    }

    /** Without a fix (no permission, offline) the fallback province's cities show. */
    @Test
    public void withoutAFixTheFallbackProvincesCitiesShow() throws Exception {
        // Location behaviour is set through a system property for this test only, and the finally
        // block clears it so later tests are unaffected.
        System.setProperty("baidu.location.type", "167");
        try {
            DestinationActivity screen = Host.start(DestinationActivity.class, null);
            assertTrue(Host.waitForText(screen, "厦门"));
            assertEquals("福建", ((TextView) screen.findViewById(R.id.tv_change_province)).getText().toString());
        } finally {
            System.clearProperty("baidu.location.type");
        }
    }

    @Test
    public void cultureTabListsTheProvincesThemesAndTheirPlaces() throws Exception {
        DestinationActivity screen = Host.start(DestinationActivity.class, null);
        // The first city shows only after the 城市 tab has loaded, so the tab switch waits for it.
        assertTrue(Host.waitForText(screen, "厦门"));
        assertTrue(Host.tap(screen, "文化"));
        assertTrue(Host.waitForText(screen, "宗教文化"));
        JSONArray themes = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "ThemeList",
                "provinceId", Dest.FUJIAN)).getJSONArray("ThemeDesti");
        List<String> texts = Host.texts(screen);
        for (int i = 0; i < themes.length(); i++) {
            assertTrue(texts.contains(themes.getJSONObject(i).getString("ATTRNAME")));
        }
        // the first theme's places come first
        for (int i = 0; i < 2; i++) {
            // The first pass checks theme 0, shown without a tap. The second pass taps theme 3 and
            // waits for its own count.
            JSONObject theme = themes.getJSONObject(i == 0 ? 0 : 3);
            if (i > 0) {
                assertTrue(Host.tap(screen, theme.getString("ATTRNAME")));
            }
            JSONObject answer = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "ThemeDestinationList",
                    "provinceId", Dest.FUJIAN, "attrId", theme.getString("ID"), "pageIndex", "1", "pagesize", "20"));
            List<String> themePlaces = places(answer, "ThemeDesti");
            waitForCount(screen, themePlaces.size() + "/" + answer.getString("Count"));
            assertTrue(Host.texts(screen).containsAll(themePlaces));
        }
    }

    @Test
    public void theMapShowsTheListsPlacesAndFindsPlacesByKeyword() throws Exception {
        DestinationActivity screen = Host.start(DestinationActivity.class, null);
        assertTrue(Host.waitForText(screen, "厦门"));
        assertTrue(Host.tap(screen, "厦门"));
        assertTrue(Host.waitForText(screen, "思明区·鼓浪屿"));
        assertTrue(Host.tap(screen, "地图"));
        Intent request = Dest.started(com.cyvetix.cultour.main.DestinationMapActivity.class);
        // The map receives the current list as parcelables, and it must hold more than one place.
        ArrayList<Destination> shown = request.getParcelableArrayListExtra("list");
        assertTrue(shown.size() > 1);

        com.cyvetix.cultour.main.DestinationMapActivity map = Host.start(
                com.cyvetix.cultour.main.DestinationMapActivity.class, request);
        assertTrue(Host.texts(map).contains("特色景区"));
        // an empty keyword is refused
        assertTrue(Host.tap(map, "搜索"));
        assertEquals("请输入关键词", Host.toast());

        Dest.type(map, R.id.search_key, "鼓");
        assertTrue(Host.tap(map, "搜索"));
        assertTrue(Host.waitForText(map, "福建省福州市鼓山"));
        JSONArray found = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "DestinationSearch",
                "keyword", "鼓", "pageindex", "1", "pagesize", "10")).getJSONArray("ThemeDesti");
        // The result list has exactly as many rows as the handler's ThemeDesti array for the same
        // keyword and page.
        assertEquals(found.length(), ((android.widget.ListView) map.findViewById(R.id.spot_list)).getCount());

        // picking a result shows its window on the map; its 详情 opens the area
        assertTrue(Host.tap(map, "福建省福州市鼓山"));
        List<String> texts = Host.texts(map);
        assertTrue(texts.contains("福建省福州市晋安区鼓山镇"));
        // The window's description must equal the DESCRIPTION of the place's SpotDetailNew detail.
        assertTrue(texts.contains(Dest.detail("d-gushan").getString("DESCRIPTION")));
        assertTrue(Host.tap(map, "详情"));
        // 详情 opens the scenic area, passing its id as the scenicId extra.
        assertEquals("d-gushan", Dest.started(ScenicSpotActivity.class).getStringExtra("scenicId"));
    }
}
