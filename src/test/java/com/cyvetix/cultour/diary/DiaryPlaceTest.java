/*
 * Checks how a diary entry gets its place. WriteTravelPhotoDiaryActivity opens
 * DiarySpotSelectionActivity, which may open SearchDesScenicSpotActivity, and each pick travels
 * back through PhotoDiaryTest.deliver. At the end the entry's result intent carries spot_id,
 * location and spot_point. The phone's position comes from the baidu.location system property, and
 * backHome clears it after each test so no position carries into the next. newEntry and openPicker
 * hold the shared steps, and openPicker returns the picker's request through a one-element array
 * so a pick can later be delivered against that same request. The last two tests use the search
 * screen alone, for empty, unknown and paged names.
 */
package com.cyvetix.cultour.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.DiarySpotSelectionActivity;
import com.cyvetix.cultour.main.SearchDesScenicSpotActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.main.WriteTravelPhotoDiaryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job 29, places: a diary entry's place (我在哪里?) is picked in DiarySpotSelectionActivity from the
 * platform spots around the phone (getAroundDestinationList, nearest first), or, after 切换百度数据,
 * from the Baidu nearby search (PoiSearch, filtered by kind), or found by name in
 * SearchDesScenicSpotActivity (DestinationSearch); the pick comes back to the entry.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DiaryPlaceTest {

    @After
    public void backHome() {
        // Clearing the property after each test keeps a position set by one test out of the next.
        System.clearProperty("baidu.location");
    }

    /** The note screen of a new entry, as the editor's 添加文字 opens it. */
    private static WriteTravelPhotoDiaryActivity newEntry() throws Exception {
        // The member is signed in before the editor starts; 添加文字 then opens the note screen, whose
        // place still shows 我在哪里? before any pick.
        Diary.signIn("u-1003", "13800000003");
        TravelDiaryEditActivity editor = Host.start(TravelDiaryEditActivity.class, new Intent());
        Host.nextStarted();
        assertTrue(Host.tap(editor, "添加文字"));
        WriteTravelPhotoDiaryActivity note = Host.start(WriteTravelPhotoDiaryActivity.class, Host.nextStarted());
        assertTrue(Host.texts(note).contains("我在哪里?"));
        return note;
    }

    /** Taps the entry's place (showing the text) and opens the picker it asks for. */
    private static DiarySpotSelectionActivity openPicker(WriteTravelPhotoDiaryActivity note, String place, Intent[] request) throws Exception {
        // The tapped text is the place the entry shows now: 我在哪里? at first, the picked name
        // afterwards.
        assertTrue(Host.tap(note, place));
        // The request goes into request[0] so the caller can deliver the picker's result against
        // the same intent.
        request[0] = Host.nextStarted();
        assertEquals(DiarySpotSelectionActivity.class.getName(), request[0].getComponent().getClassName());
        return Host.start(DiarySpotSelectionActivity.class, request[0]);
    }

    @Test
    public void aSpotAroundThePhoneOrOneFoundByNameBecomesTheEntrysPlace() throws Exception {
        // The position is set before the editor and picker start, so the picker searches around
        // it.
        System.setProperty("baidu.location", "24.4460,118.0680");
        WriteTravelPhotoDiaryActivity note = newEntry();
        Intent[] request = new Intent[1];
        DiarySpotSelectionActivity spots = openPicker(note, "我在哪里?", request);
        assertTrue(Host.waitForText(spots, "菽庄花园"));
        // Each row holds one visible text, and the three platform spots must come in this order.
        assertEquals(Arrays.asList(Arrays.asList("鼓浪屿"), Arrays.asList("日光岩"), Arrays.asList("菽庄花园")), Diary.rows(spots));
        assertTrue(Host.tap(spots, "菽庄花园"));
        // After the pick is delivered, the entry shows 菽庄花园, which is why the second openPicker
        // taps that text instead of 我在哪里?.
        PhotoDiaryTest.deliver(note, request[0], spots);
        assertTrue(Host.texts(note).contains("菽庄花园"));

        spots = openPicker(note, "菽庄花园", request);
        assertTrue(Host.waitForText(spots, "菽庄花园"));
        spots.findViewById(R.id.tv_search).performClick();
        Intent find = Host.nextStarted();
        // The search screen is opened with the "diary" extra set to true, marking it as picking
        // for a diary.
        assertTrue(find.getBooleanExtra("diary", false));
        SearchDesScenicSpotActivity search = Host.start(SearchDesScenicSpotActivity.class, find);
        ((EditText) search.findViewById(R.id.et_search)).setText("鼓");
        assertTrue(Host.waitForText(search, "福建省福州市鼓山"));
        assertEquals(Arrays.asList(Arrays.asList("福建省福州市鼓山"), Arrays.asList("福建省厦门市鼓浪屿")), Diary.rows(search));
        assertTrue(Host.tap(search, "福建省福州市鼓山"));
        // Two hops back: the search pick is delivered to the picker, which finishes, and then the
        // picker's result goes to the entry; the picker's result only exists after it receives the
        // search pick.
        PhotoDiaryTest.deliver(spots, find, search);
        assertTrue(spots.isFinishing());
        PhotoDiaryTest.deliver(note, request[0], spots);
        assertTrue(Host.texts(note).contains("鼓山"));

        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("登山。");
        note.findViewById(R.id.public_comment).performClick();
        // The entry's result keeps the short name 鼓山 rather than the search row's full 福建省福州市鼓山,
        // together with the spot id and a WKT point with longitude first.
        Intent entry = org.robolectric.Shadows.shadowOf(note).getResultIntent();
        assertEquals("d-gushan", entry.getStringExtra("spot_id"));
        assertEquals("鼓山", entry.getStringExtra("location"));
        assertEquals("POINT (119.3944 26.0561)", entry.getStringExtra("spot_point"));
    }

    @Test
    public void inBaiduModeThePlacesComeFromTheMapSearchAndOneIsPicked() throws Exception {
        System.setProperty("baidu.location", "24.4460,118.0680");
        WriteTravelPhotoDiaryActivity note = newEntry();
        Intent[] request = new Intent[1];
        DiarySpotSelectionActivity spots = openPicker(note, "我在哪里?", request);
        assertTrue(Host.waitForText(spots, "菽庄花园"));
        // The tap switches the picker to the Baidu search, and the button's text turns into
        // 切换平台数据.
        assertTrue(Host.tap(spots, "切换百度数据"));
        // the Baidu search finds the sights within 5 km, nearest first, beyond the platform's list
        assertTrue(Host.waitForText(spots, "南普陀寺"));
        assertTrue(Host.texts(spots).contains("切换平台数据"));
        assertEquals(Arrays.asList(Arrays.asList("鼓浪屿"), Arrays.asList("日光岩"), Arrays.asList("菽庄花园"),
                Arrays.asList("南普陀寺")), Diary.rows(spots));
        // pulling up past them finds no more: loading more stops
        AbPullToRefreshView refresh = (AbPullToRefreshView) spots.findViewById(R.id.ab_pull_to_refresh_view);
        // onFooterLoad is called directly; the loop waits up to 50 steps for load-more to be
        // turned off, and the list must still hold four rows.
        spots.onFooterLoad(refresh);
        for (int i = 0; i < 50 && refresh.isLoadMoreEnable(); i++) {
            Host.run(100);
        }
        assertFalse(refresh.isLoadMoreEnable());
        assertEquals(4, Diary.rows(spots).size());
        // locating again searches around the fresh fix from the first page
        spots.findViewById(R.id.iv_center_current_location).performClick();
        assertTrue(Host.waitForText(spots, "南普陀寺"));
        assertEquals(4, Diary.rows(spots).size());
        // 酒店 searches places to stay instead
        assertTrue(Host.tap(spots, "酒店"));
        assertTrue(Host.waitForText(spots, "鼓浪屿海景民宿"));
        assertEquals(Arrays.asList(Arrays.asList("鼓浪屿海景民宿"), Arrays.asList("厦门中山路酒店")), Diary.rows(spots));
        assertTrue(Host.tap(spots, "鼓浪屿海景民宿"));
        PhotoDiaryTest.deliver(note, request[0], spots);
        assertTrue(Host.texts(note).contains("鼓浪屿海景民宿"));

        ((EditText) note.findViewById(R.id.et_feedback_content)).setText("住在岛上。");
        note.findViewById(R.id.public_comment).performClick();
        Intent entry = org.robolectric.Shadows.shadowOf(note).getResultIntent();
        // A Baidu pick gives its own id, h-3, and its point, again longitude before latitude.
        assertEquals("h-3", entry.getStringExtra("spot_id"));
        assertEquals("鼓浪屿海景民宿", entry.getStringExtra("location"));
        assertEquals("POINT (118.069 24.445)", entry.getStringExtra("spot_point"));
    }

    @Test
    public void anEmptyNameSearchesNothingAndAnUnknownOneFindsNothing() throws Exception {
        // The search screen is started alone, with only the diary extra.
        SearchDesScenicSpotActivity search = Host.start(SearchDesScenicSpotActivity.class, new Intent().putExtra("diary", true));
        EditText name = (EditText) search.findViewById(R.id.et_search);
        name.setText("鼓");
        assertTrue(Host.waitForText(search, "福建省厦门市鼓浪屿"));
        // Clearing the name leaves no rows and no 没有搜索结果 message, so an empty name does not count
        // as a search with no results.
        name.setText("");
        Host.run(300);
        assertEquals(0, Diary.list(search.getWindow().getDecorView()).getCount());
        assertFalse(Host.texts(search).contains("没有搜索结果"));

        // An unknown name shows the message and still no rows.
        name.setText("火星");
        assertTrue(Host.waitForText(search, "没有搜索结果"));
        assertEquals(0, Diary.list(search.getWindow().getDecorView()).getCount());
    }

    @Test
    public void pullingUpPastTheLastPageKeepsTheSpotsFound() throws Exception {
        SearchDesScenicSpotActivity search = Host.start(SearchDesScenicSpotActivity.class, new Intent().putExtra("diary", true));
        EditText name = (EditText) search.findViewById(R.id.et_search);
        name.setText("鼓");
        assertTrue(Host.waitForText(search, "福建省厦门市鼓浪屿"));
        AbPullToRefreshView refresh = (AbPullToRefreshView) search.findViewById(R.id.ab_pull_to_refresh_view);
        // Loading past the last page keeps both rows and shows no message, and load-more is turned
        // off afterwards.
        search.onFooterLoad(refresh);
        for (int i = 0; i < 50 && refresh.isLoadMoreEnable(); i++) {
            Host.run(100);
        }
        assertFalse(Host.texts(search).contains("没有搜索结果"));
        assertEquals(Arrays.asList(Arrays.asList("福建省福州市鼓山"), Arrays.asList("福建省厦门市鼓浪屿")), Diary.rows(search));
        assertFalse(refresh.isLoadMoreEnable());
        // a new name may be paged again
        name.setText("鼓浪");
        assertTrue(refresh.isLoadMoreEnable());
    }
}
