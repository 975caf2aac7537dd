/*
 * Single no-argument callback that signals an action has happened.
 */
package com.cyvetix.cultour.adapter2;

/**
 * 操作回调接口
 */
public interface ActionListener {
    void onAction();
}
