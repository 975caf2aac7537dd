/*
 * Checks the four lists around a scenic area: food, hotels, shops and public services. Each list
 * screen is started the way its caller starts it, through the grid of ScenicSpotActivity or the
 * static start helper with an area's position from Near.position. It is then brought up with
 * Near.startAsked. showsRowsAndOpens compares every row on screen with the first page the server
 * returns for the same query through Near.list, which asks for page 1 with page size 10. It then
 * checks that tapping a row opens the matching detail screen. Every test starts signed out.
 */
package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.SpotHotelListActivity;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.FoodListActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.ServiceActivity;
import com.cyvetix.cultour.point.ServiceListActivity;
import com.cyvetix.cultour.point.ShoppingActivity;
import com.cyvetix.cultour.point.ShoppingListActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job 17: what is around a scenic area -- the food, hotel, shop and public-service lists its grid
 * opens (FoodList, HotelList, ShopList, InfrustructureList of the area), each row opening its detail.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AroundSpotTest {

    /**
     * Signs out before each test, so that no earlier sign-in changes what the lists or detail
     * screens show.
     */
    @Before
    public void signedOut() {
        Near.signOut();
    }

    /** Checks that the list shows every row of the server's first page and that a tap opens the row's detail. */
    private static void showsRowsAndOpens(Activity screen, JSONArray rows, String nameKey, String idKey,
                                          Class<?> detail) throws Exception {
        // An empty first page would leave the loop with nothing to check and no row to tap, so the
        // test requires at least one row.
        assertTrue(rows.length() > 0);
        // Waiting for the first name lets the list's loading finish before every row is looked for
        // in a single pass.
        assertTrue(Host.waitForText(screen, rows.getJSONObject(0).getString(nameKey)));
        for (int i = 0; i < rows.length(); i++) {
            // The failure message is the full list of screen texts, which shows what was drawn
            // instead.
            assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains(rows.getJSONObject(i).getString(nameKey)));
        }
        // The last row of the page is tapped, so the check also covers a row at the end of the
        // list and not only the first.
        String last = rows.getJSONObject(rows.length() - 1).getString(nameKey);
        assertTrue(Host.tap(screen, last));
        Intent opened = Near.started(detail);
        // The detail must receive the tapped row's ID under the "id" extra. For example, if the
        // page ends with a row whose ID is r-9, then "id" must be r-9.
        assertEquals(rows.getJSONObject(rows.length() - 1).getString(idKey), opened.getStringExtra("id"));
        // Rows from the server open the server's detail, so isBaidu must be false.
        assertFalse(opened.getExtras().getBoolean("isBaidu"));
    }

    @Test
    public void theAreaGridOpensTheFoodListOfTheArea() throws Exception {
        // Opens the area the way a destination link does, with its id and full name.
        ScenicSpotActivity area = Host.start(ScenicSpotActivity.class,
                new Intent().putExtra("scenicId", "d-sfqx").putExtra("scenicAllName", "三坊七巷"));
        // The address only appears after the area's detail has loaded, and the grid is tapped
        // after that.
        assertTrue(Host.waitForText(area, "福建省福州市三坊七巷"));
        assertTrue(Host.tap(area, "美食"));
        // The tap only asks for the list screen. startAsked takes that request and starts the
        // screen.
        FoodListActivity screen = Near.startAsked(FoodListActivity.class);
        assertTrue(Host.texts(screen).contains("美食推荐"));
        // The food list asks for its rows ordered by foodname, so the expected page is fetched
        // with the same order.
        showsRowsAndOpens(screen, Near.list(Near.FOOD_HANDLER, "FoodList", "FoodList", "d-sfqx", "foodname"),
                "FOODNAME", "ID", FoodActivity.class);
    }

    @Test
    public void foodAndHotelsAroundTwoAreas() throws Exception {
        // Both areas go through the same steps, so a value left over from the first area cannot
        // make the second pass.
        for (String area : new String[]{"d-sfqx", "d-gly"}) {
            FoodListActivity.start(Near.caller(), area, Near.position(area));
            showsRowsAndOpens(Near.startAsked(FoodListActivity.class),
                    Near.list(Near.FOOD_HANDLER, "FoodList", "FoodList", area, "foodname"), "FOODNAME", "ID", FoodActivity.class);
            SpotHotelListActivity.start(Near.caller(), area, Near.position(area));
            SpotHotelListActivity hotels = Near.startAsked(SpotHotelListActivity.class);
            // Hotels are ordered by displayorder, as the hotel list screen asks for them.
            showsRowsAndOpens(hotels, Near.list(Near.HOTEL_HANDLER, "HotelList", "HotelList", area, "displayorder"),
                    "HOTELNAME", "ID", HotelActivity.class);
            // with hotels of its own, the area shows the type and sort filters, not the keyword search
            assertEquals(View.VISIBLE, hotels.findViewById(R.id.select).getVisibility());
            assertEquals(View.GONE, hotels.findViewById(R.id.search_bar).getVisibility());
        }
    }

    @Test
    public void shopsAndPublicServicesAroundAnArea() throws Exception {
        ShoppingListActivity.start(Near.caller(), "d-sfqx", Near.position("d-sfqx"));
        // Shops and services are keyed by NAME and ordered by name, unlike food and hotels.
        showsRowsAndOpens(Near.startAsked(ShoppingListActivity.class),
                Near.list(Near.SHOP_HANDLER, "ShopList", "ShopList", "d-sfqx", "name"), "NAME", "ID", ShoppingActivity.class);
        ServiceListActivity.start(Near.caller(), "d-gly", Near.position("d-gly"));
        ServiceListActivity services = Near.startAsked(ServiceListActivity.class);
        assertTrue(Host.texts(services).contains("公共服务"));
        // The public-service handler is queried with the area d-gly, the same area whose position
        // started the screen.
        showsRowsAndOpens(services, Near.list(Near.INFRA_HANDLER, "InfrustructureList", "InfrustructureList", "d-gly", "name"),
                "NAME", "ID", ServiceActivity.class);
    }

    @Test
    public void anAreaWithoutHotelsOffersTheKeywordSearchAndRefusesAnEmptyKeyword() throws Exception {
        // This is a precondition: the test relies on d-twg having no hotels on the first page,
        // which is what makes the screen fall back to keyword search.
        assertEquals(0, Near.list(Near.HOTEL_HANDLER, "HotelList", "HotelList", "d-twg", "displayorder").length());
        SpotHotelListActivity.start(Near.caller(), "d-twg", Near.position("d-twg"));
        SpotHotelListActivity screen = Near.startAsked(SpotHotelListActivity.class);
        // The search button appears once the empty hotel list has loaded, and the type and sort
        // filters stay hidden.
        assertTrue(Host.waitForText(screen, "搜索"));
        assertEquals(View.GONE, screen.findViewById(R.id.select).getVisibility());
        // The keyword box is left empty, so tapping 搜索 must be refused with a toast.
        assertTrue(Host.tap(screen, "搜索"));
        assertEquals("关键词不能为空", Host.toast());
    }
}
