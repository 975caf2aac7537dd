/*
 * Builds radio-button chips for destinations in a flow layout, labelled with the scenic spot name,
 * with only the stored selected index checked.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

public class DestinationFlowAdapter extends FlowLayoutAdapter<Destination> {

    private Context context;

    public DestinationFlowAdapter(Context mContext, List<Destination> datas) {
        super(datas);
        this.context = mContext;
    }

    /**
     * Starts at 0, so the first chip is checked until another index is set; a change only affects
     * chips built afterwards.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(FlowLayout parent, int position, Destination t) {
        RadioButton rb = (RadioButton) View.inflate(context, R.layout.search_flow_item, null);
        rb.setText(t.getScenicSpotName());

        // The check state is set in both branches because each call inflates a new button.
        if (position == selectedPosition) {
            i.c("search",""+selectedPosition);
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }

        return rb;
    }
}
