/*
 * Shows one guide-authored travel plan: it requests the plan JSON through ApiClient and parses it
 * into a flat list of ScenicSpot rows for TravelPlanAdapter, plus a list header with one route
 * summary row per day. Parsing also fills per-day Destination and Hotel maps that are handed to
 * DataTransfer for the edit screen. It also cuts the whole trip into driving segments, which
 * searchSegmentRoute and routeResultListener search one after another through segmentIndex, adding
 * each segment's kilometre distance to that day's route row. Returning from the guide text screen
 * with RESULT_OK, or restarting while DataTransfer's refresh flag is set, clears the shared state
 * and reloads.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ab.f.k;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelPlanAdapter;
import com.cyvetix.cultour.adapter2.PageCallback;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.baidu.overlay.DrivingRouteResultListener;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.QrCodeDialogFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.GuideTravelPlanMessage;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.ScenicSpot.ChildSpot;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.ExpandableFloatingButton;
import com.cyvetix.cultour.widget.RoundImageView;

import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导游行程详情
 */
public class GuideTravelPlanDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 行程名
     */
    private TextView titleView;
    /**
     * Position 0 of this list is the header added in parsePlanJson, so list positions are one
     * ahead of indexes into spots.
     */
    private ListView planListView;
    private TravelPlanAdapter adapter;
    private ImageButton backButton;
    private ExpandableFloatingButton floatingButton;
    /**
     * 定制人（作者）
     */
    private TextView userNameView;
    /**
     * Receives one inflated summary row per day, in day order.
     */
    private LinearLayout dayRouteLayout;
    /**
     * Rows in display order: three info rows (characteristic, cost, aggregate), then for each day
     * one place-name row followed by its spot rows, then the standards, guardians and friendship
     * rows. Tags on the route labels and spotActionListener positions index into this list.
     */
    private List<ScenicSpot> spots = new ArrayList<>();
    /**
     * One route row per day, indexed by day number, so showSegmentDistance can find the row for a
     * segment.
     */
    private List<LinearLayout> routeLayouts = new ArrayList<>();
    /**
     * Driving legs as point chains: each starts where the previous day ended (the start city for
     * the first) and runs through that day's spots to its hotel or last spot. The final leg also
     * returns to the start city.
     */
    private List<List<ScenicSpot>> segments = new ArrayList<>();
    private String authorId;

    /**
     * The standards, friendship and guardians rows are built during parsing but appended only
     * after all days, so they sit at the end of the list.
     */
    private ScenicSpot standardsSpot;
    private ScenicSpot friendshipSpot;
    private ScenicSpot guardiansSpot;
    private TextView resetView;
    private PopupWindow popupWindow;

    private OnekeyShare oneKeyShare;
    /**
     * Start place id from STARTID, passed to the edit screen.
     */
    private String startId;
    private String startCityName = "";
    private String addTime = "";
    private String lastPicUrl;
    private String hotelName;
    /**
     * Distinct city names across all days in first-seen order, joined with "、" into the header's
     * destination text.
     */
    private List<String> cityNames;
    private GuideTravelPlanMessage planMessage;
    /**
     * Comes from the launching intent and keys the API request, the cache directory, the QR code
     * and the share link.
     */
    private String routeId;
    /**
     * Static, so it is shared by every instance; onCreate rebuilds it from the external storage
     * root and routeId before it is passed to the adapter.
     */
    private static String routeCacheDir = "";
    private Button changePageButton;
    /**
     * Raw LONLAT string of the start place: parsed by CommonUtils.parsePoint for the first segment
     * and passed unparsed to the map screen.
     */
    private String startLonLat;
    private LinearLayout topLayout;

    /**
     * Day index to that day's destinations, sorted so the hotel comes first and the spots follow
     * in DESTID order. It is given to DataTransfer and checked by showSegmentDistance.
     */
    private Map<Integer, List<Destination>> editDestinationMap = new LinkedHashMap<Integer, List<Destination>>();
    private String isReady2 = "";
    private String currentCityName;
    private RelativeLayout contentLayout, emptyLayout;
    private boolean isReady = false;
    private boolean isInLocal = false;

    private final String playDaysKey = "playdays";

    /**
     * Incremented once per TravelDayDetail entry and never reset by parsing, so both reload paths
     * set it back to 0 before requesting again.
     */
    private int playDays = 0;
    private String routeName, userName = "", userHeadUrl = "";
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Every city of every day, duplicates included; onClick dedupes it by name before handing it
     * to the edit screen.
     */
    private List<Destination> destinationList;
    /**
     * Day index to the cities listed for that day.
     */
    private Map<Integer, List<Destination>> dayDestinationMap;
    /**
     * Day index to that day's spot destinations in DESTID order.
     */
    private Map<Integer, List<Destination>> everySpotMap = new LinkedHashMap<Integer, List<Destination>>();
    /**
     * Holds entries only for days whose HOTELNAME is non-empty, keyed by day index.
     */
    private Map<Integer, Hotel> hotelMap = new LinkedHashMap<Integer, Hotel>();
    /**
     * Reset to true at the start of each day and set false when that day's CITYID or DESTID
     * parsing throws.
     */
    private boolean dayArranged = true;
    /**
     * Default start coordinates, overwritten by the location fix when the user resets the route.
     */
    private double startLon = 119.29972, startLat = 26.15528;
    /**
     * Set when the user confirms a reset. It makes showSegmentDistance replace a row's last label
     * instead of appending, and it is forwarded to the map screen.
     */
    private boolean isResetRoute = false;
    private String responseJson = "";
    /**
     * Running sum of DESTID entries over all days.
     */
    private int totalDestCount = 0;
    private final String routeKey = "route";
    /**
     * True when the server returns an empty Travel array; navigation is then refused with a toast.
     */
    private boolean isDeleted = false;
    /**
     * When set, pressing back also opens MainContentActivity after finishing.
     */
    private boolean isFromWeb = false;
    /**
     * Index of the segment whose driving search is in flight; only routeResultListener advances
     * it.
     */
    private int segmentIndex = 0;
    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private RoutePlanSearch routeSearch = null;
    /**
     * Passed to the map screen and cleared in onDestroy.
     */
    private ArrayList<String> timeList = new ArrayList<String>();
    private SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
    private long time = 3650 * 24 * 60 * 60 * 1000L;
    private final String imgSrcKey = "imgSrc";
    private final String listenerKey = "listener";
    private final String textKey = "text";
    /**
     * Inflated anew by every parse, so each reload path removes the old one from the list first to
     * avoid stacking headers.
     */
    private View headerView = null;
    /**
     * Adapter callbacks. onPage opens the guide text screen for spots.get(position) and passes the
     * guide content according to the spot's guide type.
     */
    private PageCallback spotActionListener = new PageCallback() {

        @Override
        public void onReset() {
        }

        @Override
        public void onPage(int position) {
            Intent GuideTextIntent = new Intent(GuideTravelPlanDetailActivity.this, GuideTextActivity.class);
            GuideTextIntent.putExtra("guideRouteId", routeId);
            GuideTextIntent.putExtra("guideRouteSpotId", spots.get(position).getId());
            // Type "0" fills ttsText only, type "1" fills asrText and asrVoiceUrl, and any other
            // type sends all three empty. The guide text screen therefore always gets all three
            // keys.
            if (spots.get(position).getGuideType().equals("0")) {
                GuideTextIntent.putExtra("asrText", "");
                GuideTextIntent.putExtra("asrVoiceUrl", "");
                GuideTextIntent.putExtra("ttsText", spots.get(position).getGuideText());
            } else if (spots.get(position).getGuideType().equals("1")) {
                GuideTextIntent.putExtra("asrText", spots.get(position).getGuideText());
                GuideTextIntent.putExtra("asrVoiceUrl", spots.get(position).getGuideVoice());
                GuideTextIntent.putExtra("ttsText", "");

            } else {
                GuideTextIntent.putExtra("asrText", "");
                GuideTextIntent.putExtra("asrVoiceUrl", "");
                GuideTextIntent.putExtra("ttsText", "");
            }
            // The same request code is matched in onActivityResult, where RESULT_OK triggers a
            // full reload of the plan.
            startActivityForResult(GuideTextIntent, 0x29a);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_plan);
        planListView = (ListView) findViewById(R.id.lv_travel_plan);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        floatingButton = (ExpandableFloatingButton) findViewById(R.id.fb_button);
        // onClick matches these items by the same drawable ids used as icons here, so changing an
        // icon means changing the matching case there.
        floatingButton.addItem(R.drawable.share_route, this, "行程分享");
        floatingButton.addItem(R.drawable.map1, this, "行程导航");
        floatingButton.addItem(R.drawable.modify_route, this, "调整行程");
        topLayout = (LinearLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        // The bar starts fully transparent; scrollListener raises its alpha as the header scrolls
        // out of view.
        topLayout.getBackground().setAlpha(0);//0~255
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        planListView.setOnScrollListener(scrollListener);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_show);
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        changePageButton = (Button) findViewById(R.id.bt_change_page);
        changePageButton.setOnClickListener(this);

        Intent getIntent = getIntent();
        routeId = getIntent.getStringExtra("routeId");
        isFromWeb = getIntent.getBooleanExtra("isFromWeb", false);
        isInLocal = getIntent.getBooleanExtra("inLocal", false);
        // Per-route cache folder under the external storage root, named by routeId.
        routeCacheDir = Environment.getExternalStorageDirectory() + "/CulTour/" + routeId;
        k.a(GuideTravelPlanDetailActivity.this, "routeId", routeId);
        // The result listener is attached before loadPlan, because parsing the response starts the
        // first segment search.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(routeResultListener);
        loadPlan();
        // Normalising null to "" lets the isEmpty() login checks in onClick run without a null
        // check.
        if (MyApplication.userId == null) {
            MyApplication.userId = "";
        }

    }

    private void loadPlan() {
        // Fresh list per load; parsePlanJson also clears it before filling.
        cityNames = new ArrayList<String>();
        // The network request is started only from the callback handed to the loading dialog
        // helper, which also forces isInLocal to false.
        loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {

            @Override
            public void a() {
                System.out.println("从网络取数据");
                isInLocal = false;
                requestPlanDetail();
            }
        });
    }

    private void requestPlanDetail() {
        // Form parameters: the action name plus routeId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "guideTravelDayDetail");
        params.put("routeId", routeId);
        // On success the JSON is parsed and the loading dialog dismissed; a null body shows a
        // toast and dismisses the dialog.
        ApiClient.getInstance().getAjaxApi().getGuideJson(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(GuideTravelPlanDetailActivity.this, "网络访问出错...");
                    loadingDialog.dismiss();
                } else {
                    // The raw body is kept in responseJson and parsed synchronously before the
                    // dialog is dismissed.
                    responseJson = response.body().toString();
                    parsePlanJson(responseJson);
                    int countNumber = spots.size();
                    loadingDialog.dismiss();

                }

            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // Failures show the throwable's message as a toast.
                CommonUtils.showToastText(mActivity, t.getMessage());
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 解析规划的行程
     *
     * @param json
     */
    private void parsePlanJson(String json) {
        // These two collections are recreated on every parse; the reload paths clear the other
        // maps themselves before calling requestPlanDetail.
        destinationList = new ArrayList<Destination>();
        dayDestinationMap = new LinkedHashMap<Integer, List<Destination>>();
        // Any JSON error, such as a missing key, jumps to the outer catch, which only logs. The
        // adapter below is still built from whatever rows were added before the error.
        try {
            headerView = View.inflate(this, R.layout.guide_travel_plan_detail_header, null);
            RelativeLayout containRl = (RelativeLayout) headerView.findViewById(R.id.contain_rl);
            ViewGroup.LayoutParams ll = containRl.getLayoutParams();
            //设置高度
            ll.height = (int) ((ScreenUtils.getInstance().getScreenHeight(GuideTravelPlanDetailActivity.this)) * 0.35);
            containRl.setLayoutParams(ll);
            dayRouteLayout = (LinearLayout) headerView.findViewById(R.id.ll_day_route);
            resetView = (TextView) headerView.findViewById(R.id.reset);
            TextView desCity = (TextView) headerView.findViewById(R.id.tv_des);
            titleView = (TextView) headerView.findViewById(R.id.title);
            titleView.requestFocus();
            resetView.setOnClickListener(this);
            RoundImageView head = (RoundImageView) headerView.findViewById(R.id.head);

            ImageView cover = (ImageView) headerView.findViewById(R.id.iv_cover);
            JSONObject object = new JSONObject(json);
            // The first element of Travel carries the plan-level fields.
            JSONArray jsa = object.getJSONArray("Travel");
            // With an empty array the getJSONObject(0) below throws into the outer catch, so only
            // the title and the empty-state layout change.
            if (jsa.length() == 0) {
                isDeleted = true;
                titleView.setText("个性化行程");
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

            } else {
                isDeleted = false;
            }
            JSONObject obj = jsa.getJSONObject(0);
            // An empty ISCHECK is stored as "0"; any other value is kept as is.
            if (obj.getString("ISCHECK").equals("")) {
                checkState = "0";
            } else {
                checkState = obj.getString("ISCHECK");
            }

            // STARTID and USERID are arrays; only their first element is read.
            JSONArray startArray = obj.getJSONArray("STARTID");
            JSONObject startObject = startArray.getJSONObject(0);
            startId = startObject.getString("ID");
            startCityName = startObject.getString("KINDNAME");
            startLonLat = startObject.getString("LONLAT");
            userNameView = (TextView) headerView.findViewById(R.id.user);
            JSONArray userArray = obj.getJSONArray("USERID");
            JSONObject userObject = userArray.getJSONObject(0);
            userName = userObject.getString("NAME");
            userNameView.setText(userName);
            // USERPIC is optional. Paths containing "XiuXiuUpload" are prefixed with a base
            // address; anything else is displayed exactly as given.
            if (userObject.has("USERPIC")) {
                String headImage = userObject.getString("USERPIC");
                userHeadUrl = headImage;
                if (!TextUtils.isEmpty(headImage) && headImage.contains("XiuXiuUpload")) {
                    headImage = "http://tourguide.example/" + headImage;
                    helper.displayWithDefault(headImage, head);
                } else {
                    helper.displayWithDefault(headImage, head);
                }
            }
            authorId = userObject.getString("ID:");
            addTime = obj.getString("ADDTIME");
            routeName = obj.getString("NAME");
            String aliasName = obj.getString("ALIASNAME");
            // The alias replaces the route name only when the logged-in user is the author and
            // both values are non-empty.
            if (!TextUtils.isEmpty(aliasName) && !TextUtils.isEmpty(authorId) && authorId.equals(MyApplication.userId)) {
                routeName = aliasName;
            }
            titleView.setText(routeName);
            // The three opening info rows are told apart by messageType; their text travels in
            // note.
            ScenicSpot characteristicSpot = new ScenicSpot();
            characteristicSpot.setType("信息");
            characteristicSpot.setMessageType("characteristic");
            characteristicSpot.setNote(obj.getString("SPECIALTY"));
            spots.add(characteristicSpot);

            ScenicSpot costSpot = new ScenicSpot();
            costSpot.setType("信息");
            costSpot.setMessageType("cost");
            costSpot.setNote(obj.getString("FEE"));
            spots.add(costSpot);

            ScenicSpot aggreateSpot = new ScenicSpot();
            aggreateSpot.setType("信息");
            aggreateSpot.setMessageType("aggregate");
            aggreateSpot.setNote(obj.getString("TOGETHERDDSJ"));
            spots.add(aggreateSpot);

            //保证标准
            guardiansSpot = new ScenicSpot();
            standardsSpot = new ScenicSpot();
            friendshipSpot = new ScenicSpot();
            ScenicSpot standardsS = new ScenicSpot();
            standardsS.setType("信息");
            standardsS.setMessageType("standards");
            standardsS.setNote(obj.getString("FWBZ"));
            standardsSpot = standardsS;

            //小天使
            ScenicSpot guardiansS = new ScenicSpot();
            guardiansS.setType("信息");
            guardiansS.setMessageType("guardians");
            guardiansS.setNote(obj.getString("SWEETLITTLEGUARD"));
            guardiansSpot = guardiansS;

            //友情提示
            ScenicSpot friendshipS = new ScenicSpot();
            friendshipS.setType("信息");
            friendshipS.setMessageType("friendship");
            friendshipS.setNote(obj.getString("YQTS"));
            friendshipSpot = friendshipS;

            // The same six texts, bundled as a Parcelable for the edit screen.
            planMessage = new GuideTravelPlanMessage();
            planMessage.setCharacteristic(obj.getString("SPECIALTY"));
            planMessage.setCost(obj.getString("FEE"));
            planMessage.setGuardians(obj.getString("SWEETLITTLEGUARD"));
            planMessage.setAggregate(obj.getString("TOGETHERDDSJ"));
            planMessage.setStandards(obj.getString("FWBZ"));
            planMessage.setFriendship(obj.getString("YQTS"));


            ((TextView) headerView.findViewById(R.id.date)).setText(addTime.split(" ")[0]);
            ((TextView) headerView.findViewById(R.id.tv_origin)).setText(startCityName);
            // One entry per day; the loop index i is the day index for every per-day map and for
            // routeLayouts.
            JSONArray array = object.getJSONArray("TravelDayDetail");
            cityNames.clear();
            routeLayouts.clear();
            // sc is the segment being built. It starts at the start-city point ss, and the same ss
            // closes the last segment.
            List<ScenicSpot> sc = new ArrayList<ScenicSpot>();
            ScenicSpot ss = new ScenicSpot();
            ss.setLa(CommonUtils.parsePoint(startLonLat));
            ss.setName(startCityName);
            sc.add(ss);
            for (int i = 0; i < array.length(); i++) {
                dayArranged = true;
                // Counts every day entry, including days whose parsing fails below.
                playDays++;
                List<Destination> destinations = new ArrayList<Destination>();
                List<Destination> everyScenicSpotList = new ArrayList<Destination>();
                Destination destination2 = null;
                JSONObject object2 = array.getJSONObject(i);
                View headChildView = View.inflate(this, R.layout.travel_plan_detail_header_item, null);
                TextView dayCount = (TextView) headChildView.findViewById(R.id.tv_day_count);
                LinearLayout cityNameLayout = (LinearLayout) headChildView.findViewById(R.id.ll_cityName);
                LinearLayout routeLayout = (LinearLayout) headChildView.findViewById(R.id.ll_route);
                String name = object2.getString("NAME");
                String note = object2.getString("NOTES");
                // Reassigned for each day, so after the loop it holds the last day's value.
                hotelName = object2.getString("HOTELNAME");
                dayCount.setText(name);
                LatLng la = null;
                String address = "";
                String id = "";
                Boolean isInBaidu = null;
                String hotelId = object2.getString("HOTEL_DESTID");
                // A day with a hotel gets a Destination with count -1 so the sort puts it first.
                // HOTELID's first entry supplies the location la, which later makes the day's
                // segment end at the hotel.
                if (!hotelName.isEmpty()) {
                    destination2 = new Destination();
                    destination2.setHotelNameSelected(hotelName);
                    destination2.setHotelDesId(hotelId);
                    destination2.setCount(-1);
                    JSONArray hotelArray = object2.getJSONArray("HOTELID");
                    JSONObject hotelObject = hotelArray.getJSONObject(0);
                    la = CommonUtils.parsePoint(hotelObject.getString("LONLAT"));
                    address = hotelObject.getString("ADDRESS");
                    id = hotelObject.getString("ID");

                    // Only "1" means true; any other value becomes false.
                    if (object2.getString("ISBAIDU").equals("1")) {
                        isInBaidu = true;
                    } else {
                        isInBaidu = false;
                    }
                    Hotel hotel = new Hotel();
                    hotel.setName(hotelName);
                    hotel.setHotelDestId(hotelId);
                    hotel.setIsBaidu(isInBaidu);
                    hotel.setId(id);
                    // Keyed by day index; the whole map is set on DataTransfer again after each
                    // day with a hotel.
                    hotelMap.put(i, hotel);
                    dataTransfer.setHotelMap(hotelMap);
                }

                if (!note.isEmpty()) {
                    Destination destination1 = new Destination();
                    destination1.setNotes(note);
                    destination1.setCount(9999);
                }
                // City names of this day, used for the day row even when parsing fails partway.
                List<String> kindNames = new ArrayList<String>();
                try {
                    // A missing or malformed CITYID sends the day into the catch below, which
                    // marks it unarranged.
                    JSONArray cityArray = object2.getJSONArray("CITYID");
                    String type = "";

                    List<Destination> des = new ArrayList<Destination>();
                    for (int j = 0; j < cityArray.length(); j++) {

                        JSONObject cityObject = cityArray.getJSONObject(j);
                        String kindName = cityObject.getString("KINDNAME");

                        // Adds kindName only after comparing it with every stored name. With [A,
                        // B] and C: k=0 differs and continues, k=1 is the last index so C is
                        // added. With B: k=1 matches and breaks.
                        if (cityNames.size() == 0) {
                            cityNames.add(kindName);
                        } else {
                            for (int k = 0; k < cityNames.size(); k++) {
                                if (kindName.equals(cityNames.get(k))) {
                                    break;
                                } else {
                                    if (k == cityNames.size() - 1) {
                                        cityNames.add(kindName);
                                        break;
                                    } else {
                                        continue;
                                    }

                                }
                            }
                        }
                        String id1 = cityObject.getString("ID");
                        kindNames.add(kindName);
                        // Two separate objects for the same city: destination3 goes to the
                        // all-days list, destinationCity to this day's list.
                        Destination destination3 = new Destination();
                        destination3.setId(id1);
                        destination3.setName(kindName);
                        destination3.setArrange(false);
                        Destination destinationCity = new Destination();
                        destinationCity.setId(id1);
                        destinationCity.setName(kindName);
                        destinationCity.setArrange(false);
                        des.add(destinationCity);
                        destinationList.add(destination3);
                        // Put on every iteration with the same list, so the map ends up holding
                        // all of the day's cities.
                        dayDestinationMap.put(i, des);
                        TextView cityName = new TextView(mActivity);
                        ImageView tvIV = new ImageView(mActivity);
                        tvIV.setPadding(0, 7, 0, 0);
                        // The first city is plain and later ones are grey with a leading arrow,
                        // giving "A→B→C".
                        if (j == 0) {
                            cityName.setText(kindName);
                            cityNameLayout.addView(cityName);
                        } else {
                            cityName.setTextColor(Color.parseColor("#5e5e5e"));
                            cityName.setText("→" + kindName);
                            cityNameLayout.addView(cityName);
                        }
                        type = "地名";
                    }
                    // The day's place-name row: day name, its cities, type 地名 and the day's notes.
                    ScenicSpot scenicSpot = new ScenicSpot(name, kindNames, type, note);
                    // Takes the text before the first space, splits it on "/" and joins the first
                    // three pieces with 年, 月 and 日. Fewer than three pieces throws into the catch.
                    String[] date = object2.getString("STARTDATE").split(" ")[0].split("/");

                    scenicSpot.setPlayDate(date[0] + "年" + date[1] + "月" + date[2] + "日");
                    spots.add(scenicSpot);

                } catch (Exception e) {
                    // The day still gets a place-name row with whatever city names were read, and
                    // its route row shows a red 不安排 label.
                    dayArranged = false;
                    ScenicSpot scenicSpot1 = new ScenicSpot();
                    scenicSpot1.setName(name);
                    scenicSpot1.setKindNameList(kindNames);
                    scenicSpot1.setType("地名");
                    spots.add(scenicSpot1);
                    TextView tv1 = new TextView(mActivity);
                    tv1.setText("    不安排");
                    tv1.setTextColor(Color.RED);
                    routeLayout.addView(tv1);
                }
                JSONArray array2 = null;
                try {
                    // A missing DESTID sends the day to the second catch, which adds an empty 景点
                    // placeholder row.
                    array2 = object2.getJSONArray("DESTID");
                    totalDestCount += array2.length();
                    // Only the first day's route row begins with the start city label.
                    if (i == 0) {
                        TextView tv1 = new TextView(mActivity);
                        tv1.setTextColor(Color.parseColor("#5e5e5e"));
                        tv1.setText(startCityName + "(始发地)");
                        routeLayout.addView(tv1);
                    }

                    for (int j = 0; j < array2.length(); j++) {
                        Destination destination = new Destination();
                        JSONObject object3 = array2.getJSONObject(j);
                        String address1 = object3.getString("ADDRESS");
                        String description = object3.getString("DESCRIPTION");
                        String scenicSpotName = object3.getString("KINDNAME");
                        String allName = object3.getString("ALLNAME");
                        destination.setScenicSpotName(scenicSpotName);
                        destination.setLa(CommonUtils.parsePoint(object3.getString("LONLAT")));
                        // Holds the picture of the latest spot. The first spot of the first day
                        // sets the cover; values without "http" are treated as file names under an
                        // upload base address.
                        lastPicUrl = object3.getString("LITPIC");
                        if (i == 0 && j == 0) {
                            if (lastPicUrl.contains("http")) {
                                helper.display(lastPicUrl, cover);
                            } else {
                                helper.display("https://admin.tourguide.example/Themes/Scripts/utf8-net/net/upload/image/" + lastPicUrl, cover);
                            }
                        }
                        String type = "景点";
                        ScenicSpot spot1;
                        // The spot whose id equals the day's hotel destination id also carries the
                        // hotel name, location, address, id and ISBAIDU flag; other spots get
                        // blanks and null.
                        if (hotelId.equals(object3.getString("ID"))) {
                            spot1 = new ScenicSpot(allName, scenicSpotName, lastPicUrl, address, hotelName, la, id, address1, hotelId, isInBaidu, description, type);
                            destination.setHotelId(hotelId);
                        } else {
                            spot1 = new ScenicSpot(allName, scenicSpotName, lastPicUrl, "", "", null, "", address1, "", false, description, type);
                        }
                        spot1.setLa(CommonUtils.parsePoint(object3.getString("LONLAT")));
                        spot1.setId(object3.getString("ID"));
                        // NUM and SCORE1 from the nested comment object.
                        spot1.setCommentNum(object3.getJSONObject("comment").getString("NUM"));
                        spot1.setCommentScore(object3.getJSONObject("comment").getString("SCORE1"));
                        spot1.setUrl(object3.getString("URL"));
                        spot1.setScreen360(object3.getString("SCENE360"));
                        // TYPE, GUIDEVOICE and GUIDEWORDS are read later by
                        // spotActionListener.onPage to choose which guide extras to send.
                        JSONObject scenicSpotGuide = object3.getJSONObject("guideVoiceDic");
                        spot1.setNote(scenicSpotGuide.getString("TIPS"));
                        spot1.setGuideType(scenicSpotGuide.getString("TYPE"));
                        spot1.setGuideVoice(scenicSpotGuide.getString("GUIDEVOICE"));
                        spot1.setGuideText(scenicSpotGuide.getString("GUIDEWORDS"));
                        // Each child is mirrored twice: as a ChildSpot for display and as a
                        // Destination for the edit maps.
                        JSONArray childDest = object3.getJSONArray("CHILDDEST");
                        List<ChildSpot> childList = new ArrayList<ChildSpot>();
                        List<Destination> childListDes = new ArrayList<Destination>();
                        for (int m = 0; m < childDest.length(); m++) {
                            JSONObject object4 = childDest.getJSONObject(m);
                            ChildSpot childSpot = new ChildSpot();
                            childSpot.setSpotId(object4.getString("ID"));
                            childSpot.setSpotName(object4.getString("KINDNAME"));
                            Destination childSpotDes = new Destination();
                            childSpotDes.setScenicSpotId(object4.getString("ID"));
                            childSpotDes.setScenicSpotName(object4.getString("KINDNAME"));
                            childList.add(childSpot);
                            childListDes.add(childSpotDes);
                        }
                        spot1.setChildSpots(childList);
                        destination.setScenicSpotId(object3.getString("ID"));
                        // count = j keeps spots in DESTID order after the sort and after the
                        // hotel's -1.
                        destination.setCount(j);
                        destination.setSpotList(childListDes);
                        destination.setNotes(object3.getJSONObject("guideVoiceDic").getString("TIPS"));
                        destinations.add(destination);
                        everyScenicSpotList.add(destination);
                        spots.add(spot1);
                        everySpotMap.put(i, everyScenicSpotList);
                        TextView tv = new TextView(mActivity);
                        tv.setTextColor(Color.parseColor("#5e5e5e"));
                        // Only the first spot of a later day has no leading arrow. On the first
                        // day, the start city label already precedes it.
                        if (j == 0 && i != 0) {
                            String se = "";
                            if (spot1.getChildSpots().size() == 0) {
                                se = "";
                            } else {
                                if (spot1.getChildSpots().size() == 0) {
                                    se = "(" + spot1.getChildSpots().get(0).getSpotName() + ")";
                                } else {
                                    // Builds "(" plus the first child, then "、name" per further
                                    // child, then ")". Children X, Y and Z give "(X、Y、Z)".
                                    se = "(" + spot1.getChildSpots().get(0).getSpotName();
                                    for (int k = 1; k < spot1.getChildSpots().size(); k++) {
                                        ChildSpot c = spot1.getChildSpots().get(k);
                                        se = se + "、" + c.getSpotName();
                                    }
                                    se = se + ")";
                                }
                            }
                            String content = scenicSpotName + se;
                            if (hotelId.equals(spot1.getId())) {

                                // The hotel spot is marked with 住.
                                tv.setText(content + "(住)");

                            } else {
                                tv.setText(content);
                            }
                            // spot1 was just appended, so size() - 1 is its index in spots;
                            // onClick uses this tag to open the spot's detail page.
                            tv.setTag(spots.size() - 1);
                            routeLayout.addView(tv);
                        } else {
                            String se = "";
                            if (spot1.getChildSpots().size() == 0) {
                                se = "";
                            } else {
                                if (spot1.getChildSpots().size() == 0) {
                                    se = "(" + spot1.getChildSpots().get(0).getSpotName() + ")";
                                } else {
                                    se = "(" + spot1.getChildSpots().get(0).getSpotName();
                                    for (int k = 1; k < spot1.getChildSpots().size(); k++) {
                                        ChildSpot c = spot1.getChildSpots().get(k);
                                        se = se + "、" + c.getSpotName();
                                    }
                                    se = se + ")";
                                }
                            }
                            String content = scenicSpotName + se;
                            if (hotelId.equals(spot1.getId())) {

                                tv.setText("→" + content + "(住)");

                            } else {
                                tv.setText("→" + content);
                            }
                            tv.setTag(spots.size() - 1);
                            routeLayout.addView(tv);
                        }
                        // These labels have no id, so onClick skips every switch case and reaches
                        // the tag lookup.
                        tv.setOnClickListener(this);
                        sc.add(spot1);
                        // On the day's last spot the segment is closed. Without a hotel it ends at
                        // this spot, and the next segment starts there; with a hotel, a hotel
                        // point is appended and the next segment starts at it.
                        if (j == array2.length() - 1) {
                            if (la == null) {
                                if (i == array.length() - 1) {
                                    // On the last day ss is appended so the route returns to the
                                    // start. E.g. start S, day 1 spots A, B with hotel H, day 2
                                    // spot C without a hotel gives [S, A, B, H] and [H, C, S].
                                    sc.add(ss);
                                }
                                segments.add(sc);
                                sc = new ArrayList<ScenicSpot>();
                                System.gc();
                                sc.add(spot1);
                            } else {
                                ScenicSpot hotelspot = new ScenicSpot();
                                hotelspot.setLa(la);
                                sc.add(hotelspot);
                                if (i == array.length() - 1) {
                                    sc.add(ss);
                                }
                                segments.add(sc);
                                sc = new ArrayList<ScenicSpot>();
                                System.gc();
                                sc.add(hotelspot);
                            }
                        }

                    }
                    // The last day's row ends with the start city, matching the closing point
                    // added to the final segment.
                    if (i == array.length() - 1) {
                        TextView tv1 = new TextView(mActivity);
                        tv1.setTextColor(Color.parseColor("#5e5e5e"));
                        tv1.setText("→" + startCityName + "(始发地)");
                        routeLayout.addView(tv1);
                    }
                } catch (Exception e) {
                    // Spots already parsed for this day stay in spots; only the placeholder row is
                    // added.
                    dayArranged = false;
                    ScenicSpot scenicSpot1 = new ScenicSpot();
                    scenicSpot1.setType("景点");
                    spots.add(scenicSpot1);
                }
                // Added for every day, even a failed one, so routeLayouts stays aligned with day
                // indexes.
                routeLayouts.add(routeLayout);
                if (headChildView != null) {
                    dayRouteLayout.addView(headChildView);
                }
                // The hotel is appended after the spots; the sort then moves it to the front
                // through its count of -1.
                if (destination2 != null) {
                    destinations.add(destination2);
                }
                // Orders the day's destinations by count: the hotel (-1) first, then the spots in
                // their DESTID order (0, 1, 2...).
                Collections.sort(destinations, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByCount((Destination) o1, (Destination) o2);
                    }

                    public int compareByCount(Destination o1, Destination o2) {
                        return o1.getCount() < o2.getCount() ? -1 : (o1.getCount() > o2.getCount() ? 1 : 0);
                    }
                });
                // Each day's sorted list, keyed by day index.
                editDestinationMap.put(i, destinations);

            }

            // Joins the distinct city names with "、", e.g. [A, B, C] gives "A、B、C".
            for (int i = 0; i < cityNames.size(); i++) {
                if (i == 0) {
                    desCity.setText(cityNames.get(0));

                } else {

                    desCity.setText(desCity.getText().toString() + "、" + cityNames.get(i));

                }

            }
            // Published for the edit screen before any edit can start.
            dataTransfer.setEditRightDataMap(editDestinationMap);
            dataTransfer.setEveryScenicSpotMap(everySpotMap);
            // Starts the chained driving searches at segmentIndex, which is 0 on first load and
            // reset to 0 before each reload.
            searchSegmentRoute();
            // The closing rows go after all day rows.
            spots.add(standardsSpot);
            spots.add(guardiansSpot);
            spots.add(friendshipSpot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error. The header is added on every parse, which is why the
        // reload paths remove the previous one first.
        adapter = new TravelPlanAdapter(this, spots, routeCacheDir, authorId, routeName, spotActionListener);
        planListView.addHeaderView(headerView);
        planListView.setBackgroundColor(getResources().getColor(R.color.gray_white));
        planListView.setAdapter(adapter);
        planListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The switch mixes layout view ids with the drawable ids used to register the floating
        // button items.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                // Finishing first and then, when opened from the web, also starting
                // MainContentActivity.
                if (isFromWeb) {
                    Intent goIndex = new Intent(GuideTravelPlanDetailActivity.this, MainContentActivity.class);
                    startActivity(goIndex);
                }
                break;

            case R.id.ib_top:
                ViewUtils.scrollToTopSmoothly(planListView);
                break;
            case R.drawable.map1://导游行程导航
                if (isDeleted) {
                    CommonUtils.showToastText(mActivity, "该行程已删除");
                    floatingButton.collapse();
                    return;
                }
                openRouteMap();
                floatingButton.collapse();
                break;
            case R.drawable.share_route:
                // Sharing needs a logged-in user; otherwise the login screen opens instead.
                if (MyApplication.userId.isEmpty()) {
                    startActivity(new Intent(GuideTravelPlanDetailActivity.this, LoginActivity.class));
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
                shareRoute();
                floatingButton.collapse();
                break;
            case R.id.top_right:
                showShareMenu();
                break;
            case R.drawable.modify_route:
                // Editing needs both a login and the logged-in user being the plan's author.
                if (MyApplication.userId.isEmpty()) {
                    DialogUtils.showToast("您还未登录，请进行登录");
                } else {
                    if (authorId.equals(MyApplication.userId)) {
                        // The activity is registered on DataTransfer before the edit screen
                        // starts.
                        dataTransfer.setGuideTravelPlanDetailActivity(this);
                        Intent intent2 = new Intent(this, AddGuideTravelPlanActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("routeName", routeName);
                        bundle2.putString("routeId", routeId);
                        bundle2.putBoolean("isedit", true);
                        bundle2.putString("startId", startId);
                        bundle2.putParcelable("message", planMessage);
                        if (!startCityName.isEmpty()) {
                            bundle2.putString("startCityName", startCityName);
                        }
                        bundle2.putString("playdays", playDays + "");
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        // startActivity only queues the launch, so the deduped city list and the
                        // day map are in place before the edit screen's onCreate runs on the main
                        // thread.
                        List<Destination> list = CommonUtils.removeDuplicatesByName(destinationList);
                        dataTransfer.setDesCityList(list);
                        dataTransfer.setEveryDayScheduleInfoMap(dayDestinationMap);
                    } else {
                        DialogUtils.showToast("您不是该导游行程的作者，不能对该行程进行调整");
                    }
                }
                floatingButton.collapse();
                break;
            case R.id.reset:
                // On confirm, the reset flag is set and one location fix is requested;
                // CurrentLocationListener then reruns the segment searches from the current
                // position.
                DialogUtils.showDialogAndReturn(this, "是否立即按当前位置规划线路?", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isResetRoute = true;
                        startLocation2(new CurrentLocationListener());
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                break;
            case R.id.bt_change_page:
                startActivity(new Intent(GuideTravelPlanDetailActivity.this, TravelPlanCustomized.class));
                break;

        }
        // After the switch, any clicked view with a tag (the route labels built in parsePlanJson)
        // opens the spot at that index in spots.
        if (v.getTag() != null) {

            ScenicSpot scenicSpot = spots.get(Integer.valueOf(v.getTag().toString()));
            ScenicSpotActivity.start(this, scenicSpot.getId(), scenicSpot.getAllname());
        }
    }

    /**
     * 打开行程地图并导航
     */
    private void openRouteMap() {
        // Only when the title has text. The spot list goes through DataTransfer rather than the
        // intent.
        if (!titleView.getText().equals("")) {
            dataTransfer.setScenicSpotList(spots);
            Intent intent = new Intent(this, GuideTravelMapActivity.class);
            intent.putExtra("name", titleView.getText().toString());
            intent.putExtra("isResetInDetailPage", isResetRoute);
            intent.putExtra("point", startLonLat);
            if (currentCityName != null) {
                intent.putExtra("currentcityname", currentCityName);
            }
            intent.putExtra("startcityname", startCityName);
            intent.putStringArrayListExtra("timelist", timeList);
            startActivity(intent);
        }
    }


    /**
     * 在底部弹出二维码菜单
     */
    private void showShareMenu() {
        View view = View.inflate(this, R.layout.travel_detail_qroce_dialog, null);
        ListView mListView = (ListView) view.findViewById(R.id.listView);
        // Three rows: position 0 shows the QR code, 1 opens the scanner, and 2 only closes the
        // panel.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.travel_detail_dialog_item,
                R.id.name,
                Arrays.asList(new String[]{"我的行程二维码", "扫一扫", "取消"}));
        mListView.setAdapter(adapter);

        final PopupDialog showPanel = ConfirmDialog.show(view, Gravity.BOTTOM);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    showRouteQrCode();
                } else if (position == 1) {
                    startActivity(new Intent(GuideTravelPlanDetailActivity.this, MipcaActivityCapture.class));
                }
                // The panel is dismissed after any choice.
                showPanel.dismiss();
            }

        });

    }

    /**
     * 显示行程二维码
     */
    private void showRouteQrCode() {
        QrCodeDialogFragment fragment = QrCodeDialogFragment.newInstance(routeId, true);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * 导游行程分享
     */
    private void shareRoute() {
        // A new OnekeyShare is built per share; onDestroy detaches its callback.
        oneKeyShare = new OnekeyShare();
        //关闭sso授权
        oneKeyShare.disableSSOWhenAuthorize();
        oneKeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();

                String url = "http://m.tourguide.example/Sys/guideTravelDetail.aspx?routeId=" + routeId;
                String content = "出发地:" + startCityName + "\n定制者:" + userNameView.getText().toString() + "\n定制时间:" + addTime.split(" ")[0] + "\n源自:tourguide.example";
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                // Platforms with id 4 or 5 also get the source line in the title.
                if (platform.getId() == 4 || platform.getId() == 5) {

                    paramsToShare.setTitle(routeName + "-导游" + "\n源自:tourguide.example");
                } else {
                    paramsToShare.setTitle(routeName + "-导游");
                }
                // Every platform gets the same image and the same text.
                paramsToShare.setImageUrl("https://admin.tourguide.example/Themes/Scripts/utf8-net/net/upload/image/logo1114110.png");
                // QQ receives the link as the title URL; every other platform receives it through
                // setUrl.
                if (platformName.equals(QQ.NAME)) {
                    paramsToShare.setText(content);
                    paramsToShare.setTitleUrl(url);
                } else if (platformName.equals(Wechat.NAME)) {
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                } else {
                    paramsToShare.setText(content);
                    paramsToShare.setUrl(url);
                }

            }
        });
        // 启动分享GUI
        oneKeyShare.show(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (floatingButton.isExpanded()) {
            floatingButton.collapse();
        }
        // Position 0 is the header, so the row maps to spots at position - 1. Only 景点 rows with a
        // non-null address open a detail page.
        if (position > 0) {
            if (spots.get(position - 1).getType().equals("景点")) {
                ScenicSpot it = spots.get(position - 1);
                if (spots.get(position - 1).getAddress() != null) {
                    ScenicSpotActivity.start(this, it.getId(), it.getAllname());
                }
            }
        }

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Recomputing through onScroll when the scroll state changes lets the bar's alpha
            // settle when scrolling stops.
            onScroll(view, view.getFirstVisiblePosition(), view.getLastVisiblePosition() - view.getFirstVisiblePosition(), view.getChildCount());
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the header is the first visible row, the alpha follows how far it has
            // scrolled: offset / (header height - bar height) * 255, rounded. A 600 px header, 150
            // px bar and 225 px offset give 0.5 and alpha 128.
            if (firstVisibleItem == 0) {
                if (view.getChildCount() > 0) {
                    View v = view.getChildAt(0);
                    int top = v.getTop();
                    int offset = -top;
                    int tHeight = topLayout.getHeight();
                    int height = v.getHeight();
                    int h = height - tHeight;
                    if (offset >= 0 && offset <= h) {
                        float p = (float) offset / (float) h;
                        topLayout.getBackground().setAlpha((int) (p * 255 + 0.5F));
                    }
                }
            } else {
                // Once the header has scrolled off, the bar is fully opaque.
                topLayout.getBackground().setAlpha(255);
            }

        }
    };


    /**
     * count is the segment index, which equals the day index because one segment is closed per
     * day. distance is in metres and integer division truncates it, e.g. 12800 shows as 12公里.
     */
    public void showSegmentDistance(int count, int distance) {
        TextView tv = new TextView(mActivity);
        tv.setTextColor(Color.parseColor("#5e5e5e"));
        System.out.println("distance=" + distance / 1000);
        tv.setText("   " + distance / 1000 + "公里");
        if (editDestinationMap.get(count) != null) {
            // A day with an empty destination list puts the label on the next day's row instead.
            if (editDestinationMap.get(count).size() == 0) {
                routeLayouts.get(count + 1).addView(tv);
            } else {
                // On a reset, the row's last child is removed first. Distances arrive only after
                // parsing finishes, so that child is the earlier distance label.
                if (isResetRoute) {
                    routeLayouts.get(count).removeViewAt(routeLayouts.get(count).getChildCount() - 1);
                }
                routeLayouts.get(count).addView(tv);
            }
        }


    }

    /**
     * Handles one location fix for a route reset: it stores the position, notifies any registered
     * callback and restarts the segment searches from the current location.
     */
    private class CurrentLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation arg0) {
            if (arg0 != null) {
                startLon = arg0.getLongitude();
                startLat = arg0.getLatitude();
                LatLng currentLatLng = new LatLng(startLat, startLon);
                if (currentLocationCallback != null) {
                    currentLocationCallback.onCurrentLocation(currentLocation, currentLatLng);
                }
                System.out.println("currentLatLng=" + currentLatLng);
                // Replaces the route's first point and its closing point with the current
                // location, then restarts the search chain from segment 0.
                segments.get(0).get(0).setLa(currentLatLng);
                List<ScenicSpot> spots2 = segments.get(segments.size() - 1);
                spots2.get(spots2.size() - 1).setLa(currentLatLng);
                segmentIndex = 0;
                searchSegmentRoute();

                CommonUtils.showToastText(mActivity, getResources().getString(R.string.reset_route_plan));
                // Stopped after the first non-null fix, so each reset uses a single location.
                locationClient.stop();
            }
        }
    }

    /**
     * ISCHECK value from the plan, with empty stored as "0".
     */
    private String checkState;
    private OnGetCurrentLocationListener currentLocationCallback;

    /**
     * Searches one driving route for the segment at segmentIndex. The result listener then
     * advances the index and calls this again.
     */
    private void searchSegmentRoute() {
        List<ScenicSpot> h = segments.get(segmentIndex);

        // A segment with fewer than two points starts no search. Since only the result listener
        // advances segmentIndex, the later segments are not searched either.
        if (h.size() >= 2) {
            List<PlanNode> pl = new ArrayList<PlanNode>();
            PlanNode enNode = null;
            PlanNode stNode = PlanNode.withLocation(h.get(0).getLa());
            // Every point but the last, including the start, becomes a pass-by node. [S, A, B, H]
            // is searched from S to H by way of S, A and B.
            for (int i = 0; i < h.size(); i++) {
                if (i == h.size() - 1) {
                    enNode = PlanNode.withLocation(h.get(i).getLa());
                } else {
                    pl.add(PlanNode.withLocation(h.get(i).getLa()));
                }
            }
            routeSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(stNode)
                    .to(enNode)
                    .passBy(pl));
        }


    }

    private final DrivingRouteResultListener routeResultListener = new DrivingRouteResultListener() {

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            Log.i("", result.toString());
            // The distance comes from the first returned route line and is shown only when there
            // is no error. The index still advances, so a failed segment just gets no label.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteLine drl = result.getRouteLines().get(0);
                showSegmentDistance(segmentIndex, drl.getDistance());
            }
            if (segments != null) {
                if (++segmentIndex < segments.size()) {
                    searchSegmentRoute();
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // RESULT_OK from the guide text screen clears every per-plan collection, resets the
            // counters, drops the old header and reloads the plan from the network.
            case 0x29a:
                if (resultCode == RESULT_OK) {
                    spots.clear();
                    segments.clear();
                    segmentIndex = 0;
                    dayDestinationMap.clear();
                    destinationList.clear();
                    playDays = 0;
                    hotelMap.clear();
                    editDestinationMap.clear();
                    everySpotMap.clear();
                    planListView.removeHeaderView(headerView);
                    requestPlanDetail();

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // DataTransfer's refresh flag triggers the same full reset and reload, and the flag is
        // cleared after the request is issued.
        if (dataTransfer.isRefreshPlan()) {
            spots.clear();
            segments.clear();
            segmentIndex = 0;
            dayDestinationMap.clear();
            hotelMap.clear();
            editDestinationMap.clear();
            destinationList.clear();
            playDays = 0;
            everySpotMap.clear();
            planListView.removeHeaderView(headerView);
            requestPlanDetail();
            dataTransfer.setRefreshPlan(false);
        }
    }

    @Override
    protected void onDestroy() {
        timeList.clear();
        // Clears the spot list shared through DataTransfer with the map screen, releases the route
        // planner and detaches the share callback.
        dataTransfer.setScenicSpotList(null);
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (oneKeyShare != null) {
            oneKeyShare.setShareContentCustomizeCallback(null);
        }
        super.onDestroy();
    }
}
