package com.cyvetix.cultour.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a DragListView: besides the rows it must be able to swap two rows while one is
 * dragged over the other.
 */
public abstract class DragListAdapter extends BaseAdapter {

    /** Swaps the rows at the two positions and redraws. */
    public abstract void swapItems(int fromPosition, int toPosition);
}
