/*
 * Checks how TestActivity routes an opening link. openLink clears earlier started intents, starts
 * TestActivity with the link as intent data and returns the intent it starts. A routeId opens
 * TravelPlanDetailActivity, and isGuide=1 switches to GuideTravelPlanDetailActivity. A missing
 * link opens the scanner.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.MipcaActivityCapture;
import com.cyvetix.cultour.main.TestActivity;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** TestActivity: a link with a route id opens that plan (a guide's plan when the link says so). */
@RunWith(HostRunner.class)
public class TestActivityTest {

    private static Intent openLink(String link) throws Exception {
        // Clearing first makes the call after the start return the intent TestActivity itself
        // started.
        Host.nextStarted();
        Intent intent = new Intent();
        // A null link leaves the intent without data, which is the case that leads to the scanner.
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        Host.start(TestActivity.class, intent);
        return Host.nextStarted();
    }

    @Test
    public void aRouteLinkOpensThatPlan() throws Exception {
        Intent plan = openLink("cultour://plan?routeId=r-01");
        assertEquals(TravelPlanDetailActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("r-01", plan.getStringExtra("routeId"));
        // A plan opened from a link is flagged isFromWeb, and the application's debugFlag ends up
        // set.
        assertTrue(plan.getBooleanExtra("isFromWeb", false));
        assertTrue(MyApplication.instance.debugFlag);
        // Starting the plan with the very same intent shows that routeId r-01 loads its plan
        // title.
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, plan);
        assertTrue(Host.waitForText(detail, "坊巷与名山"));

        Intent guided = openLink("cultour://plan?routeId=r-11&isGuide=1");
        assertEquals(GuideTravelPlanDetailActivity.class.getName(), guided.getComponent().getClassName());
        assertEquals("r-11", guided.getStringExtra("routeId"));
    }

    @Test
    public void withoutARouteTheScannerOpens() throws Exception {
        Intent next = openLink(null);
        assertEquals(MipcaActivityCapture.class.getName(), next.getComponent().getClassName());
    }
}
