/*
 * Exercises SearchContentActivity under Robolectric: a keyword typed in the top box is searched,
 * and its hits are compared with answers the test asks for itself. Each keyword is stored in the
 * LitePal table SearchHistory, which the next start lists newest first, keeping at most ten. The
 * three tabs are reached by tapping their titles and finding the fragment among the activity's
 * fragments; each tab has its own box, searched with the keyboard's search action. Items opened
 * from the destination and trip tabs are saved as Destination2 and TravelPlan rows; a later start
 * shows the destination ones, and 清除历史 removes them.
 */
package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.fragment.SearchDestinationFragment;
import com.cyvetix.cultour.fragment.SearchTravelDiaryFragment;
import com.cyvetix.cultour.fragment.SearchTravelPlanFragment2;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.main.SearchContentActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.Destination2;
import com.cyvetix.cultour.model.SearchHistory;
import com.cyvetix.cultour.model.TravelPlan;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 20: SearchContentActivity searches cities (CitySearch) and places, trips and diaries
 * (AllSearch) for a keyword and keeps the keywords it searched (LitePal SearchHistory); its tabs
 * open SearchDestinationFragment (hot cities, DestinationSearch, a clearable browse history),
 * SearchTravelPlanFragment2 (RouteSearch) and SearchTravelDiaryFragment (ArticleSearch), which
 * keep what was opened from them.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest {

    /** Types the keyword into the screen's box and taps 搜索. */
    private static void search(SearchContentActivity screen, String keyword) throws InterruptedException {
        // Types into the activity's own box and taps the search label; results arrive later, so
        // callers wait for a text.
        Dest.type(screen, R.id.et_search, keyword);
        Dest.tap(screen, R.id.tv_search);
    }

    /** Types the keyword into a tab's own box and presses the keyboard's search key. */
    private static void search(Fragment tab, String keyword) throws InterruptedException {
        // A tab's box uses the same id, et_search, as the activity's, so it is looked up inside
        // the fragment's view.
        EditText box = (EditText) tab.getView().findViewById(R.id.et_search);
        box.setText(keyword);
        // IME_ACTION_SEARCH acts as the keyboard's search key, which starts the tab's search; 300
        // ms is then run.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(300);
    }

    /**
     * Taps the tab title, then returns the first fragment of the wanted class held by the fragment
     * manager, or fails the test if there is none.
     */
    private static <T extends Fragment> T tab(SearchContentActivity screen, String title, Class<T> cls)
            throws InterruptedException {
        assertTrue(Host.tap(screen, title));
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Gives the alias when one is named and not empty, otherwise key; a trip with ALIASNAME ""
     * gives its NAME.
     */
    private static String name(JSONObject item, String key, String alias) throws Exception {
        return alias == null || item.getString(alias).isEmpty() ? item.getString(key) : item.getString(alias);
    }

    @Test
    public void aKeywordFindsPlacesTripsAndDiariesAndIsKept() throws Exception {
        SearchContentActivity screen = Host.start(SearchContentActivity.class, null);
        search(screen, "鼓");
        // AllSearch answers with three groups, under desti, route and articl, and every row of
        // each must be shown.
        JSONObject all = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "AllSearch", "Keyword", "鼓",
                "pageIndex", "1", "pageSize", "10"));
        JSONArray places = all.getJSONObject("desti").getJSONArray("ThemeDesti");
        JSONArray trips = all.getJSONObject("route").getJSONArray("RouteList");
        JSONArray diaries = all.getJSONObject("articl").getJSONArray("ArticleList");
        assertTrue(Host.waitForText(screen, places.getJSONObject(0).getString("KINDNAME")));
        List<String> texts = Host.texts(screen);
        for (int i = 0; i < places.length(); i++) {
            assertTrue(texts.contains(places.getJSONObject(i).getString("KINDNAME")));
        }
        for (int i = 0; i < trips.length(); i++) {
            assertTrue(texts.contains(name(trips.getJSONObject(i), "NAME", "ALIASNAME")));
        }
        for (int i = 0; i < diaries.length(); i++) {
            assertTrue(texts.contains(diaries.getJSONObject(i).getString("ARTICLENAME")));
        }
        // A keyword that is no city shows no 城市 section, and it is saved exactly once.
        assertFalse(texts.contains("城市"));
        assertEquals(1, DataSupport.where("searchContent = ?", "鼓").find(SearchHistory.class).size());

        // a place opens its detail
        Dest.tapIn(screen, R.id.tfl_des_district, "鼓浪屿");
        assertEquals("d-gly", Dest.started(ScenicSpotActivity.class).getStringExtra("scenicId"));

        // a city opens DestinationActivity on that city of its province
        search(screen, "厦门");
        assertTrue(Host.waitForText(screen, "城市"));
        Dest.tapIn(screen, R.id.gv_destination, "厦门");
        Intent city = Dest.started(DestinationActivity.class);
        // The city's province id goes with its name, so DestinationActivity opens 厦门 within 福建.
        assertEquals(Dest.FUJIAN, city.getStringExtra("currentProvinceId"));
        assertEquals("厦门", city.getStringExtra("currentCityName"));

        // the next visit lists the keywords, newest first; a tap searches again
        SearchContentActivity again = Host.start(SearchContentActivity.class, null);
        texts = Host.texts(again);
        int history = texts.indexOf("搜索历史");
        // The two keywords follow the 搜索历史 heading, the later search, 厦门, before 鼓.
        assertEquals(java.util.Arrays.asList("厦门", "鼓"), texts.subList(history + 1, history + 3));
        Dest.tapIn(again, R.id.tfl_search_history, "鼓");
        // Tapping a kept keyword puts it back in the box and searches again, giving the same first
        // place as before.
        assertTrue(Host.waitForText(again, places.getJSONObject(0).getString("KINDNAME")));
        assertEquals("鼓", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
    }

    /** With more than ten searches stored, the screen keeps the ten newest and drops the oldest. */
    @Test
    public void theTenNewestSearchesAreKept() throws Exception {
        // Eleven words are saved oldest first, one more than the screen keeps.
        String[] words = {"福州", "厦门", "泉州", "漳州", "莆田", "宁德", "南平", "三明", "龙岩", "杭州", "宁波"};
        for (String word : words) {
            SearchHistory kept = new SearchHistory();
            kept.setSearchContent(word);
            kept.save();
        }
        SearchContentActivity screen = Host.start(SearchContentActivity.class, null);
        List<String> texts = Host.texts(screen);
        // The newest, 宁波, heads the list, while the oldest, 福州, is gone from the screen and from
        // the table, which now holds ten rows.
        assertEquals("宁波", texts.get(texts.indexOf("搜索历史") + 1));
        assertFalse(texts.contains("福州"));
        assertEquals(10, DataSupport.findAll(SearchHistory.class).size());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAnUnknownOneFindsNothing() throws Exception {
        SearchContentActivity screen = Host.start(SearchContentActivity.class, null);
        // A keyword of only spaces counts as empty: a toast asks for one and nothing is saved.
        search(screen, "  ");
        assertEquals("请输入关键字", Host.toast());
        assertEquals(0, DataSupport.findAll(SearchHistory.class).size());

        // zzqq matches nothing; after a second, a toast has said so and the result area stays
        // hidden.
        search(screen, "zzqq");
        Host.run(1000);
        assertEquals("没有搜索结果", Host.toast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_search_result).getVisibility());
    }

    @Test
    public void destinationTabFindsPlacesAndKeepsAClearableHistory() throws Exception {
        SearchContentActivity screen = Host.start(SearchContentActivity.class, null);
        SearchDestinationFragment places = tab(screen, "目的地", SearchDestinationFragment.class);
        // hot cities: those of 福建, then of 浙江
        assertTrue(Host.waitForText(screen, "宁波"));
        List<String> texts = Host.texts(screen);
        int hot = texts.indexOf("热门城市");
        // The hot cities follow the 热门城市 heading: 福建's three, then 浙江's two.
        assertEquals(java.util.Arrays.asList("福州", "厦门", "泉州", "杭州", "宁波"), texts.subList(hot + 1, hot + 6));

        search(places, "西湖");
        JSONArray found = new JSONObject(Dest.ask(Dest.DESTINATION_HANDLER, "action", "DestinationSearch",
                "Keyword", "西湖", "pageIndex", "1", "pageSize", "10")).getJSONArray("ThemeDesti");
        assertTrue(Host.waitForText(screen, found.getJSONObject(0).getString("KINDNAME")));
        for (int i = 0; i < found.length(); i++) {
            assertTrue(Host.texts(screen).contains(found.getJSONObject(i).getString("KINDNAME")));
        }
        assertTrue(Host.tap(screen, "福州西湖公园"));
        assertEquals("d-xihu-fz", Dest.started(ScenicSpotActivity.class).getStringExtra("scenicId"));
        // Opening a result saves it as one Destination2 row.
        assertEquals(1, DataSupport.findAll(Destination2.class).size());

        // the next visit shows what was opened; 清除历史 forgets it
        SearchContentActivity again = Host.start(SearchContentActivity.class, null);
        tab(again, "目的地", SearchDestinationFragment.class);
        assertTrue(Host.waitForText(again, "浏览历史"));
        assertTrue(Host.texts(again).contains("福州西湖公园"));
        assertTrue(Host.tap(again, "福州西湖公园"));
        assertEquals("d-xihu-fz", Dest.started(ScenicSpotActivity.class).getStringExtra("scenicId"));
        assertTrue(Host.tap(again, "清除历史"));
        assertFalse(Host.texts(again).contains("浏览历史"));
        // The rows can still be present just after the tap, so the table is polled up to 50 times
        // at 100 ms before the count must be zero.
        for (int i = 0; i < 50 && DataSupport.findAll(Destination2.class).size() > 0; i++) {
            Host.run(100);
        }
        assertEquals(0, DataSupport.findAll(Destination2.class).size());
    }

    @Test
    public void tripAndDiaryTabsFindAndKeepWhatWasOpened() throws Exception {
        SearchContentActivity screen = Host.start(SearchContentActivity.class, null);
        SearchTravelPlanFragment2 trips = tab(screen, "行程", SearchTravelPlanFragment2.class);
        search(trips, "福州");
        JSONArray routes = new JSONObject(Dest.ask(Dest.TRAVEL_HANDLER, "action", "RouteSearch", "Keyword", "福州",
                "pageIndex", "1", "pageSize", "10")).getJSONArray("RouteList");
        String first = routes.getJSONObject(0).getString("NAME");
        assertTrue(Host.waitForText(screen, first));
        for (int i = 0; i < routes.length(); i++) {
            assertTrue(Host.texts(screen).contains(routes.getJSONObject(i).getString("NAME")));
        }
        assertTrue(Host.tap(screen, first));
        assertEquals(routes.getJSONObject(0).getString("ID"), Dest.started(TravelPlanDetailActivity.class).getStringExtra("routeId"));
        // Opening a trip saves it as one TravelPlan row.
        assertEquals(1, DataSupport.findAll(TravelPlan.class).size());

        // a word no trip has
        search(trips, "zzqq");
        // For a word with no trip, the tab shows 没有搜索结果 as a text.
        assertTrue(Host.waitForText(screen, "没有搜索结果"));

        // back, then the diary tab
        trips.getView().findViewById(R.id.back).performClick();
        Host.run(300);
        SearchTravelDiaryFragment diaries = tab(screen, "游记", SearchTravelDiaryFragment.class);
        search(diaries, "鼓浪屿");
        JSONArray articles = new JSONObject(Dest.ask(Dest.ARTICLE_HANDLER, "action", "ArticleSearch", "Keyword", "鼓浪屿",
                "pageIndex", "1", "pageSize", "10")).getJSONArray("ArticleList");
        JSONObject article = articles.getJSONObject(0);
        assertTrue(Host.waitForText(screen, article.getString("ARTICLENAME")));
        assertFalse(Host.texts(screen).contains(first));
        assertTrue(Host.tap(screen, article.getString("ARTICLENAME")));
        // waitForStarted takes whichever screen starts, since the target class depends on
        // ISCLASSICAL and is checked after.
        Intent opened = Host.waitForStarted();
        assertEquals(article.getString("ID"), opened.getStringExtra("id"));
        assertEquals("0".equals(article.getString("ISCLASSICAL")) ? TravelDiaryReadActivity.class.getName()
                : YouJiDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
