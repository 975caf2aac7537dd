package com.cyvetix.cultour.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cyvetix.cultour.adapter2.ItemTouchCallback;

import java.util.List;

/**
 * Swipe handling for a stack of cards laid out by CardLayoutManager: the top card can be swiped
 * away in any direction. A swiped card goes to the back of the list the adapter reads, so the
 * stack cycles; the listener hears how far the card is dragged (onScroll, ratio -1..1 of the
 * swipe distance), the card swiped away (onBindItem) and, if the list ends up empty, onReset.
 */
public class CardCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private final List<T> data;
    private ItemTouchCallback<T> listener;

    public CardCallback(RecyclerView.Adapter adapter, List<T> data) {
        this.adapter = adapter;
        this.data = data;
    }

    public void setSwipeListener(ItemTouchCallback<T> listener) {
        this.listener = listener;
    }

    public void setOnSwipedListener(ItemTouchCallback<T> listener) {
        setSwipeListener(listener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = 0;
        if (viewHolder.getAdapterPosition() == 0) {
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= data.size()) {
            return;
        }
        T item = data.remove(position);
        data.add(item);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onBindItem(viewHolder, item, direction);
            if (data.isEmpty()) {
                listener.onReset();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float distance = Math.abs(dX) >= Math.abs(dY) ? dX : dY;
        float ratio = threshold > 0 ? Math.max(-1f, Math.min(1f, distance / threshold)) : 0f;
        viewHolder.itemView.setRotation(ratio * 15f * (Math.abs(dX) >= Math.abs(dY) ? 1 : 0));
        if (listener != null) {
            int side;
            if (Math.abs(dX) >= Math.abs(dY)) {
                side = dX > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
            } else {
                side = dY > 0 ? ItemTouchHelper.DOWN : ItemTouchHelper.UP;
            }
            listener.onScroll(viewHolder, ratio, side);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }
}
