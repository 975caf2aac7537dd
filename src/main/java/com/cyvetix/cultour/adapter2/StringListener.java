package com.cyvetix.cultour.adapter2;

/**
 * 传值回调接口
 */
public interface StringListener {
    /**
     * 传值
     *
     * @param value 传递的字符串
     */
    void onValue(String value);
}
