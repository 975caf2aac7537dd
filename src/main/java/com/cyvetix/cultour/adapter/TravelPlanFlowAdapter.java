/*
 * Builds radio-button chips for travel plans in a flow layout, labelled with the alias when
 * present, with only the stored selected index checked.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

public class TravelPlanFlowAdapter extends FlowLayoutAdapter<TravelPlanList> {
    private Context context;

    public TravelPlanFlowAdapter(Context mContext, List<TravelPlanList> datas) {
        super(datas);
        this.context = mContext;
    }

    /**
     * Defaults to 0, so the first plan is checked until another index is set.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(FlowLayout parent, int position, TravelPlanList t) {
        RadioButton rb = (RadioButton) View.inflate(context, R.layout.search_flow_item, null);
        // TextUtils.isEmpty treats null and "" alike, so in either case the chip falls back to the
        // plan name.
        if (TextUtils.isEmpty(t.getAliasname())) {
            rb.setText(t.getTravelPlanName());
        } else {
            rb.setText(t.getAliasname());
        }
        rb.setChecked(true);
        // This branch decides the final checked state of every chip.
        if (position == selectedPosition) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }

        return rb;
    }
}
