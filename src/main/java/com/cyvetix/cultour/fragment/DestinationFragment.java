/*
 * Drives a two-pane destination browser: the left list holds a synthetic hot entry followed by a
 * province's cities, and the right grid shows the scenic spots cached for the selected entry.
 * Loading starts with loadCities, and both of its a(...) handlers go on to loadHotList, which
 * fills cache slot 0. Choosing a city either reuses its list from destinationsByKind or calls
 * loadDestinationList, and further pages arrive through onFooterLoad and loadMoreDestinations.
 * destinationsByKind and countMap are both keyed by left-list position, and showDestinations
 * appends pages to the selected slot and redraws the "loaded/total" label. The flags
 * returnedFromSub and skipResume, set in onPause and onActivityResult, decide whether onResume
 * reloads after a return from search or province selection.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DestinationAdapter4;
import com.cyvetix.cultour.adapter.SpotSectionAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.main.DestinationMapActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationFragment extends BaseFragment implements OnClickListener, OnFooterLoadListener {

	private DestinationActivity destinationActivity;// 父activity
	private City city;// 从城市选择界面返回的选定城市
	private List<Destination> destinations;// 城市列表
	private DestinationAdapter4 leftAdapter;
	private SpotSectionAdapter rightAdapter;// 当前选中类型对应的景点列表
	private SpotSectionAdapter hotAdapter;// 热点
	private ListView leftListView;
	private GridView rightGridView;
	private AbPullToRefreshView pullRefreshView;
	/**
	 * Keyed by left-list position: 0 is the hot list and n>0 is the city at destinations index n.
	 * A missing key means that entry has not been fetched since the last clear.
	 */
	private SparseArray<List<Destination>> destinationsByKind;// 分类对应的景点列表
	/**
	 * Server-reported total for each left-list position, shown on the right of the label;
	 * parseDestinations writes it before parsing the items.
	 */
	private Map<Integer, String> countMap;
	private TextView mapText;
	private TextView countText;

	private String provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
	/**
	 * Page last requested for the selected city. loadDestinationList resets it to 1,
	 * loadMoreDestinations increments it, and the left-list click recomputes it from the cache
	 * size when an entry is revisited.
	 */
	private int pageIndex = 1;
	/**
	 * Left-list position being shown; it is also the key under which showDestinations stores pages
	 * and parseDestinations stores city totals.
	 */
	private int selectedPosition = 0;
	private String hotTitle = "热门";
	/**
	 * City id that load-more requests send.
	 */
	private String selectedDestId = "";
	/**
	 * City name to preselect once the city list arrives; null means there is no search city.
	 */
	private String searchCityName = "";
	/**
	 * Index that locateSearchCity found for searchCityName, or 0 when it found no match.
	 */
	private int searchCityIndex = 0;
	private RelativeLayout networkErrorLayout;
	private Button reloadButton;
	
	private boolean returnedFromSub = false ;// 其他界面（城市选择搜索）返回
	private boolean skipResume = true;// 是否跳过onResume执行
	private boolean networkAvailable = true;
	private DataTransfer dataTransfer = DataTransfer.getInstance();

	/*
	 * 分页参数
	 */
	private final String pageSize = "20";
	/**
	 * Size of the selected slot's cached list, which is the highlighted left part of the count
	 * label.
	 */
	private int currentCount = 0;
	private String searchCityId = null;

	@Override
	protected View createContentView() {
		destinationActivity = (DestinationActivity) activity;
		// searchCityName and searchCityId start from this city, so a non-null name makes
		// parseCities try to preselect it.
		city = destinationActivity.getLocatedCity();// 返回当前定位城市
		searchCityName = city.getName();
		searchCityId = city.getId();

		View destination = LayoutInflater.from(activity).inflate(R.layout.frame_destination, null, false);
		leftListView = (ListView) destination.findViewById(R.id.lv_left_list);
		mapText = (TextView) destination.findViewById(R.id.ib_spot_map);
		rightGridView = (GridView) destination.findViewById(R.id.lv_right_list);
		rightGridView.setNumColumns(2);
		pullRefreshView = (AbPullToRefreshView) destination.findViewById(R.id.ab_pull_to_refresh_view);
		networkErrorLayout = (RelativeLayout) destination.findViewById(R.id.netword_error);
		reloadButton = (Button) destination.findViewById(R.id.bt_reload);
		countText = (TextView) destination.findViewById(R.id.tv_count_now);
		return destination;
	}

	@Override
	protected void initContent() {
		networkAvailable = CommonUtils.isNetworkConnected(activity);
		// Without a connection only the error panel and reload button show. Nothing is fetched
		// until the reload button in onClick finds the network up.
		if (!networkAvailable) {
			rightGridView.setVisibility(View.GONE);
			pullRefreshView.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
			reloadButton.setOnClickListener(this);
		}
		countMap = new HashMap<Integer, String>();
		destinations = new ArrayList<Destination>();
		destinationsByKind = new SparseArray<List<Destination>>();
		// Pull-to-refresh stays off. Load-more is turned on later, only for city entries or once a
		// non-empty page arrives.
		pullRefreshView.setPullRefreshEnable(false);
		pullRefreshView.setLoadMoreEnable(false);
		pullRefreshView.setOnFooterLoadListener(this);

		if (networkAvailable) {
			dialog = showLoadingDialog();
			// searchCityId was copied from city.getId() in createContentView, so once that has run
			// both branches yield the same id.
			if(city.getName() != null){
				com.ab.f.i.b("DestinationFragment", "有搜目的地的时候进来");
				provinceId = searchCityId;
			} else {
				com.ab.f.i.b("DestinationFragment", "不搜目的地 默认进来");
				provinceId = city.getId();
			}
			com.ab.f.i.b("DestinationFragment", "provinceId=" + provinceId);
			loadCities(provinceId);
		}
		mapText.setOnClickListener(this);
		// The adapter wraps the shared destinations list; parseCities replaces it with a new one
		// once the cities arrive.
		leftAdapter = new DestinationAdapter4(activity, destinations, R.layout.destination_left_listview_item);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the entry that is already selected does nothing.
				if (position != selectedPosition) {
					selectedPosition = position;
					selectedDestId = destinations.get(position).getId();
					// The label is redrawn here only for cached entries; an uncached entry gets
					// its label from showDestinations after the fetch.
					if (destinationsByKind.get(selectedPosition) != null) {
						currentCount = destinationsByKind.get(selectedPosition).size();
						// An empty cached list, such as the empty hot list that loadHotList
						// stores, shows 0/0 and hides the map button.
						if (currentCount == 0) {
							mapText.setVisibility(View.GONE);
							countText.setText("0/0");
						} else {
							String count = countMap.get(selectedPosition);
							SpannableString ss = new SpannableString(currentCount + "/" + count);
							// Only the loaded count, characters 0 up to its digit length, is
							// colored; for "40/123" that is "40".
							ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 0, String.valueOf(currentCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							countText.setText(ss);
							mapText.setVisibility(View.VISIBLE);
						}
					}

					// Load-more applies only to city entries; the hot list at position 0 comes
					// from a single request.
					if (position > 0) {
						pullRefreshView.setLoadMoreEnable(true);
					} else {
						pullRefreshView.setLoadMoreEnable(false);
					}
					leftAdapter.setSelectedPosition(position);
					leftAdapter.notifyDataSetInvalidated();
					if (destinationsByKind.get(position) != null) {
						// The page count rounds up: 45 cached items give 45 % 20 = 5 > 0, so
						// pageIndex = 45 / 20 + 1 = 3, while exactly 40 items give 2. The next
						// load-more then asks for the page after that.
						com.ab.f.i.b("DestinationFragment", "从缓存中取");
						// 按缓存条数推算当前页码
						pageIndex = destinationsByKind.get(position).size() % 20 > 0 ? destinationsByKind
								.get(position).size() / 20 + 1 : destinationsByKind
								.get(position).size() / 20;
						// The adapter receives the whole cache plus the position, and it is
						// rebuilt on each switch rather than notified.
						rightAdapter = new SpotSectionAdapter(activity, destinationsByKind, R.layout.hot_destination_right_item, position);
						rightGridView.setAdapter(rightAdapter);
					} else {
						com.ab.f.i.b("DestinationFragment", "从网络中取");
						selectedDestId = destinations.get(position).getId();
						dialog = showLoadingDialog();
						// loadDestinationList resets pageIndex to 1. selectedPosition was already
						// updated above, so the returned page is stored in this entry's slot.
						loadDestinationList(selectedDestId);
					}
				}
			}
		});
		rightGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaving through a spot clears returnedFromSub, so the next onResume sets
				// skipResume and does not reload, unless onPause finds the search open.
				returnedFromSub = false;
				// Grid positions index the selected slot's cached list, so the grid's adapter and
				// the cache must refer to the same entry.
				Destination destination = destinationsByKind.get(selectedPosition).get(position);
				Intent intent = null;
				// KINDTYPE "4" opens ScenicSpotActivity directly, and "5" builds an Intent for
				// JingdianActivity with the spot id and a from-destination flag. Any other type
				// opens nothing.
				if (destination.getKindType().equals("4")) {
					ScenicSpotActivity.start(activity, destination.getScenicSpotId(),destination.getAllName());
				} else if (destination.getKindType().equals("5")) {
					intent = new Intent(activity, JingdianActivity.class);
				}
				if (intent != null) {
					intent.putExtra("id", destination.getScenicSpotId());
					intent.putExtra("isFromDesitination", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Both a(...) overloads call loadHotList, so the hot slot is requested whichever one runs. The
	 * caller's loading dialog is dismissed in the hot request's c() only while the hot entry is
	 * selected.
	 */
	private void loadCities(final String provinceId) {
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "DestinationByProvinceID");
		params.a("provinceId", provinceId);
		httpClient.a("http://api.example/mobile/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				loadHotList(provinceId);
			}

			@Override
			public void a(int statusCode, String content) {
				parseCities(content);
				loadHotList(provinceId);
			}
		});
	}

	protected void parseCities(String result) {
		// destinations is emptied first and refilled only after the whole array parses, so a
		// JSONException leaves it empty.
		destinations.clear();
		List<Destination> newCityList = new ArrayList<Destination>(); 
		try {
			JSONObject citys = new JSONObject(result);
			JSONArray cityList = citys.getJSONArray("CityList");
			for (int i = 0; i < cityList.length(); i++) {
				JSONObject cityObject = cityList.getJSONObject(i);
				Destination cityDestination = new Destination();
				cityDestination.setId(cityObject.getString("ID"));
				// A name match also sets selectedDestId, so a later load-more targets the matched
				// city.
				if (searchCityName != null && searchCityName.equals(cityObject.getString("KINDNAME"))) {
					selectedDestId = cityObject.getString("ID");
				}
				cityDestination.setName(cityObject.getString("KINDNAME"));
				cityDestination.setImageName(cityObject.getString("LITPIC"));
				newCityList.add(cityDestination);
			}
			// Position 0 is a hot entry with no id, which keeps city positions aligned with
			// destinationsByKind keys, where 0 is the hot list.
			Destination defaultDestination = new Destination();
			defaultDestination.setName("热门");
			destinations.add(defaultDestination);
			destinations.addAll(newCityList);
			
			leftAdapter = new DestinationAdapter4(activity, destinations, R.layout.destination_left_listview_item);
			leftListView.setAdapter(leftAdapter);
			
			// A search name selects its city and loads page 1 of its spots. If no name matches,
			// the hot entry stays selected and no city list is requested.
			if(searchCityName != null){
				searchCityId = city.getId();
				searchCityIndex = 0;
				// locateSearchCity also moves selectedPosition, so the page that
				// loadDestinationList returns is stored under the found city's slot.
				locateSearchCity();
				leftAdapter.setSelectedPosition(searchCityIndex);
				leftAdapter.notifyDataSetInvalidated();
				String cityName = destinations.get(searchCityIndex).getName();
				String cityId = destinations.get(searchCityIndex).getId();
				com.ab.f.i.b("DestinationFragment", "当前搜索城市的id" + cityId + "  城市名=" + cityName);
				if (searchCityIndex > 0) {
					loadDestinationList(cityId);
				}
			} else {
				leftAdapter.setSelectedPosition(selectedPosition);
				leftAdapter.notifyDataSetInvalidated();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans from index 1 to skip the hot entry. With duplicate names the last match wins, and with
	 * no match both indexes keep their prior values.
	 */
	private void locateSearchCity() {
		for (int i = 1; i < destinations.size(); i++) {
			Destination destination = destinations.get(i);
			if (searchCityName != null && searchCityName.equals(destination.getName())) {
				searchCityIndex = i;
				selectedPosition = i;
			}
		}
	}

	/**
	 * Always asks for page 1 of the given city with an empty attribute filter. The parsed page
	 * goes to showDestinations, which appends it to whichever slot selectedPosition names when the
	 * response is handled.
	 */
	private void loadDestinationList(String selectedDestId) {
		pageIndex = 1;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "MapDestinationListByCityId");
		params.a("destId", selectedDestId);
		params.a("pageIndex", pageIndex + "");
		params.a("attrId", "");
		params.a("pagesize", pageSize);
		httpClient.a("http://api.example/mobile/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
				dialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
			}

			@Override
			public void a(int statusCode, String content) {
				showDestinations(parseDestinations("DestinationList", content));
			}
		});
	}

	/**
	 * Asks for up to 100 hot spots and stores them in slot 0 even when the list is empty, so the
	 * left-list click treats the hot entry as cached.
	 */
	protected void loadHotList(final String provinceId) {
		
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "HotSpotListByProvinceID");
		params.a("num", "100");
		params.a("provinceId", provinceId);
		httpClient.a("http://api.example/mobile/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
				// When parseCities has selected a search city, that city's list request dismisses
				// the dialog instead.
				if(selectedPosition == 0) dialog.dismiss();
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
			}

			@Override
			public void a(int statusCode, String content) {
				List<Destination> newDataList =  parseDestinations("HotDesti", content);
				if(newDataList.size() > 0){
					System.out.println(newDataList.get(0).getScenicSpotName());
					destinationsByKind.put(0, newDataList);
					if (destinationsByKind.get(0) != null) {
						currentCount = destinationsByKind.get(0).size();
						// parseDestinations has just written countMap[0] from this hot response.
						String count = countMap.get(0);
						SpannableString ss = new SpannableString(currentCount + "/" + count);
						ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 0, String.valueOf(currentCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						countText.setText(ss);
					}
					mapText.setVisibility(View.VISIBLE);
				}else{
					if(selectedPosition == 0){
						CommonUtils.showToastText(activity, "暂无热门景点");
					}
					destinationsByKind.put(0, newDataList);
					countText.setText("0/0");
					mapText.setVisibility(View.GONE);
				}
				
				// The grid switches to the hot adapter only while the hot entry is still selected,
				// so a late hot response does not replace a city's grid.
				if (selectedPosition == 0) {
					hotAdapter = new SpotSectionAdapter(activity, destinationsByKind, R.layout.hot_destination_right_item, 0);
					rightGridView.setAdapter(hotAdapter);
				}
			}
		});
	}

	/**
	 * Builds one Destination per element of the array named by type and records the response's
	 * Count under 0 for hot lists or under selectedPosition otherwise. A missing field stops
	 * parsing but keeps the items already added, and a missing Count yields an empty list and no
	 * countMap entry.
	 */
	private List<Destination> parseDestinations(String type, String content) {

		List<Destination> newDataList = new ArrayList<Destination>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if(type.equals("HotDesti")){
				countMap.put(0, jsonObject.getString("Count"));
			}else{
				countMap.put(selectedPosition, jsonObject.getString("Count"));
			}
			JSONArray destinationListArray = jsonObject.getJSONArray(type);
			for (int i = 0; i < destinationListArray.length(); i++) {
				JSONObject destinationObject = destinationListArray.getJSONObject(i);
				Destination destination = new Destination();
				destination.setScenicSpotId(destinationObject.getString("ID"));
				destination.setKindType(destinationObject.getString("KINDTYPE"));
				destination.setScenicSpotName(destinationObject.getString("KINDNAME"));
				destination.setImageName(destinationObject.getString("LITPIC"));
				destination.setContent(destinationObject.getString("DESCRIPTION"));
				destination.setAllName(destinationObject.getString("ALLNAME"));
				destination.setAddress(destinationObject.getString("ADDRESS"));
				destination.setLa(CommonUtils.parsePoint(destinationObject.getString("LONLAT")));
				JSONObject commentObject = destinationObject.getJSONObject("comment");
				destination.setCommentNum(commentObject.getString("NUM"));
				destination.setCommentScore(commentObject.getString("SCORE1"));
				destination.setUrl(destinationObject.getString("URL"));
				destination.setScreen360(destinationObject.getString("SCENE360"));
				destination.setCountyName(destinationObject.getJSONObject("COUNTY").getString("KINDNAME"));
				newDataList.add(destination);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newDataList;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The block below runs only when returnedFromSub is true and skipResume was cleared,
		// normally by onPause while the search was open.
		if(!returnedFromSub){
			skipResume = true;
		}
		String nextCityName = city.getName();
		String provinceIdNext = city.getId();
		com.ab.f.i.b("DestinationFragment", "onResume--" + nextCityName + "---" + provinceIdNext);
		if(!skipResume){
			// A different province id resets the selection to the hot entry, drops every cached
			// list and reloads, starting from the city list.
			if(!provinceId.equals(provinceIdNext)){
				searchCityName = nextCityName;
				provinceId = provinceIdNext;
				selectedPosition = 0;
				destinationsByKind.clear();
				dialog = showLoadingDialog();
				loadCities(provinceIdNext);
			}else if(!(nextCityName == null & searchCityName == null)){
				// Within the same province, a new search name relocates its city. Its cached list
				// is emptied so that the fresh page 1 is not appended to old items, and then the
				// city is reloaded.
				if(searchCityName == null || !searchCityName.equals(nextCityName)){// 切换城市
					searchCityName = nextCityName;
					locateSearchCity();
					com.ab.f.i.b("DestinationFragment", "搜索后进入切换后=" + nextCityName + "切换前=" + searchCityName);
					if(destinationsByKind.get(searchCityIndex) != null){
						destinationsByKind.get(searchCityIndex).clear();
					}
					leftAdapter.setSelectedPosition(searchCityIndex);
					leftAdapter.notifyDataSetInvalidated();
					// The id comes from selectedPosition rather than searchCityIndex; the two
					// agree whenever locateSearchCity found a match.
					selectedDestId = destinations.get(selectedPosition).getId();
					dialog = showLoadingDialog();
					loadDestinationList(selectedDestId);
				}
			}
		}
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		com.ab.f.i.b("DestinationFragment", "onHiddenChanged");
		// Reloads cities only when no search city is set, the user came back from a sub-screen and
		// the province id differs. provinceId itself is not updated here.
		if(searchCityId == null){
			if(returnedFromSub){
				String provinceIdNext = city.getId();
				if(!provinceId.equals(provinceIdNext)){
					loadCities(provinceIdNext);
				}
			}
		}
	}

	@Override
	public void onPause() {
		com.ab.f.i.b("DestinationFragment", "onPause");
		// Clearing skipResume lets the next onResume reload, provided returnedFromSub is also set,
		// which happens when the activity reports its search open.
		skipResume = false;
		if(destinationActivity.isSearchOpened()){
			returnedFromSub = true;
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		dataTransfer = null;
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// selectedDestId is kept in step with the selected city by the left-list click,
		// parseCities and onResume.
		loadMoreDestinations(selectedDestId);
	}

	/**
	 * pageIndex is incremented before the request is sent. A page that returns after another
	 * city was selected is dropped.
	 */
	private void loadMoreDestinations(String selectedDestId) {
		pageIndex++;
		// Captured so the handlers can compare it with selectedPosition when the response comes
		// back.
		final int requestPosition = selectedPosition;
		com.ab.d.h params = new com.ab.d.h();
		params.a("action", "MapDestinationListByCityId");
		params.a("destId", selectedDestId);
		params.a("pageIndex", pageIndex + "");
		params.a("attrId", "");
		params.a("pagesize", pageSize);
		httpClient.a("http://api.example/mobile/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
			@Override
			public void b() {
			}

			@Override
			public void c() {
			}

			@Override
			public void a(int statusCode, String content, Throwable error) {
				if (requestPosition == selectedPosition) {
					// Rolling pageIndex back makes the next load-more ask for this same page
					// again. After a selection change, pageIndex belongs to the new entry and is
					// left alone.
					pageIndex--;
				}
				pullRefreshView.c();
			}

			@Override
			public void a(int statusCode, String content) {
				if (requestPosition == selectedPosition) {
					showDestinations(parseDestinations("DestinationList", content));
				}
				pullRefreshView.c();
			}
		});
	}

	/**
	 * Appends the page to the cache for selectedPosition and refreshes the "loaded/total" label.
	 * An empty page disables load-more; the map button is hidden only when nothing is cached.
	 */
	private void showDestinations(List<Destination> newDataList) {
		if (newDataList.size() > 0) {
			pullRefreshView.setLoadMoreEnable(true);
			if (destinationsByKind.get(selectedPosition) != null) {
				destinationsByKind.get(selectedPosition).addAll(newDataList);
			} else {
				destinationsByKind.put(selectedPosition, newDataList);
			}
			currentCount = destinationsByKind.get(selectedPosition).size();
			String count = countMap.get(selectedPosition);
			SpannableString ss = new SpannableString(currentCount + "/" + count);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 0, String.valueOf(currentCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色，开始，结束
			countText.setText(ss);
			mapText.setVisibility(View.VISIBLE);
		} else {
			// For example, if page 3 of a city holding 45 items comes back empty, the slot still
			// holds 45 and the label keeps "45/…".
			if(destinationsByKind.indexOfKey(selectedPosition) < 0 ){
				countText.setText("0/0");
				mapText.setVisibility(View.GONE);
			}
			pullRefreshView.setLoadMoreEnable(false);
			CommonUtils.showToastText(activity, activity.getResources().getString(R.string.no_more_data));
		}
		// Position 0 is excluded because loadHotList sets the hot grid.
		if (selectedPosition > 0 && destinationsByKind.size() > 0) {
			rightAdapter = new SpotSectionAdapter(activity, destinationsByKind, R.layout.hot_destination_right_item, selectedPosition);
			rightGridView.setAdapter(rightAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_spot_map:// 地图
			Intent intent = new Intent(getActivity(), DestinationMapActivity.class);
			// The cast holds for lists built by parseDestinations, which are ArrayLists; an
			// uncached slot passes null.
			intent.putParcelableArrayListExtra("list", (ArrayList<Destination>) destinationsByKind.get(selectedPosition));
			startActivity(intent);
			break;
		case R.id.bt_reload:/*网络加载重新连接*/
			networkAvailable = CommonUtils.isNetworkConnected(activity);
			if(networkAvailable){
				
				networkErrorLayout.setVisibility(View.GONE);
				rightGridView.setVisibility(View.VISIBLE);
				pullRefreshView.setVisibility(View.VISIBLE);
				// Reload restarts the whole chain, from the city list onward, for the current
				// provinceId.
				loadCities(provinceId);
			}else{
				CommonUtils.showToastText(activity, "请开启网络");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A province change clears the search so that parseCities keeps the hot entry, and it sets
		// returnedFromSub so onResume may reload. Otherwise the flags make the next onResume do
		// nothing.
		if(destinationActivity.isProvinceChanged()){
			returnedFromSub = true;/*省份切换后置搜索为null*/
			com.ab.f.i.b("DestinationFragment", "省份切换后置搜索为null");
			searchCityName = null;
			searchCityId = null;
			searchCityIndex = 0;
		}else{
			returnedFromSub = false;
			skipResume = false ;/*此处为当下次回到这里走完当前city的流程后触发onResume但不执行任何代码*/
		}
	}
}
