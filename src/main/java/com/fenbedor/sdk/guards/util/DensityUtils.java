package com.fenbedor.sdk.guards.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel: 70 dp at density 3 gives 210.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
