package com.cyvetix.cultour.adapter2;

import android.content.Context;

/**
 * <p>附着生命周期</p>
 */
public interface LifecycleCallback {
    /**
     * 附着
     *
     * @param context 上下文
     */
    void onAttach(Context context);

    /**
     * 解除附着
     *
     * @param context 上下文
     */
    void onDetach(Context context);
}
