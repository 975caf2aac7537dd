/*
 * Shows a paged list of hotels for the scenic spot passed in the intent and lets the user pick
 * one, which is handed back to the calling activity as a result. onCreate reads the spot, wires
 * the filter callback, requests the filter attributes and issues the first hotel query. Footer
 * loads then request later pages, and filter changes restart from page 1. The hotels list is
 * shared by the adapter and every loader, which clear it or append to it and then notify the
 * adapter. When the first page comes back empty, a Baidu nearby search fills the list instead and
 * paging stops.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.d.h;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.adapter.HotelAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AddHotelActivity2 extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener {
	
	private ImageButton backButton;
	private AbPullToRefreshView refreshView = null;
	private FilterBar filterPopup;
    private OnCultureSelectListener filterCallback;
	private ListView listView = null;
	private RelativeLayout topLayout;
	/**
	 * 1-based number of the last requested page; loadMoreHotels raises it before sending and
	 * lowers it again if the request fails.
	 */
	private int pageIndex = 1;
	private HotelAdapter hotelAdapter = null;
	/**
	 * Backing list for hotelAdapter. After onCreate it is only cleared or appended to, never
	 * reassigned, so the adapter keeps seeing the same list.
	 */
	private List<Hotel> hotels = null;
	private LinearLayout selectLayout;
	/**
	 * Filter entries as maps with keys id and name. Index 0 is the all-types entry added before
	 * the server attributes, so a filter position maps directly onto this list.
	 */
	private List<HashMap<String,String>> attrList = new ArrayList<HashMap<String,String>>();
	private List<HashMap<String,String>> sortList = new ArrayList<HashMap<String,String>>();
	/**
	 * Sent as attrId and orderName with every list request; the filter callback overwrites them
	 * before reloading.
	 */
	private String selectedAttrId = "";
	private String orderName = "displayorder";
	/**
	 * Set as the action on the result intent returned to the caller.
	 */
	private final String actionName = "com.cyvetix.cultour.main.AddHotelActivity";
	private ScenicSpot2 scenicSpot;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_hotel);

		CommonUtils
				.showToastText(mActivity, "小提示:点击左边图片选中酒店");

		// Must be read first: every hotel request sends this spot's id, and the empty-result
		// fallback searches around its coordinates.
		scenicSpot = (ScenicSpot2) getIntent().getSerializableExtra("scenic_spot");
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		selectLayout = (LinearLayout) findViewById(R.id.select);
		topLayout = (RelativeLayout) findViewById(R.id.top);
		topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
		// filterCallback is assigned before the attribute request because that request's handler
		// passes it to the FilterBar it creates.
		setupFilterCallback();
		loadAttributes();
		
		refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
		// Only footer paging is used; pull-down refresh is off, and a fresh query comes from the
		// filter instead.
		refreshView.setPullRefreshEnable(false);
		listView = (ListView) findViewById(R.id.mListView);
		refreshView.setOnFooterLoadListener(this);
		refreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		hotels = new ArrayList<Hotel>();
		// The adapter's own hotel callback opens the add confirmation, while a tap on the row
		// itself opens the detail screen.
		hotelAdapter = new HotelAdapter(this, hotels,
				R.layout.add_hotel_listview_item, new HotelAdapter.OnHotelClickListener() {
					@Override
					public void onHotelClick(Hotel mHotel) {
							confirmAddHotel(mHotel);
					}
				});
		listView.setAdapter(hotelAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddHotelActivity2.this, HotelActivity.class);
				// Both the id and the isBaidu flag go to the detail screen; for Baidu entries the
				// id is the POI uid set in poiListener.
				intent.putExtra("id", hotels.get(position).getId());
				intent.putExtra("isBaidu", hotels.get(position).getIsBaidu());
				startActivity(intent);
			}
		});
		loadingDialog = showLoading();
		loadHotels();
	}
	
	private void confirmAddHotel(final Hotel hotel){
		// a marks the hotel selected and hands its name, id and Baidu flag back with result code
		// 13 before closing this screen; b only clears the selected flag.
		ConfirmDialog.show(this, "是否确定添加" + hotel.getName() + "?", new com.ab.b.a_2.a_3() {
			
			@Override
			public void b() {
				hotel.setSelected(false);
			}
			
			@Override
			public void a() {
				hotel.setSelected(true);
				Intent intent = new Intent();
                intent.setAction(actionName);
				intent.putExtra("hotel_name", hotel.getName());
                intent.putExtra("hotel_id", hotel.getId());
                intent.putExtra("is_baidu", hotel.getIsBaidu());
                setResult(13, intent);
                AddHotelActivity2.this.finish();
			}
		});
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Called from the list footer; further pages are appended rather than replacing the list.
		loadMoreHotels();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	public void loadHotels() {
		if (!refreshView.d()) {
			refreshView.setLoadMoreEnable(true);
		}

		// A fresh query always starts at page 1 and replaces the list. Paging continues from here
		// in loadMoreHotels.
		pageIndex = 1;
		// Each request asks for 10 hotels per page, filtered by the current attribute id and
		// ordered by the current sort id; here the page is always 1.
		h params = new h();
        params.a("action","HotelList");
        params.a("destid", scenicSpot.getId());
        params.a("attrId", selectedAttrId);
        params.a("orderName",orderName);
        params.a("pageIndex", pageIndex + "");
        params.a("pageSize", "10");
		String url = "http://api.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new com.ab.d.i() {
            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                List<Hotel> newHotels = parseHotels(content);
				// The list is cleared before the check so a filter change never shows hotels from
				// the previous query; in the empty case the Baidu results are appended to the
				// emptied list.
				hotels.clear();
				if(newHotels != null && newHotels.size()>0){
					hotels.addAll(newHotels);
				}else{
					// nothing from the server: hide the filter and search nearby hotels via Baidu
					selectLayout.setVisibility(View.GONE);
					CommonUtils.searchNearbyPoi(CommonUtils.parsePoint(scenicSpot.getLatLng()), "酒店", poiListener);
				}

				hotelAdapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A failed fresh query leaves an empty list rather than the previous results, and
                // shows the error message.
                hotels.clear();
                hotelAdapter.notifyDataSetChanged();
                CommonUtils.showToastText(mActivity, error.getMessage());
            }

            @Override
            public void c() {
                // This runs after either outcome, so callers must assign loadingDialog before
                // calling loadHotels.
                loadingDialog.dismiss();
            }
        });
	}

	public void loadMoreHotels() {
		// Raised before sending: after page 1, the first footer load asks for page 2; if it fails,
		// the decrement below sets it back to 1, so the next footer load asks for page 2 again.
		pageIndex++;
		h params = new h();
		params.a("action","HotelList");
		params.a("destid", scenicSpot.getId());
		params.a("attrId", selectedAttrId);
		params.a("orderName",orderName);
		params.a("pageIndex", pageIndex + "");
		params.a("pageSize", "10");
		String url = "http://api.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new com.ab.d.i() {
            @Override
            public void b() {
            }

            @Override
            public void a(int statusCode, String content) {
                List<Hotel> newHotels = parseHotels(content);
                if(newHotels!=null && newHotels.size() > 0){
					hotels.addAll(newHotels);
					hotelAdapter.notifyDataSetChanged();
				}else{
					// An empty page is taken as the end of the results, so further footer loads
					// are disabled.
					refreshView.setLoadMoreEnable(false);
					CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
				}
				refreshView.c();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                pageIndex--;
                CommonUtils.showToastText(mActivity, error.getMessage());
                refreshView.c();
            }

            @Override
            public void c() {
            }
        });
	}

	/**
	 * Expects an object with a HotelList array; each entry supplies ID, HOTELNAME, LITPIC,
	 * ADDRESS, LONLAT parsed into a point, and a nested comment object with SCORE1 and NUM. A null
	 * argument gives an empty list. Bad JSON or a missing key ends parsing in the catch, keeping
	 * the hotels added before that entry, so the result is never null.
	 */
	public List<Hotel> parseHotels(String json) {

		List<Hotel> hotelList = new ArrayList<Hotel>();

		if (json != null) {
			try {
				JSONObject data = new JSONObject(json);
				JSONArray blogsJson = data.getJSONArray("HotelList");

				for (int i = 0; i < blogsJson.length(); i++) {
					Hotel hotel = new Hotel();
					JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
					hotel.setId(newsInfoLeftObject.getString("ID"));
					hotel.setName(newsInfoLeftObject.getString("HOTELNAME"));
					hotel.setImage(newsInfoLeftObject.getString("LITPIC"));
					hotel.setLa(CommonUtils.parsePoint(newsInfoLeftObject
							.getString("LONLAT")));
					hotel.setScore(newsInfoLeftObject.getJSONObject("comment")
							.getString("SCORE1"));
					hotel.setCommentNum(newsInfoLeftObject
							.getJSONObject("comment").getString("NUM"));
					hotel.setAddress(newsInfoLeftObject.getString("ADDRESS"));
					hotelList.add(hotel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hotelList;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Fetches the hotel attribute types, then builds the FilterBar from them and two fixed sort
	 * options. The sort options and the bar are still built when the content is null or fails to
	 * parse, in which case the attribute list may be empty or partial.
	 */
	private void loadAttributes(){
		h params = new h();
		params.a("action","HotelAttr");
		String url = "http://api.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
		httpClient.a(url, params, new com.ab.d.i() {
			@Override
			public void b() {
			}

			@Override
			public void a(int statusCode, String content) {
				if (content != null) {
					try {
						JSONObject data = new JSONObject(content);
						JSONArray blogsJson = data.getJSONArray("HotelAttr");
						HashMap<String, String> m = new HashMap<String, String>();
						// The all-types entry uses an empty id, the same as the initial
						// selectedAttrId, so choosing it returns to the attribute value the screen
						// started with.
						m.put("id", "");
						m.put("name", "全部类型");
						attrList.add(m);
						for (int i = 0; i < blogsJson.length(); i++) {
							HashMap<String, String> map01 = new HashMap<String, String>();
							JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
							map01.put("id", newsInfoLeftObject.getString("ID"));
							map01.put("name", newsInfoLeftObject.getString("ATTRNAME"));
							attrList.add(map01);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				HashMap<String, String> map01 = new HashMap<String, String>();
				// Sort ids are sent as orderName; displayorder is also the field's starting value,
				// so the first option matches the initial query.
				map01.put("id", "displayorder");
				map01.put("name", "默认排序");
				sortList.add(map01);
				HashMap<String, String> map02 = new HashMap<String, String>();

				map02.put("id", "hotelname");
				map02.put("name","按热度");
				sortList.add(map02);

				filterPopup = new FilterBar(AddHotelActivity2.this,null, attrList,
						sortList, filterCallback);
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
			}

			@Override
			public void c() {

			}
		});
	}

	private void setupFilterCallback() {
		filterCallback = new OnCultureSelectListener() {
			@Override
			public void onCultureSelected(int position, int filterType) {
				filterPopup.onTabItemSelected(position);
				if (filterType == 1) {
					selectedAttrId = attrList.get(position).get("id");
				} else if (filterType == 0) {
					orderName = sortList.get(position).get("id");
				}
				// A new dialog is shown first because loadHotels dismisses loadingDialog
				// when the request completes.
				loadingDialog = showLoading();
				loadHotels();
			}
		};
	}

	/**
	 * Turns a Baidu nearby POI search into Hotel rows when the server returned none. Each entry
	 * gets a zero score and comment count, a fixed placeholder image, the POI uid as its id and
	 * the Baidu flag set; its distance comes from MyApplication's formatter.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
		@Override
		public void onGetPoiResult(PoiResult result) {
			List<PoiInfo> pi = result.getAllPoi();
			if(pi != null){
				List<Hotel> ht = new ArrayList<Hotel>();
				for(int i = 0; i < pi.size(); i++){
					PoiInfo poi =  pi.get(i);
					Hotel hot = new Hotel();
					hot.setName(poi.name);
					hot.setAddress(poi.address);
					hot.setDistance(MyApplication.instance.formatDistance(poi.location));
					hot.setLa(poi.location);
					hot.setCommentNum("0");
					hot.setScore("0");
					hot.setImage("6359970943740912509986249.png");
					hot.setIsBaidu(true);
					hot.setId(poi.uid);
					ht.add(hot);
				}
				// Appended to the list loadHotels already cleared, so these take the place of the
				// empty server result.
				hotels.addAll(ht);
				// results come from Baidu, so there is no further paging
				refreshView.setLoadMoreEnable(false);
				hotelAdapter.notifyDataSetChanged();
				loadingDialog.dismiss();
			}
		}

		// The detail and indoor callbacks are required by the listener interface and do nothing
		// here.
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

		}
	};
}
