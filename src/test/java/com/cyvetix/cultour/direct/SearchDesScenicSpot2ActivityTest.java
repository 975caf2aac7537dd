/*
 * Checks SearchDesScenicSpot2Activity, which lists the spots of the located city and narrows them
 * to keyword hits. openIn replaces the DataTransfer singleton and sets the city name before
 * starting, because the first list comes from that city. names reads each row's KINDNAME through
 * SearchDesScenicAdapter, so the checks compare place names, not views. The tests poll until the
 * expected list shows, then check how the picked spot is handed back.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SearchDesScenicAdapter;
import com.cyvetix.cultour.main.SearchDesScenicSpot2Activity;
import com.cyvetix.cultour.model.DataTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SearchDesScenicSpot2Activity: picks a scenic spot, from those of the city the user is in
 * (DestinationByKeyWord, MapDestinationListByCityId) or from a keyword search (DestinationSearch),
 * and hands it back with result code 3.
 */
@RunWith(HostRunner.class)
public class SearchDesScenicSpot2ActivityTest {

    private static SearchDesScenicSpot2Activity openIn(String city) throws Exception {
        // A new instance drops any city or state left by an earlier test, since the singleton is
        // static.
        DataTransfer.dataTransfer = new DataTransfer();
        DataTransfer.getInstance().setLocateCityName(city);
        return Host.start(SearchDesScenicSpot2Activity.class, null);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter is cast to SearchDesScenicAdapter to read the destination behind each
            // row.
            names.add(((SearchDesScenicAdapter) list.getAdapter()).getDestination(i).getKINDNAME());
        }
        return names;
    }

    @Test
    public void theCitysSpotsShowAndASearchedSpotIsHandedBack() throws Exception {
        SearchDesScenicSpot2Activity page = openIn("福州市");
        ListView list = (ListView) page.findViewById(R.id.mListView);
        // Polls for up to 100 × 100 ms until the city's last expected spot has loaded.
        for (int i = 0; i < 100 && !names(list).contains("涌泉寺"); i++) {
            Host.run(100);
        }
        assertEquals(Arrays.asList("三坊七巷", "鼓山", "福州西湖公园", "马尾船政文化园", "林则徐纪念馆", "涌泉寺"), names(list));

        ((EditText) page.findViewById(R.id.et_search)).setText("鼓");
        // Setting the text alone starts the search, without tapping the search button.
        for (int i = 0; i < 50 && !names(list).equals(Arrays.asList("鼓山", "鼓浪屿")); i++) {
            Host.run(100);
        }
        assertEquals(Arrays.asList("鼓山", "鼓浪屿"), names(list));

        DirectB.tapRow(list, 1);
        assertTrue(page.isFinishing());
        // The pick is handed back with result code 3, not RESULT_OK.
        assertEquals(3, shadowOf(page).getResultCode());
        Intent spot = shadowOf(page).getResultIntent();
        assertEquals("鼓浪屿", spot.getStringExtra("spot_name"));
        assertEquals("d-gly", spot.getStringExtra("spot_id"));
        // The point is WKT text with longitude first, then latitude.
        assertEquals("POINT (118.0674 24.4472)", spot.getStringExtra("spot_point"));
    }

    @Test
    public void typingOnShowsOnlyTheHitsOfTheLatestKeyword() throws Exception {
        SearchDesScenicSpot2Activity page = openIn("福州市");
        ListView list = (ListView) page.findViewById(R.id.mListView);
        for (int i = 0; i < 100 && !names(list).contains("涌泉寺"); i++) {
            Host.run(100);
        }
        EditText search = (EditText) page.findViewById(R.id.et_search);
        // "鼓", then "山" typed before the answer to "鼓" comes (its answer waits on the main queue)
        synchronized (android.os.Looper.getMainLooper().getQueue()) {
            search.setText("鼓");
            search.append("山");
        }
        // Leaves time for both keyword answers to arrive.
        Host.run(1500);
        // Only hits for "鼓山" may remain; the answer for "鼓" (鼓山 and 鼓浪屿) must not overwrite the
        // newer one.
        assertEquals(Arrays.asList("鼓山"), names(list));
    }

    @Test
    public void aBlankSearchIsRefusedAndTheCitysSpotsStay() throws Exception {
        SearchDesScenicSpot2Activity page = openIn("厦门市");
        ListView list = (ListView) page.findViewById(R.id.mListView);
        for (int i = 0; i < 100 && !names(list).contains("鼓浪屿"); i++) {
            Host.run(100);
        }
        assertTrue(names(list).contains("鼓浪屿"));
        int spots = list.getAdapter().getCount();
        ((EditText) page.findViewById(R.id.et_search)).setText("  ");
        page.findViewById(R.id.tv_search).performClick();
        Host.run(300);
        assertEquals("请输入搜索内容", Host.toast());
        assertEquals(spots, list.getAdapter().getCount());
        assertTrue(names(list).contains("鼓浪屿"));
        assertFalse(page.isFinishing());
    }
}
