/*
 * A vertical layout whose first child acts as a drawer that the user drags open or shut by
 * changing its height. The first measure records the child's full height plus its margins as
 * slideHeight and then collapses the child to 0. Touches drag the height between 0 and
 * slideHeight, and on release a 300 ms animation finishes the move, opening or closing depending
 * on whether the drag passed a third of slideHeight. setChildHeight keeps the expanded flag in
 * step, and that flag chooses which touch branch runs.
 */
package com.fenbedor.sdk.guards.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SlideDownShowLayout extends LinearLayout {

    /**
     * The flag changes only at full height or at zero; a half-open drawer keeps the branch it
     * started in.
     */
    private boolean expanded;
    private float downY;
    private int slideHeight;
    /**
     * slideHeight is taken only once, so later changes to the child's content do not update it.
     */
    private boolean firstMeasure = true;
    private float lastOffset;

    public SlideDownShowLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SlideDownShowLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(firstMeasure){
            View child = getChildAt(0);

            MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

            slideHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // Setting the height to 0 requests a new layout, so the drawer starts closed.
            setChildHeight(0);
            firstMeasure = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        // ACTION_DOWN returns true so that the following move and up events reach this view.
        boolean consume = true;
        float  offset ;
        if(expanded){
            // offset is computed before the switch, so on ACTION_DOWN it uses the old downY and is
            // discarded.
            offset = y - downY;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    lastOffset = 0;
                    return consume;
                case MotionEvent.ACTION_MOVE:
                    // Expanded: a negative offset means dragging up. Dragging down holds the full height.
                    if(offset>0){
                        offset = 0;
                    }
                    // A drag past fully closed, such as offset -250 with slideHeight 200, does not
                    // size the child directly. An animator runs once from the last height down to
                    // 0, and further moves past the limit are ignored while lastOffset stays
                    // beyond it.
                    if(offset < -slideHeight){
                        if(lastOffset < -slideHeight){
                            break;
                        }

                        // With slideHeight 200 and lastOffset -150, temp is 50, which is then
                        // animated to 0.
                        int temp = slideHeight + (int)lastOffset;
                        ValueAnimator animator = createAnimator(temp,0);
                        animator.start();
                        lastOffset = offset;
                        break;
                    }
                    setChildHeight(slideHeight + (int)offset);
                    lastOffset = offset;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Releases outside the range were already handled by the move logic, so
                    // nothing is animated here.
                    if(offset>0 || offset < -slideHeight){
                        break;
                    }
                    // slideHeight/3 is integer division. With slideHeight 300, a release at -120
                    // passes -100 and closes, while a release at -80 springs back to 300.
                    if(offset < -slideHeight/3){
                        ValueAnimator animator = createAnimator(slideHeight + (int)offset,0);
                        animator.start();
                    }else{
                        ValueAnimator animator = createAnimator(slideHeight + (int)offset,slideHeight);
                        animator.start();
                    }
                    downY = 0;
                    break;
            }
            // Every event other than ACTION_DOWN still passes to LinearLayout's handler, and its
            // result is returned.
            consume = super.onTouchEvent(ev);
        }else{
            offset = y - downY;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    lastOffset = 0;
                    return consume;
                case MotionEvent.ACTION_MOVE:
                    // While collapsed, only downward drags count, and upward offsets are clamped
                    // to 0.
                    if(offset<0){
                        offset = 0;
                    }
                    // A drag past fully open starts one animation from the last height to
                    // slideHeight, and later moves beyond the limit are ignored.
                    if(offset > slideHeight){
                        if(lastOffset > slideHeight){
                            break;
                        }

                        int temp = (int)lastOffset;
                        ValueAnimator animator = createAnimator(temp,slideHeight);
                        animator.start();
                        lastOffset = offset;
                        break;
                    }
                    setChildHeight((int)offset);
                    lastOffset = offset;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if(offset < 0 || offset > slideHeight){
                        break;
                    }
                    // With slideHeight 300, a release at 120 opens fully, while a release at 90
                    // closes.
                    if(offset > slideHeight/3){
                        ValueAnimator animator = createAnimator((int)offset,slideHeight);
                        animator.start();
                    }else{
                        ValueAnimator animator = createAnimator((int)offset,0);
                        animator.start();
                    }
                    downY = 0;
                    break;
            }
            consume = super.onTouchEvent(ev);
        }

        return consume;
    }


    private void setChildHeight(int height){
        // Both bounds are inclusive, so an animation that ends exactly at 0 or at slideHeight
        // flips the flag.
        if(height >= slideHeight){
            expanded = true;
        }
        if(height <= 0){
            expanded = false;
        }
        View child = getChildAt(0);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = height;
        child.setLayoutParams(lp);
        invalidate();
    }

    private ValueAnimator createAnimator(int startHeight,int endHeight){
        ValueAnimator result = ValueAnimator.ofInt(startHeight,endHeight);
        result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int height = (int)animator.getAnimatedValue();
                setChildHeight(height);
            }
        });
        result.setDuration(300);
        return result;
    }
}
