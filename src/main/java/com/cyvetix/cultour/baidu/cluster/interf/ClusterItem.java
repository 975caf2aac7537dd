package com.cyvetix.cultour.baidu.cluster.interf;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * One point that ClusterManager groups with its neighbours.
 */
public interface ClusterItem {

    LatLng getPosition();

    /**
     * The icon of the item's own marker, used when it is drawn alone.
     */
    BitmapDescriptor getIcon();
}
