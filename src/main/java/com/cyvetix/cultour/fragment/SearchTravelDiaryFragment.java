/*
 * Searches travel diaries by keyword, shows one page of results at a time as tags, and keeps a
 * history of opened diaries in the local database. loadSearchResults sends the keyword with an
 * advanced pageIndex taken from the inherited paging state. parseSearchResult fills searchResults
 * from the response, caches a copy of each non-empty page in pageResults and records
 * lastPageIndex. Once an empty page past the first marks the end (hasMore true), changeData cycles
 * through the cached pages instead of fetching. Tapping a result opens it and saves it to
 * savedArticles and an Article2 row if its id is new; initSearchData must run first, since it
 * creates the lists and adapters.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ArticleFlowAdapter;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.model.Article2;
import com.cyvetix.cultour.point.YouJiDetailActivity;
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
 * 文件名称: SearchTravelDiaryFragment.java
 * 内容摘要：游记搜索Fragment
 *
 ***********************************************************/
public class SearchTravelDiaryFragment extends SearchTravelPlanFragment {

	/**
	 * The list the result adapter draws from; it is refilled in place with clear and addAll so
	 * diaryAdapter keeps seeing the same instance.
	 */
	private List<Article> searchResults;
	/**
	 * One copy of each non-empty page, in the order the pages arrived; changeData indexes it with
	 * pageIndex modulo lastPageIndex.
	 */
	private List<List<Article>> pageResults;
	private ArticleFlowAdapter diaryAdapter;
	/**
	 * History shown in historyTags, loaded from Article2 rows and extended by saveToHistory;
	 * result taps also check it to skip ids already saved.
	 */
	private List<Article> savedArticles = new ArrayList<Article>();
	private ArticleFlowAdapter savedDiaryAdapter;
	/**
	 * A single worker thread, so queued history deletes run one at a time and off the UI thread.
	 */
	private ExecutorService dbExecutor = Executors.newFixedThreadPool(1);

	@Override
	protected void changeData() {
		// parseSearchResult sets hasMore only after an empty page past the first, meaning every
		// page with results is already cached; until then each call fetches again.
		if(hasMore){
			// Cycles through the cache: with lastPageIndex 2, pageIndex 0, 1, 2, 3 shows cached
			// pages 0, 1, 0, 1. A single cached page leaves nothing to cycle to.
			if(pageIndex >= 0 && (1 != lastPageIndex)){
			
				searchResults.clear();
				List<Article> articleList = pageResults.get(pageIndex % lastPageIndex);
				if(null != articleList){
					searchResults.addAll(articleList);
				}
				
				diaryAdapter.notifyChanged();
				pageIndex++;
			}
			
			// lastPageIndex 1 means only the first page had results, so the user is told there is
			// no more data.
			if(1 == lastPageIndex){
				CommonUtils.showToastText(activity, getResources().getString(
						R.string.no_more_data));
			}
		}else{
			// Until the end is reached, a new search runs for the stored keyword; keyword stays
			// null until loadSearchResults has stored one.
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
		// pageIndex is advanced before the request. parseSearchResult takes it back if the page
		// comes back empty; a failed request takes it back too.
		pageIndex++;
		
		// The request carries the keyword, the already advanced pageIndex as a string and a fixed
		// page size of 10.
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "ArticleSearch");
		params.a("Keyword", keyWord);
		params.a("pageIndex", ""+pageIndex);
		params.a("pageSize", "10");
		
		String url = "http://travel-api.example/app/Sys/Ajax/MobileArticleHandler.ashx?";
		appState.a(url, params, new com.ab.d.i(){

			@Override
			public void b() {

			}

			@Override
			public void c() {
				// c only dismisses loadingDialog.
				loadingDialog.dismiss();

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				// Undoing the advance makes the next request ask for the same page again; the
				// error message is shown as a toast.
				pageIndex--;
				CommonUtils.showToastText(activity, error.getMessage());
				
			}

			@Override
			public void a(int statusCode, String content) {
				// The raw body goes to parseSearchResult, which handles its own JSON errors.
				parseSearchResult(content);

			}});
		
	}

