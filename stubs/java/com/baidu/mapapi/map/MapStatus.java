/* Stand-in for the Baidu Map SDK's MapStatus: the map's centre and zoom level. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** A new map opens at the device's configured position (System property baidu.location = "lat,lon",
     *  the same setting the LocationClient stand-in reports), else at Fuzhou. */
    static LatLng defaultTarget() {
        try {
            String[] parts = System.getProperty("baidu.location", "").split(",");
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return new LatLng(26.0745, 119.2965);
        }
    }

    public static final class Builder {
        private LatLng target = defaultTarget();
        private float zoom = 12f;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
