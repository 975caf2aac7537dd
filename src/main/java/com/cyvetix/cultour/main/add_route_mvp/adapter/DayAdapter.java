/*
 * Binds each Day of a trip to one list row showing the day label, a background that marks the
 * single selected row, an optional delete button, a notes button and a chain of city names. Two
 * pieces of view state, the selected position and delete mode, are set through the setters and
 * show up on the next bind. A delete goes through a confirm dialog and then out to an
 * OnDayDeleteListener, while the notes button starts NotesActivity only for days already
 * scheduled.
 */
package com.cyvetix.cultour.main.add_route_mvp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.NotesActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.Day;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class DayAdapter extends BaseListAdapter<Day> {

    /**
     * Starts at 0, so the first day is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    private boolean deleteMode = false;
    /**
     * Receives the row view and position once a delete is accepted; it is called directly, so the
     * constructor argument must be non-null.
     */
    private OnDayDeleteListener callback;
    private Activity activity;

    public DayAdapter(Activity activity, List<Day> data, int layoutId, OnDayDeleteListener callBackLeftItem) {
        super(activity, data, layoutId);
        this.callback = callBackLeftItem;
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder vh, final int position) {
        final Day mDay = data.get(position);
        RelativeLayout rl = (RelativeLayout) vh.findView(R.id.rl);
        ImageButton deleteButton = (ImageButton) vh.findView(R.id.ib_delete);
        ImageButton noteButton = (ImageButton) vh.findView(R.id.ib_notes);
        LinearLayout cityContainer = (LinearLayout) vh.findView(R.id.ll_add_city);
        // Clears city labels added by an earlier bind of this row view; without it each rebind
        // would append the same cities again.
        cityContainer.removeAllViews();
        vh.setText(R.id.tv_day_count, mDay.getDay());

        // Only the row whose position equals selectedPosition gets the drawable background; every
        // other row gets the flat grey color.
        if (selectedPosition == position) {
            rl.setBackgroundResource(R.drawable.bg_left_listview_item);
        } else {
            rl.setBackgroundColor(Color.parseColor("#d6d5d5"));
        }

        if (deleteMode) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        // A new listener is made on each bind so it holds this row's current position and view
        // rather than those of a previous bind.
        deleteButton.setOnClickListener(new DeleteDayClickListener(position, vh.getView()));
        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unscheduled days only get a toast. For a scheduled day the extra is the
                // one-based day as a string, e.g. position 2 sends "3", and the result returns
                // under request code 15.
                if (mDay.isSchedule()) {
                    Intent intent = new Intent(activity, NotesActivity.class);
                    intent.putExtra("dayNum", position + 1 + "");
                    activity.startActivityForResult(intent, 15);
                } else {
                    CommonUtils.showToastText(activity, "请先安排行程");
                }
            }
        });
        List<City> cityList = mDay.getCityList();
        if (cityList != null && cityList.size() > 0) {
            // Every city but the last gets an arrow suffix, so cities A, B, C become labels "A->",
            // "B->" and "C"; a null or empty list leaves the container empty.
            for (int i = 0; i < cityList.size(); i++) {
                String cityName = cityList.get(i).getName();
                if (i != cityList.size() - 1) {
                    cityName += "->";
                }
                cityContainer.addView(createCityTextView(cityName));
            }
        }

    }

    /**
     * Only stores the index; rows reflect it once they are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setDeleteMode(boolean status) {
        this.deleteMode = status;
    }

    private TextView createCityTextView(String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(activity.getResources().getColor(R.color.gray_light));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(param);
        return textView;
    }


    /**
     * Holds the position and row view from bind time. With one day left the dialog only shows a
     * message and both callbacks are empty, so the last day cannot be removed here; otherwise the
     * message names the one-based day and callback a() hands the stored view and position to the
     * listener.
     */
    private class DeleteDayClickListener implements View.OnClickListener {

        private int position;
        private View view;

        private DeleteDayClickListener(int mPosition, View mView) {
            this.position = mPosition;
            this.view = mView;
        }

        @Override
        public void onClick(View v) {

            if (data.size() == 1) {
                ConfirmDialog.show(activity, "至少要有一天的行程!", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }
                });
            } else {
                ConfirmDialog.show(activity, "将删除第" + (position + 1) + "天行程以及关联的全部景点", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        callback.onDayDelete(view, position);
                    }

                    @Override
                    public void b() {

                    }
                });
            }
        }
    }

    public interface OnDayDeleteListener {
        void onDayDelete(View view, int position);
    }
}
