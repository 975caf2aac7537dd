/*
 * Shows the signed-in user's travel diaries (titled "我的游记") in a pull-to-refresh list, fetched
 * from a remote handler ten at a time. loadFirstPage resets to page 1 and replaces the list, while
 * loadNextPage appends the following page. Both go through parseArticleList and then update the
 * strategies list that the adapter also holds. Tapping a row opens one of two screens depending on
 * its classical flag. Long-pressing offers deletion unless the diary is approved. Returning from
 * an opened screen reloads from page 1.
 */
package com.cyvetix.cultour.point;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.StrategyListAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.SearchDesScenicSpotActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is registered in onCreate as both the header-refresh and footer-load
 * listener of the pull-to-refresh view.
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2, AbPullToRefreshView.b_2 {

	private TextView tvTitle;// 标题
	private ImageButton backButton; // 返回按钮

	private ImageButton rightButton;
	private ListView listView;

	private StrategyListAdapter adapter;
	private RelativeLayout topLayout;

	/**
	 * One-based number of the last page requested. loadFirstPage sets it back to 1, and
	 * loadNextPage raises it before sending and lowers it again on an error or an unparseable
	 * reply.
	 */
	private int pageIndex=1;
	/**
	 * Kept as text because it is sent as a request value, just as pageIndex is turned into text
	 * with "" + pageIndex.
	 */
	private String pageSize="10";
	/**
	 * This exact list instance is handed to the adapter in onCreate, so the loaders change it in
	 * place and call notifyDataSetChanged. Assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<Strategy> strategies=new ArrayList<Strategy>();
private AbPullToRefreshView pullToRefreshView=null;
	// 长按删除的提示只显示一次
	private int tipShownCount=0;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_you_ji_list);
		backButton = (ImageButton) findViewById(R.id.ib_back);

		listView = (ListView) findViewById(R.id.mListView);
		pullToRefreshView=(AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterLoadListener(this);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		ViewUtils.setStatusBarTransparent(this, topLayout, 1, true);
		rightButton = (ImageButton) findViewById(R.id.ib_public_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		//设置样式
		pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular)); 
    	pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		backButton.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的游记");
		adapter=new StrategyListAdapter(this, strategies, R.layout.diary_listview_item);
		adapter.setFragmentManager(this.getFragmentManager());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Strategy mStrategy = strategies.get(position);
				String diaryName=strategies.get(position).getName();
				Intent intent;
				
				// "0" opens TravelDiaryReadActivity with the name, date and from_my_dirary flag.
				// Any other value, including null, opens YouJiDetailActivity. Both receive the id
				// and request code 100, so onActivityResult reloads the list afterwards.
				if ("0".equals(strategies.get(position).getIsClasscal())) {
					intent = new Intent(mActivity,
					TravelDiaryReadActivity.class);
					intent.putExtra("diaryname", diaryName);
					intent.putExtra("add_time", mStrategy.getTime());
					intent.putExtra("from_my_dirary", true);
				}else {
					intent = new Intent(mActivity,
					YouJiDetailActivity.class);
				}
				intent.putExtra("id", mStrategy.getId());
				startActivityForResult(intent, 100);

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				Strategy item = (Strategy) adapter.getItem(position);
				// An approved item ("1") gets a toast and returns false, leaving the long press
				// unconsumed. Any other value shows the confirm dialog and returns true.
				if ("1".equals(item.isCheck())) {
					DialogUtils.showToast("审核通过的游记不能删除");
					return false;
				} else {
					ConfirmDialog.show(ArticleListActivity.this, "您确定要删除吗?", new com.ab.b.a_2.a_3(){

						@Override
						public void a() {
							// The item is looked up by position in strategies at confirm time, not
							// the one read at the long press. A reload while the dialog is open
							// therefore changes which diary is checked and deleted.
							if("1".equals(strategies.get(position).isCheck())){
								
								CommonUtils.showToastText(mActivity, "审核通过游记不可删除");
							}else{
								deleteArticle(strategies.get(position).getId());
							}
						}

						@Override
						public void b() {
							
						}
						
					});
				}
				return true;
			}
		});
		
		reloadList();
	}

	private void reloadList() {
		// The returned dialog is stored in loadingDialog so the c override in loadFirstPage can
		// dismiss it. Loading starts from the callback's a override.
		loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {

			@Override
			public void a() {
				loadFirstPage();
			}
		});
	}

	private void deleteArticle(String id) {
		h params=new h();
		params.a("action", "DelArticle");
		params.a("id", id);
		MyApplication.abHelper.a("http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx?", params, new i(){

			@Override
			public void b() {
				loadingDialog=showLoading();
			}

			@Override
			public void c() {
				// Dismisses only when the dialog still has a fragment manager, that is, while it
				// is attached.
				if(loadingDialog!=null&&loadingDialog.getFragmentManager()!=null){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}

			@Override
			public void a(int statusCode, String content) {
				// Only the exact reply "1" counts as success, and it reloads page 1 so the deleted
				// row disappears. Any other text, including whitespace around "1", shows the
				// failure toast.
				if(content.equals("1")){
					CommonUtils.showToastText(mActivity, "删除成功");
					loadFirstPage();
				}else{
					CommonUtils.showToastText(mActivity, "删除失败");
				}
			}
			
		});

	}
	
	protected void loadFirstPage() {
		pageIndex=1;
		h params = new h();
		params.a("action", "MemberArticleList");
		params.a("authorid", MyApplication.userId);
		System.out.println(MyApplication.userId);
		params.a("pageIndex", ""+pageIndex);
		params.a("pageSize", pageSize);
		httpClient.a("http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx?",
				params, new i() {
					@Override
					public void b() {
					}

					@Override
					public void c() {
						// This override dereferences loadingDialog and dismisses it only while it
						// is resumed, so a dialog already gone is left alone.
						if(loadingDialog.isResumed()){
							loadingDialog.dismiss();
						}
						
						pullToRefreshView.b();
					}

					@Override
					public void a(int statusCode, String content,
							Throwable error) {
						CommonUtils.showToastText(mActivity, error.getMessage());
					}

					@Override
					public void a(int statusCode, String content) {
						Log.d("ArticleListActivity", "content " + content);
						// A null result means the JSON could not be parsed, so the current rows
						// stay as they are. An empty result clears the list. The tip toast appears
						// only on the first load that returns at least one article.
						List<Strategy> dataLists = parseArticleList(content);
						if (dataLists == null) {
							CommonUtils.showToastText(mActivity, "加载失败");
							return;
						}
						strategies.clear();
						if (dataLists != null && dataLists.size() > 0) {
							strategies.addAll(dataLists);
							if(tipShownCount==0){
								CommonUtils.showToastText(ArticleListActivity.this,"小技巧：长按删除一篇游记");
								tipShownCount++;
							}
						}
						adapter.notifyDataSetChanged();

					}

				});
	}


	/**
	 * Returns null on any JSONException, an empty list for null content, and otherwise one
	 * Strategy per ArticleList element. Every key read here is required: one missing key in any
	 * element makes the whole page null.
	 */
	protected List<Strategy> parseArticleList(String content) {
		List<Strategy> parsedStrategies = new ArrayList<Strategy>();
		if (content != null) {
			try {

				JSONObject jsonObject = new JSONObject(content);
				JSONArray jsonArray = jsonObject.getJSONArray("ArticleList");
				for (int i = 0; i < jsonArray.length(); i++) {
					Strategy strategy = new Strategy();
					JSONObject image = jsonArray.getJSONObject(i);
					strategy.setId(image.getString("ID"));
					strategy.setName(image.getString("ARTICLENAME"));
					strategy.setAuthor(image.getString("AUTHOR"));
					strategy.setShowCheckResult(true);
					strategy.setShowFailReason(true);
					strategy.setCheck(image.getString("ISCHECK"));
					strategy.setImage(image.getString("LITPIC"));
					// Keeps the text before the first space, so "A B" becomes "A". A value with no
					// space is kept whole.
					strategy.setTime(image.getString("ADDTIME").split(" ")[0]);// 只保留日期部分
					strategy.setIsClasscal(image.getString("ISCLASSICAL"));
					strategy.setOpinion(image.getString("OPINION"));
					strategy.setCommentNum(image.getString("COMMENTNUM"));
					strategy.setZanNum(image.getString("ZANNUM"));
					strategy.setShowNum(image.getString("SHOWNUM"));
					// Each element overwrites the head image and the author name, so the last
					// element wins over the AUTHOR value set above. An empty array keeps AUTHOR
					// and leaves the head unset.
					JSONArray userArr = image.getJSONArray("AUTHORID");
					

					for (int j = 0; j < userArr.length(); j++) {
						JSONObject user1 = userArr.getJSONObject(j);
						strategy.setAuthorHead(user1.getString("LITPIC"));
						strategy.setAuthor(user1.getString("NAME"));
					}


					parsedStrategies.add(strategy);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		return parsedStrategies;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		// Opens the search screen with request code 1. The list reloads on return only if that
		// screen sets result code 1 and returns data.
		case R.id.ib_public_right:
			Intent intent = new Intent(mActivity,SearchDesScenicSpotActivity.class);
			startActivityForResult(intent, 1);
			break;

		}
	}



	/**
	 * Appends the next page.
	 */
	@Override
	public void a(AbPullToRefreshView view) {
		loadNextPage();
	}

	/**
	 * Replaces the list with page 1.
	 */
	@Override
	public void b(AbPullToRefreshView view) {
		loadFirstPage();
	}
	
	private void loadNextPage(){
		// Raised before the request: from 1, page 2 is requested. If that fails, the value returns
		// to 1 so the next attempt asks for page 2 again.
		pageIndex+=1;
		h params = new h();
		params.a("action", "MemberArticleList");
		params.a("authorid", MyApplication.userId);
		params.a("pageIndex", ""+pageIndex);
		params.a("pageSize", pageSize);
		httpClient.a("http://articles.example/app/Sys/Ajax/MobileArticleHandler.ashx?",
				params, new i() {
					@Override
					public void b() {
					}

					@Override
					public void c() {
						pullToRefreshView.c();
					}

					@Override
					public void a(int statusCode, String content,
							Throwable error) {
						pageIndex-=1;
						CommonUtils.showToastText(mActivity, error.getMessage());
					}

					@Override
					public void a(int statusCode, String content) {
						List<Strategy> dataLists = parseArticleList(content);
						// Only a parse failure rolls the page back. An empty page keeps the raised
						// index and leaves the rows unchanged.
						if (dataLists == null) {
							pageIndex-=1;
						}
						if (dataLists != null && dataLists.size() > 0) {
							strategies.addAll(dataLists);
							adapter.notifyDataSetChanged();
						}
					}

				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 comes from the search screen and reloads only with result 1 and data. Code 100
		// comes from either diary screen and always reloads, whatever the result.
		if (data != null && requestCode == 1 && resultCode == 1) {

			reloadList();

		}
		if (requestCode == 100) {
			reloadList();

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
