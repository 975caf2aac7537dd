package com.cyvetix.cultour.adapter2;

/**
 * <p>两int值传输接口</p>
 */
public interface DualIntListener {
    /**
     * 传递两个整数
     *
     * @param a 整型值
     * @param b 整型值
     */
    void onDualInt(int a, int b);
}
