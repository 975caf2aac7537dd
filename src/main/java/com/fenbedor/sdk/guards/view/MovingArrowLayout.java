/*
 * Animates its first child as a bouncing arrow. The child's top margin is swept from 0 up to the
 * margin it was first measured with, while the bottom margin takes the remainder so their sum
 * stays constant. The animation starts when the layout becomes visible or its window gains focus,
 * and it stops when the layout is hidden or focus is lost. Each start cancels any running animator
 * first, so at most one animator is held.
 */
package com.fenbedor.sdk.guards.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MovingArrowLayout extends FrameLayout {
    private View arrowView;
    private boolean marginPending = true;
    private int arrowMargin;
    private ValueAnimator animator;

    public MovingArrowLayout(Context context) {
        super(context);
    }

    public MovingArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovingArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // arrowView is set only once a measure has happened, so visibility or focus events that
        // arrive earlier start nothing.
        arrowView = getChildAt(0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
        // remember the initial top margin as the travel distance of the arrow
        if(marginPending && lp.topMargin != 0){
            arrowMargin = lp.topMargin;
            marginPending =false;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == View.INVISIBLE || visibility == View.GONE){
            stopAnimator();
        }else{
            if(arrowView!=null){
                stopAnimator();
                // With a measured top margin of 40, each 500 ms cycle moves the top margin from 0
                // to 40 while the bottom margin goes from 40 to 0.
                animator = createAnimator(0, arrowMargin);
                animator.start();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus){
            if(arrowView!=null){
                stopAnimator();
                animator = createAnimator(0, arrowMargin);
                animator.start();
            }
        }else{
            stopAnimator();
        }
    }

    private ValueAnimator createAnimator(int start, final int end){
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int)animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
                lp.topMargin = margin;
                lp.bottomMargin = end - margin;
                arrowView.requestLayout();
            }
        });
        // With the default restart mode, each cycle jumps back to 0, and the animation runs until
        // stopAnimator cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        return animator;
    }

    private void stopAnimator(){
        if(animator != null){
            animator.cancel();
            // Setting the field to null lets the null checks tell whether an animator is still
            // held.
            animator = null;
        }
    }
}
