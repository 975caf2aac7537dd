/*
 * Receives JPush broadcasts and dispatches them by action. A registration is only logged, while
 * custom messages and received notifications both pass their title, text and extras to
 * handleMessageExtras. The extras hold a JSON object whose AppMessage field is itself JSON text
 * carrying a type. A redpacket type that arrives while the app is in the foreground shows a notice
 * dialog on the current activity, or a toast when no activity is recorded. Opening a redpacket
 * notification while the app is in the background sets the red packet flag in DataTransfer and
 * brings the app's task forward.
 */
package com.cyvetix.cultour.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;

import cn.jpush.android.api.JPushInterface;

import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息广播接收者
 */
public class CustomJPushMessageReceiver extends BroadcastReceiver {

    /**
     * 通知栏管理类
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is fetched once per receiver instance, on the first broadcast that instance
        // handles.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        handleBundle(bundle);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            Log.d("CustomJPushMessage", "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            Log.d("CustomJPushMessage", "接受到推送下来的自定义消息");
            handleCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            Log.d("CustomJPushMessage", "接受到推送下来的通知");
            handleNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            Log.d("CustomJPushMessage", "用户点击打开了通知");
            handleNotificationOpened(context, bundle);

        } else {
            Log.d("CustomJPushMessage", "Unhandled intent - " + intent.getAction());
        }
    }

    private void handleNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d("CustomJPushMessage", " title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d("CustomJPushMessage", "message : " + message);

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d("CustomJPushMessage", "extras : " + extras);

        handleMessageExtras(context, title, message, extras);
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        Log.d("CustomJPushMessage", " title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Log.d("CustomJPushMessage", "message : " + message);

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d("CustomJPushMessage", "extras : " + extras);

        handleMessageExtras(context, title, message, extras);
    }

    /**
     * 拿到额外信息，判断消息是否是红包信息
     *
     * @param context
     * @param title
     * @param message
     * @param extras
     */
    private void handleMessageExtras(Context context, String title, String message, String extras) {
        try {
            // A JSONException from malformed or missing extras is caught below and ends handling
            // with only a stack trace.
            String type = parseMessageType(extras);
            // A red packet pushed while the app is in the background gets no dialog here; the
            // opened-notification path handles that case.
            if ("redpacket".equals(type) && CommonUtils.isAppInForeground()) {
                showRedPacketDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析通知的额外信息，拿到类型
     *
     * @param extras 通知的额外信息
     * @return 信息的类型
     * @throws JSONException
     */
    private String parseMessageType(String extras) throws JSONException {
        // The AppMessage value is parsed a second time as JSON text. For example, extras
        // {"AppMessage":"{\"type\":\"redpacket\"}"} yields "redpacket". Any missing key throws
        // JSONException.
        JSONObject object = new JSONObject(extras);
        String appMsg = object.getString("AppMessage");
        JSONObject appMessage = new JSONObject(appMsg);
        return appMessage.getString("type");
    }

    private void showRedPacketDialog() {
        Activity activityContext = getTopActivity();
        // A dialog needs an Activity window to attach to, so without a recorded activity a toast
        // carries the same text instead.
        if (activityContext == null) {
            DialogUtils.showToast("您有一个新的红包,可前往我的-我的红包查看！");
            return;
        }

        AlertDialog.Builder builder = DialogUtils.createDialogBuilder(activityContext);
        // A null listener on the positive button means tapping it just closes the dialog.
        builder.setTitle("恭喜您")
                .setMessage("您有一个新的红包,可前往我的-我的红包查看！")
                .setPositiveButton("确定", null);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private Activity getTopActivity() {
        // Returns null when no current activity was recorded or when the reference's get() returns
        // null.
        return MyApplication.currentActivity == null ? null : MyApplication.currentActivity.get();
    }

    /**
     * 消息通知处理
     *
     * @param context
     * @param bundle  通知的额外参数
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            String messageType = parseMessageType(extras);
            // Here the type is tested first; the foreground check happens afterwards, inside
            // handleRedPacketOpened.
            if ("redpacket".equals(messageType)) {
                handleRedPacketOpened(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击红包推送通知，app不在前台时将其带到前台显示
     */
    private void handleRedPacketOpened(Context context) {
        // In the foreground, tapping the notification does nothing here. In the background, the
        // flag is set first so it is already in place when the app comes forward.
        if (!CommonUtils.isAppInForeground()) {
            DataTransfer.getInstance().setRedPackage(true);
            bringAppToFront(context);
        }
    }

    private void handleBundle(Bundle bundle) {
    }

    public static void bringAppToFront(Context context) {
        // Get the ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Look back up to 100 running tasks, most recent first
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);

        // Nothing to do if our task is already on top
        if (!tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTaskInfo = tasks.get(0);
            if (topTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return;
            }
        }

        // If we did not find ourselves at the top, try searching the RunningTaskInfo list
        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                Intent resultIntent = new Intent();
                resultIntent.setComponent(taskInfo.topActivity);
                // The component is that task's current top activity, and SINGLE_TOP reuses it
                // instead of stacking a new copy when it is already on top.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Starting an activity from a non-Activity context, such as a receiver's, requires
                // NEW_TASK; an Activity context can do without it.
                if (!(context instanceof Activity)) {
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(resultIntent);
                return;
            }
        }

        // We were not in the stack, so start the app's launch activity
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(resultIntent);
    }

}
