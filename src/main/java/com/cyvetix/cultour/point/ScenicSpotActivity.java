/*
 * Shows one scenic spot's detail page. It reads a spot ID from the launching intent, fetches the
 * spot's content, and fills the header, rating, info fields and media tabs. It then fires separate
 * requests for child spots, articles, comments and pictures. The header switches among VR video,
 * 360 panorama and image gallery through viewMode, which updateMediaTabs sets from the fetched
 * data and the tab clicks change. The add-to-itinerary action loads the user's routes, lets them
 * pick one, and fetches and parses that route's day-by-day detail into maps on the shared
 * DataTransfer singleton before opening AddTravelPlanActivity; onDestroy clears those maps.
 */
package com.cyvetix.cultour.point;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.ScenicSpotGridAdapter;
import com.cyvetix.cultour.adapter2.Marker2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.ListCellAdapter;
import com.cyvetix.cultour.item.CommentItem;
import com.cyvetix.cultour.item.DiaryItem;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.AddTravelPlanActivity;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PlayerFragmentAcivity;
import com.cyvetix.cultour.main.ShowAllLocalDiaryActivity;
import com.cyvetix.cultour.main.SpotHotelListActivity;
import com.cyvetix.cultour.main.TravelDiaryReadActivity;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.PlanFlight;
import com.cyvetix.cultour.model.PlanMiddleTrain;
import com.cyvetix.cultour.model.PlanTrain;
import com.cyvetix.cultour.model.RouteList;
import com.cyvetix.cultour.model.RouteTraffic;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.ScenicSpotContent;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.model.VrItemBean;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.MyScrollView;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Activity for a single scenic spot; it registers itself as the click listener of most of its
 * views, so one onClick switch dispatches on the view ID.
 */
