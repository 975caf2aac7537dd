/* Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom, applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;     // null: keep the centre
    private final float zoom;        // NaN: keep the zoom
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        return new MapStatus(newTarget, Math.max(3f, Math.min(21f, newZoom)));
    }
}
