package com.cyvetix.cultour.baidu.cluster.interf;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups its items by a grid over the map at the current zoom (cells of GRID_SIZE map pixels,
 * the world being 256 pixels wide at zoom 0, Mercator projection) and hands the clusters to its
 * renderer. It reclusters on every map status change once set as the map's status listener.
 */
public class ClusterManager<T extends ClusterItem>
        implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    private static final int GRID_SIZE = 100;

    /**
     * Told about a tap on the marker of an item drawn alone; returns whether it used the tap.
     */
    public interface ItemFilter<T> {
        boolean accept(T item);
    }

    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private ClusterRenderer<T> renderer;
    private ItemFilter<T> itemFilter;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setItemFilter(ItemFilter<T> itemFilter) {
        this.itemFilter = itemFilter;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void recluster() {
        if (renderer != null) {
            renderer.render(cluster(map.getMapStatus().zoom));
        }
    }

    private Collection<StaticCluster<T>> cluster(float zoom) {
        double worldSize = 256 * Math.pow(2, zoom);
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<String, StaticCluster<T>>();
        for (T item : items) {
            LatLng position = item.getPosition();
            double x = (position.longitude / 360 + 0.5) * worldSize;
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(position.latitude))));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
            String key = (long) Math.floor(x / GRID_SIZE) + ":" + (long) Math.floor(y / GRID_SIZE);
            StaticCluster<T> cluster = cells.get(key);
            if (cluster == null) {
                cluster = new StaticCluster<T>();
                cells.put(key, cluster);
            }
            cluster.items.add(item);
        }
        return cells.values();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
        recluster();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer == null ? null : renderer.getItem(marker);
        return item != null && itemFilter != null && itemFilter.accept(item);
    }

    /**
     * The items of one grid cell; its position is their average.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items = new ArrayList<T>();

        @Override
        public LatLng getPosition() {
            double latitude = 0, longitude = 0;
            for (T item : items) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            return new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
