/*
 * Lists the scenic spots of a single day, picked from a list of DayModel by the index given to the
 * constructor. Every row's buttons share this adapter as their click listener, which only forwards
 * the clicked view to an OnSpotClickListener, so the receiver must tell buttons apart from the
 * view itself.
 */
package com.cyvetix.cultour.main.add_route_mvp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.DayModel;

import java.util.List;

public class ScenicSpotAdapter extends BaseAdapter implements View.OnClickListener {

    private OnSpotClickListener listener;
    private List<DayModel> dayList;
    /**
     * Fixed at construction; count, items and row text all read this day's spot list, so it must
     * be a valid index into dayList whose spot list is non-null.
     */
    private int selectedDayPosition;
    private Context context;
    private int layoutId;
    /**
     * Defaults to false, so rows show only the hotel button until setShowDeleteButton(true) is
     * called and the rows are bound again.
     */
    private boolean isShowDeleteButton;

    public ScenicSpotAdapter(Context context, List<DayModel> data, int layoutId, int selectedLeftPosition, OnSpotClickListener mOnClickRightItemListener) {
        this.listener = mOnClickRightItemListener;
        this.selectedDayPosition = selectedLeftPosition;
        this.context = context;
        this.layoutId = layoutId;
        this.dayList = data;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        isShowDeleteButton = showDeleteButton;
    }

    /**
     * Passes the clicked view through unchanged; no row position goes with it.
     */
    @Override
    public void onClick(View v) {
        //按钮点击的事件
        listener.onSpotClick(v);
    }

    public interface OnSpotClickListener {
        void onSpotClick(View v);
    }

    @Override
    public int getCount() {
        return dayList.get(selectedDayPosition).getScenicSpotList().size();
    }

    @Override
    public Object getItem(int position) {
        return dayList.get(selectedDayPosition).getScenicSpotList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder vh = ViewHolder.getHolder(context, convertView, layoutId, parent, position);
        //填充View
        vh.setText(R.id.tv_scenic_spot, dayList.get(selectedDayPosition).getScenicSpotList().get(position).getName());
        ImageButton deleteButton = (ImageButton) vh.findView(R.id.ib_delete);
        ImageButton changeSeqButton = (ImageButton) vh.findView(R.id.ib_move);
        ImageButton lookForHotel = (ImageButton) vh.findView(R.id.ib_look_for_hotel);

        // Edit mode shows delete and move and hides the hotel button; normal mode does the
        // reverse. The hotel button gets this listener in both modes.
        if (isShowDeleteButton) {
            deleteButton.setVisibility(View.VISIBLE);
            lookForHotel.setVisibility(View.GONE);
            changeSeqButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            changeSeqButton.setOnClickListener(this);
        } else {
            deleteButton.setVisibility(View.GONE);
            changeSeqButton.setVisibility(View.GONE);
            lookForHotel.setVisibility(View.VISIBLE);
        }
        lookForHotel.setOnClickListener(this);
        return vh.getView();
    }
}
