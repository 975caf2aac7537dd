/*
 * Edits a multi-day travel plan with a left list of days and a right list of rows for the selected
 * day. A day's rows may start with a hotel header row, then hold spot rows, then end with a note
 * row. State lives in maps keyed by zero-based day index: all rows, spot rows only, the hotel and
 * an arranged flag. currentDayList holds the selected day's rows for the right adapter and has to
 * be refilled after each change. Data comes from the DataTransfer singleton at start and from
 * child screens through onActivityResult, told apart by Intent action. Saving compacts the days,
 * posts the route, then posts one request per day in order and finally a city-id request;
 * optimizing posts the spot ids, rebuilds every day from the reply and then looks up each spot's
 * city.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.dialog.ActionDialog;
import com.ab.dialog.ProgressDialogs;
import com.ab.http.AbHttpResponseListener;
import com.ab.http.RequestParams;
import com.ab.util.AbLogger;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.adapter.DayListAdapter;
import com.cyvetix.cultour.adapter.DestinationListAdapter;
import com.cyvetix.cultour.adapter.OptionAdapter;
import com.cyvetix.cultour.adapter.TextTagAdapter;
import com.cyvetix.cultour.adapter2.Marker2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.callback.ItemDragCallback;
import com.cyvetix.cultour.fragment.MoveDayDialogFragment;
import com.cyvetix.cultour.fragment.StartPlaceSelectionDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.OptimazationSpotCity;
import com.cyvetix.cultour.model.PlanFlight;
import com.cyvetix.cultour.model.PlanMiddleTrain;
import com.cyvetix.cultour.model.PlanTrain;
import com.cyvetix.cultour.model.SpotRestaurant;
import com.cyvetix.cultour.task.HttpClient;
import com.cyvetix.cultour.task.TaskExecutor;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.TagFlowLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view goes to onClick by view id, including the login choices and the close
 * button inside dialogs this class inflates, so a new button needs a case there.
 */
