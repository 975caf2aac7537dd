/*
 * Checks ImagePagerActivity2, which pages through a diary's photos. startPager takes a caller, a
 * request code, the image URLs, one day label per image and a start page. DirectC.startAsked then
 * launches the intent that startPager asked for. The shown photo is returned as imageUrl when 设为封面
 * is tapped. Lists of unequal length must start nothing.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ImagePagerActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ImagePagerActivity2 (started only by the unused diary editor): a diary's photos one a page, each
 * with its day, opened at a given page through startPager; 设为封面 hands the shown photo back.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImagePagerActivity2Test {

    /**
     * Base URL the photo file names are appended to.
     */
    private static final String IMAGES = "https://admin.media.example/Themes/Scripts/utf8-net/net/upload/image/";

    @Test
    public void thePhotosArePagedWithTheirDaysAndTheShownOneBecomesTheCover() throws Exception {
        // A bare Activity serves as the caller that startPager starts the pager from.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> images = new ArrayList<>(Arrays.asList(IMAGES + "gly_1.jpg", IMAGES + "kys_1.jpg"));
        ArrayList<String> days = new ArrayList<>(Arrays.asList("第1天", "第2天"));
        // Request code 203, two photos with two day labels, starting at index 1, the second photo.
        ImagePagerActivity2.startPager(editor, 203, images, days, 1);
        ImagePagerActivity2 pager = DirectC.startAsked(ImagePagerActivity2.class);
        // The page label is the day plus a one-based position: index 1 of 2 reads 第2天 2/2.
        assertTrue(Host.texts(pager).toString(), Host.texts(pager).containsAll(Arrays.asList("旅途照片", "第2天 2/2")));

        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Gives the page change 300 ms to update the label.
        Host.run(300);
        // Index 0 now reads 第1天 1/2.
        assertTrue(Host.texts(pager).contains("第1天 1/2"));
        assertTrue(Host.tap(pager, "设为封面"));
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        // The cover returned is the photo on page 0, gly_1.jpg, not the start page.
        assertEquals(IMAGES + "gly_1.jpg", shadowOf(pager).getResultIntent().getStringExtra("imageUrl"));
    }

    @Test
    public void photosAndDaysOfDifferentCountsOpenNothing() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains earlier starts so the null check concerns only this call.
        Host.nextStarted();
        // Two photos but only one day label.
        ImagePagerActivity2.startPager(editor, 203, new ArrayList<>(Arrays.asList(IMAGES + "gly_1.jpg", IMAGES + "kys_1.jpg")),
                new ArrayList<>(Arrays.asList("第1天")), 0);
        // No activity was started for the mismatched lists.
        assertNull(Host.nextStarted());
    }
}
