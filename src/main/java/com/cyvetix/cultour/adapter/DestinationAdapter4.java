/*
 * Lists destination names as a selectable column in which the row at selectedPosition is drawn in
 * the selected colors.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Destination;

import java.util.List;

public class DestinationAdapter4 extends BaseListAdapter<Destination>{

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;//选中的区域

    public DestinationAdapter4(Context context, List<Destination> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setSelectedPosition(int position){
        // Does not refresh the list, so callers must call notifyDataSetChanged() for the new
        // highlight to show.
        selectedPosition = position;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        TextView tv = holder.setTextView(R.id.name,data.get(position).getName());
        // Both branches set the text and background colors, so a recycled row loses any earlier
        // highlight.
        if(selectedPosition ==position){
            tv.setTextColor(Color.parseColor("#00b7f3"));
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            tv.setTextColor(Color.parseColor("#8c8c8c"));
            tv.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }
    }
}