public class AddTravelPlanActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, saveView, optimizationView, changeScheduleView, startClear, backClear, backRebooking, startRebooking;
    private ImageButton backButton, addButton;
    private LinearLayout completeLayout, topLayout, startTrafficLayout, backTrafficLayout;
    private ListView leftList;// 左侧日期列表
    private RecyclerView rightList;// 右侧景点列表
    private DayListAdapter leftAdapter;
    private DestinationListAdapter rightAdapter;

    /**
     * Destination cities chosen before this screen. Their names, joined by hyphens, form the
     * default title, and the first one is the fallback city when spots are added.
     */
    private List<Destination> desCities;// 目的地城市列表
    /**
     * Day numbers shown on the left. They are rebuilt as 1..n after every add or delete, so index
     * i holds i + 1, and the list size is the day count used by saving, moving and the traffic
     * logic.
     */
    private List<Integer> dayNumbers;// 第几天的集合
    private String playDays;//游玩几日
    private final String playDaysKey = "playdays";
    /**
     * Set from playDays and raised by the add-day footer. A day deletion does not lower it, which
     * is why the footer renumbers dayNumbers after appending.
     */
    private int dayCount;//行程天数
    /**
     * When canEdit is false, and deleteMode with it, the screen is in adjust mode. The left
     * adapter shows delete controls, the right adapter shows edit controls, the save button is
     * hidden and the start-city picker is shown.
     */
    private boolean canEdit = true;// 为true时点击进入编辑
    private boolean deleteMode = true;// 与canEdit同步
    private String routeName, aliasName, startId, routeId, hotelDesId;
    /**
     * Per-day schedule entries returned by DataTransfer and handed to the left adapter. The id of
     * a day's first entry is the city used when adding spots, and a day deletion renumbers the
     * keys and writes the map back.
     */
    private Map<Integer, List<Destination>> dayScheduleMap;// 每日行程信息
    private ActionDialog loginDialog;
    /**
     * isFromScene opens the screen on the last day instead of the first. isAutoRoute loads the
     * per-day rows DataTransfer holds for a generated route.
     */
    private boolean isFromScene, isAutoRoute;
    private String cultureKeyWord;
    private String startCityName;
    private TextView startCityView;
    private final int addSpotRequestCode = 11;// 添加景点界面的请求码
    /**
     * Zero-based index of the day shown on the right. The traffic panels, the add-spot screen and
     * note or hotel results all read or set it.
     */
    private int currentDay = 0;// 当前显示列表的日期
    private int leftPosition;// 在酒店列表中选择酒店时传过来的左侧列表位置值
    /**
     * All rows of each day, keyed 0..n-1. Most loops walk keys 0..size()-1 and call get(i).size(),
     * so every key in that range has to hold a non-null list.
     */
    private Map<Integer, List<Destination>> dayDestinations = new LinkedHashMap<>();// 集合要保持插入顺序

    // 处理删除日程的listener
    private DayListAdapter.DeleteCallback dayDeleteListener;

    /**
     * Intent actions that child screens put on their result. onActivityResult compares the
     * returned action with these strings to pick a branch; it does not read the request code.
     */
    private final String addSpotActivityName = "com.cyvetix.cultour.main.AddScenicSpotActivity";
    private final String notesActivityName = "com.cyvetix.cultour.main.NotesActivity";
    private final String hotelListAction = "com.cyvetix.cultour.adapter.HotelListAdapter";
    private final String loginAction = "com.cyvetix.cultour.login.LoginActivity";
    private final String citySelectionAction = "com.cyvetix.cultour.main.CitySelectionActivity";
    private final String foodListAction = "com.cyvetix.cultour.adapter.FoodListAdapter";
    private final String trafficBookingAction = "com.cyvetix.cultour.main.TrafficBookingWebViewActivity";

    private String hotelName = "";// 从酒店列表中选择的酒店名称

    /**
     * Whether each day has content. compactDays walks keys 0..size()-1 and unboxes each value, so
     * every key in that range needs a non-null flag, and days left false are dropped when saving.
     */
    private Map<Integer, Boolean> dayArrangedMap = new LinkedHashMap<>();// 日程安排状态集合
    /**
     * Flat list of spot rows across all days, rebuilt from spotMap after deletions. optimizeRoute
     * builds the start-place choices from it, and reGetRoute indexes it with the chosen position
     * minus one.
     */
    private List<Destination> allDestinations = new ArrayList<>();// 所有的景点
    /**
     * Hotel chosen for each day index. saveDayRoutes sends its id, name, source flag and
     * destination id for that day.
     */
    private Map<Integer, Hotel> hotelMap = new LinkedHashMap<>();// 日期-酒店集合
    /**
     * Spot rows per day, without the hotel header or the note row. saveDayRoutes builds each day's
     * destination id list from it.
     */
    private Map<Integer, List<Destination>> spotMap = new LinkedHashMap<>();// 日期-景点列表集合
    private boolean isEdit = false;
    /**
     * Number of per-day save requests submitted in the current save. When it equals the day count,
     * the final city-id request is sent.
     */
    private int requestCount = 0;// 保存路线请求次数统计
    /**
     * Route id returned by the first save request. When not editing, a later save from this screen
     * sends it again, so the same route is written instead of a new one.
     */
    private String savedRouteId = "";// 保存后产生的routeid

    private DataTransfer dataTransfer = DataTransfer.getInstance();

    private TaskExecutor taskExecutor = TaskExecutor.getInstance();
    private ItemTouchHelper itemTouchHelper;
    private List<Destination> currentDayList;
    /**
     * Comma-joined distinct spot ids built by optimizeRoute and read by reGetRoute, so
     * optimizeRoute has to run first.
     */
    private StringBuffer destIdText;
    /**
     * Set by the booking buttons before the booking screen opens. The returned traffic is stored
     * as start traffic when true and as return traffic when false.
     */
    private boolean isStartBooking = true;
    /**
     * Booked outbound traffic, holding a PlanTrain, PlanFlight or PlanMiddleTrain. Null means
     * nothing is booked, and the booking prompt is shown instead of the details.
     */
    private Marker2 startTraffic;
    private Marker2 endTraffic;
    private PopupDialog unscenicDialog;
    private TextView startTrafficStation;
    private TextView startCityProcess;
    private TextView startTrafficBooking;
    private TextView backTrafficStation;
    private TextView backCityProcess;
    private TextView backTrafficBooking;
    private LinearLayout startStationLayout;
    private LinearLayout backStationLayout;
    private TextView startMiddleTrafficStation;
    private TextView backMiddleTrafficStation;
    private MoveDayDialogFragment moveDayDialog;
    /**
     * Name entered in the rename dialog, after double quotes are turned into single quotes. It is
     * sent as aliasName, while the name field sends the title text.
     */
    private String planName;
    /**
     * Latest save-result handler. Each city-id request replaces it.
     */
    private static SaveResultHandler resultHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be present. startId, playDays and the flags come from them, and playDays
        // must hold a whole number because initLeftList parses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_travel_plan);
        backButton = (ImageButton) findViewById(R.id.back);
        addButton = (ImageButton) findViewById(R.id.bt_add);
        optimizationView = (TextView) findViewById(R.id.tv_optimization);
        changeScheduleView = (TextView) findViewById(R.id.tv_change_schedule);
        completeLayout = (LinearLayout) findViewById(R.id.ll_complete);
        topLayout = (LinearLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        saveView = (TextView) findViewById(R.id.save);
        titleView = (TextView) findViewById(R.id.top_title);
        startCityView = (TextView) findViewById(R.id.tv_start_city);
        startTrafficStation = (TextView) findViewById(R.id.start_traffic_station);
        startCityProcess = (TextView) findViewById(R.id.start_city_process);
        startTrafficBooking = (TextView) findViewById(R.id.start_traffic_booking);
        backTrafficStation = (TextView) findViewById(R.id.back_traffic_station);
        backCityProcess = (TextView) findViewById(R.id.back_city_process);
        backTrafficBooking = (TextView) findViewById(R.id.back_traffic_booking);
        startTrafficLayout = (LinearLayout) findViewById(R.id.ll_start_traffic);
        backTrafficLayout = (LinearLayout) findViewById(R.id.ll_back_traffic);
        startMiddleTrafficStation = (TextView) findViewById(R.id.start_middle_traffic_station);
        backMiddleTrafficStation = (TextView) findViewById(R.id.back_middle_traffic_station);
        startStationLayout = (LinearLayout) findViewById(R.id.ll_start_station);
        backStationLayout = (LinearLayout) findViewById(R.id.ll_back_station);
        backClear = (TextView) findViewById(R.id.back_clear);
        startClear = (TextView) findViewById(R.id.start_clear);
        backRebooking = (TextView) findViewById(R.id.back_rebooking);
        startRebooking = (TextView) findViewById(R.id.start_rebooking);

        startTrafficBooking.setOnClickListener(this);
        backTrafficBooking.setOnClickListener(this);
        backRebooking.setOnClickListener(this);
        backClear.setOnClickListener(this);
        startRebooking.setOnClickListener(this);
        startClear.setOnClickListener(this);
        startCityView.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        startId = bundle.getString("startId");
        playDays = bundle.getString(playDaysKey);
        isFromScene = bundle.getBoolean("isFromScene", false);
        cultureKeyWord = bundle.getString("cultureKeyWord");
        startCityName = bundle.getString("startCityName");
        startCityView.setText(bundle.getString("startCityName"));
        routeId = bundle.getString("routeId");
        isAutoRoute = bundle.getBoolean("is_auto", false);
        isEdit = bundle.getBoolean("isedit");
        routeName = bundle.getString("routeName");
        aliasName = bundle.getString("aliasName");
        // The empty map created first is replaced at once by the one DataTransfer returns. No copy
        // is made here, so later changes to dayScheduleMap act on that object.
        dayScheduleMap = new LinkedHashMap<>();
        currentDayList = new ArrayList<>();
        dayScheduleMap = dataTransfer.getEveryDayScheduleInfoMap();
        desCities = dataTransfer.getDesCityList();

        // For a new plan the title is the city names joined by hyphens, then the day count, then a
        // fixed suffix. For example, cities A and B with playDays "3" give "A-B3" followed by the
        // suffix.
        if (!isEdit) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < desCities.size(); i++) {
                sb.append(desCities.get(i).getName());
                if (i != desCities.size() - 1) {
                    sb.append("-");
                }

            }
            titleView.setText(sb.toString() + playDays + "日望路行程");
        } else {
            // When editing, the alias name takes priority and the route name is used only when the
            // alias is empty.
            if (TextUtils.isEmpty(aliasName)) {
                titleView.setText(routeName);
            } else {
                titleView.setText(aliasName);
            }
        }
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        optimizationView.setOnClickListener(this);
        changeScheduleView.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        // The order matters. The item listener has to exist before initRightList passes it to the
        // adapter. initLeftList finds rightList, sets its layout manager and fills dayNumbers
        // before initRightList uses them.
        initItemListener();
        initLeftList();
        initRightList();
    }

    /**
     * 处理右侧列表item中的删除和移动操作
     */
    private void initItemListener() {

        itemListener = new DestinationListAdapter.ItemActionCallback() {
            @Override
            public void onDeleteConfirmed(View view, int position, int selectedPosition) {
                boolean camelBack = false;
                // Flags row indices whose spot id equals the hotel header's destination id. The
                // deleted row starts as false, and matching rows are set to true in the loop
                // below.
                SparseBooleanArray booleanArray = new SparseBooleanArray();
                if (position > 0) {
                    booleanArray.put(position, camelBack);
                }

                // 选中的天数
                System.out.println("seletposition=" + selectedPosition);
                List<Destination> innerList = new ArrayList<>();// 在内存中操作避免各种key对应问题
                innerList.addAll(dayDestinations.get(selectedPosition));

                // An empty day has nothing to delete, so every map is left unchanged.
                if (innerList.size() == 0) {
                    return;
                }

                // hotelDesId is read from row 0, so the matching loop can only flag rows when row
                // 0 carries a hotel destination id.
                hotelDesId = innerList.get(0).getHotelDesId();
                System.out.println("选中的酒店名" + innerList.get(0).getHotelNameSelected());
                for (int i = 1; i < innerList.size(); i++) {
                    String scenicSpot = innerList.get(i).getScenicSpotId();
                    System.out.println("scenicSpotId = " + scenicSpot);
                    if (hotelDesId != null && scenicSpot != null) {
                        if (scenicSpot.equals(hotelDesId)) {
                            SparseBooleanArray tempbooleanArray = null;
                            tempbooleanArray = booleanArray;
                            tempbooleanArray.put(i, true);
                        }

                    }

                }
                // trafficCity is the note text of the last row. A non-empty value means the day
                // ends with a note row, while a non-empty hotelName means row 0 is a hotel header.
                int listsize = innerList.size() - 1;
                String hotelName = innerList.get(0).getHotelNameSelected();
                String trafficCity = innerList.get(listsize).getNotes();
                innerList.get(position).getScenicSpotName();
                // Maps the row index onto spotMap, which holds spot rows only. With a header, the
                // spot index is position - 1. For example, in rows [hotel, S1, S2, note], deleting
                // position 2 removes spotMap index 1 (S2), and deleting position 0 removes the
                // day's hotel instead.
                if (!TextUtils.isEmpty(hotelName) && !TextUtils.isEmpty(trafficCity)) {

                    if (position == 0) {
                        hotelMap.remove(selectedPosition);
                    }
                    if (position > 0 && position < listsize) {
                        spotMap.get(selectedPosition).remove(position - 1);
                    }

                } else if (TextUtils.isEmpty(hotelName) && TextUtils.isEmpty(trafficCity)) {
                    // No header and no note: the row index equals the spotMap index.
                    spotMap.get(selectedPosition).remove(position);
                } else if (TextUtils.isEmpty(hotelName) && !TextUtils.isEmpty(trafficCity)) {
                    // Note but no header: the last row is the note, which has no spotMap entry, so
                    // only other positions are removed there.
                    if (position != listsize) {
                        spotMap.get(selectedPosition).remove(position);
                    }

                } else if (!TextUtils.isEmpty(hotelName) && TextUtils
                        .isEmpty(trafficCity)) {
                    // Header but no note: position 0 drops the hotel, and any other row maps to
                    // spotMap index position - 1.
                    if (position == 0) {
                        hotelMap.remove(selectedPosition);
                    } else {
                        spotMap.get(selectedPosition).remove(position - 1);

                    }

                }

                // The row leaves the copy only after the map updates, so the positions used above
                // still refer to the original layout.
                innerList.remove(position);
                // If the deleted spot is the one the hotel header points to, the header goes as
                // well. It is still at index 0 because position > 0. The day's hotel entry is then
                // dropped.
                if (position > 0) {
                    System.out.println("position=" + position);
                    if (booleanArray.get(position)) {
                        innerList.remove(0);
                        hotelMap.remove(selectedPosition);
                    }
                }
                // Rebuilds the flat spot list from spotMap in key order, so the optimization
                // choices match the remaining spots.
                allDestinations.clear();
                for (int i : spotMap.keySet()) {
                    allDestinations.addAll(spotMap.get(i));
                }
                // When the first remaining row carries a note, the whole day is emptied, so a lone
                // note row does not keep the day counted as arranged.
                if (innerList.size() > 0) {
                    String cityName = innerList.get(0).getNotes();
                    if (!TextUtils.isEmpty(cityName)) {
                        innerList.clear();
                    }
                }
                // Stores the copy, so the day now holds a new list object. currentDayList is
                // refilled from it because the adapter only reads currentDayList.
                dayDestinations.put(selectedPosition, innerList);
                currentDayList.clear();
                currentDayList.addAll(dayDestinations.get(selectedPosition));
                rightAdapter.setLeftPosition(selectedPosition);
                rightAdapter.notifyDataSetChanged();
                // If a one-day plan becomes empty, both bookings are cleared, so the empty day
                // shows no traffic from before.
                if (currentDayList.size() == 0 && dayNumbers.size() == 1) {
                    startTraffic = null;
                    endTraffic = null;
                }
                refreshTrafficViews();
                // An emptied day is marked unarranged, so the left list shows it as such and
                // compactDays drops it when saving.
                if (innerList.size() == 0) {
                    dayArrangedMap.put(selectedPosition, false);
                }
                leftAdapter.notifyDataSetChanged();

            }

            @Override
            public void onMoveClick(final int selectedPosition, final int currentPosition) {
                // Moving needs a second day. With only one day, a toast is shown and no dialog
                // opens.
                if (dayNumbers.size() == 1) {
                    CommonUtils.showToastText(mActivity, "只有一天了");
                } else {
                    showMoveDialog(selectedPosition, currentPosition);
                }

            }
        };

    }

    /**
     * The dialog hands back its tag layout through onTagFlowLayoutReady, and moveToDay fills it
     * there. Both positions are final captures, so the callback works on the day and row of this
     * click.
     */
    protected void showMoveDialog(final int selectedPosition, final int currentPosition) {
        moveDayDialog = new MoveDayDialogFragment();
        moveDayDialog.setTagFlowSelectListener(new MoveDayDialogFragment.TagFlowSelectListener() {
            @Override
            public void onTagFlowLayoutReady(TagFlowLayout mFlowLayout) {
                moveToDay(selectedPosition, mFlowLayout, currentPosition);
            }
        });
        moveDayDialog.show(getFragmentManager(), "MoveDialog");
    }


    private void moveToDay(final int selectedPosition, TagFlowLayout mFlowLayout, final int currentPosition) {
        // Captures the row object when the dialog opens. If the hotel header is removed below, the
        // same object has its hotel id cleared, so the moved spot arrives without one.
        final Destination destination = dayDestinations.get(selectedPosition).get(currentPosition);
        final List<String> datas = new ArrayList<>();
        // Tags list every day except the current one. selectedPosition is zero-based while
        // dayNumbers holds 1-based numbers, hence the - 1. For example, with three days, moving
        // from index 1 gives tags for days 1 and 3.
        for (int i = 0; i < dayNumbers.size(); i++) {
            if (selectedPosition != dayNumbers.get(i) - 1) {
                datas.add("第" + String.valueOf(dayNumbers.get(i)) + "天");
            }
        }
        TextTagAdapter mAdapter = new TextTagAdapter(this, datas);
        mFlowLayout.setAdapter(mAdapter);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                System.out.println("currentPosition=" + currentPosition);
                List<Destination> destList = dayDestinations.get(selectedPosition);
                // Reads the 1-based day number back from the tag text. The target key in
                // dayDestinations is daycount - 1.
                int daycount = CommonUtils.parseDayNumber(datas.get(position));
                // A row with a hotel id is the spot whose hotel sits in row 0. Removing the header
                // first shifts the moved row to currentPosition - 1, where it is cleared and
                // removed, and the day's hotel is dropped. Example: [hotel, S1 with hotel id, S2],
                // moving S1 from index 1, leaves [S2].
                String hotelId = destList.get(currentPosition).getHotelId();
                if (hotelId == null) {
                    hotelId = "";
                }
                if (!hotelId.isEmpty()) {
                    destList.remove(0);
                    destList.get(currentPosition - 1).setHotelId("");
                    destList.remove(currentPosition - 1);
                    hotelMap.remove(selectedPosition);

                } else {
                    destList.remove(currentPosition);
                }
                // destList is already the stored list, so this put re-stores the same object.
                dayDestinations.put(selectedPosition, destList);
                // If the target day exists, the spot is added only when no row there has the same
                // spot id. On a match, the sub-spot lists are merged: an empty old list takes the
                // new one, otherwise new sub-spots missing by id are appended.
                if (dayDestinations.get(daycount - 1) != null) {
                    List<Destination> destinations = dayDestinations.get(daycount - 1);
                    boolean isAdd = true;
                    for (int i = 0; i < destinations.size(); i++) {
                        if (destinations.get(i).getScenicSpotId() != null && destinations.get(i).getScenicSpotId().equals(destination.getScenicSpotId())) {
                            isAdd = false;
                            if (destination.getSpotList().size() != 0) {
                                if (destinations.get(i).getSpotList().size() == 0) {
                                    destinations.get(i).setSpotList(destination.getSpotList());
                                } else {
                                    List<Destination> oldSpots = destinations.get(i).getSpotList();
                                    List<Destination> newSpots = destination.getSpotList();
                                    for (int a = 0; a < newSpots.size(); a++) {
                                        boolean isaddspot = true;
                                        Destination newDest = newSpots.get(a);
                                        for (int b = 0; b < oldSpots.size(); b++) {
                                            if (newDest.getScenicSpotId().equals(oldSpots.get(b).getScenicSpotId())) {
                                                isaddspot = false;
                                                break;

                                            }

                                        }
                                        if (isaddspot) {
                                            // The merged sub-spot list is built as a new list
                                            // rather than appended in place. The branch above can
                                            // give two rows one list object, and appending in
                                            // place would change both.
                                            List<Destination> mlist = new ArrayList<Destination>(destinations.get(i).getSpotList());
                                            mlist.add(newDest);
                                            destinations.get(i).setSpotList(mlist);
                                        }
                                    }


                                }

                            }

                            break;
                        }
                    }
                    if (isAdd) {
                        dayDestinations.get(daycount - 1).add(destination);
                    }

                    // If the source day is left with a single row that carries a note, it is
                    // cleared, so a note alone does not keep the day filled.
                    if (dayDestinations.get(selectedPosition).size() == 1 && dayDestinations.get(selectedPosition).get(0).getNotes() != null) {
                        dayDestinations.get(selectedPosition).clear();
                    }
                } else {
                    // A target day with no key gets a new list holding only the moved row.
                    List<Destination> newDestination = new ArrayList<>();
                    newDestination.add(destination);
                    dayDestinations.put(daycount - 1, newDestination);
                }

                // The right list stays on the source day after the move and shows its reduced
                // rows.
                currentDayList.clear();
                currentDayList.addAll(dayDestinations.get(selectedPosition));
                rightAdapter.setLeftPosition(selectedPosition);
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();

                /*重新规划行程完成后更新数据*/
                spotMap.clear();
                // Rebuilds spotMap for keys 0..size-1 with copied lists of the spot rows only, so
                // spotMap and dayDestinations do not share list objects here. dayArrangedMap
                // follows whether each day is non-empty.
                for (int i = 0; i < dayDestinations.size(); i++) {
                    List<Destination> spotList = new ArrayList<>();
                    if (dayDestinations.get(i) != null) {
                        for (Destination dest : dayDestinations.get(i)) {
                            if (dest.getHotelNameSelected() == null && dest.getNotes() == null) {
                                spotList.add(dest);
                            }
                        }
                        spotMap.put(i, spotList);
                        if (dayDestinations.get(i).size() > 0) {
                            dayArrangedMap.put(i, true);
                        } else {
                            dayArrangedMap.put(i, false);
                        }

                    }
                }

                // If a one-day plan ends up empty here, both bookings are cleared before the
                // panels are redrawn.
                if (currentDayList.size() == 0 && dayNumbers.size() == 1) {
                    startTraffic = null;
                    endTraffic = null;
                }
                refreshTrafficViews();

                moveDayDialog.dismiss();
                return false;
            }
        });
    }

    private void initRightList() {
        // Picks the right-side data source. A generated route loads its rows; edit mode then
        // replaces them with the stored plan's rows. Each loaded day is flagged arranged when it
        // has rows, which needs every key 0..size()-1 to hold a list.
        if (isAutoRoute) {
            dayDestinations = dataTransfer.getRightDataMap();
            for (int i = 0; i < dayDestinations.size(); i++) {
                if (dayDestinations.get(i).size() != 0) {
                    dayArrangedMap.put(i, true);
                } else {
                    dayArrangedMap.put(i, false);
                }
            }
        }

        if (isEdit) {
            dayDestinations = dataTransfer.getEditRightDataMap();
            if (dayDestinations != null) {
                for (int i = 0; i < dayDestinations.size(); i++) {
                    if (dayDestinations.get(i).size() != 0) {
                        dayArrangedMap.put(i, true);
                    } else {
                        dayArrangedMap.put(i, false);
                    }
                }
            }

        }

        // Chooses the first day shown: the last day when opened from a scene, otherwise day 0. A
        // missing day 0 gets an empty list, so later reads of key 0 find a list.
        currentDayList.clear();
        if (isFromScene) {
            currentDayList.addAll(dayDestinations.get(dayDestinations.size() - 1));
            currentDay = dayDestinations.size() - 1;
        } else {
            if (dayDestinations.get(0) != null) {
                currentDayList.addAll(dayDestinations.get(0));
            } else {
                List<Destination> list = new ArrayList<>();
                dayDestinations.put(0, list);
            }

            currentDay = 0;
        }

        // Saved traffic bookings are loaded only when editing. New plans start with none, so the
        // booking prompts show.
        if (isEdit) {
            startTraffic = dataTransfer.getStartPlanTraffic();
            endTraffic = dataTransfer.getEndPlanTraffic();
        }
        refreshTrafficViews();
        // The adapter works on currentDayList, so changes to dayDestinations appear only after
        // currentDayList is refilled and the adapter is notified. The same construction is
        // repeated wherever the right adapter is replaced.
        rightAdapter = new DestinationListAdapter(AddTravelPlanActivity.this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);// 每日列表
        rightAdapter.setLeftPosition(currentDay);
        rightList.setAdapter(rightAdapter);
        // dragListener calls itemTouchHelper.startDrag, so a new helper is attached each time the
        // right adapter is replaced.
        ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rightList);
    }

    @SuppressWarnings("unchecked")
    private void initLeftList() {

        leftList = (ListView) findViewById(R.id.lv_left_list);
        rightList = (RecyclerView) findViewById(R.id.lv_right_list);
        rightList.setLayoutManager(new LinearLayoutManager(this));
        // parseInt throws NumberFormatException on a non-numeric playDays. For example, "3" gives
        // dayNumbers [1, 2, 3] and flags false for keys 0..2; initRightList later marks days with
        // rows true.
        dayCount = Integer.parseInt(playDays);
        dayNumbers = new ArrayList<>();// 天数
        for (int i = 1; i <= dayCount; i++) {
            dayNumbers.add(i);
            dayArrangedMap.put(i - 1, false);
        }
        currentDay = 0;
        if (isFromScene) {
            currentDay = dayNumbers.size() - 1;
        }
        initDayDeleteListener();
        // The left adapter keeps references to dayNumbers and dayArrangedMap. Both are only
        // changed in place and never reassigned, so a notify call is enough to show changes.
        leftAdapter = new DayListAdapter(this, dayNumbers, dayArrangedMap, dayDeleteListener, dayScheduleMap);// 每日列表
        leftAdapter.setSelectedPosition(currentDay);
        leftList.setAdapter(leftAdapter);

        // For a generated route, spotMap gets a copied list per day, so later removals from
        // spotMap leave the day lists alone. allDestinations starts as every row of every day.
        if (isAutoRoute) {
            dayDestinations = dataTransfer.getRightDataMap();
            for (int i : dayDestinations.keySet()) {
                List<Destination> destList = new ArrayList<>();
                destList.addAll(dayDestinations.get(i));
                spotMap.put(i, destList);
            }
            allDestinations.clear();
            for (int i : dayDestinations.keySet()) {
                allDestinations.addAll(dayDestinations.get(i));
            }
        }

        // When editing, the day rows, spot rows and hotels come from DataTransfer. A missing hotel
        // map is replaced by an empty one, so later get and put calls on hotelMap work.
        if (isEdit) {
            dayDestinations = dataTransfer.getEditRightDataMap();
            spotMap = dataTransfer.getEveryScenicSpotMap();
            hotelMap = dataTransfer.getHotelMap();
            if (hotelMap == null) {
                hotelMap = new HashMap<Integer, Hotel>();
            }
            allDestinations.clear();
            if (spotMap != null && spotMap.size() != 0) {
                for (int i : spotMap.keySet()) {
                    allDestinations.addAll(spotMap.get(i));
                }
            }

        }

        // Footer row that adds a day. The click handler tells it apart by comparing view identity.
        final View contentView = View.inflate(this, R.layout.route_add_button, null);
        leftList.addFooterView(contentView);

        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a day selects it and rebuilds the right adapter with that day's rows in
                // the current edit state. A day without a key gets an empty list and a false flag.
                if (view != contentView) {
                    currentDay = position;
                    leftAdapter.setSelectedPosition(currentDay);
                    leftAdapter.notifyDataSetInvalidated();
                    if (position < dayNumbers.size()) {
                        currentDayList.clear();
                        if (dayDestinations.containsKey(position)) {
                            currentDayList.addAll(dayDestinations.get(position));
                        } else {
                            List<Destination> addList = new ArrayList<>();
                            dayArrangedMap.put(position, false);
                            dayDestinations.put(position, addList);
                        }

                        rightAdapter = new DestinationListAdapter(AddTravelPlanActivity.this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);

                        rightAdapter.setLeftPosition(position);
                        rightList.setAdapter(rightAdapter);
                        ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, AddTravelPlanActivity.this);
                        itemTouchHelper = new ItemTouchHelper(callback);
                        itemTouchHelper.attachToRecyclerView(rightList);
                        // 如果为编辑状态
                        if (!deleteMode) {
                            rightAdapter.setEditMode(true);

                            rightAdapter.notifyDataSetChanged();
                        } else {
                            rightAdapter.setEditMode(false);
                            rightAdapter.notifyDataSetChanged();
                        }
                    }

                    // 当天数行程为空时置空交通的背景
                    if (currentDayList.size() == 0 && dayNumbers.size() == 1) {
                        startTraffic = null;
                        endTraffic = null;
                    }

                    refreshTrafficViews();

                } else {

                    // Adding a day appends and then renumbers. For example, after a deletion
                    // dayNumbers is [1, 2] while dayCount is still 3. The footer raises dayCount
                    // to 4 and appends 4, and renumbering turns [1, 2, 4] into [1, 2, 3].
                    dayCount++;
                    System.out.println("playDay=" + dayCount);
                    dayNumbers.add(dayCount);
                    int oldCount = dayNumbers.size();
                    dayNumbers.clear();
                    for (int i = 1; i <= oldCount; i++) {
                        dayNumbers.add(i);
                    }
                    // Drops any spotMap entry left behind at the new day's index, so the new day
                    // starts with no spots.
                    spotMap.remove(dayNumbers.size() - 1);
                    List<Destination> dayList = new ArrayList<>();
                    // The new day's schedule gets one blank Destination. The add-spot case then
                    // finds a null id there and falls back to day 0 or the first destination city.
                    Destination destination = new Destination();
                    dayList.add(destination);
                    dayScheduleMap.put(oldCount - 1, dayList);
                    dayArrangedMap.put(oldCount - 1, false);
                    dayDestinations.put(oldCount - 1, new ArrayList<Destination>());
                    leftAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 注意大数组中key的操作：移动key时都要把被移动的key-value赋给目标key
     * 日程删除时动画处理的地方，初始化删除日程的监听回调
     */
    private void initDayDeleteListener() {
        dayDeleteListener = new DayListAdapter.DeleteCallback() {

            @Override
            public void onItemDelete(View view, final int position) {
                // All data changes wait until the collapse animation ends. When animateCollapse
                // returns early, for a single empty day, the listener never runs and nothing is
                // deleted.
                Animation.AnimationListener listener = new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        currentDay = 0;
                        // Removes the day and renumbers. For example, deleting index 0 from [1, 2,
                        // 3] leaves [2, 3], which becomes [1, 2].
                        dayNumbers.remove(position);
                        int oldCount = dayNumbers.size();
                        dayNumbers.clear();
                        //移动日程后更新daynumber
                        for (int i = 1; i <= oldCount; i++) {
                            dayNumbers.add(i);
                        }
                        // 删除的是最后一天
                        if (position == dayNumbers.size()) {
                            if (dayDestinations.get(position) != null && dayDestinations.get(position).size() > 0 && dayDestinations.get(position).get(0).getHotelNameSelected() != null) {
                                hotelMap.remove(position);
                            }
                            dayDestinations.remove(position);
                            spotMap.remove(position);
                            dayArrangedMap.remove(position);

                        } else {
                            //移动行程
                            for (int i = position; i <= dayNumbers.size(); i++) {
                                // Shifts each later day down one key, then the top key is removed.
                                // Example: with three days and index 0 deleted, key 0 takes key
                                // 1's value, key 1 takes key 2's, then key 2 is removed.
                                if (i + 1 <= dayNumbers.size()) {
                                    // A later day never opened has no list yet: it moves down as an empty one.
                                    dayDestinations.put(i, dayDestinations.get(i + 1) != null ? dayDestinations.get(i + 1) : new ArrayList<Destination>());
                                }
                            }
                            dayDestinations.remove(dayNumbers.size());
                            for (int i = position; i <= dayNumbers.size(); i++) {
                                if (i + 1 <= dayNumbers.size()) {
                                    spotMap.put(i, spotMap.get(i + 1) != null ? spotMap.get(i + 1) : new ArrayList<Destination>());
                                }
                            }
                            spotMap.remove(dayNumbers.size());

                            // Hotels shift the same way. A day without a hotel moves down as a
                            // null value, which get treats the same as a missing key.
                            for (int i = position; i <= dayNumbers.size(); i++) {
                                if (hotelMap.get(i) == null) {
                                    hotelMap.remove(i);
                                }
                                if (i + 1 <= dayNumbers.size()) {
                                    hotelMap.put(i, hotelMap.get(i + 1));
                                }
                            }
                            hotelMap.remove(dayNumbers.size());

                            // Arranged flags shift the same way, so each flag stays with its day's
                            // rows after renumbering.
                            for (int i = position; i <= dayNumbers.size(); i++) {
                                if (dayArrangedMap.get(i) == null) {
                                    dayArrangedMap.remove(i);
                                }
                                if (i + 1 <= dayNumbers.size()) {
                                    dayArrangedMap.put(i, dayArrangedMap.get(i + 1));
                                }
                            }
                            dayArrangedMap.remove(dayNumbers.size());
                        }
                        // Rebuilds the flat spot list from the shifted spotMap, skipping null
                        // entries.
                        allDestinations.clear();
                        for (int i : spotMap.keySet()) {
                            if (spotMap.get(i) != null) {
                                allDestinations.addAll(spotMap.get(i));
                            }
                        }

                        // 更新每日行程信息集合
                        dayScheduleMap.remove(position);
                        // Drops the deleted day's schedule and renumbers the remaining entries
                        // 0..n-1 in the map's iteration order. The map is then given back to
                        // DataTransfer.
                        List<List<Destination>> newDayScheduleList = new ArrayList<>();
                        for (int i : dayScheduleMap.keySet()) {
                            newDayScheduleList.add(dayScheduleMap.get(i));
                        }
                        dayScheduleMap.clear();
                        for (int i = 0; i < newDayScheduleList.size(); i++) {
                            dayScheduleMap.put(i, newDayScheduleList.get(i));
                        }

                        dataTransfer.setEveryDayScheduleInfoMap(dayScheduleMap);

                        // After a deletion, day 0 is selected and the right adapter is rebuilt in
                        // edit mode. This needs key 0 of dayDestinations to hold a list.
                        if (dayNumbers.size() > 0) {
                            currentDay = 0;
                            leftAdapter.setSelectedPosition(0);
                            leftAdapter.setDeleteMode(true);
                            leftAdapter.notifyDataSetInvalidated();
                            currentDayList.clear();
                            currentDayList.addAll(dayDestinations.get(currentDay));
                            rightAdapter = new DestinationListAdapter(AddTravelPlanActivity.this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);

                            rightAdapter.setLeftPosition(0);
                            rightList.setAdapter(rightAdapter);
                            ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, AddTravelPlanActivity.this);
                            itemTouchHelper = new ItemTouchHelper(callback);
                            itemTouchHelper.attachToRecyclerView(rightList);
                            rightAdapter.setEditMode(true);

                            rightAdapter.notifyDataSetChanged();
                        }


                        // 当天数行程为空时置空交通的背景
                        if (currentDayList.size() == 0 && dayNumbers.size() == 1) {
                            endTraffic = null;
                            startTraffic = null;
                        }
                        refreshTrafficViews();
                    }
                };
                animateCollapse(view, listener);
            }

        };

    }

    /**
     * 折叠动画，只剩一天且该天没有景点时不执行
     *
     * @param view 需要处理的view
     */
    private void animateCollapse(View view, Animation.AnimationListener listener) {
        // When one day is left and it has no rows, no animation runs. Because deletion waits for
        // the animation's end, that last day cannot be removed.
        if (dayDestinations.get(0) != null) {
            if (dayNumbers.size() == 1 & dayDestinations.get(0).size() == 0) {
                return;
            }
        }

        // Shrinks the view from its measured height to 0 over 200 ms and hides it on the last
        // frame. For example, a 120 px row at interpolated time 0.25 is 120 - 30 = 90 px.
        final int defaultHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = defaultHeight - (int) (defaultHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            // Returning true tells the animation system that the view's bounds change, so layout
            // is redone as the height shrinks.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(200);
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_optimization:// 路线优化
                optimizeRoute();
                break;
            case R.id.save:
                // Saving needs at least one row. Users without an id choose between logging in and
                // continuing from a dialog whose buttons come back to this onClick.
                if (!hasDestinations()) {
                    DialogUtils.showToast("请添加景点");
                } else {
                    if (MyApplication.userId.isEmpty()) {
                        View view = View.inflate(this, R.layout.for_unlogin_dialog, null);
                        TextView login = (TextView) view.findViewById(R.id.tv_login);
                        TextView unlogin = (TextView) view.findViewById(R.id.tv_unlogin);
                        login.setOnClickListener(this);
                        unlogin.setOnClickListener(this);
                        loginDialog = ConfirmDialog.showActionDialog(view);
                    } else {
                        // A plan detail screen held by DataTransfer is finished and flagged for
                        // refresh before the rename dialog opens.
                        Activity traveldetail = dataTransfer.getTravelPlanDetailActivity();
                        if (traveldetail != null) {
                            traveldetail.finish();
                            dataTransfer.setTravelPlanDetailActivity(null);
                            dataTransfer.setRefreshPlan(true);
                        }
                        showRouteNameDialog();
                    }

                }
                break;
            case R.id.tv_start_city:
                // The city result is recognised by its action in onActivityResult, not by request
                // code 20.
                startActivityForResult(new Intent(this, CitySelectionActivity2.class), 20);
                break;
            case R.id.bt_add:// 添加景点
                // Adding spots needs at least one day. The chosen day index goes to the add-spot
                // screen and comes back as the result's position.
                if (dayNumbers.size() == 0) {
                    CommonUtils.showToastText(getApplicationContext(), "请先安排天数");
                    return;
                }
                // City sent to the add-spot screen. With no schedule for the current day, the
                // first destination city is used. Otherwise the id of the day's first entry is
                // paired with the first city's name. A null id falls back to day 0's first entry
                // (id and name), then to the first destination city.
                String cityId;// 景点所属城镇id
                String cityName;// 景点所属城镇名称
                if (dayScheduleMap.get(currentDay) == null) {
                    cityId = desCities.get(0).getId();
                    cityName = desCities.get(0).getName();
                } else {
                    cityId = dayScheduleMap.get(currentDay).get(0).getId();
                    cityName = desCities.get(0).getName();
                    if (cityId == null) {
                        cityId = dayScheduleMap.get(0).get(0).getId();
                        cityName = dayScheduleMap.get(0).get(0).getName();
                        if (cityId == null) {
                            cityId = desCities.get(0).getId();
                            cityName = desCities.get(0).getName();
                        }
                    }
                }

                Intent intent = new Intent(this, AddScenicSpotActivity.class);
                intent.putExtra("dayNum", currentDay);
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityName);
                startActivityForResult(intent, addSpotRequestCode);
                break;
            case R.id.tv_change_schedule:// 调整行程
                // Toggles adjust mode. deleteMode copies canEdit so that later day taps and
                // added-spot results rebuild the right adapter in the same edit state.
                if (canEdit) {// 需要调整
                    changeScheduleView.setText("完成编辑");
                    leftAdapter.setDeleteMode(true);
                    rightAdapter.setEditMode(true);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                    canEdit = false;
                    deleteMode = canEdit;
                    saveView.setVisibility(View.GONE);
                    startCityView.setVisibility(View.VISIBLE);
                } else {// 完成编辑
                    changeScheduleView.setText("调整行程");
                    leftAdapter.setDeleteMode(false);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.setEditMode(false);
                    rightAdapter.notifyDataSetChanged();
                    canEdit = true;
                    deleteMode = canEdit;
                    saveView.setVisibility(View.VISIBLE);
                    startCityView.setVisibility(View.GONE);
                }
                break;
            // The login screen's result carries the login action, which onActivityResult accepts
            // without changing any data.
            case R.id.tv_login:
                loginDialog.dismiss();
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("fromtravelplan", true);

                startActivityForResult(loginIntent, 25);
                break;
            // The outbound destination is the first spot row's city; when row 0 is a hotel header
            // (a non-empty hotel destination id), row 1 is used. These buttons sit in traffic
            // panels that refreshTrafficViews hides while currentDayList is empty.
            case R.id.start_rebooking:
                isStartBooking = true;
                Intent startRebookIntent = new Intent(this, TrafficBookingWebViewActivity.class);
                startRebookIntent.putExtra("startCity", startCityName);
                if (TextUtils.isEmpty(currentDayList.get(0).getHotelDesId())) {
                    startRebookIntent.putExtra("endCity", currentDayList.get(0).getPlanCityName());
                } else {
                    startRebookIntent.putExtra("endCity", currentDayList.get(1).getPlanCityName());
                }
                startActivityForResult(startRebookIntent, 29);
                break;
            case R.id.start_clear:
                // Clearing the outbound booking brings back the booking prompt, with route text
                // from the start city to the first spot row's city.
                startTraffic = null;

                startTrafficLayout.setVisibility(View.VISIBLE);
                startStationLayout.setVisibility(View.GONE);
                startMiddleTrafficStation.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentDayList.get(0).getHotelDesId())) {
                    startCityProcess.setText("启程：" + startCityName + "→"
                            + currentDayList.get(0).getPlanCityName());
                } else {
                    startCityProcess.setText("启程：" + startCityName + "→"
                            + currentDayList.get(1).getPlanCityName());
                }
                break;
            case R.id.start_traffic_booking:
                isStartBooking = true;
                Intent startIntent = new Intent(this, TrafficBookingWebViewActivity.class);
                startIntent.putExtra("startCity", startCityName);
                if (TextUtils.isEmpty(currentDayList.get(0).getHotelDesId())) {
                    startIntent.putExtra("endCity", currentDayList.get(0).getPlanCityName());
                } else {
                    startIntent.putExtra("endCity", currentDayList.get(1).getPlanCityName());
                }
                startActivityForResult(startIntent, 27);
                break;
            case R.id.back_rebooking:
                // The return leg starts at the last row's city, or the row before it when the last
                // row is a note, and ends at the start city. isStartBooking false sends the result
                // to endTraffic.
                isStartBooking = false;
                Intent backRebookIntent = new Intent(this, TrafficBookingWebViewActivity.class);
                if (TextUtils.isEmpty(currentDayList.get(currentDayList.size() - 1).getNotes())) {
                    backRebookIntent.putExtra("startCity", currentDayList.get(currentDayList.size() - 1).getPlanCityName());
                } else {
                    backRebookIntent.putExtra("startCity",
                            currentDayList.get(currentDayList.size() - 2).getPlanCityName());
                }

                backRebookIntent.putExtra("endCity", startCityName);
                startActivityForResult(backRebookIntent, 30);
                break;
            case R.id.back_clear:

                endTraffic = null;
                backTrafficLayout.setVisibility(View.VISIBLE);
                backStationLayout.setVisibility(View.GONE);
                backMiddleTrafficStation.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentDayList.get(currentDayList.size() - 1).getNotes())) {
                    backCityProcess.setText("返程：" + currentDayList.get(currentDayList.size() - 1).getPlanCityName() + "→"
                            + startCityName);
                } else {
                    backCityProcess.setText("返程："
                            + currentDayList.get(currentDayList.size() - 2).getPlanCityName() + "→"
                            + startCityName);
                }
                break;
            case R.id.back_traffic_booking:
                isStartBooking = false;
                Intent backIntent = new Intent(this, TrafficBookingWebViewActivity.class);
                if (TextUtils.isEmpty(currentDayList.get(currentDayList.size() - 1).getNotes())) {
                    backIntent.putExtra("startCity", currentDayList.get(currentDayList.size() - 1).getPlanCityName());
                } else {
                    backIntent.putExtra("startCity",
                            currentDayList.get(currentDayList.size() - 2).getPlanCityName());
                }

                backIntent.putExtra("endCity", startCityName);
                startActivityForResult(backIntent, 28);
                break;
            case R.id.tv_unlogin:
                loginDialog.dismiss();
                showRouteNameDialog();
                break;
            case R.id.ib_undo:
                // Close button of the unscenic-spot dialog, which this class registered as its
                // listener.
                unscenicDialog.dismiss();
                break;

            default:
                break;

        }

    }

    private boolean hasDestinations() {
        // True when any day 0..size()-1 has at least one row, counting hotel headers and note
        // rows. False when there are no days or key 0 is missing.
        if (dayDestinations.get(0) == null || dayDestinations.size() == 0)
            return false;
        for (int i = 0; i < dayDestinations.size(); i++) {
            if (dayDestinations.get(i).size() != 0)
                return true;
        }
        return false;
    }

    /**
     * 保存前整理日程，并让用户确认行程名称
     */
    public void showRouteNameDialog() {
        if (taskExecutor.executor != null) {
            taskExecutor.executor = null;
        }
        // 删除没有安排的日期
        compactDays();

        // 当天数行程为空时置空交通的背景
        if (currentDayList.size() == 0 && dayNumbers.size() == 1) {
            startTraffic = null;
            endTraffic = null;
        }
        refreshTrafficViews();

        if (dayDestinations.size() == 0) {
            CommonUtils.showToastText(MyApplication.appContext, "请添加景点");
            return;
        }

        final View view = ViewUtils.inflateLayoutWithParent(R.layout.dialog_edit_text, null);
        final EditText etUserInput = (EditText) view.findViewById(R.id.et_user_input);
        // Default title. With no culture keyword, an empty alias, or one ending in the generated
        // suffix, is rebuilt from the cities and the current day count, e.g. A and B over 2 days
        // gives "A-B2" plus the suffix; any other alias is kept. With a keyword, an alias
        // containing both markers keeps its first four characters plus the day count and suffix.
        String defaultTitle = "";
        if (TextUtils.isEmpty(cultureKeyWord)) {
            if (TextUtils.isEmpty(aliasName)) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < desCities.size(); i++) {
                    sb.append(desCities.get(i).getName());
                    if (i != desCities.size() - 1) {
                        sb.append("-");
                    }

                }
                defaultTitle = sb.toString() + dayDestinations.size() + "日望路行程";
            } else {
                if (aliasName.contains("日望路行程")) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < desCities.size(); i++) {
                        sb.append(desCities.get(i).getName());
                        if (i != desCities.size() - 1) {
                            sb.append("-");
                        }

                    }
                    defaultTitle = sb.toString() + dayDestinations.size() + "日望路行程";
                } else {
                    defaultTitle = aliasName;
                }
            }
        } else {
            if (aliasName.contains("日望路行程")) {
                if (aliasName.contains("文化")) {
                    String days = aliasName.substring(0, 4);
                    defaultTitle = days + dayNumbers.size() + "日望路行程";
                } else {
                    defaultTitle = aliasName;
                }
            } else {
                defaultTitle = aliasName;
            }
        }

        etUserInput.setText(defaultTitle);
        // The first tap selects the whole name so it can be replaced at once. The listener then
        // removes itself, so later taps place the cursor normally.
        etUserInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etUserInput.setSelection(0, etUserInput.getText().toString().length());
                etUserInput.setOnClickListener(null);
            }
        });
        DialogUtils.createDialogBuilder(this).setTitle("您可修改行程名称").setView(view)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String planName = etUserInput.getText().toString().trim();
                        // Turns double quotes into single quotes: encode, swap %22 for %27,
                        // decode. For example, a"b becomes a%22b, then a%27b, then a'b. Every Java
                        // platform must support UTF-8, so the catch is not reached in practice.
                        try {
                            String encodeName = URLEncoder.encode(planName, "UTF-8");
                            encodeName = encodeName.replace("%22", "%27");
                            planName = URLDecoder.decode(encodeName, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        AddTravelPlanActivity.this.planName = planName;
                        saveWithProgress();
                    }
                }).show();
    }

    private void saveWithProgress() {
        // The save starts from the progress dialog's refresh callback. requestCount is reset so
        // that the per-day count starts at zero.
        loadingDialog = showLoadingWithMessageAndCallback("保存中...", new ProgressDialogs.RefreshCallback() {

            @Override
            public void onRefresh() {
                requestCount = 0;
                postSaveRoute();
            }
        });

    }

    private void postSaveRoute() {
        // The route name comes from the title view, while the alias sent below is the name from
        // the rename dialog.
        String travelPlanName = titleView.getText().toString().trim();
        RequestParams rParams = new RequestParams();
        rParams.put("action", "SaveRoute");
        rParams.put("name", travelPlanName);
        rParams.put("note", "");
        rParams.put("day", "" + dayNumbers.size());
        rParams.put("userId", MyApplication.userId);
        // The route id is the original route when editing. Otherwise it is the id from an earlier
        // save in this screen, or empty for a new route.
        if (isEdit) {
            rParams.put("routeId", routeId);
        } else if (savedRouteId.isEmpty()) {
            rParams.put("routeId", "");
        } else if (!savedRouteId.isEmpty()) {
            rParams.put("routeId", savedRouteId);
        }
        rParams.put("startId", startId);
        rParams.put("aliasName", planName);
        MyApplication.abHelper.post("http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx?MobileTravelHandler.ashx?",
                rParams, new AbHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On failure the progress dialog closes and a toast is shown. No per-day requests
                // are sent.
                loadingDialog.dismiss();
                CommonUtils.showToastText(AddTravelPlanActivity.this, "行程保存失败");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The success body is passed on as the route id, and every per-day request carries
                // it.
                saveDayRoutes(content);
            }
        });
    }

    private void compactDays() {
        // Keeps only arranged days, in order, and renumbers them. For example, flags [true, false,
        // true] move old day 2 to index 1 and make dayNumbers [1, 2].
        List<Boolean> arrangeList = new ArrayList<>();
        List<List<Destination>> destinationList = new ArrayList<>();
        List<List<Destination>> listInfos = new ArrayList<>();
        List<Hotel> hotelListInfos = new ArrayList<>();
        for (int i = 0; i < dayArrangedMap.size(); i++) {
            if (dayArrangedMap.get(i)) {
                arrangeList.add(true);
                destinationList.add(dayDestinations.get(i));
                listInfos.add(spotMap.get(i));
                // Hotels are collected in day order for the kept days and then handed out in that
                // order to kept days whose first row has a hotel name. Those headers and the
                // hotelMap entries therefore have to match one to one.
                if (hotelMap != null) {
                    if (hotelMap.get(i) != null) {
                        hotelListInfos.add(hotelMap.get(i));
                    }
                }
            }

        }
        // The maps and lists are cleared in place rather than replaced, so the references held by
        // the adapters stay valid.
        spotMap.clear();
        dayDestinations.clear();
        dayArrangedMap.clear();
        dayNumbers.clear();
        hotelMap.clear();

        int hotelIndex = 0;
        for (int i = 0; i < arrangeList.size(); i++) {
            dayNumbers.add(i + 1);
            dayDestinations.put(i, destinationList.get(i));
            spotMap.put(i, listInfos.get(i));
            dayArrangedMap.put(i, arrangeList.get(i));
            // Each kept day needs at least one row, because row 0 is read here.
            if (dayDestinations.get(i).get(0) != null) {
                if (destinationList.get(i).get(0).getHotelNameSelected() != null) {
                    hotelMap.put(i, hotelListInfos.get(hotelIndex));
                    hotelIndex++;
                }
            }
        }
        currentDay = 0;
        currentDayList.clear();
        // Needs at least one kept day. The first one becomes the selected day shown on the right.
        currentDayList.addAll(destinationList.get(0));

        leftAdapter.setSelectedPosition(0);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.setLeftPosition(0);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one day's save request as a form body. It runs on the task executor, and its response
     * text goes to whoever waits on the FutureTask.
     */
    private class SaveRequestCallable implements Callable<String> {
        private Map<String, String> params;

        public SaveRequestCallable(Map<String, String> params) {
            super();
            this.params = params;
        }

        @Override
        public String call() throws Exception {
            return postRequest();
        }

        public String postRequest() throws Exception {
            // The note is URL-encoded, and a missing note or hotel id is sent as an empty value.
            // String.valueOf turns a null hotel name into "null" before it is encoded.
            String day_note = "";
            String day_hotel_id = "";
            if (params.get("day_note") != null) {
                day_note = URLEncoder.encode(params.get("day_note"), "UTF-8");
            }
            if (params.get("day_hotel_id") != null) {
                day_hotel_id = params.get("day_hotel_id");
            }
            String path = "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx?";
            // Other values, apart from the hotel name, are concatenated without URL encoding, so
            // each must already be safe inside a form body.
            String param = "action=" + params.get("action") + "&routeId=" + params.get("routeId") + "&day_destId="
                    + params.get("day_destId") + "&day_containScence=" + params.get("day_containScence")
                    + "&day_note=" + day_note + "&day=" + params.get("day") + "&day_hotel_id=" + day_hotel_id
                    + "&day_hotel_name=" + URLEncoder.encode(String.valueOf(params.get("day_hotel_name")), "UTF-8") + "&day_isbaidu=" + params.get("day_isbaidu")
                    + "&hotel_destid=" + params.get("hotel_destid") + "&day_restaurant=" + params.get("day_restaurant")
                    + "&transport_type=" + params.get("transport_type")
                    + "&transport_trainnumber=" + params.get("transport_trainnumber")
                    + "&transport_starttime=" + params.get("transport_starttime")
                    + "&transport_endtime=" + params.get("transport_endtime")
                    + "&transport_startstation=" + params.get("transport_startstation")
                    + "&transport_endstation=" + params.get("transport_endstation")
                    + "&transport_startcode=" + params.get("transport_startcode")
                    + "&transport_endcode=" + params.get("transport_endcode")
                    + "&transport_destiid=" + params.get("transport_destiid")
                    + "&transport_M_trainnumber=" + params.get("transport_M_trainnumber")
                    + "&transport_M_starttime=" + params.get("transport_M_starttime")
                    + "&transport_M_endtime=" + params.get("transport_M_endtime")
                    + "&transport_M_startstation=" + params.get("transport_M_startstation")
                    + "&transport_M_endstation=" + params.get("transport_M_endstation")
                    + "&transport_M_startcode=" + params.get("transport_M_startcode")
                    + "&transport_M_endcode=" + params.get("transport_M_endcode");

            AbLogger.info("aaa", param);
            String result = HttpClient.getInstance(AddTravelPlanActivity.this).post(path, param);

            return result;
        }
    }

    protected void saveDayRoutes(String id) {

        // route id is the body returned by the route save. Each day is built into a parameter map
        // and submitted, and the loop waits for its reply before the next day.
        requestCount = 0;
        savedRouteId = id;
        Map<Integer, List<String>> destMap = new LinkedHashMap<>();

        List<String> cityIdList = new ArrayList<>();
        String day_note = null;

        AbLogger.debug("AddTravelPlanActivity", "每日景点集合大小=" + spotMap.size() + "全部数据集合大小=" + dayDestinations.size());
        // Builds the distinct spot ids of each day from spotMap. A day whose spot list is empty
        // stores null, which is then treated as a day with no spots.
        for (int key1 : spotMap.keySet()) {
            List<String> destIdList = new ArrayList<>();
            List<Destination> list = spotMap.get(key1);
            if (list != null) {
                List<String> destList = null;
                for (Destination destination : list) {
                    if (destination.getScenicSpotId() != null) {
                        destIdList.add(destination.getScenicSpotId());
                    }
                    // The distinct list is recomputed after each added id, so destList holds all
                    // distinct ids once the loop ends.
                    destList = CommonUtils.distinctStrings(destIdList);
                }
                destMap.put(key1, destList);
            }
        }

        for (int i = 0; i < dayNumbers.size(); i++) {
            if (dayDestinations.size() > 0) {
                List<Destination> everyDayList = dayDestinations.get(i);
                if (everyDayList != null && everyDayList.size() > 0) {
                    // The note comes from the last row when it has one, else it is empty. A day
                    // with a null or empty list keeps the previous day's note.
                    if (dayDestinations.get(i).get(dayDestinations.get(i).size() - 1).getNotes() != null) {
                        day_note = everyDayList.get(dayDestinations.get(i).size() - 1).getNotes();
                    } else {
                        day_note = "";
                    }
                }

                Hotel hotel = hotelMap.get(i);
                Map<String, String> map = new HashMap<>();
                map.put("action", "SaveRouteDayNew1");
                map.put("routeId", id);
                System.out.println("routeId=" + savedRouteId);
                if (destMap.get(i) != null) {

                    System.out.println("第" + (i + 1) + "日景点:" + destMap.get(i).toString());
                    // A single id is sent alone, more are joined by commas, and a day with no spot
                    // ids sends an empty value.
                    if (destMap.get(i).size() == 1) {
                        map.put("day_destId", destMap.get(i).get(0).toString());
                    } else if (destMap.get(i).size() > 1) {

                        String destId = CommonUtils.joinWithComma(destMap.get(i)).toString();
                        map.put("day_destId", destId);
                    }
                } else {
                    map.put("day_destId", "");
                }

                // Removes the hotel header and the trailing note from the stored day list in
                // place, judged by a missing spot id. From here on, only spot rows remain.
                if (TextUtils.isEmpty(everyDayList.get(0).getScenicSpotId())) {
                    everyDayList.remove(0);
                }
                if (TextUtils.isEmpty(everyDayList.get(everyDayList.size() - 1).getScenicSpotId())) {
                    everyDayList.remove(everyDayList.size() - 1);
                }
                // Each row's sub-spot ids are joined with $ and rows are separated by commas. For
                // example, A with sub-spots [x, y] followed by B with none gives "x$y,".
                StringBuilder containBuilder = new StringBuilder();
                for (int j = 0; j < everyDayList.size(); j++) {
                    Destination destination = everyDayList.get(j);
                    if (destination.getSpotList().size() == 0) {
                        containBuilder.append("");
                    } else {
                        List<Destination> spotList = destination.getSpotList();
                        containBuilder.append(spotList.get(0).getScenicSpotId());
                        for (int a = 1; a < spotList.size(); a++) {
                            containBuilder.append("$" + spotList.get(a).getScenicSpotId());
                        }

                    }
                    if (j != everyDayList.size() - 1) {
                        containBuilder.append(",");
                    }
                }
                map.put("day_containScence", containBuilder.toString());

                // A day with no spot ids sends no hotel, even when hotelMap has one for it.
                if (destMap.get(i) == null) {
                    hotel = null;
                }
                // day_restaurant餐厅的处理
                StringBuilder foods = new StringBuilder();
                // Each row with a restaurant gives its id plus $1 or $0 from the source flag,
                // comma-separated, and later rows without one leave an empty slot. For example,
                // [r1 flagged, none, r3 unflagged] gives "r1$1,,r3$0".
                for (int k = 0; k < everyDayList.size(); k++) {
                    if (k == 0) {
                        if (!TextUtils.isEmpty(everyDayList.get(k).getRestaurantId())) {
                            if (everyDayList.get(k).isRestaurantIsBaidu()) {
                                foods.append(everyDayList.get(k).getRestaurantId() + "$1");
                            } else {
                                foods.append(everyDayList.get(k).getRestaurantId() + "$0");
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(everyDayList.get(k).getRestaurantId())) {
                            if (everyDayList.get(k).isRestaurantIsBaidu()) {
                                foods.append("," + everyDayList.get(k).getRestaurantId() + "$1");
                            } else {
                                foods.append("," + everyDayList.get(k).getRestaurantId() + "$0");
                            }
                        } else {
                            foods.append(",");
                        }

                    }

                }

                map.put("day_restaurant", foods.toString());

                // The same quote swap as for the plan name is applied to the day's note before it
                // is sent.
                try {
                    String encodeName = URLEncoder.encode(day_note, "UTF-8");
                    encodeName = encodeName.replace("%22", "%27");
                    day_note = URLDecoder.decode(encodeName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                map.put("day_note", day_note);
                System.out.println("day_note=" + day_note);
                map.put("day", "" + (i + 1));
                // With a hotel, its id, name, source flag and destination id are sent. Without
                // one, the fields are empty and the flag is "0".
                if (hotel != null) {
                    map.put("day_hotel_id", hotel.getId());
                    map.put("day_hotel_name", hotel.getName());
                    map.put("day_isbaidu", "" + hotel.getHotelSourceState());
                    map.put("hotel_destid", hotel.getHotelDestId());
                } else {
                    map.put("day_hotel_id", "");
                    map.put("day_hotel_name", "");
                    map.put("day_isbaidu", "0");
                    map.put("hotel_destid", "");
                }

                // Parallel lists with one entry per traffic leg, start leg before return leg. The
                // second-train lists get the second leg of a PlanMiddleTrain and blanks for a
                // single train, while flights add nothing to them.
                List<String> type = new ArrayList<String>();
                List<String> num = new ArrayList<String>();
                List<String> starttime = new ArrayList<String>();
                List<String> endtime = new ArrayList<String>();
                List<String> startstation = new ArrayList<String>();
                List<String> endstation = new ArrayList<String>();
                List<String> startcode = new ArrayList<String>();
                List<String> endcode = new ArrayList<String>();
                List<String> destiid = new ArrayList<String>();

                List<String> mnum = new ArrayList<String>();
                List<String> mstarttime = new ArrayList<String>();
                List<String> mendtime = new ArrayList<String>();
                List<String> mstartstation = new ArrayList<String>();
                List<String> mendstation = new ArrayList<String>();
                List<String> mstartcode = new ArrayList<String>();
                List<String> mendcode = new ArrayList<String>();

                // A one-day plan sends both legs on that day. Longer plans send the start leg on
                // day index 0 and the return leg on the last day index.
                if (dayNumbers.size() == 1) {
                    if (startTraffic != null) {
                        if (startTraffic instanceof PlanTrain) {
                            PlanTrain trainPlan = (PlanTrain) startTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainNo());
                            starttime.add(
                                    trainPlan.getStartDate() + " " + trainPlan.getStartTime());
                            endtime.add(
                                    trainPlan.getArriveDate() + " " + trainPlan.getArriveTime());
                            startstation.add(trainPlan.getFromStation().getName());
                            endstation.add(trainPlan.getToStation().getName());
                            startcode.add(trainPlan.getFromStation().getCode());
                            endcode.add(trainPlan.getToStation().getCode());
                            // A start leg records the day's first spot id as its destination,
                            // while a return leg records startId.
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                            mnum.add("");
                            mstarttime.add("");
                            mendtime.add("");
                            mstartstation.add("");
                            mendstation.add("");
                            mstartcode.add("");
                            mendcode.add("");

                        } else if (startTraffic instanceof PlanFlight) {
                            PlanFlight flightPlan = (PlanFlight) startTraffic;
                            type.add("1");
                            num.add(flightPlan.getFlightNo());
                            starttime.add(flightPlan.getFlightDeptimePlanDate());
                            endtime.add(flightPlan.getFlightArrtimePlanDate());
                            startstation.add(flightPlan.getFlightDepAirport());
                            endstation.add(flightPlan.getFlightArrAirport());
                            startcode.add(flightPlan.getFlightDepcode());
                            endcode.add(flightPlan.getFlightArrcode());
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                        } else {
                            PlanMiddleTrain flightPlan = (PlanMiddleTrain) startTraffic;
                            type.add("0");
                            num.add(flightPlan.getTrainList().get(0).getTrainNo());
                            starttime.add(flightPlan.getTrainList().get(0).getStartDate() + " " + flightPlan.getTrainList().get(0).getStartTime());
                            endtime.add(flightPlan.getTrainList().get(0).getArriveDate() + " " + flightPlan.getTrainList().get(0).getArriveTime());
                            startstation.add(flightPlan.getTrainList().get(0).getFromStation().getName());
                            endstation.add(flightPlan.getTrainList().get(0).getToStation().getName());
                            startcode.add(flightPlan.getTrainList().get(0).getFromStation().getCode());
                            endcode.add(flightPlan.getTrainList().get(0).getToStation().getCode());
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                            mnum.add(flightPlan.getTrainList().get(1).getTrainNo());
                            mstarttime.add(flightPlan.getTrainList().get(1).getStartDate() + " " + flightPlan.getTrainList().get(1).getStartTime());
                            mendtime.add(flightPlan.getTrainList().get(1).getArriveDate() + " " + flightPlan.getTrainList().get(1).getArriveTime());
                            mstartstation.add(flightPlan.getTrainList().get(1).getFromStation().getName());
                            mendstation.add(flightPlan.getTrainList().get(1).getToStation().getName());
                            mstartcode.add(flightPlan.getTrainList().get(1).getFromStation().getCode());
                            mendcode.add(flightPlan.getTrainList().get(1).getToStation().getCode());

                        }
                    }

                    if (endTraffic != null) {

                        if (endTraffic instanceof PlanTrain) {
                            PlanTrain trainPlan = (PlanTrain) endTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainNo());
                            starttime.add(
                                    trainPlan.getStartDate() + " " + trainPlan.getStartTime());
                            endtime.add(
                                    trainPlan.getArriveDate() + " " + trainPlan.getArriveTime());
                            startstation.add(trainPlan.getFromStation().getName());
                            endstation.add(trainPlan.getToStation().getName());
                            startcode.add(trainPlan.getFromStation().getCode());
                            endcode.add(trainPlan.getToStation().getCode());
                            destiid.add(startId);

                            mnum.add("");
                            mstarttime.add("");
                            mendtime.add("");
                            mstartstation.add("");
                            mendstation.add("");
                            mstartcode.add("");
                            mendcode.add("");

                        } else if (endTraffic instanceof PlanFlight) {
                            PlanFlight flightPlan = (PlanFlight) endTraffic;
                            type.add("1");
                            num.add(flightPlan.getFlightNo());
                            starttime.add(flightPlan.getFlightDeptimePlanDate());
                            endtime.add(flightPlan.getFlightArrtimePlanDate());
                            startstation.add(flightPlan.getFlightDepAirport());
                            endstation.add(flightPlan.getFlightArrAirport());
                            startcode.add(flightPlan.getFlightDepcode());
                            endcode.add(flightPlan.getFlightArrcode());
                            destiid.add(startId);
                        } else {
                            PlanMiddleTrain flightPlan = (PlanMiddleTrain) endTraffic;
                            type.add("0");
                            num.add(flightPlan.getTrainList().get(0).getTrainNo());
                            starttime.add(flightPlan.getTrainList().get(0).getStartDate() + " " + flightPlan.getTrainList().get(0).getStartTime());
                            endtime.add(flightPlan.getTrainList().get(0).getArriveDate() + " " + flightPlan.getTrainList().get(0).getArriveTime());
                            startstation.add(flightPlan.getTrainList().get(0).getFromStation().getName());
                            endstation.add(flightPlan.getTrainList().get(0).getToStation().getName());
                            startcode.add(flightPlan.getTrainList().get(0).getFromStation().getCode());
                            endcode.add(flightPlan.getTrainList().get(0).getToStation().getCode());
                            destiid.add(startId);

                            mnum.add(flightPlan.getTrainList().get(1).getTrainNo());
                            mstarttime.add(flightPlan.getTrainList().get(1).getStartDate() + " " + flightPlan.getTrainList().get(1).getStartTime());
                            mendtime.add(flightPlan.getTrainList().get(1).getArriveDate() + " " + flightPlan.getTrainList().get(1).getArriveTime());
                            mstartstation.add(flightPlan.getTrainList().get(1).getFromStation().getName());
                            mendstation.add(flightPlan.getTrainList().get(1).getToStation().getName());
                            mstartcode.add(flightPlan.getTrainList().get(1).getFromStation().getCode());
                            mendcode.add(flightPlan.getTrainList().get(1).getToStation().getCode());
                        }
                    }

                } else {

                    if (startTraffic != null && i == 0) {

                        if (startTraffic instanceof PlanTrain) {
                            PlanTrain trainPlan = (PlanTrain) startTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainNo());
                            starttime.add(
                                    trainPlan.getStartDate() + " " + trainPlan.getStartTime());
                            endtime.add(
                                    trainPlan.getArriveDate() + " " + trainPlan.getArriveTime());
                            startstation.add(trainPlan.getFromStation().getName());
                            endstation.add(trainPlan.getToStation().getName());
                            startcode.add(trainPlan.getFromStation().getCode());
                            endcode.add(trainPlan.getToStation().getCode());
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                            mnum.add("");
                            mstarttime.add("");
                            mendtime.add("");
                            mstartstation.add("");
                            mendstation.add("");
                            mstartcode.add("");
                            mendcode.add("");

                        } else if (startTraffic instanceof PlanFlight) {
                            PlanFlight flightPlan = (PlanFlight) startTraffic;
                            type.add("1");
                            num.add(flightPlan.getFlightNo());
                            starttime.add(flightPlan.getFlightDeptimePlanDate());
                            endtime.add(flightPlan.getFlightArrtimePlanDate());
                            startstation.add(flightPlan.getFlightDepAirport());
                            endstation.add(flightPlan.getFlightArrAirport());
                            startcode.add(flightPlan.getFlightDepcode());
                            endcode.add(flightPlan.getFlightArrcode());
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                        } else {
                            PlanMiddleTrain trainPlan = (PlanMiddleTrain) startTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainList().get(0).getTrainNo());
                            starttime.add(trainPlan.getTrainList().get(0).getStartDate() + " " + trainPlan.getTrainList().get(0).getStartTime());
                            endtime.add(trainPlan.getTrainList().get(0).getArriveDate() + " " + trainPlan.getTrainList().get(0).getArriveTime());
                            startstation.add(trainPlan.getTrainList().get(0).getFromStation().getName());
                            endstation.add(trainPlan.getTrainList().get(0).getToStation().getName());
                            startcode.add(trainPlan.getTrainList().get(0).getFromStation().getCode());
                            endcode.add(trainPlan.getTrainList().get(0).getToStation().getCode());
                            destiid.add(everyDayList.get(0).getScenicSpotId());

                            mnum.add(trainPlan.getTrainList().get(1).getTrainNo());
                            mstarttime.add(trainPlan.getTrainList().get(1).getStartDate() + " " + trainPlan.getTrainList().get(1).getStartTime());
                            mendtime.add(trainPlan.getTrainList().get(1).getArriveDate() + " " + trainPlan.getTrainList().get(1).getArriveTime());
                            mstartstation.add(trainPlan.getTrainList().get(1).getFromStation().getName());
                            mendstation.add(trainPlan.getTrainList().get(1).getToStation().getName());
                            mstartcode.add(trainPlan.getTrainList().get(1).getFromStation().getCode());
                            mendcode.add(trainPlan.getTrainList().get(1).getToStation().getCode());

                        }

                    } else if (endTraffic != null && i == dayDestinations.size() - 1) {

                        if (endTraffic instanceof PlanTrain) {
                            PlanTrain trainPlan = (PlanTrain) endTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainNo());
                            starttime.add(
                                    trainPlan.getStartDate() + " " + trainPlan.getStartTime());
                            endtime.add(
                                    trainPlan.getArriveDate() + " " + trainPlan.getArriveTime());
                            startstation.add(trainPlan.getFromStation().getName());
                            endstation.add(trainPlan.getToStation().getName());
                            startcode.add(trainPlan.getFromStation().getCode());
                            endcode.add(trainPlan.getToStation().getCode());
                            destiid.add(startId);

                            mnum.add("");
                            mstarttime.add("");
                            mendtime.add("");
                            mstartstation.add("");
                            mendstation.add("");
                            mstartcode.add("");
                            mendcode.add("");

                        } else if (endTraffic instanceof PlanFlight) {
                            PlanFlight flightPlan = (PlanFlight) endTraffic;
                            type.add("1");
                            num.add(flightPlan.getFlightNo());
                            starttime.add(flightPlan.getFlightDeptimePlanDate());
                            endtime.add(flightPlan.getFlightArrtimePlanDate());
                            startstation.add(flightPlan.getFlightDepAirport());
                            endstation.add(flightPlan.getFlightArrAirport());
                            startcode.add(flightPlan.getFlightDepcode());
                            endcode.add(flightPlan.getFlightArrcode());
                            destiid.add(startId);

                        } else {
                            PlanMiddleTrain trainPlan = (PlanMiddleTrain) endTraffic;
                            type.add("0");
                            num.add(trainPlan.getTrainList().get(0).getTrainNo());
                            starttime.add(trainPlan.getTrainList().get(0).getStartDate() + " " + trainPlan.getTrainList().get(0).getStartTime());
                            endtime.add(trainPlan.getTrainList().get(0).getArriveDate() + " " + trainPlan.getTrainList().get(0).getArriveTime());
                            startstation.add(trainPlan.getTrainList().get(0).getFromStation().getName());
                            endstation.add(trainPlan.getTrainList().get(0).getToStation().getName());
                            startcode.add(trainPlan.getTrainList().get(0).getFromStation().getCode());
                            endcode.add(trainPlan.getTrainList().get(0).getToStation().getCode());
                            destiid.add(startId);

                            mnum.add(trainPlan.getTrainList().get(1).getTrainNo());
                            mstarttime.add(trainPlan.getTrainList().get(1).getStartDate() + " " + trainPlan.getTrainList().get(1).getStartTime());
                            mendtime.add(trainPlan.getTrainList().get(1).getArriveDate() + " " + trainPlan.getTrainList().get(1).getArriveTime());
                            mstartstation.add(trainPlan.getTrainList().get(1).getFromStation().getName());
                            mendstation.add(trainPlan.getTrainList().get(1).getToStation().getName());
                            mstartcode.add(trainPlan.getTrainList().get(1).getFromStation().getCode());
                            mendcode.add(trainPlan.getTrainList().get(1).getToStation().getCode());
                        }
                    }
                }

                // Each list is joined with commas in the same way. For example, types ["0", "1"]
                // give "0,1", and an empty list gives an empty string.
                StringBuilder typeBuider = new StringBuilder();
                if (type.size() > 0) {
                    typeBuider.append(type.get(0));

                    for (int j = 1; j < type.size(); j++) {
                        typeBuider.append("," + type.get(j));

                    }
                }

                StringBuilder trainnumberBuider = new StringBuilder();
                if (num.size() > 0) {
                    trainnumberBuider.append(num.get(0));

                    for (int j = 1; j < num.size(); j++) {
                        trainnumberBuider.append("," + num.get(j));

                    }
                }

                StringBuilder startTimeBuider = new StringBuilder();
                if (starttime.size() > 0) {
                    startTimeBuider.append(starttime.get(0));

                    for (int j = 1; j < starttime.size(); j++) {
                        startTimeBuider.append("," + starttime.get(j));

                    }
                }

                StringBuilder endTimeBuider = new StringBuilder();
                if (endtime.size() > 0) {
                    endTimeBuider.append(endtime.get(0));

                    for (int j = 1; j < endtime.size(); j++) {
                        endTimeBuider.append("," + endtime.get(j));

                    }
                }

                StringBuilder startStationBuider = new StringBuilder();
                if (startstation.size() > 0) {
                    startStationBuider.append(startstation.get(0));

                    for (int j = 1; j < startstation.size(); j++) {
                        startStationBuider.append("," + startstation.get(j));

                    }
                }

                StringBuilder endStationBuider = new StringBuilder();
                if (endstation.size() > 0) {
                    endStationBuider.append(endstation.get(0));

                    for (int j = 1; j < endstation.size(); j++) {
                        endStationBuider.append("," + endstation.get(j));

                    }
                }

                StringBuilder startCodeBuider = new StringBuilder();
                if (startcode.size() > 0) {
                    startCodeBuider.append(startcode.get(0));

                    for (int j = 1; j < startcode.size(); j++) {
                        startCodeBuider.append("," + startcode.get(j));

                    }
                }

                StringBuilder endCodeBuider = new StringBuilder();
                if (endcode.size() > 0) {
                    endCodeBuider.append(endcode.get(0));

                    for (int j = 1; j < endcode.size(); j++) {
                        endCodeBuider.append("," + endcode.get(j));

                    }
                }

                StringBuilder destiBuider = new StringBuilder();
                if (destiid.size() > 0) {
                    destiBuider.append(destiid.get(0));

                    for (int j = 1; j < destiid.size(); j++) {
                        destiBuider.append("," + destiid.get(j));

                    }
                }

                StringBuilder mTrainnumberBuider = new StringBuilder();
                if (mnum.size() > 0) {
                    mTrainnumberBuider.append(mnum.get(0));

                    for (int j = 1; j < mnum.size(); j++) {
                        mTrainnumberBuider.append("," + mnum.get(j));

                    }
                }

                StringBuilder mstartTimeBuider = new StringBuilder();
                if (mstarttime.size() > 0) {
                    mstartTimeBuider.append(mstarttime.get(0));

                    for (int j = 1; j < mstarttime.size(); j++) {
                        mstartTimeBuider.append("," + mstarttime.get(j));

                    }
                }

                StringBuilder mendTimeBuider = new StringBuilder();
                if (mendtime.size() > 0) {
                    mendTimeBuider.append(mendtime.get(0));

                    for (int j = 1; j < mendtime.size(); j++) {
                        mendTimeBuider.append("," + mendtime.get(j));

                    }
                }

                StringBuilder mstartStationBuider = new StringBuilder();
                if (mstartstation.size() > 0) {
                    mstartStationBuider.append(mstartstation.get(0));

                    for (int j = 1; j < mstartstation.size(); j++) {
                        mstartStationBuider.append("," + mstartstation.get(j));

                    }
                }

                StringBuilder mendStationBuider = new StringBuilder();
                if (mendstation.size() > 0) {
                    mendStationBuider.append(mendstation.get(0));

                    for (int j = 1; j < mendstation.size(); j++) {
                        mendStationBuider.append("," + mendstation.get(j));

                    }
                }

                StringBuilder mstartCodeBuider = new StringBuilder();
                if (mstartcode.size() > 0) {
                    mstartCodeBuider.append(mstartcode.get(0));

                    for (int j = 1; j < mstartcode.size(); j++) {
                        mstartCodeBuider.append("," + mstartcode.get(j));

                    }
                }

                StringBuilder mendCodeBuider = new StringBuilder();
                if (mendcode.size() > 0) {
                    mendCodeBuider.append(mendcode.get(0));

                    for (int j = 1; j < mendcode.size(); j++) {
                        mendCodeBuider.append("," + mendcode.get(j));

                    }
                }

                // Every transport key is always put, empty when the day has no leg, so the request
                // body keeps the same fields on every day.
                map.put("transport_type", typeBuider.toString());
                map.put("transport_trainnumber", trainnumberBuider.toString());
                map.put("transport_starttime", startTimeBuider.toString());
                map.put("transport_endtime", endTimeBuider.toString());
                map.put("transport_startstation", startStationBuider.toString());
                map.put("transport_endstation", endStationBuider.toString());
                map.put("transport_startcode", startCodeBuider.toString());
                map.put("transport_endcode", endCodeBuider.toString());
                map.put("transport_destiid", destiBuider.toString());

                map.put("transport_M_trainnumber", mTrainnumberBuider.toString());
                map.put("transport_M_starttime", mstartTimeBuider.toString());
                map.put("transport_M_endtime", mendTimeBuider.toString());
                map.put("transport_M_startstation", mstartStationBuider.toString());
                map.put("transport_M_endstation", mendStationBuider.toString());
                map.put("transport_M_startcode", mstartCodeBuider.toString());
                map.put("transport_M_endcode", mendCodeBuider.toString());

                // Counted before the request is submitted.
                requestCount++;

                // get() waits for the reply, so days are sent one after another in order. The
                // reply is split at ':' and its second part, a comma list of ids, is collected.
                FutureTask<String> futureTask = new FutureTask<>(new SaveRequestCallable(map));
                taskExecutor.submit(futureTask);

                try {
                    System.out.println("第" + requestCount + "天行程提交返回结果" + futureTask.get());
                    cityIdList.add(futureTask.get().split(":")[1]);
                    // After the last day's reply, the collected ids go to the final request.
                    if (requestCount == dayNumbers.size()) {
                        postAllCityIds(cityIdList);
                    }
                } catch (InterruptedException e) {
                    // An interruption or a failed request stops the loop. The remaining days are
                    // not sent, and the progress dialog closes with a failure toast.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    CommonUtils.showToastText(this, "行程保存失败");
                    return;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    CommonUtils.showToastText(this, "行程保存失败");
                    return;
                }

            }

        }

    }

    protected void postAllCityIds(List<String> cityIdList) {
        List<String> destIdList = new ArrayList<>();

        // Each day's reply part is a comma list, and all ids are merged and deduplicated. For
        // example, ["a,b", "b,c"] gives [a, b, b, c], then [a, b, c].
        for (int i = 0; i < cityIdList.size(); i++) {
            String[] destIds = cityIdList.get(i).split(",");
            for (int j = 0; j < destIds.length; j++) {
                destIdList.add(destIds[j]);
            }
        }

        destIdList = CommonUtils.distinctStrings(destIdList);

        String allDestId = CommonUtils.joinWithTrailingComma(destIdList);
        // Form body for the final request, carrying the merged ids, the day count and the saved
        // route id.
        String param = "action=AllCityId&allDestId=" + allDestId + "&day=" + dayNumbers.size() + "&routeId=" + savedRouteId;
        FutureTask<String> cityFuture = new FutureTask<>(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = HttpClient.getInstance(AddTravelPlanActivity.this)
                            .post("http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx?", param);

                    // The handler runs on the main thread, so this worker thread ends its task
                    // instead of looping on.
                    resultHandler = new SaveResultHandler(Looper.getMainLooper());
                    // Only a reply of exactly "True" counts as success. After a 2 second wait,
                    // message 0 clears the plan data, the detail screen opens with the saved route
                    // id, and this screen finishes. Any other reply posts message 1.
                    if (result.equals("True")) {
                        System.out.println("保存成功");
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        resultHandler.sendEmptyMessage(0);
                        Intent intent = new Intent(AddTravelPlanActivity.this, TravelPlanDetailActivity.class);
                        intent.putExtra("routeId", savedRouteId);
                        startActivity(intent);
                        AddTravelPlanActivity.this.finish();

                    } else {
                        resultHandler.sendEmptyMessage(1);
                    }
                    loadingDialog.dismiss();

                } catch (IOException e) {
                    // A network error posts the failure message through a new main-thread handler
                    // and closes the progress dialog.
                    e.printStackTrace();
                    new SaveResultHandler(Looper.getMainLooper()).sendEmptyMessage(1);
                    loadingDialog.dismiss();
                }
            }
        }, null);

        taskExecutor.submit(cityFuture);

    }

    //处理行程保存结果
    class SaveResultHandler extends Handler {
        /**
         * Bound to the main Looper, so handleMessage runs on the main thread.
         */
        private SaveResultHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 0 clears the plan data held in DataTransfer, so the next plan starts empty,
            // and then shows a success toast. Message 1 shows a failure toast.
            if (msg.what == 0) {
                dataTransfer.setHotelMap(null);
                dataTransfer.setDesCityList(null);
                dataTransfer.setEveryScenicSpotMap(null);
                dataTransfer.setEditRightDataMap(null);
                dataTransfer.setHotel(null);
                dataTransfer.setDestination(null);
                dataTransfer.setOneDayDestinationList(null);
                dataTransfer.setRightDataMap(null);
                dataTransfer.setFood(null);
                dataTransfer.setEndPlanTraffic(null);
                dataTransfer.setStartPlanTraffic(null);
                CommonUtils.showToastText(AddTravelPlanActivity.this, "行程保存成功");
            } else if (msg.what == 1) {
                CommonUtils.showToastText(AddTravelPlanActivity.this, "行程保存失败");
            }
        }
    }


    private void optimizeRoute() {
        // For plans that were not generated, the hotel header and note rows are removed from each
        // stored day list in place before optimizing.
        if (!isAutoRoute) {
            for (int i = 0; i < dayNumbers.size(); i++) {
                List<Destination> everyDayList = dayDestinations.get(i);
                if (everyDayList != null && everyDayList.size() > 0) {
                    if (everyDayList.get(0).getHotelNameSelected() != null) {
                        everyDayList.remove(0);
                    }
                    if (everyDayList.get(everyDayList.size() - 1).getNotes() != null) {
                        everyDayList.remove(dayDestinations.get(i).size() - 1);
                    }
                }

            }
        }
        requestCount = 0;
        List<String> spots = new ArrayList<>();
        List<String> spotId = new ArrayList<>();
        // The "no choice" entry at index 0 keeps choice indices one ahead of allDestinations,
        // which reGetRoute undoes.
        spots.add("不选择");

        if (allDestinations.size() > 0) {
            for (int i = 0; i < allDestinations.size(); i++) {
                Destination destination = allDestinations.get(i);
                spots.add(destination.getScenicSpotName());
                spotId.add(destination.getScenicSpotId());
            }
            List<String> destId = CommonUtils.distinctStrings(spotId);
            destIdText = CommonUtils.joinWithComma(destId);
        }

        // A size of 1 means only the placeholder is there, so a toast asks for spots and no dialog
        // opens.
        if (spots.size() == 1) {
            CommonUtils.showToastText(this, "请先添加景点");
        } else if (spots.size() > 0) {
            // Names are deduplicated for the dialog, and the chosen index is mapped back with
            // indexOf on spots, which finds the first match. For example, spots [none, A, B, A]
            // show as [none, A, B]; choosing B (index 2) gives 2, then allDestinations index 1.
            List<String> destList = CommonUtils.distinctStrings(spots);
            final StartPlaceSelectionDialog fragment = StartPlaceSelectionDialog.newInstance((ArrayList<String>) destList);
            fragment.setOnPlaceSelectListener(new StartPlaceSelectionDialog.OnPlaceSelectListener() {

                @Override
                public void onPlaceSelected(View view, final int checkPosition) {
                    if (view.getId() == R.id.tv_confirm) {
                        loadingDialog = showLoadingWithMessageAndCallback("优化中...", new ProgressDialogs.RefreshCallback() {
                            @Override
                            public void onRefresh() {
                                reGetRoute(spots.indexOf(destList.get(checkPosition)));
                            }
                        });
                    }

                    fragment.dismiss();
                }
            });

            fragment.show(getFragmentManager(), "");
        }

    }

    protected void reGetRoute(int checkPosition) {
        String firstPOI = "";
        // Position 0 is the placeholder and sends an empty first spot. Otherwise the first spot is
        // allDestinations at position - 1.
        if (checkPosition > 0) {
            firstPOI = allDestinations.get(checkPosition - 1).getScenicSpotId();
        }
        RequestParams rParams = new RequestParams();
        rParams.put("action", "ReGetRoute");
        rParams.put("destiId", destIdText.toString());
        rParams.put("startId", startId);
        rParams.put("user_id", MyApplication.userId);
        if (firstPOI.equals("")) {
            rParams.put("firstPOI", "");
        } else {
            rParams.put("firstPOI", firstPOI);
        }
        System.out.println(
                "http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx?destiId=" + destIdText.toString() + "&startId=" + startId
                        + "&user_id=00000000-0000-0000-0000-000000000000&firstPOI=" + firstPOI);

        MyApplication.abHelper.post("http://travel.example/app/Sys/Ajax/MobileTravelHandler.ashx?", rParams, new AbHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The reply body goes to handleRouteResponse, which rebuilds the days and then
                // asks for each spot's city.
                handleRouteResponse(content);

            }
        });

    }

    /**
     * 处理路线优化后的城镇列表：首先删除旧的集合数据
     */
    protected void handleRouteResponse(String content) {
        // Collects every row that has sub-spots from all days, merging rows that share a spot id.
        // The sub-spots can then be reattached to the rebuilt rows by id.
        List<Destination> list = new ArrayList<>();
        for (int i = 0; i < dayDestinations.size(); i++) {
            List<Destination> oldDestList = dayDestinations.get(i);
            for (int j = 0; j < oldDestList.size(); j++) {
                if (oldDestList.get(j).getSpotList().size() != 0) {
                    if (list.size() != 0) {

                        boolean isAdd = true;
                        for (int k = 0; k < list.size(); k++) {
                            if (list.get(k).getScenicSpotId().equals(oldDestList.get(j).getScenicSpotId())) {
                                isAdd = false;


                                List<Destination> oldSpots = list.get(k).getSpotList();
                                List<Destination> newSpots = oldDestList.get(j).getSpotList();
                                for (int a = 0; a < newSpots.size(); a++) {
                                    boolean isaddspot = true;
                                    Destination newDest = newSpots.get(a);
                                    for (int b = 0; b < oldSpots.size(); b++) {
                                        if (newDest.getScenicSpotId().equals(oldSpots.get(b).getScenicSpotId())) {
                                            isaddspot = false;
                                            break;

                                        }

                                    }
                                    if (isaddspot) {
                                        List<Destination> mlist = new ArrayList<Destination>(list.get(k).getSpotList());
                                        mlist.add(newDest);
                                        list.get(k).setSpotList(mlist);
                                    }
                                }


                                break;
                            }
                        }
                        if (isAdd) {
                            list.add(oldDestList.get(j));
                        }


                    } else {
                        list.add(oldDestList.get(j));
                    }
                }

            }

        }

        try {
            // The day maps are cleared only after the Routes array has been read, so a body
            // without it leaves them as they were.
            JSONObject object = new JSONObject(content);
            JSONArray array = object.getJSONArray("Routes");
            dayNumbers.clear();
            dayDestinations.clear();
            dayArrangedMap.clear();
            spotMap.clear();
            hotelMap.clear();
            // Each array entry becomes one day. RouteId, RouteName and LONLAT are comma lists
            // aligned by index; for example, RouteId "1,2" with RouteName "A,B" gives two rows.
            // Hotels and notes are not rebuilt.
            for (int i = 0; i < array.length(); i++) {
                dayNumbers.add(i + 1);
                List<Destination> newRightListData = new ArrayList<Destination>();
                dayArrangedMap.put(i, true);

                JSONObject mObject = array.getJSONObject(i);

                String id = mObject.getString("RouteId");
                String[] ids = id.split(",");

                String name = mObject.getString("RouteName");
                String[] names = name.split(",");

                String latlng = mObject.getString("LONLAT");
                String[] latlngs = latlng.split(",");

                for (int j = 0; j < ids.length; j++) {
                    Destination destination = new Destination();
                    destination.setScenicSpotId(ids[j]);
                    destination.setScenicSpotName(names[j]);
                    destination.setLa(CommonUtils.parsePoint(latlngs[j]));
                    newRightListData.add(destination);
                }

                // spotMap gets its own list holding the same row objects, so removing a row from
                // one list leaves the other intact.
                List<Destination> mlist = new ArrayList<Destination>();
                for (int a = 0; a < newRightListData.size(); a++) {
                    mlist.add(newRightListData.get(a));
                }

                dayDestinations.put(i, newRightListData);
                spotMap.put(i, mlist);
            }

            // Reattaches the collected sub-spot lists to rebuilt rows with the same spot id.
            for (int a = 0; a < dayDestinations.size(); a++) {
                List<Destination> destinations = dayDestinations.get(a);
                for (int b = 0; b < destinations.size(); b++) {
                    Destination destination = destinations.get(b);
                    for (int c = 0; c < list.size(); c++) {
                        if (list.get(c).getScenicSpotId().equals(destination.getScenicSpotId())) {
                            destination.setSpotList(list.get(c).getSpotList());
                        }
                    }
                }
            }

            // Flat list of every rebuilt row in day order, used for the city lookup.
            List<Destination> newList = new ArrayList<>();
            for (int i = 0; i < dayDestinations.size(); i++) {
                newList.addAll(dayDestinations.get(i));
            }

            fetchOptimizedCities(newList);


        } catch (JSONException e) {
            // On a malformed body no city lookup runs, so the loading dialog is closed here.
            e.printStackTrace();
            if (loadingDialog.isResumed()) {
                loadingDialog.dismiss();
            }
            CommonUtils.showToastText(this, "网络访问出错...");
        }
    }

    private void fetchOptimizedCities(List<Destination> newList) {
        StringBuilder builder = new StringBuilder();

        // Needs at least one row. The ids are comma-joined in day order, and Retrofit's enqueue
        // runs the call in the background and delivers the callbacks on the Android main thread.
        builder.append(newList.get(0).getScenicSpotId());
        for (int i = 1; i < newList.size(); i++) {
            builder.append("," + newList.get(i).getScenicSpotId());
        }

        Map<String, String> params = new HashMap<>();
        params.put("action", "ReGetRouteDestiIds");
        params.put("destiId", builder.toString());
        ApiClient.getInstance().getAjaxApi().getOptimizationSpotCity(params).enqueue(new Callback<OptimazationSpotCity>() {
            @Override
            public void onResponse(Call<OptimazationSpotCity> call, Response<OptimazationSpotCity> response) {
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(AddTravelPlanActivity.this, "网络访问出错...");
                } else {
                    // Each returned ID sets the city name on rows with that spot id. The traffic
                    // prompts show these names.
                    List<OptimazationSpotCity.RouteListBean> list = response.body().getRouteList();
                    int count = 0;
                    for (int i = 0; i < dayDestinations.size(); i++) {
                        List<Destination> destinationList = dayDestinations.get(i);
                        for (int j = 0; j < destinationList.size(); j++) {
                            for (int a = 0; a < list.size(); a++) {
                                if (destinationList.get(j).getScenicSpotId().equals(list.get(a).getID())) {
                                    destinationList.get(j).setPlanCityName(list.get(a).getCITY().getKINDNAME());
                                    count++;
                                }
                            }
                        }

                    }

                    // After the rebuild, day 0 is selected and shown on the right.
                    currentDay = 0;
                    leftAdapter.setSelectedPosition(currentDay);
                    currentDayList.clear();
                    currentDayList.addAll(dayDestinations.get(currentDay));
                    rightAdapter.setLeftPosition(currentDay);
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                    // Clears the name on every schedule entry and hands the map back to
                    // DataTransfer before the left list is redrawn.
                    for (int i : dayScheduleMap.keySet()) {
                        List<Destination> destinationList = dayScheduleMap.get(i);
                        for (int j = 0; j < destinationList.size(); j++) {
                            destinationList.get(j).setName(null);
                        }
                    }
                    leftAdapter.notifyDataSetChanged();
                    dataTransfer.setEveryDayScheduleInfoMap(dayScheduleMap);

                    refreshTrafficViews();


                }

            }

            @Override
            public void onFailure(Call<OptimazationSpotCity> call, Throwable t) {
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskExecutor = null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        List<Destination> selectedList = new ArrayList<Destination>();
        List<Destination> listInfos = new ArrayList<Destination>();
        // A result without data is ignored. Otherwise the branch is picked by the Intent action
        // alone, which has to be non-null.
        if (data != null) {
            requestCount = 0;
            if (data.getAction().equals(addSpotActivityName)) {
                // The dialog of unscenic spots from the add-spot screen is shown before the new
                // spots are merged.
                showUnscenicList();
                // 景点列表不为空时才处理相关操作
                if (dataTransfer.getOneDayDestinationList() != null
                        && dataTransfer.getOneDayDestinationList().size() > 0) {
                    int position = data.getExtras().getInt("position");// 被添加景点的日期
                    dayArrangedMap.put(position, true);
                    leftAdapter.notifyDataSetChanged();
                    // selectedList is the day's own stored list when there is one, so mergeSpots
                    // changes it in place. With no list, a new one is used and stored below.
                    if (dayDestinations.get(position) != null) {
                        selectedList = dayDestinations.get(position);// 原来的集合
                    }

                    // 合并思路：如果一个景点所属的所有景点名称（去重）的集合内没有，则直接添加，有则不添加
                    mergeSpots(selectedList, dataTransfer.getOneDayDestinationList(), position);

                    // 给每个元素编号
                    for (int j = 0; j < selectedList.size(); j++) {
                        // Rows are numbered by index, and note rows get 9999, so sorting keeps the
                        // order and moves the note last. For example, [S1, note, S2] gets counts
                        // 0, 9999, 2 and becomes [S1, S2, note].
                        Destination destination = selectedList.get(j);

                        if (destination.getNotes() != null) {
                            destination.setCount(9999);
                        } else {
                            destination.setCount(j);
                        }
                    }

                    // 根据编号排序
                    CommonUtils.sortByCount(selectedList);

                    // The spot rows, without the header and the note, become the day's spotMap
                    // entry.
                    for (Destination dest : selectedList) {
                        if (dest.getHotelNameSelected() != null || dest.getNotes() != null) {
                            continue;
                        }
                        listInfos.add(dest);
                    }

                    currentDay = position;
                    spotMap.put(position, listInfos);// 更新每日集合
                    dayDestinations.put(position, selectedList);// 更新全部集合
                    // The new spots are appended to the flat list without dedup; optimizeRoute
                    // deduplicates the ids it sends.
                    allDestinations.addAll(dataTransfer.getOneDayDestinationList());

                    currentDayList.clear();
                    currentDayList.addAll(dayDestinations.get(position));
                    rightAdapter = new DestinationListAdapter(this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);
                    rightAdapter.setLeftPosition(position);

                    // In adjust mode the rebuilt adapter keeps its edit controls.
                    if (!canEdit) {
                        System.out.println("显示删除按钮");
                        rightAdapter.setEditMode(true);
                    }
                    rightList.setAdapter(rightAdapter);
                    ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(rightList);

                    refreshTrafficViews();

                }


            } else if (data.getAction().equals(notesActivityName)) {
                // dayNum is a 1-based string, so subtracting 1 gives the day key.
                String dayNum = data.getStringExtra("dayNum");
                int position = Integer.parseInt(dayNum) - 1;
                String notes = data.getStringExtra("notes");
                Destination destination = new Destination();
                destination.setNotes(notes);
                destination.setCount(9999);// 备注排在最后
                selectedList = dayDestinations.get(position);

                // An existing trailing note is replaced by the new one, whose count of 9999 sorts
                // it last. Collections.sort is stable, so rows with equal counts keep their order.
                if (selectedList != null
                        && (selectedList.size() > 0 || dataTransfer
                        .getOneDayDestinationList() == null)) {
                    int listSize = selectedList.size() - 1;
                    if (selectedList.get(listSize).getNotes() != null) {
                        dayDestinations.get(position).remove(listSize);
                    }
                    selectedList.add(destination);
                    Collections.sort(selectedList, new Comparator<Destination>() {
                        @Override
                        public int compare(Destination o1, Destination o2) {
                            // 按景点的count值升序排序
                            return o1.getCount() < o2.getCount() ? -1 : (o1.getCount() > o2.getCount() ? 1 : 0);
                        }
                    });

                }

                currentDay = position;
                dayDestinations.put(position, selectedList);
                currentDayList.clear();
                currentDayList.addAll(dayDestinations.get(position));
                rightAdapter.setLeftPosition(position);
                rightAdapter.notifyDataSetChanged();

            } else if (data.getAction().equals(loginAction)) {

            } else if (data.getAction().equals(hotelListAction)) {
                // Both positions are -1 when the extras are missing.
                leftPosition = data.getIntExtra("leftposition", -1);
                int rightPosition = data.getIntExtra("rightPosition", -1);
                String hotelDesId = data.getStringExtra("hotel_destid");
                hotelName = data.getStringExtra("hotelNAME");
                Hotel hotel = dataTransfer.getHotel();
                hotel.setHotelDestId(hotelDesId);
                hotelMap.put(leftPosition, hotel);

                // 如果一天中有一个酒店被替换掉则把 hotelId置为null
                for (int i = 0; i < dayDestinations.get(leftPosition).size(); i++) {
                    if (dayDestinations.get(leftPosition).get(i).getHotelId() != null) {
                        dayDestinations.get(leftPosition).get(i).setHotelId(null);
                    }
                }

                // The loop above clears the hotel id on every row of the day, so only the chosen
                // row keeps one. moveToDay uses it to find the spot the header belongs to.
                dayDestinations.get(leftPosition).get(rightPosition).setHotelId(hotel.getId());
                // The header gets count -1 so sorting puts it first. Any old header is removed
                // first, so a day keeps one header.
                Destination destination = new Destination();
                destination.setHotelNameSelected(hotelName);
                destination.setHotelDesId(hotelDesId);
                destination.setCount(-1);// 酒店置顶需 count = -1
                if (dayDestinations.get(leftPosition) != null) {
                    if (dayDestinations.get(leftPosition).get(0).getHotelNameSelected() != null) {
                        dayDestinations.get(leftPosition).remove(0);
                    }

                    selectedList = dayDestinations.get(leftPosition);
                }

                selectedList.add(destination);
                Collections.sort(selectedList, new Comparator<Destination>() {
                    @Override
                    public int compare(Destination o1, Destination o2) {
                        // 按景点的count值升序排序
                        return o1.getCount() < o2.getCount() ? -1 : (o1.getCount() > o2.getCount() ? 1 : 0);
                    }
                });

                currentDay = leftPosition;
                dayDestinations.put(leftPosition, selectedList);
                currentDayList.clear();
                currentDayList.addAll(dayDestinations.get(leftPosition));
                rightAdapter = new DestinationListAdapter(this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);
                rightAdapter.setLeftPosition(leftPosition);
                rightList.setAdapter(rightAdapter);
                ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(rightList);
            } else if (data.getAction().equals(citySelectionAction)) {

                // Choosing a different start city clears both bookings. The prompts are then
                // rewritten from the first and last days that have rows, skipping a hotel header
                // or a note row.
                startCityView.setText(data.getStringExtra("cityname"));
                startId = data.getStringExtra("cityid");
                if (!startCityName.equals(data.getStringExtra("cityname"))) {
                    startCityName = data.getStringExtra("cityname");
                    endTraffic = null;
                    startTraffic = null;
                }
                if (startTraffic == null) {
                    for (int i = 0; i < dayDestinations.size(); i++) {
                        if (dayDestinations.get(i).size() != 0) {
                            if (TextUtils.isEmpty(dayDestinations.get(i).get(0).getHotelDesId())) {
                                startCityProcess
                                        .setText("启程：" + startCityName + "→" + dayDestinations.get(i).get(0).getPlanCityName());
                            } else {
                                startCityProcess
                                        .setText("启程：" + startCityName + "→" + dayDestinations.get(i).get(1).getPlanCityName());
                            }
                            break;
                        }
                    }


                }
                if (endTraffic == null) {
                    for (int i = dayDestinations.size() - 1; i >= 0; i--) {
                        if (dayDestinations.get(i).size() != 0) {
                            if (TextUtils.isEmpty(dayDestinations.get(i).get(dayDestinations.get(i).size() - 1).getNotes())) {
                                backCityProcess.setText("返程：" + dayDestinations.get(i).get(dayDestinations.get(i).size() - 1)
                                        .getPlanCityName() + "→" + startCityName);
                            } else {
                                backCityProcess.setText("返程：" + dayDestinations.get(i).get(dayDestinations.get(i).size() - 2)
                                        .getPlanCityName() + "→" + startCityName);
                            }
                            break;
                        }
                    }
                }

            } else if (data.getAction().equals(foodListAction)) {
                // Sets the restaurant id, name and source flag on the row at the given positions.
                // saveDayRoutes sends them in the day_restaurant field.
                leftPosition = data.getIntExtra("leftposition", -1);
                int rightPosition = data.getIntExtra("rightPosition", -1);
                String restaurantDesId = data.getStringExtra("restaurant_destid");
                SpotRestaurant.FoodListBean food = dataTransfer.getFood();
                dayDestinations.get(leftPosition).get(rightPosition).setRestaurantId(restaurantDesId);
                dayDestinations.get(leftPosition).get(rightPosition).setRestaurantName(food.getFOODNAME());
                dayDestinations.get(leftPosition).get(rightPosition).setRestaurantIsBaidu(food.isBaidu());
                currentDayList.clear();
                currentDayList.addAll(dayDestinations.get(leftPosition));
                rightAdapter = new DestinationListAdapter(this, currentDayList, dragListener, itemListener, moveListener, refreshHandler);
                currentDay = leftPosition;
                rightAdapter.setLeftPosition(leftPosition);
                rightList.setAdapter(rightAdapter);
                ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(rightList);

            } else if (data.getAction().equals(trafficBookingAction)) {
                // The traffic arrives as JSON, and a marker substring picks the class Gson parses
                // it into. A string matching no marker leaves the booking unchanged.
                String traffic = data.getStringExtra("traffic");
                Gson gson = new Gson();
                if (isStartBooking) {
                    if (traffic.contains("cyvetix_train")) {
                        startTraffic = gson.fromJson(traffic, PlanTrain.class);
                    } else if (traffic.contains("cyvetix_plan")) {
                        startTraffic = gson.fromJson(traffic, PlanFlight.class);
                    } else if (traffic.contains("cyvetix_middletrain")) {
                        startTraffic = gson.fromJson(traffic, PlanMiddleTrain.class);
                    }
                    refreshTrafficViews();
                } else {
                    if (traffic.contains("cyvetix_train")) {
                        endTraffic = gson.fromJson(traffic, PlanTrain.class);
                    } else if (traffic.contains("cyvetix_plan")) {
                        endTraffic = gson.fromJson(traffic, PlanFlight.class);
                    } else if (traffic.contains("cyvetix_middletrain")) {
                        endTraffic = gson.fromJson(traffic, PlanMiddleTrain.class);
                    }

                    refreshTrafficViews();
                }


            }
        }
    }

    private void showUnscenicList() {
        // The dialog is shown only when DataTransfer holds a non-empty unscenic list.
        List<Destination> unscenicspotList = dataTransfer.getUnscenicspotList();
        if (unscenicspotList != null && unscenicspotList.size() > 0) {
            showUnscenicDialog(unscenicspotList);
        }

    }

    private void showUnscenicDialog(List<Destination> unscenicspotList) {
        // Lists the names in a popup. Its close button is routed to onClick, which dismisses the
        // popup through unscenicDialog.
        List<String> mDatas = new ArrayList<>();
        for (int i = 0; i < unscenicspotList.size(); i++) {
            mDatas.add(unscenicspotList.get(i).getScenicSpotName());
        }
        View contentView = View.inflate(this, R.layout.unscenicsoot_dialog, null);
        ListView lv_listView = (ListView) contentView.findViewById(R.id.lv_listview);
        ImageButton ib_undo = (ImageButton) contentView.findViewById(R.id.ib_undo);
        ib_undo.setOnClickListener(this);
        OptionAdapter adapter = new OptionAdapter(this, mDatas);
        lv_listView.setAdapter(adapter);
        unscenicDialog = ConfirmDialog.showPopupDialog(contentView);
    }

    /**
     * 处理单个景点分日程添加
     *
     * @param rightListData   右侧原始集合
     * @param dayDest 某天需要添加的集合
     */
    private void mergeSpots(List<Destination> rightListData, List<Destination> dayDest, int position) {

        // New rows are appended unless a row with the same spot id exists; on a match only the
        // sub-spots are merged. For example, old sub-spots [x, y] and new [y, z] give [x, y, z].
        for (int i = 0; i < dayDest.size(); i++) {
            Destination newDest = dayDest.get(i);
            boolean isAdd = true;
            for (int j = 0; j < rightListData.size(); j++) {
                if (rightListData.get(j).getScenicSpotId() != null) {
                    if (rightListData.get(j).getScenicSpotId().equals(newDest.getScenicSpotId())) {
                        isAdd = false;
                        List<Destination> oldSpots = rightListData.get(j).getSpotList();
                        List<Destination> newSpots = newDest.getSpotList();
                        if (oldSpots.size() == 0) {
                            rightListData.get(j).setSpotList(newSpots);
                        } else {
                            // An empty new sub-spot list keeps the old one as it is.
                            if (newSpots.size() == 0) {
                                break;
                            }
                            List<Destination> addSpots = new ArrayList<>();
                            for (int a = 0; a < newSpots.size(); a++) {
                                boolean isaddspot = true;
                                Destination newDest2 = newSpots.get(a);
                                for (int b = 0; b < oldSpots.size(); b++) {
                                    if (newDest2.getScenicSpotId().equals(oldSpots.get(b).getScenicSpotId())) {
                                        isaddspot = false;
                                        break;

                                    }

                                }
                                if (isaddspot) {
                                    addSpots.add(newDest2);
                                }

                            }
                            // The combined list is new, with the old entries first, so the list
                            // the row held before is not changed.
                            if (addSpots.size() != 0) {
                                addSpots.addAll(0, oldSpots);
                                rightListData.get(j).setSpotList(addSpots);
                            }

                        }

                        break;
                    }
                }
            }
            if (isAdd) {
                rightListData.add(newDest);
            }
        }

    }

    /**
     * 拖拽监听
     */
    private DestinationListAdapter.DragStartListener dragListener = new DestinationListAdapter.DragStartListener() {
        @Override
        public void onDragStart(RecyclerView.ViewHolder viewHolder) {
            // Starts a drag on whichever helper is attached at the moment, which is why the helper
            // is rebuilt with each adapter.
            itemTouchHelper.startDrag(viewHolder);
        }
    };
    /**
     * 移动监听
     */
    private DestinationListAdapter.ItemMovedCallback moveListener = new DestinationListAdapter.ItemMovedCallback() {
        @Override
        public void onItemMoved(int currentPosition, int fromPosition, int toPosition) {

            // 集合拖动排序
            List<Destination> list = dayDestinations.get(currentPosition);
            // from and to are indices in the full row list of the day, hotel header and note
            // included. The stored list is reordered in place.
            Destination des = list.get(fromPosition);
            list.remove(fromPosition);
            list.add(toPosition, des);
            dayDestinations.put(currentPosition, list);
            // spotMap gets the spot rows of the day in their new order, without the hotel header
            // and the note. Example: moving index 0 to 2 in [A,B,C] gives [B,C,A].
            List<Destination> spots = new ArrayList<>();
            for (Destination dest : list) {
                if (dest.getHotelNameSelected() == null && dest.getNotes() == null) {
                    spots.add(dest);
                }
            }
            spotMap.put(currentPosition, spots);// 更新每日景点集合

        }
    };
    /**
     * 交通刷新
     */
    private Handler refreshHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it. This field is
        // set while the activity is built on the main thread, so the refresh runs there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshTrafficViews();
        }
    };

    private DestinationListAdapter.ItemActionCallback itemListener;

    private void refreshTrafficViews() {
        // With no rows for the selected day, every traffic panel is hidden, and no other panel
        // code runs in that case.
        if (currentDayList.size() == 0) {
            startStationLayout.setVisibility(View.GONE);
            startTrafficLayout.setVisibility(View.GONE);
            startMiddleTrafficStation.setVisibility(View.GONE);
            backTrafficLayout.setVisibility(View.GONE);
            backStationLayout.setVisibility(View.GONE);
            backMiddleTrafficStation.setVisibility(View.GONE);
        } else {
            // Start traffic shows when no earlier day has rows, end traffic when no later day has
            // rows. For example, day sizes [0, 3, 0] with day 1 selected show both.
            if (dayDestinations.size() == 1) {
                updateTrafficViews(true, true);
            } else if (currentDay == 0) {
                // On day 0 the start panel is always eligible, so only later days are checked for
                // the end panel.
                boolean isEnd = true;
                for (int i = currentDay + 1; i < dayDestinations.size(); i++) {
                    if (dayDestinations.get(i).size() != 0) {
                        isEnd = false;
                    }
                }

                updateTrafficViews(true, isEnd);

            } else if (currentDay == dayDestinations.size() - 1) {
                boolean isStart = true;
                for (int i = currentDay - 1; i >= 0; i--) {
                    if (dayDestinations.get(i).size() != 0) {
                        isStart = false;
                    }
                }

                updateTrafficViews(isStart, true);

            } else {
                boolean isStart = true;
                boolean isEnd = true;
                for (int i = currentDay - 1; i >= 0; i--) {
                    if (dayDestinations.get(i).size() != 0) {

                        isStart = false;
                    }
                }
                for (int i = currentDay + 1; i < dayDestinations.size(); i++) {
                    if (dayDestinations.get(i).size() != 0) {
                        isEnd = false;
                    }
                }
                updateTrafficViews(isStart, isEnd);

            }
        }

    }

    private void updateTrafficViews(boolean isStart, boolean isEnd) {
        // Hides every panel first, so only the ones chosen below end up visible.
        startStationLayout.setVisibility(View.GONE);
        startTrafficLayout.setVisibility(View.GONE);
        startMiddleTrafficStation.setVisibility(View.GONE);
        backTrafficLayout.setVisibility(View.GONE);
        backStationLayout.setVisibility(View.GONE);
        backMiddleTrafficStation.setVisibility(View.GONE);
        // A booked leg shows its stations, number and times. A two-train booking also fills the
        // second line with its second leg.
        if (isStart) {
            if (startTraffic != null) {
                if (startTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) startTraffic;
                    startTrafficStation.setText(planTrain.getFromStation().getName()
                            + "→" + planTrain.getToStation().getName() + "\n" + "动车车次：" + planTrain.getTrainNo() + "\n" + "时间："
                            + planTrain.getStartDate() + " " + planTrain.getStartTime() + "-" + planTrain.getArriveDate() + " "
                            + planTrain.getArriveTime());
                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficStation.setVisibility(View.GONE);
                } else if (startTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) startTraffic;
                    startTrafficStation.setText(planFlight.getFlightDepAirport()
                            + "→" + planFlight.getFlightArrAirport() + "\n" + "飞机航班：" + planFlight.getFlightNo() + "\n" + "时间："
                            + planFlight.getFlightDeptimePlanDate() + "-" + planFlight.getFlightArrtimePlanDate());

                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficStation.setVisibility(View.GONE);

                } else if (startTraffic instanceof PlanMiddleTrain) {
                    // A PlanMiddleTrain reads train 0 as the first leg and train 1 as the second,
                    // so its train list needs at least two entries.
                    PlanMiddleTrain planTrain = (PlanMiddleTrain) startTraffic;
                    startTrafficStation.setText(planTrain.getTrainList().get(0).getFromStation().getName() + "→" + planTrain.getTrainList().get(0).getToStation().getName() + "\n" +
                            "动车车次：" + planTrain.getTrainList().get(0).getTrainNo() + "\n" + "时间：" + planTrain.getTrainList().get(0).getStartDate() + " " + planTrain.getTrainList().get(0).getStartTime() +
                            "-" + planTrain.getTrainList().get(0).getArriveDate() + " " + planTrain.getTrainList().get(0).getArriveTime());
                    startMiddleTrafficStation.setText(planTrain.getTrainList().get(1).getFromStation().getName() + "→" + planTrain.getTrainList().get(1).getToStation().getName() + "\n" +
                            "动车车次：" + planTrain.getTrainList().get(1).getTrainNo() + "\n" + "时间：" + planTrain.getTrainList().get(1).getStartDate() + " " + planTrain.getTrainList().get(1).getStartTime() +
                            "-" + planTrain.getTrainList().get(1).getArriveDate() + " " + planTrain.getTrainList().get(1).getArriveTime());

                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficStation.setVisibility(View.VISIBLE);
                }
            } else {
                // Without a booking, the prompt runs from the start city to the first spot row's
                // city, using row 1 when row 0 is a hotel header.
                startTrafficLayout.setVisibility(View.VISIBLE);
                startStationLayout.setVisibility(View.GONE);
                startMiddleTrafficStation.setVisibility(View.GONE);
                if (TextUtils.isEmpty(currentDayList.get(0).getHotelDesId())) {
                    startCityProcess.setText("启程：" + startCityName + "→" + currentDayList.get(0).getPlanCityName());
                } else {
                    startCityProcess.setText("启程：" + startCityName + "→" + currentDayList.get(1).getPlanCityName());
                }

            }
        }

        if (isEnd) {
            // Return details use the same layout as the start leg, filled from endTraffic.
            if (endTraffic != null) {
                if (endTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) endTraffic;
                    endTraffic = planTrain;
                    backTrafficStation.setText(planTrain.getFromStation().getName()
                            + "→" + planTrain.getToStation().getName() + "\n" + "动车车次：" + planTrain.getTrainNo() + "\n" + "时间："
                            + planTrain.getStartDate() + " " + planTrain.getStartTime() + "-" + planTrain.getArriveDate() + " "
                            + planTrain.getArriveTime());
                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficStation.setVisibility(View.GONE);
                } else if (endTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) endTraffic;
                    endTraffic = planFlight;
                    backTrafficStation.setText(planFlight.getFlightDepAirport()
                            + "→" + planFlight.getFlightArrAirport() + "\n" + "飞机航班：" + planFlight.getFlightNo() + "\n" + "时间："
                            + planFlight.getFlightDeptimePlanDate() + "-" + planFlight.getFlightArrtimePlanDate());

                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficStation.setVisibility(View.GONE);

                } else if (endTraffic instanceof PlanMiddleTrain) {
                    PlanMiddleTrain planTrain = (PlanMiddleTrain) endTraffic;
                    endTraffic = planTrain;
                    backTrafficStation.setText(planTrain.getTrainList().get(0).getFromStation().getName() + "→" + planTrain.getTrainList().get(0).getToStation().getName() + "\n" +
                            "动车车次：" + planTrain.getTrainList().get(0).getTrainNo() + "\n" + "时间：" + planTrain.getTrainList().get(0).getStartDate() + " " + planTrain.getTrainList().get(0).getStartTime() +
                            "-" + planTrain.getTrainList().get(0).getArriveDate() + " " + planTrain.getTrainList().get(0).getArriveTime());
                    backMiddleTrafficStation.setText(planTrain.getTrainList().get(1).getFromStation().getName() + "→" + planTrain.getTrainList().get(1).getToStation().getName() + "\n" +
                            "动车车次：" + planTrain.getTrainList().get(1).getTrainNo() + "\n" + "时间：" + planTrain.getTrainList().get(1).getStartDate() + " " + planTrain.getTrainList().get(1).getStartTime() +
                            "-" + planTrain.getTrainList().get(1).getArriveDate() + " " + planTrain.getTrainList().get(1).getArriveTime());

                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficStation.setVisibility(View.VISIBLE);
                }

            } else {
                // Without a return booking, the prompt runs from the last spot row's city to the
                // start city.
                backTrafficLayout.setVisibility(View.VISIBLE);
                backStationLayout.setVisibility(View.GONE);
                backMiddleTrafficStation.setVisibility(View.GONE);
                // 最后一项是备注时取前一项
                if (TextUtils.isEmpty(currentDayList.get(currentDayList.size() - 1).getNotes())) {
                    backCityProcess.setText("返程：" + currentDayList.get(currentDayList.size() - 1).getPlanCityName() + "→"
                            + startCityName);
                } else {
                    backCityProcess.setText("返程：" + currentDayList.get(currentDayList.size() - 2).getPlanCityName() + "→"
                            + startCityName);
                }
            }

        }

    }
}
