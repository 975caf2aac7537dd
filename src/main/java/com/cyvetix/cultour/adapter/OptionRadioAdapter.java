package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;

import java.util.List;

/**
 * One option per row, its text in the row's name view (the radio-button item layout).
 */
public class OptionRadioAdapter extends BaseListAdapter<String> {

    public OptionRadioAdapter(Context context, List<String> options, int layoutId) {
        super(context, options, layoutId);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        holder.setText(R.id.name, data.get(position));
    }
}
