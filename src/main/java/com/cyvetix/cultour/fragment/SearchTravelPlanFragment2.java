/*
 * Searches travel routes by keyword with the same paging scheme as the diary search. Each request
 * advances pageIndex, and parseSearchResult replaces searchResults with each non-empty page and
 * caches a copy in pageResults. After an empty page past the first, changeData cycles through that
 * cache instead of fetching. Each result carries only a route name and id; tapping one opens
 * TravelPlanDetailActivity with its routeId and, if the id is not yet in savedPlans, stores it as
 * a TravelPlan row. initSearchData creates the lists and adapters and must run before searching or
 * loading history.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelPlanFlowAdapter;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.TravelPlan;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**********************************************************
 *
 * 文件名称: SearchTravelPlanFragment2.java
 * 内容摘要：行程搜索Fragment

 ***********************************************************/
public class SearchTravelPlanFragment2 extends SearchTravelPlanFragment implements View.OnClickListener {
	
	/**
	 * The shown list, shared with planAdapter and refilled in place so the adapter sees each
	 * change.
	 */
	private List<TravelPlanList> searchResults;
	/**
	 * One copy per non-empty page, in arrival order.
	 */
	private List<List<TravelPlanList>> pageResults;
	private TravelPlanFlowAdapter planAdapter;
	private List<TravelPlanList> savedPlans = new ArrayList<TravelPlanList>();
	private TravelPlanFlowAdapter savedPlanAdapter;
	private final String recordTag = "TravelPlanRecord";
	/**
	 * Single worker thread, used only to clear history off the UI thread.
	 */
	private ExecutorService dbExecutor = Executors.newFixedThreadPool(1);
	

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#initSearchData()
	 */
	@Override
	protected void initSearchData() {
		this.searchResults = new ArrayList<TravelPlanList>();
		this.pageResults = new ArrayList<List<TravelPlanList>>();
		
		searchInput.setHint("搜索行程");
		searchTitleText.setText("行程");
		searchInput.requestFocus();
		
		KeyboardUtils.showSoftInput(searchInput);
		
		// initHistoryData calls notifyChanged on this adapter, so it has to be built before that
		// runs.
		savedPlanAdapter = new TravelPlanFlowAdapter(activity, savedPlans);
		historyTags.setAdapter(savedPlanAdapter);
		historyTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
				intent.putExtra("routeId", savedPlans.get(position).getRouteId());
				activity.startActivity(intent);
				return false;
			}
		});
		
		planAdapter = new TravelPlanFlowAdapter(activity, searchResults);
		scenicSpotTags.setAdapter(planAdapter);
		scenicSpotTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				Intent intent = new Intent(activity, TravelPlanDetailActivity.class);
				TravelPlanList plan = searchResults.get(position);
				intent.putExtra("routeId", plan.getRouteId());
				activity.startActivity(intent);
				
				// Deduplicates by routeId: the route opens on every tap, but only a new id is
				// saved.
				for(int i=0;i<savedPlans.size();i++){
					if(savedPlans.get(i).getRouteId().equals(plan.getRouteId())){
						return false;
					}
				}
				
				saveToHistory(plan);
				return false;
			}
		});
		
	}

	/**
	 * 解析搜索数据
	 */
	protected void parseSearchResult(String content) {
			
		List<TravelPlanList> result = new ArrayList<TravelPlanList>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			// Only NAME and ID are read. A missing key throws and aborts the whole page, leaving
			// searchResults as it was.
			JSONArray jsonArray = jsonObject.getJSONArray("RouteList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				TravelPlanList plan = new TravelPlanList();
				plan.setTravelPlanName(json.getString("NAME"));
				plan.setRouteId(json.getString("ID"));
				result.add(plan);
			}
			
			// For a non-empty page: replace the shown list, cache a copy and record this page
			// number as lastPageIndex.
			if(result.size() > 0){
				noResultText.setVisibility(View.GONE);
				travelLayout.setVisibility(View.VISIBLE);
				searchResults.clear();
				searchResults.addAll(result);
				
				List<TravelPlanList> addResult = new ArrayList<TravelPlanList>();
				addResult.addAll(searchResults);
				pageResults.add(addResult);
				planAdapter.notifyChanged();
				lastPageIndex = pageIndex;
				
			}else{
				
				// Same end rule as the diary search: an empty page after page 1 sets hasMore so
				// later taps replay cached pages, while an empty first page shows the no-result
				// text.
				if((0 == jsonArray.length()) && pageIndex > 1){
					hasMore = true;
				}else{
					hasMore = false;
				}
				
				// Example: with lastPageIndex 3 and an empty page 4, this gives 2, which is
				// lastPageIndex - 1, so click_next is shown before pageIndex resets to 0.
				pageIndex = pageIndex - 2;

				if(pageIndex >= 0){
					if(pageIndex == lastPageIndex - 1){
						CommonUtils.showToastText(activity, getResources().getString(
								R.string.click_next));
					}
				}
				
				if(!hasMore){
					travelLayout.setVisibility(View.GONE);
					noResultText.setVisibility(View.VISIBLE);
				}
				
				pageIndex = 0;
					
				
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error undoes the page advance and is also shown to the user.
			pageIndex--;
			CommonUtils.showToastText(activity, e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#changeData()
	 */
	@Override
	protected void changeData() {
		if(hasMore){
			if(pageIndex >= 0 && (1 != lastPageIndex)){			
				searchResults.clear();
				// Example: lastPageIndex 3 shows cached pages 0, 1, 2, 0 for pageIndex 0 through
				// 3.
				List<TravelPlanList> planList = pageResults.get(pageIndex % lastPageIndex);
				if(null != planList){
					searchResults.addAll(planList);
				}
				
				planAdapter.notifyChanged();
				pageIndex++;
			}
			
			if(1 == lastPageIndex){
				CommonUtils.showToastText(activity, getResources().getString(
						R.string.no_more_data));
			}
		}else{
			if(null != keyword){
				searchWithLoading(keyword);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#loadSearchResults(java.lang.String)
	 */
	@Override
	protected void loadSearchResults(String keyWord) {
		this.keyword = keyWord;
		// Advanced before the request; the failure callback and the JSON error path step it back.
		pageIndex++;
		
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "RouteSearch");
		params.a("Keyword", keyWord);
		params.a("pageIndex", ""+pageIndex);
		params.a("pageSize", "10");
		
		String url = "http://travel-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?";
		appState.a(url, params, new com.ab.d.i(){

			@Override
			public void b() {

			}

			@Override
			public void c() {
				loadingDialog.dismiss();

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				// Undoing the advance makes a retry ask for the same page.
				pageIndex--;
				CommonUtils.showToastText(activity, error.getMessage());
				
			}

			@Override
			public void a(int statusCode, String content) {
				parseSearchResult(content);

			}});
				
	}
	
	/**
	 * Only routeId and name are stored; save runs on the calling thread, and the route joins
	 * savedPlans at once.
	 */
	private void saveToHistory(TravelPlanList plan){
		
		TravelPlan travelPlan = new TravelPlan();
		travelPlan.setRouteId(plan.getRouteId());
		travelPlan.setTravelPlanName(plan.getTravelPlanName());
		travelPlan.save();
		
		savedPlans.add(plan);
		savedPlanAdapter.notifyChanged();
	}
	
	@Override
	public void onDestroy() {
		pageResults.clear();
		// Deletes already queued still finish after shutdown; new ones are refused.
		dbExecutor.shutdown();
		super.onDestroy();
	}
	
	@Override
	protected void clearResults() {
		pageResults.clear();
	}
	
	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#initHistoryData()
	 */
	@Override
	protected void initHistoryData() {

		List<TravelPlanList> plans = new ArrayList<TravelPlanList>();
		
		// Reads every TravelPlan row on the calling thread and copies routeId, aliasName and name
		// into each entry.
		List<TravelPlan> travelPlenList = DataSupport.where("1=1").find(
				TravelPlan.class);
		for (int i = 0; i < travelPlenList.size(); i++) {
			TravelPlanList plan = new TravelPlanList();
			TravelPlan planChild = travelPlenList.get(i);
			plan.setRouteId(planChild.getRouteId());
			plan.setAliasname(planChild.getAliasName());
			plan.setTravelPlanName(planChild.getTravelPlanName());
			plans.add(plan);
		}
		
		// Rows are appended to savedPlans, and the history area is shown only when any exist.
		if(plans.size() > 0){
			historyRecordLayout.setVisibility(View.VISIBLE);
			savedPlans.addAll(plans);
			savedPlanAdapter.notifyChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#clearHistory()
	 */
	@Override
	protected void clearHistory() {
		// The delete runs on dbExecutor; the in-memory list and layout are cleared at once without
		// waiting for it.
		dbExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				DataSupport.deleteAll(TravelPlan.class, "");
				
			}
		});
		
		savedPlans.clear();
		historyRecordLayout.setVisibility(View.GONE);
	}

}
