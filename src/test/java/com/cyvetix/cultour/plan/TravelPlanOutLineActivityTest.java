package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.main.TravelPlanOutLineActivity;
import com.cyvetix.cultour.model.DataTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 28 (and the offline save of job 25): trips kept on the phone open without the server. */
@RunWith(HostRunner.class)
public class TravelPlanOutLineActivityTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
    }

    @Test
    public void savedPlanOpensFromThePhone() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("routeId", "r-01");
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, intent);
        assertTrue(Host.waitForText(detail, "31公里"));
        String reads = Host.texts(detail).get(Host.texts(detail).indexOf("浏览") + 1);
        detail.findViewById(R.id.fb_button).performClick();
        Host.run(300);
        Host.tap(detail, "收藏行程");
        Intent next = kept();
        TravelPlanOutLineActivity saved = Host.start(TravelPlanOutLineActivity.class, next);
        assertTrue(Host.waitForText(saved, "坊巷与名山"));
        assertTrue(Host.texts(saved).containsAll(java.util.Arrays.asList("缓存行程", "出发地: 福州", "闽行者", "2024/01/02")));
        Host.tap(saved, "坊巷与名山");
        Intent open = Host.nextStarted();
        assertEquals("r-01", open.getStringExtra("routeId"));
        assertTrue(open.getBooleanExtra("inLocal", false));
        TravelPlanDetailActivity offline = Host.start(TravelPlanDetailActivity.class, open);
        assertTrue(Host.waitForText(offline, "→鼓山(涌泉寺)"));
        // read from the phone: the server, which counts each read, was not asked
        assertEquals(reads, Host.texts(offline).get(Host.texts(offline).indexOf("浏览") + 1));

        TravelPlanOutLineActivity list = Host.start(TravelPlanOutLineActivity.class, null);
        assertTrue(Host.waitForText(list, "坊巷与名山"));
        TravelPlanListActivityTest.longPress(list, "坊巷与名山");
        assertTrue(Plan.dialogTexts().contains("您确定要删除吗？"));
        Plan.tapInDialog("确定");
        assertFalse(Host.texts(list).contains("坊巷与名山"));
    }

    /** Saved after an editor changed it and the screen read it again: the pictures download beside the screen. */
    @Test
    public void aPlanReadAgainAfterAnEditIsSavedWithoutHoldingTheScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<TravelPlanDetailActivity> controller =
                org.robolectric.Robolectric.buildActivity(TravelPlanDetailActivity.class, new Intent(
                        org.robolectric.RuntimeEnvironment.getApplication(), TravelPlanDetailActivity.class)
                        .putExtra("routeId", "r-01")).setup();
        TravelPlanDetailActivity detail = controller.get();
        assertTrue(Host.waitForText(detail, "31公里"));
        // as the trip editor leaves it after a save: back on the screen, the plan is read again
        DataTransfer.getInstance().setRefreshPlan(true);
        controller.pause().stop().restart().resume();
        Host.run(1000);
        assertTrue(Host.waitForText(detail, "31公里"));
        detail.findViewById(R.id.fb_button).performClick();
        Host.run(300);
        Host.find(detail.getWindow().getDecorView(), "收藏行程").performClick();
        assertNull(Host.nextStarted());
        kept();
    }

    /** Waits for the kept plan's list that the save opens when its pictures are in; the list asked for. */
    private static Intent kept() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Host.run(100);
            next = Host.nextStarted();
        }
        assertEquals("行程下载成功", Host.toast());
        assertEquals(TravelPlanOutLineActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
