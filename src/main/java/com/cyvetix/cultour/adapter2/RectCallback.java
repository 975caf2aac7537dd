package com.cyvetix.cultour.adapter2;

/**
 * 传递<b>矩形</b>
 */
public interface RectCallback {
    /**
     * 传递矩形的四边坐标
     *
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    void onBounds(int left, int top, int right, int bottom);
}
