/* Stand-in for AndBase's dialog utility (com.ab.f.e_2): shows AndBase dialog fragments. */
package com.ab.f;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;

import com.ab.b.c_2;

public class e_2 {

    private e_2() {
    }

    /**
     * Shows a load dialog (spinning drawable and message) on the activity given as context and returns
     * it; set its load listener to start the work.
     */
    public static c_2 a(Context context, int indeterminateDrawable, String message) {
        c_2 dialog = c_2.a(indeterminateDrawable, message);
        FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        dialog.show(ft, "dialog");
        return dialog;
    }
}
