/*
 * Lets the user pick spots for one day of a route from three sources: the server's per-city
 * destination list (with theme, sort and city filters, pull-to-refresh and paging), a keyword
 * search on the same server handler, or a map POI search shown in an overlay layout. One list view
 * switches between scenicAdapter and searchAdapter, and the searching flag records which one is in
 * use so that item clicks, header refreshes and footer loads reach the matching list and request.
 * Every server response passes through parseDestinations, which, while searching, also appends the
 * parsed items to searchResults. The complete button collects the selected items from both
 * adapters, groups child spots under their parent scenic areas, stores the result in the shared
 * DataTransfer singleton and returns the day number to the caller with result code 8.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.ScenicSpotAdapter2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.cyvetix.cultour.widget.AddSpotPopup;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;
import com.cyvetix.cultour.widget.SearchPopup;
import com.cyvetix.cultour.widget.SearchPopup.SearchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加景点， 从已有点导入和从POI搜索点导入
 */
public class AddScenicSpotActivity extends BaseActivity implements
		OnClickListener, OnFooterLoadListener, OnHeaderRefreshListener{

	/**
	 * Set as the action of the result intent built by the complete button.
	 */
	private final String className = "com.cyvetix.cultour.main.AddScenicSpotActivity";
	
	private ImageButton backButton;
	
	/**
	 * Belongs to the city-list layout inflated in onCreate. The POI overlay has its own refresh
	 * view, with both pull directions turned off.
	 */
	private AbPullToRefreshView refreshView;
	private ListView listView;
	private Button completeButton;
	/**
	 * Backs scenicAdapter. reloadSpots replaces its contents and loadNextPage appends to it.
	 */
	private List<Destination> scenicSpots;
	
	/*** 主题类型ID*/
	private String typeId = "";
	/*** 排序方式ID*/
	private String sortId = "";
	/*** 当前选择城市ID*/
	private String cityId = "";
	/*** 当前选择城市名称*/
	private String cityName = "";
	/*** 已有点导入列表适配器*/
	private ScenicSpotAdapter2 scenicAdapter = null;
	/*** POI 搜索列表适配器*/
	private ScenicSpotAdapter2 poiAdapter = null;
	/*** 搜索结果列表适配器*/
	private ScenicSpotAdapter2 searchAdapter = null;
	/*** 当前分页列表页码*/
	private int pageIndex = 1;
	/*** 当前搜索分页页码*/
	private int searchPageIndex = 1;
	/*** 每页显示数量*/
	private String pageSize = "10";
	
	/*** 数据传输对象*/
	private DataTransfer dataTransfer = DataTransfer.getInstance();
	
	//POI 搜索视图
	private TextView titleView;
	/**
	 * A new popup is created on each title click, and its position listener dismisses it after
	 * handling the choice.
	 */
	private AddSpotPopup titleMenu;
	/**
	 * Holds the city-list layout as its first child. showUnscenicView stacks the POI layout on
	 * top, and hideUnscenicView removes it again.
	 */
	private FrameLayout contentLayout;
	private RelativeLayout topLayout;
	/**
	 * The icon also shows the mode: the back drawable while search results are listed,
	 * search_white otherwise. In onClick, a non-empty searchResults makes a press return to the
	 * city list instead of opening the search popup.
	 */
	private ImageButton searchButton;
	/*** 无景点模式 POI 底层布局*/
	private View unscenicLayout;
	/*** 无景点模式 POI 搜索列表*/
	private ListView searchListView;
	/*** 无景点模式 POI 搜索输入框*/
	private EditText searchEdit;
	
	/*** 搜索结果列表*/
	private List<Destination> searchResults = null;
	/*** 是否是搜索模式*/
	private boolean searching = false;
	/*** 搜索关键字**/
	private String keyword = null;
	/*** 标签列表*/
	private List<HashMap<String, String>> typeList = new ArrayList<HashMap<String, String>>();
	/**
	 * Sort options filled by initFilterData. The filter bar's position for itemId 0 indexes this
	 * list.
	 */
	private List<HashMap<String, String>> sortList = new ArrayList<HashMap<String, String>>();
	/*** 城市列表*/
	private List<HashMap<String, String>> cityItems = new ArrayList<HashMap<String, String>>();
	/**
	 * The shared city list taken from DataTransfer. onActivityResult appends newly picked cities,
	 * and onCreate's loading callback searches it for the incoming cityId.
	 */
	private List<Destination> desCities;
	/*** 标签选择*/
    private FilterBar filterAdapter;
    /**
     * Built by initFilterListener before any FilterBar is constructed, because each FilterBar
     * receives it.
     */
    private OnCultureSelectListener filterListener;
	/**
	 * Last position reported by the filter bar, whichever tab it came from.
	 */
	private int selectedPosition = 0;
	/*** 当前模式是否是无景点模式的POI 搜索方式*/
	private boolean unscenicMode = false;
	/*** 当前添加的天数*/
	private int dayNum;
	/*** 搜索弹框*/
	private static SearchPopup searchPopup = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_scenic_spot);
		contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		// The city list layout is the first child of fl_content. The POI layout is later added on
		// top of it and removed again in hideUnscenicView.
		View view = View.inflate(mActivity, R.layout.add_scenicspotlayout1, null);
		contentLayout.addView(view);
		backButton = (ImageButton) findViewById(R.id.back);
		refreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
		listView = (ListView) view.findViewById(R.id.mListView);
		completeButton = (Button) findViewById(R.id.bt_complete);
		titleView = (TextView) findViewById(R.id.top_title);
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing. It goes back unchanged as "position" in the
		// result bundle.
		dayNum = intent.getIntExtra("dayNum", 0);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		searchButton = (ImageButton) findViewById(R.id.ib_search);
		searchButton.setOnClickListener(this);
		// Both calls must come before the loading callback below, which builds FilterBar from the
		// filled lists and from filterListener.
		initFilterData();
		initFilterListener();
		
		// Only the starting city. The filter bar's city tab and onActivityResult later overwrite
		// cityId and cityName.
		cityId = intent.getStringExtra("cityId");
		cityName = intent.getStringExtra("cityName");
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(	
				getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		
		// 获取搜索列表结果
		searchResults = new ArrayList<Destination>();
		// Created now even though nothing attaches it yet, because the complete button reads
		// searchAdapter's list whether or not a search has run.
		searchAdapter = new ScenicSpotAdapter2(mActivity, searchResults);
		//加载传入城市的景点列表
    	scenicSpots = new ArrayList<Destination>();
		scenicAdapter = new ScenicSpotAdapter2(this, scenicSpots);
		listView.setAdapter(scenicAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is chosen by the searching flag, so the position is looked up in the
				// search results while in search mode and in scenicSpots otherwise.
				Destination it = getSpotList(searching).get(position);
				String type = it.getKindType();
				//景区
	            if (type.equals("4")) {
	                ScenicSpotActivity.start(AddScenicSpotActivity.this, it.getScenicSpotId(), it.getAllName());
	            } 
	            //景点
	            else if(type.equals("5")){
	            	Intent intent = new Intent(AddScenicSpotActivity.this, JingdianActivity.class);
	                intent.putExtra("id", it.getScenicSpotId());
	                startActivity(intent);
	            }
			}
		});
		//进入界面刷新，加载框显示后执行回调
		loadingDialog = this.showLoadingWithCallback(new com.ab.b.b_2.a_2() {
			
			@Override
			public void a() {
				// For a city whose id equals cityId, this records its name and its index as
				// "cityPosition" in preferences, then builds the filter bar. With no match, no
				// FilterBar is built here. reloadSpots runs in either case.
				for(int i=0;i<desCities.size();i++){
					Destination des = desCities.get(i);
					if(des.getId().equals(cityId)){
						cityName = desCities.get(i).getName();
						PreferenceUtils.putInt(mActivity, "cityPosition", i);
						filterAdapter = new FilterBar(AddScenicSpotActivity.this, cityItems,
				                typeList, sortList, filterListener);
					}
				}
				reloadSpots();
			}
		});
	}

	/**
	 * Returns searchResults when isSearch is true, otherwise scenicSpots. These are the two lists
	 * the main list view can show.
	 */
	public List<Destination> getSpotList(boolean isSearch) {
		if (isSearch) {
			return searchResults;
		} else {
			return scenicSpots;
		}
	}
	
	/**
	 * Fills the type, sort and city lists that FilterBar shows as tabs. The first type entry's id
	 * is empty, the same as typeId's starting value. The city list gets one entry per DataTransfer
	 * city and then a trailing entry that has only a name. For example, 3 cities give 4 entries,
	 * and index 3 is the trailing one.
	 */
	private void initFilterData() {
        HashMap<String, String> map;

        map = new HashMap<String, String>();
        map.put("id", "");
        map.put("name", "\u5168\u90e8\u7c7b\u578b");
        typeList.add(map);

        map = new HashMap<String, String>();
        map.put("id", "46b8deae-9b93-4f85-8bb8-6c35385e821b");
        map.put("name", "\u4e13\u9898\u6587\u5316");
        typeList.add(map);

        map = new HashMap<String, String>();
        map.put("id", "c7059a1b-afdc-444d-ba81-ae26a8aae20d");
        map.put("name", "\u81ea\u7136\u666f\u89c2");
        typeList.add(map);

        map = new HashMap<String, String>();
        map.put("id", "53c41f0f-e776-4baf-97b6-1c1ecb4403ad");
        map.put("name", "\u4eba\u6587\u666f\u89c2");
        typeList.add(map);

        map = new HashMap<String, String>();
        map.put("id", "5b579b8f-a38a-4379-bdee-5320ab796c59");
        map.put("name", "\u4eba\u9020\u666f\u89c2");
        typeList.add(map);

        map = new HashMap<String, String>();
        map.put("id", "ba336cb4-4e80-4cb2-8542-1c24abd98a39");
        map.put("name", "\u975e\u9057\u5bf9\u8c61");
        typeList.add(map);
        
        map = new HashMap<String, String>();
        map.put("id", "other");
        map.put("name", "\u5176\u4ed6");
        typeList.add(map);
        
        HashMap<String, String> map01;
        map01= new HashMap<String, String>();
        map01.put("id", "displayorder");
        map01.put("name", "\u9ed8\u8ba4\u6392\u5e8f");
        sortList.add(map01);

        map01= new HashMap<String, String>();
        map01.put("id", "hotPoint");
        map01.put("name", "\u6309\u70ed\u5ea6");
        sortList.add(map01);
        // Keeps the DataTransfer list reference itself, so the cities that onActivityResult adds
        // go into that same list.
        desCities=dataTransfer.getDesCityList();
        for(int i=0;i<desCities.size();i++){
        	Destination destination = desCities.get(i);
            HashMap<String, String> map02 = new HashMap<String, String>();
            map02.put("id", destination.getId());
            map02.put("name", destination.getName());
            cityItems.add(map02);
        }
        // The trailing entry has no "id" and must stay last. The filter listener treats position
        // size-1 as "open city selection", and onActivityResult inserts new cities just before it.
        HashMap<String, String> map03= new HashMap<String, String>();
        map03.put("name", "\u66f4\u591a");
        cityItems.add(map03);
    }
	
	private void initFilterListener() {
        filterListener = new OnCultureSelectListener() {
            @Override
            public void onCultureSelected(int position, int itemId) {
            	// itemId 1 is the type tab, 0 the sort tab and 2 the city tab. The city case falls
            	// through to default and then to the reload below.
            	selectedPosition = position;
                filterAdapter.onTabItemSelected(position);
                switch (itemId) {
                    case 1:
                        typeId = typeList.get(position).get("id");
                        System.out.println("typeId="+typeId);
                        break;
                    case 0:
                        sortId = sortList.get(position).get("id");
                        break;
                    case 2:
                        // Selecting the trailing entry opens CitySelectionActivity2 and returns
                        // without reloading. onActivityResult handles the city that comes back.
                        if(position == cityItems.size()-1){
                        	Intent intent=new Intent(AddScenicSpotActivity.this,CitySelectionActivity2.class);
                        	intent.putExtra("selectdes", true);
                            startActivityForResult(intent,33);
                        	return;
                        }
                        cityId = cityItems.get(position).get("id");
                        cityName = cityItems.get(position).get("name");
                    default:
                        break;
                }
                // The ids are updated before this point because reloadSpots reads typeId and
                // cityId when it builds its request.
                loadingDialog = AddScenicSpotActivity.this.showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                    @Override
                    public void a() {
                        reloadSpots();
                    }
                });
            }
        };
    }
	
	/**
	 * Restarts the city list at page 1. It first clears the search results and leaves search mode,
	 * then replaces scenicSpots on success. Footer loading is re-enabled because an earlier empty
	 * page may have turned it off. On failure the old list stays and only the header animation
	 * ends.
	 */
	protected void reloadSpots() {
		refreshView.setLoadMoreEnable(true);
		if(searchResults.size() > 0)
			searchResults.clear();
		// Clearing searching before the request matters: parseDestinations appends to
		// searchResults only while the flag is true, so this response fills scenicSpots alone.
		if(searching){
			searching = false;
			listView.setAdapter(scenicAdapter);
			searchButton.setImageResource(R.drawable.search_white);
		}
		pageIndex = 1;
		// Request fields: action MapDestinationListByCityId, destId from cityId, attrId from
		// typeId, pageIndex 1 and pageSize "10".
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "MapDestinationListByCityId");
		params.a("destId", cityId);
		params.a("attrId", typeId);
		params.a("pageIndex", pageIndex + "");
		params.a("pageSize", pageSize);
		httpClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i(){
			// 请求开始
			@Override 
			public void b() { }

			// 请求结束
			@Override
			public void c() {
	            loadingDialog.dismiss();
			}

			// 请求失败
			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
				refreshView.onHeaderRefreshFinish();
			}

			// 请求成功
			@Override
			public void a(int statusCode, String content) {
				List<Destination> newcenicSpotsList = parseDestinations(content, "DestinationList");
				// Cleared even when the response has no items, so an empty first page shows an
				// empty list rather than the previous city's spots.
				scenicSpots.clear();
				if (newcenicSpotsList != null && newcenicSpotsList.size() > 0) {
					scenicSpots.addAll(newcenicSpotsList);
				}
				scenicAdapter.notifyDataSetChanged();
				refreshView.onHeaderRefreshFinish();
			}
		});
	}
	
	/**
	 * Reads the array under key into new Destination objects. For "DestinationList" each item
	 * takes the current cityId and cityName. For any other key, such as "ThemeDesti" from search,
	 * each item takes the id and name of its nested CITY object. If any field is missing, a
	 * JSONException ends the loop, and the items parsed before it are still returned. It never
	 * returns null, and an unparsable body gives an empty list.
	 */
	public List<Destination> parseDestinations(String content, String key) {
		List<Destination> newScenicSpots = new ArrayList<Destination>();
		try {
			JSONObject cityObject = new JSONObject(content);
			JSONArray array = cityObject.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Destination destination = new Destination();
				JSONObject city;
				if(key.equals("DestinationList")){
					destination.setId(cityId);
					destination.setPlanCityName(cityName);
				}else{
					city = object.getJSONObject("CITY");
					destination.setId(city.getString("ID"));
					destination.setPlanCityName(city.getString("KINDNAME"));
				}
				destination.setAddress(object.getString("ADDRESS"));
				destination.setScenicSpotName(object.getString("KINDNAME"));
				destination.setContent(object.getString("DESCRIPTION"));
				destination.setDescription(object.getString("DESCRIPTION"));
				destination.setAllName(object.getString("ALLNAME"));
				destination.setScenicSpotId(object.getString("ID"));
				destination.setKindType(object.getString("KINDTYPE"));
				destination.setImageName(object.getString("LITPIC"));
				// LONLAT is turned into a point here. The complete button later converts that
				// point back to WKT with formatPointWkt.
				destination.setLa(CommonUtils.parsePoint(object.getString("LONLAT")));
				destination.setUrl(object.getString("URL"));
				destination.setScreen360(object.getString("SCENE360"));
				// Every item needs both a "comment" object and a "PARENTDEST" object. If either is
				// absent, getJSONObject throws and parsing stops at that item.
				JSONObject commentObject = object.getJSONObject("comment");
				destination.setCommentNum(commentObject.getString("NUM"));
				destination.setCommentScore(commentObject.getString("SCORE1"));
				
				JSONObject parentObject = object.getJSONObject("PARENTDEST");
				destination.setParentSpotId(parentObject.getString("ID"));
				destination.setParentSpotName(parentObject.getString("KINDNAME"));
				destination.setParentSpotType(parentObject.getString("KINDTYPE"));
				destination.setParentSpotLocation(parentObject.getString("LONLAT"));
				
				newScenicSpots.add(destination);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// In search mode this method also changes the screen. A non-empty page is appended to
		// searchResults and the list switches to searchAdapter. An empty page turns off footer
		// loading and shows the no-more-data toast.
		if(searching){
			if(newScenicSpots.size()>0){
				searchResults.addAll(newScenicSpots);
				listView.setAdapter(searchAdapter);
			}else{
				refreshView.setLoadMoreEnable(false);
				CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
			}
		}
		return newScenicSpots;
	}
	
	/**
	 * Increments the page before sending and undoes it on failure. For example, with page 2 loaded
	 * a footer pull requests 3; if that fails pageIndex returns to 2, so the next pull asks for 3
	 * again.
	 */
	private void loadNextPage() {
		pageIndex++;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "MapDestinationListByCityId");
		params.a("destId", cityId);
		params.a("attrId", typeId);
		params.a("pageIndex", pageIndex + "");
		params.a("pageSize", pageSize);
		httpClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",params, new com.ab.d.i(){
			// 请求开始
			@Override 
			public void b() { }

			// 请求结束
			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			// 请求失败
			@Override
			public void a(int statusCode, String content,
					Throwable error) {
				pageIndex--;
				CommonUtils.showToastText(mActivity, error.getMessage());
				refreshView.onFooterLoadFinish();
			}

			// 请求成功
			@Override
			public void a(int statusCode, String content) {
				List<Destination> newcenicSpotsList = parseDestinations(content, "DestinationList");
				
				// An empty page marks the end of the list: footer loading is turned off until
				// reloadSpots or the search button re-enables it.
				if (newcenicSpotsList != null && newcenicSpotsList.size() > 0) {
					scenicSpots.addAll(newcenicSpotsList);
				} else {
					refreshView.setLoadMoreEnable(false);
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
				}
				scenicAdapter.notifyDataSetChanged();
				refreshView.onFooterLoadFinish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 切换 POI 搜索功能
		case R.id.top_title:
			// Position 0 restores the spot-list title and removes the POI overlay. Any other
			// position enters POI mode. Nothing shown sets unscenicMode back to false, so once POI
			// mode has been entered, choosing 0 always calls hideUnscenicView.
			titleMenu = new AddSpotPopup(this, titleView , 
					new AddSpotPopup.PositionListener() {
						@Override
						public void onPositionSelected(int position) {
							if(0 == position){
								titleView.setText(getResources().getString(R.string.add_scenicspot));
								if(unscenicMode)
									hideUnscenicView();
							}else{
								unscenicMode = true;
								showUnscenicView();
							}
							titleMenu.dismiss();
						} 
					});
			break;
		case R.id.back:
			finish();
			break;
		// 搜索按钮，打开搜索弹框
		case R.id.ib_search:
			// Non-empty search results mean the button is acting as back. This leaves search mode
			// and re-attaches the city-list adapter only when scenicSpots has items.
			if(searchResults.size() != 0){
				searching = false;
				searchButton.setImageResource(R.drawable.search_white);
				if(scenicAdapter != null && scenicSpots.size()>0){
					listView.setAdapter(scenicAdapter);
					refreshView.setPullRefreshEnable(true);
					refreshView.setLoadMoreEnable(true);
				}
				searchResults.clear();
			}else{
				showSearchPopup();
			}
			break;
		/**
		 * 提交所选择的点
		 */
		case R.id.bt_complete:
			// Copies the city-list items into a new list and then appends the search results, so
			// the city list comes first.
			List<Destination> destinations = new ArrayList<Destination>(scenicAdapter.scenicSpots);
			List<Destination> destinationOneDayList = new ArrayList<Destination>();
			destinations.addAll(searchAdapter.scenicSpots);
			ScenicSpot2 mScenicSpot;
			List<ScenicSpot2> mScenicSpotSelectedList = new ArrayList<ScenicSpot2>();
			// Each selected Destination becomes a ScenicSpot2 with its spot id, name and a WKT
			// point string, kept in the same order as the combined list.
			for (int i = 0; i < destinations.size(); i++) {
				Destination destination = destinations.get(i);
				mScenicSpot = new ScenicSpot2();
				if (destination.isSelected()) {
					destinationOneDayList.add(destination);
					mScenicSpot.setId(destination.getScenicSpotId());
					mScenicSpot.setName(destination.getScenicSpotName());
					mScenicSpot.setLatLng(CommonUtils.formatPointWkt(destination.getLa()));
					mScenicSpotSelectedList.add(mScenicSpot);
				}
			}
			List<Destination> scenicOneDayList = new ArrayList<Destination>();
			HashMap<String, List<Destination>> parentSpotLists = new HashMap<String, List<Destination>>();
			// Groups the selected items. Kind "4" entries stand alone, with duplicate ids dropped.
			// Other kinds whose parent type is "3" also stand alone. Every remaining item joins
			// its parent's spotList. Example: children A and B of parent P, neither of kind "4". A
			// finds no P, so a new P entry with [A] is added. B then finds P and the shared list
			// becomes [A, B].
			for(int i=0;i<destinationOneDayList.size();i++){
				Destination destination = destinationOneDayList.get(i);
				if(destination.getKindType().equals("4")){
					if(scenicOneDayList.size() != 0){
						boolean canAdd = true;
						for(int j=0;j<scenicOneDayList.size();j++){
							if(scenicOneDayList.get(j).getScenicSpotId().equals(destination.getScenicSpotId())){
								canAdd = false;
								break;
							}
						}
						if(canAdd)
							scenicOneDayList.add(destination);
					}else{
						scenicOneDayList.add(destination);
					}
				}else{
					// The kind-"4" check above has already failed here; the parent type decides
					// whether the item is grouped.
					if(!destination.getParentSpotType().equals("3")){
						boolean newDestination = true;
						for(int j=0;j<scenicOneDayList.size();j++){
							if(scenicOneDayList.get(j).getScenicSpotId().equals(destination.getParentSpotId())){
								newDestination = false;
								// parentSpotLists maps a parent id to the one list that parent's
								// entry holds, so every child of the same parent is added to that
								// same list.
								List<Destination> destinationList = parentSpotLists.get(destination.getParentSpotId());
								if(destinationList == null){
									destinationList = new ArrayList<Destination>();
									parentSpotLists.put(destination.getParentSpotId(), destinationList);
								}
								destinationList.add(destination);
								scenicOneDayList.get(j).setSpotList(destinationList);
								break;
							} 
						}
						// Builds a parent entry from the child's PARENTDEST fields. If a kind-"4"
						// item with that id comes later in the loop, the duplicate check above
						// matches this entry, and the later item is not added.
						if(newDestination){
							Destination destination1 = new Destination();
							destination1.setScenicSpotId(destination.getParentSpotId());
							destination1.setScenicSpotName(destination.getParentSpotName());
							destination1.setKindType(destination.getParentSpotType());
							destination1.setLa(CommonUtils.parsePoint(destination.getParentSpotLocation()));
							destination1.setPlanCityName(destination.getPlanCityName());
							List<Destination> destinationList = new ArrayList<Destination>();
							destinationList.add(destination);
							destination1.setSpotList(destinationList);
							parentSpotLists.put(destination.getParentSpotId(), destinationList);
							scenicOneDayList.add(destination1);
						}
					}else{
						scenicOneDayList.add(destination);
					}
				}
			}
			// The grouped list and the flat ScenicSpot2 list go to the DataTransfer singleton. The
			// result intent carries only the day number.
			dataTransfer.setOneDayDestinationList(scenicOneDayList);
			dataTransfer.setScenicSpotSeletedList(mScenicSpotSelectedList);
			Intent intent = new Intent();
			intent.setAction(className);
			Bundle bundle = new Bundle();
			bundle.putInt("position", dayNum);
			intent.putExtras(bundle);
			setResult(8, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/*** 移除 POI 搜索布局，恢复搜索按钮*/
	protected void hideUnscenicView() {
		// Shows the search button again and removes the overlay, which leaves the city list
		// underneath visible. unscenicLayout still refers to the removed view afterwards.
		if(unscenicLayout != null){
			searchButton.setVisibility(View.VISIBLE);
			contentLayout.removeView(unscenicLayout);
		}
	}
	
	/*** 转换成 POI 搜索布局*/
	protected void showUnscenicView() {
		// The POI layout is inflated again on every call, and any earlier one is removed first.
		// Only one overlay is ever on screen, and earlier query text and POI results are
		// discarded.
		searchButton.setVisibility(View.GONE);
		titleView.setText(getResources().getString(R.string.add_unscenicspot));
		if(unscenicLayout != null)
			contentLayout.removeView(unscenicLayout);
		unscenicLayout = View.inflate(mActivity, R.layout.add_scenicspotlayout2, null);
		AbPullToRefreshView mPullRefreshView = (AbPullToRefreshView) unscenicLayout.findViewById(R.id.mPullRefreshView2);
		// Both pull directions are off because a POI search returns its results in one batch.
		mPullRefreshView.setLoadMoreEnable(false);
		mPullRefreshView.setPullRefreshEnable(false);
		contentLayout.addView(unscenicLayout);
		searchEdit = (EditText) unscenicLayout.findViewById(R.id.et_search);
		searchListView = (ListView) unscenicLayout.findViewById(R.id.mListView2);
		Button search = (Button) unscenicLayout.findViewById(R.id.bt_search);
		search.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Blank input only shows a toast. Otherwise this button searches without showing a
				// loading dialog, while the keyboard path goes through searchPoi, which shows one
				// first.
				String name = searchEdit.getText().toString().trim();
				if(TextUtils.isEmpty(name)){
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.search_content_empty_tip));
				}else{
					// The POI search uses the currently selected cityName.
					CommonUtils.searchPoiInCity(cityName, 
							searchEdit.getText().toString().trim(), poiListener);
				}
			}
		});
		// 监听软键盘搜索
		searchEdit.requestFocus();
		KeyboardUtils.showSoftInput(this);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles only the IME search action or an Enter key. The event can be null when
				// the IME action triggers this, so it is checked before its key code is read.
				// Returning false leaves other actions to default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
		                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchPoi(v.getText().toString().trim());
					handled = true;
		        }
	            return handled; 
			}
		});
	}
	
	/**
	 * POI 搜索回调
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) { }

		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) { }

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult arg0) { }

		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Turns each returned POI into a Destination with zero comment count and score, a
			// fixed image name, the POI uid as its id and the isbaidu flag set. A new adapter
			// replaces the previous POI list each time. The loading dialog is dismissed on both
			// the empty and the filled path.
			List<Destination> pointList = new ArrayList<Destination>();
			List<PoiInfo> pi = poiResult.getAllPoi();
			// A null POI list shows a toast and returns. The result list is left as it is and
			// the loading dialog is closed.
			if (pi == null) {
				CommonUtils.showToastText(mActivity,
						"\u67e5\u8be2\u4e0d\u5230\u76f8\u5173\u7ed3\u679c");
				loadingDialog.dismiss();
				return;
			}
		
			List<Destination> ht = new ArrayList<Destination>();
			for (int i = 0; i < pi.size(); i++) {
				PoiInfo poi = pi.get(i);
				System.out.println(poi.location);
				Destination hot = new Destination();
				hot.setScenicSpotName(poi.name);
				hot.setAddress(poi.address);
				hot.setLa(poi.location);
				hot.setCommentNum("0");
				hot.setCommentScore("0");
				hot.setImageName("6359970943740912509986249.png");
				hot.setId(poi.uid);
				hot.setIsbaidu(true);
				ht.add(hot);
			}
		
			pointList.addAll(ht);
			
			poiAdapter = new ScenicSpotAdapter2(mActivity, pointList);
			searchListView.setAdapter(poiAdapter);
			loadingDialog.dismiss();
			// 隐藏软键盘
			KeyboardUtils.hideSoftInput(searchEdit);
		}
	};
	
	/**
	 * 执行 POI 搜索
	 * @param keyword
	 * 		搜索关键字
	 */
	protected void searchPoi(final String keyword) {
		// Shows the loading dialog and starts the POI search from its callback. poiListener
		// dismisses the dialog when results arrive.
		loadingDialog = this.showLoadingWithCallback(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				// Same city source as the search button: the currently selected cityName.
				CommonUtils.searchPoiInCity(cityName, 
						keyword, poiListener);
			}
		});
	}
	
	/**
	 *  打开搜索弹框
	 */
	private void showSearchPopup() {
		// A new popup is made on every call and kept in the static field, so that the static
		// dismissSearchPopup can close it.
		searchPopup = new SearchPopup(mActivity);
		searchPopup.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
		KeyboardUtils.showSoftInput(this);
		searchPopup.setSearchListener(new SearchListener(){
			
			@Override
			public void onSearch(final String searchKeyWord) {
				// Stored so that onHeaderRefresh and onFooterLoad can repeat this search and page
				// through it.
				keyword = searchKeyWord;
				loadingDialog = AddScenicSpotActivity.this.showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                    @Override
                    public void a() {
                        loadSearchPage(searchKeyWord);
                    }
                });
			}
		});
	}

	/**
	 * 加载搜索结果
	 * @param searchKeyWord
	 * 			搜索关键字
	 */
	protected void loadSearchPage(String searchKeyWord) {
		// Sets searching before the request so that parseDestinations appends the response to
		// searchResults and switches the list adapter. An empty first page leaves search mode,
		// turns off both pulls and restores the search icon. Otherwise the button shows the back
		// icon, and a press returns to the city list.
		searching = true;
		refreshView.setPullRefreshEnable(true);
		refreshView.setLoadMoreEnable(true);
		searchPageIndex = 1;
		searchResults.clear();
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "DestinationSearch");
		params.a("Keyword", searchKeyWord);
		params.a("pageIndex", searchPageIndex + "");
		params.a("pageSize", "10");
		httpClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",params, new com.ab.d.i(){
			// 请求开始
			@Override 
			public void b() { }

			// 请求结束
			@Override
			public void c() {
	            loadingDialog.dismiss();
			}

			// 请求失败
			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
				refreshView.onHeaderRefreshFinish();
			}

			// 请求成功
			@Override
			public void a(int statusCode, String content) {
				// The "ThemeDesti" key makes parseDestinations read each item's city from its
				// nested CITY object.
				List<Destination> newcenicSpotsList = parseDestinations(content, "ThemeDesti");
				if(newcenicSpotsList.size() == 0){
					searching = false;
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.search_no_result_tip));
					refreshView.setPullRefreshEnable(false);
					refreshView.setLoadMoreEnable(false);
					searchButton.setImageResource(R.drawable.search_white);
				}else{
					searchButton.setImageResource(R.drawable.back);
					refreshView.onHeaderRefreshFinish();
				}
			}
		});
	}
		
	/**
	 * 加载更多搜索结果
	 * @param searchKeyWord
	 * 			搜索关键字
	 */
	protected void loadMoreSearch(String searchKeyWord) {
		// Increments searchPageIndex before sending and undoes it on failure, as loadNextPage
		// does. On success the returned list is not used: parseDestinations already appends the
		// page, or turns off footer loading when the page is empty.
		searchPageIndex ++;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "DestinationSearch");
		params.a("Keyword", searchKeyWord);
		params.a("pageIndex", searchPageIndex + "");
		params.a("pageSize", "10");
		httpClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",params, new com.ab.d.i(){
			// 请求开始
			@Override 
			public void b() { }

			// 请求结束
			@Override
			public void c() {
				loadingDialog.dismiss();
			}

			// 请求失败
			@Override
			public void a(int statusCode, String content,
					Throwable error) {
				searchPageIndex--;
				CommonUtils.showToastText(mActivity, error.getMessage());
				refreshView.onFooterLoadFinish();
			}

			// 请求成功
			@Override
			public void a(final int statusCode, final String content) {
				parseDestinations(content, "ThemeDesti");
				refreshView.onFooterLoadFinish();
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// While searching with a null or empty keyword, nothing is requested and the footer
		// animation is not finished here.
		if(searching){
			if(keyword != null && !keyword.isEmpty()){
				loadMoreSearch(keyword);
			}
		}else{
			loadNextPage();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// While searching, a refresh repeats the stored keyword from page 1. Outside search mode
		// it reloads the city list.
		if(searching){
			if(keyword != null && !keyword.isEmpty()){
				loadSearchPage(keyword);
			}
		}else{
			reloadSpots();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the popup and clears the static reference, which would otherwise keep the popup
		// after this activity is destroyed.
		dismissSearchPopup();
		searchPopup = null;
		dataTransfer = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		// The request and result codes are ignored; any non-null intent is handled. A city whose
		// name is already listed only selects that tab and shows a toast, with no reload. A new
		// city is inserted, stored as the current city and loaded, and a new FilterBar is built
		// from the updated list.
		if(intent!=null){
			HashMap<String, String> map = new HashMap<String, String>();
			String cityName = intent.getStringExtra("cityname");
			String cityId = intent.getStringExtra("cityid");
			// These local cityName and cityId shadow the fields, which is why the fields are
			// assigned through this below.
			int z = cityItems.size();
			for (int i = 0; i < z; i++) {
	            String cityNameStr = cityItems.get(i).get("name");
				if (!TextUtils.isEmpty(cityName) && cityName.equals(cityNameStr)) {
					filterAdapter.selectDestination(i);
					CommonUtils.showToastText(mActivity,"\u5f53\u524d\u57ce\u5e02\u5df2\u7ecf\u6dfb\u52a0");
					return;
				}
			}
			map.put("id", cityId);
			map.put("name", cityName);
			// Inserts before the trailing entry. For example, 4 entries (3 cities and the trailing
			// one) become 5, with the new city at index 3. That is the size-2 saved as
			// "cityPosition" below.
			cityItems.add(cityItems.size()-1, map);
			Destination des = new Destination();
			des.setId(cityId);
			des.setName(cityName);
			desCities.add(des);
			if(filterAdapter!=null){
				filterAdapter=null;
			}
			PreferenceUtils.putInt(this, "cityPosition", cityItems.size()-2);
			this.cityId = cityId;
			this.cityName = cityName;
			loadingDialog = this.showLoadingWithCallback(new com.ab.b.b_2.a_2() {
				@Override
				public void a() {
					reloadSpots();
				}
			});
			filterAdapter = new FilterBar(this, cityItems,
	                typeList, sortList, filterListener);
		}
	}
	/**
	 * 如果搜索弹框存在，关闭搜索弹框
	 * */
	public static void dismissSearchPopup() {
		// Hides the soft keyboard first, if the input method is active, using the popup's window
		// token. Then it dismisses the popup and clears the reference. A null or already hidden
		// popup is left alone.
		if(searchPopup != null && searchPopup.isShowing()){
			InputMethodManager imm = ((InputMethodManager) 
	        		(searchPopup.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
	        if (imm.isActive()) {      
	            imm.hideSoftInputFromWindow(searchPopup.getContentView().getWindowToken(), 0);                              
	        }
			searchPopup.dismiss();
			searchPopup = null;
		}
	}
}
