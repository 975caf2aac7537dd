/*
 * Shows a paged list of routes linked to one cultural id, with pull-to-refresh, load-more and a
 * back-to-top button. The id comes from newInstance arguments and is read in createContentView.
 * The first page is requested only from the a() method of the listener passed to
 * showLoadingDialogWithListener. Footer load raises pageIndex and header refresh resets it; each
 * response appends to the list the adapter shares. Tapping a row opens the route detail with the
 * route id and a header image address built from the row.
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
import com.cyvetix.cultour.adapter.CulturalRouteAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.CulturalRoute;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CulturalRouteFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	private AbPullToRefreshView refreshView;
	private List<CulturalRoute.CulturelArticleListBean> routes;
	private CulturalRouteAdapter adapter;
	private ImageButton backToTopButton;
	/**
	 * One-based page number: raised by footer load, lowered when that load fails, reset to 1 by
	 * header refresh.
	 */
	private int pageIndex = 1;
	private String pageSize = "10";
	/**
	 * Set by touch scroll and fling, cleared when idle; onScroll acts only while it is true.
	 */
	private boolean scrolling = false;
	/**
	 * Last seen first visible row, used to tell scroll direction.
	 */
	private int lastFirstVisibleItem = 0;
	private String culturalId = "";

	/**
	 * Use this factory: createContentView reads the id from the arguments it sets.
	 */
	public static CulturalRouteFragment newInstance(String id){
		Bundle bundle = new Bundle();
		bundle.putString("id",id);
		CulturalRouteFragment fragment = new CulturalRouteFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View createContentView() {
		View view = View.inflate(activity, R.layout.fragment_cultural_relevant, null);
		listView = (ListView) view.findViewById(R.id.mListView);
		refreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
		backToTopButton = (ImageButton) view.findViewById(R.id.ib_top);
		culturalId = getArguments().getString("id");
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
		routes = new ArrayList<>();
		adapter = new CulturalRouteAdapter(activity,routes,R.layout.cultural_route_list_item);
		listView.setAdapter(adapter);
		// The first page request happens inside this listener's a().
		dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				loadRoutes();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes routes directly, as the adapter is built over the same list.
				CulturalRoute.CulturelArticleListBean plan = routes.get(position);
				Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
				intent.putExtra("routeId",plan.getID());
				String headImage = "";
				String headImageUrlReal = plan.getUPIC();
				if (headImageUrlReal.contains("XiuXiuUpload")) {
					headImage = "http://media.example/" + headImageUrlReal;
					if (headImageUrlReal.equals(""))
						headImage = "http://media.example/XiuXiuUpload/header.jpg";
				}
				intent.putExtra("headImage",headImage);
				startActivity(intent);
				// The custom slide-in animation replaces the default activity transition.
				activity.overridePendingTransition(R.anim.push_right_in,R.anim.unchange);
			}
		});
	}

	private void loadRoutes() {
		Map<String, String> params = new HashMap<>();
		params.put("action", "getRouteByCultural");
		params.put("culturalId", culturalId);
		params.put("pageIndex", "" + pageIndex);
		params.put("PageSize", "" + pageSize);
		ApiClient.getInstance().getAjaxApi().getCulturalRoute(params).enqueue(new Callback<CulturalRoute>() {
			@Override
			public void onResponse(Call<CulturalRoute> call, Response<CulturalRoute> response) {
				// The dialog is dismissed only when resumed; b() and c() on refreshView run on
				// every response and failure.
				if (dialog.isResumed())
					dialog.dismiss();
				refreshView.b();
				refreshView.c();
				if (null == response.body()){
					CommonUtils.showToastText(activity,"暂无数据");
				}else {
					List<CulturalRoute.CulturelArticleListBean> culturelArticleList = response.body().getCulturelArticleList();
					if (null != culturelArticleList){
						// An empty first page shows the no-data toast, and later pages the
						// no-more-data toast. Load-more is then disabled until onHeaderRefresh
						// re-enables it.
						if (culturelArticleList.size() == 0){
							if (pageIndex == 1)
								CommonUtils.showToastText(activity, "暂无数据");
							else
								CommonUtils.showToastText(activity, "没有更多数据了");
							refreshView.setLoadMoreEnable(false);
							if (dialog.isResumed())
								dialog.dismiss();
						}
						// Appends the new page to the shared list; a null list skips this step.
						routes.addAll(culturelArticleList);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Call<CulturalRoute> call, Throwable t) {
				CommonUtils.showToastText(activity, t.getMessage());
				// Steps back so the next footer load retries the page that failed: failing on 4
				// leaves 3, and the retry asks for 4.
				if (pageIndex > 1)
					pageIndex--;
				refreshView.b();
				refreshView.c();
				if (dialog.isResumed())
					dialog.dismiss();
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Incremented before the call so loadRoutes sends the next page.
		pageIndex++;
		loadRoutes();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Page reset, list clear and load-more re-enable all happen before the request, so the
		// reply fills an empty list.
		pageIndex = 1;
		routes.clear();
		adapter.notifyDataSetChanged();
		refreshView.setLoadMoreEnable(true);
		loadRoutes();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ib_top:
				listView.smoothScrollToPosition(0);
				break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrolling = false;
				// When idle, the button hides only when row 0 is the first visible one.
				if (listView.getFirstVisiblePosition() == 0)
					backToTopButton.setVisibility(View.GONE);
				else
					backToTopButton.setVisibility(View.VISIBLE);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				scrolling = true;
				break;
			case SCROLL_STATE_FLING:
				scrolling = true;
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrolling) {
			// Scrolling down shows the button and scrolling up hides it; the last row is updated
			// only while scrolling.
			if (firstVisibleItem > lastFirstVisibleItem)
				backToTopButton.setVisibility(View.VISIBLE);
			else if (firstVisibleItem < lastFirstVisibleItem)
				backToTopButton.setVisibility(View.GONE);
			lastFirstVisibleItem = firstVisibleItem;
		}
	}
}
