package com.cyvetix.cultour.adapter2;

import android.support.v7.widget.RecyclerView;

/**
 * T is the item type handed to onBindItem along with its holder and the swipe direction.
 */
public interface ItemTouchCallback<T> {
    /**
     * 绑定元素
     */
    void onBindItem(RecyclerView.ViewHolder holder, T item, int direction);

    /**
     * 滚动
     */
    void onScroll(RecyclerView.ViewHolder holder, float axis, int side);

    /**
     * 重置
     */
    void onReset();
}
