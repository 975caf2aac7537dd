package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cyvetix.cultour.adapter2.RectCallback;

/**
 * A ScrollView that reports each change of its scroll position: the new vertical offset to the
 * OnScrollListener, and the new and old offsets (scrollX, scrollY, oldScrollX, oldScrollY) to a
 * RectCallback.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private RectCallback onScrollChangeListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnScrollChangeListener(RectCallback callback) {
        onScrollChangeListener = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onBounds(l, t, oldl, oldt);
        }
    }
}
