package com.cyvetix.cultour.adapter2;

/**
 * 选中项回调接口
 */
public interface SelectionCallback {
    /**
     * @param position 项的下标
     */
    void onSelect(int position);
}
