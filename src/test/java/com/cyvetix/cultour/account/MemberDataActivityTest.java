/*
 * Tests the profile editor. MemberDataActivity shows rows loaded from the server, each row opens
 * an edit dialog, and 保存 posts the edits and finishes. Async results are awaited by reading the
 * screen's private infoValues array through reflection: index 0 becomes a .jpg name after the
 * avatar upload, and index 6 holds the area. What the server stored is read back with kept. The
 * avatar path is driven by hand through Robolectric shadows: picker dialog, then camera or gallery
 * result, then HeaderViewCropActivity, which returns a square JPEG as a byte extra, then upload.
 * The After hook clears the gallery.pictures property so it does not carry over between tests.
 */
package com.cyvetix.cultour.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.CachePaths;
import com.cyvetix.cultour.main.GuiderMessageActivity;
import com.cyvetix.cultour.main.HeaderViewCropActivity;
import com.cyvetix.cultour.main.MemberDataActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Job 42: edit my profile (MemberDataActivity, HeaderViewCropActivity, GuiderMessageActivity). */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MemberDataActivityTest {

    /**
     * Starts with no extras, which gives the form without is_spot, and waits for the 所在地 row
     * before anyone taps it.
     */
    private static MemberDataActivity open() throws Exception {
        MemberDataActivity screen = Host.start(MemberDataActivity.class, new Intent());
        Host.waitForText(screen, "所在地");
        return screen;
    }

    /**
     * Returns the latest dialog cast to the support AlertDialog. If the latest dialog is a
     * framework one, such as the avatar picker, the cast throws ClassCastException.
     */
    private static android.support.v7.app.AlertDialog editDialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looks the member up on the server with the MemberInfo action and returns the first entry of
     * its Member array. This is what the save actually stored, separate from what the screen
     * shows.
     */
    private static JSONObject kept(String id) throws Exception {
        return new JSONObject(Account.post("action", "MemberInfo", "ID", id)).getJSONArray("Member").getJSONObject(0);
    }

    /** What the screen keeps for the row values it shows. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the concrete class, not its superclasses, so the field
        // must be declared on the object's own class; otherwise NoSuchFieldException is thrown.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void showsTheProfileAndTheGuideInformation() throws Exception {
        // a member with a certified scenic area: the Me tab opens the profile with is_spot, without e-mail
        Account.signIn("u-1001", "闽行者");
        // The is_spot extra gives the spot form, which shows 导游信息 and hides the e-mail row.
        MemberDataActivity screen = Host.start(MemberDataActivity.class, new Intent().putExtra("is_spot", true));
        assertTrue(Host.waitForText(screen, "福建省福州市"));
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("账户资料", "保存", "闽行者", "男", "1990-05-01",
                "13800000001", "导游信息")));
        assertFalse(Host.texts(screen).contains("minxing@mail.example"));
        Host.tap(screen, "导游信息");
        Intent guide = Host.nextStarted();
        assertEquals(GuiderMessageActivity.class.getName(), guide.getComponent().getClassName());
        // The guide screen is started from the queued intent so it gets whatever extras the
        // profile passed.
        GuiderMessageActivity info = Host.start(GuiderMessageActivity.class, guide);
        assertTrue(Host.texts(info).containsAll(Arrays.asList("向导信息", "D-3501-000001", "5", "福州本地持证导游，擅长坊巷历史讲解。")));

        // A second member opened without is_spot gets the plain form: e-mail shown and no guide
        // row.
        Account.signIn("u-1002", "鹭岛游人");
        screen = open();
        assertTrue(Host.waitForText(screen, "福建省厦门市"));
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("鹭岛游人", "女", "ludao@mail.example")));
        assertFalse(Host.texts(screen).contains("导游信息"));
    }

    @Test
    public void changesNicknamePhoneAndAvatarAndSavesThem() throws Exception {
        String phone = Account.newPhone();
        String id = Account.newMember(phone, "pass12");
        Account.signIn(id, "");
        MemberDataActivity screen = open();
        assertTrue(Host.texts(screen).contains("福建省福州市"));

        Host.tap(screen, "昵称");
        ((EditText) editDialog().findViewById(R.id.et_text)).setText("山海行客");
        editDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the screen time to write the edited value into its row.
        Host.run(300);
        assertTrue(Host.texts(screen).contains("山海行客"));

        String newPhone = Account.newPhone();
        Host.tap(screen, "手机号码");
        android.support.v7.app.AlertDialog dialog = editDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(newPhone);
        // Asks for a code for the new number, then polls up to about five seconds until the screen
        // holds one under phoneCode.
        dialog.findViewById(R.id.btn_yzm).performClick();
        for (int i = 0; i < 50 && Account.codeSent(screen, "phoneCode").isEmpty(); i++) {
            Host.run(100);
        }
        ((EditText) dialog.findViewById(R.id.et_text_yam)).setText(Account.codeSent(screen, "phoneCode"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is checked right after the click, with no waiting, so the code is compared on
        // the spot.
        assertEquals("手机验证成功", Host.toast());
        Host.run(300);
        assertTrue(Host.texts(screen).contains(newPhone));

        // area: 福建省 / 厦门市 from the province and city pickers
        Host.tap(screen, "所在地");
        dialog = editDialog();
        android.widget.NumberPicker province = (android.widget.NumberPicker) dialog.findViewById(R.id.province_picker);
        android.widget.NumberPicker city = (android.widget.NumberPicker) dialog.findViewById(R.id.city_picker);
        // The province picker starts on the member's registered province.
        assertEquals("福建省", province.getDisplayedValues()[province.getValue()]);
        // Selects the city by its displayed label rather than by position, so a change in list
        // order does not matter.
        city.setValue(Arrays.asList(city.getDisplayedValues()).indexOf("厦门市"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(300);
        // The row joins province and city with a comma, while the server keeps them unjoined as
        // 福建省厦门市.
        assertTrue(Host.texts(screen).contains("福建省,厦门市"));

        // avatar: the camera's picture, cropped to a square, is uploaded
        Host.tap(screen, "头像");
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView choices = ((android.app.AlertDialog) picker).getListView();
        // Item 0 of the picker is the camera, as the ACTION_IMAGE_CAPTURE check that follows
        // confirms.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 400x300 JPEG at the path where the camera's picture is expected, then delivers
        // RESULT_OK with null data, so the screen has to find the photo by its path rather than in
        // the result.
        File photo = new File(CachePaths.cultourDir + "images/image.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(HeaderViewCropActivity.class.getName(), crop.getComponent().getClassName());
        HeaderViewCropActivity cropper = Host.start(HeaderViewCropActivity.class, crop);
        assertTrue(Host.texts(cropper).contains("裁剪头像"));
        Host.tap(cropper, "确定");
        Intent cropped = shadowOf(cropper).getResultIntent();
        Bitmap header = android.graphics.BitmapFactory.decodeByteArray(cropped.getByteArrayExtra("header_image"), 0,
                cropped.getByteArrayExtra("header_image").length);
        // The crop output is square even though the source is 400x300.
        assertEquals(header.getWidth(), header.getHeight());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        // the compressed square goes up to the image handler, and the row shows it
        for (int i = 0; i < 50 && ((String[]) field(screen, "infoValues"))[0].isEmpty(); i++) {
            Host.run(100);
        }
        assertTrue(((String[]) field(screen, "infoValues"))[0].endsWith(".jpg"));

        Host.tap(screen, "保存");
        // Saving finishes the screen once the server answers; waiting for isFinishing puts the
        // success toast in place before it is read.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Host.run(100);
        }
        assertEquals("信息修改成功", Host.toast());
        JSONObject member = kept(id);
        assertEquals("山海行客", member.getString("NICKNAME"));
        assertEquals(newPhone, member.getString("MOBILE"));
        assertEquals("福建省厦门市", member.getString("AREANAME"));
        assertTrue(member.getString("LITPIC"), member.getString("LITPIC").endsWith(".jpg"));

        // Reopening reloads from the server, which shows the saved values rather than cached row
        // state.
        screen = open();
        assertTrue(Host.waitForText(screen, "山海行客"));
        assertTrue(Host.texts(screen).contains(newPhone));
    }

    @After
    public void noGallery() {
        // Runs after every test so a gallery answer set by one test does not reach the next.
        System.clearProperty("gallery.pictures");
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which showsRed needs in order to read a
     * color back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarPickedInTheGalleryIsCroppedUploadedAndShownOnReopening() throws Exception {
        File picture = File.createTempFile("red", ".jpg");
        picture.deleteOnExit();
        Bitmap red = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery.pictures property names the picture the gallery answers with; the crop
        // intent's path_name is checked against it below.
        System.setProperty("gallery.pictures", picture.getPath());
        Account.signIn(Account.newMember(Account.newPhone(), "pass12"), "");
        MemberDataActivity screen = open();
        // Captures the area shown before any edit, so it can be compared after the round trip.
        String area = ((String[]) field(screen, "infoValues"))[6];

        // 头像 → 从相册选择: the gallery app answers with the picture, which the crop screen squares
        Host.tap(screen, "头像");
        // Presses the choice by its text, not by list position.
        Host.press(Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Host.answer builds the result the gallery would return, and its code and data are
        // delivered unchanged.
        android.app.Instrumentation.ActivityResult picked = Host.answer(gallery);
        shadowOf(screen).receiveResult(gallery, picked.getResultCode(), picked.getResultData());
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picture.getPath(), crop.getStringExtra("path_name"));
        HeaderViewCropActivity cropper = Host.start(HeaderViewCropActivity.class, crop);
        Host.tap(cropper, "确定");
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        for (int i = 0; i < 50 && ((String[]) field(screen, "infoValues"))[0].isEmpty(); i++) {
            Host.run(100);
        }
        Host.tap(screen, "保存");
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Host.run(100);
        }

        // reopened, the avatar row shows the uploaded picture
        screen = open();
        // The avatar loads asynchronously after reopening, so this polls until the center pixel is
        // red.
        for (int i = 0; i < 50 && !showsRed(screen); i++) {
            Host.run(100);
        }
        assertTrue(showsRed(screen));
        // the area the member registered in is kept
        assertEquals("福建省福州市", area);
        assertEquals(area, ((String[]) field(screen, "infoValues"))[6]);
    }

    /** Whether the avatar row shows a red picture. */
    private static boolean showsRed(MemberDataActivity screen) {
        android.graphics.drawable.Drawable avatar = ((android.widget.ImageView) screen.findViewById(R.id.iv_head_image)).getDrawable();
        // Before an image has loaded the drawable may be missing or not a bitmap, and that counts
        // as not red.
        if (!(avatar instanceof android.graphics.drawable.BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) avatar).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // JPEG compression shifts colors slightly, so a range is tested instead of pure red: red
        // above 200, green and blue below 60.
        return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
    }

    @Test
    public void aPhoneInUseOrAWrongCodeIsRefused() throws Exception {
        Account.signIn("u-1003", "西湖漫步");
        MemberDataActivity screen = open();
        Host.tap(screen, "手机号码");
        android.support.v7.app.AlertDialog dialog = editDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("13800000002");
        dialog.findViewById(R.id.btn_yzm).performClick();
        for (int i = 0; i < 50 && !"抱歉该手机号已存在".equals(Host.toast()); i++) {
            Host.run(100);
        }
        assertEquals("抱歉该手机号已存在", Host.toast());
        assertEquals("", Account.codeSent(screen, "phoneCode"));

        ((EditText) dialog.findViewById(R.id.et_text)).setText("1380000");
        dialog.findViewById(R.id.btn_yzm).performClick();
        assertEquals("手机号格式不对", Host.toast());

        ((EditText) dialog.findViewById(R.id.et_text)).setText(Account.newPhone());
        dialog.findViewById(R.id.btn_yzm).performClick();
        for (int i = 0; i < 50 && Account.codeSent(screen, "phoneCode").isEmpty(); i++) {
            Host.run(100);
        }
        String code = Account.codeSent(screen, "phoneCode");
        ((EditText) dialog.findViewById(R.id.et_text_yam)).setText(code.equals("111111") ? "222222" : "111111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("验证码错误", Host.toast());
        // A wrong code keeps the dialog open, and the row keeps the member's existing number.
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(screen).contains("13800000003"));
    }
}