	/**
	 * 解析搜索数据
	 */
	protected void parseSearchResult(String content) {
		
		
		List<Article> result = new ArrayList<Article>();
		// This is cleared only when a non-empty page has been parsed, so the visible list always
		// matches the adapter.
		try {
			JSONObject jsonObject = new JSONObject(content);
			// A missing ArticleList key throws JSONException and lands in the catch block below.
			JSONArray jsonArray = jsonObject.getJSONArray("ArticleList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Article article = new Article();
				article.setTravelDiaryName(json.getString("ARTICLENAME"));
				article.setId(json.getString("ID"));
				article.setClassic(json.getString("ISCLASSICAL"));
				article.setCreateTime(json.getString("ADDTIME"));
				article.setReadNum(json.getString("SHOWNUM"));
				article.setImageUrl(json.getString("LITPIC"));
				// Registered authors come from the first AUTHORID entry. Otherwise the plain
				// AUTHOR text is used, and the "&nbsp;" placeholder becomes an empty name. Any
				// missing key throws and aborts the whole page.
				JSONArray jsonAuthorArray = json.getJSONArray("AUTHORID");
				if(jsonAuthorArray.length() > 0){
					JSONObject authorJSONObject = jsonAuthorArray.getJSONObject(0);
					article.setAuthorName(authorJSONObject.getString("NAME"));
					article.setAuthorHeaderImage(authorJSONObject.getString("LITPIC"));
				}else{
					if(json.getString("AUTHOR").equals("&nbsp;")){
						article.setAuthorName("");
					}else{
						article.setAuthorName(json.getString("AUTHOR"));
					}
					
				}
				result.add(article);
			}
			
			// result gets one entry per array element, so an empty result means the server
			// returned an empty ArticleList.
			if(result.size() > 0){
				noResultText.setVisibility(View.GONE);
				travelLayout.setVisibility(View.VISIBLE);
				searchResults.clear();
				searchResults.addAll(result);
				
				List<Article> addResult = new ArrayList<Article>();
				addResult.addAll(searchResults);
				// A separate copy is cached because searchResults is cleared and refilled for
				// later pages.
				pageResults.add(addResult);
				diaryAdapter.notifyChanged();
				// changeData uses this page number as the size of the cycle over pageResults.
				lastPageIndex = pageIndex;
				
			}else{
				
				// An empty page after page 1 means the results ran out, so hasMore switches to
				// cached paging; an empty page 1 means the keyword found nothing.
				if((0 == jsonArray.length()) && pageIndex > 1){
					hasMore = true;
				}else{
					hasMore = false;
				}
				
				// Example: pages 1 and 2 held results (lastPageIndex 2) and page 3 came back
				// empty; 3 minus 2 is 1, equal to lastPageIndex - 1, so the click_next toast
				// appears.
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
				
				// Resetting to 0 makes the next changeData start the cache cycle at its first
				// page.
				pageIndex = 0;
				
			}
						
		} catch (JSONException e) {
			// A malformed body undoes the page advance the same way a failed request does.
			pageIndex--;
			e.printStackTrace();
		}
	
	}

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#initSearchData()
	 */
	@Override
	protected void initSearchData() {
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; otherwise the bounds would be empty.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_diary);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		searchTitleText.setCompoundDrawables(drawable, null, null, null);
		
		// These lists must exist before the adapters below are built on them and before any
		// response is parsed.
		this.searchResults = new ArrayList<Article>();
		this.pageResults = new ArrayList<List<Article>>();
		searchInput.setHint("搜索游记");
		searchTitleText.setText("游记");
		
		searchInput.requestFocus();
		KeyboardUtils.showSoftInput(searchInput);
		
		diaryAdapter = new ArticleFlowAdapter(activity, searchResults);
		scenicSpotTags.setAdapter(diaryAdapter);
		scenicSpotTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				
				// A classic flag of "0" opens the reader with name, time and read count passed
				// along; any other value opens YouJiDetailActivity, which gets only the id.
				Article article = searchResults.get(position);
				Intent intent = null;
				if("0".equals(article.isClassic())){
					intent = new Intent(activity, TravelDiaryReadActivity.class);
					intent.putExtra("diaryname", article.getTravelDiaryName());
					intent.putExtra("add_time", article.getCreateTime());
					intent.putExtra("read_count", article.getReadNum());
					intent.putExtra("from_my_dirary", false);
				}else{
					intent = new Intent(activity, YouJiDetailActivity.class);
				}
				intent.putExtra("id", article.getId());
				activity.startActivity(intent);
				
