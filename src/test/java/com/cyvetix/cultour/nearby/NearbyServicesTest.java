package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.main.NearByServiceActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 18: 查周边 on the home grid opens NearByServiceActivity (no extras): eleven tabs of places
 * around the current fix (default: Fuzhou), the backend's first, the map's for the keyword tabs;
 * tapping the title picks a city of the province, and the tabs reload for that city.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NearbyServicesTest {

    private static final String API_DESTINATIONS = "http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx";

    private static NearByServiceActivity open() throws Exception {
        return Host.start(NearByServiceActivity.class, new Intent());
    }

    /** Asserts that the texts follow each other in the screen's order, starting with the first. */
    private static void showsInOrder(NearByServiceActivity screen, String... names) throws Exception {
        assertTrue(Host.texts(screen).toString(), Host.waitForText(screen, names[0]));
        List<String> texts = Host.texts(screen);
        for (int i = 1; i < names.length; i++) {
            assertTrue(texts.toString(), texts.indexOf(names[i]) > texts.indexOf(names[i - 1]));
        }
    }

    @Test
    public void placesAroundTheFixThenInAChosenCity() throws Exception {
        MyApplication.userId = "";
        MainContentActivity home = Host.start(MainContentActivity.class, null);
        assertTrue(Host.waitForText(home, "查周边"));
        assertTrue(Host.tap(home, "查周边"));
        NearByServiceActivity screen = Near.startAsked(NearByServiceActivity.class);
        assertTrue(Host.texts(screen).containsAll(java.util.Arrays.asList("当前位置", "景点", "美食", "住宿", "购物",
                "公共服务", "公交站", "加油站", "停车场", "银行", "医院", "厕所")));
        // scenic areas within 5 km of the fix, nearest first
        JSONArray around = Near.ask(API_DESTINATIONS, "action", "getAroundDestinationList", "pageIndex", "1",
                "pageSize", "10", "range", "5", "point", "119.2965,26.0745").getJSONArray("DestinationList");
        assertTrue(around.length() >= 2);
        showsInOrder(screen, around.getJSONObject(0).getString("ALLNAME"), around.getJSONObject(1).getString("ALLNAME"));
        assertTrue(Host.texts(screen).contains("距当前 975m"));
        // a keyword tab: the map's banks around the fix
        assertTrue(Host.tap(screen, "银行"));
        assertTrue(Host.waitForText(screen, "福州银行五四支行"));

        // the title offers 当前位置 and the province's cities; 厦门 reloads the tabs for it
        assertTrue(Host.tap(screen, "当前位置"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cities = picker.getListView();
        assertEquals("当前位置", cities.getAdapter().getItem(0));
        assertEquals("厦门", cities.getAdapter().getItem(2));
        cities.performItemClick(cities.getChildAt(2), 2, 2);
        Host.run(300);
        assertTrue(Host.texts(screen).contains("厦门"));
        assertTrue(Host.tap(screen, "景点"));
        JSONArray inCity = Near.ask(API_DESTINATIONS, "action", "MapDestinationListByCityId", "destId", "c-xiamen",
                "pageIndex", "1", "pageSize", "10").getJSONArray("DestinationList");
        showsInOrder(screen, inCity.getJSONObject(0).getString("ALLNAME"), inCity.getJSONObject(1).getString("ALLNAME"));
    }

    @Test
    public void aKeywordTabWithNothingAroundSaysSo() throws Exception {
        NearByServiceActivity screen = open();
        // the map knows no bus stop around the fix: the tab's notice says nothing was found
        assertTrue(Host.tap(screen, "公交站"));
        assertTrue(Host.texts(screen).toString(), Host.waitForText(screen, "没有找到数据"));
    }
}
