/*
 * Base for adapters that feed a FlowLayout: subclasses build one view per item, and getCount
 * treats a null list as empty. A single OnDataChangedListener is told to refresh when
 * notifyChanged is called. Selection state is a set of positions that callers read and change
 * directly through getSelectedPositions. isSelectable returns false unless a subclass overrides
 * it.
 */
package com.cyvetix.cultour.adapter;

import android.view.View;

import com.cyvetix.cultour.widget.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class FlowLayoutAdapter<T> {

    protected List<T> datas;

    public FlowLayoutAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    private OnDataChangedListener dataListener;

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        dataListener = listener;
    }

    public interface OnDataChangedListener {

        void onDataChanged();
    }


    /**
     * 记录被选中的position
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * 通知Adapter数据有变化
     */
    public void notifyChanged() {
        // Needs setOnDataChangedListener to have been called first; with no listener set, this
        // throws NullPointerException.
        dataListener.onDataChanged();
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * 指定position能否选中.
     */
    public boolean isSelectable(int position, T item) {
        return false;
    }
}
