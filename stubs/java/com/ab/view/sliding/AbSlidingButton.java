/* Stand-in for AndBase's sliding switch (com.ab.view.sliding.AbSlidingButton): a CheckBox whose look is
   set from the switch images; checked shows the "pressed" image, unchecked the "unpressed" one, over
   the bottom image. */
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class AbSlidingButton extends CheckBox {

    public AbSlidingButton(Context context) {
        super(context);
    }

    public AbSlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbSlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the switch images (drawable resource ids): the track at the bottom, the frame and mask drawn
     * over it, and the knob when unchecked and when checked.
     */
    public void a(int bottom, int frame, int mask, int unpressed, int pressed) {
        StateListDrawable knob = new StateListDrawable();
        knob.addState(new int[]{android.R.attr.state_checked}, getResources().getDrawable(pressed));
        knob.addState(new int[]{}, getResources().getDrawable(unpressed));
        setButtonDrawable(knob);
        setBackgroundResource(bottom);
    }
}
