/*
 * Reacts to network-change broadcasts by reading the current type from NetworkStatus instead of
 * from the intent, and tells ApiManager only when no network is available.
 */
package com.cyvetix.cultour.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.NetworkStatus;

/**
 * 网络状态改变的广播
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only TYPE_NONE calls ApiManager.onNetworkChanged; every other type is ignored.
        switch (NetworkStatus.getNetworkType()) {
            case NetworkStatus.TYPE_NONE:
                ApiManager.getInstance().onNetworkChanged();
                break;

            default:
                break;
        }
    }

}
