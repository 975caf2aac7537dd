/*
 * Text field that swallows the Enter key on key-down and, on a Back key-down seen before the input
 * method, closes the search popup through a static call on AddScenicSpotActivity and consumes the
 * key, so the keyboard does not receive that Back press.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cyvetix.cultour.main.AddScenicSpotActivity;

public class EditTextSpuer extends EditText {

    /**
     * The only constructor takes an attribute set, as used by XML inflation.
     */
    public EditTextSpuer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down is blocked; Enter's key-up still reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // 屏蔽回车键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the down event is consumed; the matching up event goes on to the superclass.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                AddScenicSpotActivity.dismissSearchPopup();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
