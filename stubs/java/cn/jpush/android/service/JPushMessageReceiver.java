/* Stand-in for the JPush SDK's JPushMessageReceiver: the base of the app's receiver of alias and
 * tag results. The JPushInterface stand-in creates each subclass declared as a receiver in the
 * app's manifest and calls these methods on the main thread; nothing is broadcast to it. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Results are not broadcast here: JPushInterface calls the methods below directly.
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
