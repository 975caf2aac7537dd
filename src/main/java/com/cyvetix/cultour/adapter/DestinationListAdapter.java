/*
 * Drives the right-hand list of an itinerary editor: one row per Destination for the entry
 * selected in a left list (leftPosition). Rows switch between a browse mode with hotel and
 * restaurant buttons and an edit mode with delete, move and drag. Row 0 may stand for a lodging
 * point (a selected hotel name) and a row with notes for a return point; these get a small gray
 * label and no action buttons. Touches and clicks become calls on the three callbacks, a Handler
 * message or activity starts carrying the positions, while onDualInt reorders the backing list in
 * place.
 */
package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter2.DualIntListener;
import com.cyvetix.cultour.adapter2.LifecycleCallback;
import com.cyvetix.cultour.main.AddRestaurantActivity;
import com.cyvetix.cultour.main.NewAddHotelActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;

import java.util.Collections;
import java.util.List;

/**
 * 目的列表adapter，拖动排序，
 *
 */

public class DestinationListAdapter extends RecyclerView.Adapter implements DualIntListener {
    /**
     * Backing list, reordered in place by onDualInt; row 0 and the bound row decide which layout a
     * row gets.
     */
    private List<Destination> destinations;
    /**
     * Overwritten on every bind with row 0's selected hotel name, so it reflects the head of the
     * list rather than the bound row.
     */
    private String hotelName = "";
    private String cachedText = "";
    /**
     * Read at bind time and inside the touch and lifecycle callbacks; a change through setEditMode
     * reaches rows only when they are bound again.
     */
    private boolean editMode = false;
    /**
     * Index selected in the left list; shown as leftPosition + 1 in the lodging label and passed
     * to callbacks and started activities.
     */
    private int leftPosition;
    private Activity context;
    private DragStartListener dragStartListener;
    private ItemActionCallback rightItemCallback;
    private ItemMovedCallback itemMovedCallback;
    /**
     * Receives an empty Message each time a holder gets onDetach in edit mode.
     */
    private Handler handler;
    /**
     * Singleton used to hand the tapped Destination to the hotel or restaurant screen before that
     * screen is started.
     */
    private DataTransfer dataTransfer= DataTransfer.getInstance();

    public DestinationListAdapter(Activity context, List<Destination> destinations, DragStartListener dragStartListener, ItemActionCallback callBackRightItem, ItemMovedCallback callBackItemMove, Handler handler) {
        this.context = context;
        this.destinations = destinations;
        this.dragStartListener = dragStartListener;
        this.rightItemCallback = callBackRightItem;
        this.itemMovedCallback = callBackItemMove;
        this.handler = handler;
    }


