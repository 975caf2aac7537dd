/*
 * Lets the user pick a start city and a list of destination rows, each with a city and a day count
 * from 1 to 99. It then hands the plan to AddTravelPlanActivity or, when the isGuide extra is
 * true, to AddGuideTravelPlanActivity. Rows live in three parallel structures: the children of
 * destinationContainer, rowViews and rowHolders. Each row's view id and rowId equal its index, and
 * the click listeners use that to find the row. Both city pickers return through onActivityResult
 * with the same request code, so waitingForCity decides whether a result fills the pending row or
 * sets the start city. The self-service path flattens the rows and launches at once, while the
 * automatic path first builds the day schedule and passes the collected ids and day counts on, and
 * parseRoutes turns the reply into per-day scenic-spot lists before launching.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游方案定制
 */
@SuppressLint("InflateParams")
public class TravelPlanCustomized extends BaseActivity implements OnClickListener {

    private ImageButton backButton;

    private TextView titleText;
    private Button addCityButton;
    private LinearLayout destinationContainer;
    private TextView startCityText;
    private Button autoCustomizeButton;
    private Button customizeByOwnButton;
    private RelativeLayout topBar, startCitySelector;
    private ScrollView scrollView;
    private ImageView headerImage;
    /**
     * Id of the start city, set in onActivityResult only when no row is waiting for a city; it
     * goes out as startId and as the start_Id value.
     */
    private String startId;
    /**
     * Id from the latest destination pick; copied into the pending row's cityId and into the new
     * Destination.
     */
    private String pendingCityId;
    /**
     * Sum of all rows' day counts; both submit paths reset it to 0 before collectRouteParams,
     * because that method adds to it rather than assigning it.
     */
    private int totalPlayDays;
    /**
     * Stays null until a start city result arrives, and both submit paths refuse to continue while
     * it is null.
     */
    private String startCityName;
    private List<Destination> selectedDestinations;// 要统计的目的地
    /**
     * Rebuilt by collectRouteParams on each submit, so it is null until the first submit;
     * requestAutoCustomize reads it only after a submit has filled it.
     */
    private StringBuffer destinationIds;
    private StringBuffer dayCounts;
    /**
     * Index in rowHolders of the row whose city picker is open; onActivityResult reads it back to
     * know which row to fill.
     */
    private int pendingRowIndex;// 点击“选择城市”的 行id
    /**
     * rowViews and rowHolders stay parallel to the children of destinationContainer: entry i is
     * child i, and its view id and rowId are both i.
     */
    private List<View> rowViews;// 存放所有添加的rows
    private List<DestinationRowHolder> rowHolders;// 存放所有添加的rows 对应的 holder
    private final String playDaysKey = "playdays";

    /**
     * Filled by parseRoutes, where the key is the route day index from the reply and the value is
     * that day's scenic spots.
     */
    private Map<Integer, List<Destination>> routeMap = new LinkedHashMap<Integer, List<Destination>>();// 每天的路线
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * The start city picker and the row city picker both use this code, so the request code alone
     * can't tell their results apart.
     */
    private final int cityRequestCode = 20;
    /**
     * Set when a row's picker opens and cleared by the next result, whether or not it carries
     * data; true sends the result to the row, false to the start city.
     */
    private boolean waitingForCity = false;

    /**
     * Id and insertion index of the newest row; it becomes -1 after the last row is deleted, a
     * case the add handler covers by checking for an empty container.
     */
    private int lastRowIndex = 0;
    /**
     * Keyed by zero-based trip day; buildDaySchedule fills it from the row order and the day
     * counts.
     */
    private Map<Integer, List<Destination>> everyDayScheduleMap = new LinkedHashMap<Integer, List<Destination>>();//每天的行程信息
    private Handler handler = null;
    /**
     * Read from the isGuide intent extra; on both submit paths it chooses
     * AddGuideTravelPlanActivity instead of AddTravelPlanActivity.
     */
    private boolean isGuide = false;

