package com.cyvetix.cultour.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.model.HomeCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home feed for the default province 福建: the banner of its "center" adverts, the module grid,
 * and the strategy cards of NewAppHandler.ashx IndexStrategy, ten a page, the next page appended
 * when the user pulls up at the bottom. On a phone's screen (360 x 640 dp): the feed's scroll
 * listener reads the third row on screen while the culture, route or VR strip is next but one.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeFeedTest {

    private static final String FUJIAN = "22127040-beb5-4425-82d6-5bd71a35021c";
    /** The list's rows before the cards: banner, modules, advert, culture, routes, classic routes, VR, hot spots. */
    private static final int FIRST_CARD = 8;

    private MainContentActivity home;
    private ListView list;

    private void openHome() throws Exception {
        home = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(home, "目的地"));
        list = (ListView) home.findViewById(R.id.lv_listview);
        // the feed kept from an earlier run may show first; the server's answers follow, one call
        // after the other
        waitForTheServersAnswers();
    }

    /** Runs the main looper until no call of the app's to the server is under way. */
    private static void waitForTheServersAnswers() throws Exception {
        java.lang.reflect.Field field = ApiClient.class.getDeclaredField("ajaxRetrofit");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) field.get(ApiClient.getInstance()))
                .callFactory()).dispatcher();
        // an answer's callback, run by the looper, may start the next call: quiet twice running
        for (int i = 0, quiet = 0; i < 100 && quiet < 2; i++) {
            Host.run(100);
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
        }
    }

    @Test
    public void homeShowsBannerModulesAndTheFirstPageOfCards() throws Exception {
        openHome();
        List<String> texts = Host.texts(home);
        assertTrue(texts.contains("福建"));
        // the first page of modules
        for (String module : new String[]{"目的地", "查周边", "排行程", "跟我走", "发游记", "参与建", "群迹谱", "兴业金融"}) {
            assertTrue(module, texts.contains(module));
        }
        // the banner: the three "center" adverts of 福建 (三坊七巷, 鼓浪屿, 开元寺); its "recommend" ones stay out
        ViewPager banner = (ViewPager) home.findViewById(R.id.view_pager);
        assertEquals(3 * 50, banner.getAdapter().getCount());
        String caption = ((TextView) home.findViewById(R.id.tv_indicator)).getText().toString();
        assertTrue(caption, Arrays.asList("三坊七巷", "鼓浪屿", "开元寺").contains(caption));
        // the advert card: the first entry of GetAd
        list.setSelection(2);
        Host.run(300);
        assertTrue(Host.texts(home).contains("闽都文化节"));

        List<String> page1 = titles(1);
        assertEquals(10, page1.size());
        assertEquals(FIRST_CARD + page1.size() + 1, list.getCount());
        assertEquals(page1, cardTitles(FIRST_CARD, page1.size()));
        // a diary card names its author (a seed member's nickname)
        List<HomeCommand.StrategyListBean> items = page(1).getStrategyList();
        // (routes other tests save may fill page 1; then no diary card is on it)
        for (int row = 0; row < items.size(); row++) {
            if ("strategy".equals(items.get(row).getTYPE())) {
                list.setSelection(FIRST_CARD + row);
                Host.run(300);
                View card = list.getChildAt(FIRST_CARD + row - list.getFirstVisiblePosition());
                assertEquals("BY: " + items.get(row).getMNAME(), ((TextView) card.findViewById(R.id.tv_user_name)).getText().toString());
                break;
            }
        }
    }

    @Test
    public void pullingUpAtTheBottomAppendsTheNextPage() throws Exception {
        openHome();
        List<String> page1 = titles(1);
        List<String> page2 = titles(2);
        assertEquals(FIRST_CARD + 10 + 1, list.getCount());

        pullUpAtTheBottom();
        waitForTheServersAnswers();
        assertEquals(FIRST_CARD + 20 + 1, list.getCount());
        // the first page stays, the second follows it
        assertEquals(page1, cardTitles(FIRST_CARD, 10));
        assertEquals(page2, cardTitles(FIRST_CARD + 10, 10));
    }

    @Test
    public void swipingAHotSpotCardShowsTheNextAndTappingOneOpensIt() throws Exception {
        openHome();
        list.setSelection(FIRST_CARD - 1);
        Host.run(300);
        android.support.v7.widget.RecyclerView cards = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recycler_main_spot);
        String second = card(cards, 1);
        // a finger drags the front card off to the right
        View front = cards.getChildAt(cards.getChildCount() - 1);
        float x = front.getLeft() + front.getWidth() / 2f;
        float y = front.getTop() + front.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            cards.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 16,
                    android.view.MotionEvent.ACTION_MOVE, x + cards.getWidth() * step / 10f, y, 0));
        }
        cards.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 176, android.view.MotionEvent.ACTION_UP, x + cards.getWidth(), y, 0));
        Host.run(1000);
        String next = card(cards, 0);
        assertEquals(second, next);
        // the cards name each place 区·名; a tap opens the front one under its name
        Host.nextStarted();
        cards.getChildAt(cards.getChildCount() - 1).performClick();
        android.content.Intent open = Host.nextStarted();
        assertEquals(com.cyvetix.cultour.point.ScenicSpotActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(next.split("·")[1], open.getStringExtra("scenicAllName"));
    }

    /** Each strip, once third on screen, nudges forward and back: both scrolls on the UI thread. */
    @Test
    public void theStripsScrollHintsRunOnTheUiThread() throws Exception {
        openHome();
        int[] strips = {R.id.recycler_main_culture, R.id.recycler_main_route, R.id.recycler_main_classical, R.id.recycler_main_vr};
        for (int row = 1; row <= strips.length; row++) {
            list.setSelection(row);
            Host.run(100);
            final List<Boolean> onUiThread = new ArrayList<>();
            ((android.support.v7.widget.RecyclerView) home.findViewById(strips[row - 1])).addOnScrollListener(
                    new android.support.v7.widget.RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(android.support.v7.widget.RecyclerView strip, int state) {
                            onUiThread.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper());
                        }
                    });
            Host.run(1500);
            assertTrue("row " + row, onUiThread.size() > 0);
            assertFalse("row " + row + ": " + onUiThread, onUiThread.contains(false));
        }
    }

    /** The name on a card: 0 the front one (laid out last), 1 the one behind it. */
    private static String card(android.support.v7.widget.RecyclerView cards, int fromFront) {
        View card = cards.getChildAt(cards.getChildCount() - 1 - fromFront);
        return ((TextView) card.findViewById(R.id.spot_name)).getText().toString();
    }

    /** Scrolls to the end of the list and drags a finger up from there. */
    private void pullUpAtTheBottom() throws Exception {
        list.setSelection(list.getCount() - 1);
        Host.run(300);
        View pull = home.findViewById(R.id.ab_pull_to_refresh_view);
        Host.drag(pull, -pull.getHeight() * 0.6f);
    }

    /** The titles the cards at these rows show, scrolled to one by one. */
    private List<String> cardTitles(int from, int count) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int row = from; row < from + count; row++) {
            list.setSelection(row);
            Host.run(200);
            View card = list.getChildAt(row - list.getFirstVisiblePosition());
            titles.add(((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    /** A page of the stand-in server's strategies for 福建, asked as the app asks. */
    private static HomeCommand page(int pageIndex) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("provinceId", FUJIAN);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        return ApiClient.getInstance().getAjaxApi().getHomeCommand(params).execute().body();
    }

    private static List<String> titles(int pageIndex) throws Exception {
        List<String> titles = new ArrayList<>();
        for (HomeCommand.StrategyListBean item : page(pageIndex).getStrategyList()) {
            titles.add(item.getTITLE());
        }
        return titles;
    }
}
