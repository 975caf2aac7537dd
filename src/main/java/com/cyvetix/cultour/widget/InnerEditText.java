package com.cyvetix.cultour.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText meant for a scrolling parent. While the finger moves, it asks the parent not to
 * intercept touches as long as its own text can still scroll in the drag direction, and hands the
 * gesture back once it reaches an end or cannot scroll at all. A tap also gives it focus before
 * normal click handling.
 */
public class InnerEditText extends AppCompatEditText {

    private int downX, downY;

    private float downRawY, currentRawY, dragDelta;

    public InnerEditText(Context context) {
        super(context);
    }

    public InnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = eventX;
                this.downY = eventY;

                this.downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentRawY = ev.getRawY();
                // Positive when the finger moved up. For example, down at raw Y 800 and now at 700
                // gives 100, a drag toward the end of the text.
                this.dragDelta = downRawY - currentRawY;
                // The parent may intercept when the text cannot scroll at all, when dragging up at
                // the bottom, or when dragging down at the top; otherwise the text keeps the
                // gesture.
                if(!this.canScrollVertically(-1) && !this.canScrollVertically(1))
                    getParent().requestDisallowInterceptTouchEvent(false);
                else if(!this.canScrollVertically(1) && this.dragDelta > 0)
                    getParent().requestDisallowInterceptTouchEvent(false);
                else if(!this.canScrollVertically(-1) && this.dragDelta < 0)
                    getParent().requestDisallowInterceptTouchEvent(false);
                else
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // On release at the top of the text, the parent is allowed to intercept again.
                if(!this.canScrollVertically(-1))
                    getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent( ev );
    }

    @Override
    public boolean performClick() {
        // Takes focus first so a tap puts the cursor in the field before click listeners run.
        requestFocus();
        return super.performClick();
    }
}
