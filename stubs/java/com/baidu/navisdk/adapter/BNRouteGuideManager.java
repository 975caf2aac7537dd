/* Stand-in for the Baidu Navigation SDK's BNRouteGuideManager: with no navigation engine, no guidance is
 * ever running, so quitting has nothing to do. */
package com.baidu.navisdk.adapter;

public class BNRouteGuideManager {

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public void forceQuitNaviWithoutDialog() {
    }
}
