/*
 * Checks that a province picked on ProvinceListActivity changes the home screen's label, the home
 * province in DataTransfer and the feed, and that the list's box filters provinces by name or
 * pinyin. The @Before step resets DataTransfer to 福建 before each test. The main test walks the
 * round trip by hand: it taps the label, starts the list with the captured intent, taps a
 * province, reads the result code and intent, and passes them to home with receiveResult.
 */
package com.cyvetix.cultour.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.ProvinceListActivity;
import com.cyvetix.cultour.model.DataTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Job 4: the home screen's province label opens ProvinceListActivity (provinces of
 * MobileDestinationHandler.ashx SwitchProvince, grouped by the first letter of their pinyin); the
 * picked province comes back to the home feed, which reloads for it.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProvinceSwitchTest {

    /**
     * DataTransfer holds the home province between tests; without this reset, a test that switched
     * to 浙江 would start the next one there, and the 福建 label check would fail.
     */
    @Before
    public void homeStartsInFujian() {
        // as on a fresh start: the located province 福建 is the home province
        DataTransfer.getInstance().setHomeProvinceId(Dest.FUJIAN);
        DataTransfer.getInstance().setHomeProvinceName("福建");
    }

    @Test
    public void thePickedProvinceReloadsTheHomeFeed() throws Exception {
        MainContentActivity home = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(home, "目的地"));
        TextView label = (TextView) home.findViewById(R.id.tv_change_province);
        assertEquals("福建", label.getText().toString());

        Dest.tap(home, R.id.tv_change_province);
        // The captured intent both starts the list and later serves as the request given to
        // receiveResult.
        Intent request = Dest.started(ProvinceListActivity.class);
        assertTrue(request.getBooleanExtra("fromMain", false));

        ProvinceListActivity list = Host.start(ProvinceListActivity.class, request);
        assertTrue(Host.waitForText(list, "浙江"));
        List<String> texts = Host.texts(list);
        // Rows are letter headers followed by their provinces: F 福建, J 江西, Z 浙江, so the six texts
        // from the first F must alternate in that order.
        int first = texts.indexOf("F");
        assertEquals(Arrays.asList("F", "福建", "J", "江西", "Z", "浙江"), texts.subList(first, first + 6));

        assertTrue(Host.tap(list, "浙江"));
        assertTrue(list.isFinishing());
        // 20 is the result code for a picked province; the same value is handed to home below.
        assertEquals(20, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(Dest.ZHEJIANG, picked.getStringExtra("provinceid"));
        assertEquals("浙江", picked.getStringExtra("provincename"));

        // After the result is delivered, both the label and DataTransfer's home province id follow
        // the pick.
        shadowOf(home).receiveResult(request, 20, picked);
        assertEquals("浙江", label.getText().toString());
        assertEquals(Dest.ZHEJIANG, DataTransfer.getInstance().getHomeProvinceId());
        // the feed reloads with 浙江's adverts: the banner names one of its "center" adverts
        TextView caption = (TextView) home.findViewById(R.id.tv_indicator);
        // The feed reloads asynchronously, so the caption is polled up to 100 times at 100 ms
        // until it names one of 浙江's adverts; the assertion message prints the caption seen if it
        // never does.
        for (int i = 0; i < 100 && !Arrays.asList("西湖", "天一阁").contains(caption.getText().toString()); i++) {
            Host.run(100);
        }
        assertTrue(caption.getText().toString(), Arrays.asList("西湖", "天一阁").contains(caption.getText().toString()));
    }

    @Test
    public void tappingTheEmptyRowAboveTheProvincesLeavesTheScreenOpen() throws Exception {
        ProvinceListActivity list = Host.start(ProvinceListActivity.class, new Intent().putExtra("fromMain", true));
        assertTrue(Host.waitForText(list, "浙江"));
        // the list's first row is a blank header above the letters
        Host.press(((android.widget.ListView) list.findViewById(R.id.listView)).getChildAt(0));
        assertFalse(list.isFinishing());
        assertTrue(Host.texts(list).contains("浙江"));
    }

    @Test
    public void typingFiltersByNameOrPinyinAndAnUnknownNameLeavesNone() throws Exception {
        ProvinceListActivity list = Host.start(ProvinceListActivity.class,
                new Intent().putExtra("changedest", true).putExtra("fromMain", true));
        assertTrue(Host.waitForText(list, "浙江"));

        // jiang begins jiangxi but only sits inside zhejiang, so keeping 江西 and dropping 浙江 shows
        // the pinyin match is from the start.
        Dest.type(list, R.id.editText, "jiang");
        Host.run(200);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("江西"));
        assertFalse(texts.toString(), texts.contains("浙江"));
        assertFalse(texts.toString(), texts.contains("福建"));

        // each search starts from a cleared box, which shows every province again
        Dest.type(list, R.id.editText, "");
        Dest.type(list, R.id.editText, "浙");
        Host.run(200);
        texts = Host.texts(list);
        assertTrue(texts.contains("浙江"));
        assertFalse(texts.contains("江西"));

        Dest.type(list, R.id.editText, "");
        // 四川 is none of the listed provinces, so no province row is left.
        Dest.type(list, R.id.editText, "四川");
        Host.run(200);
        texts = Host.texts(list);
        assertFalse(texts.contains("浙江"));
        assertFalse(texts.contains("江西"));
        assertFalse(texts.contains("福建"));

        // An empty box brings all three provinces back after a search that left none.
        Dest.type(list, R.id.editText, "");
        Host.run(200);
        assertTrue(Host.texts(list).toString(), Host.texts(list).containsAll(Arrays.asList("福建", "江西", "浙江")));
    }
}
