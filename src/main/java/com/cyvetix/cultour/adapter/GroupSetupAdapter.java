/*
 * Shows string options as radio buttons with at most one checked: the one whose position equals
 * the index given at construction. Each row view is inflated once, and its radio button is cached
 * in a holder kept in the view's tag so recycled rows skip the lookup.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.cyvetix.cultour.R;

import java.util.List;

public class GroupSetupAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Set only in the constructor; an index outside 0 to items.size()-1 leaves every button
     * unchecked.
     */
    private int selectIndex;

    public GroupSetupAdapter(Context context, List<String> items, int selectIndex) {
        this.context = context;
        this.items = items;
        this.selectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_setup, parent, false);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.group_rb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.radioButton.setText(items.get(position));
        // Checking is set both ways because a recycled row may still be checked from another
        // position.
        if (position == selectIndex) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        return convertView;
    }

    /**
     * Caches the radio button of one row view, stored in that view's tag.
     */
    private class ViewHolder {
        public RadioButton radioButton;
    }
}
