/*
 * Draws one filled rectangle placed by currentPage plus positionOffset, both fed by the pager's
 * scroll callbacks. fadeRunnable lowers the paint's alpha a step at a time and reposts itself
 * until it hits zero; scrolling cancels it and restores full alpha, while coming to rest or an
 * idle page selection schedules it again. Nothing is drawn until setViewPager has been called.
 */
package com.cyvetix.cultour.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the current page's slot: the view's width is split into one slot per page and the
 * line follows the pager as it scrolls. With fading on, the line fades out once the pager comes
 * to rest and shows again when it moves.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_DELAY = 300;
    private static final int FADE_STEP_TIME = 30;
    /**
     * Alpha lost per step, 25, so a fade from 255 takes 11 steps: the first after FADE_DELAY, the
     * rest 30 ms apart.
     */
    private static final int FADE_STEP = 255 / 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private int currentPage;
    private float positionOffset;
    /**
     * Last state reported by the pager, used to tell a drag apart from settling.
     */
    private int scrollState;
    private boolean fades = true;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            int alpha = Math.max(paint.getAlpha() - FADE_STEP, 0);
            paint.setAlpha(alpha);
            invalidate();
            // Reposts until fully transparent; the line then stays hidden until a scroll, an idle
            // page selection or setFades shows it again.
            if (alpha > 0) {
                postDelayed(this, FADE_STEP_TIME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#00a9ff"));
    }

    public void setFades(boolean fades) {
        if (this.fades != fades) {
            this.fades = fades;
            removeCallbacks(fadeRunnable);
            paint.setAlpha(0xFF);
            if (fades) {
                postDelayed(fadeRunnable, FADE_DELAY);
            }
            invalidate();
        }
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        positionOffset = 0;
        invalidate();
        if (fades) {
            // Cancelled first so this call does not start a second chain beside a pending one.
            removeCallbacks(fadeRunnable);
            postDelayed(fadeRunnable, FADE_DELAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // No pages means no slots; stopping here also avoids dividing the width by zero.
        if (count == 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        // Example: width 300, no padding, 3 pages gives slots of 100; on page 1 at offset 0.5 the
        // line spans 150 to 250.
        float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (float) count;
        float left = paddingLeft + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // While the page is moving the line is shown in full and the fade cancelled; at offset
            // 0 and not being dragged, a fade is scheduled.
            if (positionOffsetPixels > 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                postDelayed(fadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll onPageScrolled already moves the line, so a selection is applied here
        // only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
            if (fades) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
                postDelayed(fadeRunnable, FADE_DELAY);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
