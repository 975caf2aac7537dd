/*
 * Lets the user pick destinations linked to a culture keyword, search destinations by free text,
 * or search map POIs, and returns the ticked ones to the caller. onCreate builds the keyword list
 * from intent extras and loads page 1 of the current keyword's destinations. Pull-to-refresh
 * header and footer events are routed by isSearch either to the keyword feed or to the text
 * search. parseDestinations turns each JSON response into Destination objects and, while isSearch
 * is set, also appends them to the search list and swaps the search adapter in. The complete
 * button gathers selected destinations from both adapters, groups child spots under their parents,
 * stores both lists in the DataTransfer singleton and finishes with a result that carries the day
 * number.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.cyvetix.cultour.widget.AddSpotPopup;
import com.cyvetix.cultour.widget.CultureSelector;
import com.cyvetix.cultour.widget.OnCultureSelectListener;
import com.cyvetix.cultour.widget.SearchPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own pull-to-refresh header and footer listener,
 * so onClick, onHeaderRefresh and onFooterLoad are where user actions enter.
 */
public class AddCultureScenicSpotActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
	private ImageButton backButton;
	private AbPullToRefreshView mPullRefreshView;
	private ListView mListView;
	private ListView mSearchListView;
	/**
	 * Panel inflated by showUnscenicView; it stays null until then, which is how hideUnscenicView
	 * knows whether there is anything to remove.
	 */
	private View v;
	private FrameLayout fl_content;
	
	private final String activityName="com.cyvetix.cultour.main.AddCultureScenicSpotActivity";
	private SearchPopup searchPopupWindow=null;
	/**
	 * One map per culture keyword from the intent, each holding the keyword under "name"; the
	 * entry at index 0 is also the first argument of every CommonUtils.searchPoiInCity call.
	 */
	private List<HashMap<String, String>> cultureKeyMaps=new ArrayList<HashMap<String, String>>();
	private CultureSelector cultureAdapter;
	private OnCultureSelectListener cultureItemListener;

	/** 文化关键词对应的景点集合*/
	private List<Destination> mScenicSpotList = null;

	private ScenicSpotAdapter2 mScenicSpotAdapter = null;
	/**
	 * Rebuilt from scratch for every POI result, so each POI search replaces the previous list
	 * shown in mSearchListView.
	 */
	private ScenicSpotAdapter2 mPoiAdapter = null;
	private ScenicSpotAdapter2 mSearchAdapter = null;
	/**
	 * 1-based page of the keyword feed: reloadCultureList resets it to 1 and loadMoreCultureList
	 * increments it before each request, so the first footer load asks for page 2.
	 */
	private int pageIndex=1;
	/**
	 * Same paging rule as pageIndex, but for the text search, reset by loadSearchResults and
	 * incremented by loadMoreSearchResults.
	 */
	private int mSearchPageIndex = 1;
	private String pageSize="10";
	
	private RelativeLayout topBar;
	private Button completeButton;
	/**
	 * Day index read from the intent (default 0) and returned unchanged under "position" when the
	 * user completes.
	 */
	private int dayNum;
	private DataTransfer dataTransfer=DataTransfer.getInstance();
	private List<Destination> mSearchDestinationList = null;
	/**
	 * Chooses between the keyword feed and the text search in getDestinations, parseDestinations
	 * and both pull-to-refresh handlers; set by loadSearchResults and cleared when a search finds
	 * nothing or the search button toggles back.
	 */
	private boolean isSearch = false;
	/**
	 * Last text submitted from the search popup, kept so header refresh and footer load can repeat
	 * the same search.
	 */
	private String searchKeyword = null;
	private int selectedPosition=0;
	private String cultureKeyword;
	
	private TextView titleView;
	private ImageButton searchButton;
	private EditText searchEdit;
	private AddSpotPopup titlePopupMenu;
	/**
	 * Set only when the second title menu entry is chosen and never reset, so afterwards choosing
	 * entry 0 always calls hideUnscenicView.
	 */
	private boolean isUnscenicVersion =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout supplies the top bar and a frame; the keyword list layout is inflated
		// into that frame below, and the non-scenic panel is later stacked into the same frame.
		setContentView(R.layout.add_scenic_spot);	
		
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		View view = View.inflate(mActivity, R.layout.add_culturescenicspotlayout, null);	
		fl_content.addView(view);
				
		backButton = (ImageButton) findViewById(R.id.back);
		mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
		mListView = (ListView)view.findViewById(R.id.mListView);	
		completeButton=(Button)findViewById(R.id.bt_complete);
		titleView=(TextView) findViewById(R.id.top_title);
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		Intent intent=getIntent();
		dayNum=intent.getIntExtra("dayNum", 0);
		
		topBar = (RelativeLayout)findViewById(R.id.top);
		topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
		
		searchButton=(ImageButton) findViewById(R.id.ib_search);
		searchButton.setOnClickListener(this);
		
		// Must run before the CultureSelector is built in the loading callback, because that
		// constructor receives cultureItemListener and would otherwise get null.
		this.setupCultureListener();
		
		cultureKeyword=intent.getStringExtra("cultureKey");
		List<String> keyList=intent.getStringArrayListExtra("cultureKeyList");
		// The cultureKeyList extra is required: without it getStringArrayListExtra yields null and
		// size() throws.
		for (int i = 0; i < keyList.size(); i++) {
			 HashMap<String, String> map=new HashMap<String, String>();
			 map.put("name", keyList.get(i));
			 cultureKeyMaps.add(map);
		}
		
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		
		mPullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mPullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		// The search list and its adapter are created up front but attached to mListView only when
		// a search returns results.
		mSearchDestinationList = new ArrayList<Destination>();
		mSearchAdapter = new ScenicSpotAdapter2(mActivity, mSearchDestinationList);
				
		mScenicSpotList = new ArrayList<Destination>();
		mScenicSpotAdapter = new ScenicSpotAdapter2(this, mScenicSpotList);
		mListView.setAdapter(mScenicSpotAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes whichever list getDestinations(isSearch) returns, so
				// isSearch must match the adapter currently attached; kind type "4" opens
				// ScenicSpotActivity, "5" opens JingdianActivity with the id, and any other kind
				// does nothing.
				Destination it=AddCultureScenicSpotActivity.this.getDestinations(isSearch).get(position);
				String type=it.getKindType();
				if (type.equals("4")) {
					ScenicSpotActivity.start(AddCultureScenicSpotActivity.this,it.getScenicSpotId(),it.getAllName());
					
				}else if(type.equals("5")) {
					Intent intent=new Intent(AddCultureScenicSpotActivity.this, JingdianActivity.class);
					intent.putExtra("id", it.getScenicSpotId());
					AddCultureScenicSpotActivity.this.startActivity(intent);
				}
			}
		});
		loadingDialog=showLoadingWithCallback(new com.ab.b.b_2.a_2() {
			@Override
			public void a() {
				// Finds the intent's cultureKey among the keywords, saves its index under
				// "culturePosition" and builds the selector; with keys [A, B, C] and cultureKey B,
				// index 1 is saved. With no match, no selector is built and nothing is saved; with
				// duplicates, the last match's index is the one left saved.
				for (int i = 0; i < cultureKeyMaps.size(); i++) {
					String key=cultureKeyMaps.get(i).get("name");
						if (key.equals(cultureKeyword)){
							PreferenceUtils.saveInt(mActivity, "culturePosition", i); 
					        cultureAdapter = new CultureSelector(AddCultureScenicSpotActivity.this, cultureKeyMaps, cultureItemListener);	
						} 
				}
				reloadCultureList();
			}
		});
	}

	/**
	 * Returns the search list while in search mode, otherwise the keyword list; the item click
	 * handler relies on this to map a tapped row to its Destination.
	 */
	public List<Destination> getDestinations(boolean isSearch) {
		if (isSearch)return mSearchDestinationList;
		else
		return mScenicSpotList;
	}
		
	/**
	 * Selecting a keyword updates the selector's highlight, switches cultureKeyword to that entry
	 * and reloads page 1; it depends on cultureAdapter having been built in onCreate.
	 */
	private void setupCultureListener() {
		cultureItemListener = new OnCultureSelectListener() {		
			@Override
			public void onCultureSelected(int position,int id) {
				selectedPosition=position;
				cultureAdapter.onCultureSelected(position);
				cultureKeyword=cultureKeyMaps.get(position).get("name");
				loadingDialog=showLoadingWithCallback(new com.ab.b.b_2.a_2() {
					@Override
					public void a() {
						reloadCultureList();
					}
				});	
				
			}
		};
	}
	
	protected void reloadCultureList() {
		// Load more is turned back on because an earlier empty page may have switched it off; the
		// search list is emptied and paging restarts at 1.
		this.mPullRefreshView.setLoadMoreEnable(true);
		if (mSearchDestinationList.size() > 0)
			mSearchDestinationList.clear();
		
		pageIndex = 1;
		com.ab.d.h params=new com.ab.d.h();
		params.a("action", "DestiListByCultureKeyword");
		params.a("Keyword", cultureKeyword);
		params.a("pageIndex", pageIndex+"");
		params.a("pageSize", pageSize);
		httpClient.a("http://travel-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?", params, new com.ab.d.i() {
			@Override
			public void c() {
				loadingDialog.dismiss();
			}
			/**
			 * 接口请求成功
			 */
			public void a(int ststusCode, String content) {
				// The keyword feed's array is under "DestinationList"; parseDestinations never
				// returns null, so the null check is only defensive.
				List<Destination> newcenicSpotsList=parseDestinations(content, "DestinationList");
				// Clearing before adding makes a refresh replace the list instead of appending; an
				// empty page leaves the list empty.
				mScenicSpotList.clear();
				if ((newcenicSpotsList != null && newcenicSpotsList.size() > 0))
					mScenicSpotList.addAll(newcenicSpotsList);
				mScenicSpotAdapter.notifyDataSetChanged();	
				mPullRefreshView.onHeaderRefreshFinish();		
			}

			@Override
			public void b() {
			
			}
			
			@Override
			public void a(int statusCode, String content, Throwable error) {
				// Any failure is reported to the user through the throwable's message; the list is
				// left as it was.
				CommonUtils.showToastText(mActivity, error.getMessage());
			}
		});
	}

	/**
	 * Builds one Destination per element of the array stored under key, reading the nested CITY,
	 * comment and PARENTDEST objects. Any missing field throws JSONException, caught below, so
	 * elements parsed before the failure are kept and the rest are dropped: if the third of ten
	 * elements lacks ADDRESS, two destinations come back.
	 */
	public List<Destination> parseDestinations(String content, String key) {
		List<Destination> newScenicSpots=new ArrayList<Destination>();
		try {
			JSONObject cityObject=new JSONObject(content);
			JSONArray array=cityObject.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object=array.getJSONObject(i);
				Destination destination=new Destination();		
				
				JSONObject city=object.getJSONObject("CITY");
				destination.setId(city.getString("ID"));
				destination.setPlanCityName(city.getString("KINDNAME"));
				
				destination.setAddress(object.getString("ADDRESS"));
				destination.setScenicSpotName(object.getString("KINDNAME"));
				destination.setContent(object.getString("DESCRIPTION"));
				// DESCRIPTION is stored both as content and as description.
				destination.setDescription(object.getString("DESCRIPTION"));
				destination.setAllName(object.getString("ALLNAME"));
				
				destination.setScenicSpotId(object.getString("ID"));
				destination.setKindType(object.getString("KINDTYPE"));

				destination.setImageName(object.getString("LITPIC"));
				
				// LONLAT arrives as a string and is converted with CommonUtils.parsePoint; the
				// parent's LONLAT is kept as a string and converted only when a parent entry is
				// built at completion.
				destination.setLa(CommonUtils.parsePoint(object.getString("LONLAT")));
				destination.setUrl(object.getString("URL"));
				destination.setScreen360(object.getString("SCENE360"));
				
				JSONObject commentObject=object.getJSONObject("comment");
				destination.setCommentNum(commentObject.getString("NUM"));
				destination.setCommentScore(commentObject.getString("SCORE1"));
				
				JSONObject parentObject=object.getJSONObject("PARENTDEST");
				destination.setParentSpotId(parentObject.getString("ID"));
				destination.setParentSpotName(parentObject.getString("KINDNAME"));
				destination.setParentSpotType(parentObject.getString("KINDTYPE"));
				destination.setParentSpotLocation(parentObject.getString("LONLAT"));
				
				newScenicSpots.add(destination);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// In search mode parsing also updates the screen: results are appended to the search list,
		// and the search adapter is attached the first time or refreshed after that; an empty page
		// switches load more off and shows the no-more-data tip. loadMoreSearchResults depends on
		// this because it ignores the returned list.
		if (isSearch) {
			if (newScenicSpots.size()>0) {
				mSearchDestinationList.addAll(newScenicSpots);
				if (mListView.getAdapter() != mSearchAdapter)
					mListView.setAdapter(mSearchAdapter);
				else
					mSearchAdapter.notifyDataSetChanged();
			}else {
				mPullRefreshView.setLoadMoreEnable(false);
				CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
			}
		}
		return newScenicSpots;
	}
	private void loadMoreCultureList() {
		// Incremented before the request, so pages go 2, 3 and onward; the index is not rolled
		// back when a page comes back empty.
		pageIndex ++;
		
		String url = "http://travel-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?";
		com.ab.d.h params=new com.ab.d.h();
		params.a("action", "DestiListByCultureKeyword");
		params.a("Keyword", cultureKeyword);
		params.a("pageIndex", pageIndex+"");
		params.a("pageSize", pageSize);
		httpClient.a(url, params, new com.ab.d.i() {
			
			@Override
			public void c() {
				loadingDialog.dismiss();
			}
			
			@Override
			public void b() {

			}
			
			@Override
			public void a(int ststusCode, String content) {
				List<Destination> newcenicSpotsList=parseDestinations(content, "DestinationList");
				
				// A non-empty page is appended after the current items; an empty one switches load
				// more off so the footer stops asking for pages past the end.
				if ((newcenicSpotsList != null && newcenicSpotsList.size() > 0))
					mScenicSpotList.addAll(newcenicSpotsList);
				else {
					mPullRefreshView.setLoadMoreEnable(false);
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
				}
				mScenicSpotAdapter.notifyDataSetChanged();			
				mPullRefreshView.onFooterLoadFinish();		
			
			}	
			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		
		// Title menu: entry 0 restores the scenic title and removes the non-scenic panel if it was
		// shown; any other entry shows that panel.
		case R.id.top_title:
			titlePopupMenu=new AddSpotPopup(this, titleView, new AddSpotPopup.PositionListener() {				
				@Override
				public void onPositionSelected(int position) {
					if (position==0) {
						titleView.setText(getResources().getString(R.string.add_scenicspot));	
						if (isUnscenicVersion) {
							hideUnscenicView();
						}
					}else {
						isUnscenicVersion=true;
						showUnscenicView();
					}
					titlePopupMenu.dismiss();
				}
			});
			break;
		case R.id.back: 
			finish();
			break;
		case R.id.ib_search:	
			// The search button toggles: with no search results it opens the search popup;
			// otherwise it leaves search mode, restores the icon, re-attaches the keyword adapter
			// only if that list has items, and empties the search list.
			if (mSearchDestinationList.size() == 0){
				showSearchPopup();
			}else {
				isSearch = false;
				searchButton.setImageResource(R.drawable.search_white);
				if (mScenicSpotAdapter != null && mScenicSpotList.size() > 0){
					mListView.setAdapter(mScenicSpotAdapter);
					mPullRefreshView.setPullRefreshEnable(true);
					mPullRefreshView.setLoadMoreEnable(true);
					
				}
				mSearchDestinationList.clear();
				mSearchAdapter.notifyDataSetChanged();
			}
			break;
		
		case R.id.bt_complete:
			// Takes the keyword adapter's list and appends the search adapter's list, so
			// selections from both are collected in one pass.
			List<Destination> destinations=mScenicSpotAdapter.scenicSpots;
			destinations.addAll(mSearchAdapter.scenicSpots);
			List<Destination> destinationOneDayList=new ArrayList<Destination>();
			List<ScenicSpot2> mScenicSpotSelectedList=new ArrayList<ScenicSpot2>();
			for (int i = 0; i < destinations.size(); i++) {
				Destination destination=destinations.get(i);
				ScenicSpot2 mScenicSpot=new ScenicSpot2();
				// For each selected destination, a ScenicSpot2 with id, name and the point
				// formatted by CommonUtils.formatPointWkt is added, and the Destination itself
				// goes on to the grouping step.
				if (destination.isSelected()) {
					destinationOneDayList.add(destination);
					mScenicSpot.setId(destination.getScenicSpotId());
					mScenicSpot.setName(destination.getScenicSpotName());
					mScenicSpot.setLatLng(CommonUtils.formatPointWkt(destination.getLa()));
					mScenicSpotSelectedList.add(mScenicSpot);
				}			
			}

			  // 按父景区归并选中的景点
			  List<Destination> scenicOneDayList = new ArrayList<Destination>();
			  // Maps a parent spot id to its child list; the same list object is set as the parent
			  // entry's spot list, so children added later show up there.
			  HashMap<String, List<Destination>> groupedSpots = new HashMap<String, List<Destination>>();
			  for(int i=0; i<destinationOneDayList.size(); i++) {
				  Destination destination=destinationOneDayList.get(i);
				 
				  // Kind type "4" entries are added once per scenic spot id and later duplicates
				  // are dropped. With selections P (kind 4, id 10), c1 (kind 5, parent 10) and c2
				  // (kind 5, parent 20), the result is P holding [c1] and a new parent 20 holding
				  // [c2].
				  if (destination.getKindType().equals("4")) {
					if (scenicOneDayList.size()!=0) {
						boolean canAdd=true;
						for (int j = 0; j < scenicOneDayList.size(); j++) {
							if (scenicOneDayList.get(j).getScenicSpotId().equals(destination.getScenicSpotId())) {
								canAdd=false;
								break;
							}
						}
						if (canAdd) {
							scenicOneDayList.add(destination);
						}
					}else {
						scenicOneDayList.add(destination);
					}	
				  } 
				  else {
					  // A child whose parent type is not "3" joins the existing entry whose id
					  // equals its parent id; if none exists, a parent entry is built from the
					  // child's parent fields and city. A child whose parent type is "3" is added
					  // on its own.
					  if(!destination.getParentSpotType().equals("3")) {
						  boolean newDestination=true;
						  for (int j = 0; j < scenicOneDayList.size(); j++) {
							  if (scenicOneDayList.get(j).getScenicSpotId().equals(destination.getParentSpotId())) {
								newDestination=false;
								List<Destination> cultureKeyList=groupedSpots.get(destination.getParentSpotId());
								if (cultureKeyList == null) {
									cultureKeyList=new ArrayList<Destination>();
									groupedSpots.put(destination.getParentSpotId(), cultureKeyList);
								}
								cultureKeyList.add(destination);
								scenicOneDayList.get(j).setSpotList(cultureKeyList);
								break;
							}
						}
						// Because the built parent gets the parent id as its scenic spot id, a
						// later kind "4" entry with that id counts as a duplicate and is dropped.
						if (newDestination) {
							Destination destination1=new Destination();
							destination1.setScenicSpotId(destination.getParentSpotId());
							destination1.setScenicSpotName(destination.getParentSpotName());
							destination1.setKindType(destination.getParentSpotType());
							destination1.setLa(CommonUtils.parsePoint(destination.getParentSpotLocation()));
							destination1.setPlanCityName(destination.getPlanCityName());
							List<Destination> cultureKeyList=new ArrayList<Destination>();
							cultureKeyList.add(destination);
							groupedSpots.put(destination.getParentSpotId(), cultureKeyList);
							destination1.setSpotList(cultureKeyList);
							scenicOneDayList.add(destination1);
						}
					  }else {
						  scenicOneDayList.add(destination);
					  }
				  }
			  }		

			// Both lists go to the shared DataTransfer singleton rather than the intent; the
			// result intent carries only the class name as action and the day number under
			// "position", with result code 8.
			dataTransfer.setOneDayDestinationList(scenicOneDayList);
			dataTransfer.setScenicSpotSeletedList(mScenicSpotSelectedList);
			Intent goIntent = new Intent();
			goIntent.setAction(activityName);
			Bundle bundle = new Bundle();
			bundle.putInt("position", dayNum);
			goIntent.putExtras(bundle);
			setResult(8, goIntent);
			finish();
			
			break;
		}
	}
	
	protected void hideUnscenicView () {
		// A null v means the panel was never shown, so there is nothing to remove and the search
		// button stays as it is.
		if (v != null){
			searchButton.setVisibility(View.VISIBLE);
			fl_content.removeView(v);
		}
	}
	
	/**
	 * Inflates a new panel on every call, turns off its own pull and load-more, stacks it over the
	 * keyword list and focuses the search field with the keyboard shown.
	 */
	protected void showUnscenicView(){	
	       searchButton.setVisibility(View.GONE);
	       titleView.setText(getResources().getString(R.string.add_unscenicspot));
			
	       v = View.inflate(mActivity, R.layout.add_scenicspotlayout2, null);	
	       
	       AbPullToRefreshView mPullRefreshView2=(AbPullToRefreshView) v.findViewById(R.id.mPullRefreshView2);
	       mPullRefreshView2.setLoadMoreEnable(false);
	       mPullRefreshView2.setPullRefreshEnable(false);
	       
	       fl_content.addView(v);
	       searchEdit = (EditText) v.findViewById(R.id.et_search);	
	       mSearchListView = (ListView) v.findViewById(R.id.mListView2);	
	       Button search=(Button) v.findViewById(R.id.bt_search);
	       search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name=searchEdit.getText().toString().trim();
					// Trimmed empty text only shows a tip; otherwise a POI search runs directly,
					// without the loading dialog that the keyboard path opens.
					if (name.isEmpty()) {
						CommonUtils.showToastText(mActivity, getResources().getString(R.string.search_content_empty_tip));
					}else {
					    CommonUtils.searchPoiInCity(cultureKeyMaps.get(0).get("name").toString(), searchEdit.getText().toString().trim(), poiSearchListener);		
					}
				}
			});	
	    	searchEdit.requestFocus();
		    KeyboardUtils.showKeyboard(this);
		    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// IME actions may come with a null event, so the Enter key check is guarded;
					// either the search action or Enter starts searchPoi, and returning true
					// consumes the event.
					if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						searchPoi(v.getText().toString().trim());
                        return true;
                    }
					return false;
				}		
			});
	}	
	
	/**
	 * Runs the same POI search as the panel's button, with the first keyword entry as the first
	 * argument, but inside showLoadingWithCallback so a loading dialog is up until
	 * poiSearchListener dismisses it.
	 */
	protected void searchPoi(String keyword) {
		final String key=keyword;
		loadingDialog=showLoadingWithCallback(new com.ab.b.b_2.a_2() {	
			@Override
			public void a() {
			    CommonUtils.searchPoiInCity(cultureKeyMaps.get(0).get("name").toString(), key, poiSearchListener);
			}
		});
	}
	
	private void showSearchPopup(){
		searchPopupWindow=new SearchPopup(mActivity);
		searchPopupWindow.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
		KeyboardUtils.showKeyboard(this);
		searchPopupWindow.setSearchListener(new SearchPopup.SearchListener() {	
			@Override
			public void onSearch(final String searchKeyWord) {
				// Stored before loading so later header refreshes and footer loads repeat this
				// keyword.
				searchKeyword = searchKeyWord;
				loadingDialog=showLoadingWithCallback(new com.ab.b.b_2.a_2() {	
					@Override
					public void a() {
						loadSearchResults(searchKeyWord);
					}
				});
			}
		});
	}

	protected void loadSearchResults(String searchKeyWord){
		// isSearch is set before the request so that parseDestinations appends into the search
		// list and swaps the search adapter in; clearing the list and restarting at page 1 makes a
		// new search replace the old results.
		isSearch = true;
		mPullRefreshView.setPullRefreshEnable(true);
		mPullRefreshView.setLoadMoreEnable(true);
		
		mSearchPageIndex = 1;
		mSearchDestinationList.clear();
		
		String url = "http://travel-api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
		com.ab.d.h params=new com.ab.d.h();
		params.a("action", "DestinationSearch");
		params.a("Keyword", searchKeyWord);
		params.a("pageIndex", mSearchPageIndex+"");
		// Hard-coded "10", the same value as the pageSize field.
		params.a("pageSize", "10");
		httpClient.a(url, params, new com.ab.d.i() {
			@Override
			public void c() {
				loadingDialog.dismiss();
			}
			
			@Override
			public void b() {
			
			}
			
			@Override
			public void a(int statusCode, String content) {			
				// Search responses keep their array under "ThemeDesti". With zero results, search
				// mode is left again, pulling and loading are disabled and the search icon is
				// restored; otherwise the button shows the back icon.
				final List<Destination> newcenicSpotsList=parseDestinations(content, "ThemeDesti");
				if (newcenicSpotsList.size()==0) {
					isSearch=false;
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.search_no_result_tip));
					mPullRefreshView.setPullRefreshEnable(false);
					mPullRefreshView.setLoadMoreEnable(false);

					searchButton.setImageResource(R.drawable.search_white);
				}else {
					searchButton.setImageResource(R.drawable.back);
					mPullRefreshView.onHeaderRefreshFinish();
				}

			}
			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}
		});	
	}
	
	
	
	/**
	 * Requests the next page of the stored keyword; the parsed list is discarded here because
	 * parseDestinations already appends it or disables load more.
	 */
	protected void loadMoreSearchResults(String searchKeyWord) {
		mSearchPageIndex ++;
		String url = "http://travel-api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
		com.ab.d.h params=new com.ab.d.h();
		params.a("action", "DestinationSearch");
		params.a("Keyword", searchKeyWord);
		params.a("pageIndex", mSearchPageIndex+"");
		params.a("pageSize", "10");
		httpClient.a(url, params, new com.ab.d.i() {
			@Override
			public void c() {
				loadingDialog.dismiss();
			}
			
			@Override
			public void b() {

			}
			
			@Override
			public void a(int statusCode, String content) {			
				parseDestinations(content, "ThemeDesti");
				mPullRefreshView.onFooterLoadFinish();
			}
			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}
		});	
		
	}		
		
	/**
	 * A null POI list shows a no-results tip; otherwise each PoiInfo becomes a Destination with
	 * its name, address, location and uid, zero comment count and score, a fixed image name and
	 * the isbaidu flag, shown through a fresh adapter. An empty but non-null list shows an empty
	 * list.
	 */
	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {		
		@Override
		public void onGetPoiResult(PoiResult result) {
			List<Destination> poiPointList = new ArrayList<Destination>();

			List<PoiInfo> pi = result.getAllPoi();
			if(pi == null){
				CommonUtils.showToastText(mActivity, "查询不到相关结果");
				loadingDialog.dismiss();
			}else{
				List<Destination> ht = new ArrayList<Destination>();
				for (int j = 0; j < pi.size(); j++) {					
					PoiInfo p = pi.get(j);
					System.out.println(p.location);
					Destination hot = new Destination();
					hot.setScenicSpotName(p.name);
					hot.setAddress(p.address);
					hot.setLa(p.location);
					hot.setCommentNum("0");
					hot.setCommentScore("0");
					hot.setImageName("6359970943740912509986249.png");
					hot.setId(p.uid);
					hot.setIsbaidu(true);
					ht.add(hot);
				}
				poiPointList.addAll(ht);
					
				mPoiAdapter = new ScenicSpotAdapter2(mActivity,poiPointList);
				mSearchListView.setAdapter(mPoiAdapter);
				
				loadingDialog.dismiss();
				KeyboardUtils.hideKeyboard(searchEdit);

			}
		}
		// Detail and indoor results are not used on this screen.
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			
		}
		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
			
		}
	};	
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		if (isSearch) {
			if (searchKeyword != null && !searchKeyword.isEmpty()){
				loadSearchResults(searchKeyword);
			}
		}else {
			reloadCultureList();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		if (isSearch) {
			if (searchKeyword != null && !searchKeyword.isEmpty()){				
				loadMoreSearchResults(searchKeyword);
			}
		}else {
			loadMoreCultureList();	
		}
			
	}
	
	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the DataTransfer singleton before the base class
		// teardown.
		dataTransfer=null;
		super.onDestroy();
	}

}
