/*
 * Abstract activity that shows a paged list of points of interest fetched over HTTP and can switch
 * to a Baidu map of the same items. onCreate reads the optional scenicId and latLng extras, finds
 * the views, lets the subclass add its own, then wires the pull-to-refresh view, filter bar and
 * adapter and makes the first request. requestData resets to page 1 and on success replaces
 * dataList, while loadMore appends the next page; both take URL, parameters and parsing from the
 * subclass. The right button toggles between list and map, building a PoiMarkerOverlay over
 * dataList once the map has loaded.
 */
package com.cyvetix.cultour.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class POIListBaseActivity<T> 
	extends BaseActivity
	implements View.OnClickListener, AbPullToRefreshView.a_2, AbPullToRefreshView.b_2{	
	private BaiduMap baiduMap;
	private LinearLayout listContainer;
	private PoiMarkerOverlay markerOverlay;
	private BaseListAdapter<T> adapter;
	private ImageButton backButton;
	private RelativeLayout topLayout;
	private AbPullToRefreshView refreshView = null;
	private  ListView listView = null;
	protected TextView titleView;
	protected ImageButton rightButton;
	/**
	 * The page last requested: requestData resets it to 1, and loadMore raises it before the
	 * request and lowers it again on failure, so after a failed pull-up it still names the last
	 * page that loaded.
	 */
	protected int pageIndex = 1;
	/**
	 * Created once in setupViews and afterwards only cleared and refilled, so the marker overlay,
	 * which holds this same list object, keeps seeing the current items.
	 */
	protected List<T> dataList = null;
	protected LinearLayout selectLayout;
	protected FilterBar filterPopup;
	/**
	 * Filled by initFilters; the filter listener looks up an entry's id by the position the bar
	 * reports, so these lists must stay in the order handed to FilterBar.
	 */
	protected List<HashMap<String,String>> categories=new ArrayList<HashMap<String,String>>();
	protected List<HashMap<String,String>> sortOrders=new ArrayList<HashMap<String,String>>();
	protected String scenicId;
	/**
	 * Current filter values; the filter listener sets them and then calls requestData, so they
	 * take effect through whatever getRequestParams builds.
	 */
	protected String categoryId="";
	protected String sortOrder="displayorder";
	protected LatLng latLng;
	protected Boolean selected=false;
	protected OnCultureSelectListener filterListener;	
	private MapView mapView = null;
	/**
	 * Set true whenever items arrive; the map toggle uses it to redraw the existing overlay once
	 * and then clears it.
	 */
	private boolean hasResults = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Bundle bundle=this.getIntent().getExtras();
        // Both extras are optional; latLng, when present, becomes an extra marker on the map.
        if(bundle.containsKey("scenicId"))
        	scenicId= bundle.getString("scenicId");
        if(bundle.containsKey("latLng"))
        	latLng=bundle.getParcelable("latLng");
        initViews();
        // Runs after the shared views are found and before setupViews, so subclasses can reach
        // titleView, rightButton and selectLayout, but the adapter and dataList do not exist yet.
        initSubViews();
        setupViews();
    }
	
	private void initViews() {
		titleView=(TextView)findViewById(R.id.tv_title);
		backButton=(ImageButton)findViewById(R.id.ib_back);
		selectLayout =(LinearLayout)findViewById(R.id.select);
		topLayout=(RelativeLayout)findViewById(R.id.top);
		rightButton = (ImageButton)findViewById(R.id.ib_public_right);
		mapView = (MapView) findViewById(R.id.bmapView);
		listContainer=(LinearLayout)findViewById(R.id.ll_list_data);
		listView=(ListView)findViewById(R.id.mListView);
		refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);		
	}

	private void setupViews() {
		backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this,topLayout,1,true);
		rightButton.setImageResource(R.drawable.map_navigation);
		baiduMap=mapView.getMap();		
		// Must run before initFilters, because the FilterBar built there receives
		// filterListener when it is constructed.
		initFilterListener();
		initFilters();
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		dataList = new ArrayList<T>();
		adapter = createAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		// loadingDialog and showLoading are inherited from BaseActivity; requestData's c()
		// override dismisses this dialog.
		loadingDialog = showLoading();
		requestData();
	}

	protected void searchNearby(){
	
	}
	
	private void requestData() {
		// Load-more is switched back on unless refreshView.d() returns true; loadMore disables it
		// when a page comes back empty, so a new query can page again.
		if(!refreshView.d())
	   		refreshView.setLoadMoreEnable(true);
	 	pageIndex = 1;			
		httpClient.a(getUrl(),getRequestParams(),new com.ab.d.i() {
			@Override
			public void b() {				
			}			
			@Override
			public void c() {
				loadingDialog.dismiss();						
			}			
			@Override
			public void a(int statusCode, final String content,
					Throwable error) {
				CommonUtils.showToastText(mActivity, error.getMessage());
				refreshView.b();
			}		
			@Override
			public void a(int statusCode, final String content) {							
				List<T> dataList = parseResponse(content);	
				// Cleared before adding, so a refresh replaces the items rather than appending. On
				// an empty result the list stays empty and searchNearby is called, which does
				// nothing here.
				POIListBaseActivity.this.dataList.clear();
				if(dataList.size()>0){
					hasResults=true;
					POIListBaseActivity.this.dataList.addAll(dataList);
					// Shown here on non-empty results; nothing in this class hides it again.
					rightButton.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					adapter.notifyDataSetChanged();
					searchNearby();
				}
				refreshView.b();
				
			}
		});		
	}	
	
	/**
	 * pageIndex goes up before getRequestParams() is called, so parameters built from it ask for the next
	 * page. For example, after the first load it is 1 and the first pull-up sends 2.
	 */
	private void loadMore() {
		pageIndex++;
		httpClient.a(getUrl(),getRequestParams(),new com.ab.d.i() {

			@Override
			public void b() {				
			}
			
			@Override
			public void a(int statusCode, String content) {				
				List<T> dataList = parseResponse(content);
				if(dataList.size()>0){
					hasResults=true;
					POIListBaseActivity.this.dataList.addAll(dataList);
					adapter.notifyDataSetChanged();
					// Once the map overlay exists, it is removed and re-added so the new page's
					// markers appear, and the marker-click listener is set again.
					if(markerOverlay!=null)
					{
						markerOverlay.removeFromMap();
						markerOverlay.addToMap();
						baiduMap.setOnMarkerClickListener(markerOverlay);
					}
				}else{
					refreshView.setLoadMoreEnable(false);
					CommonUtils.showToastText(mActivity, 
							getResources().getString(R.string.no_more_data));
				}
				refreshView.c();
			}
			
			@Override
			public void c() {				
			}
			
			@Override
			public void a(int statusCode, final String content,
					Throwable error) {
				CommonUtils.showToastText(POIListBaseActivity.this, error.getMessage());
				// Undoes the increment so the next pull-up asks for the same page again; a failed
				// request for page 3 leaves pageIndex at 2.
				pageIndex--;
				refreshView.c();
			}
		});		
	}
	public abstract List<T> parsePoiInfo(List<PoiInfo> poiInfos);
	public abstract void onListItemClick(AdapterView<?> parent, View view,
			int position, long id);
	public abstract List<T> parseResponse(String content);
	public abstract BaseListAdapter<T> createAdapter();
	public abstract String getUrl(); 
	public abstract com.ab.d.h getRequestParams(); 
	public abstract void initSubViews();
	@Override
	public void onClick(View v) {
		switch(v.getId()){
	        case R.id.ib_back:
	        	this.finish();
	        	break;
	        case R.id.ib_public_right:
				// A visible list means switch to the map; otherwise go back to the list.
				if(listContainer.getVisibility()==View.VISIBLE)
				{
					// When results arrived since the last redraw, the map is cleared and the
					// existing overlay redrawn before setupMapOverlay registers its map-loaded
					// callback.
					if(hasResults && markerOverlay!=null){
						baiduMap.clear();
						markerOverlay.removeFromMap();
						markerOverlay.addToMap();
						baiduMap.setOnMapClickListener(markerOverlay);
						hasResults=false;
					}
					listContainer.setVisibility(View.GONE);
					rightButton.setImageResource(R.drawable.ic_adjust);
					mapView.setVisibility(View.VISIBLE);
					setupMapOverlay();
				}
				else
				{
					mapView.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
					rightButton.setImageResource(R.drawable.map_navigation);
				}
				break;
			default:
				break;
		}		
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void b(AbPullToRefreshView view) {		
		requestData();
	}

	/**
	 * 上拉加载更多监听
	 */
	@Override
	public void a(AbPullToRefreshView view) {
		loadMore();
	}
	
	/**
	 * Appends seven category entries and two sort entries, each a map with id and name keys, then
	 * creates the FilterBar over both lists with filterListener. The first sort entry's id equals
	 * sortOrder's initial value.
	 */
	protected void initFilters() {		
		HashMap<String,String> submap1=new HashMap<String,String>();
		submap1.put("id","");
		submap1.put("name","全部类型");
		categories.add(submap1);
		HashMap<String,String> submap2=new HashMap<String,String>();
		submap2.put("id","46b8deae-9b93-4f85-8bb8-6c35385e821b");
		submap2.put("name","专题文化");
		categories.add(submap2);
    	
    	HashMap<String,String> submap3=new HashMap<String,String>();
		submap3.put("id","c7059a1b-afdc-444d-ba81-ae26a8aae20d");
		submap3.put("name","自然景观");
		categories.add(submap3);
    	
		HashMap<String,String> submap4=new HashMap<String,String>();
		submap4.put("id","53c41f0f-e776-4baf-97b6-1c1ecb4403ad");
		submap4.put("name","人文景观");
		categories.add(submap4);
    	
		HashMap<String,String> submap5=new HashMap<String,String>();
		submap5.put("id","5b579b8f-a38a-4379-bdee-5320ab796c59");
		submap5.put("name","人造景观");
		categories.add(submap5);
    	
		HashMap<String,String> submap6=new HashMap<String,String>();
		submap6.put("id","ba336cb4-4e80-4cb2-8542-1c24abd98a39");
		submap6.put("name","非遗对象");
		categories.add(submap6);
    	
    	HashMap<String,String> submap7=new HashMap<String,String>();
		submap7.put("id","other");
		submap7.put("name","其他");
		categories.add(submap7);
	
    	HashMap<String,String> subsortorder1=new HashMap<String,String>();
		subsortorder1.put("id","displayorder");
		subsortorder1.put("name","默认排序");
		sortOrders.add(subsortorder1);
    	
    	HashMap<String,String> subsortorder2=new HashMap<String,String>();
    	subsortorder2.put("id","hotPoint");
    	subsortorder2.put("name","按热度");
    	sortOrders.add(subsortorder2);
    	
    	filterPopup = new FilterBar(this, null,categories,sortOrders,filterListener);    	
    }
	
    private void initFilterListener(){

		filterListener = new OnCultureSelectListener() {
			@Override
			public void onCultureSelected(int position,int type){
				// Type 1 selects from categories and type 0 from sortOrders, using position as the
				// index; any other type only reloads with the current values.
				filterPopup.onTabItemSelected(position);
				if(type==1)
					categoryId=categories.get(position).get("id");
				else if(type==0)
					sortOrder=sortOrders.get(position).get("id");
				// Each selection shows a new loading dialog and restarts at page 1 through
				// requestData.
				loadingDialog=showLoading();
				requestData();
			}
		};
	}
	public <T> void onPoiSelected(T poi) {
    	
    	//在子类中重写
    	
    }
	private void setupMapOverlay() {
		// The overlay is built inside the map-loaded callback, so markerOverlay stays null until
		// then; loadMore and onClick check for that.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {							
				// The latLng extra, when given, is drawn as a plain marker with the icon_gcoding
				// drawable, separate from the POI overlay.
				if(latLng!=null)
					baiduMap.addOverlay(new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
				markerOverlay = new PoiMarkerOverlay(baiduMap, dataList, R.drawable.spot_poi,POIListBaseActivity.this);
				baiduMap.setOnMarkerClickListener(markerOverlay);
				markerOverlay.removeFromMap();
				markerOverlay.addToMap();
				
				baiduMap.setOnMapClickListener(markerOverlay);					
			}
		});		
	}
		
	private class PoiMarkerOverlay extends BaseMarkerOverlay<T> {

		/**
		 * This is the activity's dataList itself, passed in from setupMapOverlay, so list
		 * positions match the markers built from dataList.
		 */
		private final List<T> poiList;

		private PoiMarkerOverlay(BaiduMap baiduMap, List<T> poiList,
				int markerIconResId, Activity mActivity) {
			super(baiduMap, poiList, markerIconResId,mActivity);
			this.poiList = poiList;
		}

		@Override
		public List<OverlayOptions> createOverlays() {
			return buildOverlays(dataList);
		}

		@Override
		public void onMarkerTap(Marker marker) {
			// Reads the position stored in the marker's extra info; the subclass's buildOverlays
			// must put it there under the key position.
			final int position = marker.getExtraInfo().getInt("position", -1);
			onPoiSelected(poiList.get(position));
		}
	}
	
	public abstract List<OverlayOptions> buildOverlays(List<T> poiList); 

	/**
	 * On a search result with a non-null POI list, hides selectLayout and converts the items with
	 * parsePoiInfo; a non-empty conversion replaces dataList and shows the map button, while an
	 * empty one only refreshes the adapter and keeps the old items.
	 */
	protected OnGetPoiSearchResultListener poiSearchListener=new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			List<PoiInfo> poiInfos=result.getAllPoi();
			if(poiInfos!=null){
				selectLayout.setVisibility(View.GONE);
				List<T> mdataList=parsePoiInfo(poiInfos);
				if(mdataList.size()==0)
				{
					adapter.notifyDataSetChanged();
				}else
				{
					dataList.clear();
					dataList.addAll(mdataList);
					hasResults=true;
					adapter.notifyDataSetChanged();
					rightButton.setVisibility(View.VISIBLE);
				}
			}
			
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        }

    };
	@Override
	protected void onPause() {
		// The MapView is forwarded pause, resume and destroy along with the activity, as the Baidu
		// map SDK expects.
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
