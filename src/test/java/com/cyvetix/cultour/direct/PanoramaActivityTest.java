/*
 * Checks PanoramaActivity's grid of panoramas. The eight names must come in a fixed order, and a
 * tapped cell opens MyWebActivity with that panorama's html5 URL and name. A further page load
 * must end with a no-more-data toast and load-more turned off.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PanoramaActivity;
import com.cyvetix.cultour.model.Panorama;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PanoramaActivity: the 720° panoramas (getScene360) in a grid; a tap opens the spot's panorama page. */
@RunWith(HostRunner.class)
public class PanoramaActivityTest {

    /**
     * Reads names from the adapter's items rather than from views, so cells not laid out are
     * counted too.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Panorama) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void thePanoramasAreListedAndATapOpensOne() throws Exception {
        PanoramaActivity page = Host.start(PanoramaActivity.class, null);
        GridView grid = (GridView) page.findViewById(R.id.gv_content);
        // Waits for the first name because the grid fills after the page opens.
        assertTrue(Host.waitForText(page, "三坊七巷"));
        // The first text on screen is the 720全景 title.
        assertEquals("720全景", Host.texts(page).get(0));
        assertEquals(Arrays.asList("三坊七巷", "鼓山", "林则徐纪念馆", "鼓浪屿", "日光岩", "开元寺", "西湖", "滕王阁"), names(grid));

        // Drains earlier starts so the next call returns the tap's intent.
        Host.nextStarted();
        // Rows are counted from zero, so index 3 is 鼓浪屿 (0 三坊七巷, 1 鼓山, 2 林则徐纪念馆, 3 鼓浪屿).
        DirectB.tapRow(grid, 3);
        Intent web = Host.nextStarted();
        assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://admin.travelsite.example/upload/scene360/gly/_html5/index.html", web.getStringExtra("url"));
        assertEquals("鼓浪屿", web.getStringExtra("title"));
        // Index 6 is 西湖.
        DirectB.tapRow(grid, 6);
        assertEquals("https://admin.travelsite.example/upload/scene360/xihu/_html5/index.html",
                Host.nextStarted().getStringExtra("url"));
    }

    @Test
    public void loadingPastTheLastPageSaysThereIsNoMore() throws Exception {
        PanoramaActivity page = Host.start(PanoramaActivity.class, null);
        GridView grid = (GridView) page.findViewById(R.id.gv_content);
        assertTrue(Host.waitForText(page, "三坊七巷"));
        AbPullToRefreshView refresh = (AbPullToRefreshView) page.findViewById(R.id.ab_pull_to_refresh_view);
        // Calls the footer load directly, as a pull-up at the end of the grid would.
        page.onFooterLoad(refresh);
        // Polls up to 50 × 100 ms, about 5 s, until load-more is disabled.
        for (int i = 0; i < 50 && refresh.isLoadMoreEnable(); i++) {
            Host.run(100);
        }
        assertEquals("没有更多数据了", Host.toast());
        assertEquals(false, refresh.isLoadMoreEnable());
        // The failed load adds nothing; the eight cells remain.
        assertEquals(8, grid.getAdapter().getCount());
    }
}
