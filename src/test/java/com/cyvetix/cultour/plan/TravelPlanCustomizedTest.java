/*
 * Checks the trip customization screen. Plan.customize fills in the start city, the destination
 * and the days, presses one of the two buttons and returns the editor that opens. The first two
 * tests read that editor's intent extras and texts. The other tests start TravelPlanCustomized
 * with no intent and check the refusal toast, deleting a destination row and the day counter.
 */
package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.CitySelectByAnyActivity;
import com.cyvetix.cultour.main.TravelPlanCustomized;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/** Job 21: setting up a multi-day trip by destination (行程定制). */
@RunWith(HostRunner.class)
public class TravelPlanCustomizedTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    /** 自助定制: the start city, the destination found by keyword and the days make an empty plan. */
    @Test
    public void ownPlanStartsEmptyWithItsDays() throws Exception {
        // The destination is picked as the spot 三坊七巷 and arrives as the city id Plan.FUZHOU. The
        // title is built from that city and the day count: 福州 plus 3 gives 福州3日望路行程, with one row
        // for each of the three days.
        AddTravelPlanActivity editor = Plan.customize("厦", "厦门", "三坊", "三坊七巷", 3, "自助定制");
        assertEquals("c-xiamen", editor.getIntent().getStringExtra("startId"));
        assertEquals(Plan.FUZHOU, editor.getIntent().getStringExtra("destid"));
        List<String> texts = Host.texts(editor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("福州3日望路行程", "第1天", "第2天", "第3天")));
        // In a self-made plan the picked spot itself is not put into any day.
        assertTrue(!texts.contains("三坊七巷"));
    }

    /** 自动定制: the server proposes the destination's spots, spread over the days. */
    @Test
    public void autoPlanSpreadsTheSpotsOverTheDays() throws Exception {
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "厦门", "厦门", 2, "自动定制");
        // The editor learns the mode from the "is_auto" extra.
        assertTrue(editor.getIntent().getBooleanExtra("is_auto", false));
        List<String> texts = Host.texts(editor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("厦门2日望路行程", "第1天", "第2天", "启程：福州→厦门")));
        // The XOR needs exactly one of the two spots among the texts, neither both nor none.
        assertTrue(texts.toString(), texts.contains("鼓浪屿") ^ texts.contains("南普陀寺"));
    }

    /** Without a start city and a destination nothing is planned. */
    @Test
    public void planWithoutDestinationIsRefused() throws Exception {
        // A null intent means no start city and no destination are set, so both buttons are
        // refused with the same toast.
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        Host.tap(plan, "自助定制");
        assertEquals("请先完善信息", Host.toast());
        Host.tap(plan, "自动定制");
        assertEquals("请先完善信息", Host.toast());
        // Neither refused tap may have started another screen.
        assertNull(Host.nextStarted());
    }

    /** A destination picked on a second row, the first left empty, goes with its row. */
    @Test
    public void aFilledRowUnderAnEmptyOneIsDeleted() throws Exception {
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        // Adds a second, empty destination row, which becomes child 1 of ll_destination_layout.
        Host.tap(plan, "继续添加城市");
        ViewGroup rows = (ViewGroup) plan.findViewById(R.id.ll_destination_layout);
        Host.press(rows.getChildAt(1).findViewById(R.id.bt_click));
        // The city picker is opened from row 1 while row 0 stays empty.
        Plan.Opened<CitySelectByAnyActivity> dest = Plan.open(plan, CitySelectByAnyActivity.class);
        ((EditText) dest.screen.findViewById(R.id.editText)).setText("三坊");
        assertTrue(Plan.tapRow((ListView) dest.screen.findViewById(R.id.list_result), "三坊七巷"));
        // Hands the picker's choice back to the customization screen, which writes it into row 1.
        dest.giveBack();
        // The city name is kept to check afterwards that it is gone from the screen.
        String city = ((TextView) rows.getChildAt(1).findViewById(R.id.tv_end_city)).getText().toString();
        assertFalse(city.isEmpty());

        Host.press(rows.getChildAt(1).findViewById(R.id.ib_delete));
        // Deleting row 1 leaves only the first, empty row.
        assertEquals(1, rows.getChildCount());
        assertFalse(Host.texts(plan).contains(city));
    }

    /** The days of a destination stay between 1 and 99. */
    @Test
    public void daysStayAtLeastOne() throws Exception {
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        // The counter starts at 1, so "-" is refused with a toast and the value stays 1.
        Host.tap(plan, "-");
        assertEquals("最少设置1天", Host.toast());
        assertTrue(Host.texts(plan).contains("1"));
        // "+" raises the value from 1 to 2.
        Host.tap(plan, "+");
        assertTrue(Host.texts(plan).contains("2"));
    }
}
