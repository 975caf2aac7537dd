/*
 * Shows a paged list of travel plans for the route type passed in the "type" argument, with
 * pull-down refresh, pull-up paging and a back-to-top button. loadPlans sends the type, page index
 * and page size to the plans API and appends the returned routes to the list that backs the
 * adapter. A refresh clears that list and resets the page to 1 before loading, while a pull-up
 * increments the page first. A failed request, or a reply with no body, steps the page back so the
 * same page is asked for again. Tapping a row opens the plan detail screen with the plan's id and
 * a head image URL.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelPlanAdapter2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.FindTravelPlan;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestTravelPlanFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AbPullToRefreshView.a_2,
        AbPullToRefreshView.b_2 {
    private ListView listView;
    private AbPullToRefreshView refreshView;
    /**
     * The list handed to the adapter. It is changed in place with clear and addAll, and the
     * adapter is notified after each change.
     */
    private List<FindTravelPlan.RouteListBean> plans;
    private TravelPlanAdapter2 adapter;
    private ImageButton topButton;
    /**
     * Page index starting at 1 and sent as pageIndex. The callbacks step it back on failure but
     * never below 1.
     */
    private int page=1;
    private String pageSize = "10";
    /**
     * True while the list is dragged or flung; onScroll adjusts the top button only then.
     */
    private boolean scrolling = false;
    /**
     * First visible row seen by the previous onScroll while scrolling, used to tell the scroll
     * direction.
     */
    private int lastFirstVisible =0;
    private String routeType ="";

    /**
     * createContentView reads the "type" argument back, so create the fragment through this
     * method.
     */
    public static LatestTravelPlanFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        LatestTravelPlanFragment fragment = new LatestTravelPlanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.latest_travel_plan_fragment, null);
        listView = (ListView) view.findViewById(R.id.mListView);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
        topButton = (ImageButton) view.findViewById(R.id.ib_top);
        routeType = getArguments().getString("type");
        return view;
    }

    @Override
    protected void initContent() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        topButton.setOnClickListener(this);
        listView.setOnScrollListener(this);

        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));

        plans = new ArrayList<>();
        adapter = new TravelPlanAdapter2(activity, plans, R.layout.travel_plan_listview_item,true);
        listView.setAdapter(adapter);
        // No other step in initContent starts a load; the first page is fetched when this dialog
        // listener calls loadPlans.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadPlans();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes plans directly, so rows must map one to one to list entries
                // with no header views.
                FindTravelPlan.RouteListBean plan = plans.get(position);
                Intent intent = new Intent(activity,TravelPlanDetailActivity.class);
                intent.putExtra("routeId",plan.getID());
                // 获取头像图，加入约定
                String headImageUrlReal = plan.getUPIC();
                String image = "";
                // Only a picture path containing the upload folder name is prefixed with the
                // server base; any other value leaves the headImage extra empty.
                if (headImageUrlReal.contains("XiuXiuUpload")) {
                    image = "http://travel-host.example/" + headImageUrlReal;
                    if (headImageUrlReal.equals("")) {
                        image = "http://travel-host.example/XiuXiuUpload/header.jpg";
                    }
                }

                intent.putExtra("headImage",image);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.unchange);
            }
        });
    }

    private void loadPlans() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "RouteList");
        params.put("type",routeType);
        // Page number and size are sent as strings. For example, the third pull-up after a refresh
        // sends pageIndex "4".
        params.put("pageIndex", page + "");
        params.put("PageSize", pageSize);
        ApiClient.getInstance()
                .getAjaxApi()
                .getTravelPlans(params)
                .enqueue(new retrofit2.Callback<FindTravelPlan>() {
                    @Override
                    public void onResponse(retrofit2.Call<FindTravelPlan> call, retrofit2.Response<FindTravelPlan> response) {
                        // The same resumed check runs in onFailure, so either outcome closes the
                        // loading dialog.
                        if (dialog.isResumed()) dialog.dismiss();
                        refreshView.b();
                        refreshView.c();
                        // With no body, the list is left as it was, the page number is stepped back and a
                        // toast is shown.
                        if (response.body() == null) {
                            CommonUtils.showToastText(getActivity(), "网络访问出错...");
                            if (page > 1) page--;
                        } else {
                            FindTravelPlan plan = response.body();
                            List<FindTravelPlan.RouteListBean> planList = plan.getRouteList();
                            // An empty page turns pull-up loading off until the next pull-down
                            // refresh turns it back on; addAll below then adds nothing.
                            if (planList.size() == 0) {
                                CommonUtils.showToastText(activity, "没有更多数据了");
                                refreshView.setLoadMoreEnable(false);
                                if (dialog.isResumed()) dialog.dismiss();
                            }
                            // Rows are appended, so the list keeps every page loaded since the
                            // last refresh. For example, after pages 1 and 2 with size 10 it holds
                            // up to 20 plans.
                            plans.addAll(planList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<FindTravelPlan> call, Throwable t) {
                        CommonUtils.showToastText(activity, t.getMessage());
                        // Undoes a pull-up's increment so the next pull-up asks for the same page
                        // again.
                        if (page > 1) page--;
                        refreshView.b();
                        refreshView.c();
                        if (dialog.isResumed()) dialog.dismiss();
                    }
                });
    }

    // 上拉加载下一页
    @Override
    public void a(AbPullToRefreshView view) {
        // The page is incremented before the request so loadPlans asks for the next one.
        page++;
        loadPlans();
    }

    // 下拉刷新，从第一页重新加载
    @Override
    public void b(AbPullToRefreshView view) {
        page = 1 ;
        // The list is cleared before the request, so a failed refresh leaves the list empty.
        plans.clear();
        adapter.notifyDataSetChanged();
        // Turns pull-up loading back on after an empty page turned it off.
        refreshView.setLoadMoreEnable(true);
        loadPlans();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                // Once scrolling stops, the button is visible exactly when the first row is off
                // screen.
                if (listView.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.setVisibility(View.VISIBLE);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrolling) {
            // For example, moving from row 3 to row 5 shows the button and moving from 5 to 4
            // hides it. An unchanged first row leaves the button as it is.
            if (firstVisibleItem > lastFirstVisible)
                topButton.setVisibility(View.VISIBLE);
            else if (firstVisibleItem < lastFirstVisible)
                topButton.setVisibility(View.GONE);
            lastFirstVisible = firstVisibleItem;
        }
    }
}
