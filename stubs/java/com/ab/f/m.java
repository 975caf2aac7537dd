/* Stand-in for AndBase's toast utility (com.ab.f.m): shows a short toast. */
package com.ab.f;

import android.content.Context;
import android.widget.Toast;

public class m {

    private m() {
    }

    public static void a(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void a(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
