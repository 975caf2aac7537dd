/*
 * Turns alias requests into JPush calls tagged with a fresh sequence number, and keeps each
 * request in pending under that number until a result callback hands the number back. onResult
 * takes the request back out, logs the outcome and, for the two retryable codes, schedules
 * handleAction on the main thread, which sends it again under a new number. pending and sequence
 * are touched only while holding the instance lock.
 */
package com.cyvetix.cultour.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.cyvetix.cultour.global.MyApplication;

/**
 * Sends PushTagAlias requests to JPush and matches the answers (delivered through
 * JPushTagAliasResultReceiver) to them by sequence number. A request that failed because JPush
 * timed out or was busy is sent again after a minute.
 */
public class PushTagAliasManager {

    private static final String TAG = "PushTagAliasManager";
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_BUSY = 6014;
    private static final long RETRY_DELAY = 60 * 1000L;

    private static PushTagAliasManager instance;

    /**
     * Requests awaiting an answer, keyed by the sequence number given to JPush.
     */
    private final SparseArray<PushTagAlias.TagAliasBean> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sequence = 0;

    private PushTagAliasManager() {
    }

    public static synchronized PushTagAliasManager getTagAliasInstance() {
        if (instance == null) {
            instance = new PushTagAliasManager();
        }
        return instance;
    }

    public static PushTagAliasManager getPushInstance() {
        return getTagAliasInstance();
    }

    public void submit(PushTagAlias.TagAliasBean bean) {
        handleAction(bean);
    }

    public synchronized void handleAction(PushTagAlias.TagAliasBean bean) {
        if (bean == null || !bean.aliasRequest()) {
            Log.w(TAG, "unsupported request " + bean);
            return;
        }
        Context context = MyApplication.appContext;
        int seq = ++sequence;
        // Stored before the JPush call so that a result arriving at once still finds its request.
        pending.put(seq, bean);
        switch (bean.action) {
            case PushTagAlias.ACTION_SET:
                JPushInterface.setAlias(context, seq, bean.alias);
                break;
            case PushTagAlias.ACTION_DELETE:
                JPushInterface.deleteAlias(context, seq);
                break;
            default:
                // No JPush call was made, so no result would ever remove this entry.
                pending.remove(seq);
                Log.w(TAG, "unsupported action " + bean.action);
                break;
        }
    }

    public void onAliasOperatorResult(JPushMessage message) {
        onResult(message, "alias");
    }

    public void onTagOperatorResult(JPushMessage message) {
        onResult(message, "tag");
    }

    public void onCheckTagOperatorResult(JPushMessage message) {
        onResult(message, "check tag");
    }

    private void onResult(JPushMessage message, String kind) {
        final PushTagAlias.TagAliasBean bean;
        synchronized (this) {
            // An unknown sequence yields a null bean, which is logged but never retried.
            bean = pending.get(message.getSequence());
            pending.remove(message.getSequence());
        }
        int errorCode = message.getErrorCode();
        if (errorCode == 0) {
            Log.i(TAG, kind + " done: " + bean);
            return;
        }
        Log.w(TAG, kind + " failed (" + errorCode + "): " + bean);
        // E.g. a set that fails with ERROR_TIMEOUT is sent again 60 000 ms later as a new request;
        // other failure codes are only logged.
        if (bean != null && (errorCode == ERROR_TIMEOUT || errorCode == ERROR_BUSY)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleAction(bean);
                }
            }, RETRY_DELAY);
        }
    }
}
