/* Stand-in for AndBase's view utility (com.ab.f.n): unit conversion. */
package com.ab.f;

import android.content.Context;
import android.util.TypedValue;

public class n {

    private n() {
    }

    /** Pixels for the given dip value on this device. */
    public static float a(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
