/*
 * Shows the culture entries as a horizontal list inside a row of the main screen. The entry list
 * is created once and shared with the adapter, so bind replaces its contents rather than the list
 * and then notifies the adapter. playScrollHint slides the list briefly sideways and back to show
 * that it scrolls.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CultureAdapter;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainCulture;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CultureHolder extends ItemViewHolder<MainCulture> {
    private RecyclerView recyclerView;
    private CultureAdapter adapter;
    private boolean isVisible = true;
    /**
     * The adapter keeps a reference to this list, so swapping in a new list object would leave the
     * adapter showing stale data.
     */
    private ArrayList<MainCulture.CultureListBean> cultureList = new ArrayList<>();

    public CultureHolder(Context context, int layoutId, ViewGroup parent, int position) {

        super(context, layoutId, parent, position);
        recyclerView = (RecyclerView) findView(R.id.recycler_main_culture);
        adapter = new CultureAdapter(this.context, cultureList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(MainCulture model, int position) {
        cultureList.clear();
        cultureList.addAll(model.getCultureList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Moves 400 px forward at once and 400 px back after a 600 ms delay. The single-use Timer
     * cancels itself inside its only task.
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
