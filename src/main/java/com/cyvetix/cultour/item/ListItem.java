package com.cyvetix.cultour.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter.CellAdapter2;
import com.cyvetix.cultour.global.MyApplication;

/**
 * Base for list rows, each wrapping one fixed data object.
 */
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
     * The view is inflated once and reused for every later measurement.
     */
    public int measureHeight() {
        if (itemView == null) {
             itemView = LayoutInflater.from(MyApplication.appContext).inflate(getLayoutRes(),null);
        }
        itemView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView.getMeasuredHeight();
    }

    public abstract int getLayoutRes();
    public abstract void bindView(int position, CellAdapter2.CellHolder holder);
}
