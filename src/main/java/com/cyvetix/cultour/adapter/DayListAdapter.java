/*
 * Backs a ListView of trip days. Each row shows 第N天, a notes button, a delete button and that
 * day's destinations joined by arrows. The host activity shares the day list and two maps keyed by
 * zero-based row position: one says whether the day is arranged, the other holds its destinations.
 * setSelectedPosition and setDeleteMode change how rows look the next time getView runs. A delete
 * tap shows a ConfirmDialog, then hands the row to DeleteCallback, so the caller removes the data
 * and refreshes the list.
 */
package com.cyvetix.cultour.adapter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.a_2;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.main.NotesActivity;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 行程天数列表Adapter
 */
public class DayListAdapter extends BaseAdapter {
    private Activity context;
    private List<Integer> dayList;
    /**
     * -1 highlights no row, since row positions start at 0.
     */
    private int selectedPosition = -1;
    private DeleteCallback callback;
    private boolean deleteMode = false;
    /**
     * Keyed by zero-based row position, not by the day number shown.
     */
    private Map<Integer, Boolean> arrangedMap;
    /**
     * Also keyed by zero-based row position; a missing entry shows no destinations.
     */
    private Map<Integer, List<Destination>> destinationsByDay;

    /**
     * Implemented by the host to remove the day's data when a deletion is confirmed.
     */
    public interface DeleteCallback {
        void onItemDelete(View view, int position);
    }

    public DayListAdapter(Activity mContext, List<Integer> playDayList, Map<Integer, Boolean> isArrangeMap, DeleteCallback callBackItem,
                          Map<Integer, List<Destination>> initialDesInfoMapByDaycount) {
        context = mContext;
        dayList = playDayList;
        callback = callBackItem;
        arrangedMap = isArrangeMap;
        destinationsByDay = initialDesInfoMapByDaycount;
    }

    @Override
    public int getCount() {
        return dayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated every time, so destination labels added
        // below never pile up on a reused row.
        View view = View.inflate(context, R.layout.left_listview_item, null);
        TextView dayNumber = (TextView) view.findViewById(R.id.tv_day_count);
        ImageButton delete = (ImageButton) view.findViewById(R.id.ib_delete);
        ImageButton notes = (ImageButton) view.findViewById(R.id.ib_notes);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_add_city);

        notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrangedMap != null) {
                    //首先判断是否已经进行了路线规划
                    Boolean isArrange = arrangedMap.get(position);
                    // Notes open only for a day marked as arranged; otherwise a toast asks the
                    // user to arrange the trip first.
                    if (isArrange) {
                        Intent it = new Intent(context, NotesActivity.class);
                        // dayNum is the one-based day as a string, e.g. row 0 sends "1".
                        it.putExtra("dayNum",(position + 1) + "");
                        // The result returns to the host activity's onActivityResult with request
                        // code 15.
                        context.startActivityForResult(it, 15);
                    } else {
                        CommonUtils.showToastText(context, "请先安排行程");
                    }
                }
            }
        });

        // The delete listener is attached only in delete mode, so a hidden button has no handler.
        if (deleteMode)   //删除模式  显示删除按钮
        {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new DeleteClickListener(position, view));
        } else {
            delete.setVisibility(View.GONE);
        }
        // Shows the stored day value rather than position + 1, e.g. a value of 2 shows 第2天.
        dayNumber.setText("第" + String.valueOf(dayList.get(position)) + "天");
        // Only the selected row gets the highlight background; other rows keep the layout default
        // because every row is freshly inflated.
        if (selectedPosition == position) {
            rl.setBackgroundResource(R.drawable.bg_left_listview_item);
        }

        //景点随着天数的选中而改变
        if (destinationsByDay != null) {
            // Every name except the last gets a trailing "->", e.g. A, B, C shows as A->, B->, C;
            // entries with a null name add no label.
            List<Destination> list = destinationsByDay.get(position);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    System.out.println((i + 1) + "  " + list.size());
                    if (i != list.size() - 1) {
                        if (list.get(i).getName() != null) {
                            ll.addView(createDestinationView(list.get(i).getName() + "->"));
                        }
                    } else {
                        if (list.get(i).getName() != null) {
                            ll.addView(createDestinationView(list.get(i).getName()));
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * Takes effect only when the list redraws, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Like selection, this is read by getView, so the buttons appear or vanish only on the next
     * redraw.
     */
    public void setDeleteMode(Boolean status) {
        deleteMode = status;
    }

    /**
     * Holds the row position and view captured at bind time, so the callback reports the row that
     * was tapped.
     */
    class DeleteClickListener implements View.OnClickListener {
        private int position;
        private View view;

        public DeleteClickListener(int mPosition, View mview) {
            position = mPosition;
            view = mview;
        }

        @Override
        public void onClick(View v) {
            // Deleting the only remaining day is refused: the dialog just warns, and both of its
            // handlers do nothing.
            if (position == 0 && dayList.size() == 1) {
                ConfirmDialog.show(context, "至少要有一天的行程!", new a_2.a_3() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }
                });
            } else {
                // The message shows the one-based day, e.g. position 1 reads as day 2; handler a
                // passes the row view and position to the callback, and b does nothing.
                ConfirmDialog.show(context, "将删除第" + (position + 1) + "天行程以及关联的全部景点", new a_2.a_3() {
                    @Override
                    public void a() {
                        callback.onItemDelete(view, position);
                    }

                    @Override
                    public void b() {
                    }
                });
            }
        }
    }

    /**
     * 动态创建景点的view
     */
    public TextView createDestinationView(String text) {
        // Builds a 14sp, light-gray, centered label sized by its layout params, so each
        // destination becomes its own child of the row's container.
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.gray_light));
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(-2);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        return textView;
    }

}