    /**
     * Per-row view references plus state: rowId equals the row's index and view id, cityId is ""
     * until a city is picked, and dayCount mirrors dayCountText within 1 to 99.
     */
    class DestinationRowHolder {
        int rowId = -1;
        TextView cityText;// 目的地名字
        TextView dayCountText;// 游玩天数
        TextView increaseButton;// 游玩天数增加按钮
        TextView decreaseButton;// 游玩天数减少按钮
        ImageButton deleteButton;// 删除当前Row
        ImageView rowImage;// 切换添加目的地
        Button chooseButton;//选择目的地
        String cityId;
        int dayCount;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_plan_customized);

        backButton = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.top_title);
        startCitySelector = (RelativeLayout) findViewById(R.id.relativeLayout1);
        startCityText = (TextView) findViewById(R.id.tv_start_city);
        destinationContainer = (LinearLayout) findViewById(R.id.ll_destination_layout);
        customizeByOwnButton = (Button) findViewById(R.id.bt_custiomized_by_own);
        autoCustomizeButton = (Button) findViewById(R.id.bt_auto_customized);
        addCityButton = (Button) findViewById(R.id.bt_add_city);
        topBar = (RelativeLayout) findViewById(R.id.top);
        scrollView = (ScrollView) findViewById(R.id.sv);
        headerImage = (ImageView) findViewById(R.id.imageView1);
        isGuide = getIntent().getBooleanExtra("isGuide",false);

        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleText.setText("行程定制");

        backButton.setOnClickListener(this);
        customizeByOwnButton.setOnClickListener(this);
        autoCustomizeButton.setOnClickListener(this);
        addCityButton.setOnClickListener(this);

        // This picker puts selectdes=false and leaves waitingForCity false, so its result is
        // handled as the start city.
        startCitySelector.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravelPlanCustomized.this,
                        CitySelectionActivity2.class);
                intent.putExtra("selectdes", false);
                startActivityForResult(intent, cityRequestCode);
            }
        });

        // Created before the first row because createRowHolder appends to both lists.
        rowViews = new ArrayList<View>();
        rowHolders = new ArrayList<TravelPlanCustomized.DestinationRowHolder>();

        // The first row is built here with id 0 at index 0, matching lastRowIndex's starting
        // value; its top margin is 5dp, while rows added later get 10dp.
        final View childView = LayoutInflater.from(mActivity).inflate(
                R.layout.desitination_daycount, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dipToPx(mActivity, 40));
        layoutParams.setMargins(0, CommonUtils.dipToPx(mActivity, 5), 0, 0);
        childView.setLayoutParams(layoutParams);
        childView.setId(lastRowIndex);
        destinationContainer.addView(childView, lastRowIndex);
        createRowHolder(childView);
        selectedDestinations = new ArrayList<Destination>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:// 返回键
                finish();
                break;
            case R.id.bt_add_city:// 添加城市
                // An empty container means every row was deleted, so ids restart at 0 and the
                // lists are cleared to stay in step with the children. Otherwise the next id is
                // one past the last one: with rows 0 and 1, lastRowIndex becomes 2 and the new row
                // goes in at index 2.
                if (destinationContainer.getChildCount() == 0) {
                    lastRowIndex = 0;
                    addCityButton.setText("继续添加城市");
                    rowHolders.clear();
                    rowViews.clear();
                } else {
                    lastRowIndex++;
                }
                final View childView = LayoutInflater.from(mActivity).inflate(
                        R.layout.desitination_daycount, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dipToPx(mActivity, 40));
                layoutParams.setMargins(0, CommonUtils.dipToPx(mActivity, 10), 0, 0);
                childView.setLayoutParams(layoutParams);
                childView.setId(lastRowIndex);
                destinationContainer.addView(childView, lastRowIndex);
                createRowHolder(childView);
                // Posting defers the scroll until this click handler has returned, so fullScroll
                // runs once the newly added row is in place.
                handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case R.id.bt_custiomized_by_own://自助定制
                totalPlayDays = 0;
                collectRouteParams();
                // The copy holds the same Destination objects as selectedDestinations, so setCount
                // below also changes the entries in selectedDestinations.
                List<Destination> destinationListCopy = new ArrayList<Destination>();
                for (int i = 0; i < selectedDestinations.size(); i++) {
                    destinationListCopy.add(selectedDestinations.get(i));
                }
                // Gives each selected destination a count equal to the position of the row showing
                // its name, so the sort puts them in row order. Rows Xian then Beijing, with
                // selectedDestinations [Beijing, Xian], give Xian 0 and Beijing 1, which sorts to
                // [Xian, Beijing].
                int count = 0;
                for (int i = 0; i < rowHolders.size(); i++) {
                    String cityName = rowHolders.get(i).cityText.getText().toString();
                    for (int j = 0; j < destinationListCopy.size(); j++) {
                        Destination destination = destinationListCopy.get(j);
                        if (destination.getName().equals(cityName)) {
                            destination.setCount(count);
                            count++;
                        }
                    }
                }
                Collections.sort(destinationListCopy, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareByCount((Destination) o1, (Destination) o2);
                    }

                    public int compareByCount(Destination d1, Destination d2) {
                        return d1.getCount() < d2.getCount() ? -1 : 1;
                    }

                });
                // Stored before validation, so the list reaches dataTransfer even when the toast
                // below stops the launch.
                dataTransfer.setDesCityList(destinationListCopy);
                if (rowHolders.size() == 0 || startCityName == null) {
                    CommonUtils.showToastText(TravelPlanCustomized.this, "请先完善信息");
                } else {
                    // Every row must have a city; a row left empty shows the same toast and ends
                    // the click.
                    for (int i = 0; i < rowHolders.size(); i++) {
                        if (rowHolders.get(i).cityText.getText().toString().isEmpty() || startCityName == null) {
                            CommonUtils.showToastText(TravelPlanCustomized.this, "请先完善信息");
                            return;
                        }
                    }
                    Intent intent = null;
                    if (!isGuide) {
                        intent = new Intent(TravelPlanCustomized.this, AddTravelPlanActivity.class);
                    } else {
                        intent = new Intent(TravelPlanCustomized.this, AddGuideTravelPlanActivity.class);
                    }
                    Bundle b = new Bundle();
                    b.putString("startId", startId);
                    b.putString("startCityName", startCityName);
                    // destid is the comma-joined row city ids and playdays is the summed day
                    // count, both produced by collectRouteParams above.
                    b.putString("destid", destinationIds.toString());
                    b.putString(playDaysKey, totalPlayDays + "");
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                    // buildDaySchedule still runs after startActivity and finish, since those
                    // calls only schedule work. It has to come before the reset below because it
                    // reads each row's cityText and dayCountText.
                    buildDaySchedule();
                    // Puts every row back to an empty city and 1 day so the rows no longer show
                    // the submitted plan.
                    for (int i = 0; i < rowHolders.size(); i++) {
                        rowHolders.get(i).cityText.setText("");
                        rowHolders.get(i).dayCountText.setText("1");
                        rowHolders.get(i).dayCount = 1;
                    }
                    startCityText.setText("");
                }
                break;
            case R.id.bt_auto_customized://自动定制
                totalPlayDays = 0;
                collectRouteParams();
                // Same checks as the self-service path: nothing proceeds unless a start city is
                // set and every row has a city.
                if (rowHolders.size() == 0 || startCityName == null) {
                    CommonUtils.showToastText(TravelPlanCustomized.this, "请先完善信息");
                    return;
                }
                for (int i = 0; i < rowHolders.size(); i++) {
                    if (rowHolders.get(i).cityText.getText().toString().isEmpty() || startCityName == null) {
                        CommonUtils.showToastText(TravelPlanCustomized.this, "请先完善信息");
                        return;
                    }
                }
                // Must come before the request, because parseRoutes takes each route day's city
                // from everyDayScheduleMap.
                buildDaySchedule();
                // requestAutoCustomize is called from the a() of the object passed here, not
                // directly from this handler.
                loadingDialog = showLoadingWithMessageAndCallback("帮我定制中...",
                        new com.ab.b.b_2.a_2() {

                            @Override
                            public void a() {
                                requestAutoCustomize();
                            }
                        });
                break;

            default:
                break;
        }
    }


    /**
     * Expands the rows into one map entry per day, with k carrying the day number on from row to
     * row. Rows Beijing with 2 days and Xian with 1 day give keys 0 and 1 for Beijing and key 2
     * for Xian. Each entry is a one-item list holding the row's cityId and name, with arrange set
     * to false. The map is cleared first and handed to dataTransfer at the end.
     */
    public void buildDaySchedule() {
        everyDayScheduleMap.clear();
        for (int i = 0, k = 0; i < rowHolders.size(); i++) {
            // The day count is parsed from the text, which the +/- listeners and the resets always
            // set to a number from 1 to 99.
            int currentDesDaycount = Integer.parseInt(rowHolders.get(i).dayCountText.getText().toString());
            String desName = rowHolders.get(i).cityText.getText().toString();
            String desId = rowHolders.get(i).cityId;
            List<Destination> list = null;
            for (int j = 0; j < currentDesDaycount; j++,k++) {
                list = new ArrayList<Destination>();
                Destination destination2 = new Destination();
                destination2.setId(desId);
                destination2.setName(desName);//保存城市或区县名称
                destination2.setArrange(false);
                list.add(destination2);
                everyDayScheduleMap.put(k, list);
            }
        }
        dataTransfer.setEveryDayScheduleInfoMap(everyDayScheduleMap);
    }

    /**
     * Removes only the first destination with this name; names stay unique because
     * onActivityResult refuses a city already shown in a row.
     */
    private void removeSelectedDestination(String cityName) {
        for (int j = 0; j < selectedDestinations.size(); j++) {
            if (cityName.equals(selectedDestinations.get(j).getName())) {
                selectedDestinations.remove(j);
                return;
            }
        }
    }

    /**
     * Builds the holder for a row that already has its id and appends it to rowHolders and
     * rowViews, so the row's index in those lists must equal its view id. New rows start with
     * cityId "" and 1 day.
     */
    private void createRowHolder(View childView) {
        DestinationRowHolder mHolder = new DestinationRowHolder();
        mHolder.rowId = childView.getId();
        mHolder.cityId = "";
        mHolder.dayCount = 1;
        mHolder.cityText = (TextView) childView.findViewById(R.id.tv_end_city);
        mHolder.dayCountText = (TextView) childView.findViewById(R.id.tv_play_days);
        mHolder.increaseButton = (TextView) childView.findViewById(R.id.ib_add);
        mHolder.decreaseButton = (TextView) childView.findViewById(R.id.ib_decrease);
        mHolder.deleteButton = (ImageButton) childView.findViewById(R.id.ib_delete);
        mHolder.rowImage = (ImageView) childView.findViewById(R.id.imageView1);
        mHolder.chooseButton = (Button) childView.findViewById(R.id.bt_click);

        // These three listeners find their row by walking up two parents from the clicked control,
        // so each control must sit two levels below the row view.
        mHolder.increaseButton.setOnClickListener(addDayListener);
        mHolder.decreaseButton.setOnClickListener(subtractDayListener);
        mHolder.deleteButton.setOnClickListener(deleteRowListener);
        // Passes the row view itself, not the clicked control, so pickCityListener can match the
        // row by its id.
        OnClickListener addDestination = new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickCityListener.onClick(childView);
            }
        };
        mHolder.rowImage.setOnClickListener(addDestination);
        mHolder.chooseButton.setOnClickListener(addDestination);

        rowHolders.add(mHolder);
        rowViews.add(childView);
    }

    // 选择城市
    OnClickListener pickCityListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Matches the row by id and remembers its index; setting waitingForCity makes
            // onActivityResult fill this row instead of the start city.
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (v.getId() == rowHolders.get(i).rowId) {
                    pendingRowIndex = i;
                    waitingForCity = true;
                    Intent intent = new Intent(TravelPlanCustomized.this, CitySelectByAnyActivity.class);
                    startActivityForResult(intent, cityRequestCode);
                }

            }

        }
    };

    // 游玩天数增加
    OnClickListener addDayListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            View view = (View) v.getParent().getParent();
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == rowHolders.get(i).rowId) {
                    DestinationRowHolder vh = rowHolders.get(i);
                    // dayCount drives the +/- buttons, but collectRouteParams and buildDaySchedule
                    // read dayCountText, so both have to change together.
                    vh.dayCount++;
                    // Caps at 99: a press at 99 bumps dayCount to 100, sets it back to 99, shows a
                    // toast and leaves the text as it is.
                    if (vh.dayCount > 99) {
                        vh.dayCount = 99;
                        CommonUtils.showToastText(mActivity, "最多设置99天");
                        return;
                    } else {
                        vh.dayCountText.setText(vh.dayCount + "");
                    }
                }
            }
        }
    };
    // 游玩天数减少
    OnClickListener subtractDayListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            View view = (View) v.getParent().getParent();
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == rowHolders.get(i).rowId) {
                    DestinationRowHolder vh = rowHolders.get(i);
                    vh.dayCount--;
                    // Floors at 1 the same way: a press at 1 drops dayCount to 0, sets it back to
                    // 1, shows a toast and leaves the text unchanged.
                    if (vh.dayCount < 1) {
                        vh.dayCount = 1;
                        CommonUtils.showToastText(mActivity, "最少设置1天");
                        return;
                    } else {
                        vh.dayCountText.setText(vh.dayCount + "");
                    }
                }
            }
        }
    };

    // 删除当前row
    OnClickListener deleteRowListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            View view = (View) v.getParent().getParent();
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == rowHolders.get(i).rowId) {
                    // The row's city is taken out of selectedDestinations only if the row had one.
                    if (selectedDestinations.size() > 0 && !rowHolders.get(i).cityText.getText().toString().isEmpty()) {
                        removeSelectedDestination(rowHolders.get(i).cityText.getText().toString());
                    }
                    // The view and both list entries are removed at the same index so the three
                    // structures stay parallel.
                    destinationContainer.removeViewAt(i);
                    rowViews.remove(i);
                    rowHolders.remove(i);
                    // Rows after the deleted one move down, so their ids are renumbered to their
                    // new indices. Deleting row 1 of rows 0, 1, 2 leaves size 2, and since 1 != 2
                    // the old row 2 becomes row 1. Deleting row 2 leaves size 2, equal to its id,
                    // so nothing is renumbered.
                    if (view.getId() != rowViews.size()) {
                        for (int j = i; j < rowViews.size(); j++) {
                            rowViews.get(j).setId(j);
                            rowHolders.get(j).rowId = j;
                        }
                    }

                    // Keeps lastRowIndex one below the row count so the next add uses the next
                    // free index; it is -1 when no rows remain.
                    lastRowIndex = (rowViews.size() - 1);
                }
                if (destinationContainer.getChildCount() == 0) {
                    addCityButton.setText("添加城市");
                }
            }
        }
    };

    /**
     * Adds the action GetRoute to p, together with the comma-joined ids and day counts from
     * collectRouteParams, the start city id and MyApplication.userId. It then passes p and the
     * object below to MyApplication.abHelper.b, so collectRouteParams must have run first.
     */
    private void requestAutoCustomize() {

        h p = new h();
        p.a("action", "GetRoute");
        p.a("destiId", destinationIds.toString());
        p.a("start_Id", startId);
        p.a("day", dayCounts.toString());
        p.a("user_id", MyApplication.userId);
        i.c("ccccccc", p.toString());
        MyApplication.abHelper.b(
                "http://travel-api.example/app/Sys/Ajax/MobileTravelHandler.ashx?",
                p, new com.ab.d.i() {
                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                        // This c() body clears the selected destinations and puts every row and
                        // the start city text back to empty with 1 day.
                        selectedDestinations.clear();
                        for (int i = 0; i < rowHolders.size(); i++) {
                            rowHolders.get(i).cityText.setText("");
                            rowHolders.get(i).dayCountText.setText("1");
                            rowHolders.get(i).dayCount = 1;
                        }
                        startCityText.setText("");
                    }

                    @Override
                    public void a(int statusCode, String content,
                                  Throwable error) {
                        // This a(int, String, Throwable) body dismisses the loading dialog and
                        // shows a failure toast without launching anything.
                        loadingDialog.dismiss();
                        CommonUtils.showToastText(mActivity, "定制失败，请稍后重试");
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        // An empty reply clears routeMap, stores it empty and shows a toast; the
                        // launch below happens in either case.
                        if (content.isEmpty()) {
                            routeMap.clear();
                            dataTransfer.setRightDataMap(routeMap);
                            CommonUtils.showToastText(mActivity,
                                    getResources().getString(
                                            R.string.no_data_by_auto_customized));
                        } else {
                            parseRoutes(content);
                        }
                        // A copy of selectedDestinations goes to dataTransfer; unlike on the
                        // self-service path, it is not sorted into row order here.
                        List<Destination> destinationListCopy = new ArrayList<Destination>();
                        for (int i = 0; i < selectedDestinations.size(); i++) {
                            destinationListCopy.add(selectedDestinations.get(i));
                        }
                        dataTransfer.setDesCityList(destinationListCopy);
                        Intent intent = null;
                        if (!isGuide) {
                            intent = new Intent(TravelPlanCustomized.this, AddTravelPlanActivity.class);
                        } else {
                            intent = new Intent(TravelPlanCustomized.this, AddGuideTravelPlanActivity.class);
                        }
                        // Unlike the self-service bundle, this one has no destid and adds
                        // is_auto=true instead.
                        Bundle b = new Bundle();
                        b.putString("startId", startId);
                        b.putString("startCityName", startCityName);
                        b.putString(playDaysKey, totalPlayDays + "");
                        b.putBoolean("is_auto", true);
                        intent.putExtras(b);
                        startActivity(intent);
                        finish();
                        for (int i = 0; i < rowHolders.size(); i++) {
                            rowHolders.get(i).cityText.setText("");
                            rowHolders.get(i).dayCountText.setText("1");
                        }
                        startCityText.setText("");
                        // The loading dialog opened by the auto-customize click is dismissed only
                        // after the launch.
                        loadingDialog.dismiss();
                    }

                });
    }

    /**
     * destinationIds and dayCounts both follow row order. For ids 12 and 34 with 2 and 1 days,
     * this gives "12,34", "2,1" and adds 3 to
     * totalPlayDays.
     */
    private void collectRouteParams() {
        destinationIds = new StringBuffer();
        dayCounts = new StringBuffer();

        // Loops up to the container's child count and reads rowHolders at the same index, relying
        // on the two being parallel. A row without a city adds "" to the ids. An empty container
        // leaves both buffers empty and totalPlayDays unchanged.
        for (int i = 0; i < destinationContainer.getChildCount(); i++) {
            String desId = rowHolders.get(i).cityId;
            destinationIds.append(desId);
            if (i != destinationContainer.getChildCount() - 1) {
                destinationIds.append(",");
            }

        }
        for (int i = 0; i < destinationContainer.getChildCount(); i++) {
            String everyDayCount = rowHolders.get(i).dayCountText.getText()
                    .toString();
            dayCounts.append(everyDayCount);

            if (i != destinationContainer.getChildCount() - 1) {
                dayCounts.append(",");
            }

            totalPlayDays += Integer.parseInt(everyDayCount);
        }
    }


    /**
     * Expects an object whose Routes array holds one element per trip day, each with
     * comma-separated RouteId, RouteName and LONLAT lists read at the same index. A day with
     * RouteId "5,7" and RouteName "A,B" yields two Destinations, with spot ids 5 and 7 and names A
     * and B.
     */
    protected void parseRoutes(String content) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("Routes");
            for (int i = 0; i < jsonArray.length(); i++) {
                List<Destination> newRightListData = new ArrayList<Destination>();
                JSONObject dayRoute = jsonArray.getJSONObject(i);

                String[] routeIds = dayRoute
                        .getString("RouteId").split(",");
                String[] routenames = dayRoute
                        .getString("RouteName").split(",");
                String[] location = dayRoute.getString("LONLAT").split(",");
                for (int j = 0; j < routeIds.length; j++) {
                    Destination destination = new Destination();
                    destination.setScenicSpotId(routeIds[j]);
                    destination.setScenicSpotName(routenames[j]);
                    // The piece of LONLAT at index j is passed to CommonUtils.parsePoint for this
                    // spot.
                    destination.setLa(CommonUtils.parsePoint(location[j]));
                    // Route day i takes its city from day i of everyDayScheduleMap, so
                    // buildDaySchedule must have filled that map before this runs.
                    destination.setPlanCityName(everyDayScheduleMap.get(i).get(0).getName());
                    newRightListData.add(destination);
                    // Day i's entry in routeMap is this day's list, replacing any list already
                    // stored under that key.
                    routeMap.put(i, newRightListData);
                }

                dataTransfer.setRightDataMap(routeMap);
            }

        } catch (JSONException e1) {
            // On a malformed reply, routeMap is emptied and stored, and the caller still goes on
            // to launch the next screen.
            e1.printStackTrace();
            routeMap.clear();
            dataTransfer.setRightDataMap(routeMap);
            CommonUtils.showToastText(mActivity,
                    getResources().getString(R.string.no_data_by_auto_customized));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result clears waitingForCity so that a later result is not taken for a row.
        if (data == null) {
            if (waitingForCity) {
                waitingForCity = false;
            }
            return;
        }
        // The request code isn't checked; waitingForCity alone decides how the result is used.
        String cityName = data.getStringExtra("cityname");
        if (waitingForCity) {
            pendingCityId = data.getStringExtra("cityid");
            waitingForCity = false;
            // Rejects a city already shown in any row, including the pending row itself, with an
            // already-added toast.
            for (int i = 0; i < rowHolders.size(); i++) {
                String addCityName = rowHolders.get(i).cityText
                        .getText().toString();
                if (addCityName.equals(cityName)) {
                    CommonUtils
                            .showToastText(mActivity, "已添加" + addCityName);
                    return;
                }
            }

            // Replacing a row's city removes the old city from selectedDestinations before the new
            // one is added.
            if (!rowHolders.get(pendingRowIndex).cityText.getText()
                    .toString().isEmpty()) {
                removeSelectedDestination(rowHolders.get(pendingRowIndex).cityText.getText().toString());
            }
            rowHolders.get(pendingRowIndex).cityText.setText(cityName);
            rowHolders.get(pendingRowIndex).cityId = pendingCityId;

            Destination destination = new Destination();
            destination.setId(pendingCityId);
            destination.setName(cityName);
            selectedDestinations.add(destination);
            return;
        }

        // Reached only when no row was waiting, so the result sets the start city id and name.
        startId = data.getStringExtra("cityid");
        // 设置 起点 名字
        startCityText.setText(cityName);
        startCityName = cityName;

    }
}
