/*
 * Holds the settings that the cluster renderer and the bubble icon factory read, and it is filled
 * only through the nested builder. Several numeric fields use -1 as an unset marker, and
 * BubbleIconFactory replaces that marker with its own defaults.
 */
package com.cyvetix.cultour.baidu.cluster.marker;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.cyvetix.cultour.baidu.cluster.interf.ClusterManager;

/**
 * The public empty constructor gives a config with null context, map and manager, which
 * CustomClusterRenderer.create rejects.
 */
public class ClusterConfig {

    private Context context;
    private BaiduMap map;
    private ClusterManager manager;
    /**
     * Base bubble size in dp, where zero or less means the factory's 8 dp default.
     */
    private int size = -1;
    /**
     * Copied into the renderer's minClusterSize.
     */
    private int minSize = 2;
    /**
     * Extra dp added per unit of item size, where negative means the factory's default of 2.
     */
    private float times = -1;
    /**
     * Upper bound in dp, where exactly -1 means the factory's 32 dp default.
     */
    private int maxSize = -1;

    public ClusterConfig() { }

    public Context getContext() {
        return context;
    }
    public BaiduMap getMap() {
        return map;
    }
    public ClusterManager getManager() {
        return manager;
    }
    public int getSize() {
        return size;
    }
    public int getMinSize() {
        return minSize;
    }
    public float getTimes() {
        return times;
    }
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * The builder's defaults match the outer class, so any setter left uncalled leaves the same
     * unset marker.
     */
    public static class ClusterConfigBuilder {
        private Context context;
        private BaiduMap map;
        private ClusterManager manager;
        private int size = -1;
        private int minSize = 2;
        private float times = -1;
        private int maxSize = -1;

        public ClusterConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ClusterConfigBuilder setMap(BaiduMap map) {
            this.map = map;
            return this;
        }

        public ClusterConfigBuilder setManager(ClusterManager manager) {
            this.manager = manager;
            return this;
        }

        /**
         * Measured in dp, because the factory converts to pixels only after adding the growth and
         * applying the cap.
         */
        public ClusterConfigBuilder setSize(int sizeDp) {
            this.size = sizeDp;
            return this;
        }

        public ClusterConfigBuilder setMinSize(int minSize) {
            this.minSize = minSize;
            return this;
        }

        public ClusterConfigBuilder setTimes(float times) {
            this.times = times;
            return this;
        }

        public ClusterConfigBuilder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * No checks happen here, so a config with null context, map or manager builds without
         * error and fails only at CustomClusterRenderer.create.
         */
        public ClusterConfig build() {
            ClusterConfig config = new ClusterConfig();

            config.context = context;
            config.map = map;
            config.manager = manager;
            config.size = size;
            config.maxSize = maxSize;
            config.minSize = minSize;
            config.times = times;

            return config;
        }
    }
}
