/*
 * Searches destinations by keyword and shows the results page by page in a list that can only load
 * more from its footer. A tap on the search label trims the input, resets to page 1, clears the
 * shared spotList and calls searchSpots. Each footer pull raises pageIndex and calls searchSpots
 * again, so every page is appended to the same list. The searchSpots callback appends the results
 * or, when a page comes back empty, shows the no-result label or a "no more" toast, and it steps
 * pageIndex back when a call fails. The text watcher only toggles the clear button.
 */
package com.cyvetix.cultour.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DestinationAdapter2;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.SpotSearchResult;
import com.cyvetix.cultour.utils.CommonUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestSearchSpotActivity extends BaseSubActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener{

	private ImageButton backButton, clearButton;
	private EditText searchEditText;
	private TextView searchTextView, noResultTextView;
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	/**
	 * Last submitted, trimmed search term. Footer loads reuse it, so editing the box without
	 * tapping search does not change what later pages fetch.
	 */
	private String keyword;
	private DestinationAdapter2 adapter;
	private List<SpotSearchResult.ThemeDestiBean> spotList;
	private LoadingDialog loadingDialog;
	/**
	 * Page number sent as pageindex, starting at 1. A new search or a clear resets it to 1, footer
	 * loads raise it and failed calls lower it again.
	 */
	private int pageIndex=1;
	private final int pageSize=10;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_suggest_search_spot;
	}

	@Override
	protected void initViews() {
		backButton = (ImageButton) findView(R.id.back);
		searchEditText = (EditText) findView(R.id.et_search);
		clearButton = (ImageButton) findView(R.id.ib_clear_input);
		searchTextView = (TextView) findView(R.id.tv_search);
		pullToRefreshView = (AbPullToRefreshView) findView(R.id.ab_pull_to_refresh_view);
		listView = (ListView) findView(R.id.mListView);
		noResultTextView = (TextView) findView(R.id.tv_no_search_result);

		searchEditText.addTextChangedListener(searchWatcher);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		pullToRefreshView.setOnFooterLoadListener(this);
		// Pull-down refresh is off, so pages are only added from the footer.
		pullToRefreshView.setPullRefreshEnable(false);

	}

	@Override
	protected void initData() {
		searchEditText.setHint("搜索景区/景点");
		spotList = new ArrayList<>();
		adapter = new DestinationAdapter2(mActivity, spotList, R.layout.suggest_search_spot_item);
		listView.setAdapter(adapter);
	}

	/**
	 * Requests page pageIndex of pageSize results for keyword. After a search and two footer
	 * pulls, for example, it sends pageindex=3 and pagesize=10.
	 */
	private void searchSpots() {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("action", "DestinationSearch");
		paramsMap.put("keyword", keyword);
		paramsMap.put("pageindex", pageIndex+"");
		paramsMap.put("pagesize", pageSize + "");
		ApiClient.getInstance().getAjaxApi().searchSpots(paramsMap).enqueue(new Callback<SpotSearchResult>() {
			@Override
			public void onResponse(Call<SpotSearchResult> call, Response<SpotSearchResult> response) {
				// The dialog is closed only when it exists and is resumed; footer loads open no
				// dialog of their own.
				if (loadingDialog != null && loadingDialog.isResumed()) {
					loadingDialog.dismiss();
				}
				pullToRefreshView.c();
				if (response.body() == null) {
					CommonUtils.showToastText(SuggestSearchSpotActivity.this, "网络访问出错...");
				} else {
					List<SpotSearchResult.ThemeDestiBean> spots = new ArrayList<>();
					spots.addAll(response.body().getThemeDesti());
					// An empty page means "no hits" while the list is still empty, and "end of
					// results" once earlier pages are shown.
					if (spots.size() != 0) {
						noResultTextView.setVisibility(View.GONE);
						spotList.addAll(spots);
						adapter.notifyDataSetChanged();
					}else{
						if (spotList.size() == 0) {
							noResultTextView.setVisibility(View.VISIBLE);
						}else {
							CommonUtils.showToastText(mActivity, "没有更多数据了");
						}
					}
				}
			}

			@Override
			public void onFailure(Call<SpotSearchResult> call, Throwable t) {
				t.printStackTrace();
				// A failed footer load steps the page back so the next pull asks for the same page
				// again; page 1 is never lowered.
				if (pageIndex > 1) {
					pageIndex--;
				}
				if (spotList.size() == 0) {
					noResultTextView.setVisibility(View.VISIBLE);
				}
				if (loadingDialog != null && loadingDialog.isResumed()) {
					loadingDialog.dismiss();
				}
				pullToRefreshView.c();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				CommonUtils.hideKeyboard(this);
				finish();
				break;
			case R.id.tv_search:
				// The keyword is trimmed, so input made only of spaces counts as empty and sends
				// no request.
				keyword = searchEditText.getText().toString().trim();
				if (keyword.length()==0) {
					CommonUtils.showToastText(mActivity, "请输入关键词");
					return;
				}
				loadingDialog = showLoading();
				// The page is reset and the list cleared before the request, so new results never
				// follow those of an earlier search.
				pageIndex = 1;
				spotList.clear();
				adapter.notifyDataSetChanged();
				searchSpots();
				break;
			case R.id.ib_clear_input:
				// Clearing resets the query state and empties the list but sends no request and
				// leaves the no-result label as it was.
				keyword = "";
				searchEditText.setText("");
				pageIndex = 1;
				spotList.clear();
				adapter.notifyDataSetChanged();
				break;
		}

	}

	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

			// INVISIBLE keeps the button's space in the layout, so the search bar does not shift
			// as text appears or goes away.
			if (editable.toString().isEmpty()) {
				clearButton.setVisibility(View.INVISIBLE);
			}else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page number is raised before the request, and onFailure lowers it again.
		pageIndex++;
		searchSpots();
	}
}
