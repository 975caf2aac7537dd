/*
 * Renders cluster markers as round bubbles whose colour and size depend on the cluster's bucket,
 * and whose focused state comes from an optional checker. Icons are cached per bucket in the
 * inherited bitmapCache, and the focus state used to draw each icon is kept in the parallel
 * focusCache. A cached icon is rebuilt only when it is missing or when that recorded focus state
 * differs.
 */
package com.cyvetix.cultour.baidu.cluster.marker;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.cyvetix.cultour.baidu.cluster.interf.Cluster;
import com.cyvetix.cultour.baidu.cluster.interf.ClusterItem;
import com.cyvetix.cultour.baidu.cluster.interf.ClusterRenderer;

import java.util.HashMap;
import java.util.Map;

public class CustomClusterRenderer<T extends ClusterItem> extends ClusterRenderer<T> {

    private final ClusterConfig config;
    private ClusterFocusChecker focusChecker;
    private BubbleIconFactory bubbleFactory;

    /**
     * Keyed by the same bucket as bitmapCache, and always written together with it in
     * updateMarker.
     */
    private Map<Integer, Boolean> focusCache = new HashMap<Integer, Boolean>();

    public interface ClusterFocusChecker<T extends ClusterItem> {
        boolean isFocused(Cluster<T> cluster);
    }

    /**
     * Validates before construction, so a renderer never exists with a null context, map or
     * manager.
     */
    public static <E extends ClusterItem> CustomClusterRenderer<E> create(ClusterConfig config) {
        validateConfig(config);

        return new CustomClusterRenderer<E>(config);
    }

    private CustomClusterRenderer(ClusterConfig config) {
        super(config.getContext(), config.getMap(), config.getManager());
        this.config = config;

        // Takes the configured minimum, which defaults to 2.
        minClusterSize = config.getMinSize();
        bubbleFactory = new BubbleIconFactory(config.getContext());
    }

    private static void validateConfig(ClusterConfig config) {
        if (config.getContext() == null || config.getMap() == null || config.getManager() == null) {
            throw new NullPointerException("构造 CustomClusterRenderer 的三个参数为 null");
        }
    }

    @Override
    protected void updateMarker(Cluster<T> cluster, MarkerOptions markerOptions) {
        // Called on each update so that innerDrawable is a fresh shape whose colour can be set
        // below without touching earlier backgrounds.
        makeBackground();

        boolean focus = false;

        if (focusChecker != null) {
            focus = focusChecker.isFocused(cluster);
        }

        final int bucket = getBucket(cluster);

        BitmapDescriptor icon = bitmapCache.get(bucket);

        Boolean hasFocus = focusCache.get(bucket);

        // A bucket keeps one icon at a time, so a cluster that toggles focus rebuilds and replaces
        // it on each change.
        if (icon == null
                || hasFocus.booleanValue() != focus) {
            // 内部有一个些微对象的复用设计，所以这里动态修改颜色会呈现不同的颜色
            // 修改属性会影响到 LayerDrawable，所以这里会在加载图标资源之前设置颜色
            innerDrawable.getPaint().setColor(getColor(bucket));
            // The bucket number is passed as the item size, so larger buckets give larger bubbles
            // up to the configured cap.
            icon = BitmapDescriptorFactory
                    .fromBitmap(bubbleFactory.createIcon(bucket, config, focus));
            bitmapCache.put(bucket, icon);
            focusCache.put(bucket, focus);
        }

        markerOptions.icon(icon);
    }

    @Override
    protected LayerDrawable makeBackground() {
        // 内圈的 Shape
        innerDrawable = new ShapeDrawable(new OvalShape());

        // 外圈的 Shape
        OvalShape defaultBorderShape = new OvalShape();
        ShapeDrawable outline = new ShapeDrawable(defaultBorderShape);
        // ARGB with alpha 0x80, which makes the ring semi-transparent white.
        int defaultBorderColor = 0x80FFFFFF;
        outline.getPaint().setColor(defaultBorderColor);

        // LayerDrawable
        LayerDrawable background = new LayerDrawable(new Drawable[] { outline, innerDrawable });
        int defaultWidth = 3;
        // Converts 3 dp to pixels and truncates, so a density of 2 gives 6 px.
        int strokeWidth = (int) (density * defaultWidth);
        // 外圈的宽度是 3 dip
        background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return background;
    }

    /**
     * A raw type, so any checker is accepted without generic checks.
     */
    public void setFocusChecker(ClusterFocusChecker checker) {
        this.focusChecker = checker;
    }
}
