/*
 * Starts ExamService on every broadcast it receives, whatever the intent's action or extras.
 */
package com.cyvetix.cultour.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetix.cultour.utils.ExamService;

/**
 * 接收到广播后启动考试服务
 */

public class ExamServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ExamService.class));
    }
}
