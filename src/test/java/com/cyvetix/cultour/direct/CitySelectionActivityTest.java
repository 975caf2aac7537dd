/*
 * Checks the city picker in both modes. open starts it with selectdes true for a destination or
 * false for a departure. assertPicked checks the result code 20 and the cityname and cityid
 * extras. Picks by letter, by the located city on top and by province are covered, plus the
 * refusal when no city is located. The last test sets the system property baidu.location.city, and
 * locatedAgain clears it after every test.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.main.CitySelectionActivity;
import com.cyvetix.cultour.model.DataTransfer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * CitySelectionActivity (nothing starts it): picking a departure or destination city by letter
 * (CharacterCityFragment) or by province (ProvinceCityFragment); the pick is handed back as the
 * screen's result (code 20, cityname and cityid).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CitySelectionActivityTest {

    @After
    public void locatedAgain() {
        System.clearProperty("baidu.location.city");
    }

    private static CitySelectionActivity open(boolean destination) throws Exception {
        return Host.start(CitySelectionActivity.class, new Intent().putExtra("selectdes", destination));
    }

    private static void assertPicked(CitySelectionActivity screen, String name, String id) {
        assertTrue(screen.isFinishing());
        // The screen must be finishing with code 20, and the two extras carry the pick.
        assertEquals(20, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(name, result.getStringExtra("cityname"));
        assertEquals(id, result.getStringExtra("cityid"));
    }

    @Test
    public void aDestinationCityIsPickedByLetterUnderTheLocatedCity() throws Exception {
        // The located name 福州市 is expected on top as 福州 GPS定位.
        DataTransfer.getInstance().setLocateCityName("福州市");
        CitySelectionActivity screen = open(true);
        assertTrue(Host.texts(screen).contains("目的城市选择"));
        // the cities that routes start from, sorted by pinyin under their letters
        assertTrue(Host.waitForText(screen, "福州 GPS定位"));
        java.util.List<String> texts = Host.texts(screen);
        // Letter headers and cities must come in the order F, 福州, H, 杭州, Q, 泉州. The message prints
        // all texts if the order breaks.
        assertTrue(texts.toString(), texts.indexOf("F") < texts.indexOf("福州") && texts.indexOf("福州") < texts.indexOf("H")
                && texts.indexOf("H") < texts.indexOf("杭州") && texts.indexOf("杭州") < texts.indexOf("Q")
                && texts.indexOf("Q") < texts.indexOf("泉州"));
        assertTrue(Host.tap(screen, "厦门"));
        assertPicked(screen, "厦门", "c-xiamen");

        // the located city on top is picked with the id the server gives its name
        screen = open(false);
        assertTrue(Host.texts(screen).contains("出发城市选择"));
        assertTrue(Host.waitForText(screen, "福州 GPS定位"));
        assertTrue(Host.tap(screen, "福州 GPS定位"));
        // The located city's id is the one the server gives for the name 福州.
        assertPicked(screen, "福州", "551b421f-6e5a-4580-aac8-f4758c701fb1");
    }

    @Test
    public void aCityIsPickedByProvince() throws Exception {
        CitySelectionActivity screen = open(true);
        // The 省份 tab switches to the province list.
        assertTrue(Host.tap(screen, "省份"));
        assertTrue(Host.waitForText(screen, "江西"));
        assertTrue(Host.tap(screen, "浙江"));
        assertTrue(Host.waitForText(screen, "宁波"));
        assertTrue(Host.texts(screen).contains("杭州"));
        // After tapping 浙江, its cities 杭州 and 宁波 show and 厦门 does not.
        assertFalse(Host.texts(screen).contains("厦门"));
        assertTrue(Host.tap(screen, "宁波"));
        assertPicked(screen, "宁波", "c-ningbo");
    }

    @Test
    public void withoutALocatedCityTheLetterListRefusesAPick() throws Exception {
        // the phone's position is known but not which city it lies in
        System.setProperty("baidu.location.city", "");
        // With no name in DataTransfer and an empty located city, the top of the list shows 定位失败.
        DataTransfer.getInstance().setLocateCityName(null);
        CitySelectionActivity screen = open(true);
        assertTrue(Host.texts(screen).toString(), Host.waitForText(screen, "定位失败"));
        assertTrue(Host.tap(screen, "厦门"));
        // A tap on a city then gives 网络错误, and the screen stays open.
        assertEquals("网络错误", Host.toast());
        assertFalse(screen.isFinishing());
    }
}
