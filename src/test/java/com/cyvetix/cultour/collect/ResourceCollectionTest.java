/*
 * Walks the two-step contribution flow, ResourceCollectionActivity then
 * ResourceCollectionDetailActivity, with the screens they call for the parent area, the region,
 * the place and the photo cover. Each test signs in a fresh member first, so the member's lists on
 * the server show only what that test added. Every sub-screen is reached the same way: click, read
 * the intent the app asked to start, start that screen with it, act, then hand its result back
 * with Collect.deliverResult. Server answers are waited for with Collect.await or bounded Host.run
 * loops, and photos are JPEG files from Collect.photos passed to private picker callbacks by
 * reflection.
 */
package com.cyvetix.cultour.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.BelongToActivity;
import com.cyvetix.cultour.main.BelongToScenicSearchActivity;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.MyResourceActivity;
import com.cyvetix.cultour.main.ResourceCollectionActivity;
import com.cyvetix.cultour.main.ResourceCollectionDetailActivity;
import com.cyvetix.cultour.main.ResourceCollectionLocationActivity;
import com.cyvetix.cultour.main.ResourceCollectionPCDActivity;
import com.cyvetix.cultour.main.ResourceImagePagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 51: contribute a new scenic area or spot (众源采集). */
@RunWith(HostRunner.class)
public class ResourceCollectionTest {

    /** A member of its own, so what a test adds is all its lists hold. */
    private String member;

    @Before
    public void signIn() {
        // A new member per test also matters for the draft and licence checks, which read what
        // this member stored.
        member = Collect.unique("u-collect-");
        Collect.signIn(member);
    }

    /** Opens the first step as the home grid does and agrees to the licence. */
    private ResourceCollectionActivity open() throws Exception {
        ResourceCollectionActivity screen = Host.start(ResourceCollectionActivity.class, new Intent());
        // The licence dialog is up once the screen starts; tapDialog presses its 同意 button so the
        // form can be used.
        Collect.tapDialog("同意");
        return screen;
    }

    @Test
    public void contributesAScenicAreaFromTheCurrentFix() throws Exception {
        // A unique name keeps the final list check from matching an area added by an earlier run.
        String name = Collect.unique("闽江公园");
        ResourceCollectionActivity base = open();
        ((EditText) base.findViewById(R.id.et_name)).setText(name);
        ((CheckBox) base.findViewById(R.id.cb_scenic_spot)).setChecked(true);
        // the location: the picker opens on the current fix; saving hands the place back
        base.findViewById(R.id.tv_select_location).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(ResourceCollectionLocationActivity.class.getName(), pick.getComponent().getClassName());
        ResourceCollectionLocationActivity location = Host.start(ResourceCollectionLocationActivity.class, pick);
        // 119.297 is the longitude the picker shows for the device position, so waiting for it
        // means a position is there to save.
        assertTrue(Host.waitForText(location, "119.297"));
        Host.tap(location, "保存");
        // Polls in 100 ms steps, at most 50 of them, so up to five seconds, for 保存 to finish the
        // picker; the outcome is not asserted here.
        for (int i = 0; i < 50 && !location.isFinishing(); i++) {
            Host.run(100);
        }
        Collect.deliverResult(base, pick, location);
        System.out.println("base: " + Host.texts(base));
        // The returned place is shown on the form as province, city and district separated by
        // spaces.
        assertTrue(Host.texts(base).contains("福建省 福州市 鼓楼区"));
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("13800000001");
        Host.tap(base, "下一步");
        // Gives 下一步 1.5 seconds to get its answer, since nextStarted is read only once after it.
        Host.run(1500);
        Intent next = Host.nextStarted();
        assertEquals(ResourceCollectionDetailActivity.class.getName(), next.getComponent().getClassName());
        // the details: three texts, the impression, three photos, submit
        ResourceCollectionDetailActivity detail = Host.start(ResourceCollectionDetailActivity.class, next);
        ((EditText) detail.findViewById(R.id.spot_description)).setText("江边的大公园");
        ((EditText) detail.findViewById(R.id.spot_location)).setText("位于闽江北岸");
        ((EditText) detail.findViewById(R.id.spot_situation)).setText("沿江而建的带状公园");
        ((EditText) detail.findViewById(R.id.spot_feature)).setText("夜景很美");
        // photoSelectCallback is the detail screen's private picker callback; three photos meet
        // the three-photo minimum the next test runs into.
        Collect.pick(detail, "photoSelectCallback", Collect.photos("a.jpg", "b.jpg", "c.jpg"));
        Host.tap(detail, "提交");
        // The success dialog names the new area and asks whether to add a spot under it.
        assertTrue(Collect.await(() -> Collect.dialogTexts().contains("提交成功！是否在该景区[" + name + "]下添加新的景点？")));
        // 否 moves on to MyResourceActivity, where the new area's name is then awaited.
        Collect.tapDialog("否");
        Intent mine = Host.nextStarted();
        assertEquals(MyResourceActivity.class.getName(), mine.getComponent().getClassName());
        MyResourceActivity list = Host.start(MyResourceActivity.class, mine);
        assertTrue(Host.waitForText(list, name));
        System.out.println("list: " + Host.texts(list));
    }

