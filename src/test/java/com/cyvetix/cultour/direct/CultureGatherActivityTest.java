/*
 * Opens the page of one culture, passed in as a culture record, and checks that its spot and diary
 * lists fill from the server's answers. It also checks that taps on rows, on the menu item and on
 * the two more links start the matching screens with the expected extras. A shared helper builds
 * the culture and starts the page. Each test then waits on the main looper for text or rows before
 * asserting, because the lists fill only after the queries answer.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CultureGatherActivity;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.Culture;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * CultureGatherActivity: a culture's page, its first spots (getDestByCultural) and diaries
 * (getArticleByCultural) in NoscrollListViews, and links to the full lists.
 */
@RunWith(HostRunner.class)
public class CultureGatherActivityTest {

    /**
     * Builds the record the page reads from its "culture" extra, with id, name, picture and
     * description set, and starts the page on it. The id set here is the one the second test
     * expects to be handed on to the full-list screen.
     */
    private static CultureGatherActivity open(String id, String name, String picture, String description) throws Exception {
        Culture.CulturalListBean culture = new Culture.CulturalListBean();
        culture.setID(id);
        culture.setATTRNAME(name);
        culture.setLITPIC(picture);
        culture.setDESCRIPTION(description);
        return Host.start(CultureGatherActivity.class, new Intent().putExtra("culture", culture));
    }

    @Test
    public void theCulturesSpotsAndDiariesShowAndOpen() throws Exception {
        CultureGatherActivity page = open("cu-red", "红色文化", "culture_red.jpg", "追寻革命先辈的足迹");
        // Both texts are awaited before the lists are laid out, so the rows are counted after the
        // answers have arrived.
        assertTrue(Host.waitForText(page, "滕王阁与八一馆"));
        assertTrue(Host.waitForText(page, "林则徐纪念馆"));
        assertEquals("红色文化", Host.texts(page).get(0));
        assertTrue(Host.texts(page).containsAll(Arrays.asList("特色线路", "相关游记", "特色景区")));
        ListView spots = (ListView) page.findViewById(R.id.lv_scenic_spot);
        ListView diaries = (ListView) page.findViewById(R.id.lv_diary_content);
        // Lays each list out so that its rows exist as children; rows() reads only children, so
        // without this it would find none.
        DirectB.waitForRows(spots, 3);
        DirectB.waitForRows(diaries, 2);
        assertEquals(3, DirectB.rows(spots).size());
        assertTrue(DirectB.rows(spots).get(0).contains("三坊七巷"));
        assertTrue(DirectB.rows(spots).get(1).contains("马尾船政文化园"));
        assertTrue(DirectB.rows(spots).get(2).contains("林则徐纪念馆"));
        assertTrue(DirectB.rows(diaries).get(0).contains("马尾船政寻访记"));

        // The intent returned here is dropped, so that each tap below is followed by exactly one
        // nextStarted read, which is checked against the screen that tap should open.
        Host.nextStarted();
        DirectB.tapRow(diaries, 0);
        Intent read = Host.nextStarted();
        assertEquals(TravelDiaryReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a-06", read.getStringExtra("id"));
        assertEquals("马尾船政寻访记", read.getStringExtra("diaryname"));
        // The second diary row opens YouJiDetailActivity rather than the reader, so rows of the
        // same list can lead to different screens.
        DirectB.tapRow(diaries, 1);
        Intent classic = Host.nextStarted();
        assertEquals(YouJiDetailActivity.class.getName(), classic.getComponent().getClassName());
        assertEquals("a-10", classic.getStringExtra("id"));
        // Row 1 of the spots is the 马尾船政文化园 row asserted above.
        DirectB.tapRow(spots, 1);
        Intent spot = Host.nextStarted();
        assertEquals(ScenicSpotActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("d-mawei", spot.getStringExtra("scenicId"));
    }

    @Test
    public void theMenuAndMoreLinksOpenTheCulturesFullLists() throws Exception {
        CultureGatherActivity page = open("cu-sea", "海丝文化", "culture_sea.jpg", "海上丝绸之路的起点");
        assertTrue(Host.waitForText(page, "日光岩"));
        Host.nextStarted();
        // The menu item and the two more links open the same full-list screen and differ in the
        // position extra: 0 for 特色线路, 2 for the spots' more link and 1 for the diaries' more link.
        assertTrue(Host.tap(page, "特色线路"));
        Intent routes = Host.nextStarted();
        assertEquals(CultureRelevantActivity.class.getName(), routes.getComponent().getClassName());
        assertEquals("cu-sea", routes.getStringExtra("id"));
        assertEquals("海丝文化", routes.getStringExtra("title"));
        assertEquals(0, routes.getIntExtra("position", -1));
        // For the more links only position is checked; the id and title extras were checked once,
        // on the menu's intent.
        page.findViewById(R.id.ll_more_spot).performClick();
        assertEquals(2, Host.nextStarted().getIntExtra("position", -1));
        page.findViewById(R.id.ll_more_diary).performClick();
        assertEquals(1, Host.nextStarted().getIntExtra("position", -1));
    }
}
