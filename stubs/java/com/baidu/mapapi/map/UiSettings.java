/* Stand-in for the Baidu Map SDK's UiSettings: which map gestures are on (kept; no gestures exist here). */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
