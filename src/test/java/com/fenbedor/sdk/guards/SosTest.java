/*
 * Robolectric tests of the SOS button on the guard's main screen. A tap runs a countdown shown on
 * the button and then opens SosActivity, and a second tap cancels it. A long press asks through
 * SilenceSosDialog before SilenceSosActivity unless its no-ask box was ticked, and a user with no
 * emergency contacts gets only CommonTipDialog, which leads to EmergencyContactsActivity. An open
 * alarm shows IN_DANGER and is ended by dragging the button down and typing the security password,
 * which also clears UserInfo's danger flag.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.fenbedor.sdk.guards.activity.EmergencyContactsActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;
import com.fenbedor.sdk.guards.activity.SilenceSosActivity;
import com.fenbedor.sdk.guards.activity.SosActivity;
import com.fenbedor.sdk.guards.activity.WebActivity;
import com.fenbedor.sdk.guards.model.UserInfo;
import com.fenbedor.sdk.guards.view.CommonTipDialog;
import com.fenbedor.sdk.guards.view.SilenceSosDialog;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 68: an SOS alarm, a silent one, and ending an alarm with the security password. */
@RunWith(HostRunner.class)
public class SosTest {

    /**
     * Status text the main screen shows while an alarm is open.
     */
    private static final String IN_DANGER = "报警中";
    /**
     * The idle tip; when it returns after a password is typed, the alarm has ended.
     */
    private static final String SOS_TIP = "点击SOS按钮，3秒后向紧急联系人求救；长按静默报警";

    /** Seed user 13800000001: two emergency contacts, security password 0001. */
    private static GuardsActivity enter(GuardScreens screens) throws InterruptedException {
        // The first test expects SOS_TIP straight after this call, so the returned screen must
        // have no open alarm.
        return screens.enterWithNoAlarm("13800000001", "闽行者", "0001");
    }

    @Test
    public void theCountdownRaisesAnAlarmThatTheSecurityPasswordEnds() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = enter(screens);
        assertTrue(Host.texts(guards).contains(SOS_TIP));

        guards.findViewById(R.id.btn_sos).performClick();
        // After the tap and an idle main looper, the button must already show the countdown's
        // image for 3.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.fenbedor_ic_count_down3,
                shadowOf(((ImageView) guards.findViewById(R.id.btn_sos)).getDrawable()).getCreatedFromResId());
        SosActivity sos = screens.follow(SosActivity.class);
        assertTrue(Host.texts(sos).contains("一键报警"));
        assertTrue(Host.texts(sos).contains("正在报警，正在录音取证并发送您的位置…"));
        // after the ten-second voice clip the event goes out
        assertTrue(Host.waitForText(sos, "求救信息已发出。返回主页后输入安全密码可解除报警"));

        // back on the main screen the server's status says an event is open
        screens.back();
        assertTrue(Host.waitForText(guards, IN_DANGER));
        assertTrue(Host.texts(guards).contains("已向紧急联系人发出求救，向下滑动SOS按钮并输入安全密码可解除报警"));

        // a wrong password does not end it
        GuardScreens.dragDown(guards.findViewById(R.id.btn_sos), 700);
        ViewGroup input = guards.findViewById(R.id.view_ac_input_savepwd);
        ((EditText) input.getChildAt(0)).setText("1234");
        assertTrue(GuardScreens.waitForToast("安全密码错误"));
        // After a wrong password the input prompt is still shown, so the alarm stays open.
        assertTrue(Host.texts(guards).contains("输入安全密码解除报警"));

        ((EditText) input.getChildAt(0)).setText("0001");
        assertTrue(Host.waitForText(guards, SOS_TIP));
        assertFalse(Host.texts(guards).contains(IN_DANGER));
        // Ending the alarm must also clear the UserInfo singleton's flag, not just the screen
        // text.
        assertFalse(UserInfo.getInstance().isInDanger());
    }

    @Test
    public void aLongPressRaisesASilentAlarmOnceConfirmed() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = enter(screens);

        // a finger held on the button: the silent alarm asks first, and lifting the finger starts no countdown
        Host.longPress(guards.findViewById(R.id.btn_sos));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SilenceSosDialog);
        // The button keeps the plain SOS image after the finger lifts, which shows that the long
        // press started no countdown.
        assertEquals(R.drawable.fenbedor_ic_sos,
                shadowOf(((ImageView) guards.findViewById(R.id.btn_sos)).getDrawable()).getCreatedFromResId());
        ((CheckBox) dialog.findViewById(R.id.cbox_silence_sos_no_ask)).setChecked(true);
        dialog.findViewById(R.id.btn_sure).performClick();
        SilenceSosActivity silent = screens.follow(SilenceSosActivity.class);
        assertTrue(Host.texts(silent).contains("静默报警"));
        assertTrue(Host.waitForText(silent, "求救信息已发出。返回主页后输入安全密码可解除报警"));
        screens.back();
        assertTrue(Host.waitForText(guards, IN_DANGER));

        GuardScreens.relieve(guards, "0001");
        assertFalse(Host.texts(guards).contains(IN_DANGER));

        // "不再提示" was ticked: the next long press needs no confirmation
        ShadowDialog.reset();
        guards.findViewById(R.id.btn_sos).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SilenceSosActivity.class.getName(), GuardScreens.waitForStart().getComponent().getClassName());
    }

    @Test
    public void aSecondTapCancelsTheCountdown() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = enter(screens);
        // Drains any start already recorded, so the null check below sees only starts caused by
        // the taps.
        Host.nextStarted();

        guards.findViewById(R.id.btn_sos).performClick();
        // One second in, still inside the three-second countdown, the second tap must stop it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        guards.findViewById(R.id.btn_sos).performClick();
        // Runs well past the countdown's length, so a countdown still going would have started
        // SosActivity by now.
        Host.run(4000);
        assertNull(Host.nextStarted());
        assertEquals(R.drawable.fenbedor_ic_sos,
                shadowOf(((ImageView) guards.findViewById(R.id.btn_sos)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutContactsTheAlarmAsksToSetThemFirst() throws Exception {
        GuardScreens screens = new GuardScreens();
        // A newly generated phone has no emergency contacts, so the screen shows the hint to set
        // them.
        GuardsActivity guards = screens.enter(GuardScreens.newPhone(), "新游客");
        assertTrue(Host.waitForText(guards, "您还没有设置紧急联系人，点击设置"));

        guards.findViewById(R.id.btn_sos).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonTipDialog);
        // The idle tip is still shown, so the tap started no countdown.
        assertTrue(Host.texts(guards).contains(SOS_TIP));
        dialog.findViewById(R.id.btn_sure).performClick();
        // Confirming the dialog must lead to EmergencyContactsActivity.
        screens.follow(EmergencyContactsActivity.class);
    }

    @Test
    public void theHelpPageComesFromTheGuardServer() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = enter(screens);
        assertTrue(Host.tap(guards, "使用说明"));
        WebActivity help = screens.follow(WebActivity.class);
        // The help page must come from the guard server's address, as read from the WebView's last
        // loaded URL.
        assertEquals("http://sdk-gateway.example/client/api/sdk/sdkHelp.html",
                shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
