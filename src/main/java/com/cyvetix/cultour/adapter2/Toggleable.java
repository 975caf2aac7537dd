package com.cyvetix.cultour.adapter2;

/**
 * 切换器
 */
public interface Toggleable {
    /**
     * 显示
     */
    void onShow();

    /**
     * 隐藏
     */
    void onHide();
}
