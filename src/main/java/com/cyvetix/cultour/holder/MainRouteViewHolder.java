/*
 * Shows a horizontal, scrollable row of route cards and can briefly nudge the row to hint that it
 * scrolls. The constructor connects the RecyclerView, a horizontal LinearLayoutManager and a
 * RouteAdapter built over routeList. bind refills routeList from the model and then notifies the
 * adapter. autoScrollRoutes is separate from bind and runs only when some caller invokes it.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.RouteAdapter;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainRouteViewHolder extends ItemViewHolder<MainRoute> {
    private List<MainRoute.RouteListBean> routeList = new ArrayList<>();
    private RouteAdapter routeAdapter;
    private RecyclerView recyclerView;

    public MainRouteViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
        recyclerView = (RecyclerView) findView(R.id.recycler_main_route);
        routeAdapter = new RouteAdapter(this.context, routeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(routeAdapter);
    }

    @Override
    public void bind(MainRoute model, int position) {
        // bind clears and refills the same list instance that was handed to the adapter in the
        // constructor, rather than replacing it. It then calls notifyDataSetChanged so the adapter
        // redraws.
        routeList.clear();
        routeList.addAll(model.getRouteList());
        routeAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolls the row 400 px to the right, then scrolls it back by the same 400 px after 600 ms,
     * so the row ends where it started.
     */
    public void autoScrollRoutes() {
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
                // Cancelling the timer after its single run lets its background thread finish;
                // each call creates a new Timer.
                timer.cancel();
            }
        }, 600);
    }
}
