/*
 * Builds a multi-day travel plan shown as two lists: numbered days on the left and the selected
 * day's rows on the right, where rows can be dragged. The plan is first filled from a route
 * request built from the launching intent's URL. Per-day state sits in maps keyed by the 0-based
 * day index. Edits, and most results from screens it launches, update these maps and then copy the
 * selected day into dayDestinations, the list the right adapter shows. Saving compacts the days,
 * posts the route, posts each day in order on an executor, then posts a final request and opens
 * the detail screen.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import com.ab.d.h;
import com.ab.d.i;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DayListAdapter;
import com.cyvetix.cultour.adapter.DestinationListAdapter;
import com.cyvetix.cultour.adapter.OptionAdapter;
import com.cyvetix.cultour.adapter.TextTagAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.PopupDialog;
import com.cyvetix.cultour.fragment.MoveDayDialogFragment;
import com.cyvetix.cultour.fragment.StartPlaceSelectionDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.callback.ItemDragCallback;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.model.OptimazationSpotCity;
import com.cyvetix.cultour.model.PlanFlight;
import com.cyvetix.cultour.model.PlanMiddleTrain;
import com.cyvetix.cultour.model.PlanTrain;
import com.cyvetix.cultour.model.SpotRestaurant;
import com.cyvetix.cultour.model.TravelPlanOptimization;
import com.cyvetix.cultour.task.HttpClient;
import com.cyvetix.cultour.task.TaskExecutor;
import com.cyvetix.cultour.adapter2.Marker2;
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

/**
 * Acts as the click listener for its own buttons and also for views inside dialogs it inflates:
 * the login choice buttons and the undo button of the dropped-spots popup. onClick therefore
 * dispatches on view id for all of them, whichever window they sit in.
 */
public class AddCultureTravelPlanActivity extends BaseSubActivity implements View.OnClickListener {
    private ImageButton backButton, addSpotButton;
    private TextView optimizeView, changeScheduleView, startCityView, saveView, titleView;
    private ListView leftDayList;
    private RecyclerView rightDestList;
    private LinearLayout completeLayout, topLayout;
    /**
     * Request code for the add-spot screen; other launches use literal codes (20, 25, 27 to 30).
     * onActivityResult never reads requestCode or resultCode and tells returns apart by the
     * intent's action alone.
     */
    private final int addSpotRequestCode = 11;
    /**
     * These action strings are matched against intent.getAction() in onActivityResult, one branch
     * per returning screen or adapter; a returned intent changes the plan only when its action
     * equals one of them.
     */
    private final String scenicSpotActivityName = "com.cyvetix.cultour.main.AddCultureScenicSpotActivity";
    private final String notesActivityName = "com.cyvetix.cultour.main.NotesActivity";
    private final String hotelAdapterName = "com.cyvetix.cultour.adapter.HotelListAdapter";
    private final String loginActivityName = "com.cyvetix.cultour.login.LoginActivity";
    private final String citySelectionActivityName = "com.cyvetix.cultour.main.CitySelectionActivity";
    private final String foodAdapterName = "com.cyvetix.cultour.adapter.FoodListAdapter";
    private final String trafficBookingActivityName = "com.cyvetix.cultour.main.TrafficBookingWebViewActivity";
    /**
     * The left adapter is created once in initData. The right adapter is replaced by a new
     * instance on day selection, day deletion and several returns, each time built over
     * dayDestinations.
     */
    private DayListAdapter leftAdapter;
    private DestinationListAdapter rightAdapter;
    /**
     * Built by initDayClickListener and initMoveListener. Both must run before the adapters are
     * constructed in initData, because the adapters receive these fields at construction and would
     * otherwise get null.
     */
    private DayListAdapter.DeleteCallback leftClickListener;
    private DestinationListAdapter.ItemActionCallback rightAdapterListener;
    /**
     * Kept so that tv_login and tv_unlogin in the inflated view can dismiss it; set only on the
     * save path when MyApplication.userId is empty.
     */
    private com.ab.b.a_2 loginDialog;
    /**
     * Name typed in the rename dialog, with double quotes turned into single quotes; sent as
     * aliasName, while the name parameter of the route save comes from the title view.
     */
    private String aliasName;
    private TextView startClearText, startTrafficStationText, startCityProcessText, startTrafficBookingText,
            startRebookingText, startMiddleTrafficText;
    private TextView backTrafficStationText, backCityProcessText, backTrafficBookingText, backClearText, backRebookingText,
            backMiddleTrafficText;
    /**
     * Each leg has a booking row (route text plus booking and rebooking buttons), shown when no
     * transport is chosen, and a station row, shown when one is. The middle text carries the
     * second train of a two-train choice.
     */
    private LinearLayout startTrafficLayout, startStationLayout, backTrafficLayout, backStationLayout;
    /**
     * Semicolon-separated keywords from the URL; the add-spot screen gets the first keyword and
     * the full list, and the route save sends them joined with commas.
     */
    private String cultureKeywords;
    private String startCityName;
    private String travelTitlePrefix;
    /**
     * destiId starts as the URL value and after an optimization becomes the comma-joined ids of
     * every spot. routeId is empty until the route save answers, then holds the id used by the
     * per-day saves and the detail screen.
     */
    private String destiId, cultureIds, routeId = "";
    /**
     * Chosen outgoing and return transport, null when none. The booking return stores a PlanTrain,
     * PlanFlight or PlanMiddleTrain here, and both display and save branch on which of these it
     * is.
     */
    private Marker2 startTraffic, backTraffic;

    /**
     * Shared singleton that carries the chosen hotel, the food and the one-day spot list between
     * this screen and the screens it launches; a successful save clears those three entries.
     */
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * Day labels 1..N in order; its size is the day count used by the footer, deletion, saving and
     * the title. Every change rebuilds it as a fresh 1..N run instead of editing labels in place.
     */
    private List<Integer> dayNumbers = new ArrayList<>();
    /**
     * Flat list of spot rows taken from daySpotsMap in day order, rebuilt each time the optimize
     * dialog opens; the dialog's choice and the new destiId are both read from it.
     */
    private List<Destination> allDestinations = new ArrayList<>();
    /**
     * Backing list of the right adapter. This class only ever refills it by clear and addAll from
     * dayItemsMap, so it is a separate list: an edit must be made in dayItemsMap and then copied
     * here.
     */
    private List<Destination> dayDestinations = new ArrayList<Destination>();
    /**
     * Per day, only the spot rows of dayItemsMap (rows with empty notes and empty hotelDesId), in
     * shown order. The optimize dialog, saving and the final city request read spot ids from it.
     * Loops walk keys 0..size-1 with get, so keys must stay contiguous from 0.
     */
    private Map<Integer, List<Destination>> daySpotsMap = new LinkedHashMap<>();
    /**
     * Per day, every row the right list shows: an optional hotel row first, the spot rows, and an
     * optional note row last. It is the source for dayDestinations, and like daySpotsMap its keys
     * must run from 0 without gaps.
     */
    private Map<Integer, List<Destination>> dayItemsMap = new HashMap<>();
    /**
     * True for a day with content to keep; rebuildDayLists drops days whose value is false before
     * saving. Route loading, adding spots and moves set it true; new days and days emptied by
     * deletion get false.
     */
    private Map<Integer, Boolean> daySelected = new LinkedHashMap<>();
    /**
     * The Hotel chosen for a day, keyed like the other maps. Saving sends its fields, and
     * rebuildDayLists hands hotels back to the compacted days.
     */
    private Map<Integer, Hotel> dayHotelMap = new LinkedHashMap<>();
    /**
     * Popup listing spots dropped on the add-spot screen; its ib_undo button closes it through
     * onClick.
     */
    private PopupDialog unScenicDialog;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created inside submitRouteAndOpenDetail's task, each time with the main looper, so its
     * messages are handled on the main thread even though they are sent from the executor.
     */
    private static ResultHandler resultHandler;
    private String startId;
    /**
     * selectedDayIndex is the 0-based day shown on the right. pendingSaveCount counts the per-day
     * save requests submitted in the current save and is compared with the day count to spot the
     * last one.
     */
    private int selectedDayIndex = 0, pendingSaveCount = 0;
    /**
     * isDisplayMode is true outside edit mode. isMoveAllowed is set equal to it on each toggle,
     * and when it is false a newly built right adapter starts in edit mode.
     */
    private boolean isDisplayMode = true, isMoveAllowed = true;
    private MoveDayDialogFragment moveDialog;
    /**
     * Shared executor that runs the blocking per-day requests and the final city request;
     * onDestroy clears this field.
     */
    private TaskExecutor requestExecutor = TaskExecutor.getInstance();


    @Override
    protected int getLayoutId() {
        return R.layout.add_travel_plan;
    }

