/*
 * Checks the diary list screen against the server's data. Each tab is found by the attrId argument
 * of its fragment, and its rows are read as Article objects by diary name. The first test compares
 * the contents of two tabs and checks the intent that a row tap starts. The second opens a tab's
 * theme popup, picks themes from its grid, and checks that a theme with no diaries empties the
 * list and shows the empty notice. freshApp() gives every test a new shared DataTransfer.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelDiaryListActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.DataTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashSet;

/**
 * TravelDiaryListActivity with TravelDiaryListFragment: diaries in tabs by attribute
 * (ArticleAttriList), each tab's list from ArticleListCondition; the sort button narrows a tab to a
 * theme; a tap on a diary opens it.
 */
@RunWith(HostRunner.class)
public class TravelDiaryListActivityTest {

    @Before
    public void freshApp() {
        // DataTransfer.dataTransfer is a static instance, so replacing it keeps state from an
        // earlier test from carrying into this one.
        DataTransfer.dataTransfer = new DataTransfer();
    }

    /** The list of the tab whose attribute id is given, once it has rows. */
    private static ListView tabList(TravelDiaryListActivity page, String attrId) throws Exception {
        // The tab's fragment or its view may not exist yet. The search therefore retries up to 100
        // times with 100 ms of running between tries, and it skips any matching fragment whose
        // view is still null.
        for (int i = 0; i < 100; i++) {
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment.getArguments() != null && attrId.equals(fragment.getArguments().getString("attrId"))
                        && fragment.getView() != null) {
                    return (ListView) fragment.getView().findViewById(R.id.mListView);
                }
            }
            Host.run(100);
        }
        // Reached after about 10 seconds with no fragment carrying this attrId and a built view.
        throw new AssertionError("no tab " + attrId);
    }

    private static HashSet<String> diaries(ListView list) throws Exception {
        // The result of waitForRows is ignored, so a list that is still empty afterwards yields an
        // empty set rather than a failure.
        DirectB.waitForRows(list, 1);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names go into a set, so the comparisons ignore row order and duplicates.
            names.add(((com.cyvetix.cultour.model.Article) list.getAdapter().getItem(i)).getTravelDiaryName());
        }
        return names;
    }

    @Test
    public void eachTabListsItsDiariesAndATapOpensOne() throws Exception {
        TravelDiaryListActivity page = Host.start(TravelDiaryListActivity.class, null);
        assertTrue(Host.waitForText(page, "亲子游"));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("游记攻略", "全部", "自由行", "亲子游")));

        assertTrue(Host.tap(page, "亲子游"));
        ListView family = tabList(page, "aa-2");
        // Waits up to 5 seconds for the family tab's first rows.
        for (int i = 0; i < 50 && family.getAdapter().getCount() == 0; i++) {
            Host.run(100);
        }
        assertEquals(new HashSet<>(Arrays.asList("鼓浪屿两日慢生活", "福州西湖赏荷", "日光岩看日出")), diaries(family));
        // The aa-1 tab must hold its own diaries and must not contain the family tab's 日光岩看日出.
        assertTrue(diaries(tabList(page, "aa-1")).containsAll(Arrays.asList("三坊七巷半日漫游", "泉州古城一日")));
        assertFalse(diaries(tabList(page, "aa-1")).contains("日光岩看日出"));

        Host.nextStarted();
        // The row is found by its first text rather than by a fixed index, so the test does not
        // depend on the order the rows arrive in.
        int row = DirectB.firstTexts(family).indexOf("鼓浪屿两日慢生活");
        DirectB.tapRow(family, row);
        Intent read = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), read.getComponent().getClassName());
        // The read screen receives the diary's id and name as extras.
        assertEquals("a-03", read.getStringExtra("id"));
        assertEquals("鼓浪屿两日慢生活", read.getStringExtra("diaryname"));
    }

    @Test
    public void aThemeWithNoDiariesInTheTabLeavesItEmpty() throws Exception {
        TravelDiaryListActivity page = Host.start(TravelDiaryListActivity.class, null);
        assertTrue(Host.waitForText(page, "亲子游"));
        assertTrue(Host.tap(page, "亲子游"));
        ListView family = tabList(page, "aa-2");
        for (int i = 0; i < 50 && family.getAdapter().getCount() == 0; i++) {
            Host.run(100);
        }
        // The tab's view is two parents above the list. The sort button, the empty notice and the
        // pull-to-refresh view are all looked up from there.
        View tab = (View) family.getParent().getParent();
        tab.findViewById(R.id.bt_sort).performClick();
        Host.run(300);
        // The theme chooser is a PopupWindow, taken as the latest one the application shadow
        // recorded.
        PopupWindow themes = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) themes.getContentView().findViewById(R.id.gv_gridview2);
        assertTrue(DirectB.waitForRows(grid, 3));
        assertEquals(Arrays.asList("全部", "文化探索", "美食之旅"), DirectB.firstTexts(grid));

        // Index 2 is 美食之旅, and the tab keeps the same three diaries under it.
        DirectB.tapRow(grid, 2);
        for (int i = 0; i < 50 && themes.isShowing(); i++) {
            Host.run(100);
        }
        assertEquals(new HashSet<>(Arrays.asList("鼓浪屿两日慢生活", "福州西湖赏荷", "日光岩看日出")), diaries(family));

        tab.findViewById(R.id.bt_sort).performClick();
        Host.run(300);
        themes = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        grid = (GridView) themes.getContentView().findViewById(R.id.gv_gridview2);
        DirectB.waitForRows(grid, 3);
        // Index 1 is 文化探索. After this pick, the button shows that theme, the list is empty, and
        // the empty notice replaces the pull-to-refresh view.
        DirectB.tapRow(grid, 1);
        for (int i = 0; i < 50 && themes.isShowing(); i++) {
            Host.run(100);
        }
        assertEquals("文化探索", ((android.widget.Button) tab.findViewById(R.id.bt_sort)).getText().toString());
        assertEquals(0, family.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_travel_diary).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ab_pull_to_refresh_view).getVisibility());
    }
}
