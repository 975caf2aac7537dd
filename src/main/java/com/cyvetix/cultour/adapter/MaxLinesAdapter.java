/*
 * Wraps a ColorTextAdapter and forwards count, items, ids and views to it. The first view fetched
 * after construction or after a data change posts a one-off pass that sets the parent list's
 * height. A flag links the parts: notify calls set it, getView clears it, and nothing is resized
 * until setMaxLines gives a positive value.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.global.MyApplication;

/**
 * Resizes the parent list's height to the height of at most maxLines items,
 * limited to the space between the list's top and the bottom of the window.
 */
public class MaxLinesAdapter extends BaseAdapter {

    private final ColorTextAdapter delegate;
    /**
     * Any value of 0 or less, including this default, turns resizing off.
     */
    private int maxLines = -1;
    private boolean needsResize = true;

    public MaxLinesAdapter(ColorTextAdapter adapter) {
        delegate = adapter;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int i) {
        return delegate.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return delegate.getItemId(i);
    }

    @Override
    public View getView(final int i, View view, final ViewGroup parent) {
        final View v = delegate.getView(i, view, parent);

        // Only the first view fetched while the flag is set schedules a resize, so the later rows
        // of the same pass don't queue repeated layouts.
        if(needsResize && maxLines > 0) {
            needsResize = false;

            // Posted because the row has no measured height until layout has run; the runnable
            // reads it afterwards.
            v.post(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) MyApplication.appContext
                            .getSystemService(Context.WINDOW_SERVICE);
                    int windowHeight = wm.getDefaultDisplay().getHeight();

                    // Every row is assumed to be as tall as this one: 60 px rows with 8 items and
                    // maxLines 5 give 300 px.
                    int lvHeight = v.getHeight() * Math.min(getCount(), maxLines);

                    // 如果超出屏幕范围
                    if (parent.getTop() + lvHeight > windowHeight) {
                        // With the list's top at 1700 in a 1920 px window, 300 is cut to 220, so
                        // the list ends at the window bottom.
                        lvHeight = windowHeight - parent.getTop();
                    }
                    parent.getLayoutParams().height = lvHeight;
                    // 刷新
                    parent.requestLayout();
                }
            });
        }

        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Re-arms the resize so the height follows the new item count; the delegate is refreshed
        // too so its own observers update.
        needsResize = true;
        delegate.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        needsResize = true;
        // Invalidation is passed on to the delegate as an ordinary change notification.
        delegate.notifyDataSetChanged();
    }

    /**
     * Selection state belongs to the delegate; this wrapper only forwards the position.
     */
    public void selectItem(int position) {
        delegate.setSelectedPosition(position);
    }
}
