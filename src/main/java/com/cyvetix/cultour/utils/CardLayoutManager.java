/*
 * Stacks at most four adapter items in the middle of the RecyclerView. Each deeper card is drawn
 * 5% smaller and 10dp lower than the one in front. Every layout pass rebuilds the stack from
 * scratch, so when the top item leaves the adapter the others move up a level.
 */
package com.cyvetix.cultour.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.TypedValue;
import android.view.View;

import com.cyvetix.cultour.adapter2.PageCallback;

/**
 * Lays the items of a RecyclerView out as a stack of cards: item 0 on top, the next few behind it,
 * each a little smaller and lower. The top card is swiped away through the ItemTouchHelper (see
 * CardCallback, attached by the caller); tapping it reports onReset to the page callback.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Positions 4 and later get no view until earlier items are removed.
     */
    private static final int MAX_SHOWN = 4;
    private static final float SCALE_STEP = 0.05f;

    private final PageCallback pageCallback;
    /**
     * 10dp converted to pixels for this screen's density: the vertical shift between neighbouring
     * cards.
     */
    private final int offsetStep;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper, PageCallback pageCallback) {
        this.pageCallback = pageCallback;
        this.offsetStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                recyclerView.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int shown = Math.min(count, MAX_SHOWN);
        // Deepest card first, because views added later draw over earlier ones; this way item 0
        // ends up on top.
        for (int level = shown - 1; level >= 0; level--) {
            View view = recycler.getViewForPosition(level);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            // Room for three shifts is kept so the whole stack is centred: with height 1000, a
            // card of 600 and a 30px step, top is (1000-600-90)/2 = 155, and the deepest card's
            // bottom lands at 155+600+90 = 845.
            int top = (getHeight() - height - offsetStep * (MAX_SHOWN - 1)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // Clears any rotation a recycled view may still carry from a swipe.
            view.setRotation(0f);
            view.setScaleX(1f - level * SCALE_STEP);
            view.setScaleY(1f - level * SCALE_STEP);
            view.setTranslationY(level * offsetStep);
            if (level == 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pageCallback != null) {
                            pageCallback.onReset();
                        }
                    }
                });
            } else {
                // Cards behind the top one take no taps.
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }
}
