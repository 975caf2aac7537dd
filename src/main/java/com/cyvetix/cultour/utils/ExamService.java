package com.cyvetix.cultour.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.point.NotCheckYouJiListActivity;
import com.cyvetix.cultour.receiver.ExamServiceReceiver;

import java.util.Calendar;

/**
 * 未审核提醒服务. InstallActivity writes the settings straight into the static fields: the switch
 * (flag), the first and last hour of the day (startTime, endTime) and the repeat rate in hours.
 * Each start, while the switch is on, shows a reminder inside the hours and asks
 * ExamServiceReceiver to start the service again after rate hours.
 */
public class ExamService extends Service {

    public static boolean flag = false;
    public static int startTime = 8;
    public static int endTime = 18;
    public static int rate = 1;

    private static final int NOTIFICATION_ID = 0x3e;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (flag) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour >= startTime && hour < endTime) {
                showReminder();
            }
            scheduleNext();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showReminder() {
        Intent open = new Intent(this, NotCheckYouJiListActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("有未审核的游记")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void scheduleNext() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent next = new Intent(this, ExamServiceReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, next,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + rate * 60L * 60L * 1000L, operation);
    }
}
