/* Stand-in for the Baidu Map SDK's OverlayOptions: describes an overlay that BaiduMap.addOverlay creates. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
