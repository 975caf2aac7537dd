/*
 * Shows one main-page item as a horizontal list of VR entries, and can nudge that list to hint
 * that it scrolls. The constructor wires a RecyclerView to a VrListAdapter that holds vrList. bind
 * refills that same list in place and notifies the adapter. autoScroll scrolls forward and uses a
 * one-shot Timer to schedule the matching scroll back.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.VrListAdapter;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainVR;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainVrViewHolder extends ItemViewHolder<MainVR> {
    /**
     * Passed to the adapter as a reference, so bind must clear and refill it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private ArrayList<MainVR.VRListBean> vrList = new ArrayList<>();
    private VrListAdapter vrAdapter;
    private RecyclerView recyclerView;

    @Override
    public void bind(MainVR model, int position) {
        vrList.clear();
        vrList.addAll(model.getVRList());
        vrAdapter.notifyDataSetChanged();
    }

    public MainVrViewHolder(Context context, int layoutId, ViewGroup root, int position) {
        super(context, layoutId, root, position);
        recyclerView = (RecyclerView) findView(R.id.recycler_main_vr);
        vrAdapter = new VrListAdapter(context, vrList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(vrAdapter);
    }

    public void autoScroll() {
        // Scrolls 400 px forward. The timer task undoes exactly this offset 600 ms later, so the
        // two amounts must stay equal or the list ends up shifted.
        recyclerView.smoothScrollBy(400, 0, new DecelerateInterpolator());
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer's thread may not touch the view: the scroll back runs on the UI thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(-400, 0, new DecelerateInterpolator());
                    }
                });
                // Cancelling after the single run ends the timer's background thread.
                timer.cancel();
            }
        }, 600);
    }
}
