/*
 * Runs the combined search screen. A keyword comes from the keyboard search key, the search button
 * or a history tag. The keyword is recorded in a local SearchHistory table that keeps at most ten
 * rows. Then a city request runs, followed by an AllSearch request that fills the destination,
 * travel-plan and article sections. Each reply page is cached by page key. The "change data" view
 * keeps fetching further server pages until one comes back empty, and after that it rotates
 * through the cached pages. Tapping an item opens the matching detail screen, and the radio group
 * swaps three search fragments in one container.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ArticleFlowAdapter;
import com.cyvetix.cultour.adapter.CitySelectAdapter;
import com.cyvetix.cultour.adapter.DestinationFlowAdapter;
import com.cyvetix.cultour.adapter.SearchHistoryFlowAdapter;
import com.cyvetix.cultour.adapter.TravelPlanFlowAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.SearchDestinationFragment;
import com.cyvetix.cultour.fragment.SearchTravelDiaryFragment;
import com.cyvetix.cultour.fragment.SearchTravelPlanFragment2;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.SearchHistory;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.point.YouJiDetailActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.NoscrollGridView;
import com.cyvetix.cultour.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SearchContentActivity extends BaseActivity implements View.OnClickListener
																,RadioGroup.OnCheckedChangeListener{
	private ImageButton clearInputButton;
	private TextView changeDataView;
	private TextView searchButton;
	private NoscrollGridView destinationGrid;
	private TagFlowLayout districtFlowLayout;
	private TagFlowLayout travelPlanFlowLayout;
	private TagFlowLayout travelDiaryFlowLayout;
	private TagFlowLayout historyFlowLayout;
	private TextView noResultText;
	private ScrollView scrollView;
	private List<City> cityList;
	private List<Destination> destinationList;
	private List<TravelPlanList> travelPlanList;
	private List<Article> articleList;
	private CitySelectAdapter cityAdapter;
	private DestinationFlowAdapter destinationAdapter;
	private TravelPlanFlowAdapter travelPlanAdapter;
	private ArticleFlowAdapter travelDiaryAdapter;
	private SearchHistoryFlowAdapter historyAdapter;
	/**
	 * Each cache maps a page key (destinationPage, travelPlanPage or articlePage, starting at 0)
	 * to the list shown for that page. showNextPage reads them back with pageIndex % pageCount,
	 * and onDestroy sets them to null.
	 */
	private SparseArray<List<Destination>> destinationResults;
	private SparseArray<List<TravelPlanList>> travelPlanResults;
	private SparseArray<List<Article>> articleResults;
	/**
	 * Holds rows from the table ordered newest id first. allHistories is used only to find and
	 * delete rows beyond the ten newest. recentHistories feeds the history tags and is reloaded
	 * after every search.
	 */
	private List<SearchHistory> allHistories;
	private List<SearchHistory> recentHistories;

	/** 底部布局 */
	public LinearLayout bottomLayout;
	protected String lastKeyword;// 当前检索词
	private ImageButton backButton;
	private EditText searchInput;
	private FragmentManager fragmentManager;
	private SearchDestinationFragment destinationFragment;
	private SearchTravelPlanFragment2 travelPlanFragment;
	private SearchTravelDiaryFragment travelDiaryFragment;
	private LinearLayout topLayout;
	private LinearLayout desCityLayout;
	private LinearLayout desDistrictLayout;
	private LinearLayout travelPlanLayout;
	private LinearLayout travelDiaryLayout;
	private LinearLayout searchResultLayout;
	private LinearLayout searchHistoryLayout;

	private RadioGroup radioGroup=null;// 单选菜单

	/**
	 * Incremented in searchAll before each AllSearch request, so the first request asks for server
	 * page 1. parseSearchResults sets it back to 0 once a page comes back empty, and from then on
	 * showNextPage uses it as a rotating cursor.
	 */
	protected int pageIndex = 0;// 当前页
	/**
	 * Starts at 0 and takes the value of pageIndex each time a reply has data in any section, so
	 * it counts the server pages that returned something. search does not reset it.
	 */
	protected int pageCount = pageIndex;// 总页数
	/**
	 * Becomes true when an empty page arrives after at least one page with data. From then on
	 * showNextPage rotates the caches instead of sending new requests. search sets it back to
	 * false.
	 */
	protected boolean hasMorePages = false;
	private boolean hasResults=false;
	/**
	 * The three parse methods store each reply under these keys. parseSearchResults increments all
	 * three together after a reply parses without error, so one reply's three lists share one key.
	 */
	private int destinationPage=0;
	private int travelPlanPage=0;
	private int articlePage=0;
	private DataTransfer dataTransfer=DataTransfer.getInstance();
	private boolean initialized=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serach_content);
		initViews();
		// initData attaches adapters and listeners to the views that initViews looks up, so
		// initViews has to run first.
		initData();
	}


	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_radio_group);
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
		fragmentManager = getSupportFragmentManager();
		changeDataView=(TextView) findViewById(R.id.tv_change_data);
		desCityLayout=(LinearLayout) findViewById(R.id.ll_des_city);
		desDistrictLayout=(LinearLayout) findViewById(R.id.ll_des_district);
		travelPlanLayout=(LinearLayout) findViewById(R.id.ll_travel_plan);
		travelDiaryLayout=(LinearLayout) findViewById(R.id.ll_travel_diary);
		searchHistoryLayout=(LinearLayout) findViewById(R.id.ll_search_history);
		searchResultLayout=(LinearLayout) findViewById(R.id.ll_search_result);
		noResultText=(TextView) findViewById(R.id.tv_no_search_result);
		scrollView=(ScrollView) findViewById(R.id.sv);
		destinationGrid=(NoscrollGridView) findViewById(R.id.gv_destination);
		districtFlowLayout=(TagFlowLayout) findViewById(R.id.tfl_des_district);
		travelPlanFlowLayout=(TagFlowLayout) findViewById(R.id.tfl_travel_plan);
		travelDiaryFlowLayout=(TagFlowLayout) findViewById(R.id.tfl_travel_diary);
		historyFlowLayout=(TagFlowLayout) findViewById(R.id.tfl_search_history);
		initSearchInput();
	}

	@Override
	protected void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		// Rebuilds every list, adapter, cache and listener through initData. The views, the typed
		// text and the page counters are left as they were.
		initData();
	};

	/**
	 * 初始化检索控件
	 */
	private void initSearchInput() {
		backButton = (ImageButton)findViewById(R.id.back);
		searchInput=(EditText) findViewById(R.id.et_search);
		searchButton=(TextView) findViewById(R.id.tv_search);
		topLayout=(LinearLayout) findViewById(R.id.top);
		clearInputButton=(ImageButton) findViewById(R.id.ib_clear_input);

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearInputButton.setOnClickListener(this);
		changeDataView.setOnClickListener(this);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		searchInput.requestFocus();
		KeyboardUtils.showKeyboard(searchInput);
		searchInput.setSingleLine();
		searchInput.setHint("搜索目的地/行程/游记");
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// initData later sets another editor listener on this same field. A TextView keeps only
		// one such listener, so the later one, which also records history, is the one that handles
		// the search key.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					KeyboardUtils.hideKeyboard(searchInput);
					String searchText = searchInput.getText().toString().trim();
					if (!searchText.isEmpty()) {
						search(searchText);
					} else {
						CommonUtils.showToastText(mActivity, getResources().getString(R.string.input_keyword));
					}
				}
				// Returning false reports the action as not consumed, so the framework may still
				// apply its default handling.
				return false;
			}
		});
	}

	private void initData(){
		radioGroup.setOnCheckedChangeListener(this);
		cityList=new ArrayList<>();
		destinationList = new ArrayList<>();
		travelPlanList = new ArrayList<>();
		articleList = new ArrayList<>();
		recentHistories=new ArrayList<>();
		destinationResults=new SparseArray<>();
		travelPlanResults=new SparseArray<>();
		articleResults=new SparseArray<>();
		allHistories=new ArrayList<>();
		cityAdapter=new CitySelectAdapter(this, cityList, R.layout.search_flow_item);
		destinationGrid.setAdapter(cityAdapter);
		destinationAdapter=new DestinationFlowAdapter(this, destinationList);
		districtFlowLayout.setAdapter(destinationAdapter);
		travelPlanAdapter=new TravelPlanFlowAdapter(this, travelPlanList);
		travelPlanFlowLayout.setAdapter(travelPlanAdapter);
		travelDiaryAdapter=new ArticleFlowAdapter(this, articleList);
		travelDiaryFlowLayout.setAdapter(travelDiaryAdapter);
		// Ordering by id descending puts the newest rows first. That order is what the trim below
		// keeps, and what the history tags display.
		allHistories=DataSupport.order("id desc").find(SearchHistory.class);
		// Keeps at most 10 stored searches: rows beyond the ten newest are
		// deleted.
		if(allHistories.size()>10){
			for(int i=10;i<allHistories.size();i++){
				SearchHistory searchHistory=allHistories.get(i);
				searchHistory.delete();
			}
		}
		// Read again after the trim so the tags show only the rows that remain.
		recentHistories=DataSupport.order("id desc").find(SearchHistory.class);
		historyAdapter=new SearchHistoryFlowAdapter(mActivity, recentHistories);
		historyFlowLayout.setAdapter(historyAdapter);

		// 标签点击
		historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// The row is deleted and the same object saved again, storing the entry anew. The
				// list is then reloaded by id descending to rebuild the tags before the search
				// runs.
				recentHistories.get(position).delete();
				recentHistories.get(position).save();
				// The text is read before the list is cleared, because position only indexes the
				// old contents.
				String searchText=recentHistories.get(position).getSearchContent();
				recentHistories.clear();
				recentHistories.addAll(DataSupport.order("id desc").find(SearchHistory.class));
				historyAdapter.notifyChanged();
				searchInput.setText(searchText);
				search(searchText);
				return false;
			}
		});

		destinationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped city, then opens DestinationActivity with that city's
				// province id and name.
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetChanged();
				City city=cityList.get(position);
				Intent intent=new Intent(mActivity,DestinationActivity.class);
				intent.putExtra("currentProvinceId", city.getProvinceId());
				intent.putExtra("currentCityName", city.getName());
				startActivity(intent);
			}
		});
		districtFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				destinationAdapter.setSelectedPosition(position);
				destinationAdapter.notifyChanged();
				Intent intent = null;
				Destination destination=destinationList.get(position);
				String type = destination.getKindType();
				String id = destination.getScenicSpotId();

				// Kind type "4" opens its screen through ScenicSpotActivity.start with the id and
				// full name. Kind type "5" builds an intent for JingdianActivity. Any other type
				// only updates the highlight.
				if(type.equals("4")) {
					ScenicSpotActivity.start(mActivity, destination.getScenicSpotId(), destination.getAllName());
				}
				if(type.equals("5")){
					intent = new Intent(mActivity,JingdianActivity.class);
				}
				// Only the type "5" branch sets an intent. It gets the id and a flag marking that
				// it was opened from this screen.
				if(intent != null)
				{
					intent.putExtra("id",id);
					intent.putExtra("isFromDesitination",true);
					startActivity(intent);
				}
				return false;
			}
		});
		travelPlanFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				travelPlanAdapter.setSelectedPosition(position);
				travelPlanAdapter.notifyChanged();
				TravelPlanList travelPlanList2 = travelPlanList.get(position);
				Intent intent = new Intent(SearchContentActivity.this,TravelPlanDetailActivity.class);
				intent.putExtra("routeId",travelPlanList2.getRouteId());
				intent.putExtra("headImage",travelPlanList2.getUserHeadImage());
				startActivity(intent);
				return false;
			}
		});
		travelDiaryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				travelDiaryAdapter.setSelectedPosition(position);
				travelDiaryAdapter.notifyChanged();
				Article article=articleList.get(position);
				Intent intent;
				// An article whose classic flag is "0" opens TravelDiaryReadActivity with its
				// name, time and read count. Any other value opens YouJiDetailActivity. Both
				// screens receive the article id.
				if("0".equals(article.isClassic())){
					intent=new Intent(mActivity, TravelDiaryReadActivity.class);
					intent.putExtra("diaryname",article.getTravelDiaryName());
					intent.putExtra("add_time", article.getCreateTime());
					intent.putExtra("read_count", article.getReadNum());
					intent.putExtra("from_my_dirary", false);
				}else{
					intent=new Intent(mActivity, YouJiDetailActivity.class);
				}
				intent.putExtra("id", article.getId());
				startActivity(intent);
				return false;
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Records the keyword in history, runs the search, then reloads the tags. The
				// search button in onClick repeats the same steps.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String searchText = searchInput.getText().toString().trim();
					if (!searchText.isEmpty()) {
						List<SearchHistory> histories=new ArrayList<>();
						// Lower-casing the SQL text changes only the case of the column name. The
						// loop below still needs an exact equals match before treating a row as
						// the same search.
						histories.addAll(DataSupport.where("searchContent = ?".toLowerCase(), searchText)
								.find(SearchHistory.class));
						if(histories.size()==0){
							SearchHistory searchHistory=new SearchHistory();
							searchHistory.setSearchContent(searchText);
							// With ten tags shown, index 9 is the oldest row. Deleting it before
							// the save keeps the table at ten. For example, rows with ids 11 to 20
							// lose id 11 and then the new row is added.
							if(recentHistories.size()!=10){
								searchHistory.save();
							}else{
								recentHistories.get(9).delete();
								searchHistory.save();
							}
						}else{
							boolean haveSame=false;
							// An exact match is deleted and saved again so it is stored once more
							// rather than duplicated.
							for(int i=0;i<histories.size();i++){
								if(histories.get(i).getSearchContent().equals(searchText)){
									haveSame=true;
									histories.get(i).delete();
									histories.get(i).save();
								}
							}
							// Rows returned by the query that fail the equals test do not count as
							// a match, so a new entry is saved under the same ten-row limit.
							if(!haveSame){
								SearchHistory searchHistory=new SearchHistory();
								searchHistory.setSearchContent(searchText);
								if(recentHistories.size()!=10){
									searchHistory.save();
								}else{
									recentHistories.get(9).delete();
									searchHistory.save();
								}
							}
						}
						search(searchText);
					} else {
						CommonUtils.showToastText(mActivity,getResources().getString(R.string.input_keyword));
					}
					// Runs even when the text was empty, so the tags always match the table after
					// the key press.
					recentHistories.clear();
					recentHistories.addAll(DataSupport.order("id desc").find(SearchHistory.class));
					historyAdapter.notifyChanged();
				}
				return false;
			}
		});
	}

	/**
	 * Clears the shown lists, the page keys and the cursor. For non-empty text it also clears the
	 * three caches before starting the city-then-AllSearch chain.
	 */
	protected void search(String text) {
		noResultText.setVisibility(View.GONE);
		pageIndex = 0;
		destinationPage=0;
		travelPlanPage=0;
		articlePage=0;
		hasMorePages = false;
		destinationList.clear();
		travelPlanList.clear();
		articleList.clear();
		cityList.clear();
		// Empty text hides the results and the change view without sending any request.
		if (text.isEmpty()) {
			searchResultLayout.setVisibility(View.GONE);
			changeDataView.setVisibility(View.GONE);
			noResultText.setVisibility(View.GONE);
		} else {
			articleResults.clear();
			destinationResults.clear();
			travelPlanResults.clear();
			startSearch(text.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_search:
				// Same steps as the keyboard search key set up in initData: record the keyword,
				// search, then reload the tags.
				String searchText = searchInput.getText().toString().trim();
				if (!searchText.isEmpty()) {
					List<SearchHistory> histories=new ArrayList<>();
					histories.addAll(DataSupport.where("searchContent = ?".toLowerCase(), searchText)
							.find(SearchHistory.class));
					if(histories.size()==0){
						SearchHistory searchHistory=new SearchHistory();
						searchHistory.setSearchContent(searchText);
						if(recentHistories.size()!=10){
							searchHistory.save();
						}else{
							recentHistories.get(9).delete();
							searchHistory.save();
						}
					}else{
						boolean haveSame=false;
						for(int i=0;i<histories.size();i++){
							if(histories.get(i).getSearchContent().equals(searchText)){
								haveSame=true;
								histories.get(i).delete();
								histories.get(i).save();
							}
						}
						if(!haveSame){
							SearchHistory searchHistory=new SearchHistory();
							searchHistory.setSearchContent(searchText);
							if(recentHistories.size()!=10){
								searchHistory.save();
							}else{
								recentHistories.get(9).delete();
								searchHistory.save();
							}
						}
					}
					search(searchText);
				} else {
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.input_keyword));
				}
				recentHistories.clear();
				recentHistories.addAll(DataSupport.order("id desc").find(SearchHistory.class));
				historyAdapter.notifyChanged();
				break;
			case R.id.ib_clear_input:
				searchInput.setText("");
				break;
			case R.id.tv_change_data:
				showNextPage();
				break;
		}
	}

	/** 换一批：在已加载的结果页之间轮换，否则按上次检索词重新检索 */
	protected void showNextPage() {
		if (hasMorePages) {
			// Rotates the caches by pageIndex % pageCount. For example, with pageCount 2 and
			// pageIndex starting at 0, successive taps show keys 0, 1, 0, 1. With pageCount 1
			// there is nothing to rotate, so the tap does nothing.
			if (pageIndex >= 0 && pageCount != 1 ) {// 只有一页的时候不加载
				searchResultLayout.setVisibility(View.VISIBLE);
				destinationList.clear();
				travelPlanList.clear();
				articleList.clear();
				// A section whose cached list is missing or empty is hidden rather than left
				// showing the previous page.
				List<Destination> list2=destinationResults.get(pageIndex%pageCount);
				List<TravelPlanList> list3=travelPlanResults.get(pageIndex%pageCount);
				List<Article> list4=articleResults.get(pageIndex%pageCount);
				if(list2!=null&&list2.size()>0){
					destinationList.addAll(list2);
					desDistrictLayout.setVisibility(View.VISIBLE);
				}else{
					desDistrictLayout.setVisibility(View.GONE);
				}
				if(list3!=null&&list3.size()>0){
					travelPlanList.addAll(list3);
					travelPlanLayout.setVisibility(View.VISIBLE);
				}else{
					travelPlanLayout.setVisibility(View.GONE);
				}
				if(list4!=null&&list4.size()>0){
					articleList.addAll(list4);
					travelDiaryLayout.setVisibility(View.VISIBLE);
				}else{
					travelDiaryLayout.setVisibility(View.GONE);
				}
				// Clears every highlight, because positions from the previous page no longer point
				// at the same items.
				cityAdapter.setSelectedPosition(-1);
				destinationAdapter.setSelectedPosition(-1);
				travelDiaryAdapter.setSelectedPosition(-1);
				travelPlanAdapter.setSelectedPosition(-1);
				cityAdapter.notifyDataSetChanged();
				destinationAdapter.notifyChanged();
				travelDiaryAdapter.notifyChanged();
				travelPlanAdapter.notifyChanged();
				pageIndex++;
			}
		} else if (lastKeyword != null) {
			startSearch(lastKeyword);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides every fragment already created, then adds the chosen one on its first use or shows
		// it again later, all in one transaction.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (checkedId) {
			case R.id.rb_destination:
				if (destinationFragment == null) {
					destinationFragment = new SearchDestinationFragment();
					// Only the destination fragment's first add goes on the back stack, so Back
					// pops that add.
					transaction.add(R.id.fl_mainfragment,destinationFragment).addToBackStack(null);
				} else {
					transaction.show(destinationFragment);
				}
				break;
			case R.id.rb_travel_plan:
				if (travelPlanFragment == null) {
					travelPlanFragment = new SearchTravelPlanFragment2();
					transaction.add(R.id.fl_mainfragment, travelPlanFragment);
				} else {
					transaction.show(travelPlanFragment);
				}
				break;
			case R.id.rb_travel_diary:
				if (travelDiaryFragment == null) {
					travelDiaryFragment = new SearchTravelDiaryFragment();
					transaction.add(R.id.fl_mainfragment, travelDiaryFragment);
				} else {
					transaction.show(travelDiaryFragment);
				}
				break;
			default:
				break;
		}
		transaction.commit();
	}

	public void hideFragments(FragmentTransaction transaction) {
		if (travelPlanFragment != null)
			transaction.hide(travelPlanFragment);
		if (travelDiaryFragment != null)
			transaction.hide(travelDiaryFragment);
		if (destinationFragment != null)
			transaction.hide(destinationFragment);
	}

	protected void startSearch(final String searchText) {
		// The request chain runs inside the loading dialog's callback. The dialog is dismissed in
		// the c() override of the AllSearch callback in searchAll.
		loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				searchCities(searchText);
			}
		});
	}

	// 获取城市列表
	protected void searchCities(final String searchText) {
		// Cities are fetched again for every request, including change-data fetches. The grid is
		// refreshed only when parseCities finds at least one city.
		cityList.clear();
		h params = new h();
		params.a("action", "CitySearch");
		params.a("Keyword", searchText);
		params.a("pageIndex", "1");
		params.a("pageSize", "100");
		// Cities come back in one request of up to 100. searchAll is sent after the city reply
		// has been parsed, or after a toast if the city request failed.
		MyApplication.abHelper.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",params, new i() {
			@Override
			public void c() {

			}

			@Override
			public void b() {

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
				searchAll(searchText);
			}

			@Override
			public void a(int statusCode, String content) {
				// searchAll is sent only after the city reply is parsed, so cityList is filled
				// before parseSearchResults checks whether it is empty.
				parseCities(content);
				searchAll(searchText);
			}
		});
	}

	protected void parseCities(String content) {
		// Parsing collects into a separate list, so a JSON error keeps only the cities read before
		// it. For example, if the third entry lacks "PID", the first two are still added.
		List<City> newData2 = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonArray = jsonObject.getJSONArray("CityDesti");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object=jsonArray.getJSONObject(i);
				City city=new City();
				city.setId(object.getString("ID"));
				city.setName(object.getString("KINDNAME"));
				city.setProvinceId(object.getString("PID"));
				newData2.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When no city is found, the city section's visibility is left here. parseDestinations
		// hides it later if the cities are still empty and hasMorePages is false.
		if (newData2.size() > 0) {
			cityList.addAll(newData2);
			cityAdapter.setSelectedPosition(-1);
			cityAdapter.notifyDataSetChanged();
			searchResultLayout.setVisibility(View.VISIBLE);
			desCityLayout.setVisibility(View.VISIBLE);
			hasResults=true;
		}
	}

	// 发送搜索请求
	protected void searchAll(final String searchText) {
		// Stored so a change-data tap can request the next page without the input box.
		lastKeyword = searchText;
		// Pre-incremented, so a fresh search sends page 1, the next fetch page 2, and so on.
		pageIndex++;
		h params = new h();
		params.a("action", "AllSearch");
		params.a("Keyword", searchText);
		params.a("pageIndex", ""+pageIndex);
		params.a("pageSize", "10");
		MyApplication.abHelper.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",params, new i() {
			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			@Override
			public void b() {

			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}

			@Override
			public void a(int statusCode, String content) {
				parseSearchResults(content);
			}
		});
	}

	protected void parseSearchResults(String content) {
		// The caches are released in onDestroy; a reply arriving after that is ignored.
		if (destinationResults == null || travelPlanResults == null || articleResults == null) {
			return;
		}
		List<Destination> destiNewData = new ArrayList<>();
		List<TravelPlanList> travelPlanNewData = new ArrayList<>();
		List<Article> articleNewData = new ArrayList<>();
		try {
			JSONObject jsonObject=new JSONObject(content);
			// The sections are parsed in the order destinations, travel plans, articles. A missing
			// key throws, which skips the remaining sections and leaves the page keys unchanged.
			JSONArray destiArray=jsonObject.getJSONObject("desti").getJSONArray("ThemeDesti");
			parseDestinations(destiNewData, destiArray);

			JSONArray routeArray=jsonObject.getJSONObject("route").getJSONArray("RouteList");
			parseTravelPlans(travelPlanNewData, routeArray);

			JSONArray articlArray=jsonObject.getJSONObject("articl").getJSONArray("ArticleList");
			parseArticles(articleNewData, articlArray);

			// Reached when the reply has nothing in all three sections.
			if (destiNewData.size() <= 0 && travelPlanNewData.size() <= 0 && articleNewData.size() <= 0) {
				// An empty page after earlier ones means cached pages exist, so rotation is
				// switched on. An empty first page means the keyword found nothing in these
				// sections.
				if (pageIndex > 1) {
					hasMorePages = true;
				} else {
					hasMorePages = false;
					if (cityList.size() == 0) {
						CommonUtils.showToastText(mActivity, "没有搜索结果");
					}
				}
				// Steps back to the last page that had data. For example, if pages 1 and 2 had
				// data and page 3 is empty, pageIndex goes from 3 to 2. That equals pageCount 2,
				// so the click_next hint is shown.
				pageIndex--;
				if (pageIndex == pageCount && hasMorePages) {
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.click_next));
				}
				// With only one page of data, rotation would show the same page, so the change
				// view is hidden after the no_more_data hint.
				if (pageCount == 1 ){ // 只有一页的时候加载全部成功后显示提示
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
					changeDataView.setVisibility(View.GONE);
				}
				// With no cached pages to show, only the city section can remain. Without cities
				// the whole result area is hidden.
				if(!hasMorePages){
					if(cityList.size()==0){
						searchResultLayout.setVisibility(View.GONE);
						CommonUtils.showToastText(mActivity, "没有搜索结果");
					}else{
						desCityLayout.setVisibility(View.VISIBLE);
						desDistrictLayout.setVisibility(View.GONE);
						travelPlanLayout.setVisibility(View.GONE);
						travelDiaryLayout.setVisibility(View.GONE);
					}
					pageIndex=1;
				}else{
					// Here pageIndex % pageCount is the first cached key (2 % 2 = 0 in the
					// example). Its non-empty sections are made visible.
					if(destinationResults.get(pageIndex%pageCount).size()>0&&hasMorePages){
						desDistrictLayout.setVisibility(View.VISIBLE);
					}
					if(travelPlanResults.get(pageIndex%pageCount).size()>0&&hasMorePages){
						travelPlanLayout.setVisibility(View.VISIBLE);
					}
					if(articleResults.get(pageIndex%pageCount).size()>0&&hasMorePages){
						travelDiaryLayout.setVisibility(View.VISIBLE);
					}
				}
				// Resets the cursor so the first rotating tap in showNextPage shows cached key 0.
				pageIndex=0;
			} else {
				changeDataView.setVisibility(View.VISIBLE);
				// Records how many server pages have returned data so far, which is the divisor
				// showNextPage uses.
				pageCount = pageIndex;
			}
			// Moves the keys on so the next reply is cached under a new slot. After pages 1, 2 and
			// 3, the keys 0, 1 and 2 are filled and all three counters equal 3.
			destinationPage=destinationPage+1;
			travelPlanPage=travelPlanPage+1;
			articlePage=articlePage+1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseDestinations(List<Destination> destiNewData,JSONArray destiArray) throws JSONException {
		// A reply of ten or more items replaces the shown list. A shorter reply is appended to
		// whatever is already shown, and the cached copy then holds the combined list.
		// parseTravelPlans and parseArticles follow the same rule.
		if(destiArray.length()>=10){
			destinationList.clear();
		}
		for(int i=0;i<destiArray.length();i++){
			JSONObject destiObject=destiArray.getJSONObject(i);
			String kindType = destiObject.getString("KINDTYPE");
			Destination destination = new Destination();
			destination.setScenicSpotId(destiObject.getString("ID"));
			destination.setKindType(kindType);
			destination.setScenicSpotName(destiObject.getString("KINDNAME"));
			destination.setImageName(destiObject.getString("LITPIC"));
			destination.setContent(destiObject.getString("DESCRIPTION"));
			destination.setAllName(destiObject.getString("ALLNAME"));
			destination.setLa(CommonUtils.parsePoint(destiObject.getString("LONLAT")));
			destination.setUrl(destiObject.getString("URL"));
			destination.setScreen360(destiObject.getString("SCENE360"));
			JSONObject object1=destiObject.getJSONObject("comment");
			destination.setCommentNum(object1.getString("NUM"));
			destination.setCommentScore(object1.getString("SCORE1"));
			destiNewData.add(destination);
		}
		if (destiNewData.size() > 0) {
			destinationList.addAll(destiNewData);
			destinationAdapter.setSelectedPosition(-1);
			destinationAdapter.notifyChanged();
			hasResults=true;
			searchResultLayout.setVisibility(View.VISIBLE);
			changeDataView.setVisibility(View.VISIBLE);
			desDistrictLayout.setVisibility(View.VISIBLE);
			// A copy is cached so that later clears of destinationList in search or showNextPage
			// leave the stored page intact.
			List<Destination> destinationsCopy=new ArrayList<>();
			destinationsCopy.addAll(destinationList);
			destinationResults.put(destinationPage, destinationsCopy);
		}else{
			// An empty list is stored as well, so this key returns an empty list rather than null
			// when read back.
			destinationResults.put(destinationPage, destiNewData);
		}
		// Hides the city and destination sections only while rotation is off. Once cached pages
		// exist, an empty reply leaves them showing.
		if(cityList.size()==0&&!hasMorePages){
			desCityLayout.setVisibility(View.GONE);
		}
		if(destinationList.size()==0&&!hasMorePages){
			desDistrictLayout.setVisibility(View.GONE);
		}
	}

	private void parseTravelPlans(List<TravelPlanList> travelPlanNewData,JSONArray routeArray) throws JSONException {
		if(routeArray.length()>=10){
			travelPlanList.clear();
		}
		for(int i=0;i<routeArray.length();i++){
			JSONObject object=routeArray.getJSONObject(i);
			TravelPlanList travelPlanItem=new TravelPlanList();
			travelPlanItem.setTravelPlanName(object.getString("NAME"));
			travelPlanItem.setRouteId(object.getString("ID"));
			travelPlanItem.setAliasname(object.getString("ALIASNAME"));
			String image=object.getString("UPIC");
			// Image paths containing this marker get the site's base address prefixed. Any other
			// value is used as given.
			if(image.contains("XiuXiuUpload")){
				image="http://travel.example/"+image;
			}
			travelPlanItem.setUserHeadImage(image);
			travelPlanNewData.add(travelPlanItem);
		}
		if (travelPlanNewData.size() > 0) {
			travelPlanList.addAll(travelPlanNewData);
			travelPlanAdapter.setSelectedPosition(-1);
			travelPlanAdapter.notifyChanged();
			hasResults=true;
			searchResultLayout.setVisibility(View.VISIBLE);
			changeDataView.setVisibility(View.VISIBLE);
			travelPlanLayout.setVisibility(View.VISIBLE);
			List<TravelPlanList> travelPlanListsCopy=new ArrayList<>();
			travelPlanListsCopy.addAll(travelPlanList);
			// The travel-plan list is copied into the cache for the same reason as destinations,
			// so later clears of the shown list leave the stored page intact.
			travelPlanResults.put(travelPlanPage, travelPlanListsCopy);
		}else{
			travelPlanResults.put(travelPlanPage, travelPlanNewData);
		}
		if(travelPlanList.size()==0&&!hasMorePages){
			travelPlanLayout.setVisibility(View.GONE);
		}
	}

	private void parseArticles(List<Article> articleNewData,JSONArray articlArray) throws JSONException {
		if(articlArray.length()>=10){
			articleList.clear();
		}
		for(int i=0;i<articlArray.length();i++){
			JSONObject object=articlArray.getJSONObject(i);
			Article article=new Article();
			article.setTravelDiaryName(object.getString("ARTICLENAME"));
			article.setId(object.getString("ID"));
			article.setClassic(object.getString("ISCLASSICAL"));
			article.setCreateTime(object.getString("ADDTIME"));
			article.setReadNum(object.getString("SHOWNUM"));
			article.setImageUrl(object.getString("LITPIC"));
			// When an author entry exists, its first element supplies the name and picture.
			// Otherwise the plain AUTHOR field is used.
			JSONArray array1=object.getJSONArray("AUTHORID");
			if(array1.length()>0){
				JSONObject object1=array1.getJSONObject(0);
				article.setAuthorName(object1.getString("NAME"));
				article.setAuthorHeaderImage(object1.getString("LITPIC"));
			}else{
				// "&nbsp;" is shown as an empty author name.
				if(object.getString("AUTHOR").equals("&nbsp;")){
					article.setAuthorName("");
				}else{
					article.setAuthorName(object.getString("AUTHOR"));
				}
			}
			articleNewData.add(article);
		}
		if (articleNewData.size() > 0) {
			articleList.addAll(articleNewData);
			travelDiaryAdapter.setSelectedPosition(-1);
			travelDiaryAdapter.notifyChanged();
			hasResults=true;
			searchResultLayout.setVisibility(View.VISIBLE);
			changeDataView.setVisibility(View.VISIBLE);
			travelDiaryLayout.setVisibility(View.VISIBLE);
			List<Article> articleListCopy=new ArrayList<>();
			articleListCopy.addAll(articleList);
			// The article list is copied into the cache for the same reason as destinations, so
			// later clears of the shown list leave the stored page intact.
			articleResults.put(articlePage, articleListCopy);
		}else{
			articleResults.put(articlePage, articleNewData);
		}
		if(articleList.size()==0&&!hasMorePages){
			travelDiaryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Calls finish after the default back handling, so the screen closes even when Back has
		// first popped a fragment transaction.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Setting the caches to null makes any later AllSearch reply return early in
		// parseSearchResults.
		articleResults=null;
		destinationResults=null;
		travelPlanResults=null;
		dataTransfer=null;
		KeyboardUtils.hideKeyboard(searchInput);
		super.onDestroy();
	};
}
