/*
 * Shows a paged list of scenic spots of the hottest or newest type, with pull-down refresh,
 * pull-up load-more and a back-to-top button. pageIndex ties the callbacks together:
 * onHeaderRefresh resets it to 1, onFooterLoad increments it, and loadData sends it to the server.
 * On a null body or failure loadData steps it back so the same page can be asked for again. The
 * initial request is made from the a() callback passed to showLoadingDialogWithListener, not from
 * initContent itself. The scroll callbacks share scrolling and lastFirstVisible to decide when the
 * back-to-top button is visible.
 */
package com.cyvetix.cultour.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.FindScenicSpotAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.model.FindScenicSpot;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最热或最新景点
 */
public class ScenicSpotListFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private AbPullToRefreshView refreshView; // 刷新加载更多
    private List<FindScenicSpot> items;
    private FindScenicSpotAdapter adapter;
    private ImageButton backToTopButton;

    /**
     * A 1-based page number; the decrements in loadData stop at 1, so it never drops below 1.
     */
    private int pageIndex = 1;
    /**
     * Sent under the key "PageSize", capitalised unlike "pageIndex"; both keys go to the server as
     * written.
     */
    private String pageSize = "10";
    /**
     * True while the user drags or flings; onScroll only tracks direction while it is set.
     */
    private boolean scrolling = false;
    /**
     * First visible row recorded by the previous onScroll during a gesture, used to tell downward
     * from upward movement.
     */
    private int lastFirstVisible = 0;
    private String type = "";//最热或者最新

    public static ScenicSpotListFragment newInstance(String type){
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        ScenicSpotListFragment fragment = new ScenicSpotListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.latest_travel_plan_fragment, null);
        listView = (ListView) view.findViewById(R.id.mListView);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
        backToTopButton = (ImageButton) view.findViewById(R.id.ib_top);
        // A missing "type" argument gives null, replacing the empty default.
        type = getArguments().getString("type");
        return view;
    }

    @Override
    protected void initContent() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        backToTopButton.setOnClickListener(this);
        listView.setOnScrollListener(this);

        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        items = new ArrayList<>();
        adapter = new FindScenicSpotAdapter(activity, items, R.layout.find_scenic_spot_listview_item);
        listView.setAdapter(adapter);
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进入当前点到的景点详情页
                ScenicSpotActivity.start(activity, items.get(position).getID(), items.get(position).getKINDNAME());
            }
        });
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getHotOrNewDest");
        params.put("type", type);
        // pageIndex is sent as a decimal string, e.g. 3 becomes "3".
        params.put("pageIndex", pageIndex + "");
        params.put("PageSize", pageSize);
        ApiClient.getInstance().getAjaxApi().getSpotList(params).enqueue(new retrofit2.Callback<List<FindScenicSpot>>() {
            @Override
            public void onResponse(retrofit2.Call<List<FindScenicSpot>> call, retrofit2.Response<List<FindScenicSpot>> response) {
                // isResumed keeps dismiss from being called on a dialog that is not currently
                // resumed.
                if (dialog.isResumed()) {
                    dialog.dismiss();
                }
                refreshView.b();
                refreshView.c();
                if (response.body() == null) {
                    CommonUtils.showToastText(getActivity(), "网络访问出错...");
                    // Rolling back after a failed load-more makes the next footer pull ask for the
                    // same page; e.g. a failed move from page 2 to 3 leaves pageIndex at 2.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                } else {
                    List<FindScenicSpot> scenicSpots = response.body();
                    if (scenicSpots != null) {
                        // An empty page disables load-more until onHeaderRefresh enables it again;
                        // the empty list still goes through the code below.
                        if (scenicSpots.size() == 0) {
                            CommonUtils.showToastText(activity, "没有更多数据了");
                            refreshView.setLoadMoreEnable(false);
                        }
                        // Pages are appended; the first page replaces the list.
                        if (pageIndex == 1) {
                            items.clear();
                        }
                        items.addAll(scenicSpots);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<FindScenicSpot>> call, Throwable t) {
                CommonUtils.showToastText(activity, t.getMessage());
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshView.b();
                refreshView.c();
                if (dialog.isResumed()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Increments before the request; the error paths in loadData undo the increment.
        pageIndex++;
        loadData();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        // The first page replaces the list when it arrives instead of being appended to it.
        refreshView.setLoadMoreEnable(true);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top:
                // Tapping the back-to-top button scrolls the list smoothly to the first row.
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    // 监听当前滑动状态，以便视情况显示回到顶部按钮
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling stops, visibility depends on position alone: the button is hidden at the
        // top row and shown anywhere else.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                if (listView.getFirstVisiblePosition() == 0) {
                    backToTopButton.setVisibility(View.GONE);
                } else {
                    backToTopButton.setVisibility(View.VISIBLE);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
        }
    }

    // 滚动过程中判断滚动方向，然后确定回到顶部按钮是显示还是隐藏
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A rising first visible index (moving down the list) shows the button and a falling one
        // hides it; e.g. 5 to 7 shows, 7 to 4 hides, and an unchanged index leaves it as it is.
        if (scrolling) {
            if (firstVisibleItem > lastFirstVisible) {
                backToTopButton.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem < lastFirstVisible) {
                backToTopButton.setVisibility(View.GONE);
            }

            // Updated only while a gesture is active, so layout changes outside scrolling do not
            // count as a direction.
            lastFirstVisible = firstVisibleItem;
        }
    }
}
