/*
 * Tests the place search used when writing a diary. Helpers open the screen and wait until its
 * search button is enabled, then type a keyword, click search and wait for the expected number of
 * rows. The tests cover a found place picked and handed back to the caller, a clear and a footer
 * load made while the button is still disabled, a blank keyword, and a keyword that yields no
 * place.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.DiarySpotSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * DiarySpotSearchActivity: a diary's place, searched by keyword (DestinationSearch) once the user
 * is located, listed and marked on the map; a tap on a name hands the place back.
 */
@RunWith(HostRunner.class)
public class DiarySpotSearchActivityTest {

    /** Opens the search screen and waits until the user is located (search is enabled then). */
    static DiarySpotSearchActivity open() throws Exception {
        // The button is polled for up to fifty rounds of 100 ms, and the assert below fails the
        // test if it never becomes enabled.
        DiarySpotSearchActivity page = Host.start(DiarySpotSearchActivity.class, null);
        for (int i = 0; i < 50 && !page.findViewById(R.id.search_btn).isEnabled(); i++) {
            Host.run(100);
        }
        assertTrue(page.findViewById(R.id.search_btn).isEnabled());
        return page;
    }

    /** Searches the keyword as the user does, and waits for n places. */
    static ListView search(DiarySpotSearchActivity page, String keyword, int n) throws Exception {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.search_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.mListView);
        // First waits on the adapter's count. waitForRows then lays the list out so that the n
        // rows exist as children for the row helpers.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < n; i++) {
            Host.run(100);
        }
        DirectB.waitForRows(list, n);
        return list;
    }

    @Test
    public void aSearchedPlaceIsListedAndHandedBack() throws Exception {
        DiarySpotSearchActivity page = open();
        assertEquals("位置选择", Host.texts(page).get(0));
        ListView list = search(page, "鼓", 2);
        // Rows are compared by their first shown text, the full place name; the keyword 鼓 matches
        // two places, in this order.
        assertEquals(Arrays.asList("福建省福州市鼓山", "福建省厦门市鼓浪屿"), DirectB.firstTexts(list));

        // The click goes to the name's text view inside the row, found by its text, not to the row
        // itself.
        DirectB.find(list.getChildAt(1), "福建省厦门市鼓浪屿").performClick();
        assertTrue(page.isFinishing());
        // Tapping a name ends the screen with RESULT_OK and an intent carrying the place's name,
        // its id and its location as POINT text.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent place = shadowOf(page).getResultIntent();
        assertEquals("鼓浪屿", place.getStringExtra("scenceName"));
        assertEquals("d-gly", place.getStringExtra("scenceId"));
        assertEquals("POINT (118.0674 24.4472)", place.getStringExtra("scenceLat"));
    }

    /** The box cleared, or the list pulled up, before the user is located: the search waits for the fix, then runs. */
    @Test
    public void clearingBeforeTheFirstFixWaitsForIt() throws Exception {
        // The activity is only created, not started, so the search button is still disabled when
        // the clear and the footer load below run.
        DiarySpotSearchActivity page = org.robolectric.Robolectric.buildActivity(DiarySpotSearchActivity.class).create().get();
        assertFalse(page.findViewById(R.id.search_btn).isEnabled());
        ((EditText) page.findViewById(R.id.et_search)).setText("鼓");
        // Clearing empties the box. Then a footer load is asked for while still disabled, the loop
        // waits for the button, and a normal search must still give two rows.
        page.findViewById(R.id.ib_clear_input).performClick();
        assertEquals("", ((EditText) page.findViewById(R.id.et_search)).getText().toString());
        page.onFooterLoad((com.ab.view.pullview.AbPullToRefreshView) page.findViewById(R.id.ab_pull_to_refresh_view));
        for (int i = 0; i < 50 && !page.findViewById(R.id.search_btn).isEnabled(); i++) {
            Host.run(100);
        }
        search(page, "鼓", 2);
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        DiarySpotSearchActivity page = open();
        ListView list = search(page, "鼓", 2);
        ((EditText) page.findViewById(R.id.et_search)).setText("   ");
        page.findViewById(R.id.search_btn).performClick();
        Host.run(300);
        assertEquals("请输入关键字搜索", Host.toast());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aKeywordNeitherTheServerNorTheMapKnowsAsksForMoreDetail() throws Exception {
        DiarySpotSearchActivity page = open();
        ((EditText) page.findViewById(R.id.et_search)).setText("火星基地");
        page.findViewById(R.id.search_btn).performClick();
        // The toast is polled for because it appears only after the lookups for the unknown
        // keyword have answered.
        for (int i = 0; i < 50 && Host.toast() == null; i++) {
            Host.run(100);
        }
        assertEquals("请输入更详细的搜索关键词", Host.toast());
        assertEquals(0, ((ListView) page.findViewById(R.id.mListView)).getAdapter().getCount());
    }
}
