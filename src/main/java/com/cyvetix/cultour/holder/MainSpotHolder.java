/*
 * Shows the home page's hot spots as a stack of swipeable cards inside one row of an outer list.
 * bind copies the spot list from a MainSpot into the shared hotSpots list and refreshes the inner
 * SpotAdapter, which reads the same list. The constructor wires the card machinery: a CardCallback
 * that holds the adapter and that list, an ItemTouchHelper built on it, and a CardLayoutManager
 * given the helper and a PageCallback. Card callbacks keep currentSpot pointing at the spot after
 * the last one handled, and the page reset opens that spot's scenic-spot screen.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.ItemTouchCallback;
import com.cyvetix.cultour.adapter2.PageCallback;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.callback.CardCallback;
import com.cyvetix.cultour.model.MainSpot;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CardLayoutManager;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页热点
 */
public class MainSpotHolder extends ItemViewHolder<MainSpot> {
    /**
     * Inner card list; it gets its adapter, layout manager and touch helper once, in the
     * constructor.
     */
    private RecyclerView recyclerView;
    /**
     * The single list instance shared by the adapter and the CardCallback, so bind must change it
     * in place rather than replace it.
     */
    private List<MainSpot.HotSpotListBean> hotSpots = new ArrayList<>();
    /**
     * Spot that the page reset opens; bind sets it to the first spot, and each bound card moves it
     * to the next one.
     */
    private MainSpot.HotSpotListBean currentSpot = new MainSpot.HotSpotListBean();
    private SpotAdapter adapter = new SpotAdapter();

    public MainSpotHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
        recyclerView = (RecyclerView) findView(R.id.recycler_main_spot);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        final CardCallback<MainSpot.HotSpotListBean> cardCallback =
                new CardCallback<>(recyclerView.getAdapter(), hotSpots);
        // Swipe hooks: fade a card while it is dragged, then restore it and move currentSpot
        // forward.
        cardCallback.setSwipeListener(new ItemTouchCallback<MainSpot.HotSpotListBean>() {
            @Override
            public void onScroll(RecyclerView.ViewHolder source, float yRatio, int swipeDir) {
                SpotAdapter.SpotViewHolder holder = (SpotAdapter.SpotViewHolder) source;
                // Alpha drops linearly with drag distance and is never below 0.8 while |yRatio| is
                // at most 1; for example, yRatio -0.5 gives 1 - 0.5 * 0.2 = 0.9.
                holder.itemView.setAlpha(1-Math.abs(yRatio)*0.2f);
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder source, MainSpot.HotSpotListBean s, int dir) {
                SpotAdapter.SpotViewHolder holder = (SpotAdapter.SpotViewHolder) source;
                // Full opacity is restored because this view may be shown again with the fade left
                // over from onScroll.
                holder.itemView.setAlpha(1f);
                currentSpot = s;
                // Picks the spot after s and wraps to the start. With three spots, s at index 2
                // gives index 0 and s at index 0 gives index 1. If s is not in the list, indexOf
                // returns -1, so index 0 is chosen.
                int oldIndex = hotSpots.indexOf(s);
                if(oldIndex == (hotSpots.size()-1)){
                   currentSpot = hotSpots.get(0);
                }else {
                    currentSpot = hotSpots.get(oldIndex+1);
                }
            }

            @Override
            public void onReset() {

            }
        });
        PageCallback pageCallback = new PageCallback() {
            @Override
            public void onPage(int page) {

            }

            @Override
            public void onReset() {
                // Opens the scenic-spot screen for currentSpot, passing the part of its KINDNAME
                // after the first "·". For "A·B·C" the second argument is "B".
                ScenicSpotActivity.start(MainSpotHolder.this.context,currentSpot.getID(),currentSpot.getKINDNAME().split("·")[1]);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(cardCallback);
        // The layout manager is built with the touch helper and page callback before the helper is
        // attached to the same RecyclerView.
        CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, itemTouchHelper, pageCallback);
        recyclerView.setLayoutManager(cardLayoutManager);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void bind(MainSpot datas, int pos) {
        // The list is cleared and refilled rather than replaced, so the adapter and the
        // CardCallback keep seeing the same instance.
        hotSpots.clear();;
        hotSpots.addAll(datas.getHotSpotList());
        // The incoming spot list must not be empty, because get(0) is read here.
        currentSpot = hotSpots.get(0);
        adapter.notifyDataSetChanged();
    }

    private class SpotAdapter extends RecyclerView.Adapter<SpotAdapter.SpotViewHolder>{

        @Override
        public SpotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list_spot,parent,false);
            return new SpotViewHolder(view);
        }

        /**
         * The ImageView's tag holds the APP_PIC of the last picture requested into it. A recycled
         * card view is reloaded only when it has no tag or the tag names a different picture, so
         * binding the same spot again does not start a new load.
         */
        @Override
        public void onBindViewHolder(SpotViewHolder holder, int position) {
            ImageView spotImage = holder.spotImage;
            if (spotImage.getTag()==null) {
                // The tag is cleared before the load and set afterwards, so it records only the
                // picture just requested.
                spotImage.setTag(null);
                // The request URL is a fixed attachment prefix followed by the spot's APP_PIC
                // value.
                ImageLoader.getInstance().loadWithPlaceholder("https://media.example/Attachment/"+hotSpots.get(position).getAPP_PIC(), R.drawable.image_loading, spotImage);
                spotImage.setTag(hotSpots.get(position).getAPP_PIC());
            }else if(!spotImage.getTag().equals(hotSpots.get(position).getAPP_PIC())){
                spotImage.setTag(null);
                ImageLoader.getInstance().loadWithPlaceholder("https://media.example/Attachment/"+hotSpots.get(position).getAPP_PIC(), R.drawable.image_loading, spotImage);
                spotImage.setTag(hotSpots.get(position).getAPP_PIC());
            }
            TextView spotName = holder.spotName;
            spotName.setText(hotSpots.get(position).getKINDNAME());
        }

        @Override
        public int getItemCount() {
            return hotSpots.size();
        }

        class SpotViewHolder extends RecyclerView.ViewHolder{
            ImageView spotImage;
            TextView spotName;
            SpotViewHolder(View itemView) {
                super(itemView);
                spotImage = (ImageView) itemView.findViewById(R.id.spot_image);
                spotName = (TextView) itemView.findViewById(R.id.spot_name);
            }
        }
    }
}
