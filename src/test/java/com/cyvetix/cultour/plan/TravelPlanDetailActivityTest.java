package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.TravelPlanCustomized;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Job 25: viewing a trip plan. */
@RunWith(HostRunner.class)
public class TravelPlanDetailActivityTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    static TravelPlanDetailActivity open(String routeId) throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("routeId", routeId);
        return Host.start(TravelPlanDetailActivity.class, intent);
    }

    /** The plan's panel left open while the screen is rebuilt (as on turning the phone) goes with it. */
    @Test
    public void aPanelOpenWhileTheScreenIsRebuiltCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelPlanDetailActivity.class);
        ActivityController<TravelPlanDetailActivity> screen =
                Robolectric.buildActivity(TravelPlanDetailActivity.class, intent.putExtra("routeId", "r-01")).setup();
        assertTrue(Host.waitForText(screen.get(), "坊巷与名山"));
        screen.get().findViewById(R.id.top_right).performClick();
        Host.run(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        screen.recreate();
        Host.run(300);
        for (android.app.Dialog window : ShadowDialog.getShownDialogs()) {
            assertFalse(window.isShowing());
        }
    }

    /** Day by day: the route line with lodging, the driving distance, the day rows. */
    @Test
    public void showsEachDayOfThePlan() throws Exception {
        TravelPlanDetailActivity detail = open("r-02");
        assertTrue(Host.waitForText(detail, "8公里"));
        List<String> texts = Host.texts(detail);
        assertTrue(texts.contains("海岛慢时光"));
        assertTrue(texts.contains("→鼓浪屿(日光岩、菽庄花园)(住)"));
        assertTrue(texts.contains("第2天"));
        assertTrue(texts.contains("南普陀寺"));
        assertTrue(texts.contains("→厦门(始发地)"));

        TravelPlanDetailActivity other = open("r-01");
        assertTrue(Host.waitForText(other, "31公里"));
        assertTrue(Host.texts(other).contains("→三坊七巷(林则徐纪念馆)(住)"));
        assertTrue(Host.texts(other).contains("→鼓山(涌泉寺)"));
    }

    /** A praise by a signed-in user counts once and is kept; a second tap takes it back. */
    @Test
    public void praiseIsCountedAndTakenBack() throws Exception {
        Plan.signIn("u-1003", "浙里游");
        TravelPlanDetailActivity detail = open("r-03");
        assertTrue(Host.waitForText(detail, "泉州海丝之旅"));
        int before = count(Host.texts(detail), "次", 1);
        detail.findViewById(R.id.iv_good).performClick();
        assertTrue(Host.waitForText(detail, (before + 1) + "次"));
        TravelPlanDetailActivity again = open("r-03");
        assertTrue(Host.waitForText(again, (before + 1) + "次"));
        again.findViewById(R.id.iv_good).performClick();
        assertTrue(Host.waitForText(again, before + "次"));
    }

    /** A plan the server no longer has shows the deleted page, which leads to making a new plan. */
    @Test
    public void deletedPlanLeadsToANewPlan() throws Exception {
        TravelPlanDetailActivity detail = open("r-gone");
        assertTrue(Host.waitForText(detail, "该行程已删除"));
        Host.tap(detail, "去定制行程");
        assertEquals(TravelPlanCustomized.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** The creator's own plan opens in the editor with its days, and saving keeps the same plan. */
    @Test
    public void ownPlanIsModified() throws Exception {
        Plan.signIn("u-1002", "鹭岛游人");
        String name = "修改测试" + System.nanoTime() % 100000;
        String id = Plan.savedPlan("u-1002", name, "c-xiamen", "d-gly", "d-npt");
        TravelPlanDetailActivity detail = open(id);
        assertTrue(Host.waitForText(detail, "→南普陀寺"));
        detail.findViewById(R.id.fb_button).performClick();
        Host.run(300);
        Host.tap(detail, "调整行程");
        Intent next = Host.nextStarted();
        assertTrue(next.getBooleanExtra("isedit", false));
        AddTravelPlanActivity editor = Host.start(AddTravelPlanActivity.class, next);
        assertTrue(Host.texts(editor).containsAll(Arrays.asList(name, "第1天", "鼓浪屿", "南普陀寺", "返程：厦门→厦门")));
        TravelPlanDetailActivity saved = AddTravelPlanActivityTest.save(editor, name);
        assertEquals(id, saved.getIntent().getStringExtra("routeId"));
        assertTrue(Host.waitForText(saved, "→南普陀寺"));
    }

    /** A start date picked for the plan names its days by date. */
    @Test
    public void startDateNamesTheDays() throws Exception {
        TravelPlanDetailActivity detail = open("r-02");
        assertTrue(Host.waitForText(detail, "8公里"));
        Host.tap(detail, "日期匹配");
        Host.run(500);
        assertTrue(Plan.dialogTexts().contains("选择出发日期"));
        Plan.tapInDialog("确定");
        Calendar day = Calendar.getInstance();
        String first = new SimpleDateFormat("MM月dd日").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String second = new SimpleDateFormat("MM月dd日").format(day.getTime());
        assertTrue(Host.texts(detail).containsAll(Arrays.asList(first, second)));
        assertTrue(!Host.texts(detail).contains("第2天"));
    }

    /** The n-th number followed by the unit among the texts (the praise count is the second "次"). */
    static int count(List<String> texts, String unit, int n) {
        for (String t : texts) {
            if (t.endsWith(unit) && t.substring(0, t.length() - unit.length()).matches("\\d+") && n-- == 0) {
                return Integer.parseInt(t.substring(0, t.length() - unit.length()));
            }
        }
        throw new AssertionError("no count in " + texts);
    }
}
