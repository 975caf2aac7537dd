/*
 * Checks under HostRunner that the running application is the app's MyApplication. It also checks
 * that LaunchActivity, built through Robolectric's full setup, shows its splash frame layout fl.
 */
package com.cyvetix.cultour.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cyvetix.cultour.HostRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class LaunchActivityTest {

    @Test
    public void startsWithTheAppsApplicationAndShowsTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() runs create, start, postCreate, resume and visible in that order.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        FrameLayout splash = (FrameLayout) activity.findViewById(R.id.fl);
        assertNotNull(splash);
    }
}
