/*
 * Shows a paged list of articles for one cultural id, with pull-to-refresh and load-more. The id
 * arrives through newInstance arguments and is read in createContentView. The first page is
 * requested only from the a() method of the listener passed to showLoadingDialogWithListener.
 * After that, header refresh resets to page 1 and footer load asks for the next page; each
 * response appends to the list the adapter shares. A back-to-top button is shown or hidden from
 * scroll direction and position.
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
import com.cyvetix.cultour.adapter.CulturalArticleAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.CulturalArticle;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CulturalArticleFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private AbPullToRefreshView refreshView;
	private List<CulturalArticle.CulturelArticleListBean> articles;
	private CulturalArticleAdapter adapter;
	private ImageButton backToTopButton;
	/**
	 * One-based page number: raised before each footer load, lowered again when that request
	 * fails, reset to 1 by header refresh.
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the PageSize parameter; kept as text since the request map holds only strings.
	 */
	private String pageSize = "10";
	/**
	 * True while the list is touch-scrolled or flung; onScroll only moves the button while it is
	 * true.
	 */
	private boolean scrolling = false;
	/**
	 * First visible row from the last scroll callback, compared with the new one to tell scroll
	 * direction.
	 */
	private int lastFirstVisibleItem = 0;
	private String culturalId = "";

	/**
	 * The fragment should be built here, since createContentView reads the id from arguments and
	 * would fail if none were set.
	 */
	public static CulturalArticleFragment newInstance(String id){
		Bundle bundle = new Bundle();
		bundle.putString("id",id);
		CulturalArticleFragment fragment = new CulturalArticleFragment();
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
		articles = new ArrayList<>();
		adapter = new CulturalArticleAdapter(activity,articles,R.layout.cultural_article_list_item);
		listView.setAdapter(adapter);
		// The first page is requested from inside this listener's a(), not directly from
		// initContent.
		dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				loadArticles();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// ISCLASSICAL equal to "0" opens the diary reader with name, time, count and id;
				// any other value, null included, opens YouJiDetailActivity with the id only.
				if ("0".equals(articles.get(position).getISCLASSICAL())){
					intent = new Intent(getActivity(), TravelDiaryReadActivity.class);
					intent.putExtra("diaryname", articles.get(position).getARTICLENAME());
					intent.putExtra("add_time", articles.get(position).getADDTIME());
					intent.putExtra("read_count", articles.get(position).getSHOWNUM());
					intent.putExtra("from_my_dirary", false);
					intent.putExtra("id", articles.get(position).getID());
				}else{
					intent = new Intent(getActivity(), YouJiDetailActivity.class);
					intent.putExtra("id",articles.get(position).getID());
				}
				startActivity(intent);
			}
		});
	}

	private void loadArticles() {
		Map<String, String> params = new HashMap<>();
		params.put("action", "getArticleByCultural");
		params.put("culturalId", culturalId);
		// pageIndex is sent as text, so page 2 goes out as "2".
		params.put("pageIndex", "" + pageIndex);
		params.put("PageSize", "" + pageSize);
		ApiClient.getInstance().getAjaxApi().getCulturalArticle(params).enqueue(new Callback<CulturalArticle>() {
			@Override
			public void onResponse(Call<CulturalArticle> call, Response<CulturalArticle> response) {
				// The dialog is dismissed only while resumed; b() and c() on refreshView run after
				// every response and every failure.
				if (dialog.isResumed())
					dialog.dismiss();
				refreshView.b();
				refreshView.c();
				if (null == response.body()){
					CommonUtils.showToastText(activity,"暂无数据");
				}else {
					List<CulturalArticle.CulturelArticleListBean> culturelArticleList = response.body().getCulturelArticleList();
					if (null != culturelArticleList){
						// An empty page on page 1 shows the no-data toast, and on later pages the
						// no-more-data toast. Load-more stays off until onHeaderRefresh turns it
						// back on.
						if (culturelArticleList.size() == 0){
							if (pageIndex == 1)
								CommonUtils.showToastText(activity, "暂无数据");
							else
								CommonUtils.showToastText(activity, "没有更多数据了");
							refreshView.b();
							refreshView.c();
							refreshView.setLoadMoreEnable(false);
							if (dialog.isResumed())
								dialog.dismiss();
						}
						// Appends the page; an empty list adds nothing, and a null list leaves the
						// data untouched.
						articles.addAll(culturelArticleList);
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Call<CulturalArticle> call, Throwable t) {
				// Rolls back the failed page so the next footer load asks for it again: a failure
				// on page 3 sets 2, and the next footer load requests 3.
				if (pageIndex > 1)
					pageIndex--;
				CommonUtils.showToastText(activity, t.getMessage());
				refreshView.b();
				refreshView.c();
				if (dialog.isResumed())
					dialog.dismiss();
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The increment comes first, so loadArticles sends the new page number.
		pageIndex++;
		loadArticles();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets the page, empties the shared list and refreshes the view before loading, so page
		// 1 replaces the old rows instead of being appended after them.
		pageIndex = 1;
		articles.clear();
		adapter.notifyDataSetChanged();
		refreshView.setLoadMoreEnable(true);
		loadArticles();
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
				// When scrolling stops, the button is hidden at the top of the list and shown
				// anywhere below it.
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
			// Moving down (first visible 5 to 8) shows the button and moving up hides it; an
			// unchanged row leaves it as is.
			if (firstVisibleItem > lastFirstVisibleItem)
				backToTopButton.setVisibility(View.VISIBLE);
			else if (firstVisibleItem < lastFirstVisibleItem)
				backToTopButton.setVisibility(View.GONE);
			lastFirstVisibleItem = firstVisibleItem;
		}
	}
}
