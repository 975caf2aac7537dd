/*
 * Shows a paged list of travel-diary articles filtered by two ids: a fixed attribute id from the
 * fragment arguments, and a category the user picks from a popup. createContentView reads the
 * argument and finds the views. initContent then wires the listeners and adapter, restores the
 * saved category, and starts the first load from the loading dialog's callback. loadArticles
 * resets to page one and replaces the articles list, while loadMoreArticles moves to the next page
 * and appends to it. Both post the same query and turn the JSON reply into Article objects with
 * parseArticles.
 */
package com.cyvetix.cultour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ArticleAdapter;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.CultureClassPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 游记列表Fragment
 */
public class TravelDiaryListFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener,
		CultureClassPopup.ArticleSelectListener{

	private Activity hostActivity;

	private AbPullToRefreshView pullRefreshView;
	private ListView listView;
	private ArticleAdapter adapter;
	private TextView emptyView;
	private Button sortButton;
	private CultureClassPopup sortPopup;

	/**
	 * Fixed half of the articleAttri query value; it stays "" when the fragment has no arguments.
	 */
	private String attrId="";
	private List<Article> articles = new ArrayList<Article>();
	/**
	 * One-based page number. loadArticles resets it, loadMoreArticles increments it, and a failed
	 * page load rolls it back.
	 */
	private int pageIndex = 1;
	/**
	 * Second half of articleAttri. It stays "" until a saved category position or a popup choice
	 * sets it.
	 */
	private String selectedAttrId = "";

	private DataTransfer dataTransfer = DataTransfer.getInstance();
	protected View createContentView() {
		hostActivity=getActivity();
		Bundle arguments = getArguments();
		if (arguments != null) {
			attrId = arguments.getString("attrId");
		}
		View view=View.inflate(hostActivity, R.layout.travel_diary_list_fragment, null);
		listView=(ListView)view.findViewById(R.id.mListView);
		pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
		emptyView = ((TextView) view.findViewById(R.id.tv_no_travel_diary));
		sortButton = (Button) view.findViewById(R.id.bt_sort);
		// Labels the sort button with the theme stored at the saved "selectPosition2" index of the
		// shared theme list.
		sortButton.setText(dataTransfer.getCultourTheme().get(PreferenceUtils.getInt(hostActivity, "selectPosition2")).getAttrName());

		return view;
	}
	protected void initContent() {
			pullRefreshView.setOnHeaderRefreshListener(this);
			pullRefreshView.setOnFooterLoadListener(this);
			sortButton.setOnClickListener(this);
			adapter=new ArticleAdapter(hostActivity, articles, R.layout.travel_diary_strategy_item);
			listView.setAdapter(adapter);
			//如果保存了分类位置，则设置分类
			int selectPosition2 = PreferenceUtils.getIntOrMinusOne(hostActivity, "selectPosition2");
			// -1 means no position was saved, so selectedAttrId stays "" and the first query is
			// unfiltered by category.
			if (selectPosition2 != -1) {
				selectedAttrId = dataTransfer.getCultourTheme().get(selectPosition2).getAttrId();
			}
			// The first load starts from this dialog callback. The returned dialog is kept because
			// both request callbacks dismiss it when their request ends.
			dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {

				//加载对话框回调，加载文章
				@Override
				public void a() {
					loadArticles();
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Article article = articles.get(position);
					Intent intent;
					// "0" opens the read screen with the name, time and read count. Any other
					// value opens the detail screen, and both screens get the article id.
					if (article.isClassic().equals("0")) {
						intent = new Intent(hostActivity, TravelDiaryReadActivity.class);
						intent.putExtra("diaryname", article.getTravelDiaryName());
						intent.putExtra("add_time", article.getCreateTime());
						intent.putExtra("read_count", article.getReadNum());
						intent.putExtra("from_my_dirary", false);
					}else{
						intent = new Intent(hostActivity, YouJiDetailActivity.class);
					}
                    //文章id
                    intent.putExtra("id", article.getId());
					startActivity(intent);
				}
			});
	}
	protected void loadArticles() {
		// Turns footer loading back on, because loadMoreArticles switches it off once a page comes
		// back empty.
		pullRefreshView.setLoadMoreEnable(true);
		pageIndex = 1;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "ArticleListCondition");
		// Joins both ids with a comma. For example, attrId "5" gives "5," before a category is
		// chosen and "5,12" after category "12" is picked.
		params.a("articleAttri", attrId + "," + selectedAttrId);
		params.a("pageIndex", "" + pageIndex);
		params.a("pageSize", "10");
		httpClient.a("http://travel-portal.example/wyw.app/Sys/Ajax/MobileArticleHandler.ashx?",params,new com.ab.d.i() {
					//请求开始
					@Override
					public void b() {
					}
					//请求结束
					@Override
					public void c() {
						dialog.dismiss();
						// Closes the category popup once the reload started by onArticleSelected
						// has finished.
						if (sortPopup != null && sortPopup.isShowing()) {
							sortPopup.dismiss();
						}
					}

					//请求失败
					@Override
					public void a(int statusCode, String content, Throwable error) {
						CommonUtils.showToastText(hostActivity, "加载失败，请重试");
						//关闭刷新操作
						pullRefreshView.b();
					}

					//请求成功
					@Override
					public void a(int statusCode, String content) {
						// Clears before parsing so a refresh always replaces the list, and an
						// empty or unparsable reply leaves it empty.
						articles.clear();
						List<Article> list = parseArticles(content);
						if (list.size() > 0) {
							articles.addAll(list);
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.GONE);
							pullRefreshView.setVisibility(View.VISIBLE);
						} else {
							// When nothing comes back, the whole list area is hidden and the
							// empty-state text is shown instead.
							pullRefreshView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						//关闭刷新操作
						pullRefreshView.b();
					}
				});
	}
	/**
	 * 加载更多文章
	 */
	private void loadMoreArticles() {
		// Advanced before the request so the query asks for the following page. The failure
		// callback undoes this.
		pageIndex++;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "ArticleListCondition");
		params.a("articleAttri", attrId + "," + selectedAttrId);
		params.a("pageIndex", "" + pageIndex);
		params.a("pageSize", "10");

		httpClient.a("http://travel-portal.example/wyw.app/Sys/Ajax/MobileArticleHandler.ashx?",params,
				new com.ab.d.i() {
					//请求开始
					@Override
					public void b() {
					}
					//请求结束
					@Override
					public void c() {
						dialog.dismiss();
					}

					//请求失败
					@Override
					public void a(int statusCode, String content, Throwable error) {
						CommonUtils.showToastText(hostActivity, error.getMessage());
						// Steps back so the next footer load retries the same page instead of
						// skipping it.
						pageIndex--;
						//关闭加载操作
						pullRefreshView.c();
					}

					//请求成功
					@Override
					public void a(int statusCode, String content) {
						List<Article> list = parseArticles(content);
						if (list != null && list.size() > 0) {
							articles.addAll(list);
						} else {
							CommonUtils.showToastText(hostActivity, hostActivity.getResources().getString(R.string.no_more_data));
							// An empty page means the end was reached, so footer loading stays off
							// until the next full reload.
							pullRefreshView.setLoadMoreEnable(false);
						}
						// Notifies even on an empty page so the list matches the shared articles
						// list.
						adapter.notifyDataSetChanged();
						//关闭加载操作
						pullRefreshView.c();
					}
				});
	}

	/**
	 * Expects an object holding an "Article" array and copies each entry's string fields into a
	 * new Article. A malformed reply or a missing field stops the loop, which prints the stack
	 * trace. The entries parsed before that point are still returned, so the result is never null
	 * but may be empty.
	 */
	protected List<Article> parseArticles(String content) {
		List<Article> articles = new ArrayList<Article>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = jsonObject.getJSONArray("Article");
			for (int i = 0; i < jsonArray.length(); i++) {
				Article article = new Article();
				JSONObject obj = jsonArray.getJSONObject(i);
				article.setCreateTime(obj.getString("ADDTIME"));
				article.setId(obj.getString("ID"));
				article.setImageUrl(obj.getString("LITPIC"));
				article.setReadNum(obj.getString("SHOWNUM"));
				article.setDescription(obj.getString("DESCRIPTION"));
				article.setClassic(obj.getString("ISCLASSICAL"));
				// An author sent as "&nbsp;" is stored as an empty name.
				if (obj.getString("AUTHOR").equals("&nbsp;")) {
					article.setAuthorName("");
				}else{
					article.setAuthorName(obj.getString("AUTHOR"));
				}
				article.setTravelDiaryName(obj.getString("ARTICLENAME"));
				articles.add(article);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return articles;
	}

	
	/**
	 * Stores attrId under the "attrId" key that createContentView reads back.
	 */
	public static TravelDiaryListFragment newInstance(String attrId) {	
		Bundle b = new Bundle();
		b.putString("attrId",attrId);
		TravelDiaryListFragment fragment = new TravelDiaryListFragment();
		fragment.setArguments(b);
		return fragment;
	}
	//上拉加载更多
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreArticles();
	}
	//下拉刷新
	public void onHeaderRefresh(AbPullToRefreshView view) {
		loadArticles();
	}
	
	public void onDestroy() {
		dataTransfer=null;
		super.onDestroy();
	}
	//排序按钮点击
	@Override
	public void onClick(View v) {
		// Builds a fresh popup on each click with this fragment as the listener, so a choice calls
		// onArticleSelected. The field keeps the latest popup so the reload's end callback can
		// close it.
		sortPopup = new CultureClassPopup(hostActivity);
		sortPopup.setOnPopClickListener(this);
		sortPopup.showAsDropDown(sortButton);
	}
	//筛选回调
	public void onArticleSelected(int position, Article article) {
		// Saves the chosen category, relabels the button, and reloads from page one with the new
		// filter.
		selectedAttrId = article.getAttrId();
		sortButton.setText(article.getAttrName());
		loadArticles();
	}
}
