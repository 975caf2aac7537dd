package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvetix.cultour.model.Destination;

import java.util.List;

/**
 * The spot list of one day in the guide route editor: the trip editor's spot list
 * (DestinationListAdapter) with the guide screen's listener names, and setSelectedPosition for
 * the day the list belongs to.
 */
public class RightSpotListAdapter extends DestinationListAdapter {

    public interface OnItemActionListener {
        /** A row's delete was confirmed: its view, its position and the day. */
        void onItemDeleted(View view, int itemPosition, int currentDayPos);

        /** The move button of a row was pressed: the day and the row. */
        void onMoveRequested(int selectedDay, int position);
    }

    public interface ItemMoveListener {
        void onItemMoved(int mapPosition, int fromPosition, int toPosition);
    }

    public interface DragStartListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public RightSpotListAdapter(Activity context, List<Destination> destinations, final DragStartListener dragListener,
                                final OnItemActionListener actionListener, final ItemMoveListener moveListener) {
        super(context, destinations,
                new DestinationListAdapter.DragStartListener() {
                    @Override
                    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
                        dragListener.onStartDrag(viewHolder);
                    }
                },
                new ItemActionCallback() {
                    @Override
                    public void onMoveClick(int leftPosition, int rightPosition) {
                        actionListener.onMoveRequested(leftPosition, rightPosition);
                    }

                    @Override
                    public void onDeleteConfirmed(View selectedView, int rightPosition, int leftPosition) {
                        actionListener.onItemDeleted(selectedView, rightPosition, leftPosition);
                    }
                },
                new ItemMovedCallback() {
                    @Override
                    public void onItemMoved(int leftPosition, int from, int to) {
                        moveListener.onItemMoved(leftPosition, from, to);
                    }
                },
                new Handler(Looper.getMainLooper()));
    }

    /** The day (left list position) this list shows. */
    public void setSelectedPosition(int position) {
        setLeftPosition(position);
    }
}
