/*
 * Drives the spot-correction flow end to end for a freshly signed-in member. It goes from the
 * collection screen to the spot search, then to the suggestion form, and finally to the member's
 * change list. Each screen is reached by reading the intent the previous one started and starting
 * it by hand. The form is kept under its own controller so that the test can close it afterwards,
 * let three minutes pass, and check that the suggestion table stays empty.
 */
package com.cyvetix.cultour.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MyChangeListActivity;
import com.cyvetix.cultour.main.ResourceCollectionActivity;
import com.cyvetix.cultour.main.ScenicSpotSuggestActivity;
import com.cyvetix.cultour.main.SuggestSearchSpotActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/** Job 52: suggest a correction to an existing spot (我要修改). */
@RunWith(HostRunner.class)
public class SpotSuggestionTest {

    @Before
    public void signIn() {
        // a member of its own, so its list holds only what the test adds
        Collect.signIn(Collect.unique("u-collect-"));
    }

    @Test
    public void suggestsANewNameAndPhotosForASpotFoundBySearch() throws Exception {
        String name = Collect.unique("鼓山");
        // An empty intent is enough here; the rest of the flow needs only the intents the screens
        // start themselves.
        ResourceCollectionActivity base = Host.start(ResourceCollectionActivity.class, new Intent());
        Collect.tapDialog("同意");
        Host.tap(base, "我要修改");
        // The search screen is not started for the test, so the intent the tap produced is read
        // back and checked before it is used.
        Intent searchIntent = Host.nextStarted();
        assertEquals(SuggestSearchSpotActivity.class.getName(), searchIntent.getComponent().getClassName());
        SuggestSearchSpotActivity search = Host.start(SuggestSearchSpotActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.et_search)).setText("鼓山");
        Host.tap(search, "搜索");
        assertTrue(Host.waitForText(search, "福建省福州市鼓山"));
        System.out.println("search: " + Host.texts(search));
        Host.tap(search, "我要修改");
        Intent suggestIntent = Host.nextStarted();
        // The form is built through a Robolectric controller rather than Host.start, because the
        // controller is needed later to pause, stop and destroy it.
        org.robolectric.android.controller.ActivityController<ScenicSpotSuggestActivity> screen =
                org.robolectric.Robolectric.buildActivity(ScenicSpotSuggestActivity.class, suggestIntent).setup();
        ScenicSpotSuggestActivity suggest = screen.get();
        // The spot's full address appearing shows that the form has loaded the spot chosen in the
        // search.
        assertTrue(Host.waitForText(suggest, "福建省福州市晋安区鼓山镇"));
        System.out.println("suggest: " + Host.texts(suggest));
        ((EditText) suggest.findViewById(R.id.et_spot_name)).setText(name);
        List<PhotoInfo> photos = new ArrayList<>();
        // Each entry from Collect.photos is wrapped in a PhotoInfo for that delivery.
        for (b_2 file : Collect.photos("s1.jpg", "s2.jpg")) {
            PhotoInfo photo = new PhotoInfo();
            photo.setPhotoPath(file.a());
            photos.add(photo);
        }
        // The form's private gallery callback is fetched by reflection so that the photos can be
        // delivered as if the gallery had returned them, with request code 1001.
        java.lang.reflect.Field f = ScenicSpotSuggestActivity.class.getDeclaredField("galleryCallback");
        f.setAccessible(true);
        ((GalleryFinal.OnHanlderResultCallback) f.get(suggest)).onHanlderSuccess(1001, photos);
        suggest.findViewById(R.id.tv_submit).performClick();
        Host.run(300);
        // After submitting and a 300 ms wait, the 确定 dialog is confirmed so that the send goes
        // ahead.
        Collect.tapDialog("确定");
        Intent listIntent = null;
        // Polls up to 50 times at 100 ms each, so about five seconds, for the change list to be
        // started. If it never starts, listIntent stays null and the next line fails on it.
        for (int i = 0; i < 50 && listIntent == null; i++) {
            Host.run(100);
            listIntent = Host.nextStarted();
        }
        assertEquals(MyChangeListActivity.class.getName(), listIntent.getComponent().getClassName());
        MyChangeListActivity list = Host.start(MyChangeListActivity.class, listIntent);
        assertTrue(Host.waitForText(list, "鼓山"));
        System.out.println("list: " + Host.texts(list));
        // A new suggestion is listed with the 等待审核 status.
        assertTrue(Host.texts(list).contains("等待审核"));

        // sent, the draft is gone; the closed screen's draft save, due three minutes in, keeps it gone
        assertTrue(suggest.isFinishing());
        // The controller walks the closed form through pause, stop and destroy, as leaving it
        // would. This lets any save tied to those steps be posted before the clock moves on.
        screen.pause().stop().destroy();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        Host.run(500);
        assertEquals(0, org.litepal.crud.DataSupport.findAll(com.cyvetix.cultour.model.ScenicSpotSuggestion.class).size());
    }
}
