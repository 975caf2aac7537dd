/*
 * Shows one travel route: it reads the route JSON from a local cache or from the server, and
 * parseRouteJson turns it into a header of per-day summaries plus a flat scenicSpots list that
 * backs TravelPlanAdapter3, in which each day row is followed by that day's spot rows. The same
 * parse builds daySpotLists, which searchDrivingRoute and drivingRouteResultListener walk one
 * segment at a time to add driving distances to the header. For the route's creator,
 * onDateSelected matches days to calendar dates and stores day and spot records through LitePal,
 * and the diary listeners send writing or reading down different paths depending on checkStatus.
 * Floating-button actions cover the QR code, sharing, local caching, editing through the
 * DataTransfer singleton and the map. onRestart clears the state that parsing appends to before it
 * fetches again.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ab.f.i;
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
import com.cyvetix.cultour.ab.DialogHelper;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.adapter.TravelPlanAdapter3;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.baidu.overlay.DrivingRouteResultListener;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.download.ImageDownloader;
import com.cyvetix.cultour.fragment.DiarySelectDialogFragment;
import com.cyvetix.cultour.fragment.QrCodeDialogFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryEditActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryReadActivity;
import com.cyvetix.cultour.manager.RouteCacheManager;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.PlanFlight;
import com.cyvetix.cultour.model.PlanMiddleTrain;
import com.cyvetix.cultour.model.PlanTrain;
import com.cyvetix.cultour.model.RouteArticle;
import com.cyvetix.cultour.model.RouteTraffic;
import com.cyvetix.cultour.model.SaveRoute;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.SelectDiaryContent;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDateSpot;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDay;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryHeader;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiarySpot;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryTitle;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.adapter2.Marker2;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.FileUtils;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.ExpandableFloatingButton;
import com.cyvetix.cultour.widget.RoundImageView;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 行程规划详情
 */
public class TravelPlanDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, com.jzxiang.pickerview.d.a_2 {
    /**本地缓存行程的目录**/
    private static String imagePath = "";
    private TravelPlanAdapter3 planAdapter;
    /**
     * One Destination per CITYID entry of every day, in parse order, so a city visited on two days
     * appears twice. The modify-route action removes duplicates by name before it hands the list
     * on.
     */
    private List<Destination> desCityList;
    /**
     * Maps the day index (0-based, as in the JSON array) to that day's city Destinations. It is
     * filled in parseRouteJson and passed to the edit screen through DataTransfer.
     */
    private Map<Integer, List<Destination>> everyDayScheduleInfoMap;
    private LinearLayout topBar;
    private TextView userNameView;
    private RelativeLayout contentLayout;
    private RelativeLayout showLayout;
    private Button changePageButton;
    private BaseActivity.OnGetCurrentLocationListener getCurrentLocationListener;
    private String currentCityName;
    /**
     * Maps the day position (1-based) to that day's spot rows as currently shown. isRouteChanged
     * rebuilds it from scenicSpots so it can be compared with diaryDateSpotMap.
     */
    private Map<Integer, List<ScenicSpot>> dayScenicSpotMap;
    /**
     * Maps the day position (1-based) to the RouteDiaryDateSpot records saved by an earlier date
     * match, each list sorted with RouteDiaryDateSpot as its comparator. It stays empty when
     * nothing was stored for this route.
     */
    private Map<Integer, List<RouteDiaryDateSpot>> diaryDateSpotMap;
    private List<RouteDiaryDay> diaryDays;
    private List<RouteDiaryDateSpot> diaryDateSpots;
    /**
     * Diary entries left without a spot after a re-match, offered in DiarySelectDialogFragment.
     * Each entry's position equals its index in diaryContentList, so the positions the dialog
     * returns can index that list directly.
     */
    private ArrayList<SelectDiaryContent> diaryContents;
    private RouteDiaryTitle routeDiaryTitle;
    private String scenicSpotId;
    private String scenicSpotName;
    private String scenicSpotLocation;
    /**当前选中的游玩日期**/
    private String playDate;
    /**
     * Review state from the ISCHECK field, with an empty value stored as "0". "0" allows date
     * matching, editing and local diary writing, "1" sends diary writing to the editor with the
     * server article, and "2" opens the read-only diary screen.
     */
    private String checkStatus;
    private RouteArticle routeArticle;
    private LinearLayout dayRouteLayout;
    private OnekeyShare share;
    private com.jzxiang.pickerview.a_2.a_3 timePickerBuilder;
    private String routeImage;
    private ImageView goodButton;
    private ImageView commentButton;
    private TextView goodCountView;
    private TextView commentCountView;
    private List<String> cityNames;
    private String creatorId;
    /**
     * RouteDiaryNoteContent rows that onDateSelected loads and deletes during a re-match. They
     * stay in memory so diarySelectListener can save the chosen ones again against a new spot.
     */
    List<RouteDiaryNoteContent> diaryContentList;
    private ListView planListView;
    private ImageButton backButton;
    private ExpandableFloatingButton floatingButton;
    private TextView titleView;
    private TextView resetView;
    private TextView dateMatchView;
    private String routeId;
    private String startLonLat;
    private String routeName;
    private String aliasName;
    private String hotelName;
    private String startId;
    /**
     * Flat list behind the adapter: for each day, one row of the day type followed by that day's
     * spot rows. Every position calculation below counts day rows in this list, so each day must
     * add a day row even when its data is missing.
     */
    private List<ScenicSpot> scenicSpots = new ArrayList<>();
    /**
     * One route LinearLayout per day, in day order, inside the header. addDistanceView appends
     * distance labels to these layouts by day index.
     */
    private List<LinearLayout> routeLayouts = new ArrayList<>();
    /**
     * Driving segments. The first starts at the start city, each later one starts at the previous
     * day's hotel or last spot, and the last ends back at the start city. searchDrivingRoute reads
     * the entry at routeSegmentIndex.
     */
    private List<List<ScenicSpot>> daySpotLists = new ArrayList<>();
    /**
     * Maps the day index to that day's Destinations for the edit screen, sorted by count. The
     * hotel (count -1) comes first, the spots follow in order (0, 1, …) and the note (count 9999)
     * comes last.
     */
    private Map<Integer, List<Destination>> editRightDataMap = new LinkedHashMap<>();
    private String readCount = "";
    private String headUrl = "";
    private String userName = "";
    private String cultureKeyword = "";
    private boolean fromNet = false;
    private boolean inLocal = false;
    private final String playDaysKey = "playdays";
    /**
     * Incremented once per day in parseRouteJson, so it must be reset before a second parse, as
     * onRestart does. onDateSelected generates exactly this many dates.
     */
    private int playDayCounts = 0;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Maps the day index to that day's spot Destinations, without hotel or note. It is handed to
     * DataTransfer at the end of parsing.
     */
    private Map<Integer, List<Destination>> everyScenicSpotMap = new LinkedHashMap<>();
    /**
     * Maps the day index to that day's Hotel. Only days with a non-empty HOTELNAME get an entry.
     */
    private Map<Integer, Hotel> hotelMap = new LinkedHashMap<>();
    private boolean isArranged = true;
    private String startCityName = "";
    private String addTime = "";
    /**
     * Default coordinates, replaced by the fix that ResetLocationListener receives.
     */
    private double longitude = 119.29972;
    private double latitude = 26.15528;
    private boolean isResetRoute = false;
    private String routeJson = "";
    /**
     * Sum of the DESTID array lengths over all days. downloadRoute sizes its CountDownLatch with
     * this number.
     */
    private int totalSpotCount = 0;
    private final String typeTag = "route";
    private boolean isRouteDeleted = false;
    private boolean isFromWeb = false;
    /**路线分段的索引**/
    private int routeSegmentIndex = 0;
    private RoutePlanSearch mSearch = null;
    /**
     * Formatted dates, one per play day starting at the picked date. They are also passed to the
     * map screen and stay empty until a date has been picked.
     */
    private ArrayList<String> dateStrings = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 3650 days in milliseconds (3650 × 86,400,000). showDatePicker passes the current time minus
     * and plus this value.
     */
    private long dateRangeMillis = 315360000000L;
    private final String keyImgSrc = "imgSrc";
    private final String keyListener = "listener";
    private final String keyText = "text";
    private int praiseCount = 0;
    /**
     * Whether the current user has praised the route. praiseRoute picks the praise or the cancel
     * action from it, and only a server reply changes it.
     */
    private boolean isPraised = false;
    private boolean hasLoadData = false;
    /**游记需先进行日期匹配**/
    private boolean needMatchDate = true;
    private int flagCount = 0;
    /**
     * Day of the spot last chosen for diary writing, 1-based and counted by day rows up to the
     * tapped row. writeDiaryClickListener and diarySelectListener share it.
     */
    private int datePosition = 0;
    /**
     * Position of that spot within its day; the first spot after the day row is 1.
     */
    private int positionInDate = 0;
    private View headerView = null;

    /**
     * Reading a diary from a list row only shows a fixed toast. Reading actually goes through
     * writeDiaryClickListener when checkStatus is "2".
     */
    private TravelPlanAdapter3.OnItemReadDiaryListener readDiaryClickListener =
            new TravelPlanAdapter3.OnItemReadDiaryListener() {
        @Override
        public void onReadDiary(int position) {
            DialogUtils.showToast("\u9605\u8bfb\u6b63\u5728\u505a");
        }
    };

