/*
 * Rows are the items list moved down by one hint row at the top. The hint row exists only when a
 * hint is set and there is at least one item. hintRows gives that shift, and every method that
 * takes a position subtracts it or compares against it. The filter removes nothing; it only
 * reports the current count and refreshes the list, so the widget shows whatever the screen last
 * put in.
 */
package com.cyvetix.cultour.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of an auto-complete name field: the names of the spots the server found for the text
 * typed so far, under a hint row (setHint) that cannot be picked. The list is not filtered again
 * here; the screen fills it (clearItems, addItem) from its own search.
 */
public class DestinationAdapter3 extends BaseAdapter implements Filterable {

    private final List<String> items = new ArrayList<>();
    private String hint;

    public DestinationAdapter3(List<String> names) {
        if (names != null) {
            items.addAll(names);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(String name) {
        items.add(name);
        notifyDataSetChanged();
    }

    /**
     * Example: with a hint and 3 names, the count is 4; position 0 is the hint, and positions 1 to
     * 3 map to items 0 to 2. With a hint but no names, the count is 0.
     */
    private int hintRows() {
        return hint != null && !items.isEmpty() ? 1 : 0;
    }

    @Override
    public int getCount() {
        return items.size() + hintRows();
    }

    @Override
    public String getItem(int position) {
        int index = position - hintRows();
        // The hint position reads as an empty string instead of asking the list for index -1.
        return index < 0 ? "" : items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that some rows are disabled, so the list asks isEnabled for each row and the
        // hint row cannot be picked.
        return hintRows() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= hintRows();
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the hint row and type 0 a name. Any recycled TextView is reused either way,
        // and every property that differs is set again below.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < hintRows() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        if (position < hintRows()) {
            view.setText(hint);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(0xff999999);
        } else {
            view.setText(getItem(position));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(0xff333333);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // No names are dropped; the result only carries the current row count back to the
                // widget.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Turns the picked row into the text put in the field; a null row gives an empty
                // string.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
