/*
 * Carries a marker's position, optional icon, click listener and data payload, and is built
 * through the nested builder. The private constructor means the builder's copyTo is the only way
 * the fields get set.
 */
package com.cyvetix.cultour.baidu.cluster.marker;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public class MarkerConfig<T> {

    /**
     * Receives the marker's data payload when SingleClusterItem.onClick runs.
     */
    public interface ClusterClickListener<T> {
        void onClick(T data);
    }

    private ClusterClickListener<T> clickListener;
    private LatLng position;
    private BitmapDescriptor icon;
    private T data;

    private MarkerConfig() { }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public ClusterClickListener<T> getClickListener() {
        return clickListener;
    }

    public T getData() {
        return data;
    }

    public static class MarkerConfigBuilder<T> {
        private ClusterClickListener<T> clickListener;
        private LatLng position;
        private BitmapDescriptor icon;
        private T data;

        /**
         * Returns a raw builder, so chained calls lose the type parameter.
         */
        public MarkerConfigBuilder setPosition(LatLng position) {
            this.position = position;
            return this;
        }

        public MarkerConfigBuilder setClickListener(ClusterClickListener<T> clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public MarkerConfig<T> build() {
            MarkerConfig<T> markerConfig = new MarkerConfig<T>();
            copyTo(markerConfig);

            return markerConfig;
        }

        /**
         * The builder has no icon setter, so icon is always copied as null, and SingleClusterItem
         * then renders its view as the icon.
         */
        private void copyTo(MarkerConfig config) {
            config.icon = icon;
            config.clickListener = clickListener;
            config.position = position;
            config.data = data;
        }

        public MarkerConfigBuilder setData(T data) {
            this.data = data;
            return this;
        }
    }
}
