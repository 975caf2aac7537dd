/*
 * Binds a list of cities into rows whose radio button shows the city name and is checked only for
 * the stored selected position.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.widget.RadioButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.City;

import java.util.List;

public class CitySelectAdapter extends BaseListAdapter<City> {
    public CitySelectAdapter(Context context, List<City> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Defaults to 0, so the first city shows as checked until setSelectedPosition is called.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        RadioButton rb = (RadioButton) holder.findView(R.id.search_result_name);
        rb.setText(data.get(position).getName());
        // Both branches set the state so the result depends only on the position and never on the
        // button's earlier check state.
        if (position == selectedPosition) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }

    }

}
