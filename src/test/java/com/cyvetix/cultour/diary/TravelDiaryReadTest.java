/*
 * Drives the diary reader and the route replay screens against the test server. It opens a diary
 * by id and title, then reads its header, day rows and map markers and follows the replay button.
 * It praises and un-praises a diary while reading the server's ZANNUM count, and it steps the
 * replay controls. open and zan are helpers shared by the tests. replay fills the DataTransfer
 * singleton with points and names before it starts the map screen.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.TravelDiaryMapActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.DataTransfer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 30: reading a travel diary (TravelDiaryReadActivity) from ArticleDetail: entries grouped by
 * day with their place, the day count, praise (praiseHandle.ashx, login first) and the route replay
 * (TravelDiaryMapActivity).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TravelDiaryReadTest {

    /**
     * Starts the reader with the extras id and diaryname, then waits until the title shows so
     * callers read loaded content. The assertion fails the test if the title never appears.
     */
    private static TravelDiaryReadActivity open(String id, String name) throws Exception {
        TravelDiaryReadActivity screen = Host.start(TravelDiaryReadActivity.class,
                new Intent().putExtra("id", id).putExtra("diaryname", name));
        assertTrue(Host.waitForText(screen, name));
        return screen;
    }

    /**
     * Reads the praise count straight from the server: the ZANNUM of the first ArticleDetail
     * object, asked for with an empty uid. The check therefore does not depend on what the screen
     * shows.
     */
    private static int zan(String id) throws Exception {
        return new JSONObject(Diary.post("action", "ArticleDetail", "articleId", id, "uid", ""))
                .getJSONArray("ArticleDetail").getJSONObject(0).getInt("ZANNUM");
    }

    /** The replay of the first places of a diary, handed over as the read screen does. */
    private static TravelDiaryMapActivity replay(int places) throws Exception {
        // Three places, each point paired by index with a name that carries its order after the
        // comma. places must be 0 to 3, otherwise subList throws IndexOutOfBoundsException.
        List<LatLng> points = Arrays.asList(new LatLng(26.0857, 119.2925), new LatLng(26.0833, 119.2961),
                new LatLng(26.0561, 119.3944));
        List<String> names = Arrays.asList("南后街,1", "纪念馆,2", "鼓山,3");
        // Both lists are cut to the same length and set before the map screen starts. With
        // replay(2), only the first two points and names are handed over.
        DataTransfer.getInstance().setDiaryPoints(new ArrayList<LatLng>(points.subList(0, places)));
        DataTransfer.getInstance().setContentList(new ArrayList<String>(names.subList(0, places)));
        TravelDiaryMapActivity map = Host.start(TravelDiaryMapActivity.class,
                new Intent().putExtra("id", "a-01").putExtra("diaryname", "三坊七巷半日漫游"));
        // Gives the map screen half a second to settle before the caller presses its controls.
        Host.run(500);
        return map;
    }

    @Test
    public void aDiaryShowsItsEntriesByDayAndOpensTheReplay() throws Exception {
        // Empty credentials, because reading a diary needs no member.
        Diary.signIn("", "");
        TravelDiaryReadActivity screen = open("a-03", "鼓浪屿两日慢生活");
        assertTrue(Host.texts(screen).contains("By 鹭岛游人"));
        // The second text on screen ends with the day count, which is two days here.
        assertTrue(Host.texts(screen).get(1).endsWith("/2天"));
        // Each row is the list of texts of one list item. Index 1 is day 1's header and index 2 is
        // its entry as text, place and date. Day 2 follows in the same shape.
        List<List<String>> rows = Diary.rows(screen);
        assertEquals(Arrays.asList("第1天 04月30日"), rows.get(1));
        assertEquals(Arrays.asList("坐船上岛。", "鼓浪屿", "2024-04-30"), rows.get(2));
        assertEquals(Arrays.asList("第2天 05月01日"), rows.get(3));
        assertEquals(Arrays.asList("日光岩看日出。", "日光岩", "2024-05-01"), rows.get(4));
        // scrolled by a finger to its end: the second day's header comes into view with its date
        Host.drag(Diary.list(screen.getWindow().getDecorView()), -400);
        assertTrue(Host.texts(screen).contains("第2天 05月01日"));
        // each place's marker is its number on the badge: the icon is the badge's square
        Host.run(3500);
        // Two entries that have places give two markers.
        List<Marker> markers = Host.markers((MapView) screen.findViewById(R.id.mapView));
        assertEquals(2, markers.size());
        for (Marker marker : markers) {
            // The marker's icon is read through reflection to reach its bitmap. The check is that
            // the width equals the height.
            Field icon = Marker.class.getDeclaredField("icon");
            icon.setAccessible(true);
            Bitmap badge = ((BitmapDescriptor) icon.get(marker)).getBitmap();
            assertEquals(badge.getWidth(), badge.getHeight());
        }

        // The result is ignored, so earlier starts are drained and the next call returns only the
        // intent the click starts.
        Host.nextStarted();
        screen.findViewById(R.id.bt_show_map).performClick();
        Intent replay = Host.nextStarted();
        assertEquals(TravelDiaryMapActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("a-03", replay.getStringExtra("id"));
        // Starting the map screen with the same intent shows that what the reader hands over is
        // enough for the replay.
        TravelDiaryMapActivity map = Host.start(TravelDiaryMapActivity.class, replay);
        // two located entries: the replay controls show
        assertEquals(View.VISIBLE, map.findViewById(R.id.ll_play).getVisibility());

        // A one-day diary, so the count ends in /1天 and row 1 is its only day header.
        TravelDiaryReadActivity one = open("a-01", "三坊七巷半日漫游");
        assertTrue(Host.texts(one).contains("By 闽行者"));
        assertTrue(Host.texts(one).get(1).endsWith("/1天"));
        assertEquals(Arrays.asList("第1天 04月01日"), Diary.rows(one).get(1));
    }

    @Test
    public void praiseAsksForLoginThenCountsAndTakesBack() throws Exception {
        // With no member signed in, praising sends the user to LoginActivity instead of counting.
        Diary.signIn("", "");
        TravelDiaryReadActivity screen = open("a-05", "泉州古城一日");
        Host.nextStarted();
        screen.findViewById(R.id.ib_good).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        Diary.signIn("u-1002", "13800000002");
        screen = open("a-05", "泉州古城一日");
        // The count is read after opening, so the expected texts follow whatever the server had.
        // For example, 5 goes to 6次 and then back to 5次.
        int before = zan("a-05");
        screen.findViewById(R.id.ib_good).performClick();
        assertTrue(Host.waitForText(screen, (before + 1) + "次"));
        assertEquals(before + 1, zan("a-05"));
        // A second tap by the same member takes the praise back, both on screen and on the server.
        screen.findViewById(R.id.ib_good).performClick();
        assertTrue(Host.waitForText(screen, before + "次"));
        assertEquals(before, zan("a-05"));
    }

    @Test
    public void theReplayStepsBackFromTheClosingPoint() throws Exception {
        // a diary of three places
        TravelDiaryMapActivity map = replay(3);
        View forward = map.findViewById(R.id.ib_forward);
        View back = map.findViewById(R.id.ib_back);
        // Forward, forward, back, forward, back over three places. The last back leaves the
        // closing point, and both buttons must stay enabled after it.
        Host.press(forward);
        Host.press(forward);
        Host.press(back);
        Host.press(forward);
        // back from the closing point
        Host.press(back);
        assertTrue(back.isEnabled());
        assertTrue(forward.isEnabled());
    }

    @Test
    public void theReplayPlaysOnAfterAPause() throws Exception {
        TravelDiaryMapActivity map = replay(2);
        View play = map.findViewById(R.id.ib_start);
        View back = map.findViewById(R.id.ib_back);
        // Play, pause, play: the third press resumes the replay.
        Host.press(play);
        Host.press(play);
        Host.press(play);
        assertTrue(back.isEnabled());
        // the replay runs to its end, where back is disabled again
        for (int i = 0; i < 60 && back.isEnabled(); i++) {
            Host.run(500);
        }
        // The loop waits at most 60 × 500 ms (30 s) and leaves early once back turns off. This
        // assert fails if the replay has not ended within that time.
        assertFalse(back.isEnabled());
    }
}
