package com.cyvetix.cultour.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.main.AdvertActivity;
import com.cyvetix.cultour.main.GuideActivity;
import com.cyvetix.cultour.main.LaunchActivity;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: LaunchActivity's splash, then on a first run the privacy screen and the guide, then
 * the advert of ActivityHandler.ashx GetAd (its first entry in the seed: ad-1), then the home screen.
 */
@RunWith(HostRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void allowPermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a user who allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void firstRunGoesThroughPrivacyAndGuideToTheAdvertAndHome() throws Exception {
        Host.start(LaunchActivity.class, null);
        Intent privacy = Host.waitForStarted();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        PrivacyActivity privacyScreen = Host.start(PrivacyActivity.class, privacy);
        assertTrue(Host.texts(privacyScreen).contains("位置权限"));
        assertTrue(Host.tap(privacyScreen, "同意"));
        Intent guide = Host.waitForStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // agreeing is kept, so later runs skip this screen
        assertFalse(PreferenceUtils.getBoolean(app, "isProtocolAgree", true));

        GuideActivity guideScreen = Host.start(GuideActivity.class, guide);
        // the way in shows on the last of the four pages only
        assertFalse(Host.texts(guideScreen).contains("立即体验"));
        ViewPager pager = (ViewPager) guideScreen.findViewById(R.id.pager);
        pager.setCurrentItem(3);
        Host.run(300);
        assertTrue(Host.tap(guideScreen, "立即体验"));
        Intent advert = Host.waitForStarted();
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("ad_festival.jpg", advert.getStringExtra("ad_img"));
        assertEquals("m.travel.example/App/Activity?id=ad-1", advert.getStringExtra("ad_url"));

        // the advert counts down from four seconds once its picture is in, then opens the home screen
        AdvertActivity advertScreen = Host.start(AdvertActivity.class, advert);
        Intent main = Host.waitForStarted();
        assertNotNull(main);
        assertEquals(MainContentActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(advertScreen.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToTheAdvert() throws Exception {
        PreferenceUtils.putBoolean(app, "isProtocolAgree", false);
        LaunchActivity launch = Host.start(LaunchActivity.class, null);
        Intent advert = Host.waitForStarted();
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("ad_festival.jpg", advert.getStringExtra("ad_img"));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void skippingTheAdvertOpensHomeAtOnce() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("ad_img", "ad_festival.jpg");
        intent.putExtra("ad_url", "m.travel.example/App/Activity?id=ad-1");
        AdvertActivity advert = Host.start(AdvertActivity.class, intent);
        TextView timer = (TextView) advert.findViewById(R.id.timer_button);
        // the countdown shows once the picture has come
        for (int i = 0; i < 100 && timer.getText().length() == 0; i++) {
            Host.run(100);
        }
        assertTrue(timer.getText().toString().endsWith("s 跳过"));
        assertTrue(Host.tap(advert, timer.getText().toString()));
        Intent main = Host.nextStarted();
        assertEquals(MainContentActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(advert.isFinishing());
        // the skipped countdown opens nothing more
        Host.run(1500);
        assertEquals(null, Host.nextStarted());
    }
}
