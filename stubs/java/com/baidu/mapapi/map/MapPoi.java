/* Stand-in for the Baidu Map SDK's MapPoi: a place label tapped on the base map (never produced here,
 * since no base map is drawn). */
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
