/* Stand-in for AndBase's animation utility (com.ab.f.a_2): spins a view about its centre. */
package com.ab.f;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class a_2 {

    private a_2() {
    }

    /**
     * Starts a full turn on the view, lasting durationMillis per turn, repeated repeatCount times
     * (-1 = forever), with the given Animation repeat mode (1 = restart, 2 = reverse).
     */
    public static void a(View view, long durationMillis, int repeatCount, int repeatMode) {
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setRepeatCount(repeatCount);
        rotate.setRepeatMode(repeatMode);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