				// The diary opens before this check, so every tap opens it, but only an id not yet
				// in savedArticles is saved, keeping duplicates out of history.
				for(int i=0;i<savedArticles.size();i++){
					if(savedArticles.get(i).getId().equals(article.getId())){
						return false;
					}
				}
				
				saveToHistory(article);
				return false;
			}
		});
		
		savedDiaryAdapter = new ArticleFlowAdapter(activity, savedArticles);
		historyTags.setAdapter(savedDiaryAdapter);
		historyTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// History taps open the diary the same way but never save it again.
				Article article = savedArticles.get(position);
				Intent intent = null;
				if("0".equals(article.isClassic())){
					intent = new Intent(activity, TravelDiaryReadActivity.class);
					intent.putExtra("diaryname", article.getTravelDiaryName());
					intent.putExtra("add_time", article.getCreateTime());
					intent.putExtra("read_count", article.getReadNum());
					intent.putExtra("from_my_dirary", false);
				}else{
					intent = new Intent(activity, YouJiDetailActivity.class);
				}
				intent.putExtra("id", article.getId());
				activity.startActivity(intent);
				
				return false;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		pageResults.clear();
		// shutdown lets an already queued history delete finish but accepts no new tasks.
		dbExecutor.shutdown();
		super.onDestroy();
	}
	
	@Override
	protected void clearResults() {
		// Empties the page cache that changeData cycles through.
		pageResults.clear();
	}
	
	@Override
	protected void clearHistory() {
		// The database delete is queued on dbExecutor while the list and layout are cleared at
		// once, so the UI does not wait for it.
		dbExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				DataSupport.deleteAll(Article2.class, "");
				
			}
		});
		
		savedArticles.clear();
		historyRecordLayout.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see com.cyvetix.cultour.fragment.SearchTravelPlanFragment#initHistoryData()
	 */
	@Override
	protected void initHistoryData() {
		
		List<Article> articles = new ArrayList<Article>();
		
		// The always-true condition selects every Article2 row, and the query runs on the calling
		// thread.
		List<Article2> articles2 = DataSupport.where("1 = 1").find(Article2.class);
		
		for (int i = 0; i < articles2.size(); i++) {
			Article article = new Article();
			Article2 articles2Child = articles2.get(i);
			article.setReadNum(articles2Child.getReadNum());
			article.setCreateTime(articles2Child.getCreateTime());
			article.setAuthorHeaderImage(articles2Child
					.getAuthorHeaderImage());
			
			article.setAuthorName(articles2Child.getAuthorName());
			article.setImageUrl(articles2Child.getImageUrl());
			article.setClassic(articles2Child.getIsClassic());
			article.setId(articles2Child.getDiaryId());
			article.setTravelDiaryName(articles2Child.getTravelDiaryName());

			articles.add(article);
		}
		
		// The history area is shown only when a saved diary exists; rows are appended to
		// savedArticles rather than replacing it.
		if(articles.size() > 0){
			historyRecordLayout.setVisibility(View.VISIBLE);
			savedArticles.addAll(articles);
			savedDiaryAdapter.notifyChanged();
		}
	}

	/**
	 * 保存到数据库
	 * @param article
	 */
	private void saveToHistory(Article article) {
		Article2 articles = new Article2();
		articles.setReadNum(article.getReadNum());
		articles.setCreateTime(article.getCreateTime());
		articles.setAuthorHeaderImage(article.getAuthorHeaderImage());
		articles.setAuthorName(article.getAuthorName());
		articles.setImageUrl(article.getImageUrl());
		articles.setIsClassic(article.isClassic());
		articles.setDiaryId(article.getId());
		articles.setTravelDiaryName(article.getTravelDiaryName());
		
		// save runs on the calling thread, and its result is only logged: the in-memory history
		// below is updated either way.
		boolean result = articles.save();
		com.ab.f.i.b("SearchTravelDiaryFragment", "save="+result);
		
		savedArticles.add(article);
		savedDiaryAdapter.notifyChanged();
	}
}
