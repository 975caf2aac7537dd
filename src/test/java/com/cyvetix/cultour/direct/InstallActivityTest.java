/*
 * Checks InstallActivity, the reminder settings screen, and the ExamService loop it drives. A
 * switch and three spinners write ExamService's static flag, startTime, endTime and rate.
 * ExamServiceReceiver starts ExamService. The service then posts a notification when the current
 * hour lies inside the chosen hours. It also sets an alarm to fire the receiver again after rate
 * hours.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.point.InstallActivity;
import com.cyvetix.cultour.receiver.ExamServiceReceiver;
import com.cyvetix.cultour.utils.ExamService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * InstallActivity (review reminder settings): the switch and the hours go to ExamService, which
 * reminds inside the hours and asks ExamServiceReceiver to start it again after the chosen rate.
 */
@RunWith(HostRunner.class)
public class InstallActivityTest {

    /**
     * ExamService's settings are static and outlive each test, so they are reset before every
     * test: off, 8 to 18, rate 1.
     */
    @Before
    public void defaults() {
        ExamService.flag = false;
        ExamService.startTime = 8;
        ExamService.endTime = 18;
        ExamService.rate = 1;
    }

    /**
     * Selects a spinner position, then allows 300 ms so the selection listener runs before
     * anything is checked.
     */
    private static void pick(InstallActivity screen, int spinner, int position) throws Exception {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        Host.run(300);
    }

    @Test
    public void theSettingsDriveTheReminderService() throws Exception {
        InstallActivity screen = Host.start(InstallActivity.class, null);
        assertTrue(Host.texts(screen).contains("未审核提醒设置"));
        // The hours panel stays hidden while the switch is off.
        assertEquals(View.GONE, screen.findViewById(R.id.install).getVisibility());
        ((CheckBox) screen.findViewById(R.id.mSliderBtn)).performClick();
        Host.run(300);
        assertTrue(ExamService.flag);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.install).getVisibility());
        // End is set first, so start stays before end at each step: 8 < 23, then 0 < 23.
        pick(screen, R.id.end, 23);
        pick(screen, R.id.start, 0);
        // Rate position 2 gives ExamService.rate 3; hour positions equal the hour itself.
        pick(screen, R.id.rate, 2);
        assertEquals(0, ExamService.startTime);
        assertEquals(23, ExamService.endTime);
        assertEquals(3, ExamService.rate);
        assertTrue(Host.texts(screen).containsAll(java.util.Arrays.asList("0时", "23时", "3小时")));

        // the reminder round, as the alarm's broadcast starts it
        Context app = RuntimeEnvironment.getApplication();
        // Calls the receiver directly with an empty intent, in place of the alarm's broadcast.
        new ExamServiceReceiver().onReceive(app, new Intent());
        // The receiver's effect is read as the next service start recorded by the application's
        // shadow.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExamService.class.getName(), start.getComponent().getClassName());
        // Taken before the service runs, as the base for the expected alarm time.
        long before = System.currentTimeMillis();
        // Runs the service's start with flags 0 and start id 1.
        Robolectric.buildService(ExamService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With hours 0 to 23, a notification is expected only when the current hour is below 23.
        // For example, at 22:xx one notification is expected, at 23:xx none.
        boolean inside = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 23;
        assertEquals(inside ? 1 : 0, shadowOf(notifications).size());
        if (inside) {
            assertEquals("有未审核的游记", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Three hours is 3 × 3,600,000 = 10,800,000 ms after `before`, allowing a minute (60,000
        // ms) either way.
        assertEquals(before + 3 * 3600000L, alarm.triggerAtTime, 60000);
        // The alarm's PendingIntent targets ExamServiceReceiver, which closes the loop.
        assertEquals(ExamServiceReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aStartHourNotBeforeTheEndIsRefused() throws Exception {
        // The switch is turned on, with start 8 and end 18 from the defaults.
        InstallActivity screen = Host.start(InstallActivity.class, null);
        ((CheckBox) screen.findViewById(R.id.mSliderBtn)).performClick();
        // Start 20 is not before end 18.
        pick(screen, R.id.start, 20);
        assertEquals("时间设置错误", Host.toast());
        // The refused hour is not stored; the start stays at 8.
        assertEquals(8, ExamService.startTime);
        // The spinner is put back to position 8 as well.
        assertEquals(8, ((Spinner) screen.findViewById(R.id.start)).getSelectedItemPosition());
    }
}
