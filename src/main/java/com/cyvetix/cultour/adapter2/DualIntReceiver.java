package com.cyvetix.cultour.adapter2;

/**
 * <p>两int值接收接口</p>
 */
public interface DualIntReceiver {
    /**
     * 接收两个整数
     *
     * @param a 整型值
     * @param b 整型值
     */
    void onDualInt(int a, int b);
}