    /**按位置倒序排列**/
    private Comparator<Integer> descComparator = new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            // Used only to sort the selected positions largest first in diarySelectListener.
            return o1 > o2 ? -1 : 1;
        }
    };

    /**
     * Runs after the user picks orphaned diary entries for the spot chosen in
     * writeDiaryClickListener. Each chosen entry is saved with datePosition, the spot's id, name
     * and location, and the play date, then removed from the pending list. Finally the editor
     * opens for that spot.
     */
    private DiarySelectDialogFragment.OnSelectConfirmListener diarySelectListener =
            new DiarySelectDialogFragment.OnSelectConfirmListener() {
        @Override
        public void onConfirm(View view, List<Integer> positionList) {
            // Removing the largest positions first keeps the remaining positions valid. With
            // selections 1 and 3, index 3 goes before index 1. Ascending order would remove index
            // 1 first, which shifts the old entry at 3 down to 2, so get(3) would pick the wrong
            // entry.
            Collections.sort(positionList, descComparator);
            int i;
            for (i = 0; i < positionList.size(); i++) {
                RouteDiaryNoteContent content = diaryContentList.get(positionList.get(i));
                content.setDatePosition(datePosition);
                content.setScenicSpotId(scenicSpotId);
                content.setScenicSpotName(scenicSpotName);
                content.setScenicSpotLocation(scenicSpotLocation);
                content.setRouteId(routeId);
                content.setContent(content.getContent());
                content.setImageUrlInNet(content.getImageUrlInNet());
                content.setImageLocalPath(content.getImageLocalPath());
                // The entry time is the day's date converted to yyyy-MM-dd plus a midnight time,
                // the same form onDateSelected writes when dates change.
                content.setTime(formatDate(playDate) + " 00:00:00");
                content.save();
                diaryContentList.remove(diaryContentList.get(positionList.get(i)));
            }
            // Once every pending entry has been placed, all rows switch to status 1, so later taps
            // open the editor directly instead of the selection dialog.
            if (diaryContentList.size() == 0) {
                for (i = 0; i < scenicSpots.size(); i++) {
                    scenicSpots.get(i).setRouteDiaryStatus(1);
                }
                planAdapter.notifyDataSetChanged();
            } else {
                // Otherwise the dialog list is rebuilt so that each remaining entry's position
                // again equals its new index in diaryContentList.
                diaryContents.clear();
                for (i = 0; i < diaryContentList.size(); i++) {
                    RouteDiaryNoteContent content = diaryContentList.get(i);
                    SelectDiaryContent diaryContent = new SelectDiaryContent();
                    diaryContent.setPosition(i);
                    diaryContent.setContent(content.getContent());
                    diaryContent.setImagePath(content.getImageLocalPath());
                    diaryContent.setImageUrl(content.getImageUrlInNet());
                    diaryContents.add(diaryContent);
                }
            }
            // A playDate without the year character is not in the picker's formatted form, so the
            // stored RouteDiaryDay for this day supplies the date instead.
            if (!playDate.contains("\u5e74")) {
                RouteDiaryDay day = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(), routeId,
                        "" + datePosition).find(RouteDiaryDay.class).get(0);
                playDate = day.getDate();
            }
            // The editor receives the spot and the 1-based day and in-day positions computed in
            // writeDiaryClickListener, along with fromNet and the resolved date.
            RouteDiaryEditActivity.start(mActivity, routeId, scenicSpotId, scenicSpotName, scenicSpotLocation,
                    datePosition, fromNet, playDate, positionInDate);
        }
    };

    /**
     * Decides what tapping the diary action on a row does, depending on checkStatus. position is
     * used as an index into scenicSpots.
     */
    private TravelPlanAdapter3.OnItemWriteDiaryListener writeDiaryClickListener =
            new TravelPlanAdapter3.OnItemWriteDiaryListener() {
        @Override
        public void onWriteDiary(int position) {
            // "0" means the diary is still local. Writing needs the route's days matched to dates
            // first; the toast differs depending on whether a diary title record already exists.
            if (checkStatus.equals("0")) {
                if (needMatchDate) {
                    if (routeDiaryTitle != null) {
                        CommonUtils.showToastText(mActivity,
                                "\u60a8\u7684\u884c\u7a0b\u5df2\u8c03\u6574,\u8bf7\u5148\u8fdb\u884c\u65e5\u671f\u5339\u914d");
                    } else {
                        CommonUtils.showToastText(mActivity, "\u8bf7\u5148\u8fdb\u884c\u65e5\u671f\u5339\u914d");
                    }
                } else {
                    // Counts day rows and spots up to the tapped row. For rows [day, A, B, day, C]
                    // and position 4: day gives 1/0, A 1/1, B 1/2, day 2/0 and C 2/1. So
                    // datePosition ends at 2, positionInDate at 1, and playDate comes from the
                    // last day row seen.
                    datePosition = 0;
                    positionInDate = 0;
                    playDate = "";
                    for (int i3 = 0; i3 <= position; i3++) {
                        if (scenicSpots.get(i3).getType().equals("\u5730\u540d")) {
                            playDate = scenicSpots.get(i3).getPlayDate();
                            datePosition++;
                            positionInDate = 0;
                        } else {
                            positionInDate++;
                        }
                    }
                    scenicSpotId = scenicSpots.get(position).getId();
                    scenicSpotName = scenicSpots.get(position).getName();
                    // The spot's LatLng is stored as a WKT point string, the same form
                    // onDateSelected saves.
                    scenicSpotLocation = CommonUtils.formatPointWkt(scenicSpots.get(position).getLa());
                    // Status 2 means the stored diary layout no longer matches the route, so
                    // pending entries are offered for this spot first. Status 1 opens the editor
                    // directly.
                    if (scenicSpots.get(position).getRouteDiaryStatus() == 2) {
                        DiarySelectDialogFragment fragment = DiarySelectDialogFragment.newInstance(diaryContents);
                        fragment.setOnSelectConfirmListener(diarySelectListener);
                        fragment.show(getFragmentManager(), "");
                    } else if (scenicSpots.get(position).getRouteDiaryStatus() == 1) {
                        // The date passed to the editor must be in picker form. When the day row
                        // carried none, or carried another form, it is read from the stored
                        // RouteDiaryDay at datePosition.
                        if (playDate == null) {
                            RouteDiaryDay day = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(),
                                    routeId, "" + datePosition).find(RouteDiaryDay.class).get(0);
                            playDate = day.getDate();
                        } else if (!playDate.contains("\u5e74")) {
                            RouteDiaryDay day = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(),
                                    routeId, "" + datePosition).find(RouteDiaryDay.class).get(0);
                            playDate = day.getDate();
                        }
                        RouteDiaryEditActivity.start(mActivity, routeId, scenicSpotId, scenicSpotName,
                                scenicSpotLocation, datePosition, fromNet, playDate, positionInDate);
                    }
                }
            } else if (checkStatus.equals("1")) {
                // "1" means the diary has been submitted, so the editor opens with the server
                // article. Request code 333 makes onActivityResult fetch the article again on
                // return.
                Intent intent = new Intent(TravelPlanDetailActivity.this, RouteDiaryEditActivity.class);
                // Without an article id yet, a fetch is started and the user has to tap again once
                // it has arrived.
                if (routeArticle != null && !TextUtils.isEmpty(routeArticle.getID())) {
                    datePosition = 0;
                    positionInDate = 0;
                    // Same day and in-day count as in the "0" branch, but playDate is left
                    // untouched.
                    for (int i3 = 0; i3 <= position; i3++) {
                        if (scenicSpots.get(i3).getType().equals("\u5730\u540d")) {
                            datePosition++;
                            positionInDate = 0;
                        } else {
                            positionInDate++;
                        }
                    }
                    intent.putExtra("routeId", routeId);
                    intent.putExtra("fromNet", true);
                    intent.putExtra("diaryId", routeArticle.getID());
                    intent.putExtra("diaryContent", routeArticle.getCONTENT());
                    intent.putExtra("coverPhoto", routeArticle.getLITPIC());
                    intent.putExtra("diaryName", routeArticle.getARTICLENAME());
                    intent.putExtra("datePosition", datePosition);
                    intent.putExtra("positionInDate", positionInDate);
                    startActivityForResult(intent, 333);
                } else {
                    DialogUtils.showToast("\u6b63\u5728\u83b7\u53d6\u884c\u7a0b\u6e38\u8bb0\u5185\u5bb9...");
                    requestRouteArticle();
                }
            } else if (checkStatus.equals("2")) {
                // "2" opens the read-only screen. loadData sets routeArticle to a new object and
                // each response body replaces it, so it is null only after a response without a
                // body; in that case another fetch is started.
                if (routeArticle != null) {
                    datePosition = 0;
                    positionInDate = 0;
                    for (int i3 = 0; i3 <= position; i3++) {
                        if (scenicSpots.get(i3).getType().equals("\u5730\u540d")) {
                            datePosition++;
                            positionInDate = 0;
                        } else {
                            positionInDate++;
                        }
                    }
                    Intent intent = new Intent(TravelPlanDetailActivity.this, RouteDiaryReadActivity.class);
                    intent.putExtra("routeId", routeId);
                    intent.putExtra("datePosition", datePosition);
                    intent.putExtra("positionInDate", positionInDate);
                    intent.putExtra("author", routeArticle.getAUTHOR());
                    intent.putExtra("litpic", routeArticle.getLITPIC());
                    intent.putExtra("content", routeArticle.getCONTENT());
                    intent.putExtra("diaryName", routeArticle.getARTICLENAME());
                    intent.putExtra("headImage", routeArticle.getAUTHOR());
                    startActivity(intent);
                } else {
                    requestRouteArticle();
                }
            }
        }
    };

    /**随列表滚动改变顶部栏透明度**/
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // When scrolling stops, the alpha is recomputed through onScroll from the current visible
        // range, so the bar matches the final position.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            onScroll(view, view.getFirstVisiblePosition(),
                    view.getLastVisiblePosition() - view.getFirstVisiblePosition(), view.getChildCount());
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the header (list position 0) is visible, the bar's opacity follows how far the
            // header has scrolled; past it, the bar is fully opaque.
            if (firstVisibleItem == 0) {
                if (view.getChildCount() > 0) {
                    View headerChild = view.getChildAt(0);
                    int headerViewTop = headerChild.getTop();
                    int scrollY = -headerViewTop;
                    int topHeight = topBar.getHeight();
                    int headerHeight = headerChild.getHeight();
                    // Example: a 600 px header and a 150 px bar give a maximum of 450. Scrolled
                    // 225 px gives scale 0.5 and alpha (int)(127.5 + 0.5) = 128. Values outside
                    // 0..450 leave the alpha unchanged.
                    int maxScrollHeight = headerHeight - topHeight;
                    if (scrollY >= 0 && scrollY <= maxScrollHeight) {
                        float scale = (float) scrollY / maxScrollHeight;
                        topBar.getBackground().setAlpha((int) (255.0F * scale + 0.5F));
                    }
                }
            } else {
                topBar.getBackground().setAlpha(255);
            }
        }
    };

    /**
     * Drives the segment chain. Each result adds its distance to the header at routeSegmentIndex,
     * then the index moves on and the next segment is searched. Only one search is in flight at a
     * time, so each result belongs to the current segment.
     */
    private final DrivingRouteResultListener drivingRouteResultListener = new DrivingRouteResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            Log.i("", result.toString());
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first returned route line is used; its distance is in meters.
                DrivingRouteLine drl = result.getRouteLines().get(0);
                TravelPlanDetailActivity.this.addDistanceView(TravelPlanDetailActivity.this.routeSegmentIndex,
                        drl.getDistance());
            }
            // The index advances whether or not the search succeeded, so one failed segment does
            // not stop the later ones.
            if (TravelPlanDetailActivity.this.daySpotLists != null
                    && ++TravelPlanDetailActivity.this.routeSegmentIndex
                    < TravelPlanDetailActivity.this.daySpotLists.size()) {
                TravelPlanDetailActivity.this.searchDrivingRoute();
            }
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
        // Each item is registered with this activity as its listener, and onClick tells them apart
        // by the drawable id given here.
        floatingButton.addItem(R.drawable.qr_code, this, "\u884c\u7a0b\u626b\u7801");
        floatingButton.addItem(R.drawable.share_route, this, "\u884c\u7a0b\u5206\u4eab");
        floatingButton.addItem(R.drawable.download1, this, "\u6536\u85cf\u884c\u7a0b");
        floatingButton.addItem(R.drawable.make_schedule, this, "\u884c\u7a0b\u5b9a\u5236");
        floatingButton.addItem(R.drawable.modify_route, this, "\u8c03\u6574\u884c\u7a0b");
        floatingButton.addItem(R.drawable.map1, this, "\u884c\u7a0b\u5bfc\u822a");
        topBar = (LinearLayout) findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        // The bar starts fully transparent over the header, and scrollListener raises the alpha as
        // the list scrolls.
        topBar.getBackground().setAlpha(0);
        ViewUtils.setStatusBarTransparent(this, topBar, 2, true);
        planListView.setOnScrollListener(scrollListener);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        showLayout = (RelativeLayout) findViewById(R.id.rl_show);
        contentLayout.setVisibility(View.VISIBLE);
        // The placeholder layout stays hidden unless parseRouteJson finds that the route was
        // deleted.
        showLayout.setVisibility(View.GONE);
        changePageButton = (Button) findViewById(R.id.bt_change_page);
        changePageButton.setOnClickListener(this);
        diaryDays = new ArrayList<>();
        diaryDateSpots = new ArrayList<>();
        dayScenicSpotMap = new HashMap<>();
        diaryDateSpotMap = new HashMap<>();
        Intent intent = getIntent();
        routeId = intent.getStringExtra("routeId");
        isFromWeb = intent.getBooleanExtra("isFromWeb", false);
        inLocal = intent.getBooleanExtra("inLocal", false);
        // Cache directory for this route's JSON and images. loadData reads the JSON at
        // imagePath/routeId and downloadRoute writes there. The field is static, so opening
        // another route overwrites it.
        imagePath = Environment.getExternalStorageDirectory() + "/CulTour/" + routeId;
        k.a(this, "routeId", routeId);
        mSearch = RoutePlanSearch.newInstance();
        // Must be registered before loadData, because a local parse starts the first driving
        // search right away.
        mSearch.setOnGetRoutePlanResultListener(drivingRouteResultListener);
        loadData();
        // A null userId is turned into an empty string. onClick, requestTravelDetail and
        // praiseRoute treat an empty userId as a guest.
        if (MyApplication.userId == null) {
            MyApplication.userId = "";
        }
    }

    /**
     * 加载行程规划
     */
    private void loadData() {
        // Fresh for each load; requestRouteArticle replaces the article later.
        cityNames = new ArrayList<>();
        diaryContents = new ArrayList<>();
        routeArticle = new RouteArticle();
        // A stored diary title means diary content exists for this route. It changes the toasts,
        // and onDateSelected only writes headers and diary spots when it exists.
        List<RouteDiaryTitle> titles = DataSupport.where("routeId".toLowerCase() + " = ?", routeId)
                .find(RouteDiaryTitle.class);
        if (titles.size() != 0) {
            routeDiaryTitle = titles.get(0);
        }
        List<RouteDiaryDay> days = new ArrayList<>();
        days.addAll(DataSupport.where("routeId".toLowerCase() + " = ?", routeId).find(RouteDiaryDay.class));
        // Stored days mean the route was already matched to dates. No new match is required, and
        // requestTravelDetail will compare the stored layout with the fresh route.
        if (days.size() != 0) {
            hasLoadData = true;
            needMatchDate = false;
            // RouteDiaryDay and RouteDiaryDateSpot serve as their own comparators. After sorting,
            // day i is stored under key i + 1 so the keys line up with the day positions built by
            // isRouteChanged.
            Collections.sort(days, new RouteDiaryDay());
            for (int i = 0; i < days.size(); i++) {
                RouteDiaryDay day = days.get(i);
                day.getSpots();
                List<RouteDiaryDateSpot> spots1 = day.getSpots();
                Collections.sort(spots1, new RouteDiaryDateSpot());
                diaryDateSpotMap.put(i + 1, spots1);
            }
        }
        // Reads the cache that downloadRoute writes. It is used only when the caller passed
        // inLocal and the file is non-empty; otherwise the server is asked.
        String json = FileUtils.readFile(imagePath + "/" + routeId);
        if (inLocal) {
            if (!TextUtils.isEmpty(json)) {
                System.out.println("\u4ece\u672c\u5730\u53d6\u6570\u636e");
                inLocal = true;
                parseRouteJson(json);
            } else {
                // The server request is issued from the callback handed to the loading dialog.
                // requestTravelDetail dismisses that dialog after a parsed response or a failure.
                loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                    @Override
                    public void a() {
                        System.out.println("\u4ece\u7f51\u7edc\u53d6\u6570\u636e");
                        inLocal = false;
                        requestTravelDetail();
                    }
                });
            }
        } else {
            loadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                @Override
                public void a() {
                    System.out.println("\u4ece\u7f51\u7edc\u53d6\u6570\u636e");
                    inLocal = false;
                    requestTravelDetail();
                }
            });
        }
    }

    /**
     * 行程的景点是否与本地保存的游记日期景点不一致
     */
    private boolean isRouteChanged() {
        // Rebuilds dayScenicSpotMap from scenicSpots and returns true when it differs from the
        // stored diary layout in day count, in spot count per day or in the order of spot ids.
        dayScenicSpotMap.clear();
        List<ScenicSpot> spots = new ArrayList<>();
        int key = 1;
        int i;
        // Starts at 1 because index 0 is the first day row. For [day, A, B, day, C]: A and B are
        // collected, the second day row stores [A, B] under key 1, and reaching the last index
        // stores [C] under key 2. If the last row is a day row, its key gets an empty list.
        for (i = 1; i < scenicSpots.size(); i++) {
            ScenicSpot spot = scenicSpots.get(i);
            if (spot.getType().equals("\u5730\u540d")) {
                List<ScenicSpot> spotList = new ArrayList<>();
                spotList.addAll(spots);
                dayScenicSpotMap.put(key, spotList);
                spots.clear();
                key++;
            } else {
                spots.add(spot);
            }
            if (i == scenicSpots.size() - 1) {
                dayScenicSpotMap.put(key, spots);
            }
        }
        // Different day counts count as a change without comparing any spots.
        if (dayScenicSpotMap.size() == diaryDateSpotMap.size()) {
            for (i = 0; i < dayScenicSpotMap.size(); i++) {
                List<RouteDiaryDateSpot> spotList1 = diaryDateSpotMap.get(i + 1);
                List<ScenicSpot> spotList2 = dayScenicSpotMap.get(i + 1);
                if (spotList1.size() != spotList2.size()) {
                    return true;
                }
                for (int j = 0; j < spotList1.size(); j++) {
                    if (!spotList1.get(j).getScenicSpotId().equals(spotList2.get(j).getId())) {
                        return true;
                    }
                }
            }
            // Only an exact match clears needMatchDate; on a mismatch the caller decides.
            needMatchDate = false;
            return false;
        }
        return true;
    }

    private void requestTravelDetail() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "TravelDayDetailNew1");
        paramsMap.put("routeId", routeId);
        // Guests send an empty uid.
        if (MyApplication.userId.isEmpty()) {
            paramsMap.put("uid", "");
        } else {
            paramsMap.put("uid", MyApplication.userId);
        }
        ApiClient.getInstance().getAjaxApi().getTravelJson(paramsMap).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body only shows an error toast, and nothing is parsed.
                if (response.body() == null) {
                    CommonUtils.showToastText(TravelPlanDetailActivity.this, "\u7f51\u7edc\u8bbf\u95ee\u51fa\u9519...");
                } else {
                    // The raw JSON is kept so downloadRoute can write it to the cache.
                    routeJson = response.body().toString();
                    parseRouteJson(routeJson);
                    scenicSpots.size();
                    loadingDialog.dismiss();
                    // hasLoadData is true only when date-matched days were stored for this route.
                    // In that case a changed route sets needMatchDate again and warns the user to
                    // re-match.
                    if (hasLoadData && isRouteChanged()) {
                        needMatchDate = true;
                        CommonUtils.showToastText(mActivity,
                                "\u60a8\u7684\u884c\u7a0b\u5df2\u8c03\u6574\uff0c\u8bf7\u624b\u52a8\u5339\u914d\u5df2\u5199\u7684\u6e38\u8bb0\uff0c\u4ee5\u514d\u6570\u636e\u4e22\u5931");
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                CommonUtils.showToastText(mActivity, t.getMessage());
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 解析行程数据并生成头部和列表
     */
    private void parseRouteJson(String json) {
        // Builds everything from one route JSON: header views, scenicSpots, daySpotLists, the
        // per-day maps for the edit screen and finally the adapter. Most collections are appended
        // to rather than replaced, so a second call needs the reset done in onRestart.
        desCityList = new ArrayList<>();
        everyDayScheduleInfoMap = new LinkedHashMap<>();
        try {
            // Each parse inflates a new header. onRestart removes the old one from the list before
            // the next parse adds this one.
            headerView = View.inflate(this, R.layout.travel_plan_detail_header, null);
            RelativeLayout containRl = (RelativeLayout) headerView.findViewById(R.id.contain_rl);
            ViewGroup.LayoutParams lp = containRl.getLayoutParams();
            // The header takes 35% of the screen height, e.g. 672 px on a 1920 px screen.
            lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(this) * 0.35);
            containRl.setLayoutParams(lp);
            dayRouteLayout = (LinearLayout) headerView.findViewById(R.id.ll_day_route);
            resetView = (TextView) headerView.findViewById(R.id.reset);
            TextView desCity = (TextView) headerView.findViewById(R.id.tv_des);
            TextView readCountView = (TextView) headerView.findViewById(R.id.watch_count);
            goodButton = (ImageView) headerView.findViewById(R.id.iv_good);
            commentButton = (ImageView) headerView.findViewById(R.id.iv_plan_comment);
            goodCountView = (TextView) headerView.findViewById(R.id.tv_good_times);
            commentCountView = (TextView) headerView.findViewById(R.id.tv_plan_comment_counts);
            titleView = (TextView) headerView.findViewById(R.id.title);
            titleView.requestFocus();
            commentButton.setOnClickListener(this);
            commentCountView.setOnClickListener(this);
            goodButton.setOnClickListener(this);
            goodCountView.setOnClickListener(this);
            resetView.setOnClickListener(this);
            dateMatchView = (TextView) headerView.findViewById(R.id.tv_date_match);
            dateMatchView.setOnClickListener(this);
            RoundImageView head = (RoundImageView) headerView.findViewById(R.id.head);
            ImageView cover = (ImageView) headerView.findViewById(R.id.iv_cover);
            JSONObject rootObject = new JSONObject(json);
            JSONArray travelArray = rootObject.getJSONArray("Travel");
            // An empty Travel array marks the route as deleted and swaps the content for the
            // placeholder layout.
            if (travelArray.length() == 0) {
                isRouteDeleted = true;
                titleView.setText("\u4e2a\u6027\u5316\u884c\u7a0b");
                contentLayout.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
            } else {
                isRouteDeleted = false;
            }
            // For a deleted route this call throws. The outer catch then ends parsing, and only
            // the creator checks and the adapter setup after it run.
            JSONObject travelObject = travelArray.getJSONObject(0);
            cultureKeyword = travelObject.getString("CULTURE_KEYWORD");
            readCountView.setText(travelObject.getString("READCOUNT") + "\u6b21");
            readCount = travelObject.getString("READCOUNT");
            // An empty ISCHECK is treated as "0".
            if (travelObject.getString("ISCHECK").equals("")) {
                checkStatus = "0";
            } else {
                checkStatus = travelObject.getString("ISCHECK");
            }
            commentCountView.setText(travelObject.getString("COMMENTNUM") + "\u6761");
            goodCountView.setText(travelObject.getString("ZANNUM") + "\u6b21");
            // Parsed so praiseRoute can change the count locally. A non-numeric ZANNUM throws and
            // ends the parse through the outer catch.
            praiseCount = Integer.parseInt(travelObject.getString("ZANNUM"));
            if ("1".equals(travelObject.getString("ISPRAISEED"))) {
                isPraised = true;
                goodButton.setSelected(true);
            }
            // The start place's id, name and LONLAT. startId is also the value that return-trip
            // traffic entries carry in DESTID.
            JSONArray startArray = travelObject.getJSONArray("STARTID");
            JSONObject startObject = startArray.getJSONObject(0);
            startId = startObject.getString("ID");
            startCityName = startObject.getString("KINDNAME");
            startLonLat = startObject.getString("LONLAT");
            userNameView = (TextView) headerView.findViewById(R.id.user);
            JSONArray userArray = travelObject.getJSONArray("USERID");
            JSONObject userObject = userArray.getJSONObject(0);
            userName = userObject.getString("NAME");
            userNameView.setText(userName);
            if (userObject.has("USERPIC")) {
                String headImage = userObject.getString("USERPIC");
                headUrl = headImage;
                // Avatar paths that contain this folder name are relative and get the site prefix;
                // all others are used as given.
                if (!TextUtils.isEmpty(headImage) && headImage.contains("XiuXiuUpload")) {
                    helper.displayWithDefault("http://tour.example/" + headImage, head);
                } else {
                    helper.displayWithDefault(headImage, head);
                }
            }
            creatorId = userObject.getString("ID:");
            addTime = travelObject.getString("ADDTIME");
            // Values other than "1" and "0" show NEWUSER as the author and use NEWNAME as the
            // route name.
            String isOffice = travelObject.getString("ISOFFICE");
            if (!isOffice.equals("1") && !isOffice.equals("0")) {
                userNameView.setText(travelObject.getString("NEWUSER"));
                routeName = travelObject.getString("NEWNAME");
            } else {
                routeName = travelObject.getString("NAME");
            }
            // A non-empty alias is preferred for the title, for sharing and for the saved route
            // name.
            aliasName = travelObject.getString("ALIASNAME");
            if (TextUtils.isEmpty(aliasName)) {
                titleView.setText(routeName);
            } else {
                titleView.setText(aliasName);
            }
            ((TextView) headerView.findViewById(R.id.date)).setText(addTime.split(" ")[0]);
            ((TextView) headerView.findViewById(R.id.tv_origin)).setText(startCityName);
            JSONArray dayArray = rootObject.getJSONArray("TravelDayDetail");
            cityNames.clear();
            routeLayouts.clear();
            // segmentSpots collects the current driving segment, which starts at the start city.
            List<ScenicSpot> segmentSpots = new ArrayList<>();
            ScenicSpot startScenicSpot = new ScenicSpot();
            startScenicSpot.setLa(CommonUtils.parsePoint(startLonLat));
            startScenicSpot.setName(startCityName);
            segmentSpots.add(startScenicSpot);
            // For each day: traffic entries, the header item, the day row, then the spot rows and
            // segment boundaries. Destinations for the edit screen are gathered along the way.
            for (int i = 0; i < dayArray.length(); i++) {
                isArranged = true;
                // Counts days on every parse, so the counter must be zero before parsing again.
                playDayCounts++;
                List<Destination> destinations = new ArrayList<>();
                List<Destination> everyScenicSpotList = new ArrayList<>();
                Destination destHotel = null;
                Destination desNote = null;
                JSONObject dayObject = dayArray.getJSONObject(i);
                List<RouteTraffic> traffics = new ArrayList<>();
                // TRAFFIC entries are matched to spots further down by DESTIID.
                JSONArray trafficArray = dayObject.getJSONArray("TRAFFIC");
                for (int j = 0; j < trafficArray.length(); j++) {
                    JSONObject trafficObject = trafficArray.getJSONObject(j);
                    RouteTraffic traffic = new RouteTraffic();
                    traffic.setType(Integer.parseInt(trafficObject.getString("TYPE")));
                    traffic.setNo(trafficObject.getString("TRAINNUMBER"));
                    traffic.setStartStation(trafficObject.getString("STARTSTATION"));
                    traffic.setStartCode(trafficObject.getString("STARTCODE"));
                    traffic.setStartTime(trafficObject.getString("STARTTIME"));
                    traffic.setEndStation(trafficObject.getString("ENDSTATION"));
                    traffic.setEndCode(trafficObject.getString("ENDCODE"));
                    traffic.setEndTime(trafficObject.getString("ENDTIME"));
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
                View headChildView = View.inflate(this, R.layout.travel_plan_detail_header_item, null);
                TextView dayCount = (TextView) headChildView.findViewById(R.id.tv_day_count);
                LinearLayout cityNameLayout = (LinearLayout) headChildView.findViewById(R.id.ll_cityName);
                LinearLayout routeLayout = (LinearLayout) headChildView.findViewById(R.id.ll_route);
                String name = dayObject.getString("NAME");
                String note = dayObject.getString("NOTES");
                String orderId = "";
                hotelName = dayObject.getString("HOTELNAME");
                if (!TextUtils.isEmpty(dayObject.getString("HOTEL_ORDERID"))) {
                    orderId = dayObject.getString("HOTEL_ORDERID");
                }
                dayCount.setText(name);
                LatLng hotelLa = null;
                String hotelAddress = "";
                String hotelId = "";
                Boolean isBaidu = null;
                int hotelSourceState = 0;
                String destHotelid = dayObject.getString("HOTEL_DESTID");
                // A non-empty HOTELNAME creates a hotel Destination with count -1 and a Hotel
                // entry. Its coordinates also end the day's driving segment.
                if (!hotelName.isEmpty()) {
                    destHotel = new Destination();
                    destHotel.setHotelNameSelected(hotelName);
                    destHotel.setHotelDesId(destHotelid);
                    destHotel.setCount(-1);
                    JSONArray hotelArray = dayObject.getJSONArray("HOTELID");
                    JSONObject hotelObject = hotelArray.getJSONObject(0);
                    hotelLa = CommonUtils.parsePoint(hotelObject.getString("LONLAT"));
                    hotelAddress = hotelObject.getString("ADDRESS");
                    hotelId = hotelObject.getString("ID");
                    if (dayObject.getString("ISBAIDU").equals("1")) {
                        isBaidu = true;
                    } else {
                        isBaidu = false;
                    }
                    // ISBAIDU is kept both as a flag, true only for "1", and as an integer source
                    // state.
                    hotelSourceState = Integer.valueOf(dayObject.getString("ISBAIDU"));
                    Hotel hotel = new Hotel();
                    hotel.setName(hotelName);
                    hotel.setHotelDestId(destHotelid);
                    hotel.setIsBaidu(isBaidu);
                    hotel.setOrderId(orderId);
                    hotel.setHotelSourceState(hotelSourceState);
                    destHotel.setHotelSourceState(hotelSourceState);
                    hotel.setId(hotelId);
                    hotelMap.put(i, hotel);
                    dataTransfer.setHotelMap(hotelMap);
                }
                if (!note.isEmpty()) {
                    desNote = new Destination();
                    desNote.setNotes(note);
                    // Count 9999 sorts the note after every spot.
                    desNote.setCount(9999);
                }
                List<String> cityNameList = new ArrayList<>();
                int j1;
                try {
                    // A day without a CITYID array jumps to the catch, which still adds a day row
                    // and marks the day as not arranged.
                    JSONArray cityArray = dayObject.getJSONArray("CITYID");
                    String type = "";
                    List<Destination> destinationList = new ArrayList<>();
                    for (j1 = 0; j1 < cityArray.length(); j1++) {
                        JSONObject cityObject = cityArray.getJSONObject(j1);
                        String kindName1 = cityObject.getString("KINDNAME");
                        // Adds kindName1 to cityNames only if it is absent. With [X, Y] and Y, the
                        // loop stops at index 1 on the match. With Z, index 1 is the last index
                        // and differs, so Z is appended, and the next round stops on it.
                        if (cityNames.size() == 0) {
                            cityNames.add(kindName1);
                        } else {
                            for (int cityIndex = 0; cityIndex < cityNames.size()
                                    && !kindName1.equals(cityNames.get(cityIndex)); cityIndex++) {
                                if (cityIndex == cityNames.size() - 1) {
                                    cityNames.add(kindName1);
                                }
                            }
                        }
                        String cityId = cityObject.getString("ID");
                        cityNameList.add(kindName1);
                        Destination destination = new Destination();
                        destination.setId(cityId);
                        destination.setName(kindName1);
                        destination.setArrange(false);
                        // Two separate objects per city, one for desCityList and one for this
                        // day's list in everyDayScheduleInfoMap, so changing one does not change
                        // the other.
                        Destination destination1 = new Destination();
                        destination1.setId(cityId);
                        destination1.setName(kindName1);
                        destination1.setArrange(false);
                        destinationList.add(destination1);
                        desCityList.add(destination);
                        // The same list is put again for each city, so the last put leaves the
                        // day's complete list.
                        everyDayScheduleInfoMap.put(i, destinationList);
                        TextView cityName = new TextView(mActivity);
                        ImageView imageView = new ImageView(mActivity);
                        imageView.setPadding(0, 7, 0, 0);
                        // The first city is shown plain; later ones get a separator prefix and
                        // grey text.
                        if (j1 == 0) {
                            cityName.setText(kindName1);
                            cityNameLayout.addView(cityName);
                        } else {
                            cityName.setTextColor(Color.parseColor("#5e5e5e"));
                            cityName.setText("\u3001" + kindName1);
                            cityNameLayout.addView(cityName);
                        }
                        // If the array is empty, type stays empty; otherwise it marks the row
                        // added below as a day row.
                        type = "\u5730\u540d";
                    }
                    ScenicSpot city = new ScenicSpot(name, cityNameList, type, note);
                    scenicSpots.add(city);
                } catch (Exception e) {
                    // 当天没有城市安排
                    isArranged = false;
                    // A day without a CITYID array still gets a day row, which keeps day counting
                    // over scenicSpots aligned.
                    ScenicSpot city = new ScenicSpot();
                    city.setName(name);
                    city.setKindNameList(cityNameList);
                    city.setType("\u5730\u540d");
                    scenicSpots.add(city);
                    TextView tv = new TextView(mActivity);
                    tv.setText("    \u4e0d\u5b89\u6392");
                    tv.setTextColor(Color.RED);
                    routeLayout.addView(tv);
                }
                try {
                    JSONArray desArray = dayObject.getJSONArray("DESTID");
                    // Adds this day's spot count to totalSpotCount, which sizes the download
                    // latch.
                    totalSpotCount += desArray.length();
                    // On the first day, the start city label opens the header route.
                    if (i == 0) {
                        TextView tv = new TextView(mActivity);
                        tv.setTextColor(Color.parseColor("#5e5e5e"));
                        tv.setText(startCityName + "(\u59cb\u53d1\u5730)");
                        routeLayout.addView(tv);
                    }
                    for (j1 = 0; j1 < desArray.length(); j1++) {
                        Destination destination = new Destination();
                        JSONObject desObject = desArray.getJSONObject(j1);
                        String address = desObject.getString("ADDRESS");
                        String description2 = desObject.getString("DESCRIPTION");
                        destination.setPlanCityName(desObject.getString("CITYNAME"));
                        String kindName2 = desObject.getString("KINDNAME");
                        String allName = desObject.getString("ALLNAME");
                        destination.setScenicSpotName(kindName2);
                        destination.setLa(CommonUtils.parsePoint(desObject.getString("LONLAT")));
                        // Each spot overwrites routeImage, so after parsing it holds the last
                        // spot's LITPIC, which downloadRoute saves as the route image. The cover
                        // uses the first spot of the first day.
                        routeImage = desObject.getString("LITPIC");
                        if (i == 0 && j1 == 0) {
                            // Full URLs are used as given; bare file names get the upload folder
                            // prefix.
                            if (routeImage.contains("http")) {
                                helper.display(routeImage, cover);
                            } else {
                                helper.display(
                                        "https://admin.tour.example/Themes/Scripts/utf8-net/net/upload/image/"
                                                + routeImage, cover);
                            }
                        }
                        String type1 = "\u666f\u70b9";
                        ScenicSpot scenicSpot;
                        // The spot whose id equals HOTEL_DESTID carries the day's hotel data;
                        // other spots get empty hotel fields.
                        if (destHotelid.equals(desObject.getString("ID"))) {
                            scenicSpot = new ScenicSpot(allName, kindName2, routeImage, hotelAddress, hotelName,
                                    hotelLa, hotelId, address, destHotelid, isBaidu, hotelSourceState, orderId,
                                    description2, type1);
                            destination.setHotelId(destHotelid);
                        } else {
                            scenicSpot = new ScenicSpot(allName, kindName2, routeImage, "", "", null, "", address, "",
                                    false, 0, "", description2, type1);
                        }
                        scenicSpot.setLa(CommonUtils.parsePoint(desObject.getString("LONLAT")));
                        scenicSpot.setId(desObject.getString("ID"));
                        scenicSpot.setCommentNum(desObject.getJSONObject("comment").getString("NUM"));
                        scenicSpot.setCommentScore(desObject.getJSONObject("comment").getString("SCORE1"));
                        scenicSpot.setUrl(desObject.getString("URL"));
                        scenicSpot.setScreen360(desObject.getString("SCENE360"));
                        if (!TextUtils.isEmpty(desObject.getString("RESDETAIL"))) {
                            JSONObject restaurantObject = desObject.getJSONObject("RESDETAIL");
                            if (restaurantObject != null) {
                                scenicSpot.setRestaurantId(restaurantObject.getString("ID"));
                                scenicSpot.setRestaurantName(restaurantObject.getString("FOODNAME"));
                                scenicSpot.setRestaurantIsBaidu(restaurantObject.getString("ISBAIDU"));
                                destination.setRestaurantId(restaurantObject.getString("ID"));
                                destination.setRestaurantName(restaurantObject.getString("FOODNAME"));
                                if (restaurantObject.getString("ISBAIDU").equals("1")) {
                                    destination.setRestaurantIsBaidu(true);
                                } else {
                                    destination.setRestaurantIsBaidu(false);
                                }
                            }
                        }
                        // Child spots feed both the ScenicSpot, for display, and a Destination
                        // list, for the edit screen.
                        JSONArray childSpotArray = desObject.getJSONArray("CHILDDEST");
                        List<ScenicSpot.ChildSpot> childSpotList = new ArrayList<>();
                        List<Destination> destinationList = new ArrayList<>();
                        for (int childIndex = 0; childIndex < childSpotArray.length(); childIndex++) {
                            JSONObject childSpotObject = childSpotArray.getJSONObject(childIndex);
                            ScenicSpot.ChildSpot childSpot = new ScenicSpot.ChildSpot();
                            childSpot.setSpotId(childSpotObject.getString("ID"));
                            childSpot.setSpotName(childSpotObject.getString("KINDNAME"));
                            Destination destination1 = new Destination();
                            destination1.setScenicSpotId(childSpotObject.getString("ID"));
                            destination1.setScenicSpotName(childSpotObject.getString("KINDNAME"));
                            childSpotList.add(childSpot);
                            destinationList.add(destination1);
                        }
                        scenicSpot.setChildSpots(childSpotList);
                        destination.setScenicSpotId(desObject.getString("ID"));
                        // The count is the spot's order within the day, which the sort at the end
                        // of the day uses.
                        destination.setCount(j1);
                        destination.setSpotList(destinationList);
                        int index;
                        // A traffic entry whose DESTIID is this spot becomes the spot's arriving
                        // traffic. An entry that references the start place becomes the return
                        // traffic and is attached only to the day's last spot.
                        for (index = 0; index < traffics.size(); index++) {
                            RouteTraffic traffic = traffics.get(index);
                            if (traffic.getDestiid().equals(scenicSpot.getId())) {
                                Marker2 mStartPlanTraffic;
                                // Type 0 is a train; any other type is a flight. A train with an
                                // empty M_TRAINNUMBER is direct; otherwise it has two legs, and
                                // the M_ fields describe the second.
                                if (traffic.getType() == 0) {
                                    if (TextUtils.isEmpty(traffic.getMNo())) {
                                        PlanTrain train = new PlanTrain();
                                        PlanTrain.FromStationBean fromStationBean = new PlanTrain.FromStationBean();
                                        fromStationBean.setName(traffic.getStartStation());
                                        fromStationBean.setCode(traffic.getStartCode());
                                        train.setFromStation(fromStationBean);
                                        PlanTrain.ToStationBean toStationBean = new PlanTrain.ToStationBean();
                                        toStationBean.setName(traffic.getEndStation());
                                        toStationBean.setCode(traffic.getEndCode());
                                        train.setToStation(toStationBean);
                                        // Times are split at the first space into date and time. A
                                        // value without a space throws, and the enclosing catch
                                        // then adds a blank spot row for the day.
                                        train.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                        train.setArriveTime(traffic.getEndTime().split(" ")[1]);
                                        train.setStartDate(traffic.getStartTime().split(" ")[0]);
                                        train.setStartTime(traffic.getStartTime().split(" ")[1]);
                                        train.setTrainNo(traffic.getNo());
                                        mStartPlanTraffic = train;
                                    } else {
                                        PlanMiddleTrain train = new PlanMiddleTrain();
                                        PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 =
                                                new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean1.setName(traffic.getStartStation());
                                        fromStationBean1.setCode(traffic.getStartCode());
                                        train1.setFromStation(fromStationBean1);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 =
                                                new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean1.setName(traffic.getEndStation());
                                        toStationBean1.setCode(traffic.getEndCode());
                                        train1.setToStation(toStationBean1);
                                        train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                        train1.setArriveTime(traffic.getEndTime().split(" ")[1]);
                                        train1.setStartDate(traffic.getStartTime().split(" ")[0]);
                                        train1.setStartTime(traffic.getStartTime().split(" ")[1]);
                                        train1.setTrainNo(traffic.getNo());
                                        PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean2 =
                                                new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean2.setName(traffic.getMStartStation());
                                        fromStationBean2.setCode(traffic.getMStartCode());
                                        train2.setFromStation(fromStationBean2);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean2 =
                                                new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean2.setName(traffic.getMEndStation());
                                        toStationBean2.setCode(traffic.getMEndCode());
                                        train2.setToStation(toStationBean2);
                                        train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
                                        train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);
                                        train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
                                        train2.setStartTime(traffic.getMStartTime().split(" ")[1]);
                                        train2.setTrainNo(traffic.getMNo());
                                        List<PlanMiddleTrain.TrainListBean> list = new ArrayList<>();
                                        list.add(train1);
                                        list.add(train2);
                                        train.setTrainList(list);
                                        mStartPlanTraffic = train;
                                    }
                                } else {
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
                                // DataTransfer holds one start and one end traffic, so a later
                                // matching entry replaces an earlier one.
                                dataTransfer.setStartPlanTraffic(mStartPlanTraffic);
                                scenicSpot.setStartTraffic(traffic);
                                destination.setShowStartTraffic(true);
                                destination.setStartTraffic(traffic);
                            } else if (traffic.getDestiid().equals(startId)) {
                                Marker2 mEndPlanTraffic;
                                if (traffic.getType() == 0) {
                                    if (TextUtils.isEmpty(traffic.getMNo())) {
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
                                    } else {
                                        PlanMiddleTrain train = new PlanMiddleTrain();
                                        PlanMiddleTrain.TrainListBean train1 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean1 =
                                                new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean1.setName(traffic.getStartStation());
                                        fromStationBean1.setCode(traffic.getStartCode());
                                        train1.setFromStation(fromStationBean1);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean1 =
                                                new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean1.setName(traffic.getEndStation());
                                        toStationBean1.setCode(traffic.getEndCode());
                                        train1.setToStation(toStationBean1);
                                        train1.setArriveDate(traffic.getEndTime().split(" ")[0]);
                                        train1.setArriveTime(traffic.getEndTime().split(" ")[1]);
                                        train1.setStartDate(traffic.getStartTime().split(" ")[0]);
                                        train1.setStartTime(traffic.getStartTime().split(" ")[1]);
                                        train1.setTrainNo(traffic.getNo());
                                        PlanMiddleTrain.TrainListBean train2 = new PlanMiddleTrain.TrainListBean();
                                        PlanMiddleTrain.TrainListBean.FromStationBean fromStationBean2 =
                                                new PlanMiddleTrain.TrainListBean.FromStationBean();
                                        fromStationBean2.setName(traffic.getMStartStation());
                                        fromStationBean2.setCode(traffic.getMStartCode());
                                        train2.setFromStation(fromStationBean2);
                                        PlanMiddleTrain.TrainListBean.ToStationBean toStationBean2 =
                                                new PlanMiddleTrain.TrainListBean.ToStationBean();
                                        toStationBean2.setName(traffic.getMEndStation());
                                        toStationBean2.setCode(traffic.getMEndCode());
                                        train2.setToStation(toStationBean2);
                                        train2.setArriveDate(traffic.getMEndTime().split(" ")[0]);
                                        train2.setArriveTime(traffic.getMEndTime().split(" ")[1]);
                                        train2.setStartDate(traffic.getMStartTime().split(" ")[0]);
                                        train2.setStartTime(traffic.getMStartTime().split(" ")[1]);
                                        train2.setTrainNo(traffic.getMNo());
                                        List<PlanMiddleTrain.TrainListBean> list = new ArrayList<>();
                                        list.add(train1);
                                        list.add(train2);
                                        train.setTrainList(list);
                                        mEndPlanTraffic = train;
                                    }
                                } else {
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
                                dataTransfer.setEndPlanTraffic(mEndPlanTraffic);
                                // Return traffic is attached only to the day's last spot, and the
                                // search over traffic entries stops there.
                                if (j1 == desArray.length() - 1) {
                                    scenicSpot.setEndTraffic(traffic);
                                    destination.setShowEndTraffic(true);
                                    destination.setEndTraffic(traffic);
                                    break;
                                }
                            }
                        }
                        // The spot goes into destinations, where it is sorted together with the
                        // hotel and note, and into everyScenicSpotList and scenicSpots. The map
                        // entry is put again each time with the same list.
                        destinations.add(destination);
                        everyScenicSpotList.add(destination);
                        scenicSpots.add(scenicSpot);
                        everyScenicSpotMap.put(i, everyScenicSpotList);
                        TextView tv = new TextView(mActivity);
                        tv.setTextColor(Color.parseColor("#5e5e5e"));
                        // The first spot of every day after the first has no leading arrow. All
                        // other spots get one, including the first spot of day one, which follows
                        // the start label.
                        if (j1 == 0 && i != 0) {
                            String content = "";
                            // Child spot names are appended in parentheses, separated by the list
                            // mark. A spot that is the day's hotel also gets a lodging suffix.
                            if (scenicSpot.getChildSpots().size() != 0) {
                                if (scenicSpot.getChildSpots().size() == 0) {
                                    content = "(" + scenicSpot.getChildSpots().get(0).getSpotName() + ")";
                                } else {
                                    content = "(" + scenicSpot.getChildSpots().get(0).getSpotName();
                                    for (index = 1; index < scenicSpot.getChildSpots().size(); index++) {
                                        ScenicSpot.ChildSpot childSpot = scenicSpot.getChildSpots().get(index);
                                        content = content + "\u3001" + childSpot.getSpotName();
                                    }
                                    content = content + ")";
                                }
                            }
                            kindName2 = kindName2 + content;
                            if (destHotelid.equals(scenicSpot.getId())) {
                                kindName2 = kindName2 + "(\u4f4f)";
                            }
                            tv.setText(kindName2);
                            // The tag is the index of the row just appended to scenicSpots.
                            tv.setTag(scenicSpots.size() - 1);
                            routeLayout.addView(tv);
                        } else {
                            String content = "";
                            if (scenicSpot.getChildSpots().size() != 0) {
                                if (scenicSpot.getChildSpots().size() == 0) {
                                    content = "(" + scenicSpot.getChildSpots().get(0).getSpotName() + ")";
                                } else {
                                    content = "(" + scenicSpot.getChildSpots().get(0).getSpotName();
                                    for (index = 1; index < scenicSpot.getChildSpots().size(); index++) {
                                        ScenicSpot.ChildSpot childSpot = scenicSpot.getChildSpots().get(index);
                                        content = content + "\u3001" + childSpot.getSpotName();
                                    }
                                    content = content + ")";
                                }
                            }
                            kindName2 = kindName2 + content;
                            if (destHotelid.equals(scenicSpot.getId())) {
                                kindName2 = kindName2 + "(\u4f4f)";
                            }
                            tv.setText("\u2192" + kindName2);
                            tv.setTag(scenicSpots.size() - 1);
                            routeLayout.addView(tv);
                        }
                        tv.setOnClickListener(this);
                        // Every spot joins the current driving segment.
                        segmentSpots.add(scenicSpot);
                        // 每天最后一个景点结束当天路段，下一段从酒店或该景点出发
                        if (j1 == desArray.length() - 1) {
                            // Example: day 1 with A, B and hotel H, and day 2 with C and no hotel,
                            // give the segments [start, A, B, H] and [H, C, start]. The start is
                            // appended only on the last day.
                            if (hotelLa != null) {
                                ScenicSpot hotel = new ScenicSpot();
                                hotel.setLa(hotelLa);
                                segmentSpots.add(hotel);
                                if (i == dayArray.length() - 1) {
                                    segmentSpots.add(startScenicSpot);
                                }
                                daySpotLists.add(segmentSpots);
                                segmentSpots = new ArrayList<>();
                                System.gc();
                                segmentSpots.add(hotel);
                            } else {
                                if (i == dayArray.length() - 1) {
                                    segmentSpots.add(startScenicSpot);
                                }
                                daySpotLists.add(segmentSpots);
                                segmentSpots = new ArrayList<>();
                                System.gc();
                                segmentSpots.add(scenicSpot);
                            }
                        }
                    }
                    // The last day's header route ends with the start city label.
                    if (i == dayArray.length() - 1) {
                        TextView tv = new TextView(mActivity);
                        tv.setTextColor(Color.parseColor("#5e5e5e"));
                        tv.setText("\u2192" + startCityName + "(\u59cb\u53d1\u5730)");
                        routeLayout.addView(tv);
                    }
                } catch (Exception e) {
                    // A day whose DESTID part fails still adds one spot-type row with no data.
                    isArranged = false;
                    ScenicSpot city = new ScenicSpot();
                    city.setType("\u666f\u70b9");
                    scenicSpots.add(city);
                }
                // Added for every day, even unarranged ones, so routeLayouts stays indexed by day.
                routeLayouts.add(routeLayout);
                if (headChildView != null) {
                    dayRouteLayout.addView(headChildView);
                }
                // The hotel and note join the day's destinations only now, and the sort below puts
                // them in place.
                if (destHotel != null) {
                    destinations.add(destHotel);
                }
                if (desNote != null) {
                    destinations.add(desNote);
                }
                Collections.sort(destinations, new Comparator<Destination>() {
                    @Override
                    public int compare(Destination lhs, Destination rhs) {
                        return lhs.getCount() < rhs.getCount() ? -1 : (lhs.getCount() > rhs.getCount() ? 1 : 0);
                    }
                });
                editRightDataMap.put(i, destinations);
            }
            // Joins the unique cities with the list mark. The first round appends the element at
            // 0; each later round adds a mark and then the city.
            StringBuilder sb = new StringBuilder();
            int appended = 0;
            for (int i = 0; i < cityNames.size(); i++) {
                if (appended == 0) {
                    sb.append(cityNames.get(0));
                    appended++;
                } else {
                    sb.append("\u3001").append(cityNames.get(i));
                }
            }
            desCity.setText(sb.toString());
            dataTransfer.setEditRightDataMap(editRightDataMap);
            dataTransfer.setEveryScenicSpotMap(everyScenicSpotMap);
            // Starts the segment chain at routeSegmentIndex, which is 0 on the first load and is
            // reset by onRestart and by the location reset.
            searchDrivingRoute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The diary status on each spot row drives the adapter's diary actions. For checkStatus
        // "0" it is 1, or 2 when the layout changed; "1" gives 3 and "2" gives 4. Only the creator
        // gets these statuses.
        if (MyApplication.userId.equals(creatorId)) {
            if (checkStatus.equals("0")) {
                for (ScenicSpot spot : scenicSpots) {
                    if (spot.getType().equals("\u666f\u70b9")) {
                        spot.setRouteDiaryStatus(1);
                    }
                }
                // If the stored layout differs from the parsed route, every spot turns to 2.
                if (hasLoadData && isRouteChanged()) {
                    for (ScenicSpot spot : scenicSpots) {
                        if (spot.getType().equals("\u666f\u70b9")) {
                            spot.setRouteDiaryStatus(2);
                        }
                    }
                }
            } else if (checkStatus.equals("1")) {
                for (ScenicSpot spot : scenicSpots) {
                    if (spot.getType().equals("\u666f\u70b9")) {
                        spot.setRouteDiaryStatus(3);
                    }
                }
                // The article is needed by both the editor path and the reader path.
                requestRouteArticle();
            } else if (checkStatus.equals("2")) {
                for (ScenicSpot spot : scenicSpots) {
                    if (spot.getType().equals("\u666f\u70b9")) {
                        spot.setRouteDiaryStatus(4);
                    }
                }
                requestRouteArticle();
            }
        }
        // Each parse creates a new adapter over scenicSpots; the header is added before
        // setAdapter.
        planAdapter = new TravelPlanAdapter3(this, scenicSpots, inLocal, imagePath, creatorId, routeId);
        planAdapter.setReadDiaryListener(readDiaryClickListener);
        planAdapter.setWriteDiaryListener(writeDiaryClickListener);
        planListView.addHeaderView(headerView);
        planListView.setBackgroundColor(getResources().getColor(R.color.gray_white));
        planListView.setAdapter(planAdapter);
        planListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles the floating-button items, keyed by the drawables from onCreate, and the header
        // and top views. Afterwards, for any view that carries a tag, it opens the tagged spot.
        switch (view.getId()) {
            case R.drawable.download1:
                if (isRouteDeleted) {
                    CommonUtils.showToastText(mActivity, "\u8be5\u884c\u7a0b\u5df2\u5220\u9664");
                    floatingButton.collapse();
                    return;
                }
                // On success the menu collapses and the tag check below runs. Without network the
                // method returns at once.
                if (!saveRouteToLocal()) {
                    floatingButton.collapse();
                    break;
                }
                return;
            // Opens route customization and closes this screen.
            case R.drawable.make_schedule:
                startActivity(new Intent(this, TravelPlanCustomized.class));
                floatingButton.collapse();
                finish();
                break;
            case R.drawable.map1:
                if (isRouteDeleted) {
                    CommonUtils.showToastText(mActivity, "\u8be5\u884c\u7a0b\u5df2\u5220\u9664");
                    floatingButton.collapse();
                    return;
                }
                openTravelMap();
                floatingButton.collapse();
                break;
            // Editing is allowed only while checkStatus is "0". The edit screen gets the route
            // fields in the bundle, and the city and day maps plus this activity through
            // DataTransfer.
            case R.drawable.modify_route:
                if (checkStatus.equals("0")) {
                    dataTransfer.setTravelPlanDetailActivity(this);
                    Intent intent1 = new Intent(this, AddTravelPlanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("routeName", routeName);
                    bundle.putString("routeId", routeId);
                    bundle.putBoolean("isedit", true);
                    bundle.putString("startId", startId);
                    bundle.putString("cultureKeyWord", cultureKeyword);
                    if (!TextUtils.isEmpty(aliasName)) {
                        bundle.putString("aliasName", aliasName);
                    }
                    if (!startCityName.isEmpty()) {
                        bundle.putString("startCityName", startCityName);
                    }
                    bundle.putString("playdays", "" + playDayCounts);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    // Cities are deduplicated by name because desCityList holds one entry per day
                    // visit.
                    List<Destination> list = CommonUtils.removeDuplicatesByName(desCityList);
                    dataTransfer.setDesCityList(list);
                    dataTransfer.setEveryDayScheduleInfoMap(everyDayScheduleInfoMap);
                    floatingButton.collapse();
                    break;
                }
                CommonUtils.showToastText(mActivity,
                        "\u8be5\u884c\u7a0b\u4e0b\u6709\u9644\u5c5e\u6e38\u8bb0\uff0c\u4e0d\u652f\u6301\u884c\u7a0b\u8c03\u6574");
                break;
            case R.drawable.qr_code:
                showQrCode();
                break;
            // Sharing requires login; guests go to the login screen.
            case R.drawable.share_route:
                if (MyApplication.userId.isEmpty()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                showShareDialog();
                floatingButton.collapse();
                break;
            case R.id.top_right:
                showQrCodePanel();
                break;
            // When the screen was opened from the web, the main screen is started as this one
            // finishes, so going back leads there.
            case R.id.back:
                finish();
                if (isFromWeb) {
                    startActivity(new Intent(this, MainContentActivity.class));
                }
                break;
            case R.id.ib_top:
                ViewUtils.scrollToTopSmoothly(planListView);
                break;
            // After confirmation, isResetRoute makes addDistanceView replace the earlier distance
            // labels, and ResetLocationListener plans the route again from the current location.
            case R.id.reset: {
                DialogUtils.showDialogAndReturn(this,
                        "\u662f\u5426\u7acb\u5373\u6309\u5f53\u524d\u4f4d\u7f6e\u89c4\u5212\u7ebf\u8def?",
                        "\u786e\u8ba4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isResetRoute = true;
                                startLocation2(new ResetLocationListener());
                            }
                        }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                break;
            }
            case R.id.tv_date_match:
                showDatePicker();
                break;
            case R.id.bt_change_page:
                startActivity(new Intent(this, TravelPlanCustomized.class));
                break;
            // The icon and the count behave the same; the count's case does the work.
            case R.id.iv_good:
                onClick(goodCountView);
                break;
            // Guests log in first, and request code 111 lets onActivityResult send the praise
            // after a successful login. Both views stay disabled until praiseRoute's callback, so
            // a second tap cannot send another request.
            case R.id.tv_good_times:
                if (MyApplication.userId.isEmpty()) {
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent2, 111);
                    break;
                }
                goodButton.setEnabled(false);
                goodCountView.setEnabled(false);
                praiseRoute();
                break;
            // Opens the comments; on return with result 1, request code 222 refreshes the count.
            case R.id.iv_plan_comment:
                onClick(commentCountView);
                break;
            case R.id.tv_plan_comment_counts: {
                Intent intent2 = new Intent(this, ReportCommentActivity.class);
                intent2.putExtra("type", "route");
                intent2.putExtra("articleId", routeId);
                startActivityForResult(intent2, 222);
                break;
            }
            default:
                break;
        }
        // 头部路线中的景点名带有其在列表中的位置
        if (view.getTag() != null) {
            // Tags are stored as Integer objects and turned back into an index through toString.
            ScenicSpot scenicSpot = scenicSpots.get(Integer.valueOf(view.getTag().toString()));
            ScenicSpotActivity.start(this, scenicSpot.getId(), scenicSpot.getAllname());
        }
    }

    /**
     * Toggles the praise, with the action picked from isPraised. A reply of "1" changes the count
     * by one, "0" only sets the state without changing the count, and any other reply changes
     * nothing.
     */
    private void praiseRoute() {
        String action;
        if (!isPraised) {
            action = "articlePraise";
        } else {
            action = "cancelPraise";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", action);
        paramsMap.put("uid", MyApplication.userId);
        paramsMap.put("articleID", routeId);
        paramsMap.put("typetag", "route");
        ApiClient.getInstance().getAjaxApi().getPraiseStatus(paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                // Re-enabled in both callbacks, undoing the disable done before the request.
                goodButton.setEnabled(true);
                goodCountView.setEnabled(true);
                if (response.body() != null) {
                    String res = response.body();
                    if (!isPraised) {
                        if ("1".equals(res)) {
                            isPraised = true;
                            goodButton.setSelected(true);
                            praiseCount++;
                            goodCountView.setText(praiseCount + "\u6b21");
                        } else if ("0".equals(res)) {
                            isPraised = true;
                            goodButton.setSelected(true);
                        }
                    } else if ("1".equals(res)) {
                        praiseCount--;
                        goodCountView.setText(praiseCount + "\u6b21");
                        goodButton.setSelected(false);
                        isPraised = false;
                    } else if ("0".equals(res)) {
                        goodButton.setSelected(false);
                        isPraised = false;
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                goodButton.setEnabled(true);
                goodCountView.setEnabled(true);
            }
        });
    }

    /**
     * Opens the map only once a title has been set by parsing. The spots go through DataTransfer,
     * and dateStrings carries the matched dates, which is empty if no date was picked.
     */
    private void openTravelMap() {
        if (!titleView.getText().equals("")) {
            dataTransfer.setScenicSpotList(scenicSpots);
            Intent intent = new Intent(this, TravelMapActivity.class);
            intent.putExtra("name", titleView.getText().toString());
            intent.putExtra("isResetInDetailPage", isResetRoute);
            intent.putExtra("point", startLonLat);
            if (currentCityName != null) {
                intent.putExtra("currentcityname", currentCityName);
            }
            intent.putExtra("startcityname", startCityName);
            intent.putStringArrayListExtra("timelist", dateStrings);
            intent.putExtra("userId", creatorId);
            intent.putExtra("routeId", routeId);
            startActivity(intent);
        }
    }

    /**
     * A bottom panel with three options. The first shows the QR dialog, the second opens the
     * scanner, and every choice, the third included, dismisses the panel.
     */
    private void showQrCodePanel() {
        View view = View.inflate(this, R.layout.travel_detail_qroce_dialog, null);
        ListView mListView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.travel_detail_dialog_item, R.id.name,
                Arrays.asList(new String[]{"\u6211\u7684\u884c\u7a0b\u4e8c\u7ef4\u7801", "\u626b\u4e00\u626b",
                        "\u53d6\u6d88"}));
        mListView.setAdapter(adapter);
        PopupDialog showPanel = DialogHelper.showBottomPanel(view, 80);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showQrCode();
                } else if (position == 1) {
                    startActivity(new Intent(TravelPlanDetailActivity.this, MipcaActivityCapture.class));
                }
                showPanel.dismiss();
            }
        });
    }

    private void showQrCode() {
        QrCodeDialogFragment fragment = QrCodeDialogFragment.newInstance(routeId, false);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * A new picker builder is made on each call. This activity is passed to the builder and
     * implements the callback a(...) below.
     */
    public void showDatePicker() {
        timePickerBuilder = new com.jzxiang.pickerview.a_2.a_3();
        timePickerBuilder.a(com.jzxiang.pickerview.c.a_2.YEAR_MONTH_DAY).a(this)
                .a(System.currentTimeMillis() - dateRangeMillis)
                .b(System.currentTimeMillis() + dateRangeMillis).c(System.currentTimeMillis())
                .a(getResources().getColor(R.color.new_blue_title))
                .a("\u9009\u62e9\u51fa\u53d1\u65e5\u671f").a().show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * 按选中的出发日期给每天排期，并同步本地游记数据
     */
    protected void onDateSelected(String year, String month, String day) {
        // Example: with three play days, three consecutive dates from the picked day are
        // generated. Each header item shows its date, and every row in scenicSpots gets the date
        // of the day row above it.
        dateStrings.clear();
        i.b("TravelPlanDetailActivity", year + " " + month + " " + day);
        int mYear = Integer.parseInt(year);
        int mMonth = Integer.parseInt(month);
        int mDay = Integer.parseInt(day);
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1.
        c.set(mYear, mMonth - 1, mDay);
        SimpleDateFormat format = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
        dateStrings.add(format.format(c.getTime()));
        int i1;
        // Generates playDayCounts dates in total, and the header loop below reads one date per
        // header item. Both counts come from the same parse.
        for (i1 = 1; i1 < playDayCounts; i1++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            dateStrings.add(format.format(c.getTime()));
        }
        for (i1 = 0; i1 < dayRouteLayout.getChildCount(); i1++) {
            View headView = dayRouteLayout.getChildAt(i1);
            TextView tvDay = (TextView) headView.findViewById(R.id.tv_day_count);
            // substring(5) drops the four-digit year and the year character, leaving the month and
            // day.
            tvDay.setText(dateStrings.get(i1).substring(5));
        }
        // count starts at -1 so the first day row moves it to 0. Spot rows reuse the index of the
        // current day.
        int count = -1;
        for (i1 = 0; i1 < scenicSpots.size(); i1++) {
            ScenicSpot scenicSpot = scenicSpots.get(i1);
            if (scenicSpot.getType().equals("\u5730\u540d")) {
                count++;
            }
            scenicSpot.setPlayDate(dateStrings.get(count));
        }
        // Only the creator of an unsubmitted route stores dates and diary records.
        if (MyApplication.userId.equals(creatorId) && checkStatus.equals("0")) {
            // Re-match: previously stored days, spots, headers and note contents are deleted. The
            // contents are copied into diaryContents first, so they can be assigned to spots again
            // through the selection dialog.
            if (needMatchDate) {
                if (routeDiaryTitle != null) {
                    List<RouteDiaryDay> days = DataSupport.where("routeId".toLowerCase() + " = ?", routeId)
                            .find(RouteDiaryDay.class);
                    for (RouteDiaryDay diaryDay : days) {
                        diaryDay.getSpots();
                        List<RouteDiaryDateSpot> spots1 = diaryDay.getSpots();
                        for (RouteDiaryDateSpot spot : spots1) {
                            spot.delete();
                        }
                        diaryDay.delete();
                    }
                    List<RouteDiaryHeader> headers = routeDiaryTitle.getAllHeader();
                    for (RouteDiaryHeader header : headers) {
                        List<RouteDiarySpot> spots = header.getAllSpots();
                        for (int j = 0; j < spots.size(); j++) {
                            spots.get(j).delete();
                        }
                        header.delete();
                    }
                    // diaryContentList keeps these rows in memory after the delete, so
                    // diarySelectListener can save them again.
                    diaryContentList = DataSupport.where("routeId = ?".toLowerCase(), routeId)
                            .find(RouteDiaryNoteContent.class);
                    for (i1 = 0; i1 < diaryContentList.size(); i1++) {
                        RouteDiaryNoteContent content = diaryContentList.get(i1);
                        SelectDiaryContent diaryContent = new SelectDiaryContent();
                        diaryContent.setPosition(i1);
                        diaryContent.setContent(content.getContent());
                        diaryContent.setImagePath(content.getImageLocalPath());
                        diaryContent.setImageUrl(content.getImageUrlInNet());
                        diaryContents.add(diaryContent);
                        content.delete();
                    }
                }
                // Writes a fresh layout. datePosition counts day rows from 1, and positionInDate
                // restarts at 1 after each day row, matching the counting in
                // writeDiaryClickListener. For [day, A, B, day, C], A is 1/1, B is 1/2 and C is
                // 2/1.
                int countDate = 0;
                int countInDate = 1;
                for (i1 = 0; i1 < scenicSpots.size(); i1++) {
                    ScenicSpot scenicSpot = scenicSpots.get(i1);
                    if (scenicSpot.getType().equals("\u5730\u540d")) {
                        RouteDiaryDay diaryDay = new RouteDiaryDay();
                        diaryDay.setRouteId(routeId);
                        countDate++;
                        diaryDay.setDatePosition(countDate);
                        diaryDay.setDate(scenicSpot.getPlayDate());
                        diaryDay.save();
                        // Header and diary-spot records are created only when a diary title
                        // exists.
                        if (routeDiaryTitle != null) {
                            RouteDiaryHeader header = new RouteDiaryHeader();
                            header.setRouteId(routeId);
                            header.setDatePosition(countDate);
                            header.save();
                        }
                        countInDate = 1;
                    } else if (scenicSpot.getType().equals("\u666f\u70b9")) {
                        RouteDiaryDateSpot spot = new RouteDiaryDateSpot();
                        spot.setRouteId(routeId);
                        spot.setDatePosition(countDate);
                        spot.setPositionInDate(countInDate);
                        spot.setScenicSpotId(scenicSpot.getId());
                        spot.setScenicSpotName(scenicSpot.getName());
                        spot.setScenicSpotLocation(CommonUtils.formatPointWkt(scenicSpot.getLa()));
                        spot.save();
                        if (routeDiaryTitle != null) {
                            RouteDiarySpot diarySpot = new RouteDiarySpot();
                            diarySpot.setRouteId(routeId);
                            diarySpot.setDatePosition(countDate);
                            diarySpot.setPositionInDate(countInDate);
                            diarySpot.setScenicSpotId(scenicSpot.getId());
                            diarySpot.setScenicSpotName(scenicSpot.getName());
                            diarySpot.setScenicSpotLocation(CommonUtils.formatPointWkt(scenicSpot.getLa()));
                            diarySpot.save();
                        }
                        countInDate++;
                    }
                }
                // The stored records now match the parsed route.
                needMatchDate = false;
            } else if (routeDiaryTitle != null) {
                // Already matched and a diary exists, so only the dates change. The stored days,
                // sorted, get the new dates in order, and each note content of day i + 1 gets that
                // day's new date as its time.
                List<String> dateList = new ArrayList<>();
                for (i1 = 0; i1 < scenicSpots.size(); i1++) {
                    ScenicSpot scenicSpot = scenicSpots.get(i1);
                    if (scenicSpot.getType().equals("\u5730\u540d")) {
                        dateList.add(scenicSpot.getPlayDate());
                    }
                }
                List<RouteDiaryDay> days = DataSupport.where("routeId = ?".toLowerCase(), routeId)
                        .find(RouteDiaryDay.class);
                Collections.sort(days, new RouteDiaryDay());
                for (i1 = 0; i1 < days.size(); i1++) {
                    RouteDiaryDay diaryDay = days.get(i1);
                    // Reads one date per stored day, so there must be at least as many day rows as
                    // stored days, which a matched layout provides.
                    diaryDay.setDate(dateList.get(i1));
                    diaryDay.update(diaryDay.getId());
                    List<RouteDiaryNoteContent> contents = DataSupport.where(
                            "routeId = ? and datePosition = ?".toLowerCase(), routeId, "" + (i1 + 1))
                            .find(RouteDiaryNoteContent.class);
                    for (RouteDiaryNoteContent content : contents) {
                        content.setTime(formatDate(dateList.get(i1)) + " 00:00:00");
                        content.update(content.getId());
                    }
                }
            }
        }
        // From now on the rows show their play dates.
        planAdapter.setShowPlayDate(true);
        planAdapter.notifyDataSetChanged();
    }

    /**
     * 把"yyyy年MM月dd日"转换为"yyyy-MM-dd"
     */
    private String formatDate(String date) {
        // Plain character replacement without validation; a string without those characters comes
        // back unchanged.
        return date.replace("\u5e74", "-").replace("\u6708", "-").replace("\u65e5", "");
    }

    /**
     * 收藏行程到本地
     *
     * @return true-无网络未收藏
     */
    private boolean saveRouteToLocal() {
        // Returns true only when the network check fails. An already cached route and a started
        // download both count as success.
        boolean failed;
        if (!com.ab.f.b_2.a(mActivity)) {
            CommonUtils.showToastText(mActivity, getResources().getString(R.string.network_error));
            failed = true;
        } else {
            RouteCacheManager manager = new RouteCacheManager(mActivity);
            // For a route that is already cached, an overwrite prompt appears instead, and that
            // prompt starts the download.
            if (!isRouteCached(manager)) {
                downloadRoute();
            }
            failed = false;
        }
        return failed;
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        share = new OnekeyShare();
        share.disableSSOWhenAuthorize();
        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String platformName = platform.getName();
                // The share link carries routeId. The text lists the start city, the author, the
                // creation day (the date part of addTime) and the source.
                String shareUrl = "http://tour.example/Wap_TravelDetail.aspx?routeId=" + routeId;
                String text = "\u51fa\u53d1\u5730:" + startCityName + "\n\u5b9a\u5236\u8005:"
                        + userNameView.getText().toString() + "\n\u5b9a\u5236\u65f6\u95f4:"
                        + addTime.split(" ")[0] + "\n\u6e90\u81ea:tour.example";
                paramsToShare.setShareType(4);
                if (TextUtils.isEmpty(aliasName)) {
                    // Platform ids 4 and 5 get the source appended to the title.
                    if (platform.getId() != 4 && platform.getId() != 5) {
                        paramsToShare.setTitle(routeName);
                    } else {
                        paramsToShare.setTitle(routeName + "\n\u6e90\u81ea:tour.example");
                    }
                } else if (platform.getId() != 4 && platform.getId() != 5) {
                    paramsToShare.setTitle(aliasName);
                } else {
                    paramsToShare.setTitle(aliasName + "\n\u6e90\u81ea:tour.example");
                }
                paramsToShare.setImageUrl(
                        "https://admin.tour.example/Themes/Scripts/utf8-net/net/upload/image/logo1114110.png");
                // The platform matching QQ.NAME takes the link as the title URL; Wechat.NAME and
                // every other platform take it as the URL.
                if (platformName.equals(QQ.NAME)) {
                    paramsToShare.setText(text);
                    paramsToShare.setTitleUrl(shareUrl);
                } else if (platformName.equals(Wechat.NAME)) {
                    paramsToShare.setText(text);
                    paramsToShare.setUrl(shareUrl);
                } else {
                    paramsToShare.setText(text);
                    paramsToShare.setUrl(shareUrl);
                }
            }
        });
        share.show(this);
    }

    /**
     * 行程已缓存时询问是否覆盖
     *
     * @return true-已缓存
     */
    protected boolean isRouteCached(RouteCacheManager manager) {
        // Scans every saved route. A match opens a confirm dialog and sets the result to true
        // without waiting for the answer.
        boolean result = false;
        List<SaveRoute> routes = DataSupport.findAll(SaveRoute.class);
        for (SaveRoute route : routes) {
            if (routeId.equals(route.getRouteId())) {
                result = true;
                DialogHelper.showConfirmDialog(this,
                        "\u8be5\u884c\u7a0b\u5df2\u7f13\u5b58\uff0c\u662f\u5426\u8986\u76d6", new com.ab.b.a_2.a_3() {
                            @Override
                            public void a() {
                                // Confirming deletes the saved row for this route and downloads it
                                // again; declining does nothing.
                                DataSupport.deleteAll(SaveRoute.class, "RouteId = ?",
                                        TravelPlanDetailActivity.this.routeId);
                                TravelPlanDetailActivity.this.downloadRoute();
                            }

                            @Override
                            public void b() {}
                        });
            }
        }
        return result;
    }

    /**
     * 保存行程信息并下载景点图片
     */
    protected void downloadRoute() {
        // The SaveRoute row and the JSON cache file are written on a background thread. The file
        // goes to the imagePath directory under the name routeId, which is where loadData reads
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SaveRoute saveRoute = new SaveRoute();
                saveRoute.setRouteId(routeId);
                if (TextUtils.isEmpty(aliasName)) {
                    saveRoute.setRouteName(routeName);
                } else {
                    saveRoute.setRouteName(aliasName);
                }
                saveRoute.setAddDate(addTime);
                saveRoute.setRouteImg(routeImage);
                saveRoute.setHeadUrl(headUrl);
                saveRoute.setUserName(userName);
                saveRoute.setReadcount(readCount);
                saveRoute.setStartPlace(startCityName);
                saveRoute.save();
                File file = new File(imagePath);
                FileUtils.saveFile(mActivity, file, routeJson, routeId);
            }
        }).start();
        // Images go to the same directory as the cached JSON.
        ImageDownloader utils = new ImageDownloader(imagePath);
        View view = View.inflate(mActivity, R.layout.dialog_view, null);
        ImageView mIndeterminateView = (ImageView) view.findViewById(R.id.load_view);
        com.ab.f.a_2.a(mIndeterminateView, 500L, -1, 1);
        // The loading overlay fills contentLayout with its content centered.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        // The overlay is added before the downloads start and removed 200 ms after all of them
        // have finished.
        contentLayout.addView(view);
        // The latch needs totalSpotCount count-downs, one for each spot row whose image goes to
        // download. A worker thread waits for all of them, so the screen goes on meanwhile.
        CountDownLatch latch = new CountDownLatch(totalSpotCount);
        // Only rows with the spot type are downloaded, one image per row, and each download is
        // given the latch.
        for (int i = 0; i < scenicSpots.size(); i++) {
            ScenicSpot scenicSpot = scenicSpots.get(i);
            String type = scenicSpot.getType();
            if (!TextUtils.isEmpty(type) && type.equals("\u666f\u70b9")) {
                String imageName = scenicSpots.get(i).getImageUrl();
                utils.download(imageName, latch);
            }
        }
        // Waits off the main thread. Success is then reported on the UI thread by removing the
        // overlay, showing a toast and opening TravelPlanOutLineActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIndeterminateView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mIndeterminateView.clearAnimation();
                                    contentLayout.removeView(view);
                                }
                            }, 200L);
                            CommonUtils.showToastText(mActivity, getResources().getString(R.string.route_download_success));
                            startActivity(new Intent(TravelPlanDetailActivity.this, TravelPlanOutLineActivity.class));
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupted wait reports failure instead.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToastText(mActivity, getResources().getString(R.string.route_download_fail));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the list also closes an open menu.
        if (floatingButton.isExpanded()) {
            floatingButton.collapse();
        }
        // 列表第0项是头部
        if (position > 0 && scenicSpots.get(position - 1).getType().equals("\u666f\u70b9")) {
            ScenicSpot spot = scenicSpots.get(position - 1);
            // Spot rows without an address are ignored.
            if (scenicSpots.get(position - 1).getAddress() != null) {
                ScenicSpotActivity.start(this, spot.getId(), spot.getAllname());
            }
        }
    }

    /**
     * 在对应路段后显示驾车距离
     */
    public void addDistanceView(int i, int distance) {
        // Shows whole kilometers by integer division: 12,345 m shows 12, and anything under 1000 m
        // shows 0.
        TextView tv = new TextView(mActivity);
        tv.setTextColor(Color.parseColor("#5e5e5e"));
        System.out.println("distance=" + distance / 1000);
        tv.setText("   " + distance / 1000 + "\u516c\u91cc");
        // i is the segment index and is used as a day index. When that day has no destinations,
        // the label goes to the next day's layout; otherwise it goes to day i's. During a reset,
        // the last child of the layout, the earlier distance label, is removed first.
        if (editRightDataMap.get(i) != null) {
            if (editRightDataMap.get(i).size() == 0) {
                routeLayouts.get(i + 1).addView(tv);
            } else {
                if (isResetRoute) {
                    routeLayouts.get(i).removeViewAt(routeLayouts.get(i).getChildCount() - 1);
                }
                routeLayouts.get(i).addView(tv);
            }
        }
    }

    @Override
    public void a(com.jzxiang.pickerview.a_2 timePickerView, long millseconds) {
        // Formats the given milliseconds as yyyy-MM-dd and passes the year, month and day strings
        // to onDateSelected.
        Date date = new Date(millseconds);
        String[] split = dateFormat.format(date).split("-");
        onDateSelected(split[0], split[1], split[2]);
    }

    /**
     * 搜索当前路段的驾车路线
     */
    private void searchDrivingRoute() {
        // The origin is the first spot and the destination the last. All spots before the last,
        // the origin included, go in as pass-by points. A segment with fewer than two spots sends
        // no search, so no result arrives to advance routeSegmentIndex.
        List<ScenicSpot> segmentSpots = daySpotLists.get(routeSegmentIndex);
        if (segmentSpots.size() >= 2) {
            List<PlanNode> pl = new ArrayList<>();
            PlanNode enNode = null;
            PlanNode stNode = PlanNode.withLocation(segmentSpots.get(0).getLa());
            for (int i = 0; i < segmentSpots.size(); i++) {
                if (i == segmentSpots.size() - 1) {
                    enNode = PlanNode.withLocation(segmentSpots.get(i).getLa());
                } else {
                    pl.add(PlanNode.withLocation(segmentSpots.get(i).getLa()));
                }
            }
            mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).passBy(pl));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 111 is login before praising, 222 the comment screen and 333 the diary
        // editor. The first two need result 1; after any return from the editor the article is
        // fetched again.
        switch (requestCode) {
            case 111:
                if (resultCode == 1) {
                    goodButton.setEnabled(false);
                    goodCountView.setEnabled(false);
                    praiseRoute();
                }
                break;
            case 222:
                if (resultCode == 1) {
                    refreshCommentCount();
                }
                break;
            case 333:
                requestRouteArticle();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the route again with a different action name and only updates the comment count;
     * parse errors and failures are ignored.
     */
    private void refreshCommentCount() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "TravelDayDetailNew");
        paramsMap.put("routeId", routeId);
        if (MyApplication.userId.isEmpty()) {
            paramsMap.put("uid", "");
        } else {
            paramsMap.put("uid", MyApplication.userId);
        }
        ApiClient.getInstance().getAjaxApi().getTravelJson(paramsMap).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    String content = response.body().toString();
                    try {
                        JSONObject obj = new JSONObject(content).getJSONArray("Travel").getJSONObject(0);
                        commentCountView.setText(obj.getString("COMMENTNUM") + "\u6761");
                    } catch (Exception e1) {}
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {}
        });
    }

    @Override
    protected void onDestroy() {
        // Clears what this screen put into the shared DataTransfer, so other screens do not read
        // stale route data and the singleton no longer holds this activity.
        dateStrings.clear();
        dataTransfer.setScenicSpotList(null);
        dataTransfer.setHotelMap(null);
        dataTransfer.setDesCityList(null);
        dataTransfer.setEveryDayScheduleInfoMap(null);
        dataTransfer.setEditRightDataMap(null);
        dataTransfer.setEveryScenicSpotMap(null);
        dataTransfer.setStartPlanTraffic(null);
        dataTransfer.setEndPlanTraffic(null);
        dataTransfer.setTravelPlanDetailActivity(null);
        // Releases the route search created in onCreate.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (share != null) {
            share.setShareContentCustomizeCallback(null);
        }
        dataTransfer = null;
        super.onDestroy();
    }

    /**
     * Fetches the diary article for this route. The response body, even a null one, replaces
     * routeArticle; a failure keeps the old value.
     */
    private void requestRouteArticle() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "getArticleAccordingRoute");
        map.put("routeid", routeId);
        ApiClient.getInstance().getAjaxApi().getRouteArticle(map).enqueue(new Callback<RouteArticle>() {
            @Override
            public void onResponse(retrofit2.Call<RouteArticle> call, Response<RouteArticle> response) {
                routeArticle = response.body();
            }

            @Override
            public void onFailure(retrofit2.Call<RouteArticle> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When another screen has flagged the plan as changed, every state that parseRouteJson
        // appends to is reset and the header is removed before fetching again. Setting hasLoadData
        // to false skips the changed-route warning in requestTravelDetail.
        if (dataTransfer.isRefreshPlan()) {
            scenicSpots.clear();
            daySpotLists.clear();
            // Reset to zero so the new chain starts at the first segment.
            routeSegmentIndex = 0;
            everyDayScheduleInfoMap.clear();
            hotelMap.clear();
            editRightDataMap.clear();
            desCityList.clear();
            playDayCounts = 0;
            totalSpotCount = 0;
            everyScenicSpotMap.clear();
            planListView.removeHeaderView(headerView);
            requestTravelDetail();
            requestRouteArticle();
            dataTransfer.setRefreshPlan(false);
            hasLoadData = false;
        }
    }

    /**
     * 以当前位置作为起点和终点重新规划路线
     */
    private class ResetLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Uses the current location as both the start and the end: the first point of the
            // first segment and the last point of the last segment. When the last day has spots,
            // both slots hold startScenicSpot as built in parseRouteJson. The chain then restarts
            // at segment 0, and location updates stop after the first non-null fix.
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                LatLng currentLatLng = new LatLng(latitude, longitude);
                if (getCurrentLocationListener != null) {
                    getCurrentLocationListener.onCurrentLocation(location, currentLatLng);
                }
                System.out.println("currentLatLng=" + currentLatLng);
                daySpotLists.get(0).get(0).setLa(currentLatLng);
                List<ScenicSpot> list = daySpotLists.get(daySpotLists.size() - 1);
                list.get(list.size() - 1).setLa(currentLatLng);
                routeSegmentIndex = 0;
                searchDrivingRoute();
                CommonUtils.showToastText(mActivity, getResources().getString(R.string.reset_route_plan));
                stopLocation2();
            }
        }
    }
}
