/*
 * Checks the hotel picker for a plan spot. open loads the spot from the server, puts it in
 * DataTransfer with the hotel cleared, and starts the screen with day and row extras. tapPicture
 * taps a hotel's picture and expects the confirm dialog. The main test compares the screen with
 * the server's HotelList for two spots and confirms the second hotel. The other test declines and
 * expects nothing handed back.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.AddHotelActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * AddHotelActivity (nothing starts it): choosing a hotel for a spot of a plan day. The spot comes
 * through DataTransfer (as a plan's hotel button hands it on), the day and row as extras; tapping a
 * hotel's picture and confirming hands the hotel back (result 13, the Hotel in DataTransfer).
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AddHotelActivityTest {

    private static AddHotelActivity open(String spotId) throws Exception {
        // The name comes from KINDNAME, and LONLAT is parsed into the destination's location.
        JSONObject spot = DirectC.ask(DirectC.DESTINATION_HANDLER, "action", "SpotDetailNew", "spotId", spotId)
                .getJSONObject("SpotDetail");
        Destination destination = new Destination();
        destination.setScenicSpotId(spotId);
        destination.setName(spot.getString("KINDNAME"));
        destination.setLa(CommonUtils.parsePoint(spot.getString("LONLAT")));
        DataTransfer.getInstance().setDestination(destination);
        // Cleared so that a hotel left over from an earlier pick cannot pass the later null or id
        // checks.
        DataTransfer.getInstance().setHotel(null);
        return Host.start(AddHotelActivity.class, new Intent().putExtra("leftposition", 1)
                .putExtra("rightposition", 2).putExtra("hotel_destid", spotId));
    }

    private static void tapPicture(AddHotelActivity screen, String hotel) throws Exception {
        // Finds the row that shows the hotel's name and taps its picture, not the row itself.
        View row = DirectC.rowShowing((ListView) screen.findViewById(R.id.mListView), hotel);
        row.findViewById(R.id.pic).performClick();
        Host.run(300);
        assertTrue(DirectC.dialogTexts().contains("是否确定添加" + hotel + "?"));
    }

    @Test
    public void aHotelNearEachOfTwoSpotsIsChosen() throws Exception {
        for (String spot : new String[]{"d-sfqx", "d-gly"}) {
            // Reads from the server the same first page of ten, in display order, to know the
            // expected names.
            JSONArray rows = DirectC.ask(DirectC.HOTEL_HANDLER, "action", "HotelList", "destid", spot, "attrId", "",
                    "orderName", "displayorder", "pageIndex", "1", "pageSize", "10").getJSONArray("HotelList");
            AddHotelActivity screen = open(spot);
            assertEquals("小提示:点击左边图片选中酒店", Host.toast());
            String second = rows.getJSONObject(1).getString("HOTELNAME");
            assertTrue(Host.waitForText(screen, second));
            // The first hotel is listed above the second, in the server's order.
            assertTrue(Host.texts(screen).indexOf(rows.getJSONObject(0).getString("HOTELNAME")) < Host.texts(screen).indexOf(second));
            // Picking the second row shows that the handed-back hotel follows the tap and not the
            // top row.
            tapPicture(screen, second);
            assertTrue(DirectC.tapInDialog("确定"));
            assertTrue(screen.isFinishing());
            assertEquals(13, shadowOf(screen).getResultCode());
            Intent result = shadowOf(screen).getResultIntent();
            assertEquals(second, result.getStringExtra("hotelNAME"));
            assertEquals(1, result.getIntExtra("leftposition", -1));
            assertEquals(2, result.getIntExtra("rightPosition", -1));
            assertEquals(spot, result.getStringExtra("hotel_destid"));
            // The chosen hotel is also placed in DataTransfer, carrying the server's ID for row 1.
            assertEquals(rows.getJSONObject(1).getString("ID"), DataTransfer.getInstance().getHotel().getId());
        }
    }

    @Test
    public void aDeclinedHotelIsNotHandedBack() throws Exception {
        AddHotelActivity screen = open("d-sfqx");
        assertTrue(Host.waitForText(screen, "三坊七巷客栈"));
        tapPicture(screen, "三坊七巷客栈");
        // Cancel closes the dialog and keeps the screen open. DataTransfer's hotel stays null, as
        // open set it.
        assertTrue(DirectC.tapInDialog("取消"));
        assertFalse(screen.isFinishing());
        assertTrue(DirectC.dialogTexts().isEmpty());
        assertNull(DataTransfer.getInstance().getHotel());
    }
}
