/*
 * Opens hotel, restaurant, shop, public-service and map-POI detail screens and compares what they
 * show with the source of their data. For server details, the test asks the matching handler
 * through Near.ask and builds the expected texts from the returned fields. For map POIs, opened
 * with isBaidu true, it expects fixed names and addresses. Each test starts signed out, which the
 * review test relies on to reach the login screen.
 */
package com.cyvetix.cultour.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.PoiActivity;
import com.cyvetix.cultour.point.ServiceActivity;
import com.cyvetix.cultour.point.ShoppingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Job 19: a hotel, restaurant, shop, public-service or map-POI detail, from the server
 * (HotelDetail, FoodDetail, ShopDetail, InfrustructureDetail) or, with "isBaidu", from the map's POI
 * detail search.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PoiDetailTest {

    /**
     * A sign-in left over from another test would let the review tap open the comment screen
     * instead of login.
     */
    @Before
    public void signedOut() {
        Near.signOut();
    }

    /**
     * Collapses each run of whitespace in a screen text to one space before matching. With this,
     * "地址: X" still matches when the layout splits the label and value with a line break or extra
     * spaces. It returns true on the first text that contains the part.
     */
    private static boolean shows(Activity screen, String part) {
        for (String text : Host.texts(screen)) {
            if (text.replaceAll("\\s+", " ").contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the detail with the id and source flag the list screens pass. It returns only after
     * the place's name is shown, so the later checks see loaded data.
     */
    private static <T extends Activity> T open(Class<T> cls, String id, boolean isBaidu, String name) throws Exception {
        // the server's detail is read on a worker thread once the loading dialog shows
        T screen = Host.start(cls, new Intent().putExtra("id", id).putExtra("isBaidu", isBaidu));
        assertTrue(Host.texts(screen).toString(), Host.waitForText(screen, name));
        return screen;
    }

    @Test
    public void hotelsAndRestaurantsShowTheServersDetail() throws Exception {
        // Two hotels are checked, so that a screen repeating one hotel's data would fail on the
        // other.
        for (String id : new String[]{"h-1", "h-3"}) {
            JSONObject hotel = Near.ask(Near.HOTEL_HANDLER, "action", "HotelDetail", "hotelId", id).getJSONObject("HotelDetail");
            HotelActivity screen = open(HotelActivity.class, id, false, hotel.getString("HOTELNAME"));
            // Each expected line is the screen's label followed by the server's value. For
            // example, ADDRESS "南后街" must show as "地址: 南后街".
            assertTrue(shows(screen, "地址: " + hotel.getString("ADDRESS")));
            assertTrue(shows(screen, "电话: " + hotel.getString("TELEPHONE")));
            assertTrue(shows(screen, "人均消费" + hotel.getString("HOTELPRICE") + "元"));
            // The comment count comes from the nested comment object, for example NUM 3 shows as
            // "3条评论".
            assertTrue(shows(screen, hotel.getJSONObject("comment").getString("NUM") + "条评论"));
        }
        JSONObject food = Near.ask(Near.FOOD_HANDLER, "action", "FoodDetail", "foodId", "f-1").getJSONObject("FoodDetail");
        FoodActivity screen = open(FoodActivity.class, "f-1", false, food.getString("FOODNAME"));
        assertTrue(shows(screen, "人均消费" + food.getString("FOODPRICE") + "元"));
        assertTrue(shows(screen, food.getJSONObject("comment").getString("NUM") + "条评论"));
    }

    @Test
    public void shopsAndPublicServicesShowTheServersDetail() throws Exception {
        for (String id : new String[]{"s-1", "s-3"}) {
            JSONObject shop = Near.ask(Near.SHOP_HANDLER, "action", "ShopDetail", "shopId", id).getJSONObject("ShopDetail");
            ShoppingActivity screen = open(ShoppingActivity.class, id, false, shop.getString("NAME"));
            assertTrue(shows(screen, "地址: " + shop.getString("ADDRESS")));
            assertTrue(shows(screen, "电话: " + shop.getString("TELEPHONE")));
            // Shops expect no price from the server, so the price line shows 未知.
            assertTrue(shows(screen, "人均消费 未知"));
        }
        for (String id : new String[]{"i-1", "i-2"}) {
            // Unlike the other handlers, the service detail comes as an array, and its first
            // element is the place.
            JSONObject service = Near.ask(Near.INFRA_HANDLER, "action", "InfrustructureDetail", "infrustructureId", id)
                    .getJSONArray("InfrustructureDetail").getJSONObject(0);
            ServiceActivity screen = open(ServiceActivity.class, id, false, service.getString("NAME"));
            assertTrue(shows(screen, "地址: " + service.getString("ADDRESS")));
        }
    }

    @Test
    public void mapPoisShowTheMapsDetail() throws Exception {
        // a restaurant found by the map's nearby search, and a bank from the nearby screen's bank tab
        FoodActivity food = open(FoodActivity.class, "bd-3", true, "安泰河鱼丸店");
        assertTrue(shows(food, "地址: 福建省福州市鼓楼区安泰路"));
        // PoiActivity is started through its static helper, with a title, an intro label, the POI
        // id and the map flag, as the nearby screen's bank tab does.
        PoiActivity.start(Near.caller(), "银行详情", "银行介绍", "bd-6", true);
        PoiActivity bank = Near.startAsked(PoiActivity.class);
        assertTrue(Host.waitForText(bank, "福州银行五四支行"));
        assertTrue(shows(bank, "地址: 福建省福州市鼓楼区五四路"));
    }

    @Test
    public void aMapHotelShowsItsRatingOnTheStars() throws Exception {
        // the map rates 三坊七巷客栈 4.5 (its one comment scores 9 of 10)
        HotelActivity screen = open(HotelActivity.class, "h-1", true, "三坊七巷客栈");
        // The rating bar is compared within 0.01, so small float rounding on the 4.5 does not fail
        // the test.
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.rating_bar)).getRating(), 0.01f);
    }

    @Test
    public void writingAReviewSignedOutAsksToLogIn() throws Exception {
        HotelActivity screen = open(HotelActivity.class, "h-1", false, "三坊七巷客栈");
        // The comment entry is tapped directly, without any text to find.
        screen.findViewById(R.id.fl_comment).performClick();
        // Near.started fails unless the login screen is the next one asked for.
        Near.started(LoginActivity.class);
    }
}
