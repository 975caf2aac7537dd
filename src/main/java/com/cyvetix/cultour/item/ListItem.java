/*
 * Base class for rows bound through CellAdapter2. It holds the row's data, lets subclasses name a
 * layout and bind it into a holder, and provides attach and detach hooks that do nothing by
 * default.
 */
package com.cyvetix.cultour.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter.CellAdapter2;
import com.cyvetix.cultour.global.MyApplication;

public abstract class ListItem<T> {
    protected final T data;

    protected View itemView;

    public ListItem(T data) {
        super();
        this.data = data;
    }

    public void onItemAttached(int position) {

    }


    public void onItemDetached(int position) {

    }

    /**
     * Default height: inflates the layout once into itemView, then measures it at the full screen
     * width with unbounded height. Later calls reuse the cached view.
     */
    public int measureHeight() {
        if (itemView == null) {
             itemView = LayoutInflater.from(MyApplication.appContext).inflate(getLayoutRes(),null);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                MyApplication.appContext.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widthSpec, heightSpec);
        return itemView.getMeasuredHeight();
    }

    public abstract int getLayoutRes();
    public abstract void bindView(int position, CellAdapter2.CellHolder holder);
}
