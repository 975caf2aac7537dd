package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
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
        AddTravelPlanActivity editor = Plan.customize("厦", "厦门", "三坊", "三坊七巷", 3, "自助定制");
        assertEquals("c-xiamen", editor.getIntent().getStringExtra("startId"));
        assertEquals(Plan.FUZHOU, editor.getIntent().getStringExtra("destid"));
        List<String> texts = Host.texts(editor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("福州3日望路行程", "第1天", "第2天", "第3天")));
        assertTrue(!texts.contains("三坊七巷"));
    }

    /** 自动定制: the server proposes the destination's spots, spread over the days. */
    @Test
    public void autoPlanSpreadsTheSpotsOverTheDays() throws Exception {
        AddTravelPlanActivity editor = Plan.customize("福", "福州", "厦门", "厦门", 2, "自动定制");
        assertTrue(editor.getIntent().getBooleanExtra("is_auto", false));
        List<String> texts = Host.texts(editor);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("厦门2日望路行程", "第1天", "第2天", "启程：福州→厦门")));
        assertTrue(texts.toString(), texts.contains("鼓浪屿") ^ texts.contains("南普陀寺"));
    }

    /** Without a start city and a destination nothing is planned. */
    @Test
    public void planWithoutDestinationIsRefused() throws Exception {
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        Host.tap(plan, "自助定制");
        assertEquals("请先完善信息", Host.toast());
        Host.tap(plan, "自动定制");
        assertEquals("请先完善信息", Host.toast());
        assertNull(Host.nextStarted());
    }

    /** The days of a destination stay between 1 and 99. */
    @Test
    public void daysStayAtLeastOne() throws Exception {
        TravelPlanCustomized plan = Host.start(TravelPlanCustomized.class, null);
        Host.tap(plan, "-");
        assertEquals("最少设置1天", Host.toast());
        assertTrue(Host.texts(plan).contains("1"));
        Host.tap(plan, "+");
        assertTrue(Host.texts(plan).contains("2"));
    }
}
