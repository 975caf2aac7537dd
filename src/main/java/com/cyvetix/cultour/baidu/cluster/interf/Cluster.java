package com.cyvetix.cultour.baidu.cluster.interf;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * Items close together at the current zoom, drawn as one marker.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
