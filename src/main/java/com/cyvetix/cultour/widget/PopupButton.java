package com.cyvetix.cultour.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A button that drops down a popup: a tap shows the view given to setPopupView below the button,
 * a second tap (or a tap outside) closes it, and dismissPopup closes it from code.
 */
public class PopupButton extends Button {

    private PopupWindow popupWindow;

    public PopupButton(Context context) {
        super(context);
        init();
    }

    public PopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(PopupButton.this);
                }
            }
        });
    }

    /**
     * The view the popup shows; it replaces any earlier one.
     */
    public void setPopupView(View view) {
        dismissPopup();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
