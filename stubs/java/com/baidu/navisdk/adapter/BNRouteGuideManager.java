/* Stand-in for the Baidu Navigation SDK's BNRouteGuideManager: with no navigation engine, no guidance is
 * ever running, so quitting, resuming, pausing and destroying have nothing to do. onCreate gives the guide view of the route
 * BaiduNaviManager planned last: not a map, a text of its nodes, each with its position. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class BNRouteGuideManager {

    /** Told of the guidance's events; there are none here. */
    public interface OnNavigationListener {
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    List<BNRoutePlanNode> route;

    private BNRouteGuideManager() {
    }

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public void forceQuitNaviWithoutDialog() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; route != null && i < route.size(); i++) {
            BNRoutePlanNode node = route.get(i);
            text.append(i > 0 ? "\n→ " : "").append(String.format(Locale.CHINA, "%s 经度：%.6f 纬度：%.6f",
                    node.getName(), node.getLongitude(), node.getLatitude()));
        }
        TextView view = new TextView(activity);
        view.setText(text);
        return view;
    }
}