@SuppressLint("NewApi")
public class ScenicSpotActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Title-bar right view, relabelled in initViews as the add-to-itinerary action that opens the
	 * route picker.
	 */
	private TextView addItineraryView;
	private ListView commentListView;
	/**
	 * Holds article cells for diaryListView; the item click listener reads the Strategy back out
	 * of the cell at the clicked position.
	 */
	private ListCellAdapter<DiaryItem> strategyAdapter;
	private ListCellAdapter<CommentItem> commentAdapter;
	
	/**
	 * Read from the "scenicId" extra; when it is null nothing is fetched and the page keeps its
	 * layout defaults.
	 */
	private String spotId;
	/**
	 * Read from the "scenicAllName" extra; when non-null it replaces the detail's KINDNAME as the
	 * model's all-name.
	 */
	private String allName;
	/**
	 * SCENE360 value of the spot: either a full URL containing "http" or a folder name from which
	 * the panorama page address is built; empty means no panorama.
	 */
	private String screen360;
	/**
	 * When this equals "1" the panorama page sits directly in the scene folder; any other value
	 * adds an _html5 subfolder to the path.
	 */
	private String sameScene360;
	/**
	 * Response of getSpotContent; stays null until that request succeeds, and the grid clicks,
	 * phone button and route parsing all read its spot detail.
	 */
	private ScenicSpotContent spotContent;
	/**
	 * Separate reference to the first loading dialog, so the spot-detail callback dismisses that
	 * dialog even after later requests have reassigned loadingDialog.
	 */
	private LoadingDialog spotLoadingDialog;
	
	private TextView locationView;
	private TextView priceView;
	private TextView featureView;
	private TextView openTimeView;
	private TextView bestSeasonView;
	
	/**
	 * Filled once in bindDetailViews; whether vrLabels is empty is one of the two inputs that pick
	 * the media layout in updateMediaTabs.
	 */
	private ArrayList<String> vrUrls;
	private ArrayList<String> vrLabels;
	private TextView vrTab;
	private TextView imageTab;
	private TextView panoramaTab;
	private ImageView vrPlayButton;
	/**
	 * Names shown in the route picker, at the same index as travelList; each entry is the route's
	 * alias, or its name when the alias is empty.
	 */
	private String[] routeNames;
	/**
	 * Routes of the logged-in user; routeClickListener indexes it by the chosen position, so it
	 * must not change while the picker is open.
	 */
	private List<RouteList.TravelListBean> travelList;
	

	private GridView categoryGrid;
	private ScenicSpotGridAdapter categoryAdapter;
	/**
	 * Model built by bindScenicSpot after the detail arrives; it is null before that and after
	 * onDestroy, yet the section loaders and most click cases dereference it.
	 */
	private ScenicSpot scenicSpot;
	private TextView nameView;
	private RatingBar ratingBar;
	
	private TextView commentCountView;
	private TextView descriptionView;
	private TextView scoreView;
	private LinearLayout diaryMoreLayout;
	private LinearLayout commentMoreLayout;
	private LinearLayout buttonGroup;
	private ImageView spotImageView;
	private ImageView phoneButton;
	private LinearLayout picCountsLayout;
	private TextView picCountView;
	private ArrayList<String> imageUrls;
	private ListView diaryListView;
	/**
	 * Starts true and becomes false only when the SpotList request returns an empty array; grid
	 * position 0 checks it before opening the child-spot list.
	 */
	private boolean hasSpots = true;
	/**
	 * The six grid cells, whose order must match the positions in the initCategoryGrid switch: 0
	 * spots, 1 food, 2 lodging, 3 shopping, 4 public services, 5 navigation.
	 */
	private List<ScenicSpotGridAdapter.GridItem> categories = Arrays.asList(
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_scenic, "景点"),
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_food, "美食"),
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_hotel, "住宿"),
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_shopping, "购物"),
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_service, "公共服务"),
			new ScenicSpotGridAdapter.GridItem(R.drawable.ic_navigation, "导航"));
	/**
	 * Current media mode: 1 VR video, 2 panorama, 3 image gallery. It decides what the play button
	 * and the header image do when tapped.
	 */
	private int viewMode = 1;
	/**
	 * Shared singleton that passes route data to the plan editor; onDestroy clears its fields and
	 * then sets this reference to null, which the route callback checks.
	 */
	private DataTransfer dataTransfer = DataTransfer.getInstance();
	/**
	 * Position preselected in the route picker; -1 selects nothing, and after a pick the same
	 * route is preselected the next time the picker opens.
	 */
	private int selectedRouteIndex = -1;
	/**
	 * ID of the route whose detail was last requested by loadRouteDetail.
	 */
	private String selectedRouteId = "";
	/**
	 * Stores the chosen position, closes the picker and requests that route's detail by its ID.
	 */
	private DialogInterface.OnClickListener routeClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			selectedRouteIndex = which;
			dialog.dismiss();
			loadRouteDetail(travelList.get(which).getID());
		}
	};

	/**
	 * Requests the day-by-day detail of one route for the current user. A response body is handed
	 * to parseRouteDetail, which dismisses the loading dialog and opens the plan editor. A null
	 * body shows a network-error toast instead.
	 */
	private void loadRouteDetail(String routeId) {
		// Saved so parseRouteDetail can pass the route ID on; the response JSON is not read for
		// it.
		selectedRouteId = routeId;
		loadingDialog = showLoading();
		Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "TravelDayDetailNew1");
        paramsMap.put("routeId", routeId);
        if(MyApplication.userId.isEmpty()){
        	paramsMap.put("uid", "");
        }else{
        	paramsMap.put("uid", MyApplication.userId);
        }
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getTravelJson(paramsMap).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				// onDestroy sets dataTransfer to null, so a response arriving after the activity
				// is gone is dropped here before parsing could write into it.
				if(dataTransfer == null){
					return;
				}
				if(response.body() == null){
					CommonUtils.showToastText(ScenicSpotActivity.this, "网络访问出错...");
					// The dialog is a fragment, so it is dismissed only while it is resumed.
					if(loadingDialog.isResumed())
					loadingDialog.dismiss();
				}else {
					String jsonData = response.body().toString();
					parseRouteDetail(jsonData);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
				if(loadingDialog.isResumed())
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Parses the first "Travel" entry for the route header (name, start city, keyword, alias),
	 * then treats each "TravelDayDetail" element as one day keyed by its zero-based index. Each
	 * day yields cities, destinations with their traffic, an optional hotel and an optional note,
	 * which are stored in DataTransfer before the editor activity starts. Any exception in the
	 * outer try ends parsing, keeps what was already stored, and still starts the editor.
	 */
	private void parseRouteDetail(String json) {
		List<Destination> desCityLists = new ArrayList<Destination>();
	       Map<Integer, List<Destination>> everyDayScheduleInfoMap = new LinkedHashMap<Integer, List<Destination>>();
	       Map<Integer, Hotel> hotelMap = new LinkedHashMap<Integer, Hotel>();
	       Map<Integer, List<Destination>> rightDataMap = new LinkedHashMap<Integer, List<Destination>>();
	       Map<Integer, List<Destination>> everyScenicSpotMap = new LinkedHashMap<Integer, List<Destination>>();
	       String routeName = "";
	       // Taken from the field set by loadRouteDetail, because the response is not read for the
	       // route ID.
	       String routeId = selectedRouteId;
	       String startId = "";
	       String cultureKeyWord = "";
	       String aliasName = "";
	       String startPlace = "";
	       // Incremented once per day element, so after a full parse it equals the day count; the
	       // editor receives it as the "playdays" string.
	       int playDay = 0;
	       try {
	           JSONObject object1 = new JSONObject(json);
	           JSONArray jsa = object1.getJSONArray("Travel");
	           // Only the first Travel entry is read; the first STARTID entry supplies the start
	           // city ID and name.
	           JSONObject obj = jsa.getJSONObject(0);
	           cultureKeyWord = obj.getString("CULTURE_KEYWORD");
	           JSONArray startArray = obj.getJSONArray("STARTID");
	           JSONObject startObject = startArray.getJSONObject(0);
	           startId = startObject.getString("ID");
	           startPlace = startObject.getString("KINDNAME");

	           JSONArray userArray = obj.getJSONArray("USERID");
	           userArray.getJSONObject(0);
	           String isOffice = obj.getString("ISOFFICE");
	           // ISOFFICE values "1" and "0" use NAME; any other value, for example "2", uses
	           // NEWNAME as the route name.
	           if ((!isOffice.equals("1")) && (!isOffice.equals("0"))) {
	               routeName = obj.getString("NEWNAME");
	           } else {
	               routeName = obj.getString("NAME");
	           }
	           aliasName = obj.getString("ALIASNAME");
	           JSONArray array = object1.getJSONArray("TravelDayDetail");
	           // Each element is one day, and its index i is the key in every per-day map built
	           // below.
	           for (int i = 0; i < array.length(); i++) {
	               playDay++;
	               List<Destination> destinations = new ArrayList<Destination>();

	               List<Destination> everyScenicSpotList = new ArrayList<Destination>();
	               Destination destHotel = null;
	               Destination desNote = null;
	               JSONObject object2 = array.getJSONObject(i);
	               List<RouteTraffic> traffics = new ArrayList<RouteTraffic>();
	               // Each TRAFFIC entry becomes a RouteTraffic, and is matched to destinations
	               // further down by its DESTIID.
	               JSONArray trafficArray = object2.getJSONArray("TRAFFIC");
	               for (int j = 0; j < trafficArray.length(); j++) {
	                   JSONObject trafficObject = trafficArray.getJSONObject(j);
	                   RouteTraffic traffic = new RouteTraffic();
	                   // TYPE must be an integer string; a non-numeric value throws inside the
	                   // outer try and ends parsing of all remaining days.
	                   traffic.setType(Integer.parseInt(trafficObject.getString("TYPE")));
	                   traffic.setNo(trafficObject.getString("TRAINNUMBER"));
	                   traffic.setStartStation(trafficObject.getString("STARTSTATION"));
	                   traffic.setStartCode(trafficObject.getString("STARTCODE"));
	                   traffic.setStartTime(trafficObject.getString("STARTTIME"));

	                   traffic.setEndStation(trafficObject.getString("ENDSTATION"));
	                   traffic.setEndCode(trafficObject.getString("ENDCODE"));
	                   traffic.setEndTime(trafficObject.getString("ENDTIME"));

	                   // The M_ fields describe a second train leg; an empty M_TRAINNUMBER means
	                   // the trip is a single train.
	                   traffic.setMNo(trafficObject.getString("M_TRAINNUMBER"));
	                   traffic.setMStartStation(trafficObject.getString("M_STARTSTATION"));
	                   traffic.setMStartCode(trafficObject.getString("M_STARTCODE"));
	                   traffic.setMStartTime(trafficObject.getString("M_STARTTIME"));

	                   traffic.setMEndStation(trafficObject.getString("M_ENDSTATION"));
	                   traffic.setMEndCode(trafficObject.getString("M_ENDCODE"));
	                   traffic.setMEndTime(trafficObject.getString("M_ENDTIME"));

	                   traffic.setDestiid(trafficObject.getString("DESTIID"));


	                   traffics.add(traffic);
	               }

	               object2.getString("NAME");
	               String note = object2.getString("NOTES");
	               String orderId = "";
	               String hotelName = object2.getString("HOTELNAME");
	               // The order ID is taken only when HOTEL_ORDERID is non-empty, otherwise it
	               // stays an empty string.
	               if(!TextUtils.isEmpty(object2.getString("HOTEL_ORDERID"))){
	                   orderId = object2.getString("HOTEL_ORDERID");
	               }
	               String destHotelid = object2.getString("HOTEL_DESTID");
	               // A day with a non-empty HOTELNAME gets a hotel entry with count -1, so the
	               // ascending sort places it before the day's spots.
	               if (!hotelName.isEmpty()) {
	                   destHotel = new Destination();
	                   destHotel.setHotelNameSelected(hotelName);
	                   destHotel.setHotelDesId(destHotelid);
	                   destHotel.setCount(-1);
	                   JSONArray hotelArray = object2.getJSONArray("HOTELID");
	                   JSONObject hotelObject = hotelArray.getJSONObject(0);
	                   String hotelId = hotelObject.getString("ID");
	                   Boolean isBaidu;
	                   // isBaidu is true only for exactly "1". The same ISBAIDU string is also
	                   // parsed as an integer for the source state, so a non-numeric value throws
	                   // and ends the whole parse.
	                   if (object2.getString("ISBAIDU").equals("1")) {
	                       isBaidu = true;
	                   } else {
	                       isBaidu = false;
	                   }
	                   int hotelSourceState = Integer.valueOf(object2.getString("ISBAIDU"));
	                   Hotel hotel = new Hotel();
	                   hotel.setName(hotelName);
	                   hotel.setHotelDestId(destHotelid);
	                   hotel.setIsBaidu(isBaidu);
	                   hotel.setOrderId(orderId);
	                   hotel.setHotelSourceState(hotelSourceState);
	                   destHotel.setHotelSourceState(hotelSourceState);

	                   hotel.setId(hotelId);
	                   // Keyed by day index, so days without a hotel have no key. The same map
	                   // instance is written to DataTransfer again after each hotel.
	                   hotelMap.put(i, hotel);
	                   dataTransfer.setHotelMap(hotelMap);
	               }
	               // A non-empty note becomes an entry with count 9999, so it sorts after the
	               // day's spots as long as their counts stay below that.
	               if (!note.isEmpty()) {
	                   desNote = new Destination();
	                   desNote.setNotes(note);
	                   desNote.setCount(9999);
	               }
	               List<String> cityNameList = new ArrayList<String>();
	               // Cities are parsed in their own try; a failure here leaves this day's city
	               // entry partial or absent but continues with the destinations.
	               try {
	                   JSONArray cityArray = object2.getJSONArray("CITYID");
	                   List<Destination> destinationList = new ArrayList<Destination>();
	                   for (int j = 0; j < cityArray.length(); j++) {
	                       JSONObject cityObject = cityArray.getJSONObject(j);
	                       String kindName1 = cityObject.getString("KINDNAME");
	                       String cityId = cityObject.getString("ID");
	                       cityNameList.add(kindName1);
	                       // Two copies are made of each city: one goes to desCityLists, which
	                       // collects cities across all days, and the other goes to this day's
	                       // list in everyDayScheduleInfoMap.
	                       Destination destination = new Destination();
	                       destination.setId(cityId);
	                       destination.setName(kindName1);
	                       destination.setArrange(false);

	                       Destination destination1 = new Destination();
	                       destination1.setId(cityId);
	                       destination1.setName(kindName1);
	                       destination1.setArrange(false);
	                       destinationList.add(destination1);

	                       desCityLists.add(destination);
	                       // Put again on every city with the same list instance, so the map ends
	                       // holding the full list; a day with no cities gets no key.
	                       everyDayScheduleInfoMap.put(i, destinationList);
	                   }

	               } catch (Exception e) {

	               }
	               // Destinations have their own try; an exception skips the rest of this day's
	               // destinations, while the day's hotel, note and sort still run.
	               try{
	               JSONArray desArray = object2.getJSONArray("DESTID");
	               for (int j = 0; j < desArray.length(); j++) {
	                   Destination destination = new Destination();
	                   JSONObject desObject = desArray.getJSONObject(j);
	                   destination.setPlanCityName(desObject.getString("CITYNAME"));
	                   String kindName2 = desObject.getString("KINDNAME");
	                   destination.setScenicSpotName(kindName2);
	                   destination.setLa(CommonUtils.parsePoint(desObject.getString("LONLAT")));
	                   // RESDETAIL is first read as a string; when it is non-empty it is read
	                   // again as an object holding the restaurant ID, FOODNAME and ISBAIDU flag.
	                   if(!TextUtils.isEmpty(desObject.getString("RESDETAIL"))){
	                       JSONObject restaurantObject = desObject.getJSONObject("RESDETAIL");
	                       if(restaurantObject!=null){
	                           destination.setRestaurantId(restaurantObject.getString("ID"));
	                           destination.setRestaurantName(restaurantObject.getString("FOODNAME"));
	                           if(restaurantObject.getString("ISBAIDU").equals("1")){
	                               destination.setRestaurantIsBaidu(true);
	                           }else{
	                               destination.setRestaurantIsBaidu(false);
	                           }
	                       }
	                   }

	                   // CHILDDEST entries become sub-destinations carrying only an ID and a name,
	                   // attached to the parent through setSpotList.
	                   JSONArray childSpotArray = desObject.getJSONArray("CHILDDEST");
	                   List<Destination> destinationList = new ArrayList<Destination>();
	                   for (int m = 0; m < childSpotArray.length(); m++) {
	                       JSONObject childSpotObject = childSpotArray.getJSONObject(m);
	                       Destination destination1 = new Destination();
	                       destination1.setScenicSpotId(childSpotObject.getString("ID"));
	                       destination1.setScenicSpotName(childSpotObject.getString("KINDNAME"));
	                       destinationList.add(destination1);
	                   }
	                   destination.setScenicSpotId(desObject.getString("ID"));
	                   // The index within the day is the sort key, so spots keep their server
	                   // order among the hotel and note entries.
	                   destination.setCount(j);
	                   destination.setSpotList(destinationList);
	                   // A traffic whose DESTIID equals this destination's ID is the trip to it
	                   // and is stored as start traffic. One whose DESTIID equals the route's
	                   // start city is the trip back and is stored as end traffic.
	                   for (int m = 0; m < traffics.size(); m++) {
	                       RouteTraffic traffic = traffics.get(m);
	                       if (traffic.getDestiid().equals(destination.getScenicSpotId())) {
	                           Marker2 mStartPlanTraffic;
	                           // Type 0 with an empty second train number becomes a PlanTrain,
	                           // type 0 with a second number becomes a two-leg PlanMiddleTrain,
	                           // and any other type becomes a PlanFlight.
	                           if(traffic.getType()==0){
	                               if(TextUtils.isEmpty(traffic.getMNo())){
	                                   PlanTrain train = new PlanTrain();
	                                   PlanTrain.FromStationBean fromStationBean = new PlanTrain.FromStationBean();
	                                   fromStationBean.setName(traffic.getStartStation());
	                                   fromStationBean.setCode(traffic.getStartCode());
	                                   train.setFromStation(fromStationBean);

	                                   PlanTrain.ToStationBean toStationBean = new PlanTrain.ToStationBean();
	                                   toStationBean.setName(traffic.getEndStation());
	                                   toStationBean.setCode(traffic.getEndCode());
	                                   train.setToStation(toStationBean);

	                                   // Times are "date time" strings split on a space, so index
	                                   // 0 is the date and index 1 the time; a value with no space
	                                   // throws and skips the rest of the day.
	                                   train.setArriveDate(traffic.getEndTime().split(" ")[0]);
	                                   train.setArriveTime(traffic.getEndTime().split(" ")[1]);
	                                   train.setStartDate(traffic.getStartTime().split(" ")[0]);
	                                   train.setStartTime(traffic.getStartTime().split(" ")[1]);

	                                   train.setTrainNo(traffic.getNo());
	                                   mStartPlanTraffic = train;
	                               }else{
	                                   PlanMiddleTrain train = new PlanMiddleTrain();

	                                   PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
	                                   PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean = new PlanMiddleTrain.TrainListBean.FromStationBean();
	                                   fromStationBean.setName(traffic.getStartStation());
	                                   fromStationBean.setCode(traffic.getStartCode());
	                                   train1.setFromStation(fromStationBean);

	                                   PlanMiddleTrain.TrainListBean.ToStationBean toStationBean = new PlanMiddleTrain.TrainListBean.ToStationBean();
	                                   toStationBean.setName(traffic.getEndStation());
	                                   toStationBean.setCode(traffic.getEndCode());
	                                   train1.setToStation(toStationBean);

	                                   train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
	                                   train1.setArriveTime(traffic.getEndTime().split(" ")[1]);
	                                   train1.setStartDate(traffic.getStartTime().split(" ")[0]);
	                                   train1.setStartTime(traffic.getStartTime().split(" ")[1]);
	                                   train1.setTrainNo(traffic.getNo());


	                                   PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
	                                   PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 = new PlanMiddleTrain.TrainListBean.FromStationBean();
	                                   fromStationBean1.setName(traffic.getMStartStation());
	                                   fromStationBean1.setCode(traffic.getMStartCode());
	                                   train2.setFromStation(fromStationBean1);


	                                   PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 = new PlanMiddleTrain.TrainListBean.ToStationBean();
	                                   toStationBean1.setName(traffic.getMEndStation());
	                                   toStationBean1.setCode(traffic.getMEndCode());
	                                   train2.setToStation(toStationBean1);

	                                   train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
	                                   train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);
	                                   train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
	                                   train2.setStartTime(traffic.getMStartTime().split(" ")[1]);
	                                   train2.setTrainNo(traffic.getMNo());
	                                   List<PlanMiddleTrain.TrainListBean> list = new ArrayList<PlanMiddleTrain.TrainListBean>();
	                                   list.add(train1);
	                                   list.add(train2);
	                                   train.setTrainList(list);
	                                   mStartPlanTraffic = train;
	                               }
	                           }else{
	                               PlanFlight flight = new PlanFlight();
	                               flight.setFlightDepAirport(traffic.getStartStation());
	                               flight.setFlightArrAirport(traffic.getEndStation());
	                               flight.setFlightArrtimePlanDate(traffic.getEndTime());
	                               flight.setFlightDeptimePlanDate(traffic.getStartTime());
	                               flight.setFlightNo(traffic.getNo());
	                               flight.setFlightArrcode(traffic.getEndCode());
	                               flight.setFlightDepcode(traffic.getStartCode());

	                               mStartPlanTraffic = flight;
	                           }
	                           // DataTransfer holds a single start traffic, so each match
	                           // overwrites the previous one and the last matching traffic of the
	                           // last parsed day remains.
	                           dataTransfer.setStartPlanTraffic(mStartPlanTraffic);
	                           destination.setShowStartTraffic(true);
	                           destination.setStartTraffic(traffic);
	                       } else if (traffic.getDestiid().equals(startId)) {
	                           // Return-trip branch; it builds the same train, two-leg train or
	                           // flight object as the branch above, but from the traffic matching
	                           // the start city.
	                           Marker2 mEndPlanTraffic;
	                           if(traffic.getType()==0){
	                               if(TextUtils.isEmpty(traffic.getMNo())){
	                                   PlanTrain train = new PlanTrain();
	                                   PlanTrain.FromStationBean fromStationBean = new PlanTrain.FromStationBean();
	                                   fromStationBean.setName(traffic.getStartStation());
	                                   fromStationBean.setCode(traffic.getStartCode());
	                                   train.setFromStation(fromStationBean);

	                                   PlanTrain.ToStationBean toStationBean = new PlanTrain.ToStationBean();
	                                   toStationBean.setName(traffic.getEndStation());
	                                   toStationBean.setCode(traffic.getEndCode());
	                                   train.setToStation(toStationBean);

	                                   train.setArriveDate(traffic.getEndTime().split(" ")[0]);
	                                   train.setArriveTime(traffic.getEndTime().split(" ")[1]);
	                                   train.setStartDate(traffic.getStartTime().split(" ")[0]);
	                                   train.setStartTime(traffic.getStartTime().split(" ")[1]);

	                                   train.setTrainNo(traffic.getNo());
	                                   mEndPlanTraffic = train;
	                               }else{
	                                   PlanMiddleTrain train = new PlanMiddleTrain();

	                                   PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
	                                   PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean = new PlanMiddleTrain.TrainListBean.FromStationBean();
	                                   fromStationBean.setName(traffic.getStartStation());
	                                   fromStationBean.setCode(traffic.getStartCode());
	                                   train1.setFromStation(fromStationBean);

	                                   PlanMiddleTrain.TrainListBean.ToStationBean toStationBean = new PlanMiddleTrain.TrainListBean.ToStationBean();
	                                   toStationBean.setName(traffic.getEndStation());
	                                   toStationBean.setCode(traffic.getEndCode());
	                                   train1.setToStation(toStationBean);

	                                   train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
	                                   train1.setArriveTime(traffic.getEndTime().split(" ")[1]);
	                                   train1.setStartDate(traffic.getStartTime().split(" ")[0]);
	                                   train1.setStartTime(traffic.getStartTime().split(" ")[1]);
	                                   train1.setTrainNo(traffic.getNo());

	                                   PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
	                                   PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 = new PlanMiddleTrain.TrainListBean.FromStationBean();
	                                   fromStationBean1.setName(traffic.getMStartStation());
	                                   fromStationBean1.setCode(traffic.getMStartCode());
	                                   train2.setFromStation(fromStationBean1);


	                                   PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 = new PlanMiddleTrain.TrainListBean.ToStationBean();
	                                   toStationBean1.setName(traffic.getMEndStation());
	                                   toStationBean1.setCode(traffic.getMEndCode());
	                                   train2.setToStation(toStationBean1);

	                                   train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
	                                   train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);
	                                   train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
	                                   train2.setStartTime(traffic.getMStartTime().split(" ")[1]);
	                                   train2.setTrainNo(traffic.getMNo());
	                                   List<PlanMiddleTrain.TrainListBean> list = new ArrayList<PlanMiddleTrain.TrainListBean>();
	                                   list.add(train1);
	                                   list.add(train2);
	                                   train.setTrainList(list);
	                                   mEndPlanTraffic = train;
	                               }
	                           }else{
	                               PlanFlight flight = new PlanFlight();
	                               flight.setFlightDepAirport(traffic.getStartStation());
	                               flight.setFlightArrAirport(traffic.getEndStation());
	                               flight.setFlightArrtimePlanDate(traffic.getEndTime());
	                               flight.setFlightDeptimePlanDate(traffic.getStartTime());
	                               flight.setFlightNo(traffic.getNo());
	                               flight.setFlightArrcode(traffic.getEndCode());
	                               flight.setFlightDepcode(traffic.getStartCode());
	                               mEndPlanTraffic = flight;
	                           }
	                           // The end traffic is stored on every match, but it is flagged on
	                           // the destination only for the day's last destination, and then the
	                           // traffic scan for it stops.
	                           dataTransfer.setEndPlanTraffic(mEndPlanTraffic);
	                           if (j == desArray.length() - 1) {
	                               destination.setShowEndTraffic(true);
	                               destination.setEndTraffic(traffic);
	                               break;
	                           }
	                       }

	                   }
	                   destinations.add(destination);
	                   everyScenicSpotList.add(destination);
	                   everyScenicSpotMap.put(i, everyScenicSpotList);
	               }
	               } catch (Exception e) {

	               }
	               // On the last day the current spot is appended when no destination of that day
	               // already has its ID. Its count is the current list size: with spots counted 0,
	               // 1 and 2, the new one gets 3 and sorts last among the spots.
	               if (i == array.length() - 1) {
	                   boolean needAdd = true;
	                   for (Destination destination : destinations) {
	                       if (destination.getScenicSpotId().equals(spotContent.getSpotDetail().getID())) {
	                           needAdd = false;
	                       }
	                   }
	                   if (needAdd) {
	                       Destination destination = new Destination();
	                       destination.setScenicSpotId(spotContent.getSpotDetail().getID());
	                       destination.setScenicSpotName(spotContent.getSpotDetail().getKINDNAME());
	                       destination.setPlanCityName(spotContent.getSpotDetail().getCityname());
	                       destination.setLa(CommonUtils.parsePoint(spotContent.getSpotDetail().getLONLAT()));
	                       destination.setCount(destinations.size());
	                       destinations.add(destination);
	                       everyScenicSpotList.add(destination);
	                       everyScenicSpotMap.put(i, everyScenicSpotList);

	                   }
	               }
	               // Hotel and note are added after the last-day check, so they affect neither the
	               // duplicate test nor the appended spot's count.
	               if (destHotel != null) {
	                   destinations.add(destHotel);
	               }
	               if (desNote != null) {
	                   destinations.add(desNote);
	               }
	               // Ascending by count: a hotel (-1) first, spots in server order (0 to n), then
	               // the note (9999) last.
	               Collections.sort(destinations, new Comparator() {
	                   public int compare(Object lhs, Object rhs) {
	                       return (((Destination) (Destination) lhs).getCount() < ((Destination) (Destination) rhs).getCount() ? -1
	                               : 1);
	                   }
	               });
	               rightDataMap.put(i, destinations);
	           }
	           // Reached only when every day parsed; after an exception these two maps keep their
	           // earlier DataTransfer values, while the hotel map may already have been replaced.
	           dataTransfer.setEditRightDataMap(rightDataMap);
	           dataTransfer.setEveryScenicSpotMap(everyScenicSpotMap);
	       } catch (Exception e) {
	           e.printStackTrace();
	       }
		   // Dismissed whether or not the parse succeeded, before the editor opens.
		   if(loadingDialog.isResumed())
	       loadingDialog.dismiss();

	       // The editor starts even after a parse failure, with whatever header values were read;
	       // unread strings stay empty and playDay counts only the days reached.
	       Intent intent1 = new Intent(ScenicSpotActivity.this, AddTravelPlanActivity.class);
	       Bundle bundle = new Bundle();



	       bundle.putString("routeName", routeName);
	       bundle.putString("routeId", routeId);
	       bundle.putBoolean("isedit", true);
	       bundle.putString("startId", startId);
	       bundle.putBoolean("isFromScene", true);
	       bundle.putString("cultureKeyWord", cultureKeyWord);


	       // Alias and start city are put in the bundle only when non-empty, so the editor sees
	       // those keys as absent otherwise.
	       if (!TextUtils.isEmpty(aliasName)) {
	           bundle.putString("aliasName", aliasName);
	       }
	       if (!startPlace.isEmpty()) {
	           bundle.putString("startCityName", startPlace);
	       }
	       bundle.putString("playdays", playDay + "");
	       intent1.putExtras(bundle);
	       startActivity(intent1);
	       // desCityLists holds one entry per city per day, so a city visited on two days appears
	       // twice until CommonUtils.removeDuplicatesByName filters it.
	       List<Destination> list = CommonUtils.removeDuplicatesByName(desCityLists);
	       dataTransfer.setDesCityList(list);
	       dataTransfer.setEveryDayScheduleInfoMap(everyDayScheduleInfoMap);
	}

	@SuppressLint({ "ResourceAsColor", "ClickableViewAccessibility", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and listeners attached before readIntentAndLoad starts the requests
		// whose callbacks write into those views.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scenic_spot2);
		
		initViews();
		readIntentAndLoad();
	}
	
	private void initBackButton() {
	    ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
	    ibBack.setOnClickListener(this);
	}
	
	private void initViews() {
		MyScrollView sv = (MyScrollView) findViewById(R.id.sv);
		// Makes the status bar transparent over the scroll view and starts the page scrolled to
		// the top.
		ViewUtils.setStatusBarTransparent(this, sv, 0, false);
		sv.smoothScrollTo(0, 0);
	    initBackButton();

		initBottomBar();
		
		// header image area takes 35% of the screen
		final RelativeLayout containRl = (RelativeLayout) findViewById(R.id.contain_rl);
		ViewGroup.LayoutParams lp = containRl.getLayoutParams();
		// For example, a 2000-pixel-tall screen gives a header 700 pixels high.
		lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(this) * 0.35);
		containRl.setLayoutParams(lp);
		spotImageView = (ImageView) findViewById(R.id.scenic_spot_img);
		spotImageView.setOnClickListener(this);
		picCountView = (TextView) findViewById(R.id.pic_counts);
		picCountsLayout = (LinearLayout) findViewById(R.id.ll_pic_counts);
		picCountsLayout.setOnClickListener(this);

		// Title-bar right slot turned into the add-to-itinerary button, handled by the
		// public_right case in onClick.
		addItineraryView = (TextView) findViewById(R.id.public_right);
		addItineraryView.setVisibility(View.VISIBLE);
		addItineraryView.setText("加入行程");
		addItineraryView.setOnClickListener(this);
		
		categoryGrid = (GridView) findViewById(R.id.no_scroll_grid_view);
		initCategoryGrid();
		
		// scenic spot fields
		nameView = (TextView) findViewById(R.id.tv_scenic_name);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		locationView = (TextView) findViewById(R.id.tv_scenic_location);
		priceView = (TextView) findViewById(R.id.tv_price);
		featureView = (TextView) findViewById(R.id.tv_jjyw);
		openTimeView = (TextView) findViewById(R.id.tv_opentime);
		bestSeasonView = (TextView) findViewById(R.id.tv_bestseason);
		diaryMoreLayout = (LinearLayout) findViewById(R.id.ll_more_diary);
		diaryMoreLayout.setOnClickListener(this);
		commentMoreLayout = (LinearLayout) findViewById(R.id.ll_more_pinglun);
		commentMoreLayout.setOnClickListener(this);
		commentCountView = (TextView) findViewById(R.id.tv_comment_count);
		commentCountView.setOnClickListener(this);
		phoneButton = (ImageView)findViewById(R.id.spot_phone);
		phoneButton.setOnClickListener(this);
		descriptionView = (TextView) findViewById(R.id.tv_scenic_description);
		descriptionView.setOnClickListener(this);
		scoreView = (TextView) findViewById(R.id.tv_score);
		diaryListView = (ListView) findViewById(R.id.lv_diary_content);
		commentListView = (ListView) findViewById(R.id.lv_comment_content);
		
		initDiaryLists();
		
		// media initializing
		vrTab = (TextView)findViewById(R.id.show_vr);
		imageTab = (TextView)findViewById(R.id.show_image);
		panoramaTab = (TextView)findViewById(R.id.show_360);
		vrTab.setOnClickListener(this);
		imageTab.setOnClickListener(this);
		panoramaTab.setOnClickListener(this);
		// Defaults match viewMode 1: the VR tab is selected and the header image ignores taps
		// until updateMediaTabs or a tab click changes it.
		vrTab.setSelected(true);
		spotImageView.setEnabled(false);
		// Button group holding the three media tabs; updateMediaTabs narrows it to 204dp when only
		// two tabs show.
		buttonGroup = (LinearLayout)this.findView(R.id.btn_group);
		
		vrPlayButton = (ImageView)findViewById(R.id.spot_vr_play);
		vrPlayButton.setOnClickListener(this);
	}

	/**
	 * Comment rows have no click listener; only article rows open a detail screen, through
	 * openStrategy.
	 */
	private void initDiaryLists() {
		strategyAdapter = new ListCellAdapter<>();
		commentAdapter = new ListCellAdapter<>();
		diaryListView.setAdapter(strategyAdapter);
		commentListView.setAdapter(commentAdapter);
		
		diaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiaryItem cell = strategyAdapter.getCell(position);
				Strategy item = cell.getStrategy();
				openStrategy(item);
			}
		});
	}

	/**
	 * The two bottom actions, comment and write diary, route through onClick.
	 */
	private void initBottomBar() {
		final FrameLayout flComment = (FrameLayout) findViewById(R.id.fl_comment);
		final FrameLayout flWriteDiary = (FrameLayout) findViewById(R.id.fl_write_diary);
		flComment.setOnClickListener(this);
		flWriteDiary.setOnClickListener(this);
	}

	/**
	 * Each grid click reads the ID and coordinates from spotContent, so it depends on the spot
	 * detail having arrived; the navigation cell uses scenicSpot's coordinates instead.
	 */
	private void initCategoryGrid() {
		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String scenicSpotId = spotContent.getSpotDetail().getID();
				String lonlat = spotContent.getSpotDetail().getLONLAT();
				LatLng location = CommonUtils.parsePoint(lonlat);
				switch (position) {
				case 0:
					// Cell 0 opens the child-spot list only while hasSpots is true; after an empty
					// SpotList response it shows a toast instead.
					if (hasSpots){
						ListActivity.start(ScenicSpotActivity.this, scenicSpotId, location);
					}else {
						CommonUtils.showToastText(mActivity, "该景区下不包含其他景点");
					}
					break;
				case 1:
					FoodListActivity.start(ScenicSpotActivity.this, scenicSpotId, location);
					break;
				case 2:
					SpotHotelListActivity.start(ScenicSpotActivity.this, scenicSpotId, location);
					break;
				case 3:
					ShoppingListActivity.start(ScenicSpotActivity.this, scenicSpotId, location);
					break;
				case 4:
					ServiceListActivity.start(ScenicSpotActivity.this, scenicSpotId, location);
					break;
				case 5:
					MyApplication.instance.startNavigation(scenicSpot.getLa(), ScenicSpotActivity.this);
					break;
				}
			}
		});
		// The adapter is built from the fixed categories list, whose order matches the switch
		// above.
		categoryAdapter = new ScenicSpotGridAdapter(categories);
		categoryGrid.setAdapter(categoryAdapter);
	}

	/**
	 * Creates the media and route lists before anything can fill them, reads the extras, and
	 * starts the detail request only when a spot ID was given.
	 */
	private void readIntentAndLoad() {
		vrUrls = new ArrayList<String>();
		vrLabels = new ArrayList<String>();
		travelList = new ArrayList<RouteList.TravelListBean>();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		readExtras(extras);
		imageUrls = new ArrayList<String>();
		if (spotId == null) {
			i.b(ScenicSpotActivity.class, "读取景点信息时发生未知错误");
		} else {
			loadSpotDetail();
		}
	}

	/**
	 * Fetches the spot detail, then binds views, builds the model and starts the section requests,
	 * in that order. loadAllSections reads scenicSpot's ID, which bindScenicSpot sets. A null body
	 * shows a toast and nothing else is loaded.
	 */
	private void loadSpotDetail() {
		// The same dialog goes into both fields, so later requests can reuse loadingDialog while
		// this callback still dismisses its own dialog.
		spotLoadingDialog = loadingDialog = showLoading();
		com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getSpotContent(spotId).enqueue(new Callback<ScenicSpotContent>() {
			@Override
			public void onResponse(retrofit2.Call<ScenicSpotContent> call, Response<ScenicSpotContent> response) {
				ScenicSpotActivity.this.dismissDialog(spotLoadingDialog);
				if(response.body() == null){
					CommonUtils.showToastText(ScenicSpotActivity.this, "网络访问出错...");
				}else{
					spotContent = response.body();
					bindDetailViews();
					bindScenicSpot();
					loadAllSections();
				}
			}

			@Override
			public void onFailure(retrofit2.Call<ScenicSpotContent> call, Throwable t) {
				t.printStackTrace();
				ScenicSpotActivity.this.dismissDialog(spotLoadingDialog);
			}
		});
	}

	/**
	 * Dismisses only when a dialog is given and is still attached to a fragment manager.
	 */
	private void dismissDialog(DialogFragment dialog) {
		if (dialog != null && dialog.getFragmentManager() != null) dialog.dismiss();
	}

	/**
	 * Copies the detail fields into a ScenicSpot model, which the click handlers, section requests
	 * and DataTransfer use. Coordinates come from parsing the LONLAT string.
	 */
	private void bindScenicSpot() {
		ScenicSpotContent.SpotDetailBean detail = spotContent.getSpotDetail();
		scenicSpot = new ScenicSpot();
		scenicSpot.setAddress(detail.getADDRESS());
		scenicSpot.setContent(detail.getDESCRIPTION());
		scenicSpot.setId(detail.getID());
		scenicSpot.setIsSame_scene360(detail.getISSAME_SCENE360());
		scenicSpot.setName(detail.getKINDNAME());
		scenicSpot.setKindType(detail.getKINDTYPE());
		scenicSpot.setImageUrl(detail.getLITPIC());
		scenicSpot.setLa(CommonUtils.parsePoint(detail.getLONLAT()));
		scenicSpot.setOpenTime(detail.getOPENTIME());
		scenicSpot.setPrice(detail.getPRICE());
		scenicSpot.setScreen360(detail.getSCENE360());
		scenicSpot.setUrl(detail.getURL());
		scenicSpot.setCommentNum(detail.getComment().getNUM());
		scenicSpot.setCommentScore(detail.getComment().getSCORE1());
		// The all-name passed by the caller wins; without one the spot's KINDNAME is used.
		scenicSpot.setAllname(allName == null ? detail.getKINDNAME() : allName);
	}

	/**
	 * set all views
	 */
	private void bindDetailViews() {
		// Fills the text views from the detail, builds the VR URL lists and reads the panorama
		// fields, then lets updateMediaTabs choose the header layout from them.
		ScenicSpotContent.SpotDetailBean detail = spotContent.getSpotDetail();
		ScenicSpotContent.SpotDetailBean.CommentBean comment = detail.getComment();

		SpannableString spannableStringName = new SpannableString(detail.getALLNAME());
		// The whole name is drawn at 1.6 times the normal size.
		spannableStringName.setSpan(new RelativeSizeSpan(1.6f), 0, detail.getALLNAME().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameView.setText(spannableStringName);
		if(!TextUtils.isEmpty(comment.getSCORE1()) && CommonUtils.isNumeric(comment.getSCORE1())){
			// SCORE1 is halved for the star bar and the label: "8.6" gives 4.3 stars and "4.3分",
			// where the 0 to 3 span enlarges the three characters "4.3". An empty or non-numeric
			// score shows 0 stars and "0.0分".
			ratingBar.setRating(Float.valueOf(comment.getSCORE1()) / 2);
			// set score textview
			SpannableString spannableString = new SpannableString(String.format("%.1f", Float.valueOf(comment.getSCORE1()) / 2) + "分");
			spannableString.setSpan(new RelativeSizeSpan(1.6f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreView.setText(spannableString);
		}else {
			ratingBar.setRating(Float.valueOf(0));
			// set score textview
			SpannableString spannableString = new SpannableString("0.0分");
			spannableString.setSpan(new RelativeSizeSpan(1.6f), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreView.setText(spannableString);
		}

		commentCountView.setText(comment.getNUM() + "条评论");
		locationView.setText(detail.getADDRESS());
		priceView.setText("价格: " + detail.getPRICE());
		featureView.setText(detail.getJYYW());
		openTimeView.setText(detail.getOPENTIME());
		bestSeasonView.setText(detail.getBESTSEASON());
		String description = detail.getDESCRIPTION();
		// A trailing "详情" link text is added, and only that suffix, from the description's length
		// to the end, is coloured blue.
		SpannableString spannableString = new SpannableString(description + "详情");
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00a9ff")), description.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionView.setText(spannableString);

		// Read here because updateMediaTabs, called next, and the play button test them.
		screen360 = detail.getSCENE360();
		sameScene360 = detail.getISSAME_SCENE360();
		
		// Qualities are added in the order 1K, 2K, 4K, with the label at the same index as its
		// URL. The player gets both lists, so they must stay parallel. Non-ASCII characters and
		// spaces are percent-encoded, slashes stay. Every Java platform supports UTF-8, so the
		// catch does not run.
		if(!TextUtils.isEmpty(detail.getVR_1K())){
			String name = detail.getVR_1K();
			try {
				name = VrItemBean.encodeUrl(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			vrUrls.add("https://admin.travelsite.example/Attachment/" + name);
			vrLabels.add("标清");
		}
		if(!TextUtils.isEmpty(detail.getVR_2K())){
			String name = detail.getVR_2K();
			try {
				name = VrItemBean.encodeUrl(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			vrUrls.add("https://admin.travelsite.example/Attachment/" + name);
			vrLabels.add("高清");
		}
		if(!TextUtils.isEmpty(detail.getVR_4K())){
			String name = detail.getVR_4K();
			try {
				name = VrItemBean.encodeUrl(name);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			vrUrls.add("https://admin.travelsite.example/Attachment/" + name);
			vrLabels.add("超清");
		}
		
		updateMediaTabs();
	}

	/**
	 * Chooses the media layout from two inputs. No VR and no panorama gives gallery mode 3. VR
	 * only gives mode 1 with VR and image tabs. Panorama only gives mode 2 with image and panorama
	 * tabs. When both exist no branch runs, and the initViews defaults remain: mode 1, VR tab
	 * selected, all three tabs visible.
	 */
	private void updateMediaTabs() {
		if(vrLabels.size()==0 && screen360.isEmpty()){//在bindDetailViews已添加vrUrls和vrLabels。
			// Gallery only: every tab is hidden, the image becomes tappable and the picture count
			// shows.
			viewMode = 3;
			vrTab.setVisibility(View.GONE);
			imageTab.setVisibility(View.GONE);
			panoramaTab.setVisibility(View.GONE);
			spotImageView.setEnabled(true);
			vrPlayButton.setVisibility(View.GONE);
			picCountsLayout.setVisibility(View.VISIBLE);
			vrTab.setSelected(true);
			imageTab.setSelected(false);
			panoramaTab.setSelected(false);
		}else if(vrLabels.size() != 0 && screen360.isEmpty()){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)buttonGroup.getLayoutParams();
			lp.width = CommonUtils.dipToPx(this, 204);
			buttonGroup.setLayoutParams(lp);
			viewMode = 1;
			picCountsLayout.setVisibility(View.GONE);
			vrTab.setVisibility(View.VISIBLE);
			imageTab.setVisibility(View.VISIBLE);
			panoramaTab.setVisibility(View.GONE);
			spotImageView.setEnabled(false);
			vrPlayButton.setVisibility(View.VISIBLE);
			vrTab.setSelected(true);
			imageTab.setSelected(false);
			panoramaTab.setSelected(false);
		}else if(vrLabels.size()==0 && !screen360.isEmpty()){//360全景
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)buttonGroup.getLayoutParams();
			lp.width = CommonUtils.dipToPx(this, 204);
			buttonGroup.setLayoutParams(lp);
			picCountsLayout.setVisibility(View.GONE);
			viewMode = 2;
			vrTab.setVisibility(View.GONE);
			imageTab.setVisibility(View.VISIBLE);
			panoramaTab.setVisibility(View.VISIBLE);
			spotImageView.setEnabled(true);
			vrPlayButton.setVisibility(View.VISIBLE);
			vrTab.setSelected(false);
			imageTab.setSelected(false);
			panoramaTab.setSelected(true);
		}
	}

	/**
	 * A missing key leaves the field null; a missing scenicId therefore stops loading in
	 * readIntentAndLoad.
	 */
	private void readExtras(Bundle extras) {
		if (extras.containsKey("scenicId")) {
			spotId = extras.getString("scenicId");
		}
		if(extras.containsKey("scenicAllName")) {
			allName = extras.getString("scenicAllName");
		}
	}

	/**
	 * Four independent requests whose callbacks can finish in any order; each one updates only its
	 * own section.
	 */
	private void loadAllSections() {
		loadSpotList();
		loadArticles();
		loadComments();
		
		loadSpotPictures();
	}

	/**
	 * Requests the spot's picture list. P_PIC values containing "http" are kept as they are,
	 * others get the upload host prefix. The first URL is shown in the header, or a placeholder
	 * when there are none, and the count label shows how many URLs there are. A failure or null
	 * body leaves the header and count unchanged.
	 */
	private void loadSpotPictures() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("action", "SpotPicList");
        params.put("spotId", scenicSpot.getId());
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getDestinationDetails(params).enqueue(new Callback<JsonObject>() {

			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				String content = response.body() == null ? null : response.body().toString();
				if (content != null) {
					ArrayList<String> urls_3 = new ArrayList<String>();
					JSONArray blogsJson;
					try {
						blogsJson = new JSONObject(content).getJSONArray("SpotPicList");
						for (int i = 0; i < blogsJson.length(); i++) {
							JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
							if(newsInfoLeftObject.getString("P_PIC").contains("http")){
								urls_3.add(newsInfoLeftObject.getString("P_PIC"));
							} else {
								urls_3.add("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + newsInfoLeftObject.getString("P_PIC"));
							}
						}
						// Appended to the list the gallery click passes to ImagePagerActivity, so
						// that list holds the same full URLs as the header image.
						imageUrls.addAll(urls_3);
						if(imageUrls.size()>0){
							if(imageUrls.get(0).contains("http")){
								ImageLoader.getInstance().loadWithPlaceholder(imageUrls.get(0), R.drawable.image_loading, spotImageView);
							}else{
								ImageLoader.getInstance().loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + imageUrls.get(0), R.drawable.image_loading, spotImageView);
							}
						}else{
							ImageLoader.getInstance().displayResource(R.drawable.image_loading, spotImageView);
						}
						picCountView.setText(String.valueOf(imageUrls.size()));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

			}
		});
	}
	
	/**
	 * Only emptiness of the first page of ten child spots matters. An empty array sets hasSpots
	 * false so grid cell 0 shows a toast; a failed request leaves hasSpots true.
	 */
	protected void loadSpotList(){
		Map<String, String> params = new HashMap<String, String>();
        params.put("action", "SpotList");
        params.put("spotsId", scenicSpot.getId());
        params.put("attrId", "");
        params.put("orderName", "displayorder");
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getDestinationSummary(params).enqueue(new Callback<JsonObject>() {

			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				if(response.body() != null){
					String content = response.body().toString();
					JSONArray blogsJson;
					try {
						blogsJson = new JSONObject(content).getJSONArray("SpotList");
						if(blogsJson.length()==0){
							categoryAdapter.notifyDataSetInvalidated();
							hasSpots = false;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {

			}
		});
	}

	/**
	 * Loads the first page of three comments and replaces the adapter's cells with them, an empty
	 * list when parsing found none. It is public and runs again from onActivityResult after a
	 * review is posted.
	 */
	public void loadComments() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("action", "CommentMemberList");
        params.put("productId", scenicSpot.getId());
        params.put("pageIndex", "1");
        params.put("pageSize", "3");
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getCommentJson(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				if(response.body() != null){
					String content = response.body().toString();
					List<Comment> newComments = parseComments(content);
					List<CommentItem> cells = new ArrayList<>();
					// parseComments returns an empty list rather than null, even when parsing
					// fails.
					if(newComments!=null){
						for(Comment it:newComments){
							cells.add(new CommentItem(it));
						}
					}
					commentAdapter.setCells(cells);
					// Whichever request finishes first may dismiss the shared loading dialog; the
					// isResumed check skips it once it is gone.
					if(loadingDialog.isResumed())
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
				if(loadingDialog.isResumed())
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Loads the first page of three articles. A non-empty result shows the list and fills it; an
	 * empty result hides the list entirely.
	 */
	public void loadArticles() {	
		Map<String, String> params = new HashMap<String, String>();
        params.put("action", "ArticleList");
        params.put("destid", scenicSpot.getId());
        params.put("pageIndex", "1");
        params.put("pageSize", "3");
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getArticleJson(params).enqueue(new Callback<JsonObject>(){
			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				if(response.body() != null){
					String content = response.body().toString();
					List<Strategy> travelNoteList = parseArticles(content);
					// Logs the raw response body at debug level.
					Log.d("BaseActivity", content);
					List<DiaryItem> cells = new ArrayList<>();
					if(travelNoteList!=null&&travelNoteList.size()>0){
						diaryListView.setVisibility(View.VISIBLE);
						i.a(ScenicSpotActivity.class, "size = " + travelNoteList.size());
						for(Strategy it:travelNoteList){
							cells.add(new DiaryItem(it));
						}
						strategyAdapter.setCells(cells);
						strategyAdapter.notifyDataSetChanged();
						if(loadingDialog.isResumed())
						loadingDialog.dismiss();
					} else {
						 i.b(ScenicSpotActivity.class, "数据为null " + (travelNoteList == null) + " size = 0 " +  (travelNoteList.size() == 0));
						 diaryListView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
				if(loadingDialog.isResumed())
				loadingDialog.dismiss();
			}	
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:// 跳转到大图
			loadingDialog = showLoading();
			loadingDialog.a(new com.ab.b.b_2.a_2() {
				@Override
				public void a() {
					openSpotImages();
				}
			});
			break;

		case R.id.ib_back:
			finish();
			break;

		// Stores the spot in DataTransfer as well as passing its ID, for the full article list.
		case R.id.ll_more_diary:
			Intent intent = new Intent(this, YouJiListActivity.class);
			dataTransfer.setMScenicSpot(scenicSpot);
			intent.putExtra("id", scenicSpot.getId());
			startActivity(intent);
			break;

		case R.id.tv_comment_count:
			Intent intent1 = new Intent(this, PingLunListActivity.class);
			intent1.putExtra("id", scenicSpot.getId());
			intent1.putExtra("name", scenicSpot.getName());
			startActivity(intent1);
			break;

		// Both the login and review screens use request code 2; onActivityResult reloads comments
		// for code 2 only when the result code is 9.
		case R.id.fl_comment:
			if (MyApplication.userId.isEmpty()) {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, 2);
			}else {
				Intent intent2 = new Intent(ScenicSpotActivity.this, ReviewActivity.class);
				intent2.putExtra("photoUrl", scenicSpot.getImageUrl());
				intent2.putExtra("typetag", "spot");
				intent2.putExtra("typeId", scenicSpot.getId());
				intent2.putExtra("typeName", scenicSpot.getName());
				startActivityForResult(intent2, 2);
			}
			break;

		// Without a logged-in user this opens login and leaves the switch; the picker is not shown
		// after login returns.
		case R.id.public_right:
			if (TextUtils.isEmpty(MyApplication.userId)){
				Intent intent2 = new Intent(mActivity, LoginActivity.class);
				startActivity(intent2);
				break;
			}
			showRoutePicker();
			break;
		
		// Opens the gallery only in mode 3, starting at the first image; in mode 2 the image is
		// enabled but a tap does nothing here.
		case R.id.scenic_spot_img:
			if(viewMode==3) {
				Intent moreImgs = new Intent(this, ImagePagerActivity.class);
				moreImgs.putExtra("image_urls", imageUrls);
				moreImgs.putExtra("image_index", 0);
				startActivity(moreImgs);
			}
			break;
			
		// Reuses the header image case, so tapping the count badge behaves like tapping the image.
		case R.id.ll_pic_counts:
			onClick(spotImageView);
			break;
			
		// Mode 1 starts the player with the parallel URL and quality lists, if any VR exists.
		// Every other mode builds the panorama address: a full URL is used as given. Otherwise,
		// for folder "abc", a sameScene360 of "1" gives "upload/scene360/abc/index.html" and any
		// other value gives "upload/scene360/abc/_html5/index.html".
		case R.id.spot_vr_play:
			if(viewMode==1){
				if(vrUrls.size()!=0){
					Intent player = new Intent(this, PlayerFragmentAcivity.class);
					player.putStringArrayListExtra("path", vrUrls);
					player.putStringArrayListExtra("type", vrLabels);
					startActivity(player);
				}
			}else{
				String screen360Url;
				if(screen360.contains("http")){
					screen360Url = screen360;
				}else{
					if(!sameScene360.isEmpty()&&sameScene360.equals("1")){
					    screen360Url = "https://admin.travelsite.example/upload/scene360/" + screen360 + "/index.html";
					}else{
						screen360Url = "https://admin.travelsite.example/upload/scene360/" + screen360 + "/_html5/index.html";
					}
				}
				
				Intent intent2 = new Intent(mActivity, MyWebActivity.class);
				intent2.putExtra("title",nameView.getText());
				intent2.putExtra("url",screen360Url);
				startActivity(intent2);
			}
			break;
			
		// Tab clicks only switch the mode and visibility flags; they do not check whether the
		// chosen kind of media exists.
		case R.id.show_vr:
			viewMode = 1;
			vrTab.setSelected(true);
			imageTab.setSelected(false);
			panoramaTab.setSelected(false);
			spotImageView.setEnabled(false);
			vrPlayButton.setVisibility(View.VISIBLE);
			picCountsLayout.setVisibility(View.GONE);
			break;
		case R.id.show_360:
			viewMode = 2;
			vrTab.setSelected(false);
			imageTab.setSelected(false);
			panoramaTab.setSelected(true);
			spotImageView.setEnabled(true);
			vrPlayButton.setVisibility(View.VISIBLE);
			picCountsLayout.setVisibility(View.GONE);
			break;
		case R.id.show_image:
			viewMode = 3;
			vrTab.setSelected(false);
			imageTab.setSelected(true);
			panoramaTab.setSelected(false);
			spotImageView.setEnabled(true);
			vrPlayButton.setVisibility(View.GONE);
			picCountsLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.spot_phone:
			if(TextUtils.isEmpty(spotContent.getSpotDetail().getPHONE())){
				CommonUtils.showToastText(this, "暂无联系方式");
			}
			break;
			
		// Opens the spot's introduction page in WebActivity, passing the spot ID as the query
		// parameter.
		case R.id.tv_scenic_description:
			Intent intent4 = new Intent(this, WebActivity.class);
			intent4.putExtra("name", scenicSpot.getName());
			intent4.putExtra("url", "http://travelsite.example/wyw.app/Sys/SpotsIntroduction.aspx?ID=" + scenicSpot.getId());
			startActivity(intent4);
			break;

		case R.id.ll_more_pinglun:
			Intent intentPingLun = new Intent(this, PingLunListActivity.class);
			intentPingLun.putExtra("id", scenicSpot.getId());
			intentPingLun.putExtra("name", scenicSpot.getName());
			startActivity(intentPingLun);
			break;

		case R.id.fl_write_diary:
			writeDiary();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Fetches the user's routes and shows them in a single-choice dialog whose selection fires
	 * routeClickListener. An empty route list shows nothing, and the loading dialog is dismissed
	 * before the body is checked.
	 */
	private void showRoutePicker() {
		loadingDialog = showLoading();
		com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getMyTravelList(MyApplication.userId).enqueue(new Callback<RouteList>() {
			@Override
			public void onResponse(retrofit2.Call<RouteList> call, Response<RouteList> response) {
				if (loadingDialog.isResumed())
				loadingDialog.dismiss();
				if (response.body() == null){
					CommonUtils.showToastText(ScenicSpotActivity.this, "网络访问出错...");
				}else {
					// Cleared and refilled so positions in routeNames and travelList stay aligned
					// with what the dialog hands to the click listener.
					travelList.clear();
					travelList.addAll(response.body().getTravelList());
					if(travelList.size()!=0){
						routeNames = new String[travelList.size()];
						for (int i = 0; i < travelList.size(); i++) {
							if(TextUtils.isEmpty(travelList.get(i).getALIASNAME())){
								routeNames[i] = travelList.get(i).getNAME();
							}else {
								routeNames[i] = travelList.get(i).getALIASNAME();
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
						// The previously picked position is preselected; -1 leaves every item
						// unchecked.
						builder.setTitle("选择行程").setSingleChoiceItems(routeNames, selectedRouteIndex, routeClickListener);
						AlertDialog dialog = builder.create();
						dialog.getWindow().setGravity(Gravity.CENTER);
						dialog.show();
					}
				}
			}

			@Override
			public void onFailure(retrofit2.Call<RouteList> call, Throwable t) {
				if (loadingDialog.isResumed())
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * ISCLASSICAL "0" opens TravelDiaryReadActivity with the title; any other value opens
	 * YouJiDetailActivity with only the ID.
	 */
	private void openStrategy(Strategy item) {
		if(item.getIsClasscal().equals("0")){
			Intent intent = new Intent(this, TravelDiaryReadActivity.class);
			intent.putExtra("diaryname",item.getName());
			intent.putExtra("from_my_dirary", false);
			intent.putExtra("id",item.getId());
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, YouJiDetailActivity.class);
			intent.putExtra("id",item.getId());
			intent.putExtra("from_my_dirary", false);
			startActivity(intent);
		}
	}

	/**
	 * Without a logged-in user, login opens with request code 3. Otherwise the spot is stored in
	 * DataTransfer and all locally saved note titles are queried with LitePal. With none saved, a
	 * notice dialog comes first and its confirm button opens the local diary list; otherwise the
	 * list opens directly.
	 */
	private void writeDiary() {
		if(MyApplication.userId.isEmpty()){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 3);
		}else {
			dataTransfer.setMScenicSpot(scenicSpot);
			// Copied into final locals so the anonymous dialog listener can capture them.
			final String id = this.scenicSpot.getId();
			final String name = this.scenicSpot.getName();
			// The spot's coordinates are turned into a text point through
			// CommonUtils.formatPointWkt before being handed on.
			final String location = CommonUtils.formatPointWkt(scenicSpot.getLa());
			List<TravelNoteTitle> allTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
			if (allTitles.size() <= 0) {
				View attentionView = LayoutInflater.from(this).inflate(R.layout.travel_diary_attention_view, null);
				AlertDialog dialog = DialogUtils.createDialogBuilder(this)
						.setTitle("“发游记”须知：")
						.setView(attentionView)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ShowAllLocalDiaryActivity.openForScenic(ScenicSpotActivity.this, id, name, location, scenicSpot.getAllname());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create();
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.show();
			}else {
				ShowAllLocalDiaryActivity.openForScenic(ScenicSpotActivity.this, id, name, location, scenicSpot.getAllname());
			}
		}
	}

	 /**
	  * Fetches the picture list again and opens ImagePagerActivity at index 0. Unlike
	  * loadSpotPictures, every P_PIC is URL-encoded and prefixed with the upload host. The loading
	  * dialog is dismissed after any response or failure.
	  */
	 public void openSpotImages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "SpotPicList");
        params.put("spotId", scenicSpot.getId());
        com.cyvetix.cultour.api.ApiClient.getInstance().getAjaxApi().getDestinationExtras(params).enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
				String content = response.body() == null ? null : response.body().toString();
                if (content != null) {
                    try {
                        ArrayList<String> urls_3 = new ArrayList<String>();
                        JSONArray blogsJson = new JSONObject(content).getJSONArray("SpotPicList");
                        for (int i = 0; i < blogsJson.length(); i++) {
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                            urls_3.add("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(newsInfoLeftObject.getString("P_PIC")));
                        }
                        Intent moreImgs = new Intent(ScenicSpotActivity.this, ImagePagerActivity.class);
                        moreImgs.putExtra("image_urls", urls_3);
                        moreImgs.putExtra("image_index", 0);
                        startActivity(moreImgs);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
				if (loadingDialog.isResumed())
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
				if (loadingDialog.isResumed())
				loadingDialog.dismiss();
			}
		});
    }
	 
	 /**
	  * Turns an "ArticleList" JSON string into Strategy objects. A null input gives an empty list.
	  * An exception stops at the failing entry but keeps the articles parsed before it.
	  */
	 public List<Strategy> parseArticles(String json) {
			List<Strategy> result = new ArrayList<Strategy>();
			if (json != null) {
				JSONArray blogsJson;
				try {
					blogsJson = new JSONObject(json).getJSONArray("ArticleList");
					for (int i = 0; i < blogsJson.length(); i++) {
						Strategy s = new Strategy();
						JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
						s.setId(newsInfoLeftObject.getString("ID"));
						s.setName(newsInfoLeftObject.getString("ARTICLENAME"));
						// ADDTIME keeps only the part before the first space, the date.
						s.setTime(newsInfoLeftObject.getString("ADDTIME").split(" ")[0]);
						s.setIsClasscal(newsInfoLeftObject.getString("ISCLASSICAL"));
						s.setImage(newsInfoLeftObject.getString("LITPIC"));
						// When AUTHORID has entries, the first one supplies the author name and a
						// host-prefixed avatar path; otherwise the plain AUTHOR field is used with
						// a default header image path.
						if(newsInfoLeftObject.getJSONArray("AUTHORID").length() != 0) {
							s.setAuthor(newsInfoLeftObject.getJSONArray("AUTHORID").getJSONObject(0).getString("NAME"));
							s.setAuthorHead("http://travelsite.example" + newsInfoLeftObject.getJSONArray("AUTHORID").getJSONObject(0).getString("LITPIC"));
						}else{
							s.setAuthor(newsInfoLeftObject.getString("AUTHOR"));
							s.setAuthorHead("/XiuXiuUpload/header.jpg");
						}
						s.setDescription(newsInfoLeftObject.getString("DESCRIPTION"));
						result.add(s);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	 
	 /**
	  * Turns a "Comment" JSON string into Comment objects. A null input gives an empty list, and a
	  * parse error keeps the entries read before it.
	  */
	 public List<Comment> parseComments(String json) {
			List<Comment> parsedComments = new ArrayList<Comment>();
			if (json != null) {
				JSONArray blogsJson;
				try {
					blogsJson = new JSONObject(json).getJSONArray("Comment");
					for (int i = 0; i < blogsJson.length(); i++) {
						Comment cm = new Comment();
						JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
						// The comment's ID is taken from TYPEID.
						cm.setId(newsInfoLeftObject.getString("TYPEID"));
						cm.setContent(newsInfoLeftObject.getString("CONTENT"));
						cm.setTime(newsInfoLeftObject.getString("ADDTIME"));
						cm.setAuthor(newsInfoLeftObject.getString("NICKNAME"));
						cm.setImageUrl(newsInfoLeftObject.getString("LITPIC"));
						cm.setScore(newsInfoLeftObject.getString("SCORE1"));						
						parsedComments.add(cm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return parsedComments;
		}

	@Override
	protected void onDestroy() {
		// Dropping the model lets a late callback that dereferences it fail rather than act on a
		// dead page.
		if (scenicSpot != null) {
			 scenicSpot = null;
		}
		// Clears every DataTransfer field that route parsing writes, plus the plan-detail activity
		// reference, then drops this activity's handle, which the route callback tests for null.
		dataTransfer.setHotelMap(null);
        dataTransfer.setDesCityList(null);
        dataTransfer.setEveryDayScheduleInfoMap(null);
        dataTransfer.setEditRightDataMap(null);
        dataTransfer.setEveryScenicSpotMap(null);
        dataTransfer.setStartPlanTraffic(null);
        dataTransfer.setEndPlanTraffic(null);
        dataTransfer.setTravelPlanDetailActivity(null);
        dataTransfer = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 2 with result 9 comes back from the review screen and refreshes the comments; code
		// 4 with result 1 refreshes the articles.
		if(requestCode ==2&&resultCode==9){
			loadComments();
		}else if(requestCode ==4&&resultCode==1){
			loadArticles();
		}
	}

	/**
	 * Starts this activity with the two extras under the keys readExtras looks for; a null allName
	 * leaves the model's all-name to the detail's KINDNAME.
	 */
	public static void start(Context context, String scenicId, String allName) {
		Intent intent = new Intent(context, ScenicSpotActivity.class);
		intent.putExtra("scenicId", scenicId);
		intent.putExtra("scenicAllName", allName);
		context.startActivity(intent);
	}
}
