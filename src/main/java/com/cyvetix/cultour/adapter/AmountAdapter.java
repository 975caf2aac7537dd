package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;

import java.util.List;

/**
 * The grid of reward amounts: one label per cell (the name view), the chosen cell shown selected.
 * -1 selects none.
 */
public class AmountAdapter extends BaseListAdapter<String> {

    private int selectedPosition = -1;

    public AmountAdapter(Context context, List<String> labels, int layoutId) {
        super(context, labels, layoutId);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        holder.setText(R.id.name, data.get(position));
        holder.setSelected(R.id.name, position == selectedPosition);
        holder.getView().setSelected(position == selectedPosition);
    }
}
