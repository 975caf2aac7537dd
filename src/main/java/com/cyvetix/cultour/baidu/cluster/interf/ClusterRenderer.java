package com.cyvetix.cultour.baidu.cluster.interf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the clusters that ClusterManager computes: a cluster of at least minClusterSize items
 * gets one marker whose look subclasses set in updateMarker; the items of a smaller cluster get
 * their own markers with their own icons. Each drawing replaces the markers of the one before.
 */
public abstract class ClusterRenderer<T extends ClusterItem> {

    /**
     * Clusters up to the first bucket keep their exact size; larger ones fall to the largest bucket
     * they reach, so icons and colours can be cached per bucket.
     */
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    protected final BaiduMap map;
    protected final ClusterManager<T> manager;
    protected final float density;
    protected int minClusterSize = 4;
    protected ShapeDrawable innerDrawable;
    protected Map<Integer, BitmapDescriptor> bitmapCache = new HashMap<Integer, BitmapDescriptor>();

    private final List<Marker> markers = new ArrayList<Marker>();
    private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();

    public ClusterRenderer(Context context, BaiduMap map, ClusterManager<T> manager) {
        this.map = map;
        this.manager = manager;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    protected abstract void updateMarker(Cluster<T> cluster, MarkerOptions markerOptions);

    protected abstract LayerDrawable makeBackground();

    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        if (size <= BUCKETS[0]) {
            return size;
        }
        for (int i = 0; i < BUCKETS.length - 1; i++) {
            if (size < BUCKETS[i + 1]) {
                return BUCKETS[i];
            }
        }
        return BUCKETS[BUCKETS.length - 1];
    }

    /**
     * Small clusters are blue; the hue moves towards red as the size grows to 300.
     */
    protected int getColor(int clusterSize) {
        final float hueRange = 220;
        final float sizeRange = 300;
        final float size = Math.min(clusterSize, sizeRange);
        final float hue = (sizeRange - size) * (sizeRange - size) / (sizeRange * sizeRange) * hueRange;
        return Color.HSVToColor(new float[]{hue, 1f, .6f});
    }

    void render(Collection<? extends Cluster<T>> clusters) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        itemMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= minClusterSize) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                updateMarker(cluster, options);
                markers.add((Marker) map.addOverlay(options));
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = (Marker) map.addOverlay(
                            new MarkerOptions().position(item.getPosition()).icon(item.getIcon()));
                    markers.add(marker);
                    itemMarkers.put(marker, item);
                }
            }
        }
    }

    /**
     * The item drawn alone as this marker, or null.
     */
    T getItem(Marker marker) {
        return itemMarkers.get(marker);
    }
}
