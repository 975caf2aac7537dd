package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * A search box whose hint sits in the middle while it is empty; once text is typed, the text
 * starts at the left edge.
 */
public class CenteredEditText extends EditText {

    public CenteredEditText(Context context) {
        super(context);
        updateGravity(getText());
    }

    public CenteredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateGravity(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateGravity(text);
    }

    private void updateGravity(CharSequence text) {
        int gravity = (text == null || text.length() == 0) ? Gravity.CENTER
                : Gravity.START | Gravity.CENTER_VERTICAL;
        if (getGravity() != gravity) {
            setGravity(gravity);
        }
    }
}
