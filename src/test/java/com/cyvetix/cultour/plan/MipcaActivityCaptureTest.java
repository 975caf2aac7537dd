package com.cyvetix.cultour.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.widget.ImageView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.GuideTravelPlanDetailActivity;
import com.cyvetix.cultour.main.MipcaActivityCapture;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 5: scanning a trip QR code. The camera films a picture file (setting camera.picture); zxing
 * decodes it. The phone is on silent: the scanner's beep needs a sound file descriptor, which this
 * JVM only gives with java.io opened to Robolectric.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

    @Before
    public void appStarted() throws Exception {
        Plan.appStarted();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void noCamera() {
        System.clearProperty("camera.picture");
    }

    /** The code a plan shows under 行程扫码 opens that plan when scanned. */
    @Test
    public void codeShownByAPlanOpensIt() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("routeId", "r-02");
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, intent);
        assertTrue(Host.waitForText(detail, "海岛慢时光"));
        detail.findViewById(R.id.fb_button).performClick();
        Host.run(300);
        Host.tap(detail, "行程扫码");
        ImageView code = (ImageView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code);
        filmed(((BitmapDrawable) code.getDrawable()).getBitmap());

        MipcaActivityCapture scanner = Host.start(MipcaActivityCapture.class, null);
        Intent next = waitForNext();
        assertEquals(TravelPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r-02", next.getStringExtra("routeId"));
        assertTrue(scanner.isFinishing());
    }

    /** The plan's QR panel (top right) offers 扫一扫, which opens the scanner. */
    @Test
    public void planPanelOpensTheScanner() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("routeId", "r-01");
        TravelPlanDetailActivity detail = Host.start(TravelPlanDetailActivity.class, intent);
        assertTrue(Host.waitForText(detail, "坊巷与名山"));
        detail.findViewById(R.id.top_right).performClick();
        Host.run(300);
        assertTrue(Plan.dialogTexts().toString(), Plan.dialogTexts().containsAll(java.util.Arrays.asList("我的行程二维码", "扫一扫", "取消")));
        android.widget.ListView panel = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertTrue(Plan.tapRow(panel, "扫一扫"));
        assertEquals(MipcaActivityCapture.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** A guide plan's code opens the guide plan screen. */
    @Test
    public void guideCodeOpensTheGuidePlan() throws Exception {
        filmed(code("http://www.tourapp.example/WAP_TravelDetail.aspx?routeId=r-11&isGuide=1"));
        Host.start(MipcaActivityCapture.class, null);
        Intent next = waitForNext();
        assertEquals(GuideTravelPlanDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r-11", next.getStringExtra("routeId"));
    }

    /** A code that names no plan is refused with a hint, and the scanner stays open. */
    @Test
    public void otherCodeIsRefused() throws Exception {
        filmed(code("http://m.tourapp.example/Sys/index.html"));
        MipcaActivityCapture scanner = Host.start(MipcaActivityCapture.class, null);
        for (int i = 0; i < 50 && Plan.dialogTexts().isEmpty(); i++) {
            Host.run(100);
        }
        assertTrue(Plan.dialogTexts().toString(), Plan.dialogTexts().contains("识别失败,请扫描“手机查看”中的二维码！"));
        assertEquals(null, Host.nextStarted());
        assertTrue(!scanner.isFinishing());
    }

    private static Intent waitForNext() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Host.run(100);
            next = Host.nextStarted();
        }
        return next;
    }

    /** A QR code as the app draws one. */
    private static Bitmap code(String text) throws Exception {
        return com.cyvetix.cultour.utils.ImageUtils.createQrCode(text, 300);
    }

    /** The camera is pointed at the picture. */
    private static void filmed(Bitmap picture) throws Exception {
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camera.picture", file.getPath());
    }
}
