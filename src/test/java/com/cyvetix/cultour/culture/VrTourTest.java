/*
 * Drives the VR tab of the main screen and checks what tapping a culture spot starts. A video-only
 * spot sends two quality URLs and their labels to the player. A spot with both panorama and video
 * asks through a list dialog. A spot of another theme opens the web screen on its panorama page.
 * Each test starts through vrTab(), then passes each started intent back into Host.start to build
 * the next screen.
 */
package com.cyvetix.cultour.culture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PlayerFragmentAcivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;

/** Job 63: the VR tab's culture themes, their spots, the 360 page and the VR video player. */
@RunWith(HostRunner.class)
public class VrTourTest {

    /**
     * Base of the video attachment URLs: each expected player path is this prefix plus a file
     * name.
     */
    private static final String ATTACHMENTS = "https://attachments.example/Attachment/";
    /**
     * Base of the 360 scene folders: a spot's page is its folder under this base plus either
     * index.html or _html5/index.html.
     */
    private static final String SCENES = "https://admin.travel-portal.example/upload/scene360/";

    /**
     * Returns the main screen with the VR tab shown and the first theme's spots loaded. Each wait
     * is asserted, so a screen that never shows its text fails here rather than in a later step.
     */
    private static MainContentActivity vrTab() throws Exception {
        Culture.appStarted();
        MainContentActivity main = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(main, "目的地"));
        assertTrue(Host.tap(main, "VR"));
        assertTrue(Host.waitForText(main, "虚拟游"));
        assertTrue(Host.waitForText(main, "马尾船政文化园"));
        return main;
    }

    @Test
    public void aVideoOnlySpotPlaysInThePlayerAndSwitchesQuality() throws Exception {
        MainContentActivity main = vrTab();
        // Its result is dropped, so the call after the tap returns the intent that the tap
        // started.
        Host.nextStarted();
        assertTrue(Host.tap(main, "马尾船政文化园"));
        Intent started = Host.nextStarted();
        assertNotNull(started);
        assertEquals(PlayerFragmentAcivity.class.getName(), started.getComponent().getClassName());
        // The "path" and "type" lists pair by index: entry 0 is 标清 with the 1k file, and entry 1
        // is 高清 with the 2k file.
        assertEquals(Arrays.asList(ATTACHMENTS + "mawei_1k.mp4", ATTACHMENTS + "mawei_2k.mp4"),
                started.getStringArrayListExtra("path"));
        assertEquals(Arrays.asList("标清", "高清"), started.getStringArrayListExtra("type"));

        PlayerFragmentAcivity player = Host.start(PlayerFragmentAcivity.class, started);
        // the screen is kept awake while the video shows
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        VideoView video = (VideoView) player.findViewById(R.id.vv_player);
        // The player opens on entry 0 of the lists, and tapping 高清 moves the VideoView to entry 1.
        assertEquals(ATTACHMENTS + "mawei_1k.mp4", shadowOf(video).getVideoURIString());
        assertTrue(Host.tap(player, "高清"));
        assertEquals(ATTACHMENTS + "mawei_2k.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void aSpotWithPanoramaAndVideoAsksWhichToShow() throws Exception {
        MainContentActivity main = vrTab();
        Host.nextStarted();
        assertTrue(Host.tap(main, "三坊七巷"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The cast needs the chooser to be a support-library AlertDialog, whose list adapter holds
        // the two labels in order.
        android.widget.ListView choices = ((android.support.v7.app.AlertDialog) dialog).getListView();
        assertEquals("360全景", choices.getAdapter().getItem(0));
        assertEquals("VR视频", choices.getAdapter().getItem(1));
        // Position 0 picks the panorama, and Host.run gives the main looper time to handle the
        // click before the started intent is read.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Host.run(300);
        Intent started = Host.nextStarted();
        assertEquals(MyWebActivity.class.getName(), started.getComponent().getClassName());
        // ISSAME_SCENE360 "1": the folder's own index page
        assertEquals(SCENES + "sfqx/index.html", started.getStringExtra("url"));

        MyWebActivity web = Host.start(MyWebActivity.class, started);
        assertTrue(Host.texts(web).contains("三坊七巷"));
        assertEquals(SCENES + "sfqx/index.html", Culture.loaded(web));
        // a link inside the panorama stays in the same view
        assertTrue(Culture.follow(web, SCENES + "sfqx/scene2.html"));
        assertEquals(SCENES + "sfqx/scene2.html", Culture.loaded(web));
    }

    @Test
    public void anotherThemeListsItsSpotsAndOpensTheHtml5Panorama() throws Exception {
        MainContentActivity main = vrTab();
        assertTrue(Host.tap(main, "朱子文化"));
        assertTrue(Host.waitForText(main, "鼓山"));
        Host.nextStarted();
        assertTrue(Host.tap(main, "鼓山"));
        Intent started = Host.nextStarted();
        assertEquals(MyWebActivity.class.getName(), started.getComponent().getClassName());
        // ISSAME_SCENE360 "0": the folder's _html5 page
        assertEquals(SCENES + "gushan/_html5/index.html", started.getStringExtra("url"));
        // The spot's name is passed to the web screen as its title extra.
        assertEquals("鼓山", started.getStringExtra("title"));
    }
}
