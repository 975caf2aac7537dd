package com.fenbedor.sdk.guards;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpTest {
    @Test
    public void opens() {
        com.fenbedor.sdk.guards.activity.WebActivity a = Robolectric.buildActivity(com.fenbedor.sdk.guards.activity.WebActivity.class).setup().get();
        assertNotNull(a.getWindow().getDecorView());
    }
}
