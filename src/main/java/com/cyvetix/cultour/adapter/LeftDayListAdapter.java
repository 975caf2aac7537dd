package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.view.View;

import com.cyvetix.cultour.model.Destination;

import java.util.List;
import java.util.Map;

/**
 * The day list of the guide route editor: the trip day list (DayListAdapter) with the guide
 * screen's names for its delete listener and its edit mode.
 */
public class LeftDayListAdapter extends DayListAdapter {

    public interface OnDayDeleteListener {
        void onDayDelete(View view, int position);
    }

    public LeftDayListAdapter(Activity context, List<Integer> days, Map<Integer, Boolean> dayHasSpots,
                              final OnDayDeleteListener listener, Map<Integer, List<Destination>> destinationsByDay) {
        super(context, days, dayHasSpots, new DeleteCallback() {
            @Override
            public void onItemDelete(View view, int position) {
                if (listener != null) {
                    listener.onDayDelete(view, position);
                }
            }
        }, destinationsByDay);
    }

    /** Shows or hides the delete buttons on the next redraw. */
    public void setEditMode(Boolean editMode) {
        setDeleteMode(editMode);
    }
}