    //创建viewHolder
    @Override
    public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.right_listview_item, parent, false);
        DestinationViewHolder  destinationViewHolder= new DestinationViewHolder(view);
        return destinationViewHolder;
    }

    //绑定viewHolder，填充数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DestinationViewHolder.
        bindHolder((DestinationViewHolder) holder, position);
    }

    /**
     * Sets the buttons for the current mode, then picks a layout from whether a lodging name and a
     * return note exist: a lodging row, a return row, or an ordinary row that joins the spot's
     * name with its spot list names and shows a restaurant name when a restaurant id is set.
     */
    public void bindHolder(final DestinationViewHolder holder, int position) {
        final Destination destination = destinations.get(position);
        // Both listeners capture the bind-time position and destination; they are refreshed only
        // when the row is bound again.
        holder.hotelButton.setOnClickListener(new DestinationItemClickListener (position, destination));
        holder.restaurantButton.setOnClickListener(new DestinationItemClickListener (position, destination));
        // Traffic views are hidden on every bind, so a recycled row never carries them over.
        holder.trafficStationText.setVisibility(View.GONE);
        holder.trafficLayout.setVisibility(View.GONE);

        // Edit mode swaps the hotel and restaurant buttons for delete and move; the branches below
        // can still hide move on lodging and return rows.
        if (editMode) {     // 编辑状态
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.hotelButton.setVisibility(View.GONE);
            holder.restaurantButton.setVisibility(View.GONE);
            holder.moveButton.setVisibility(View.VISIBLE);
            // Delete gets the row view so the confirm callback can receive it; move passes none.
            holder.deleteButton.setOnClickListener(new DestinationItemClickListener (leftPosition, position, holder.getItemView()));
            holder.moveButton.setOnClickListener(new DestinationItemClickListener (leftPosition, position, null));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.hotelButton.setVisibility(View.VISIBLE);
            holder.restaurantButton.setVisibility(View.VISIBLE);
            holder.moveButton.setVisibility(View.GONE);
        }

        if (destinations != null) {
            // Relies on a non-empty list, which holds whenever a position is being bound.
            hotelName = destinations.get(0).getHotelNameSelected();             //查找是否有住宿地点
            String note = null;
            // Each pass reads the bound destination, so note ends as this row's own notes or null.
            // Example: with a lodging head and a noted last row, row 0 takes the first branch, the
            // last row the fourth, and middle rows the first branch's else.
            for (int i = 0; i < destinations.size(); i++) {
                if (destination.getNotes() != null) {
                    note = destination.getNotes();                      //查找是否有返程点
                }
            }

            if (hotelName != null && note == null) {                                // 有住宿地点，没有返程地点
                if (position == 0) {                                                //住宿地点
                    // Lodging label: left index plus one, then the hotel name; leftPosition 2
                    // gives 3 before the name.
                    holder.scenicSpotText.setText("" + (leftPosition + 1) + "" +hotelName);
                    holder.scenicSpotText.setTextSize(14);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_light));
                    holder.hotelButton.setVisibility(View.GONE);
                    holder.restaurantButton.setVisibility(View.GONE);
                    holder.moveButton.setVisibility(View.GONE);
                    holder.restaurantNameText.setVisibility(View.GONE);
                } else {
                    StringBuilder scenicSpotName = new StringBuilder();
                    scenicSpotName.append(destination.getScenicSpotName());
                    // getSpotList must not be null here; its entries' names are appended in list
                    // order after the row's own name.
                    if (destination.getSpotList().size() != 0) {
                        List<Destination> scenicsBean = destination.getSpotList();
                        scenicSpotName.append("").append(scenicsBean.get(0).getScenicSpotName());
                        for (int j = 1; j < scenicsBean.size(); j++) {
                            scenicSpotName.append("").append(scenicsBean.get(j).getScenicSpotName());
                        }
                        scenicSpotName.append("");
                    }
                    holder.scenicSpotText.setText(scenicSpotName.toString());
                    holder.scenicSpotText.setTextSize(18);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_dark));

                    // The restaurant name shows only when a restaurant id is set; it is set GONE
                    // otherwise so a recycled row keeps no stale name.
                    if (TextUtils.isEmpty(destination.getRestaurantId())) {
                        holder.restaurantNameText.setVisibility(View.GONE);
                    } else {
                        holder.restaurantNameText.setVisibility(View.VISIBLE);
                        holder.restaurantNameText.setText(""+destination.getRestaurantName());
                    }
                }
            } else if (note != null && hotelName == null) {             // 有返程地点，没有住宿地点
                // The return row is the last index and shows the note text instead of a spot name.
                if (position == destinations.size() - 1) {      //返程点
                    holder.scenicSpotText.setText("" + note);
                    holder.scenicSpotText.setTextSize(14);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_light));
                    holder.hotelButton.setVisibility(View.GONE);
                    holder.restaurantButton.setVisibility(View.GONE);
                    holder.moveButton.setVisibility(View.GONE);
                    holder.restaurantNameText.setVisibility(View.GONE);
                } else {
                    StringBuilder scenicSpotName = new StringBuilder();
                    scenicSpotName.append(destination.getScenicSpotName());
                    if (destination.getSpotList().size() != 0) {
                        List<Destination> scenicsBean = destination.getSpotList();
                        scenicSpotName.append("").append(scenicsBean.get(0).getScenicSpotName());
                        for (int j = 1; j < scenicsBean.size(); j++) {
                            scenicSpotName.append("").append(scenicsBean.get(j).getScenicSpotName());
                        }
                        scenicSpotName.append("");
                    }
                    holder.scenicSpotText.setText(scenicSpotName.toString());
                    holder.scenicSpotText.setTextSize(18);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_dark));
                    holder.moveButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(destination.getRestaurantId())) {
                        holder.restaurantNameText.setVisibility(View.GONE);
                    } else {
                        holder.restaurantNameText.setVisibility(View.VISIBLE);
                        holder.restaurantNameText.setText(""+destination.getRestaurantName());
                    }
                }
            } else if (note == null && hotelName == null) {                  // 没有住宿地点和返程地点
                StringBuilder scenicSpotName = new StringBuilder();
                scenicSpotName.append(destination.getScenicSpotName());
                if (destination.getSpotList().size() != 0) {
                    List<Destination> scenicsBean = destination.getSpotList();
                    scenicSpotName.append("").append(scenicsBean.get(0).getScenicSpotName());
                    for (int j = 1; j < scenicsBean.size(); j++) {
                        scenicSpotName.append("").append(scenicsBean.get(j).getScenicSpotName());
                    }
                    scenicSpotName.append("");
                }
                holder.scenicSpotText.setText(scenicSpotName.toString());
                holder.scenicSpotText.setTextSize(18);
                holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_dark));

                if (TextUtils.isEmpty(destination.getRestaurantId())) {
                    holder.restaurantNameText.setVisibility(View.GONE);
                } else {
                    holder.restaurantNameText.setVisibility(View.VISIBLE);
                    holder.restaurantNameText.setText(""+destination.getRestaurantName());
                }

            } else if (note != null && hotelName != null) {         // 既有住宿地点，又有返程地点
                if (position == 0) {                                //住宿地点
                    holder.scenicSpotText.setText("" + (leftPosition + 1) + "" +  hotelName);
                    holder.scenicSpotText.setTextSize(14);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_light));
                    holder.hotelButton.setVisibility(View.GONE);
                    holder.restaurantButton.setVisibility(View.GONE);
                    holder.moveButton.setVisibility(View.GONE);
                    holder.restaurantNameText.setVisibility(View.GONE);
                } else if (position == destinations.size() - 1) {   //返程点
                    holder.scenicSpotText.setText("" + note);
                    holder.scenicSpotText.setTextSize(14);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_light));
                    holder.hotelButton.setVisibility(View.GONE);
                    holder.restaurantButton.setVisibility(View.GONE);
                    holder.moveButton.setVisibility(View.GONE);
                    holder.restaurantNameText.setVisibility(View.GONE);
                } else {
                    StringBuilder scenicSpotName = new StringBuilder();
                    scenicSpotName.append(destination.getScenicSpotName());
                    if (destination.getSpotList().size() != 0) {
                        List<Destination> scenicsBean = destination.getSpotList();
                        scenicSpotName.append("").append(scenicsBean.get(0).getScenicSpotName());
                        for (int j = 1; j < scenicsBean.size(); j++) {
                            scenicSpotName.append("").append(scenicsBean.get(j).getScenicSpotName());
                        }
                        scenicSpotName.append("");
                    }
                    holder.scenicSpotText.setText(scenicSpotName.toString());
                    holder.scenicSpotText.setTextSize(18);
                    holder.scenicSpotText.setTextColor(context.getResources().getColor(R.color.gray_dark));
                    holder.moveButton.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(destination.getRestaurantId())) {
                        holder.restaurantNameText.setVisibility(View.GONE);
                    } else {
                        holder.restaurantNameText.setVisibility(View.VISIBLE);
                        holder.restaurantNameText.setText(""+destination.getRestaurantName());
                    }
                }
            }
        }

        // On ACTION_DOWN in edit mode the holder is handed to the drag listener; returning false
        // leaves the event for other handlers.
        holder.scenicSpotText.setOnTouchListener(new  View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (editMode) {
                        dragStartListener.onDragStart(holder);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, which the constructor stores as given.
        return destinations.size();
    }

    // 编辑状态
    public void setEditMode(boolean editModeStatus) {
        // Only stores the flag; rows show the change when they are next bound.
        this.editMode = editModeStatus;
    }

    //保存左列表当前选择状态
    public void setLeftPosition(int leftPosition) {
        this.leftPosition = leftPosition;
    }

    /**
     * Moves the item at from to to by neighbour swaps: from 1 to 3 swaps (1,2) then (2,3), so the
     * item lands at 3 and the two between shift up one. The whole move is skipped when either end
     * has a hotel destination id or notes, which keeps lodging and return rows in place.
     */
    @Override
    public void onDualInt(int from, int to) {
        //滑动之，-------------不能与行程中的住宿，返程动--------------
        if (TextUtils.isEmpty(destinations.get(from).getHotelDesId())
                && TextUtils.isEmpty(destinations.get(to).getHotelDesId())
                && TextUtils.isEmpty(destinations.get(from).getNotes())
                && TextUtils.isEmpty(destinations.get(to).getNotes())) {
            // 正常状态下允行滑动
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(destinations, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(destinations, i, i - 1);
                }
            }
            // The callback runs after the list is reordered, so it sees the new order;
            // notifyItemMoved then moves the row without rebinding it.
            itemMovedCallback.onItemMoved(leftPosition, from, to);
            notifyItemMoved(from, to);
        }
    }

    /**
     * Builds the name shown in the delete confirmation. Lodging and return status come from row
     * 0's hotel name and the last row's notes: the lodging row yields the hotel name, the return
     * row an empty name, any other row its scenic spot name. The local hotelName shadows the
     * field.
     */
    private String getDeleteName(int position) {
        String deleteName = "";
        String hotelName = destinations.get(0).getHotelNameSelected();
        String note = destinations.get(destinations.size() - 1).getNotes();
        if (hotelName == null) {                                // 没有住宿地点
            if (note == null) {
                deleteName = destinations.get(position).getScenicSpotName();
            } else {
                if (position == destinations.size() - 1) {      //返程点
                    deleteName = "";
                } else {
                    deleteName = destinations.get(position).getScenicSpotName();
                }
            }
        } else {       // 有住宿地点
            if (note == null) {
                if (position == 0) {                                //住宿地点
                    deleteName = destinations.get(position).getHotelNameSelected();
                } else {
                    deleteName = destinations.get(position).getScenicSpotName();
                }
            } else {                                            // 既有住宿地点，又有返程地点
                if (position == 0) {                                //住宿地点
                    deleteName = destinations.get(0).getHotelNameSelected();
                } else if (position == destinations.size() - 1) {   //返程点
                    deleteName = "";
                } else {
                    deleteName = destinations.get(position).getScenicSpotName();
                }
            }
        }
        return deleteName;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated, and tints the row on
     * attach and detach calls while edit mode is on.
     */
    public class DestinationViewHolder extends RecyclerView.ViewHolder implements LifecycleCallback {
        protected View itemView;
        protected LinearLayout llItem;
        protected ImageButton deleteButton;
        protected TextView scenicSpotText;
        protected HorizontalScrollView scenicSpotScroll;
        protected ImageButton hotelButton;
        protected ImageButton moveButton;
        protected ImageButton restaurantButton;
        protected TextView restaurantNameText;
        protected TextView trafficStationText;
        protected TextView cityProcessText;
        protected TextView trafficBookingText;
        protected LinearLayout trafficLayout;

        public DestinationViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            this.deleteButton = (ImageButton) itemView.findViewById(R.id.ib_delete);
            this.scenicSpotText = (TextView) itemView.findViewById(R.id.tv_scenic_spot);
            this.scenicSpotScroll = (HorizontalScrollView) itemView.findViewById(R.id.hsv_scenic_spot);
            this.hotelButton = (ImageButton) itemView.findViewById(R.id.ib_look_for_hotel);
            this.moveButton = (ImageButton) itemView.findViewById(R.id.ib_move);
            this.restaurantButton = (ImageButton) itemView.findViewById(R.id.ib_look_for_restaurant);
            this.restaurantNameText = (TextView) itemView.findViewById(R.id.restaurant_name);
            this.trafficStationText = (TextView) itemView.findViewById(R.id.traffic_station);
            this.cityProcessText = (TextView) itemView.findViewById(R.id.city_process);
            this.trafficBookingText = (TextView) itemView.findViewById(R.id.traffic_booking);
            this.trafficLayout = (LinearLayout) itemView.findViewById(R.id.ll_traffic);
        }

        /**
         * In edit mode, marks the row with the light gray background.
         */
        @Override
        public void onAttach(Context context) {
            if (editMode) {
                llItem.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light));
            }
        }

        /**
         * In edit mode, restores the white background and sends an empty Message to the adapter's
         * Handler, whose receiver decides what follows.
         */
        @Override
        public void onDetach(Context context) {
            if (editMode) {
                llItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                Message msg = new Message();
                handler.sendMessage(msg);
            }
        }

        protected View getItemView(){
            return itemView;
        }
    }

    /**
     * onMoveClick receives the left and right indices captured at bind; onDeleteConfirmed is
     * called only from the confirm dialog's a() override.
     */
    public interface ItemActionCallback {
        void onMoveClick(int leftPosition, int rightPosition);
        void onDeleteConfirmed(View selectedView, int rightPosition, int leftPosition);
    }

    /**
     * Told of each move that onDualInt accepts, with the left index and the from and to indices.
     */
    public interface ItemMovedCallback {
        void onItemMoved(int leftPosition, int from, int to);
    }

    public interface DragStartListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * One listener class serves four buttons, and onClick dispatches on the clicked view's id. The
     * three-argument constructor serves delete and move and leaves destination null; the
     * two-argument one serves hotel and restaurant and leaves selectedPosition 0 and view null.
     * Each case reads only the fields its constructor set.
     */
    public class DestinationItemClickListener implements View.OnClickListener {
        private int position;
        private int selectedPosition;
        private Destination destination;
        private View view;

        private DestinationItemClickListener(int leftPosition, int rightPosition, View view) {
            this.selectedPosition = leftPosition;
            this.position = rightPosition;
            this.view = view;
        }

        private DestinationItemClickListener(int position, Destination destination) {
            this.position = position;
            this.destination = destination;
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ib_delete:
                    // Shows the name from getDeleteName; the a() override calls back with the
                    // stored view and indices, and b() does nothing.
                    ConfirmDialog.show(context, "" + getDeleteName(position), new com.ab.b.a_2.a_3() {
                        @Override
                        public void a() {
                            rightItemCallback.onDeleteConfirmed(view, position, selectedPosition);
                        }

                        @Override
                        public void b() {

                        }
                    });
                    break;
                case R.id.ib_look_for_hotel:
                    // Sends the adapter's current leftPosition rather than a bind-time value, plus
                    // the row index and spot id; the Destination goes through DataTransfer, set
                    // before the start, because it is not put in the intent. Request code 12
                    // differs from the restaurant's 13.
                    intent = new Intent(context, NewAddHotelActivity.class);
                    intent.putExtra("leftposition", leftPosition);
                    intent.putExtra("rightposition",position);
                    intent.putExtra("hotel_destid",destination.getScenicSpotId());
                    dataTransfer.setDestination(destination);
                    context.startActivityForResult(intent, 12);
                    break;
                case R.id.ib_move:
                    rightItemCallback.onMoveClick(selectedPosition, position);
                    break;
                case R.id.ib_look_for_restaurant:
                    // Same steps as the hotel case, with the restaurant screen, its own extra key
                    // and request code 13.
                    intent = new Intent(context, AddRestaurantActivity.class);
                    intent.putExtra("leftposition", leftPosition);
                    intent.putExtra("rightposition",position);
                    intent.putExtra("restaurant_destid",destination.getScenicSpotId());      //当前目的地，选择餐厅的id
                    dataTransfer.setDestination(destination);
                    context.startActivityForResult(intent, 13);
                    break;
            }
        }
    }
}