    @Test
    public void contributesASpotOfANearbyAreaAndOffersTheNextSpot() throws Exception {
        String name = Collect.unique("南后街石坊");
        ResourceCollectionActivity base = open();
        ((EditText) base.findViewById(R.id.et_name)).setText(name);
        ((CheckBox) base.findViewById(R.id.cb_attractions)).setChecked(true);
        // the parent area: the nearest areas around the current fix
        base.findViewById(R.id.tv_belong_to).performClick();
        Intent belong = Host.nextStarted();
        assertEquals(BelongToActivity.class.getName(), belong.getComponent().getClassName());
        BelongToActivity areas = Host.start(BelongToActivity.class, belong);
        // The area list shows areas near the device position, and 三坊七巷 must be among them before
        // it is tapped.
        assertTrue(Host.waitForText(areas, "三坊七巷"));
        System.out.println("areas: " + Host.texts(areas));
        Host.tap(areas, "三坊七巷");
        // Tapping an area finishes BelongToActivity at once, so its result is ready to hand back.
        assertTrue(areas.isFinishing());
        Collect.deliverResult(base, belong, areas);
        assertTrue(Host.texts(base).contains("三坊七巷"));
        // A spot needs a place as well; pickCurrentPlace saves the picker's position as the first
        // test does step by step.
        pickCurrentPlace(base);
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("13800000001");
        Host.tap(base, "下一步");
        Intent next = await();
        // Ticking cb_attractions sends kindType 5 to the detail screen, where an area goes with 4
        // as in savesUnfinishedDetails, along with the chosen area's id d-sfqx.
        assertEquals(5, next.getIntExtra("kindType", 0));
        assertEquals("d-sfqx", next.getStringExtra("belongToScenicId"));
        ResourceCollectionDetailActivity detail = Host.start(ResourceCollectionDetailActivity.class, next);
        // a spot has no impression
        assertFalse(Host.texts(detail).contains("大家印象"));
        ((EditText) detail.findViewById(R.id.spot_location)).setText("南后街北口");
        ((EditText) detail.findViewById(R.id.spot_situation)).setText("清代石牌坊");
        ((EditText) detail.findViewById(R.id.spot_feature)).setText("雕刻精美");
        Collect.pick(detail, "photoSelectCallback", Collect.photos("d.jpg", "e.jpg"));
        Host.tap(detail, "提交");
        // Two photos fall short of the minimum, so submit is refused with this toast.
        assertEquals("请至少上传三张图片", Host.toast());
        // The third photo joins the two already held, which is why the pager below shows 1/3.
        Collect.pick(detail, "photoSelectCallback", Collect.photos("f.jpg"));
        // the cover: the second photo, chosen in the photo pager
        Host.tap(detail, "设置封面");
        Intent pager = Host.nextStarted();
        assertEquals(ResourceImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        ResourceImagePagerActivity photos = Host.start(ResourceImagePagerActivity.class, pager);
        // The pager opens on the first of three photos; setCurrentItem(1) moves to the second,
        // which 设为封面 then makes the cover.
        assertTrue(Host.texts(photos).contains("1/3"));
        ((android.support.v4.view.ViewPager) photos.findViewById(R.id.pager)).setCurrentItem(1);
        Host.tap(photos, "设为封面");
        assertEquals("众源封面设置成功", Host.toast());
        // The cover choice reaches the detail screen only through this hand-off, before the second
        // submit.
        Collect.deliverResult(detail, pager, photos);
        Host.tap(detail, "提交");
        // For a spot the dialog names the parent area 三坊七巷, not the spot itself.
        assertTrue(Collect.await(() -> Collect.dialogTexts().contains("提交成功！是否在景区[三坊七巷]下添加新的景点？")));
        String mine = Collect.post("action", "newMyDestination", "memberId", member);
        assertTrue(mine.contains("\"" + name + "\""));
        // 是: the next spot of the same area, the area and phone already filled in
        Collect.tapDialog("是");
        Intent again = Host.nextStarted();
        assertEquals(ResourceCollectionActivity.class.getName(), again.getComponent().getClassName());
        ResourceCollectionActivity nextSpot = Host.start(ResourceCollectionActivity.class, again);
        // The next form comes with the spot box ticked and the area and phone carried over from
        // the one just submitted.
        assertTrue(((CheckBox) nextSpot.findViewById(R.id.cb_attractions)).isChecked());
        assertTrue(Host.texts(nextSpot).contains("三坊七巷"));
        assertEquals("13800000001", ((EditText) nextSpot.findViewById(R.id.et_phone_num)).getText().toString());
    }

    @Test
    public void picksTheParentAreaBySearchAndTheRegionFromTheLists() throws Exception {
        ResourceCollectionActivity base = open();
        ((CheckBox) base.findViewById(R.id.cb_attractions)).setChecked(true);
        base.findViewById(R.id.tv_belong_to).performClick();
        Intent belong = Host.nextStarted();
        BelongToActivity areas = Host.start(BelongToActivity.class, belong);
        // 搜索 opens the area search screen instead of picking one of the nearby areas.
        Host.tap(areas, "搜索");
        Intent find = Host.nextStarted();
        assertEquals(BelongToScenicSearchActivity.class.getName(), find.getComponent().getClassName());
        BelongToScenicSearchActivity search = Host.start(BelongToScenicSearchActivity.class, find);
        ((EditText) search.findViewById(R.id.et_search)).setText("鼓");
        // Typing 鼓 looks up matching areas; both 鼓浪屿 and 鼓山 must be listed.
        assertTrue(Host.waitForText(search, "鼓浪屿"));
        System.out.println("search: " + Host.texts(search));
        assertTrue(Host.texts(search).contains("鼓山"));
        Host.tap(search, "鼓浪屿");
        // Two hand-offs in order: the search result goes to the area list, which finishes on it,
        // and then the area list's result goes to the form.
        Collect.deliverResult(areas, find, search);
        assertTrue(areas.isFinishing());
        Collect.deliverResult(base, belong, areas);
        assertTrue(Host.texts(base).contains("鼓浪屿"));
        // the region: province, city and district lists
        base.findViewById(R.id.tv_select_city_location).performClick();
        Intent region = Host.nextStarted();
        assertEquals(ResourceCollectionPCDActivity.class.getName(), region.getComponent().getClassName());
        ResourceCollectionPCDActivity lists = Host.start(ResourceCollectionPCDActivity.class, region);
        assertTrue(Host.waitForText(lists, "鼓楼区"));
        // The province rows are clicked through the private provinceListView field:
        // performItemClick at position 1, the second row, with no view passed.
        java.lang.reflect.Field provinces = ResourceCollectionPCDActivity.class.getDeclaredField("provinceListView");
        provinces.setAccessible(true);
        android.widget.ListView provinceList = (android.widget.ListView) provinces.get(lists);
        provinceList.performItemClick(null, 1, provinceList.getItemIdAtPosition(1));
        // 西湖区 appearing shows the city and district lists now follow the newly chosen province.
        assertTrue(Host.waitForText(lists, "西湖区"));
        System.out.println("region: " + Host.texts(lists));
        Host.tap(lists, "保存");
        Collect.deliverResult(base, region, lists);
        // Saving hands back the whole region, shown on the form as 浙江省 杭州市 西湖区.
        assertTrue(Host.texts(base).contains("浙江省 杭州市 西湖区"));
    }

    @Test
    public void placesTheSpotByAPlaceSearchInTheChosenCity() throws Exception {
        ResourceCollectionActivity base = open();
        base.findViewById(R.id.tv_select_location).performClick();
        Intent pick = Host.nextStarted();
        ResourceCollectionLocationActivity location = Host.start(ResourceCollectionLocationActivity.class, pick);
        assertTrue(Host.waitForText(location, "福州"));
        Host.tap(location, "搜索");
        // An empty place name is refused with this toast before any search is made.
        assertEquals("地名不能为空", Host.toast());
        ((EditText) location.findViewById(R.id.place_name)).setText("福州站");
        Host.tap(location, "搜索");
        // 119.315 is the longitude the search for 福州站 puts on the screen.
        assertTrue(Host.waitForText(location, "119.315"));
        // another city: its name comes back from the city list
        Host.tap(location, "福州");
        // Tapping the city label 福州 asks for the city list screen.
        Intent cities = Host.nextStarted();
        CitySelectionActivity2 list = Host.start(CitySelectionActivity2.class, cities);
        // letter headers push it below the first screen, so the user types a filter
        ((EditText) list.findViewById(R.id.editText)).setText("厦");
        assertTrue(Host.waitForText(list, "厦门"));
        Host.tap(list, "厦门");
        Collect.deliverResult(location, cities, list);
        // The returned city replaces 福州 on the picker, so the next search looks in 厦门.
        assertTrue(Host.texts(location).contains("厦门"));
        ((EditText) location.findViewById(R.id.place_name)).setText("厦门站");
        Host.tap(location, "搜索");
        assertTrue(Host.waitForText(location, "118.112"));
        // a photo places it where it was taken; one that does not say so is refused
        Collect.pick(location, "photoCallback", Collect.photos("no-gps.jpg"));
        // A photo whose EXIF holds no GPS position is refused with this toast.
        assertEquals("获取图片地理位置失败，请在拍照时设置记录地理位置！", Host.toast());
        java.util.List<cn.finalteam.galleryfinal.b.b_2> taken = Collect.photos("gps.jpg");
        android.media.ExifInterface exif = new android.media.ExifInterface(taken.get(0).a());
        // EXIF keeps degrees, minutes and seconds as rationals: 24/1,26/1,0/1 is 24 + 26/60 ≈
        // 24.4333 N and 118/1,4/1,0/1 is 118 + 4/60 ≈ 118.0667 E, shown as 118.067.
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, "24/1,26/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, "118/1,4/1,0/1");
        exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // saveAttributes writes the tags into the JPEG that Collect.photos made, and the callback
        // then reads that file by its path.
        exif.saveAttributes();
        Collect.pick(location, "photoCallback", taken);
        System.out.println("location: " + Host.texts(location));
        assertTrue(Host.texts(location).contains("118.067"));
        Host.tap(location, "保存");
        assertTrue(Collect.await(location::isFinishing));
        Collect.deliverResult(base, pick, location);
        System.out.println("base: " + Host.texts(base));
        // The photo's point resolves to 福建省 厦门市 思明区 on the form.
        assertTrue(Host.texts(base).contains("福建省 厦门市 思明区"));
    }

    @Test
    public void offersThePlacesOfTheShownCityAsAPlaceNameIsTyped() throws Exception {
        open().findViewById(R.id.tv_select_location).performClick();
        ResourceCollectionLocationActivity location = Host.start(ResourceCollectionLocationActivity.class, Host.nextStarted());
        assertTrue(Host.waitForText(location, "福州"));
        android.widget.AutoCompleteTextView place = (android.widget.AutoCompleteTextView) location.findViewById(R.id.place_name);
        place.setText("福州站");
        // the dropdown's list: the places of 福州 that match
        for (int i = 0; i < 50 && place.getAdapter().getCount() == 0; i++) {
            Host.run(100);
        }
        // Exactly one place of the shown city 福州 matches, and it is the typed name itself.
        assertEquals(1, place.getAdapter().getCount());
        assertEquals("福州站", place.getAdapter().getItem(0));
    }

    @Test
    public void asksForTheLicenceOnlyUntilItIsAgreedAndClosesWhenDeclined() throws Exception {
        ResourceCollectionActivity declined = Host.start(ResourceCollectionActivity.class, new Intent());
        // The licence dialog is recognised by its visible texts, which include 许可协议.
        assertTrue(Collect.dialogTexts().contains("许可协议"));
        Collect.tapDialog("取消");
        // 取消 closes the screen at once, so the form is never reached.
        assertTrue(declined.isFinishing());
        open();
        Host.start(ResourceCollectionActivity.class, new Intent());
        // Once open() has agreed, another start shows no dialog; Collect.dialog returns null
        // unless the latest dialog is still showing, so the dismissed ones do not count.
        assertNull(Collect.dialog());
    }

    @Test
    public void refusesAFormWithoutNameOrWithoutTheParentArea() throws Exception {
        ResourceCollectionActivity base = open();
        // The checks come one toast per tap in a fixed order: name, type, phone, then parent area,
        // each met before the next one shows.
        Host.tap(base, "下一步");
        assertEquals("请输入景点名称", Host.toast());
        ((EditText) base.findViewById(R.id.et_name)).setText(Collect.unique("石坊"));
        Host.tap(base, "下一步");
        assertEquals("请选择当前采集的景区/景点类型", Host.toast());
        ((CheckBox) base.findViewById(R.id.cb_attractions)).setChecked(true);
        pickCurrentPlace(base);
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("12345");
        Host.tap(base, "下一步");
        assertEquals("请输入正确的手机号码", Host.toast());
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("13800000001");
        Host.tap(base, "下一步");
        // A spot without a parent area is refused last, and no next screen has been started.
        assertEquals("录入景点信息需要选择所属景区", Host.toast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void warnsOfANameAlreadyCollected() throws Exception {
        ResourceCollectionActivity base = open();
        ((EditText) base.findViewById(R.id.et_name)).setText("鼓山");
        ((CheckBox) base.findViewById(R.id.cb_scenic_spot)).setChecked(true);
        pickCurrentPlace(base);
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("13800000001");
        Host.tap(base, "下一步");
        // 鼓山 is already collected as an area, so 下一步 asks whether to go on; 确定 goes on to the
        // detail screen.
        assertTrue(Collect.await(() -> Collect.dialogTexts().contains("该景区[鼓山]信息已经采集，是否继续采集该景区[鼓山]信息")));
        Collect.tapDialog("确定");
        assertEquals(ResourceCollectionDetailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void keepsTheFormAsADraftWhenLeft() throws Exception {
        String name = Collect.unique("石坊");
        ResourceCollectionActivity base = open();
        ((EditText) base.findViewById(R.id.et_name)).setText(name);
        ((CheckBox) base.findViewById(R.id.cb_scenic_spot)).setChecked(true);
        ((EditText) base.findViewById(R.id.et_phone_num)).setText("13800000002");
        // Leaving with back asks whether to keep the form; 是 keeps it as a draft for the next
        // start.
        base.findViewById(R.id.back).performClick();
        Collect.tapDialog("是");
        assertTrue(Collect.await(base::isFinishing));
        ResourceCollectionActivity again = Host.start(ResourceCollectionActivity.class, new Intent());
        // The name is awaited because the draft fills the form after the screen starts, not at
        // once.
        assertTrue(Collect.await(() -> ((EditText) again.findViewById(R.id.et_name)).getText().toString().equals(name)));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_scenic_spot)).isChecked());
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.et_phone_num)).getText().toString());
    }

    @Test
    public void savesUnfinishedDetailsOnTheServerOrOnThePhone() throws Exception {
        String name = Collect.unique("茶园");
        ResourceCollectionActivity base = open();
        // Starts the detail screen directly with kindType 4, an area, skipping the first step; the
        // intent it asks for is read next.
        ResourceCollectionDetailActivity.start(base, name, 4, "119.32,25.99",
                "福建省福州市仓山区城门镇", "22127040-beb5-4425-82d6-5bd71a35021c",
                "551b421f-6e5a-4580-aac8-f4758c701fb1", "x-gulou", "13800000001", null, null, false);
        Intent opened = Host.nextStarted();
        ResourceCollectionDetailActivity detail = Host.start(ResourceCollectionDetailActivity.class, opened);
        ((EditText) detail.findViewById(R.id.spot_location)).setText("城门镇");
        // back: kept on the phone, and filled in again next time
        detail.findViewById(R.id.back).performClick();
        // Back on the details asks 是否要缓存数据? (cache the data?); 是 keeps the typed text on the
        // device.
        assertTrue(Collect.dialogTexts().contains("是否要缓存数据?"));
        Collect.tapDialog("是");
        assertTrue(Collect.await(detail::isFinishing));
        // Starting again from the same intent brings the cached spot_location text back.
        ResourceCollectionDetailActivity again = Host.start(ResourceCollectionDetailActivity.class, opened);
        assertEquals("城门镇", ((EditText) again.findViewById(R.id.spot_location)).getText().toString());
        // 保存: kept on the server, unchecked, waiting to be submitted
        Host.tap(again, "保存");
        assertTrue(Collect.await(() -> Collect.dialogTexts().contains("保存成功！是否在该景区[" + name + "]下添加新的景点？")));
        JSONArray mine = new JSONObject(Collect.post("action", "newMyDestination", "memberId", member))
                .getJSONArray("MyDestinationDetail");
        // The last entry of the fresh member's list is this draft; STATUS -1 marks it as saved but
        // not submitted.
        JSONObject saved = mine.getJSONObject(mine.length() - 1);
        assertEquals(name, saved.getString("KINDNAME"));
        assertEquals("-1", saved.getString("STATUS"));
        // 否: on to my contributions, where the draft without photos is listed
        Collect.tapDialog("否");
        MyResourceActivity list = Host.start(MyResourceActivity.class, Host.nextStarted());
        assertTrue(Host.waitForText(list, name));
        // The draft has no photos and is listed as 等待提交 (waiting to be submitted).
        assertTrue(Host.texts(list).contains("等待提交"));
    }

    @Test
    public void keepsTheTypedTextWhenTheOcrHostCannotBeReached() throws Exception {
        ResourceCollectionActivity base = open();
        ResourceCollectionDetailActivity.start(base, Collect.unique("茶园"), 4, "119.32,25.99", "福建省福州市仓山区城门镇",
                "22127040-beb5-4425-82d6-5bd71a35021c", "551b421f-6e5a-4580-aac8-f4758c701fb1", "x-gulou",
                "13800000001", null, null, false);
        ResourceCollectionDetailActivity detail = Host.start(ResourceCollectionDetailActivity.class, Host.nextStarted());
        EditText situation = (EditText) detail.findViewById(R.id.spot_situation);
        situation.setText("手写的介绍");
        // the OCR button's photo, handed over as the picker does; the recognition service is not reachable here
        java.lang.reflect.Method ocr = ResourceCollectionDetailActivity.class.getDeclaredMethod("recognizeText", EditText.class);
        ocr.setAccessible(true);
        ((cn.finalteam.galleryfinal.c_2.a_2) ocr.invoke(detail, situation)).a(1001, Collect.photos("page.jpg"));
        // Two seconds let the recognition request fail before the field and dialogs are checked.
        Host.run(2000);
        // The typed text must survive the failed recognition, with no dialog left showing.
        assertEquals("手写的介绍", situation.getText().toString());
        assertNull(Collect.dialog());
    }

    /** The place: the picker's current fix, saved and handed back. */
    private static void pickCurrentPlace(ResourceCollectionActivity base) throws Exception {
        base.findViewById(R.id.tv_select_location).performClick();
        Intent pick = Host.nextStarted();
        ResourceCollectionLocationActivity location = Host.start(ResourceCollectionLocationActivity.class, pick);
        assertTrue(Host.waitForText(location, "119.297"));
        Host.tap(location, "保存");
        // The picker must finish before deliverResult, so its result code and intent are set when
        // they are handed back.
        assertTrue(Collect.await(location::isFinishing));
        Collect.deliverResult(base, pick, location);
    }

    /** The next screen the app asks for, once the server has answered. */
    private static Intent await() throws Exception {
        // nextStarted is stored through the array inside the lambda; if nothing starts within
        // Collect.await's ten seconds, null is returned.
        Intent[] next = new Intent[1];
        Collect.await(() -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }
}
