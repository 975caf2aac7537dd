/*
 * Shows a paged, pull-to-refresh list of destinations tied to one culture id passed in through the
 * fragment arguments. createContentView reads that id and binds the views. initContent wires the
 * listeners, builds the adapter over cultureBeans and starts loadData from the loading dialog's
 * listener. Each response page is appended to cultureBeans, which backs the list, and, converted,
 * to destinations, which openMap hands to the map screen, so the two lists grow in step. Footer
 * loading advances pageIndex, header refresh resets it to 1 and clears both lists, and the scroll
 * callbacks toggle a back-to-top button.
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
import com.cyvetix.cultour.adapter.CulturalDestinationAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.main.DestinationMapActivity;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CulturalDestinationFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Page size sent with every request; it is kept as a string because the request parameters
     * form a string map.
     */
    private String pageSize = "10";
    private ListView listView;
    private CulturalDestinationAdapter adapter;
    private AbPullToRefreshView pullRefreshView;
    /**
     * 1-based page that loadData requests next; onFooterLoad raises it and onFailure rolls it back
     * by one, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private ImageButton topButton;
    /**
     * Rows shown in the list, appended page by page; list positions index straight into it, which
     * the item click relies on.
     */
    private ArrayList<CulturalDestination.CulturelDestListBean> cultureBeans;
    /**
     * Converted copies of the same rows for the map screen; it is appended and cleared together
     * with cultureBeans.
     */
    private ArrayList<Destination> destinations;
    /**
     * True while the user drags or flings; onScroll only reacts to position changes while it is
     * set.
     */
    private boolean isScrolling = false;
    /**
     * First visible position recorded by the last onScroll that saw a change, used to tell
     * scrolling down from scrolling up.
     */
    private int lastFirstVisibleItem = 0;
    private String cultureId = "";

    /**
     * Stores the culture id under the "id" argument key, which createContentView reads back.
     */
    public static CulturalDestinationFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        CulturalDestinationFragment fragment = new CulturalDestinationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_cultural_relevant, null);
        listView = (ListView) view.findViewById(R.id.mListView);
        pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
        topButton = (ImageButton) view.findViewById(R.id.ib_top);
        // getArguments() is null unless the fragment was given arguments, as newInstance does, and
        // this line would then throw.
        cultureId = getArguments().getString("id");
        return view;
    }

    @Override
    protected void initContent() {
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterLoadListener(this);
        topButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // Both lists start empty; the first page is requested only from inside the listener handed
        // to showLoadingDialogWithListener below.
        destinations = new ArrayList<>();
        cultureBeans = new ArrayList<>();
        adapter = new CulturalDestinationAdapter(activity, cultureBeans, R.layout.cultural_destination_list_item);
        listView.setAdapter(adapter);
        // The returned dialog is kept in the field that loadData's callbacks check and dismiss.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {

            @Override
            public void a() {
                loadData();
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into cultureBeans to get the tapped row's
                // id and kind name.
                ScenicSpotActivity.start(activity, cultureBeans.get(position).getID(), cultureBeans.get(position).getKINDNAME());
            }
        });
    }

    /**
     * Requests page pageIndex for cultureId asynchronously and merges the result in the callback.
     * All parameters are strings, so pageIndex 3 is sent as "3" beside PageSize "10".
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getDestByCultural");
        params.put("culturalId", cultureId);
        params.put("pageIndex", pageIndex + "");
        params.put("PageSize", pageSize);
        ApiClient.getInstance().getAjaxApi().getCulturalDestination(params).enqueue(new retrofit2.Callback<CulturalDestination>() {
            @Override
            public void onResponse(retrofit2.Call<CulturalDestination> call, retrofit2.Response<CulturalDestination> response) {
                // The dialog is dismissed only if it is resumed, and both pull-view calls run
                // before the body is checked, so they run on every response path, as they do in
                // onFailure.
                if (dialog.isResumed()) dialog.dismiss();
                pullRefreshView.b();
                pullRefreshView.c();
                // A null body, as Retrofit gives for a non-success HTTP status, only shows a toast
                // and leaves the lists and pageIndex unchanged.
                if (response.body() == null) {
                    CommonUtils.showToastText(activity, "暂无数据");
                } else {
                    final List<CulturalDestination.CulturelDestListBean> scenicSpots = response.body().getCulturelDestList();
                    if (scenicSpots != null) {
                        // An empty page ends paging: page 1 reports no data, a later page reports
                        // no more data, and in both cases footer loading stays off until
                        // onHeaderRefresh turns it back on.
                        if (scenicSpots.size() == 0) {
                            if (pageIndex == 1) {
                                CommonUtils.showToastText(activity, "暂无数据");
                            } else {
                                CommonUtils.showToastText(activity, "没有更多数据了");
                            }

                            pullRefreshView.setLoadMoreEnable(false);
                        } else {
                            // A non-empty page makes the host show its map button; the cast
                            // assumes the host is CultureRelevantActivity.
                            if (getActivity() != null) {
                                ((CultureRelevantActivity) getActivity()).showMapButton();
                            }
                        }

                        // Rows are converted in order before the raw rows are appended, so
                        // destinations and cultureBeans gain the same rows in the same order.
                        for (int i = 0; i < scenicSpots.size(); i++) {
                            destinations.add(toDestination(scenicSpots.get(i)));
                        }

                        cultureBeans.addAll(scenicSpots);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CulturalDestination> call, Throwable t) {
                CommonUtils.showToastText(activity, t.getMessage());
                // Undoes the increment from onFooterLoad so the next footer load asks for the same
                // page; page 1 is never lowered.
                if (pageIndex > 1) --pageIndex;
                pullRefreshView.b();
                pullRefreshView.c();
                if (dialog.isResumed()) dialog.dismiss();
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is advanced before the request, and onFailure steps it back.
        ++pageIndex;
        loadData();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Paging is reset and both lists emptied before the request, so the first page replaces
        // the old rows instead of joining them.
        pageIndex = 1;
        cultureBeans.clear();
        destinations.clear();
        adapter.notifyDataSetChanged();
        // Re-enables the footer loading that an earlier empty page may have turned off.
        pullRefreshView.setLoadMoreEnable(true);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top:
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Sends every row loaded so far, across all pages, to the map screen, with formDestination set
     * to false.
     */
    public void openMap() {
        Intent intent = new Intent(getActivity(), DestinationMapActivity.class);
        intent.putParcelableArrayListExtra("list", destinations);
        intent.putExtra("formDestination", false);
        startActivity(intent);
    }

    /**
     * Copies the displayed fields of one row into a Destination; the coordinates come from
     * CommonUtils.parsePoint applied to the LONLAT text.
     */
    private Destination toDestination(CulturalDestination.CulturelDestListBean culturelDestListBean) {
        Destination destination = new Destination();
        destination.setScenicSpotId(culturelDestListBean.getID());
        destination.setScenicSpotName(culturelDestListBean.getKINDNAME());
        destination.setImageName(culturelDestListBean.getLITPIC());
        destination.setKindType(culturelDestListBean.getKINDTYPE());
        destination.setContent(culturelDestListBean.getDESCRIPTION());
        destination.setAllName(culturelDestListBean.getALLNAME());
        destination.setAddress(culturelDestListBean.getADDRESS());
        destination.setLa(CommonUtils.parsePoint(culturelDestListBean.getLONLAT()));
        return destination;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Dragging and flinging both count as scrolling; when scrolling stops, the top button is
        // shown unless row 0 is the first visible row.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                if (listView.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                } else {
                    topButton.setVisibility(View.VISIBLE);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While scrolling, moving down shows the top button and moving up hides it, so going from
        // 4 to 6 shows it and 6 to 5 hides it. An unchanged first position returns early without
        // updating lastFirstVisibleItem.
        if (isScrolling) {
            if (firstVisibleItem > lastFirstVisibleItem) {
                topButton.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                topButton.setVisibility(View.GONE);
            } else {
                return;
            }

            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Makes no request: it only shows the host's map button again, and only when some rows are
     * already loaded.
     */
    public void reloadIfLoaded(){
        if(cultureBeans==null||cultureBeans.size()==0)return;
        ((CultureRelevantActivity)getActivity()).showMapButton();
    }
}
