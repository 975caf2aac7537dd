/* Stand-in for MobSDK's entry point (the base of ShareSDK): keeps the application context; there
 * is no Mob service to reach here. */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
