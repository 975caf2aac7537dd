/*
 * Wraps a MarkerConfig as a single cluster item, with an inflated view used as its icon when the
 * config gives none. The factory checks the position and data first, and the focus flag is applied
 * to the view only when getIcon runs.
 */
package com.cyvetix.cultour.baidu.cluster.marker;

import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.baidu.cluster.interf.ClusterItem;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.MyTravelMapDestIdBean;
import com.cyvetix.cultour.utils.CommonUtils;

public class SingleClusterItem implements ClusterItem {

    /**
     * Computed once when the class loads, using the application context, so
     * MyApplication.appContext must already be set.
     */
    private static final int ITEM_SIZE = CommonUtils.dipToPx(MyApplication.appContext, 4);

    private boolean focused;
    private final MarkerConfig<MyTravelMapDestIdBean> config;
    private final View root;
    private final View imageView;


    /**
     * Validation runs before construction, so getPosition and getData never return null.
     */
    public static SingleClusterItem create(MarkerConfig<MyTravelMapDestIdBean> config) {
        validateConfig(config);

        return new SingleClusterItem(config);
    }

    private static void validateConfig(MarkerConfig<MyTravelMapDestIdBean> config) {
        if (config.getPosition() == null) {
            throw new NullPointerException("当前点的 Position 必须不为 null");
        }

        if (config.getData() == null) {
            throw new NullPointerException("当前点的数据为 null");
        }
    }

    private SingleClusterItem(MarkerConfig<MyTravelMapDestIdBean> config) {
        this.config = config;

        // Each item inflates its own view, so no view state is shared between items.
        root = View.inflate(MyApplication.appContext, R.layout.cluster_item_single, null);
        imageView = root.findViewById(R.id.image);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ITEM_SIZE, ITEM_SIZE));
    }

    @Override
    public LatLng getPosition() {
        return config.getPosition();
    }

    @Override
    public BitmapDescriptor getIcon() {
        // Applies the focus set by setFocused, and must come before fromView so that the snapshot
        // shows the selected state.
        imageView.setSelected(focused);
        return config.getIcon() == null ? BitmapDescriptorFactory.fromView(root) : config.getIcon();
    }

    /**
     * Always returns false, whether or not a listener exists.
     */
    public boolean onClick() {
        MarkerConfig.ClusterClickListener<MyTravelMapDestIdBean> onClickListener =
                config.getClickListener();

        if (onClickListener != null) {
            onClickListener.onClick(config.getData());
        } else {
            doNothing();
        }

        return false;
    }

    public MyTravelMapDestIdBean getData() {
        return config.getData();
    }

    private void doNothing() {}

    /**
     * Has no visible effect until getIcon is called again.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
