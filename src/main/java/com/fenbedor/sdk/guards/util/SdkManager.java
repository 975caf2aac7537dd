package com.fenbedor.sdk.guards.util;

import android.content.Context;

/**
 * Holds the application context for SDK helpers that are called without one (KeyUtil).
 */
public class SdkManager {

    private static SdkManager instance;
    private Context context;

    private SdkManager() {
    }

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * null until init has run.
     */
    public Context getContext() {
        return context;
    }
}
