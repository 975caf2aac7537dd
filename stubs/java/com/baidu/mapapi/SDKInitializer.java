/* Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context (used to load marker
 * icons from resources) and the coordinate type. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
