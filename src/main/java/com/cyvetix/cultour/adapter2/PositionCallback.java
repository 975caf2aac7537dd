package com.cyvetix.cultour.adapter2;

/**
 * 下标回调接口
 */
public interface PositionCallback {
    /**
     * 传递下标
     *
     * @param position 下标位置
     */
    void onPosition(int position);
}