    @Override
    protected void initViews() {
        // Every clickable view found here is routed to onClick; the visibility of the transport
        // rows is decided later by updateTrafficViews.
        backButton = (ImageButton) findViewById(R.id.back);
        addSpotButton = (ImageButton) findViewById(R.id.bt_add);
        optimizeView = (TextView) findViewById(R.id.tv_optimization);
        changeScheduleView = (TextView) findViewById(R.id.tv_change_schedule);
        completeLayout = (LinearLayout) findViewById(R.id.ll_complete);
        topLayout = (LinearLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        saveView = (TextView) findViewById(R.id.save);
        titleView = (TextView) findViewById(R.id.top_title);
        startCityView = (TextView) findViewById(R.id.tv_start_city);
        leftDayList = (ListView) findViewById(R.id.lv_left_list);
        rightDestList = (RecyclerView) findViewById(R.id.lv_right_list);
        // A RecyclerView shows nothing without a layout manager; a vertical linear one lists the
        // day's rows top to bottom.
        rightDestList.setLayoutManager(new LinearLayoutManager(this));
        startCityView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addSpotButton.setOnClickListener(this);
        optimizeView.setOnClickListener(this);
        changeScheduleView.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        startTrafficStationText = (TextView) findViewById(R.id.start_traffic_station);
        startCityProcessText = (TextView) findViewById(R.id.start_city_process);
        startTrafficBookingText = (TextView) findViewById(R.id.start_traffic_booking);
        backTrafficStationText = (TextView) findViewById(R.id.back_traffic_station);
        backCityProcessText = (TextView) findViewById(R.id.back_city_process);
        backTrafficBookingText = (TextView) findViewById(R.id.back_traffic_booking);
        startTrafficLayout = (LinearLayout) findViewById(R.id.ll_start_traffic);
        backTrafficLayout = (LinearLayout) findViewById(R.id.ll_back_traffic);
        startMiddleTrafficText = (TextView) findViewById(R.id.start_middle_traffic_station);
        backMiddleTrafficText = (TextView) findViewById(R.id.back_middle_traffic_station);
        startStationLayout = (LinearLayout) findViewById(R.id.ll_start_station);
        backStationLayout = (LinearLayout) findViewById(R.id.ll_back_station);
        backClearText = (TextView) findViewById(R.id.back_clear);
        startClearText = (TextView) findViewById(R.id.start_clear);
        backRebookingText = (TextView) findViewById(R.id.back_rebooking);
        startRebookingText = (TextView) findViewById(R.id.start_rebooking);
        startTrafficBookingText.setOnClickListener(this);
        backTrafficBookingText.setOnClickListener(this);
        backRebookingText.setOnClickListener(this);
        backClearText.setOnClickListener(this);
        startRebookingText.setOnClickListener(this);
        startClearText.setOnClickListener(this);
    }

    /**
     * Called by the adapter to begin a drag. It reads the itemTouchHelper field at call time, so
     * after the field is replaced for a new adapter, drags go to the newest helper.
     */
    private DestinationListAdapter.DragStartListener dragListener = new DestinationListAdapter.DragStartListener() {
        @Override
        public void onDragStart(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };
    /**
     * Keeps dayItemsMap in step with a drag: the row moves from fromPostion to toPosition in that
     * day's list, then the day's daySpotsMap entry is rebuilt from the spot rows so spot order
     * follows the drag.
     */
    private DestinationListAdapter.ItemMovedCallback moveListener = new DestinationListAdapter.ItemMovedCallback() {

        @Override
        public void onItemMoved(int dayIndex, int fromPostion, int toPosition) {
            // This is the list held in the map, so the remove and add change it in place. Example:
            // [A, B, C] moved from 0 to 2 becomes [B, C] and then [B, C, A].
            List<Destination> allList = dayItemsMap.get(dayIndex);
            Destination des = allList.get(fromPostion);
            allList.remove(fromPostion);
            allList.add(toPosition, des);
            dayItemsMap.put(dayIndex, allList);
            // A fresh list is built instead of sharing one with dayItemsMap, because deletions
            // later remove from each map separately by their own indexes.
            List<Destination> list = new ArrayList<Destination>();
            for (int i = 0; i < allList.size(); i++) {
                if (TextUtils.isEmpty(allList.get(i).getHotelDesId())
                        && TextUtils.isEmpty(allList.get(i).getNotes())) {
                    list.add(allList.get(i));
                }
            }
            daySpotsMap.put(dayIndex, list);
        }

    };
    /**
     * Any message from the right adapter, whatever its content, just redraws the transport rows;
     * the no-argument Handler binds to the looper of the thread that creates the activity.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshTrafficButtons();
        }
    };
    private boolean isStartTrafficFlow = true;
    private boolean isAutoRefresh = true;

    /**
     * Order matters. The two init calls create the callback fields the adapters receive, and both
     * adapters must exist before parseUrlParams starts loading, because the loading callbacks
     * notify them.
     */
    @Override
    protected void initData() {
        initDayClickListener();
        initMoveListener();
        leftAdapter = new DayListAdapter(this, dayNumbers, daySelected,
                leftClickListener, null);
        leftAdapter.setSelectedPosition(0);
        leftDayList.setAdapter(leftAdapter);
        rightAdapter = new DestinationListAdapter(this, dayDestinations,
                dragListener, rightAdapterListener, moveListener, uiHandler);
        selectedDayIndex = 0;
        rightAdapter.setLeftPosition(selectedDayIndex);
        rightDestList.setAdapter(rightAdapter);
        // Connects touch drags on the right list to the adapter; a new callback and helper are
        // built each time the right adapter is replaced.
        ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rightDestList);
        // The add-day button is a ListView footer, so its clicks arrive through the same item
        // listener and are told apart by comparing the clicked view with contentView.
        final View contentView = View.inflate(this, R.layout.route_add_button, null);
        leftDayList.addFooterView(contentView);
        leftDayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (view == contentView) {

                    // Adds one day at the end. Example: with 3 days, number is 4, dayNumbers
                    // becomes [1, 2, 3, 4], and key 3 gets empty spot and row lists with
                    // daySelected false, so it is dropped on save unless rows are added.
                    int number = dayNumbers.size() + 1;
                    dayNumbers.clear();
                    for (int i = 1; i <= number; i++) {
                        dayNumbers.add(i);
                    }
                    List<Destination> allList = new ArrayList<>();
                    daySpotsMap.put(number - 1, allList);
                    daySelected.put(number - 1, false);
                    dayItemsMap.put(number - 1, new ArrayList<Destination>());
                    leftAdapter.notifyDataSetChanged();
                } else {

                    // A day row was tapped: select it and rebuild the right side for that day. The
                    // position check keeps out positions past the last day.
                    selectedDayIndex = position;
                    leftAdapter.setSelectedPosition(selectedDayIndex);
                    leftAdapter.notifyDataSetInvalidated();
                    if (position < dayNumbers.size()) {
                        dayDestinations.clear();
                        // A day with no entry in dayItemsMap gets an empty list and daySelected
                        // false here, so later code reading that key finds a list.
                        if (dayItemsMap.containsKey(position)) {
                            dayDestinations.addAll(dayItemsMap.get(position));
                        } else {
                            List<Destination> allList = new ArrayList<>();
                            daySelected.put(position, false);
                            dayItemsMap.put(position, allList);
                        }
                        // Each selection builds a fresh adapter over dayDestinations and a fresh
                        // touch helper for the list, and gives the adapter the day key through
                        // setLeftPosition.
                        rightAdapter = new DestinationListAdapter(AddCultureTravelPlanActivity.this, dayDestinations,
                                dragListener, rightAdapterListener, moveListener, uiHandler);
                        rightAdapter.setLeftPosition(position);
                        rightDestList.setAdapter(rightAdapter);
                        ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, AddCultureTravelPlanActivity.this);
                        itemTouchHelper = new ItemTouchHelper(callback);
                        itemTouchHelper.attachToRecyclerView(rightDestList);
                        // isMoveAllowed is false while editing, so a newly shown day keeps the
                        // controls of the current mode.
                        if (!isMoveAllowed) {
                            rightAdapter.setEditMode(true);
                            rightAdapter.notifyDataSetChanged();
                        } else {
                            rightAdapter.setEditMode(false);
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                    // A single day with no rows clears both chosen legs; the same check follows
                    // deletions and moves, and runs before saving.
                    if (dayDestinations.size() == 0 && dayNumbers.size() == 1) {
                        startTraffic = null;
                        backTraffic = null;
                    }
                    refreshTrafficButtons();
                }
            }
        });
        getIntent().getExtras();
        // The launching intent must supply url, parsed for the plan parameters, together with
        // startId and startName; the start city name is shown at once.
        String url = getIntent().getStringExtra("url");
        startId = getIntent().getStringExtra("startId");
        startCityName = getIntent().getStringExtra("startName");
        startCityView.setText(startCityName);
        parseUrlParams(url);
    }

    /**
     * Builds the day delete callback. The row first collapses through collapseAndRun and the data
     * change runs in onAnimationEnd. When collapseAndRun starts no animation (one day left and it
     * is empty), onAnimationEnd never runs and the day stays.
     */
    private void initDayClickListener() {
        leftClickListener = new DayListAdapter.DeleteCallback() {
            @Override
            public void onItemDelete(View view, final int position) {
                Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // After a deletion the first day is shown, whichever day was selected
                        // before.
                        selectedDayIndex = 0;
                        // Removes the label and renumbers the rest. Example: deleting position 1
                        // from [1, 2, 3, 4] leaves [1, 3, 4], which is rebuilt as [1, 2, 3].
                        dayNumbers.remove(position);
                        int dayDesCount = dayNumbers.size();
                        dayNumbers.clear();
                        for (int i = 1; i <= dayDesCount; i++) {
                            dayNumbers.add(i);
                        }

                        // Position equals the new day count only when the last day was deleted;
                        // its keys are then simply removed, with no shift. The hotel entry is
                        // removed only when the day's first row is a hotel row.
                        if (position == dayNumbers.size()) {
                            if (dayItemsMap.get(position) != null && dayItemsMap.get(position).size() > 0) {
                                if (dayItemsMap.get(position).get(0).getHotelNameSelected() != null) {
                                    dayHotelMap.remove(position);
                                }
                            }
                            dayItemsMap.remove(position);
                            daySpotsMap.remove(position);
                            daySelected.remove(position);
                        } else {
                            //整理天数
                            for (int j = position; j <= dayNumbers.size(); j++) {
                                if (j + 1 <= dayNumbers.size()) {
                                    dayItemsMap.put(j, dayItemsMap.get(j + 1));
                                }
                            }
                            // After the shift the top key holds a copy of its neighbour and is
                            // removed. Example: 4 days, delete key 1: the new size is 3, key 1
                            // takes key 2's list, key 2 takes key 3's, and key 3 is removed,
                            // leaving keys 0 to 2.
                            dayItemsMap.remove(dayNumbers.size());
                            // daySpotsMap gets the same shift, so both maps keep matching keys.
                            for (int j = position; j <= dayNumbers.size(); j++) {
                                if (j + 1 <= dayNumbers.size()) {
                                    daySpotsMap.put(j, daySpotsMap.get(j + 1));
                                }
                            }
                            daySpotsMap.remove(dayNumbers.size());
                            //重新整理酒店数据

                            for (int k = position; k <= dayNumbers.size(); k++) {
                                // Same shift for hotels. get returns null both for an absent key
                                // and for a day without a hotel, and put copies that null down, so
                                // a day can end with a null entry, which rebuildDayLists and
                                // saving treat as no hotel.
                                if (dayHotelMap.get(k) == null) {
                                    dayHotelMap.remove(k);
                                }
                                if (k + 1 <= dayNumbers.size()) {
                                    dayHotelMap.put(k, dayHotelMap.get(k + 1));
                                }
                            }
                            dayHotelMap.remove(dayNumbers.size());

                            //重新排列右键确认操作map
                            for (int k = position; k <= dayNumbers.size(); k++) {
                                // daySelected gets the same shift, so each remaining day keeps its
                                // own flag.
                                if (daySelected.get(k) == null) {
                                    daySelected.remove(k);
                                }
                                if (k + 1 <= dayNumbers.size()) {
                                    daySelected.put(k, daySelected.get(k + 1));
                                }
                            }
                            daySelected.remove(dayNumbers.size());
                        }

                        // With days left, day 0 is shown with the left list in delete mode and the
                        // right adapter in edit mode; a new adapter and touch helper are built for
                        // it.
                        if (dayNumbers.size() > 0) {
                            leftAdapter.setSelectedPosition(0);
                            leftAdapter.setDeleteMode(true);
                            leftAdapter.notifyDataSetInvalidated();
                            dayDestinations.clear();
                            dayDestinations.addAll(dayItemsMap.get(0));
                            rightAdapter = new DestinationListAdapter(AddCultureTravelPlanActivity.this, dayDestinations,
                                    dragListener, rightAdapterListener, moveListener, uiHandler);
                            rightAdapter.setLeftPosition(selectedDayIndex);
                            rightDestList.setAdapter(rightAdapter);
                            ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, AddCultureTravelPlanActivity.this);
                            itemTouchHelper = new ItemTouchHelper(callback);
                            itemTouchHelper.attachToRecyclerView(rightDestList);
                            rightAdapter.setEditMode(true);
                            rightAdapter.notifyDataSetChanged();
                        }

                        if (dayDestinations.size() == 0 && dayNumbers.size() == 1) {
                            backTraffic = null;
                            startTraffic = null;
                        }
                        refreshTrafficButtons();
                    }
                };
                // Runs the collapse on the tapped row's view; the listener above does the data
                // work when the animation ends.
                collapseAndRun(view, listener);

            }
        };
    }

    /**
     * Builds the callbacks for row actions in the right list: a confirmed deletion and the
     * move-to-another-day menu.
     */
    private void initMoveListener() {
        rightAdapterListener = new DestinationListAdapter.ItemActionCallback() {
            // position is the row's index in the day's dayItemsMap list and selectposition is the
            // day key. The day is copied, the matching spot is removed from daySpotsMap at an
            // index shifted past a leading hotel row, the row is removed, and a hotel row tied to
            // the removed spot goes with it.
            @Override
            public void onDeleteConfirmed(View view, int position, int selectposition) {
                // Marks rows tied to the day's hotel. SparseBooleanArray.get returns false for
                // unset indexes, so only rows set true in the loop below count.
                SparseBooleanArray isRalevtiveSparseArray = new SparseBooleanArray();
                if (position > 0) {
                    isRalevtiveSparseArray.put(position, false);
                }
                System.out.println("seletposition=" + selectposition);
                List<Destination> desList = new ArrayList<Destination>();
                desList.addAll(dayItemsMap.get(selectposition));
                // An empty day has nothing to delete.
                if (desList.size() == 0) {
                    return;
                }
                // A hotel row made in onActivityResult carries hotelDesId and sorts first, so
                // destiId is set only when the day starts with such a row. Rows from index 1 whose
                // scenicSpotId equals it are the spots the hotel is tied to.
                String destiId = desList.get(0).getHotelDesId();
                System.out.println("选中的酒店名" + desList.get(0).getHotelNameSelected());
                for (int i = 1; i < desList.size(); i++) {
                    String scenicSpotId = desList.get(i).getScenicSpotId();
                    System.out.println("scenicSpotId = " + scenicSpotId);
                    if (destiId != null && scenicSpotId != null && scenicSpotId.equals(destiId)) {
                        isRalevtiveSparseArray.put(i, true);
                    }
                }
                // size is the last index. hotelNameSelected tells whether row 0 is a hotel row and
                // notes whether the last row is a note row; the four cases below turn the row
                // index into the spot's index in daySpotsMap.
                int size = desList.size() - 1;
                String hotelNameSelected = desList.get(0).getHotelNameSelected();
                String notes = desList.get(size).getNotes();
                desList.get(position).getScenicSpotName();

                //删除数据
                if (!TextUtils.isEmpty(hotelNameSelected) && !TextUtils.isEmpty(notes)) {
                    // Hotel first and note last: row 0 is the hotel, rows 1..size-1 are spots at
                    // index position-1, and row size is the note. Example: [hotel, A, B, note]
                    // with B deleted at 2 removes index 1 of [A, B].
                    if (position == 0) {
                        dayHotelMap.remove(selectposition);
                    }
                    if (position > 0 && position < size) {
                        daySpotsMap.get(selectposition).remove(position - 1);
                    }

                } else if (TextUtils.isEmpty(hotelNameSelected) && TextUtils.isEmpty(notes)) {
                    // Neither a hotel nor a note: the row index and the spot index are the same.
                    daySpotsMap.get(selectposition).remove(position);

                } else if (TextUtils.isEmpty(hotelNameSelected) && !TextUtils.isEmpty(notes)) {
                    // Note last only: every row except the note is a spot at the same index.
                    if (position != size) {
                        daySpotsMap.get(selectposition).remove(position);
                    }
                } else if (!TextUtils.isEmpty(hotelNameSelected) && TextUtils.isEmpty(notes)) {
                    // Hotel first only: row 0 is the hotel and later rows are spots at position-1.
                    if (position == 0) {
                        dayHotelMap.remove(selectposition);
                    } else {
                        daySpotsMap.get(selectposition).remove(position - 1);
                    }
                }
                // The row itself leaves the copied day list in every case.
                desList.remove(position);
                // If the deleted row was a spot the hotel was tied to, the hotel row at index 0
                // and the day's hotel entry go too. Example: [hotel for X, A with id X, B] with A
                // deleted leaves [hotel, B], then [B].
                if (position > 0) {
                    System.out.println("position=" + position);
                    if (isRalevtiveSparseArray.get(position)) {
                        desList.remove(0);
                        dayHotelMap.remove(selectposition);
                    }
                }

                // If the first remaining row is a note, no spot or hotel row comes before it, and
                // the day is emptied.
                if (desList.size() > 0) {
                    String notes2 = desList.get(0).getNotes();
                    if (!TextUtils.isEmpty(notes2)) {
                        desList.clear();
                    }
                }
                // The edited copy is stored back and the day is shown again from it.
                dayItemsMap.put(selectposition, desList);
                dayDestinations.clear();
                dayDestinations.addAll(dayItemsMap.get(selectposition));
                rightAdapter.setLeftPosition(selectposition);
                rightAdapter.notifyDataSetChanged();

                if (dayDestinations.size() == 0 && dayNumbers.size() == 1) {
                    startTraffic = null;
                    backTraffic = null;
                }
                refreshTrafficButtons();
                // An emptied day is marked false, so rebuildDayLists drops it when saving.
                if (desList.size() == 0) {
                    daySelected.put(selectposition, false);
                }
                leftAdapter.notifyDataSetChanged();
            }

            /**
             * 点击滑动菜单的移动   填充选项内容
             */
            @Override
            public void onMoveClick(int selectposition, final int position) {
                // A move needs another day to go to; with only one day a toast shows and nothing
                // changes.
                if (dayNumbers.size() == 1) {
                    CommonUtils.showToastText(mActivity, "只有一天了");
                    return;
                }
                showMoveDialog(selectposition, position);
            }
        };
    }

    /**
     * 展示对话框》日期重选
     */
    protected void showMoveDialog(int selectposition, int position) {
        // The dialog hands its tag layout back through onTagFlowLayoutReady, where the day tags
        // are bound. moveDialog is kept in a field so the tag handler can close it.
        moveDialog = new MoveDayDialogFragment();
        moveDialog.setTagFlowSelectListener(new MoveDayDialogFragment.TagFlowSelectListener() {

            @Override
            public void onTagFlowLayoutReady(TagFlowLayout mFlowLayout) {
                bindMoveDayTags(selectposition, mFlowLayout, position);
            }
        });
        moveDialog.show(getFragmentManager(), "MoveDialog");
    }

    /**
     * 绑定日期
     */
    private void bindMoveDayTags(final int selectposition, TagFlowLayout mFlowLayout, final int position) {
        // Moves row position of day selectposition to the tapped day. destination is read before
        // any removal, so it is the moved row itself, and that same object is added or merged into
        // the target day.
        final Destination destination = dayItemsMap.get(selectposition).get(position);
        final List<String> datas = new ArrayList<>();
        // Tags list every day except the source, labelled by their 1-based number, so a tag's
        // index is not a day key. The tap handler turns the label back into a key with the day
        // number in the label, minus 1.
        // With 3 days and source key 1, the tags are "第1天" and "第3天", and tapping the second must
        // give key 2.
        for (int i = 0; i < dayNumbers.size(); i++) {
            if (selectposition != dayNumbers.get(i) - 1) {
                datas.add("第" + dayNumbers.get(i) + "天");
            }
        }
        TextTagAdapter mAdapter = new TextTagAdapter(this, datas);
        mFlowLayout.setAdapter(mAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int dayCount, FlowLayout parent) {
                System.out.println("currentPosition=" + position);

                // This is the list held in dayItemsMap, so the removals below change the source
                // day directly.
                List<Destination> arrayList = dayItemsMap.get(selectposition);
                int parseSecondChar = CommonUtils.parseDayNumber(datas.get(dayCount));
                // A row with a hotelId is the spot the day's hotel was chosen for. The hotel row
                // leads the list, so it is removed first and the spot shifts to position-1.
                // Example: [hotel, A with hotelId, B] with A at 1: removing 0 gives [A, B], A's
                // hotelId is cleared, A is removed, leaving [B]. Because destination is A, the
                // moved row arrives without a hotelId.
                String hotelId = arrayList.get(position).getHotelId();
                if (hotelId == null) {
                    hotelId = "";
                }

                if (!hotelId.isEmpty()) {
                    arrayList.remove(0);
                    arrayList.get(position - 1).setHotelId("");
                    arrayList.remove(position - 1);
                    dayHotelMap.remove(selectposition);
                } else {
                    arrayList.remove(position);
                }
                dayItemsMap.put(selectposition, arrayList);

                // When the target day exists, a row there with the same scenicSpotId absorbs the
                // moved row's sub-spots instead of a second copy being added; a spot not yet
                // present is appended at the end.
                if (dayItemsMap.get(parseSecondChar - 1) != null) {
                    List<Destination> list = dayItemsMap.get(parseSecondChar - 1);
                    boolean isExist = true;
                    scenicSpotId:
                    for (int i1 = 0; i1 < list.size(); i1++) {
                        if (list.get(i1).getScenicSpotId() != null && list.get(i1).getScenicSpotId().equals(destination.getScenicSpotId())) {
                            isExist = false;
                            // Sub-spot merge: an empty target list takes the moved row's list;
                            // otherwise each moved sub-spot whose id is absent is added through a
                            // new list copy. Example: target [s1] and moved [s1, s2] give [s1,
                            // s2].
                            if (destination.getSpotList().size() != 0) {
                                if (list.get(i1).getSpotList().size() == 0) {
                                    list.get(i1).setSpotList(destination.getSpotList());
                                } else {
                                    List<Destination> desList1 = list.get(i1).getSpotList();
                                    List<Destination> desList2 = destination.getSpotList();
                                    for (int i = 0; i < desList2.size(); i++) {
                                        boolean isExitsit = true;
                                        Destination des = desList2.get(i);
                                        for (int j = 0; j < desList1.size(); j++) {
                                            if (des.getScenicSpotId().equals(desList1.get(j).getScenicSpotId())) {
                                                isExitsit = false;
                                                break;
                                            }
                                        }
                                        if (isExitsit) {
                                            List<Destination> list2 = new ArrayList<Destination>(list.get(i1).getSpotList());
                                            list2.add(des);
                                            list.get(i1).setSpotList(list2);
                                        }
                                    }
                                }
                            }
                            break scenicSpotId;
                        }
                    }
                    if (isExist) {
                        dayItemsMap.get(parseSecondChar - 1).add(destination);
                    }
                    // A source day left with only its note row is emptied.
                    if (dayItemsMap.get(selectposition).size() == 1 && dayItemsMap.get(selectposition).get(0).getNotes() != null) {
                        dayItemsMap.get(selectposition).clear();
                    }
                } else {
                    // No entry for the target day yet: it starts with just the moved row, and its
                    // daySpotsMap and daySelected entries are rebuilt below.
                    List<Destination> list2 = new ArrayList<Destination>();
                    list2.add(destination);
                    dayItemsMap.put(parseSecondChar - 1, list2);
                }

                // The shown day stays the source day, now without the moved row.
                dayDestinations.clear();
                dayDestinations.addAll(dayItemsMap.get(selectposition));
                rightAdapter.setLeftPosition(selectposition);
                rightAdapter.notifyDataSetChanged();

                if (dayDestinations.size() == 0 && dayNumbers.size() == 1) {
                    startTraffic = null;
                    backTraffic = null;
                }
                refreshTrafficButtons();
                leftAdapter.notifyDataSetChanged();

                // A move changes two days at once, so daySpotsMap is rebuilt for every day from
                // its spot rows and daySelected is set from whether each day has rows. The loop
                // runs keys 0..size-1 and relies on contiguous keys.
                daySpotsMap.clear();
                for (int i2 = 0; i2 < dayItemsMap.size(); i2++) {
                    List<Destination> mList = new ArrayList<Destination>();
                    if (dayItemsMap.get(i2) != null) {
                        for (int j = 0; j < dayItemsMap.get(i2).size(); j++) {
                            Destination des = dayItemsMap.get(i2).get(j);
                            if (TextUtils.isEmpty(des.getNotes()) && TextUtils.isEmpty(des.getHotelDesId())) {
                                mList.add(des);
                            }
                        }
                        daySpotsMap.put(i2, mList);

                        if (dayItemsMap.get(i2).size() > 0) {
                            daySelected.put(i2, true);
                        } else {
                            daySelected.put(i2, false);
                        }
                    }
                }
                // The dialog closes once the move is done.
                moveDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Shrinks the view's height from its measured value to 0 over 200 ms, hides it, and reports
     * the end to listener. Nothing happens when the plan is one day with an empty list. Example: a
     * measured 120 px at interpolated time 0.25 gives 120 - 30 = 90 px.
     */
    private void collapseAndRun(final View view, Animation.AnimationListener listener) {
        if (dayItemsMap.get(0) == null
                || !(dayNumbers.size() == 1 && dayItemsMap.get(0).size() == 0)) {
            // 需要隐藏的高度
            final int measureHeight = view.getMeasuredHeight();

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // The last frame hides the view instead of setting the height to 0; earlier
                    // frames set a shrinking height and request a new layout.
                    if (interpolatedTime == 1) {
                        // 物体尺寸缩小到0的时候
                        view.setVisibility(View.GONE);
                    } else {
                        // 计算需要显示的高度
                        int showHeight = measureHeight
                                - (int) (measureHeight * interpolatedTime);
                        view.getLayoutParams().height = showHeight;
                        view.requestLayout();
                    }
                }

                // Returning true tells the animation framework that the view's bounds change while
                // it runs.
                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            if (listener != null) {
                animation.setAnimationListener(listener);
            }

            // 执行动画
            long duration = 200;
            animation.setDuration(duration);
            view.startAnimation(animation);
        }
    }

    /**
     * 网页解析过来返回的 url
     */
    private void parseUrlParams(String url) {
        // Strips the fixed handler prefix, URL-decodes the rest and splits it on '&'; values are
        // taken by piece position, not by key. Example: a=1&b=2&c=3&d=4&e=5&f=6 gives destiId 1,
        // cultureKeywords 2, travelTitlePrefix 3 and cultureIds 6; pieces 3 and 4 are not read.
        // Fewer than six pieces throws.
        String parse = url
                .replace("http://travel.example/Sys/Ajax/MobileTravelHandler.ashx?", "");
        try {
            // A failed decode is ignored, and the undecoded text is split instead.
            parse = URLDecoder.decode(parse, "UTF-8");
        } catch (Exception e) {
        }
        String[] split = parse.split("&");
        destiId = split[0].split("=")[1];
        cultureKeywords = split[1].split("=")[1];
        travelTitlePrefix = split[2].split("=")[1];
        cultureIds = split[5].split("=")[1];
        // The loading dialog is given a callback that requests the route with an empty first spot.
        loadingDialog = showLoadingWithMessageAndCallback("行程定制中...", new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                requestRoute("");
            }
        });
    }

    /**
     * Posts ReGetRoute with the current destiId, startId and user id. firstPOI is an empty string
     * for the first load and the chosen spot id after an optimization; the answer replaces the
     * whole plan through applyRoutes.
     */
    protected void requestRoute(String poi) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "ReGetRoute");
        map.put("destiId", destiId);
        map.put("startId", startId);
        map.put("user_id", MyApplication.userId);
        if (poi.equals("")) {
            map.put("firstPOI", "");
        } else {
            map.put("firstPOI", poi);
        }
        System.out.println("http://travel.example/Sys/Ajax/MobileTravelHandler.ashx?" + "destiId=" + destiId + "&startId="
                + startId + "&user_id=" + "00000000-0000-0000-0000-000000000000" + "&firstPOI=" + poi);
        ApiClient.getInstance().getAjaxApi().postTravelOptimization(map).enqueue(new Callback<TravelPlanOptimization>() {
            @Override
            public void onResponse(Call<TravelPlanOptimization> call, Response<TravelPlanOptimization> response) {
                // The loading dialog is closed only if isResumed returns true, in this callback
                // and the ones below.
                if (loadingDialog.isResumed()){
                    loadingDialog.dismiss();
                }
                TravelPlanOptimization body = response.body();
                // A missing body shows an error toast and leaves the current plan as it was;
                // onFailure also leaves it, without a toast.
                if (body==null){
                    CommonUtils.showToastText(AddCultureTravelPlanActivity.this, "网络访问出错...");
                }else {
                    // The day count is the number of routes. Example: three routes set the title
                    // to the prefix, then 3, then the fixed suffix.
                    List<TravelPlanOptimization.RoutesBean> optimizationDays = body.getRoutes();
                    String sumDay = optimizationDays.size() + "";
                    titleView.setText(travelTitlePrefix + sumDay + "日望路行程");
                    applyRoutes(optimizationDays);
                }
            }

            @Override
            public void onFailure(Call<TravelPlanOptimization> call, Throwable t) {
                if (loadingDialog.isResumed()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 按优化结果重建每天的景点列表
     */
    private void applyRoutes(List<TravelPlanOptimization.RoutesBean> optimizationDays) {
        // Replaces the day lists with the server's routes. Each route becomes one day marked to
        // keep, and its comma-separated RouteId, RouteName and LONLAT strings are read in step,
        // the j-th piece of each making one spot row. Example: ids 7,9 and names P,Q give rows P
        // and Q. Names and LONLAT need at least as many pieces as ids.
        dayNumbers.clear();
        daySelected.clear();
        dayDestinations.clear();
        dayItemsMap.clear();
        daySpotsMap.clear();
        for (int i = 0; i < optimizationDays.size(); i++) {
            dayNumbers.add(i + 1);
            daySelected.put(i, true);
            String[] split = optimizationDays.get(i).getRouteId().split(",");
            String[] split2 = optimizationDays.get(i).getRouteName().split(",");
            String[] split3 = optimizationDays.get(i).getLONLAT().split(",");
            List<Destination> mListDest = new ArrayList<Destination>();
            List<Destination> daySpotsList = new ArrayList<Destination>();
            for (int j = 0; j < split.length; j++) {
                Destination de = new Destination();
                de.setScenicSpotId(split[j]);
                de.setScenicSpotName(split2[j]);
                de.setLa(CommonUtils.parsePoint(split3[j]));
                mListDest.add(de);
            }
            // Both maps get the same Destination objects in separate lists, so a field change
            // shows in both, but a removal must be made in each.
            daySpotsList.addAll(mListDest);
            dayItemsMap.put(i, mListDest);
            daySpotsMap.put(i, daySpotsList);
        }

        // All spots in day order, for the city lookup.
        List<Destination> desList = new ArrayList<Destination>();
        for (int i3 = 0; i3 < dayItemsMap.size(); i3++) {
            desList.addAll(dayItemsMap.get(i3));
        }

        fetchCityIds(desList);
    }

    /**
     * Posts ReGetRouteDestiIds with all spot ids joined by commas. Each spot whose id matches an
     * ID in the answer gets that entry's city KINDNAME as planCityName, the city text of the
     * transport rows; then day 0 is shown. The list must not be empty, since get(0) is read first.
     */
    private void fetchCityIds(List<Destination> desList) {
        StringBuilder allDestId = new StringBuilder();
        allDestId.append(desList.get(0).getScenicSpotId());
        for (int i = 1; i < desList.size(); i++) {
            allDestId.append(",").append(desList.get(i).getScenicSpotId());
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "ReGetRouteDestiIds");
        map.put("destiId", allDestId.toString());

        ApiClient.getInstance().getAjaxApi().getOptimizationSpotCity(map).enqueue(new Callback<OptimazationSpotCity>() {
            @Override
            public void onResponse(Call<OptimazationSpotCity> call, Response<OptimazationSpotCity> response) {
                if (loadingDialog.isResumed()){
                    loadingDialog.dismiss();
                }
                OptimazationSpotCity body = response.body();
                if (body==null){
                    CommonUtils.showToastText(AddCultureTravelPlanActivity.this,"网络访问出错...");
                }else {
                    List<OptimazationSpotCity.RouteListBean> body1 = body.getRouteList();
                    // Every row of every day is compared with every result; when several results
                    // share an id, the last one wins.
                    for (int n = 0; n < dayItemsMap.size(); n++) {
                        List<Destination> desList = dayItemsMap.get(n);

                        for (int x = 0; x < desList.size(); x++) {
                            for (int p = 0; p < body1.size(); p++) {
                                if (desList.get(x).getScenicSpotId().equals(body1.get(p).getID())) {
                                    desList.get(x).setPlanCityName(body1.get(p).getCITY().getKINDNAME());
                                }
                            }
                        }

                    }
                    // The loaded plan first appears here: day 0 is selected on both sides and the
                    // transport rows are drawn with the new city names.
                    selectedDayIndex = 0;
                    leftAdapter.setSelectedPosition(0);
                    dayDestinations.clear();
                    dayDestinations.addAll(dayItemsMap.get(0));
                    rightAdapter.setLeftPosition(selectedDayIndex);
                    rightAdapter.notifyDataSetChanged();
                    leftAdapter.notifyDataSetChanged();
                    refreshTrafficButtons();
                }
            }

            @Override
            public void onFailure(Call<OptimazationSpotCity> call, Throwable t) {
                if (loadingDialog.isResumed()){
                    loadingDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_optimization:

                showOptimizeDialog();

                break;
            case R.id.save:
                // Saving is refused only when no day exists at all.
                if (dayItemsMap.get(0) == null && dayItemsMap.size() == 0) {
                    DialogUtils.showToast("请完善数据");
                    return;
                }
                // Without a logged-in user a choice dialog appears: logging in opens LoginActivity
                // with request code 25, and continuing goes straight to naming the route.
                if (MyApplication.userId.isEmpty()) {
                    View inflate = View.inflate(this, R.layout.for_unlogin_dialog, null);
                    TextView tv_login = (TextView) inflate.findViewById(R.id.tv_login);
                    TextView tv_unlogin = (TextView) inflate.findViewById(R.id.tv_unlogin);
                    tv_login.setOnClickListener(this);
                    tv_unlogin.setOnClickListener(this);
                    loginDialog = ConfirmDialog.showActionDialog(inflate);
                } else {
                    showRouteNameDialog();
                }
                break;
            case R.id.tv_start_city:
                // The chosen city comes back in onActivityResult under the city-selection action.
                Intent intent = new Intent(this, CitySelectionActivity2.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.bt_add:
                // Spots are added to the selected day: dayNum is its 0-based key, and the full
                // keyword list is passed along with its first entry sent on its own.
                if (dayNumbers.size() == 0) {
                    CommonUtils.showToastText(getApplicationContext(), "请先安排天数");
                } else {
                    Intent intent1 = new Intent(this, AddCultureScenicSpotActivity.class);
                    intent1.putExtra("dayNum", selectedDayIndex);
                    String[] split = cultureKeywords.split(";");
                    intent1.putExtra("cultureKey", split[0]);
                    ArrayList<String> mList = new ArrayList<String>();
                    for (int i = 0; i < split.length; i++) {
                        mList.add(split[i]);
                    }
                    intent1.putStringArrayListExtra("cultureKeyList", mList);
                    startActivityForResult(intent1, addSpotRequestCode);
                }
                break;
            case R.id.tv_change_schedule:
                // Toggles edit mode. While editing, both adapters show their edit controls, saving
                // is hidden and the start city can be changed; leaving edit mode reverses all of
                // it.
                if (isDisplayMode) {
                    changeScheduleView.setText("完成编辑");
                    leftAdapter.setDeleteMode(true);
                    rightAdapter.setEditMode(true);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                    isDisplayMode = !isDisplayMode;
                    isMoveAllowed = isDisplayMode;
                    saveView.setVisibility(View.GONE);
                    startCityView.setVisibility(View.VISIBLE);
                } else {
                    changeScheduleView.setText("调整行程");
                    leftAdapter.setDeleteMode(false);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.setEditMode(false);
                    rightAdapter.notifyDataSetChanged();
                    isDisplayMode = !isDisplayMode;
                    isMoveAllowed = isDisplayMode;
                    saveView.setVisibility(View.VISIBLE);
                    startCityView.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_login:
                // Both login choices dismiss the dialog before going on.
                loginDialog.dismiss();
                Intent intent2 = new Intent(this, LoginActivity.class);
                intent2.putExtra("fromtravelplan", true);
                startActivityForResult(intent2, 25);
                break;
            case R.id.tv_unlogin:
                loginDialog.dismiss();
                showRouteNameDialog();
                break;
            // isStartTrafficFlow tells onActivityResult that the returned transport is the start
            // leg. The end city is the first spot's city, with a leading hotel row skipped.
            case R.id.start_traffic_booking:
                isStartTrafficFlow = true;
                Intent intentstartTrafficBookingText = new Intent(this, TrafficBookingWebViewActivity.class);
                intentstartTrafficBookingText.putExtra("startCity", startCityName);
                if (TextUtils.isEmpty(dayDestinations.get(0).getHotelDesId())) {
                    intentstartTrafficBookingText.putExtra("endCity", dayDestinations.get(0).getPlanCityName());
                } else {
                    intentstartTrafficBookingText.putExtra("endCity", dayDestinations.get(1).getPlanCityName());
                }
                // Booking and rebooking use different request codes, but the result is told apart
                // only by the action and isStartTrafficFlow.
                startActivityForResult(intentstartTrafficBookingText, 27);
                break;
            case R.id.start_rebooking:
                isStartTrafficFlow = true;
                Intent intentstartRebookingText = new Intent(this, TrafficBookingWebViewActivity.class);
                intentstartRebookingText.putExtra("startCity", startCityName);
                if (TextUtils.isEmpty(dayDestinations.get(0).getHotelDesId())) {
                    intentstartRebookingText.putExtra("endCity", dayDestinations.get(0).getPlanCityName());
                } else {
                    intentstartRebookingText.putExtra("endCity", dayDestinations.get(1).getPlanCityName());
                }
                startActivityForResult(intentstartRebookingText, 29);

                break;
            // Return leg: the start city is the last spot's city, with a trailing note row
            // skipped, and the end city is the trip's start city.
            case R.id.back_traffic_booking:
                isStartTrafficFlow = false;
                Intent intentbackTrafficBookingText = new Intent(this, TrafficBookingWebViewActivity.class);
                if (TextUtils.isEmpty(dayDestinations.get(dayDestinations.size() - 1).getNotes())) {
                    intentbackTrafficBookingText.putExtra("startCity", dayDestinations.get(dayDestinations.size() - 1).getPlanCityName());
                } else {
                    intentbackTrafficBookingText.putExtra("startCity", dayDestinations.get(dayDestinations.size() - 2).getPlanCityName());
                }
                intentbackTrafficBookingText.putExtra("endCity", startCityName);
                startActivityForResult(intentbackTrafficBookingText, 28);

                break;
            case R.id.back_rebooking:
                isStartTrafficFlow = false;
                Intent intentbackRebookingText = new Intent(this, TrafficBookingWebViewActivity.class);
                if (TextUtils.isEmpty(dayDestinations.get(dayDestinations.size() - 1).getNotes())) {
                    intentbackRebookingText.putExtra("startCity", dayDestinations.get(dayDestinations.size() - 1).getPlanCityName());
                } else {
                    intentbackRebookingText.putExtra("startCity", dayDestinations.get(dayDestinations.size() - 2).getPlanCityName());
                }
                intentbackRebookingText.putExtra("endCity", startCityName);
                startActivityForResult(intentbackRebookingText, 30);
                break;
            // Drops the chosen start leg and shows its booking row again, with the route text
            // rebuilt the same way updateTrafficViews does.
            case R.id.start_clear:
                startTraffic = null;
                startTrafficLayout.setVisibility(View.VISIBLE);
                startStationLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dayDestinations.get(0).getHotelDesId())) {
                    startCityProcessText.setText("启程：" + startCityName + "→" + dayDestinations.get(0).getPlanCityName());
                } else {
                    startCityProcessText.setText("启程：" + startCityName + "→" + dayDestinations.get(1).getPlanCityName());
                }
                break;
            case R.id.back_clear:
                backTraffic = null;
                backTrafficLayout.setVisibility(View.VISIBLE);
                backStationLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dayDestinations.get(dayDestinations.size() - 1).getNotes())) {
                    backCityProcessText.setText("返程：" + dayDestinations.get(dayDestinations.size() - 1).getPlanCityName()
                            + "→" + startCityName);
                } else {
                    backCityProcessText.setText("返程：" + dayDestinations.get(dayDestinations.size() - 2).getPlanCityName()
                            + "→" + startCityName);
                }
                break;
            // The undo button inside the dropped-spots popup closes it.
            case R.id.ib_undo:
                unScenicDialog.dismiss();
                break;
        }
    }

    /**
     * 需要动态优化的url
     * 此时形成的url，由服务器算法重新定制
     * 用户可以选定优化方案：
     * 如： 不选择第一个景点优化
     * 如： 选择第一个景点优化
     */
    private void showOptimizeDialog() {
        // Gathers every spot in day order from daySpotsMap. Name 0 ("不选择") means no fixed first
        // spot; name k > 0 is allDestinations[k - 1]. A picked name maps back to its first index.
        allDestinations.clear();
        for (int i = 0; i < daySpotsMap.size(); i++) {
            allDestinations.addAll(daySpotsMap.get(i));
        }

        pendingSaveCount = 0;
        List<String> scenicSpotNameList = new ArrayList<>();
        List<String> destIdList = new ArrayList<>();
        scenicSpotNameList.add("不选择");
        if (allDestinations.size() > 0) {
            for (int i = 0; i < allDestinations.size(); i++) {
                Destination destination = allDestinations.get(i);
                scenicSpotNameList.add(destination.getScenicSpotName());
                destIdList.add(destination.getScenicSpotId());
            }

            CommonUtils.distinctStrings(destIdList);
        }

        // Only the fixed first entry means there are no spots, so a toast asks for spots first.
        if (scenicSpotNameList.size() == 1) {
            CommonUtils.showToastText(this, "请先添加景点");
        } else if (scenicSpotNameList.size() > 0) {
            final List<String> newScenicSpotNameList = CommonUtils.distinctStrings(scenicSpotNameList);
            final StartPlaceSelectionDialog fragment = StartPlaceSelectionDialog.newInstance((ArrayList<String>) newScenicSpotNameList);
            fragment.setOnPlaceSelectListener(new StartPlaceSelectionDialog.OnPlaceSelectListener() {
                @Override
                public void onPlaceSelected(View view, final int checkPosition) {

                    if (view.getId() == R.id.tv_confirm) {
                        loadingDialog = showLoadingWithMessageAndCallback("优化中...", new com.ab.b.b_2.a_2() {
                            @Override
                            public void a() {
                                String firstPOI = "";
                                // Example: names [first entry, A, B, A] become [first entry, A,
                                // B]; choosing index 2 finds B at index 2 of the full list, so
                                // firstPOI is the id of allDestinations[1]. Choosing index 0
                                // leaves firstPOI empty.
                                int first = scenicSpotNameList.indexOf(newScenicSpotNameList.get(checkPosition));
                                if (first > 0) {
                                    firstPOI = allDestinations.get(first - 1).getScenicSpotId();
                                }
                                StringBuilder allDestId = new StringBuilder();

                                // destiId becomes every current spot id in day order, so the new
                                // route request covers the edited plan rather than the value read
                                // from the URL. Example: spots 4, 8 and 15 give 4,8,15.
                                allDestId.append(allDestinations.get(0).getScenicSpotId());
                                for (int i = 1; i < allDestinations.size(); i++) {
                                    allDestId.append(",").append(allDestinations.get(i).getScenicSpotId());
                                }
                                destiId = allDestId.toString();
                                requestRoute(firstPOI);
                            }
                        });
                    }
                    // The dialog closes on any button; only tv_confirm starts the optimization.
                    fragment.dismiss();
                }
            });
            fragment.show(getFragmentManager(), "");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestExecutor = null;
    }

    /**
     * Compacts the days, then asks for a route name prefilled with the title prefix and the
     * compacted day count; continuing stores the name in aliasName and starts the save.
     */
    public void showRouteNameDialog() {

        if (requestExecutor.executor != null) {
            requestExecutor.executor = null;
        }
        // Days not marked to keep are removed before the day count, the name and the transport
        // rows are worked out.
        rebuildDayLists();

        if (dayDestinations.size() == 0 && dayNumbers.size() == 1) {
            startTraffic = null;
            backTraffic = null;
        }
        refreshTrafficButtons();

        // No day left after compaction means there is nothing to save.
        if (dayItemsMap.size() == 0) {
            CommonUtils.showToastText(MyApplication.appContext, "请添加景点");
        } else {
            View inflateView = ViewUtils.inflateLayoutWithParent(R.layout.dialog_edit_text, null);
            final EditText etUserInput = (EditText) inflateView.findViewById(R.id.et_user_input);
            final String travelPlanName = travelTitlePrefix + dayNumbers.size() + "日望路行程";
            etUserInput.setText(travelPlanName);
            // The first tap selects the whole prefilled name, then the listener removes itself so
            // later taps just place the cursor.
            etUserInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etUserInput.setSelection(0, etUserInput.getText().toString().length());
                    etUserInput.setOnClickListener(null);
                }
            });

            DialogUtils.createDialogBuilder(this).setTitle("您可修改行程名称")
                    .setView(inflateView)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Encoding, swapping %22 for %27 and decoding again turns every double
                            // quote into a single quote and leaves other characters as they were.
                            // Example: say "hi" becomes say 'hi'.
                            String userInput = etUserInput.getText().toString().trim();
                            try {
                                String url = URLEncoder.encode(userInput, "UTF-8");
                                url = url.replace("%22", "%27");
                                userInput = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            aliasName = userInput;
                            startSaveRoute();
                        }
                    }).show();
        }
    }

    /**
     * 重构两边列表
     */
    private void rebuildDayLists() {
        // Keeps only days whose daySelected is true, in key order, renumbers them from 0 and shows
        // the first. Hotels of kept days are collected in order and handed back, one each, to the
        // kept days whose first row has hotelNameSelected. Example: day 0 kept with a hotel, day 1
        // not kept, day 2 kept without one give days 0 and 1, with the hotel on day 0.
        List<Boolean> daySelectedList = new ArrayList<>();
        List<List<Destination>> desAllList = new ArrayList<>();
        List<List<Destination>> scenicSypList = new ArrayList<>();
        List<Hotel> mList = new ArrayList<>();
        for (int i = 0; i < daySelected.size(); i++) {
            if (daySelected.get(i)) {
                daySelectedList.add(true);
                desAllList.add(dayItemsMap.get(i));
                scenicSypList.add(daySpotsMap.get(i));
                if (dayHotelMap != null && dayHotelMap.get(i) != null) {
                    Hotel hotel = dayHotelMap.get(i);
                    mList.add(hotel);
                }
            }
        }

        // All maps are cleared and refilled from the kept lists, so keys run 0..k-1 with no gaps.
        daySpotsMap.clear();
        dayItemsMap.clear();
        daySelected.clear();
        dayNumbers.clear();
        dayHotelMap.clear();
        int p = 0;
        for (int j = 0; j < daySelectedList.size(); j++) {
            dayNumbers.add(j + 1);
            dayItemsMap.put(j, desAllList.get(j));
            daySpotsMap.put(j, scenicSypList.get(j));
            daySelected.put(j, daySelectedList.get(j));
            // p walks the collected hotels and moves on only when a kept day starts with a hotel
            // row.
            if (dayItemsMap.get(j).get(0) != null) {
                if (desAllList.get(j).get(0).getHotelNameSelected() != null) {
                    dayHotelMap.put(j, mList.get(p));
                    p++;
                }
            }
        }

        selectedDayIndex = 0;
        dayDestinations.clear();
        // With no days kept, the right list stays empty.
        if (!desAllList.isEmpty()) {
            dayDestinations.addAll(desAllList.get(0));
        }
        leftAdapter.setSelectedPosition(selectedDayIndex);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.setLeftPosition(selectedDayIndex);
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * The loading dialog's callback resets the day counter and sends the route save.
     */
    private void startSaveRoute() {
        loadingDialog = showLoadingWithMessageAndCallback("保存中...", new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                pendingSaveCount = 0;
                postRouteSave();
            }
        });
    }

    /**
     * Sends the route itself: the name is the title text, day is the day count, keywords are
     * joined with commas, and routeId is empty on the first save. The override a(int, String)
     * hands its string to saveDayRoutes as the route id; the three-argument override closes the
     * loading dialog and shows a failure toast.
     */
    private void postRouteSave() {
        final String travelPlanName = titleView.getText().toString().trim();
        h params = new h();
        params.a("action",
                "SaveRoute");
        params.a("name",
                travelPlanName);
        params.a("note",
                "");
        params.a("day",
                dayNumbers.size() + "");
        params.a("userId",
                MyApplication.userId);
        params.a("cultureIds",
                cultureIds);
        //此处需要按逗号分隔
        StringBuilder culture = new StringBuilder();
        // Example: keywords a;b;c are sent as a,b,c.
        String[] split1 = cultureKeywords.split(";");
        culture.append(split1[0]);
        for (int i = 1; i < split1.length; i++) {
            culture.append(",").append(split1[i]);
        }


        params.a("culture_keyword",
                culture.toString());
        params.a("routeId",
                routeId);
        params.a("startId",
                startId);
        params.a("aliasName",
                aliasName);
        MyApplication.abHelper.b("http://travel.example/Sys/Ajax/MobileTravelHandler.ashx?MobileTravelHandler.ashx?",
                params, new i() {

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void a(int arg0, String arg1, Throwable arg2) {
                        loadingDialog.dismiss();
                        CommonUtils.showToastText(AddCultureTravelPlanActivity.this, "行程保存失败");
                    }

                    @Override
                    public void a(int arg0, String arg1) {
                        saveDayRoutes(arg1);
                    }

                });
    }

    /**
     * 保存每一天的信息
     */
    protected void saveDayRoutes(String routeId2) {
        // Sends one SaveRouteDayNew1 request per day in dayNumbers order. Each carries the day's
        // spot ids, sub-spots, restaurants, note, hotel and, on the first and last day, the chosen
        // transport, and the next day is sent only after the previous answer.
        pendingSaveCount = 0;
        routeId = routeId2;
        String dayNote = null;
        final Map<Integer, List<String>> desid = new LinkedHashMap<Integer, List<String>>();
        com.ab.f.i.b("BaseActivity", "每日景点集合大小=" + daySpotsMap.size() + "全部数据集合大小=" + dayItemsMap.size());

        // desid maps each day key to its spot ids, with nulls left out and duplicates removed. A
        // day with no spot rows ends with null, because removeTwins is set only inside the loop.
        for (Integer pos : daySpotsMap.keySet()) {
            List<String> tempDestId = new ArrayList<String>();
            List<Destination> allPOI = daySpotsMap.get(pos);
            // 赋值
            if (allPOI != null) {
                List<String> removeTwins = null;
                for (Destination dest : allPOI) {
                    if (dest.getScenicSpotId() != null) {
                        tempDestId.add(dest.getScenicSpotId());
                    }
                    // 相同的id过滤
                    removeTwins = CommonUtils.distinctStrings(tempDestId);
                }

                desid.put(pos, removeTwins);
            }
        }

        for (int i = 0; i < dayNumbers.size(); i++) {

            if (dayItemsMap.size() <= 0) {
                break;
            }
            List<Destination> list = dayItemsMap.get(i);
            if (list != null && list.size() > 0) {

                // The day's note is the last row's notes, or empty when the last row has none.
                if (list.get(dayItemsMap.get(i).size() - 1).getNotes() != null) {
                    dayNote = list.get(dayItemsMap.get(i).size() - 1).getNotes();
                } else {
                    dayNote = "";
                }
            }
            Hotel hotel = dayHotelMap.get(i);
            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "SaveRouteDayNew1");
            params.put("routeId", routeId);
            System.out.println("routeId=" + routeId);
            // day_destId is the single id, the comma-joined ids, or empty for a day without spots.
            if (desid.get(i) != null) {
                System.out.println("第" + (i + 1) + "日景点:" + desid.get(i).toString());
                if (desid.get(i).size() == 1) {
                    params.put("day_destId", desid.get(i).get(0).toString());
                } else if (desid.get(i).size() > 1) {
                    params.put("day_destId", CommonUtils.joinWithComma(desid.get(i)).toString());
                }
            } else {
                params.put("day_destId", "");
            }

            // la and list are the same list, the one held in dayItemsMap. Dropping the end rows
            // that have an empty scenicSpotId, such as the hotel and note rows made in
            // onActivityResult, changes the stored day too, and the restaurant loop below sees the
            // trimmed rows.
            List<Destination> la = list;
            if (TextUtils.isEmpty(la.get(0).getScenicSpotId())) {
                la.remove(0);
            }
            if (TextUtils.isEmpty(la.get(la.size() - 1).getScenicSpotId())) {
                la.remove(la.size() - 1);
            }
            // day_containScence lists, per row, its sub-spot ids joined by '$', with rows joined
            // by ','; a row without sub-spots leaves an empty field. Example: A[s1, s2], B[],
            // C[s3] gives s1$s2,,s3.
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < la.size(); j++) {
                Destination des = la.get(j);
                if (des.getSpotList().size() == 0) {
                    builder.append("");
                } else {
                    List<Destination> listDestinationplace = des.getSpotList();
                    builder.append(listDestinationplace.get(0).getScenicSpotId());
                    for (int k = 1; k < listDestinationplace.size(); k++) {
                        builder.append("$")
                                .append(listDestinationplace.get(k).getScenicSpotId());
                    }
                }
                //此处以逗号分隔
                if (j != la.size() - 1) {
                    builder.append(",");
                }
            }

            params.put("day_containScence", builder.toString());
            // A day without spot ids sends no hotel.
            if (desid.get(i) == null) {
                hotel = null;
            }
            // day_restaurant has one field per row: the restaurant id with $1 when
            // isRestaurantIsBaidu is true and $0 otherwise, or nothing when the row has no
            // restaurant. Example: r1 (true), none, r2 (false) gives r1$1,,r2$0.
            StringBuilder restaurantBuider = new StringBuilder();
            // 其中dayItemsMap 保存了每一天的数据
            for (int m = 0; m < list.size(); m++) {
                if (m == 0) {
                    if (!TextUtils.isEmpty(list.get(m).getRestaurantId())) {

                        if (list.get(m).isRestaurantIsBaidu()) {
                            restaurantBuider.append(list.get(m).getRestaurantId())
                                    .append("$1");
                        } else {
                            restaurantBuider.append(list.get(m).getRestaurantId())
                                    .append("$0");
                        }
                    }
                } else {

                    if (!TextUtils.isEmpty(list.get(m).getRestaurantId())) {
                        if (list.get(m).isRestaurantIsBaidu()) {

                            restaurantBuider.append(",")
                                    .append(list.get(m).getRestaurantId())
                                    .append("$1");
                        } else {

                            restaurantBuider.append(",")
                                    .append(list.get(m).getRestaurantId())
                                    .append("$0");
                        }
                    } else {
                        restaurantBuider.append(",");
                    }
                }
            }
            params.put("day_restaurant", restaurantBuider.toString());
            // The note gets the same quote swap as the route name.
            try {
                String note = URLEncoder.encode(dayNote, "UTF-8");
                note = note.replace("%22", "%27");
                dayNote = URLDecoder.decode(note, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("day_note", dayNote);
            System.out.println("day_note=" + dayNote);
            params.put("day", (i + 1) + "");

            // Without a hotel the four hotel fields are sent empty, with day_isbaidu set to 0.
            if (hotel == null) {
                params.put("day_hotel_id", "");
                params.put("day_hotel_name", "");
                params.put("day_isbaidu", "0");
                params.put("hotel_destid", "");
            } else {
                params.put("day_hotel_id", hotel.getId());
                params.put("day_hotel_name", hotel.getName());
                params.put("day_isbaidu", hotel.getHotelSourceState() + "");
                params.put("hotel_destid", hotel.getHotelDestId());
            }

            // Sixteen parallel lists: each transport leg adds exactly one entry to every list, so
            // index k across them describes leg k. type is 0 for a train or two-train choice and 1
            // for a flight; the M_ lists hold the second train of a two-train choice and empty
            // strings otherwise.
            List<String> type = new ArrayList<String>();
            List<String> trainnumber = new ArrayList<String>();
            List<String> starttime = new ArrayList<String>();
            List<String> endtime = new ArrayList<String>();
            List<String> startstation = new ArrayList<String>();
            List<String> endstation = new ArrayList<String>();
            List<String> startcode = new ArrayList<String>();
            List<String> endcode = new ArrayList<String>();
            List<String> destid = new ArrayList<String>();
            List<String> M_trainnumber = new ArrayList<String>();
            List<String> M_starttime = new ArrayList<String>();
            List<String> M_endtime = new ArrayList<String>();
            List<String> M_startstation = new ArrayList<String>();
            List<String> M_endstation = new ArrayList<String>();
            List<String> M_startcode = new ArrayList<String>();
            List<String> M_endcode = new ArrayList<String>();

            // 只有一天的时候
            if (dayNumbers.size() == 1) {
                // On a one-day plan both legs go on that day, start leg first. Example: a start
                // train and a return flight give transport_type 0,1.
                if (startTraffic != null) {
                    if (startTraffic instanceof PlanTrain) {
                        PlanTrain planTrain = (PlanTrain) startTraffic;
                        type.add("0");
                        trainnumber.add(planTrain.getTrainNo());
                        // Train times are sent as the date, a space, then the time; flight times
                        // are sent as the flight's own date strings.
                        starttime.add(planTrain.getStartDate() + " " + planTrain.getStartTime());
                        endtime.add(planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                        startstation.add(planTrain.getFromStation().getName());
                        endstation.add(planTrain.getToStation().getName());
                        startcode.add(planTrain.getFromStation().getCode());
                        endcode.add(planTrain.getToStation().getCode());
                        // The start leg's destination is the day's first spot id, read from the
                        // trimmed list.
                        destid.add(la.get(0).getScenicSpotId());
                        M_trainnumber.add("");
                        M_starttime.add("");
                        M_endtime.add("");
                        M_startstation.add("");
                        M_endstation.add("");
                        M_startcode.add("");
                        M_endcode.add("");
                    } else if (startTraffic instanceof PlanFlight) {
                        PlanFlight planFlight = (PlanFlight) startTraffic;
                        type.add("1");
                        trainnumber.add(planFlight.getFlightNo());
                        starttime.add(planFlight.getFlightDeptimePlanDate());
                        endtime.add(planFlight.getFlightArrtimePlanDate());
                        startstation.add(planFlight.getFlightDepAirport());
                        endstation.add(planFlight.getFlightArrAirport());
                        startcode.add(planFlight.getFlightDepcode());
                        endcode.add(planFlight.getFlightArrcode());
                        destid.add(la.get(0).getScenicSpotId());
                        M_trainnumber.add("");
                        M_starttime.add("");
                        M_endtime.add("");
                        M_startstation.add("");
                        M_endstation.add("");
                        M_startcode.add("");
                        M_endcode.add("");
                    } else {
                        PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) startTraffic;
                        type.add("0");
                        trainnumber.add(planMiddleTrain.getTrainList().get(0).getTrainNo());
                        starttime.add(planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime());
                        endtime.add(planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                        startstation.add(planMiddleTrain.getTrainList().get(0).getFromStation().getName());
                        endstation.add(planMiddleTrain.getTrainList().get(0).getToStation().getName());
                        startcode.add(planMiddleTrain.getTrainList().get(0).getFromStation().getCode());
                        endcode.add(planMiddleTrain.getTrainList().get(0).getToStation().getCode());
                        destid.add(la.get(0).getScenicSpotId());
                        M_trainnumber.add(planMiddleTrain.getTrainList().get(1).getTrainNo());
                        M_starttime.add(planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime());
                        M_endtime.add(planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                        M_startstation.add(planMiddleTrain.getTrainList().get(1).getFromStation().getName());
                        M_endstation.add(planMiddleTrain.getTrainList().get(1).getToStation().getName());
                        M_startcode.add(planMiddleTrain.getTrainList().get(1).getFromStation().getCode());
                        M_endcode.add(planMiddleTrain.getTrainList().get(1).getToStation().getCode());
                    }
                }
                if (backTraffic != null) {
                    if (backTraffic instanceof PlanTrain) {
                        PlanTrain planTrain = (PlanTrain) backTraffic;
                        type.add("0");
                        trainnumber.add(planTrain.getTrainNo());
                        starttime.add(planTrain.getStartDate() + " " + planTrain.getStartTime());
                        endtime.add(planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                        startstation.add(planTrain.getFromStation().getName());
                        endstation.add(planTrain.getToStation().getName());
                        startcode.add(planTrain.getFromStation().getCode());
                        endcode.add(planTrain.getToStation().getCode());
                        // The return leg's destination is startId, the trip's start city.
                        destid.add(startId);
                        M_trainnumber.add("");
                        M_starttime.add("");
                        M_endtime.add("");
                        M_startstation.add("");
                        M_endstation.add("");
                        M_startcode.add("");
                        M_endcode.add("");
                    } else if (backTraffic instanceof PlanFlight) {
                        PlanFlight planFlight = (PlanFlight) backTraffic;
                        type.add("1");
                        trainnumber.add(planFlight.getFlightNo());
                        starttime.add(planFlight.getFlightDeptimePlanDate());
                        endtime.add(planFlight.getFlightArrtimePlanDate());
                        startstation.add(planFlight.getFlightDepAirport());
                        endstation.add(planFlight.getFlightArrAirport());
                        startcode.add(planFlight.getFlightDepcode());
                        endcode.add(planFlight.getFlightArrcode());
                        destid.add(startId);
                        M_trainnumber.add("");
                        M_starttime.add("");
                        M_endtime.add("");
                        M_startstation.add("");
                        M_endstation.add("");
                        M_startcode.add("");
                        M_endcode.add("");
                    } else {
                        PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) backTraffic;
                        type.add("0");
                        trainnumber.add(planMiddleTrain.getTrainList().get(0).getTrainNo());
                        starttime.add(planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime());
                        endtime.add(planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                        startstation.add(planMiddleTrain.getTrainList().get(0).getFromStation().getName());
                        endstation.add(planMiddleTrain.getTrainList().get(0).getToStation().getName());
                        startcode.add(planMiddleTrain.getTrainList().get(0).getFromStation().getCode());
                        endcode.add(planMiddleTrain.getTrainList().get(0).getToStation().getCode());
                        destid.add(startId);
                        M_trainnumber.add(planMiddleTrain.getTrainList().get(1).getTrainNo());
                        M_starttime.add(planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime());
                        M_endtime.add(planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                        M_startstation.add(planMiddleTrain.getTrainList().get(1).getFromStation().getName());
                        M_endstation.add(planMiddleTrain.getTrainList().get(1).getToStation().getName());
                        M_startcode.add(planMiddleTrain.getTrainList().get(1).getFromStation().getCode());
                        M_endcode.add(planMiddleTrain.getTrainList().get(1).getToStation().getCode());
                    }
                }
            } else if (startTraffic != null && i == 0) {
                // With several days the start leg goes only on the first day (i == 0), and each
                // leg is skipped when none is chosen.
                if (startTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) startTraffic;
                    type.add("0");
                    trainnumber.add(planTrain.getTrainNo());
                    starttime.add(planTrain.getStartDate() + " " + planTrain.getStartTime());
                    endtime.add(planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                    startstation.add(planTrain.getFromStation().getName());
                    endstation.add(planTrain.getToStation().getName());
                    startcode.add(planTrain.getFromStation().getCode());
                    endcode.add(planTrain.getToStation().getCode());
                    destid.add(la.get(0).getScenicSpotId());
                    M_trainnumber.add("");
                    M_starttime.add("");
                    M_endtime.add("");
                    M_startstation.add("");
                    M_endstation.add("");
                    M_startcode.add("");
                    M_endcode.add("");
                } else if (startTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) startTraffic;
                    type.add("1");
                    trainnumber.add(planFlight.getFlightNo());
                    starttime.add(planFlight.getFlightDeptimePlanDate());
                    endtime.add(planFlight.getFlightArrtimePlanDate());
                    startstation.add(planFlight.getFlightDepAirport());
                    endstation.add(planFlight.getFlightArrAirport());
                    startcode.add(planFlight.getFlightDepcode());
                    endcode.add(planFlight.getFlightArrcode());
                    destid.add(la.get(0).getScenicSpotId());
                    M_trainnumber.add("");
                    M_starttime.add("");
                    M_endtime.add("");
                    M_startstation.add("");
                    M_endstation.add("");
                    M_startcode.add("");
                    M_endcode.add("");
                } else {
                    PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) startTraffic;
                    type.add("0");
                    trainnumber.add(planMiddleTrain.getTrainList().get(0).getTrainNo());
                    starttime.add(planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime());
                    endtime.add(planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                    startstation.add(planMiddleTrain.getTrainList().get(0).getFromStation().getName());
                    endstation.add(planMiddleTrain.getTrainList().get(0).getToStation().getName());
                    startcode.add(planMiddleTrain.getTrainList().get(0).getFromStation().getCode());
                    endcode.add(planMiddleTrain.getTrainList().get(0).getToStation().getCode());
                    destid.add(la.get(0).getScenicSpotId());
                    M_trainnumber.add(planMiddleTrain.getTrainList().get(1).getTrainNo());
                    M_starttime.add(planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime());
                    M_endtime.add(planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                    M_startstation.add(planMiddleTrain.getTrainList().get(1).getFromStation().getName());
                    M_endstation.add(planMiddleTrain.getTrainList().get(1).getToStation().getName());
                    M_startcode.add(planMiddleTrain.getTrainList().get(1).getFromStation().getCode());
                    M_endcode.add(planMiddleTrain.getTrainList().get(1).getToStation().getCode());
                }
            } else if (backTraffic != null && i == dayItemsMap.size() - 1) {
                // The return leg goes only on the last day, where i equals dayItemsMap.size() - 1.
                if (backTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) backTraffic;
                    type.add("0");
                    trainnumber.add(planTrain.getTrainNo());
                    starttime.add(planTrain.getStartDate() + " " + planTrain.getStartTime());
                    endtime.add(planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                    startstation.add(planTrain.getFromStation().getName());
                    endstation.add(planTrain.getToStation().getName());
                    startcode.add(planTrain.getFromStation().getCode());
                    endcode.add(planTrain.getToStation().getCode());
                    destid.add(startId);
                    M_trainnumber.add("");
                    M_starttime.add("");
                    M_endtime.add("");
                    M_startstation.add("");
                    M_endstation.add("");
                    M_startcode.add("");
                    M_endcode.add("");
                } else if (backTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) backTraffic;
                    type.add("1");
                    trainnumber.add(planFlight.getFlightNo());
                    starttime.add(planFlight.getFlightDeptimePlanDate());
                    endtime.add(planFlight.getFlightArrtimePlanDate());
                    startstation.add(planFlight.getFlightDepAirport());
                    endstation.add(planFlight.getFlightArrAirport());
                    startcode.add(planFlight.getFlightDepcode());
                    endcode.add(planFlight.getFlightArrcode());
                    destid.add(startId);
                    M_trainnumber.add("");
                    M_starttime.add("");
                    M_endtime.add("");
                    M_startstation.add("");
                    M_endstation.add("");
                    M_startcode.add("");
                    M_endcode.add("");
                } else {
                    PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) backTraffic;
                    type.add("0");
                    trainnumber.add(planMiddleTrain.getTrainList().get(0).getTrainNo());
                    starttime.add(planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime());
                    endtime.add(planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                    startstation.add(planMiddleTrain.getTrainList().get(0).getFromStation().getName());
                    endstation.add(planMiddleTrain.getTrainList().get(0).getToStation().getName());
                    startcode.add(planMiddleTrain.getTrainList().get(0).getFromStation().getCode());
                    endcode.add(planMiddleTrain.getTrainList().get(0).getToStation().getCode());
                    destid.add(startId);
                    M_trainnumber.add(planMiddleTrain.getTrainList().get(1).getTrainNo());
                    M_starttime.add(planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime());
                    M_endtime.add(planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                    M_startstation.add(planMiddleTrain.getTrainList().get(1).getFromStation().getName());
                    M_endstation.add(planMiddleTrain.getTrainList().get(1).getToStation().getName());
                    M_startcode.add(planMiddleTrain.getTrainList().get(1).getFromStation().getCode());
                    M_endcode.add(planMiddleTrain.getTrainList().get(1).getToStation().getCode());
                }
            }

            // Each list is joined with commas; an empty list, meaning no leg on this day, gives an
            // empty string.
            StringBuilder Type = new StringBuilder();
            if (type.size() > 0) {
                Type.append(type.get(0));
                for (int j = 1; j < type.size(); j++) {
                    Type.append(",").append(type.get(j));
                }
            }
            StringBuilder TrainNumber = new StringBuilder();
            if (trainnumber.size() > 0) {
                TrainNumber.append(trainnumber.get(0));
                for (int j = 1; j < trainnumber.size(); j++) {
                    TrainNumber.append(",").append(trainnumber.get(j));
                }
            }
            StringBuilder StartTime = new StringBuilder();
            if (starttime.size() > 0) {
                StartTime.append(starttime.get(0));
                for (int j = 1; j < starttime.size(); j++) {
                    StartTime.append(",").append(starttime.get(j));
                }
            }
            StringBuilder EndTime = new StringBuilder();
            if (endtime.size() > 0) {
                EndTime.append(endtime.get(0));
                for (int j = 1; j < endtime.size(); j++) {
                    EndTime.append(",").append(endtime.get(j));
                }
            }
            StringBuilder StartStation = new StringBuilder();
            if (startstation.size() > 0) {
                StartStation.append(startstation.get(0));
                for (int j = 1; j < startstation.size(); j++) {
                    StartStation.append(",").append(startstation.get(j));
                }
            }
            StringBuilder EndStation = new StringBuilder();
            if (endstation.size() > 0) {
                EndStation.append(endstation.get(0));
                for (int j = 1; j < endstation.size(); j++) {
                    EndStation.append(",").append(endstation.get(j));
                }
            }
            StringBuilder StartCode = new StringBuilder();
            if (startcode.size() > 0) {
                StartCode.append(startcode.get(0));
                for (int j = 1; j < startcode.size(); j++) {
                    StartCode.append(",").append(startcode.get(j));
                }
            }
            StringBuilder EndCode = new StringBuilder();
            if (endcode.size() > 0) {
                EndCode.append(endcode.get(0));
                for (int j = 1; j < endcode.size(); j++) {
                    EndCode.append(",").append(endcode.get(j));
                }
            }
            StringBuilder destId = new StringBuilder();
            if (destid.size() > 0) {
                destId.append(destid.get(0));
                for (int j = 1; j < destid.size(); j++) {
                    destId.append(",").append(destid.get(j));
                }
            }
            StringBuilder M_TrainNumber = new StringBuilder();
            if (M_trainnumber.size() > 0) {
                M_TrainNumber.append(M_trainnumber.get(0));
                for (int j = 1; j < M_trainnumber.size(); j++) {
                    M_TrainNumber.append(",").append(M_trainnumber.get(j));
                }
            }
            StringBuilder M_StartTime = new StringBuilder();
            if (M_starttime.size() > 0) {
                M_StartTime.append(M_starttime.get(0));
                for (int j = 1; j < M_starttime.size(); j++) {
                    M_StartTime.append(",").append(M_starttime.get(j));
                }
            }
            StringBuilder M_EndTime = new StringBuilder();
            if (M_endtime.size() > 0) {
                M_EndTime.append(M_endtime.get(0));
                for (int j = 1; j < M_endtime.size(); j++) {
                    M_EndTime.append(",").append(M_endtime.get(j));
                }
            }
            StringBuilder M_StartStation = new StringBuilder();
            if (M_startstation.size() > 0) {
                M_StartStation.append(M_startstation.get(0));
                for (int j = 1; j < M_startstation.size(); j++) {
                    M_StartStation.append(",").append(M_startstation.get(j));
                }
            }
            StringBuilder M_EndStation = new StringBuilder();
            if (M_endstation.size() > 0) {
                M_EndStation.append(M_endstation.get(0));
                for (int j = 1; j < M_endstation.size(); j++) {
                    M_EndStation.append(",").append(M_endstation.get(j));
                }
            }
            StringBuilder M_StartCode = new StringBuilder();
            if (M_startcode.size() > 0) {
                M_StartCode.append(M_startcode.get(0));
                for (int j = 1; j < M_startcode.size(); j++) {
                    M_StartCode.append(",").append(M_startcode.get(j));
                }
            }
            StringBuilder M_EndCode = new StringBuilder();
            if (M_endcode.size() > 0) {
                M_EndCode.append(M_endcode.get(0));
                for (int j = 1; j < M_endcode.size(); j++) {
                    M_EndCode.append(",").append(M_endcode.get(j));
                }
            }

            // Each joined list is sent under its own transport_ key; the server reads entries at
            // the same position across keys as one leg.
            params.put("transport_type", Type.toString());
            params.put("transport_trainnumber", TrainNumber.toString());
            params.put("transport_starttime", StartTime.toString());
            params.put("transport_endtime", EndTime.toString());
            params.put("transport_startstation", StartStation.toString());
            params.put("transport_endstation", EndStation.toString());
            params.put("transport_startcode", StartCode.toString());
            params.put("transport_endcode", EndCode.toString());
            params.put("transport_destiid", destId.toString());
            params.put("transport_M_trainnumber", M_TrainNumber.toString());
            params.put("transport_M_starttime", M_StartTime.toString());
            params.put("transport_M_endtime", M_EndTime.toString());
            params.put("transport_M_startstation", M_StartStation.toString());
            params.put("transport_M_endstation", M_EndStation.toString());
            params.put("transport_M_startcode", M_StartCode.toString());
            params.put("transport_M_endcode", M_EndCode.toString());

            // The counter goes up before the request is submitted. ft.get() waits for this day's
            // response, so days go out one after another in order. When the counter equals the day
            // count, every day has been answered and the route is finalised. An exception from
            // get() closes the loading dialog and stops the save.
            pendingSaveCount++;
            FutureTask<String> ft = new FutureTask<String>(new DayRouteCallable(params));
            requestExecutor.submit(ft);

            try {
                String result = ft.get();
                System.out.println("第" + pendingSaveCount + "天行程提交返回结果" + result);

                if (pendingSaveCount == dayNumbers.size()) {
                    submitRouteAndOpenDetail();
                }

            } catch (InterruptedException e) {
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

    /**
     * 根据全部id获取 城市id
     * 接口返回后启动行程详情页
     */
    protected void submitRouteAndOpenDetail() {
        // Posts GetCityIdByDestiId with every spot id in day order, the day count and routeId, on
        // the executor thread. An answer of exactly True waits 2 seconds, posts the success
        // message, opens TravelPlanDetailActivity with routeId and finishes this screen; any other
        // answer or an IOException posts the failure message. The loading dialog is dismissed in
        // both cases.
        StringBuilder allDestId = new StringBuilder();
        List<Destination> mListtemp = new ArrayList<Destination>();
        for (int i = 0; i < daySpotsMap.size(); i++) {
            mListtemp.addAll(daySpotsMap.get(i));
        }
        // Needs at least one spot across all days, since get(0) is read first.
        allDestId.append(mListtemp.get(0).getScenicSpotId());
        for (int i = 1; i < mListtemp.size(); i++) {
            allDestId.append(",").append(mListtemp.get(i).getScenicSpotId());
        }
        String params = "action=GetCityIdByDestiId&allDestId=" + allDestId.toString() + "&day=" + dayNumbers.size() + "&routeId=" + routeId;
        requestExecutor.submit(new FutureTask<String>(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = HttpClient.getInstance(AddCultureTravelPlanActivity.this)
                            .post("http://travel.example/Sys/Ajax/MobileTravelHandler.ashx?", params);
                    // This runs on the executor thread. ResultHandler runs on the main thread, so
                    // the success or failure toast comes after the startActivity, finish and
                    // dismiss calls, and this thread ends its task instead of looping on.
                    resultHandler = new ResultHandler(Looper.getMainLooper());
                    // Only the exact string True counts as success, as equals is case-sensitive.
                    if (result.equals("True")) {
                        System.out.println("保存成功");

                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                        resultHandler.sendEmptyMessage(0);
                        Intent intent = new Intent(AddCultureTravelPlanActivity.this, TravelPlanDetailActivity.class);
                        intent.putExtra("routeId", routeId);
                        startActivity(intent);
                        finish();
                    } else {
                        resultHandler.sendEmptyMessage(1);
                    }
                    loadingDialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    new ResultHandler(Looper.getMainLooper()).sendEmptyMessage(1);
                    loadingDialog.dismiss();
                }
            }
        }, null));
    }

    /**
     * Turns the executor's outcome into UI on the main thread: what 0 clears the hotel, one-day
     * spot list and food held in DataTransfer and shows a success toast; what 1 shows a failure
     * toast.
     */
    class ResultHandler extends Handler {

        private ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dataTransfer.setHotel(null);
                dataTransfer.setOneDayDestinationList(null);
                dataTransfer.setFood(null);
                CommonUtils.showToastText(AddCultureTravelPlanActivity.this, "行程保存成功");
            } else if (msg.what == 1) {
                CommonUtils.showToastText(AddCultureTravelPlanActivity.this, "行程保存失败");
            }
        }
    }

    /**
     * Merges what a launched screen returns, with the branch picked by intent action; a null
     * intent changes nothing. Each branch updates the maps for one day and most then show that
     * day.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent intent) {

        List<Destination> rightOneDayDataList = new ArrayList<Destination>();
        List<Destination> everyScenicSpotList = new ArrayList<Destination>();
        if (intent != null) {
            pendingSaveCount = 0;
            // 添加景点的返回
            if (intent.getAction().equals(scenicSpotActivityName)) {
                // Spots return: spots the user dropped are listed in a popup first. Then, if
                // DataTransfer holds a non-empty one-day list, it is merged into the day given by
                // the position extra.
                showUnScenicSpots();
                if (dataTransfer.getOneDayDestinationList() != null
                        && dataTransfer.getOneDayDestinationList().size() > 0) {
                    final int position = intent.getExtras().getInt("position");
                    daySelected.put(position, true);
                    leftAdapter.notifyDataSetChanged();
                    // Reuses the stored day list, so merging changes dayItemsMap directly; a day
                    // without an entry starts from a new list.
                    rightOneDayDataList = dayItemsMap.get(position) != null ? dayItemsMap.get(position)
                            : rightOneDayDataList;
                    mergeSpotLists(rightOneDayDataList, dataTransfer.getOneDayDestinationList(), position);
                    // Note rows get count 9999 and other rows their index, so ascending order by
                    // count keeps the merged order and puts the note last. Example: [A, note, B]
                    // gets 0, 9999, 2 and orders as A, B, note.
                    for (int i = 0; i < rightOneDayDataList.size(); i++) {
                        Destination desSpot = rightOneDayDataList.get(i);
                        if (desSpot.getNotes() != null) {
                            desSpot.setCount(9999);//排序位置
                        } else {
                            desSpot.setCount(i);
                        }
                    }
                    CommonUtils.sortByCount(rightOneDayDataList);
                    // Only spot rows go into daySpotsMap: rows with count -1 or 9999, with notes,
                    // or with a hotelDesId are left out.
                    for (Destination des : rightOneDayDataList) {
                        if (des.getCount() != -1 && des.getCount() != 9999
                                && TextUtils.isEmpty(des.getNotes())
                                && TextUtils.isEmpty(des.getHotelDesId())) {
                            everyScenicSpotList.add(des);
                        }
                    }

                    //每天的选择景点
                    daySpotsMap.put(position, everyScenicSpotList);

                    selectedDayIndex = position;
                    dayDestinations.clear();
                    dayDestinations.addAll(dayItemsMap.get(position));
                    // A new adapter shows the day, in edit mode when editing is on.
                    rightAdapter = new DestinationListAdapter(AddCultureTravelPlanActivity.this, dayDestinations, dragListener,
                            rightAdapterListener, moveListener, uiHandler);
                    rightAdapter.setLeftPosition(position);
                    if (!isDisplayMode) {
                        System.out.println("显示删除按钮");
                        rightAdapter.setEditMode(true);
                    }
                    rightDestList.setAdapter(rightAdapter);
                    ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                    itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(rightDestList);
                    refreshTrafficButtons();
                }
            } else if (intent.getAction().equals(notesActivityName)) {

                // Notes return: dayNum is 1-based text, so 3 means key 2. An existing note row at
                // the end is replaced by the new one, whose count 9999 sorts it last.
                int addNotePosition = Integer.parseInt(intent.getStringExtra("dayNum")) - 1;
                String notes = intent.getStringExtra("notes");
                Destination destination = new Destination();
                destination.setNotes(notes);
                destination.setCount(9999);//备注放到队列最后
                rightOneDayDataList = dayItemsMap.get(addNotePosition);
                // The note is taken only by an existing day list that is non-empty, or by any
                // existing day list when DataTransfer holds no one-day list.
                if (rightOneDayDataList != null && (rightOneDayDataList.size() > 0 || dataTransfer.getOneDayDestinationList() == null)) {
                    int position = rightOneDayDataList.size() - 1;
                    if (position >= 0 && rightOneDayDataList.get(position).getNotes() != null) {
                        dayItemsMap.get(addNotePosition).remove(position);
                    }
                    rightOneDayDataList.add(destination);

                    // Ascending by count; Collections.sort is stable, so rows with equal counts
                    // keep their order. Example: counts 2, -1, 9999, 0 order as -1, 0, 2, 9999.
                    Collections.sort(rightOneDayDataList, new Comparator() {
                        @Override
                        public int compare(Object o, Object t1) {
                            return compareByCount((Destination) o, (Destination) t1);
                        }

                        /**
                         * 排列顺序
                         */
                        public int compareByCount(Destination des1, Destination des2) {
                            return des1.getCount() < des2.getCount() ? -1 : (des1.getCount() > des2.getCount() ? 1 : 0);
                        }
                    });
                }
                selectedDayIndex = addNotePosition;
                dayItemsMap.put(addNotePosition, rightOneDayDataList);
                dayDestinations.clear();
                dayDestinations.addAll(dayItemsMap.get(addNotePosition));
                rightAdapter.setLeftPosition(addNotePosition);
                rightAdapter.notifyDataSetChanged();

            } else if (intent.getAction().equals(hotelAdapterName)) {
                //酒店
                int leftposition = intent.getIntExtra("leftposition", -1);
                // Hotel return: leftposition is the day key and rightPosition the row of the spot
                // the hotel was picked for, both -1 when absent. The Hotel comes from DataTransfer
                // and is stored for the day with its destination id.
                int rightPosition = intent.getIntExtra("rightPosition", -1);
                String hotel_destid = intent.getStringExtra("hotel_destid");
                String hotelName = intent.getStringExtra("hotelNAME");
                // 获取对象
                final Hotel hotel = dataTransfer.getHotel();
                hotel.setHotelDestId(hotel_destid);
                dayHotelMap.put(leftposition, hotel);
                // Clears every row's hotelId and sets it on the chosen row, so at most one row per
                // day is tied to the hotel. rightPosition indexes the list as it is before the old
                // hotel row is removed below.
                for (int i = 0; i < dayItemsMap.get(leftposition).size(); i++) {
                    if (dayItemsMap.get(leftposition).get(i).getHotelId() != null) {
                        dayItemsMap.get(leftposition).get(i).setHotelId(null);
                    }
                }
                dayItemsMap.get(leftposition).get(rightPosition).setHotelId(hotel.getId());
                // The new hotel row has count -1, so sorting puts it first; an existing hotel row
                // at index 0 is removed and replaced.
                Destination destination = new Destination();
                destination.setHotelNameSelected(hotelName);
                destination.setHotelDesId(hotel_destid);
                destination.setCount(-1);//酒店放在队列最前
                if (dayItemsMap.get(leftposition) != null) {//当天列表不为空
                    if (dayItemsMap.get(leftposition).get(0).getHotelNameSelected() != null) {
                        dayItemsMap.get(leftposition).remove(0);
                    }
                    rightOneDayDataList = dayItemsMap.get(leftposition);
                }
                rightOneDayDataList.add(destination);
                Collections.sort(rightOneDayDataList, new Comparator() {
                    @Override
                    public int compare(Object o, Object t1) {
                        return compareByCount((Destination) o, (Destination) t1);
                    }

                    /**
                     * 排列顺序
                     */
                    public int compareByCount(Destination des1, Destination des2) {
                        return des1.getCount() < des2.getCount() ? -1 : (des1.getCount() > des2.getCount() ? 1 : 0);
                    }
                });
                dayItemsMap.put(leftposition, rightOneDayDataList);
                dayDestinations.clear();
                dayDestinations.addAll(dayItemsMap.get(leftposition));
                rightAdapter = new DestinationListAdapter(AddCultureTravelPlanActivity.this, dayDestinations, dragListener,
                        rightAdapterListener, moveListener, uiHandler);
                selectedDayIndex = leftposition;
                rightAdapter.setLeftPosition(leftposition);
                rightDestList.setAdapter(rightAdapter);
                ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(rightDestList);
            } else if (intent.getAction().equals(citySelectionActivityName)) {
                // City return: updates the shown start city and startId. A different city name
                // clears both chosen legs, then the start and return route texts are rewritten
                // from the first and last days that have rows.
                startCityView.setText(intent.getStringExtra("cityname"));
                startId = intent.getStringExtra("cityid");
                if (startCityName.equals(intent.getStringExtra("cityname"))) {
                } else {
                    startCityName = intent.getStringExtra("cityname");
                    backTraffic = null;
                    startTraffic = null;
                }
                // The start text uses the first non-empty day's first spot city, with a leading
                // hotel row skipped.
                if (startTraffic == null) {
                    for (int i = 0; i < dayItemsMap.size(); i++) {
                        if (dayItemsMap.get(i).size() != 0) {
                            if (TextUtils.isEmpty(dayItemsMap.get(i).get(0).getHotelDesId())) {
                                startCityProcessText.setText("启程：" + startCityName + "→"
                                        + dayItemsMap.get(i).get(0).getPlanCityName());
                            } else {
                                startCityProcessText.setText("启程：" + startCityName + "→"
                                        + dayItemsMap.get(i).get(1).getPlanCityName());
                            }
                            break;
                        }
                    }
                }
                // The return text uses the last non-empty day's last spot city, with a trailing
                // note row skipped.
                if (backTraffic == null) {
                    for (int i = dayItemsMap.size() - 1; i >= 0; i--) {
                        if (dayItemsMap.get(i).size() != 0) {
                            if (TextUtils.isEmpty(dayItemsMap.get(i).get(dayItemsMap.get(i).size() - 1).getNotes())) {
                                backCityProcessText.setText("返程："
                                        + dayItemsMap.get(i).get(dayItemsMap.get(i).size() - 1).getPlanCityName()
                                        + "→" + startCityName);
                            } else {
                                backCityProcessText.setText("返程："
                                        + dayItemsMap.get(i).get(dayItemsMap.get(i).size() - 2).getPlanCityName()
                                        + "→" + startCityName);
                            }
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals(foodAdapterName)) {
                // Food return: the given row of the given day gets the restaurant id, the food
                // name from DataTransfer and its isBaidu flag, which saving sends as $1 or $0.
                int leftPosition = intent.getIntExtra("leftposition", -1);
                int rightPosition = intent.getIntExtra("rightPosition", -1);
                String restaurant_destid = intent.getStringExtra("restaurant_destid");
                SpotRestaurant.FoodListBean foodListBean = dataTransfer.getFood();
                dayItemsMap.get(leftPosition).get(rightPosition).setRestaurantId(restaurant_destid);
                dayItemsMap.get(leftPosition).get(rightPosition).setRestaurantName(foodListBean.getFOODNAME());
                dayItemsMap.get(leftPosition).get(rightPosition).setRestaurantIsBaidu(foodListBean.isBaidu());
                dayDestinations.clear();
                dayDestinations.addAll(dayItemsMap.get(leftPosition));
                rightAdapter = new DestinationListAdapter(AddCultureTravelPlanActivity.this, dayDestinations, dragListener,
                        rightAdapterListener, moveListener, uiHandler);
                selectedDayIndex = leftPosition;
                rightAdapter.setLeftPosition(leftPosition);
                rightDestList.setAdapter(rightAdapter);
                ItemTouchHelper.Callback callback = new ItemDragCallback(rightAdapter, this);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(rightDestList);
            } else if (intent.getAction().equals(trafficBookingActivityName)) {
                // Traffic return: the kind of the JSON string is picked by a marker substring and
                // parsed with Gson into PlanTrain, PlanFlight or PlanMiddleTrain.
                // isStartTrafficFlow, set when the booking screen was opened, decides which leg it
                // fills; content with no marker leaves the leg as it was.
                String content = intent.getStringExtra("traffic");
                Gson gson = new Gson();
                if (isStartTrafficFlow) {
                    if (content.contains("cyvetix_train")) {
                        PlanTrain planTrain = gson.fromJson(content, PlanTrain.class);
                        startTraffic = planTrain;
                    } else if (content.contains("cyvetix_plan")) {
                        PlanFlight planFlight = gson.fromJson(content, PlanFlight.class);
                        startTraffic = planFlight;
                    } else if (content.contains("cyvetix_middletrain")) {
                        PlanMiddleTrain planMiddleTrain = gson.fromJson(content, PlanMiddleTrain.class);
                        startTraffic = planMiddleTrain;
                    }
                    refreshTrafficButtons();
                } else {
                    if (content.contains("cyvetix_train")) {
                        PlanTrain planTrain = gson.fromJson(content, PlanTrain.class);
                        backTraffic = planTrain;
                    } else if (content.contains("cyvetix_plan")) {
                        PlanFlight planFlight = gson.fromJson(content, PlanFlight.class);
                        backTraffic = planFlight;
                    } else if (content.contains("cyvetix_middletrain")) {
                        PlanMiddleTrain planMiddleTrain = gson.fromJson(content, PlanMiddleTrain.class);
                        backTraffic = planMiddleTrain;
                    }
                    refreshTrafficButtons();
                }
            }
        }
    }


    /**
     * 展示用户已经取消选择的景点
     */
    private void showUnScenicSpots() {
        // The popup is shown only when DataTransfer holds a non-empty list of dropped spots.
        List<Destination> unScenicSpotList = dataTransfer.getUnscenicspotList();
        if (unScenicSpotList != null && unScenicSpotList.size() > 0) {
            showUnScenicDialog(unScenicSpotList);
        }
    }

    /**
     * Lists the dropped spots' names; the popup's undo button is handled by this activity's
     * onClick.
     */
    private void showUnScenicDialog(List<Destination> unScenicSpotList) {
        List<String> mDatas = new ArrayList<>();
        for (int i = 0; i < unScenicSpotList.size(); i++) {
            Destination destination = unScenicSpotList.get(i);
            mDatas.add(destination.getScenicSpotName());
        }

        View inflateView = View.inflate(this, R.layout.unscenicsoot_dialog, null);
        ListView listView = (ListView) inflateView.findViewById(R.id.lv_listview);
        ImageButton ib_undo = (ImageButton) inflateView.findViewById(R.id.ib_undo);
        ib_undo.setOnClickListener(this);
        final OptionAdapter adapter = new OptionAdapter(this, mDatas);
        listView.setAdapter(adapter);
        unScenicDialog = ConfirmDialog.showPopupDialog(inflateView);
    }

    /**
     * 合并两个list
     */
    private void mergeSpotLists(List<Destination> list1, List<Destination> list2, int position) {
        // Merges list2 into list1 by scenicSpotId: a new spot is appended, and a known one keeps
        // its row and gains the sub-spots it lacks. Rows of list1 with a null id never match.
        // Example: list1 [A[s1]] and list2 [A[s1, s2], B] give [A[s1, s2], B].
        for (int i = 0; i < list2.size(); i++) {
            Destination destination = list2.get(i);
            boolean isExist = true;
            scenicSpotId:
            for (int j = 0; j < list1.size(); j++) {
                if (list1.get(j).getScenicSpotId()==null){
                    continue;
                }
                if (list1.get(j).getScenicSpotId().equals(destination.getScenicSpotId())) {
                    isExist = false;
                    List<Destination> desList1 = list1.get(j).getSpotList();
                    List<Destination> desList2 = destination.getSpotList();
                    if (desList1.size() == 0) {
                        list1.get(j).setSpotList(desList2);
                    } else {
                        // Existing sub-spots stay in front and new ones follow, in a new list set
                        // on the row; when nothing is new, the row is left alone.
                        if (desList2.size() != 0) {
                            List<Destination> onelist = new ArrayList<Destination>();
                            for (int k = 0; k < desList2.size(); k++) {
                                boolean isExitsit = true;
                                Destination des = desList2.get(k);
                                for (int m = 0; m < desList1.size(); m++) {
                                    if (desList1.get(m).getScenicSpotId().equals(des.getScenicSpotId())) {
                                        isExitsit = false;
                                        break;
                                    }
                                }
                                if (isExitsit) {
                                    onelist.add(des);
                                }
                            }
                            if (onelist.size() != 0) {
                                onelist.addAll(0, desList1);
                                list1.get(j).setSpotList(onelist);
                            }
                        }
                    }
                    break scenicSpotId;
                }
            }
            if (isExist) {
                list1.add(destination);
            }
        }
    }

    /**
     * Decides which transport rows the shown day gets: none for an empty day, both when there is
     * one day, otherwise the start row when no earlier day has rows and the return row when no
     * later day has rows. Example: three days with days 0 and 2 empty and day 1 shown puts both
     * rows on day 1.
     */
    private void refreshTrafficButtons() {
        if (dayDestinations.size() == 0) {
            startStationLayout.setVisibility(View.GONE);
            startTrafficLayout.setVisibility(View.GONE);
            startMiddleTrafficText.setVisibility(View.GONE);
            backTrafficLayout.setVisibility(View.GONE);
            backStationLayout.setVisibility(View.GONE);
            backMiddleTrafficText.setVisibility(View.GONE);
        } else {
            if (dayItemsMap.size() == 1) {
                updateTrafficViews(true, true);
            } else {
                if (selectedDayIndex == 0) {
                    boolean isLastDay = true;
                    // Every dayItemsMap key in range must hold a list, since size is read on each.
                    for (int i = selectedDayIndex + 1; i < dayItemsMap.size(); i++) {
                        if (dayItemsMap.get(i).size() != 0) {
                            isLastDay = false;
                        }
                    }
                    updateTrafficViews(true, isLastDay);
                } else if (selectedDayIndex == dayItemsMap.size() - 1) {
                    boolean isFirstDay = true;
                    for (int i = selectedDayIndex - 1; i >= 0; i--) {
                        if (dayItemsMap.get(i).size() != 0) {
                            isFirstDay = false;
                        }
                    }
                    updateTrafficViews(isFirstDay, true);
                } else {
                    boolean isFirstDay = true;
                    boolean isLastDay = true;
                    for (int i = selectedDayIndex - 1; i >= 0; i--) {
                        if (dayItemsMap.get(i).size() != 0) {
                            isFirstDay = false;
                        }
                    }
                    for (int i = selectedDayIndex + 1; i < dayItemsMap.size(); i++) {
                        if (dayItemsMap.get(i).size() != 0) {
                            isLastDay = false;
                        }
                    }
                    updateTrafficViews(isFirstDay, isLastDay);
                }
            }
        }
    }

    /**
     * Hides all six transport views, then for each side asked for shows either the chosen leg's
     * summary, with the second train for a two-train choice, or the booking row with its route
     * text.
     */
    private void updateTrafficViews(boolean isFirstDay, boolean isLastDay) {
        startStationLayout.setVisibility(View.GONE);
        startTrafficLayout.setVisibility(View.GONE);
        startMiddleTrafficText.setVisibility(View.GONE);
        backTrafficLayout.setVisibility(View.GONE);
        backStationLayout.setVisibility(View.GONE);
        backMiddleTrafficText.setVisibility(View.GONE);
        if (isFirstDay) {
            if (startTraffic != null) {
                if (startTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) startTraffic;
                    startTrafficStationText.setText(planTrain.getFromStation().getName() + "→" + planTrain.getToStation().getName()
                            + "\n动车车次：" + planTrain.getTrainNo() + "\n时间：" + planTrain.getStartDate() + " " + planTrain.getStartTime()
                            + "-" + planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficText.setVisibility(View.GONE);
                } else if (startTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) startTraffic;
                    startTrafficStationText.setText(planFlight.getFlightDepAirport() + "→" + planFlight.getFlightArrAirport()
                            + "\n飞机航班：" + planFlight.getFlightNo() + "\n时间：" + planFlight.getFlightDeptimePlanDate() +
                            "-" + planFlight.getFlightArrtimePlanDate());
                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficText.setVisibility(View.GONE);
                } else if (startTraffic instanceof PlanMiddleTrain) {
                    PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) startTraffic;
                    startTrafficStationText.setText(planMiddleTrain.getTrainList().get(0).getFromStation().getName()
                            + "→" + planMiddleTrain.getTrainList().get(0).getToStation().getName()
                            + "\n动车车次：" + planMiddleTrain.getTrainList().get(0).getTrainNo() + "\n时间：" + planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime()
                            + "-" + planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                    startMiddleTrafficText.setText(planMiddleTrain.getTrainList().get(1).getFromStation().getName()
                            + "→" + planMiddleTrain.getTrainList().get(1).getToStation().getName()
                            + "\n动车车次：" + planMiddleTrain.getTrainList().get(1).getTrainNo() + "\n时间：" + planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime()
                            + "-" + planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                    startStationLayout.setVisibility(View.VISIBLE);
                    startTrafficLayout.setVisibility(View.GONE);
                    startMiddleTrafficText.setVisibility(View.VISIBLE);
                }
            } else {
                startTrafficLayout.setVisibility(View.VISIBLE);
                startStationLayout.setVisibility(View.GONE);
                startMiddleTrafficText.setVisibility(View.GONE);
                // The first spot is row 1 when row 0 is a hotel row, so such a day needs a row
                // after the hotel.
                if (TextUtils.isEmpty(dayDestinations.get(0).getHotelDesId())) {
                    startCityProcessText.setText("启程：" + startCityName + "→"
                            + dayDestinations.get(0).getPlanCityName());
                } else {
                    startCityProcessText.setText("启程：" + startCityName + "→"
                            + dayDestinations.get(1).getPlanCityName());
                }
            }
        }
        if (isLastDay) {
            if (backTraffic != null) {
                if (backTraffic instanceof PlanTrain) {
                    PlanTrain planTrain = (PlanTrain) backTraffic;
                    backTraffic = planTrain;
                    backTrafficStationText.setText(planTrain.getFromStation().getName() + "→" + planTrain.getToStation().getName()
                            + "\n动车车次：" + planTrain.getTrainNo() + "\n时间：" + planTrain.getStartDate() + " " + planTrain.getStartTime()
                            + "-" + planTrain.getArriveDate() + " " + planTrain.getArriveTime());
                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficText.setVisibility(View.GONE);
                } else if (backTraffic instanceof PlanFlight) {
                    PlanFlight planFlight = (PlanFlight) backTraffic;
                    backTraffic = planFlight;
                    backTrafficStationText.setText(planFlight.getFlightDepAirport() + "→" + planFlight.getFlightArrAirport()
                            + "\n飞机航班：" + planFlight.getFlightNo() + "\n时间：" + planFlight.getFlightDeptimePlanDate() +
                            "-" + planFlight.getFlightArrtimePlanDate());
                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficText.setVisibility(View.GONE);
                } else if (backTraffic instanceof PlanMiddleTrain) {
                    PlanMiddleTrain planMiddleTrain = (PlanMiddleTrain) backTraffic;
                    backTraffic = planMiddleTrain;
                    backTrafficStationText.setText(planMiddleTrain.getTrainList().get(0).getFromStation().getName()
                            + "→" + planMiddleTrain.getTrainList().get(0).getToStation().getName()
                            + "\n动车车次：" + planMiddleTrain.getTrainList().get(0).getTrainNo() + "\n时间：" + planMiddleTrain.getTrainList().get(0).getStartDate() + " " + planMiddleTrain.getTrainList().get(0).getStartTime()
                            + "-" + planMiddleTrain.getTrainList().get(0).getArriveDate() + " " + planMiddleTrain.getTrainList().get(0).getArriveTime());
                    backMiddleTrafficText.setText(planMiddleTrain.getTrainList().get(1).getFromStation().getName()
                            + "→" + planMiddleTrain.getTrainList().get(1).getToStation().getName()
                            + "\n动车车次：" + planMiddleTrain.getTrainList().get(1).getTrainNo() + "\n时间：" + planMiddleTrain.getTrainList().get(1).getStartDate() + " " + planMiddleTrain.getTrainList().get(1).getStartTime()
                            + "-" + planMiddleTrain.getTrainList().get(1).getArriveDate() + " " + planMiddleTrain.getTrainList().get(1).getArriveTime());
                    backStationLayout.setVisibility(View.VISIBLE);
                    backTrafficLayout.setVisibility(View.GONE);
                    backMiddleTrafficText.setVisibility(View.VISIBLE);
                }
            } else {
                backTrafficLayout.setVisibility(View.VISIBLE);
                backStationLayout.setVisibility(View.GONE);
                backMiddleTrafficText.setVisibility(View.GONE);
                // The last spot is the row before a trailing note row.
                if (TextUtils.isEmpty(dayDestinations.get(dayDestinations.size() - 1).getNotes())) {
                    backCityProcessText.setText("返程：" + dayDestinations.get(dayDestinations.size() - 1).getPlanCityName()
                            + "→" + startCityName);
                } else {
                    backCityProcessText.setText("返程：" + dayDestinations.get(dayDestinations.size() - 2).getPlanCityName()
                            + "→" + startCityName);
                }
            }
        }
    }

    /**
     * Holds one day's parameters; when the FutureTask runs it, call posts them and returns the
     * server's text to ft.get in saveDayRoutes.
     */
    class DayRouteCallable implements Callable<String> {
        private Map<String, String> params;

        @Override
        public String call() throws Exception {
            return sendRequest();
        }

        public DayRouteCallable(Map<String, String> params) {
            this.params = params;
        }

        /**
         * 每天行程保存
         */
        public String sendRequest() throws Exception {
            // An absent note or hotel id becomes an empty value; the note, already quote-swapped,
            // is URL-encoded here.
            String dayNote = "";
            String dayHotelId = "";
            if (params.get("day_note") != null) {
                dayNote = URLEncoder.encode(params.get("day_note"), "UTF-8");
            }
            if (params.get("day_hotel_id") != null) {
                dayHotelId = params.get("day_hotel_id");
            }

            // Other values, apart from the hotel name, are joined into the form body as they are,
            // with no encoding here.
            String data = "action=" + params.get("action") + "&routeId=" + params.get("routeId") + "&day_destId="
                    + params.get("day_destId") + "&day_containScence=" + params.get("day_containScence") + "&day_note="
                    + dayNote + "&day=" + params.get("day") + "&day_hotel_id=" + dayHotelId
                    + "&day_hotel_name=" + URLEncoder.encode(String.valueOf(params.get("day_hotel_name")), "UTF-8") + "&day_isbaidu="
                    + params.get("day_isbaidu") + "&hotel_destid=" + params.get("hotel_destid") + "&day_restaurant="
                    + params.get("day_restaurant") + "&transport_type=" + params.get("transport_type")
                    + "&transport_trainnumber=" + params.get("transport_trainnumber") + "&transport_starttime="
                    + params.get("transport_starttime") + "&transport_endtime=" + params.get("transport_endtime")
                    + "&transport_startstation=" + params.get("transport_startstation") + "&transport_endstation="
                    + params.get("transport_endstation") + "&transport_startcode=" + params.get("transport_startcode")
                    + "&transport_endcode=" + params.get("transport_endcode") + "&transport_destiid="
                    + params.get("transport_destiid") + "&transport_M_trainnumber=" + params.get("transport_M_trainnumber")
                    + "&transport_M_starttime=" + params.get("transport_M_starttime") + "&transport_M_endtime="
                    + params.get("transport_M_endtime") + "&transport_M_startstation=" + params.get("transport_M_startstation")
                    + "&transport_M_endstation=" + params.get("transport_M_endstation") + "&transport_M_startcode="
                    + params.get("transport_M_startcode") + "&transport_M_endcode=" + params.get("transport_M_endcode");

            // The hotel name goes through String.valueOf before encoding, so a null name is sent
            // as the text null; the returned text is what ft.get receives.
            String result = HttpClient.getInstance(AddCultureTravelPlanActivity.this).post(
                    "http://travel.example/Sys/Ajax/MobileTravelHandler.ashx?", data);
            return result;
        }
    }

}
