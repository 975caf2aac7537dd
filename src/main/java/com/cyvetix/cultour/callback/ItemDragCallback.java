package com.cyvetix.cultour.callback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cyvetix.cultour.adapter2.DualIntListener;

/**
 * Reordering of a list by dragging rows up and down: each step of a drag is handed to the list's
 * adapter as onDualInt(from, to), which moves the row. A drag starts when the screen asks the
 * ItemTouchHelper for it (startDrag), or by a long press once setDragEnabled(true) was called.
 * Rows are not swiped.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private final DualIntListener adapter;
    private boolean dragEnabled = false;

    /**
     * @param adapter the list's adapter, which moves the rows
     * @param context the screen the list is on
     */
    public ItemDragCallback(DualIntListener adapter, Context context) {
        this.adapter = adapter;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onDualInt(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
