/*
 * Builds a tabbed list of travel-diary pages, one tab per article attribute. onCreate binds the
 * views, and initData opens a loading dialog whose callback calls loadArticleAttributes. The
 * request's two-argument a callback parses the reply into attrArticles and themeArticles, then
 * setupViewPager creates one TravelDiaryListFragment per attribute. The theme list and the
 * selected tab index are stored in the shared DataTransfer singleton, and onDestroy clears the
 * theme list there. The destroyed flag makes a reply that arrives after onDestroy do nothing.
 */
package com.cyvetix.cultour.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.TabPagerAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.fragment.TravelDiaryListFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：游记攻略的列表展示 		
 *
 */
public class TravelDiaryListActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton;
	private TextView titleView;//标题
	private TabPageIndicator tabIndicator;//标题栏标签
	private ViewPager viewPager;//可以在内容之间滚动
	
	/**
	 * Filled in the same order as attrArticles, so tab i shows attribute i.
	 */
	private List<BaseFragment> fragments;
	/**
	 * The first entry is the "全部" item with an empty id, followed by the sub-attributes of the
	 * first JSON group.
	 */
	private List<Article> attrArticles;//属性
	/**
	 * Starts with the same "全部" object as attrArticles, followed by the sub-attributes of the
	 * second JSON group.
	 */
	private List<Article> themeArticles;//主题
	private FragmentPagerAdapter pagerAdapter;
	
	private RelativeLayout topLayout;//标题
	private b_2 loadingDialog;
	
	private int pageLimit = 10;
	private DataTransfer dataTransfer;
	/**
	 * Set in onDestroy and checked by the request callback before it touches any view.
	 */
	private boolean destroyed;
	
	public TravelDiaryListActivity(){
		// Taken in the constructor, so the field is set before onCreate or any listener uses it.
		dataTransfer = DataTransfer.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_ji_list);//游记攻略
		
		backButton = (ImageButton) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.top_title);
		topLayout = (RelativeLayout)findView(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		//ViewPager中获取TabPageIndicator 实例
		viewPager = (ViewPager) findViewById(R.id.vPager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.vp);
		
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不保存页面状态
	}

	private void initData() {
		fragments = new ArrayList<BaseFragment>(); 
		attrArticles = new ArrayList<Article>();
		themeArticles = new ArrayList<Article>();
		
		backButton.setOnClickListener(this);
		titleView.setText("游记攻略");
		
		// The dialog is kept so that the request's c callback can dismiss it once loading ends.
		loadingDialog = showLoadingWithCallback(new b_2.a_2(){
			@Override
			public void a() {
				loadArticleAttributes();
			}
		});
		
		//记录当前选中的页面
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the selected tab index in DataTransfer, where other code can read it.
				dataTransfer.setCurrentItemPostion(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	/**请求文章属性列表，成功后设置ViewPager */
	private void loadArticleAttributes() {
		
		h params = new h();
		// The action value matches the "ArticleAttriList" key that parseArticleAttributes reads
		// from the reply.
		params.a("action", "ArticleAttriList");
		
		MyApplication.abHelper.a("http://travel.example/app/Sys/Ajax/MobileArticleHandler.ashx?",
				params, new i(){

					@Override
					public void b() {
					}

					@Override
					public void c() {
						loadingDialog.dismiss();
					}
			
					@Override
					public void a(int statusCode, String content, Throwable error) {
						// Shows only the throwable's message; the lists stay empty and no tabs are
						// created.
						CommonUtils.showToastText(mActivity, error.getMessage());
					}
					@Override
					public void a(int statusCode, String content) {
						if (destroyed) return;
						parseArticleAttributes(content);
						// Parsing must come first, because setupViewPager builds its tabs from
						// attrArticles.
						setupViewPager();
					}
			
		});
		
	}
	
	/**
	 * 设置ViewPage
	 * */
	private void setupViewPager() {
		List<String> titleData = new ArrayList<String>();
		// Example: a reply whose first group has 3 sub-attributes gives 4 tabs, the first titled
		// "全部" with an empty id.
		for (int i = 0; i < attrArticles.size(); i++) {
			Article data = attrArticles.get(i);
			TravelDiaryListFragment fragment = TravelDiaryListFragment.newInstance(data.getAttrId());
			fragments.add(fragment);
			titleData.add(data.getAttrName());
		}
		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titleData);
		viewPager.setAdapter(pagerAdapter);
		
		// The indicator is shown and bound only after the pager has its adapter and pages.
		tabIndicator.setVisibility(View.VISIBLE);
		tabIndicator.setViewPager(viewPager);
	}

	private void parseArticleAttributes(String content) {
		Article data = new Article();
		data.setAttrName("全部");
		data.setAttrId("");
		// The same Article object goes into both lists, so both begin with "全部".
		attrArticles.add(data);
		themeArticles.add(data);// default
		
		// With null content each list holds only the default item, and DataTransfer still receives
		// themeArticles.
		if(content!=null){
		try {
			JSONObject json = new JSONObject(content);
			JSONArray attributes = json.getJSONArray("ArticleAttriList");
			for (int i = 0; i < attributes.length(); i++) {
				List<Article> list = new ArrayList<Article>();
				// A missing "subattri" key throws JSONException. That exception is caught below
				// and ends parsing early, while groups already added stay in the lists.
				JSONArray subattri = attributes.getJSONObject(i).getJSONArray("subattri");
				for (int j = 0; j < subattri.length(); j++) {
					data = new Article();
					JSONObject item = subattri.getJSONObject(j);
					data.setAttrId(item.getString("ID"));
					data.setAttrName(item.getString("ATTRNAME"));
					list.add(data);
				}
				
				// Only groups 0 and 1 are used; any later group is parsed and then dropped.
				if (i == 0) attrArticles.addAll(list);
				else if (i==1) themeArticles.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  }
		dataTransfer.setCultourTheme(themeArticles);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 
	        case R.id.back:
	        	finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before anything else, so a late reply is ignored.
		destroyed = true;
		dataTransfer.setCultourTheme(null);
		PreferenceUtils.remove(mActivity, "selectPosition2");
		super.onDestroy();
	}
}
