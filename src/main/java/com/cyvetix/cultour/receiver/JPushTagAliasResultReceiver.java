/*
 * Forwards each JPush tag, tag-check and alias operation result to the shared PushTagAliasManager
 * instance, then passes the same result to the JPushMessageReceiver base class.
 */
package com.cyvetix.cultour.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cyvetix.cultour.utils.PushTagAliasManager;

/**
 * 极光推送，标签，别名修改结果监听器
 */

public class JPushTagAliasResultReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The manager sees each result before the superclass method runs.
        PushTagAliasManager.getPushInstance().onTagOperatorResult(jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushTagAliasManager.getPushInstance().onCheckTagOperatorResult(jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushTagAliasManager.getPushInstance().onAliasOperatorResult(jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
