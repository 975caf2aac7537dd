/* Stand-in for the Baidu Navigation SDK's BaiduNaviManager. init reports initStart then initSuccess
 * (on the main Looper). launchNavigator plans from the start and end nodes it is given: when each
 * is a place (a latitude and longitude in range, not the 0,0 of a missing position) it reports
 * onJumpToNavigator, otherwise onRoutePlanFailed (on the main Looper); a planned route is handed to
 * BNRouteGuideManager. There is no routing engine: no route is computed or drawn. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String message);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /** ttsCallback and ttsStateListener stand for the SDK's voice hooks; they are not used. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
                     Object ttsStateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                inited = true;
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        boolean places = nodes != null && nodes.size() >= 2;
        for (int i = 0; places && i < nodes.size(); i++) {
            places = isPlace(nodes.get(i));
        }
        final boolean planned = places;
        if (planned) {
            BNRouteGuideManager.getInstance().route = nodes;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    private static boolean isPlace(BNRoutePlanNode node) {
        return node != null && Math.abs(node.getLatitude()) <= 90 && Math.abs(node.getLongitude()) <= 180
                && (node.getLatitude() != 0 || node.getLongitude() != 0);
    }
}
