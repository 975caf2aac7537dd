/*
 * Drives the guard's main screen through GuardScreens as the known phone 13800000001 and checks
 * its two disguises: the call, followed onto a DisguiseCallActivity whose ringing is read from
 * Robolectric's shadow of the system vibrator, and the voice button, which plays a clip without
 * opening a screen. Each test builds its own GuardScreens, so the back stack starts empty every
 * time. The last test holds an SOS countdown open and shows both disguises are refused until it is
 * called off.
 */
package com.fenbedor.sdk.guards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.fenbedor.sdk.guards.activity.DisguiseCallActivity;
import com.fenbedor.sdk.guards.activity.GuardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

/** Job 69: the disguise call and the disguise voice on the guard's main screen. */
@RunWith(HostRunner.class)
public class DisguiseTest {

    /**
     * Looked up from the application's system services on each call; the shadow records whether
     * the vibrator runs, the last pattern it was given and its repeat index.
     */
    private static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** Enters the guard and taps 伪装来电 on its main screen. */
    private static GuardScreens tapDisguiseCall() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = screens.enter("13800000001", "闽行者");
        assertTrue(Host.waitForText(guards, "伪装来电"));
        assertTrue(Host.tap(guards, "伪装来电"));
        return screens;
    }

    @Test
    public void theDisguiseCallRingsUntilAnsweredThenCountsTheCall() throws Exception {
        GuardScreens screens = tapDisguiseCall();
        DisguiseCallActivity call = screens.follow(DisguiseCallActivity.class);
        assertTrue(Host.texts(call).contains("来电"));
        assertTrue(Host.texts(call).contains("接听"));
        // ringing: the phone vibrates 1 s off, 3 s on, over and over
        assertTrue(vibrator().isVibrating());
        // A vibrator pattern starts with an off time and then alternates: wait 1000 ms, vibrate
        // 3000 ms, wait 1000 ms, vibrate 3000 ms.
        assertArrayEquals(new long[]{1000, 3000, 1000, 3000}, vibrator().getPattern());
        // Repeat index 2 sends the vibrator back to the third entry after each pass, so the 1000
        // ms off and 3000 ms on pair recurs until it is cancelled.
        assertEquals(2, vibrator().getRepeat());

        assertTrue(Host.tap(call, "接听"));
        assertFalse(vibrator().isVibrating());
        assertFalse(Host.texts(call).contains("接听"));
        TextView time = call.findViewById(R.id.txt_disguise_call_time);
        // The time reads mm:ss while under a minute, and substring(3) drops the "00:" part:
        // "00:05" gives 5, so three seconds later the text must be "00:08".
        long seconds = Long.parseLong(time.getText().toString().substring(3));
        // Moves the main looper's clock on by three seconds, which runs every delayed
        // once-a-second update that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(String.format("00:%02d", seconds + 3), time.getText().toString());

        assertTrue(Host.tap(call, "挂断"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void hangingUpWhileRingingEndsTheCall() throws Exception {
        GuardScreens screens = tapDisguiseCall();
        DisguiseCallActivity call = screens.follow(DisguiseCallActivity.class);
        assertTrue(Host.tap(call, "挂断"));
        assertTrue(call.isFinishing());
        // Popping the call screen pauses, stops and destroys it; by then nothing may still be
        // vibrating.
        screens.back();
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void aPhoneWithNoRingtoneSetStillGetsTheDisguiseCall() throws Exception {
        tapDisguiseCall();
        // The intent is taken without being opened, so the default ringtone can be cleared before
        // the call screen is created and looks it up.
        Intent call = GuardScreens.waitForStart();
        // this phone has no default ringtone
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE, null);
        // Built straight from the intent instead of through screens.open, so it is not on that
        // stack; setup takes it through create, start and resume.
        DisguiseCallActivity screen = Robolectric.buildActivity(DisguiseCallActivity.class, call).setup().get();
        assertTrue(Host.texts(screen).contains("接听"));
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void theDisguiseVoicePlaysItsClipOnce() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = screens.enter("13800000001", "闽行者");
        assertTrue(Host.waitForText(guards, "伪装语音"));
        View voice = guards.findViewById(R.id.btn_disguise_voice);

        voice.performClick();
        // while the clip plays the button rests
        assertFalse(voice.isClickable());
        // A second later the clip has ended and the button takes clicks again.
        Host.run(1000);
        assertTrue(voice.isClickable());
        // Unlike the disguise call, the voice starts no screen.
        assertNull(Host.nextStarted());
    }

    @Test
    public void duringTheSosCountdownTheDisguisesWait() throws Exception {
        GuardScreens screens = new GuardScreens();
        GuardsActivity guards = screens.enterWithNoAlarm("13800000001", "闽行者", "0001");
        // Takes off any screen start left over from entering, so the closing null check concerns
        // only what the SOS press might start.
        Host.nextStarted();

        guards.findViewById(R.id.btn_sos).performClick();
        // Clears earlier toasts so that the next Host.toast read comes from this tap.
        ShadowToast.reset();
        guards.findViewById(R.id.btn_disguise_call).performClick();
        assertEquals("正在报警，请稍候", Host.toast());
        ShadowToast.reset();
        guards.findViewById(R.id.btn_disguise_voice).performClick();
        assertEquals("正在报警，请稍候", Host.toast());
        // A refused tap leaves the voice button clickable, unlike a real play, which disables it
        // while the clip runs.
        assertTrue(guards.findViewById(R.id.btn_disguise_voice).isClickable());
        // the countdown is called off before it ends
        guards.findViewById(R.id.btn_sos).performClick();
        Host.run(1000);
        // With the countdown called off, a further second passes and no screen is started.
        assertNull(Host.nextStarted());
    }
}
