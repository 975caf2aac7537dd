/*
 * Shows the classic routes as a horizontal list inside a row of the main screen. The holder owns
 * one route list that its adapter also reads, so bind empties and refills that same list in place
 * and then notifies the adapter. playScrollHint nudges the list sideways and back to show that it
 * scrolls.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ClassicalRouteAdapter;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainClassical;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClassicalHolder extends ItemViewHolder<MainClassical> {
    /**
     * The adapter is built over this exact list object, so it must be cleared and refilled, never
     * replaced.
     */
    private List<MainClassical.RouteListBean> routeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ClassicalRouteAdapter adapter;

    public ClassicalHolder(Context context, int layoutId, ViewGroup parent, int position) {

        super(context, layoutId, parent, position);
        recyclerView = (RecyclerView) findView(R.id.recycler_main_classical);
        adapter = new ClassicalRouteAdapter(this.context, routeList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(MainClassical model, int position) {
        routeList.clear();
        routeList.addAll(model.getRouteList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls 400 px toward the end, then 600 ms later posts a 400 px scroll back. Each call makes
     * its own Timer, which is cancelled after its one run so its thread ends.
     */
    public void playScrollHint() {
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
                timer.cancel();
            }
        }, 600);
    }
}
