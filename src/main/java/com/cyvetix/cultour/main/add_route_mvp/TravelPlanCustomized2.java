/*
 * Screen where the user picks a start city and an ordered list of destination rows, each with a
 * day count from 1 to 99, then hands the plan to RouteScheduleActivity through DataTransfer. Each
 * row is an inflated view paired with a CityHolder at the same index in cityHolders,
 * destinationViews and the container, and its view id equals that index. The row listeners find
 * their row by matching the row's id against the holder viewIds. City picks return through
 * onActivityResult, where selectingDestination tells a row pick from a start-city pick. The manual
 * button fills DataTransfer with empty days and opens the schedule at once; the auto button first
 * builds the day schedule, then requests a route, parses it and opens the schedule in auto mode.
 */
package com.cyvetix.cultour.main.add_route_mvp;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.add_route_mvp.model.ScenicSpot2;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Day;
import com.cyvetix.cultour.model.DayModel;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
页面：定制行程页面
 */
@SuppressLint("InflateParams")
public class TravelPlanCustomized2 extends BaseActivity implements OnClickListener {
    private static final String playDaysTag = "playdays";
    /**
     * One holder per row, kept in the same order as destinationViews and the container's children;
     * an index into any of the three refers to the same row.
     */
    private List<CityHolder> cityHolders;
    private List<View> destinationViews;
    private Map<Integer, List<Destination>> dayDestinations = new LinkedHashMap<>();
    private RelativeLayout topLayout, cityLayout;//头布局
    private ImageButton backButton;
    private Button customByOwnButton, autoCustomizedButton, addCityButton;//自己定制行程
    private TextView titleText, startCityText;
    private ScrollView scrollView;
    private LinearLayout destinationContainer;
    /**
     * startCityName stays null until a start city is chosen, and both plan buttons refuse to
     * continue while it is null.
     */
    private String startCityId, startCityName, selectedCityId;
    /**
     * Both plan buttons reset this to 0 before calling collectDayCounts, because that method adds
     * each row's days to it.
     */
    private int totalDays;//总天数
    /**
     * Comma-joined row values rebuilt by collectDayCounts, e.g. ids "a,b" and days "2,3";
     * requestAutoCustomize sends them as destiId and day.
     */
    private StringBuffer destinationIds, dayCounts;
    /**
     * One Destination per row that has a city, appended in pick order and removed by name when its
     * row is deleted or re-picked.
     */
    private List<Destination> selectedDestinations;
    /**
     * Row whose city was tapped; onActivityResult writes the chosen city into the holder at this
     * index.
     */
    private int editingIndex;//修改目的地的索引
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * The same request code serves both start-city and destination picks; the flag below tells the
     * results apart.
     */
    private final int cityRequestCode = 20;
    /**
     * Set only when a row starts city selection. Every result clears it, including a cancelled one
     * that has no data.
     */
    private boolean selectingDestination = false;//是否点击目的地选择
    /**
     * Index of the last row, which is also the id and container position given to the next new
     * row. Because ids equal indexes, it is the row count minus one, and it becomes -1 once every
     * row is deleted.
     */
    private int lastDayIndex = 0;//最后添加的行的索引
    /**
     * buildDaySchedule fills this map; keys are 0-based day numbers counted across all rows.
     */
    private Map<Integer, List<Destination>> dayScheduleMap = new LinkedHashMap<>();
    private Handler handler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_plan_customized);
        backButton = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.top_title);
        cityLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        startCityText = (TextView) findViewById(R.id.tv_start_city);
        destinationContainer = (LinearLayout) findViewById(R.id.ll_destination_layout);
        customByOwnButton = (Button) findViewById(R.id.bt_custiomized_by_own);
        autoCustomizedButton = (Button) findViewById(R.id.bt_auto_customized);
        addCityButton = (Button) findViewById(R.id.bt_add_city);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        scrollView = (ScrollView) findViewById(R.id.sv);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        titleText.setText("行程定制");
        backButton.setOnClickListener(this);
        customByOwnButton.setOnClickListener(this);
        autoCustomizedButton.setOnClickListener(this);
        addCityButton.setOnClickListener(this);
        cityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravelPlanCustomized2.this, CitySelectionActivity2.class);
                intent.putExtra("selectdes", false);
                startActivityForResult(intent, cityRequestCode);
            }
        });

        // The lists must exist before addDestinationRow appends the first row's holder and view.
        destinationViews = new ArrayList<>();
        cityHolders = new ArrayList<>();
        //默认显示第1层
        View childView = LayoutInflater.from(mActivity).inflate(R.layout.desitination_daycount,
                null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtils.dipToPx(mActivity, 40f));
        params.setMargins(0, CommonUtils.dipToPx(mActivity, 5f), 0, 0);
        childView.setLayoutParams(params);
        // The first row gets id 0 and container position 0, matching its index in cityHolders.
        childView.setId(lastDayIndex);
        destinationContainer.addView(childView, lastDayIndex);
        addDestinationRow(childView);

        selectedDestinations = new ArrayList<>();
    }

    //自增天数
    OnClickListener addDayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The plus button sits two levels inside the row, so its grandparent is the row view
            // whose id identifies the holder.
            View view = (View) v.getParent().getParent();
            // Loops to the container's child count but indexes cityHolders, so the two must stay
            // the same length.
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == cityHolders.get(i).viewId) {
                    CityHolder vh = cityHolders.get(i);
                    vh.dayCount++;
                    // Caps the count at 99. The early return skips the text update, so the shown
                    // value stays at 99 from the previous tap.
                    if (vh.dayCount > 99) {
                        vh.dayCount = 99;
                        CommonUtils.showToastText(mActivity, "最多设置99天");
                        return;
                    }
                    vh.dayCountText.setText(String.valueOf(vh.dayCount));
                }
            }
        }
    };

    //自减天数
    OnClickListener decreaseDayListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = (View) v.getParent().getParent();
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == cityHolders.get(i).viewId) {
                    CityHolder vh = cityHolders.get(i);
                    vh.dayCount--;
                    // Mirrors the cap: the count never drops below 1, and the text keeps its last
                    // value.
                    if (vh.dayCount < 1) {
                        vh.dayCount = 1;
                        CommonUtils.showToastText(mActivity, "最少设置1天");
                        return;
                    }
                    vh.dayCountText.setText(String.valueOf(vh.dayCount));
                }
            }
        }
    };

    //删除城市
    OnClickListener deleteCityListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = (View) v.getParent().getParent();
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (view.getId() == cityHolders.get(i).viewId) {
                    if (selectedDestinations.size() > 0 && !cityHolders.get(i).cityText.getText()
                            .toString().isEmpty()) {
                        // Only rows that already picked a city have an entry in
                        // selectedDestinations; it is removed here by city name.
                        removeSelectedDestination(cityHolders.get(i).cityText.getText().toString());
                    }
                    // Removes the same index from the container and both lists so the three stay
                    // aligned.
                    destinationContainer.removeViewAt(i);
                    destinationViews.remove(i);
                    cityHolders.remove(i);
                    // Later rows shift down one place, so their view ids and viewIds are
                    // renumbered to their new index. For example, deleting row 1 of rows 0 to 3
                    // renumbers the old rows 2 and 3 to 1 and 2. The check skips this when the
                    // deleted row was last, because its id then equals the new size.
                    if (view.getId() != destinationViews.size()) {
                        for (int j = i; j < destinationViews.size(); j++) {
                            destinationViews.get(j).setId(j);
                            cityHolders.get(j).viewId = j;
                        }
                    }
                    // Becomes -1 when no rows remain; the add handler then restarts numbering at
                    // 0.
                    lastDayIndex = destinationViews.size() - 1;
                }
                // With every row gone, the add button returns to its first label.
                if (destinationContainer.getChildCount() == 0) {
                    addCityButton.setText("添加城市");
                }
            }
        }
    };

    //跳转城市选择界面
    OnClickListener cityItemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Here the row view itself is clicked, so its own id is matched against the holder
            // viewIds.
            for (int i = 0; i < destinationContainer.getChildCount(); i++) {
                if (v.getId() == cityHolders.get(i).viewId) {
                    // Remembered so onActivityResult knows which row receives the picked city.
                    editingIndex = i;
                    Intent intent = new Intent(TravelPlanCustomized2.this,
                            CitySelectionActivity2.class);
                    selectingDestination = true;
                    intent.putExtra("selectdes", selectingDestination);
                    startActivityForResult(intent, cityRequestCode);
                }
            }
        }
    };


    //点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭定制界面
            case R.id.back:
                finish();
                break;
            case R.id.bt_add_city://添加城市
                // With no rows, numbering restarts at 0 and any stale list entries are cleared.
                // Otherwise the new row takes the next index and is appended at the end.
                if (destinationContainer.getChildCount() == 0) {
                    lastDayIndex = 0;
                    addCityButton.setText("继续添加城市");
                    cityHolders.clear();
                    destinationViews.clear();
                } else {
                    lastDayIndex++;
                }

                View childView = LayoutInflater.from(mActivity).inflate(R.layout.desitination_daycount,
                        null);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                CommonUtils.dipToPx(mActivity, 40f));
                params.setMargins(0, CommonUtils.dipToPx(mActivity, 10f), 0, 0);
                childView.setLayoutParams(params);
                // The view id and the container position both equal lastDayIndex, keeping the new
                // row's id equal to its index.
                childView.setId(lastDayIndex);
                destinationContainer.addView(childView, lastDayIndex);
                addDestinationRow(childView);
                // Posted so the scroll runs after this click handler returns, once the new row has
                // been added.
                handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case R.id.bt_custiomized_by_own://自己定制行程
                // Reset because collectDayCounts adds to totalDays rather than assigning it.
                totalDays = 0;
                int count = 0;
                // Also rebuilds destinationIds, which the schedule intent sends as destid.
                collectDayCounts();
                //按输入城市的顺序给目的地计数
                List<Destination> destinationListCopy = new ArrayList<>();
                // The copy holds the same Destination objects, so setCount below also changes the
                // entries in selectedDestinations.
                for (int i = 0; i < selectedDestinations.size(); i++) {
                    destinationListCopy.add(selectedDestinations.get(i));
                }
                // Numbers the picked destinations by walking the rows in order and matching by
                // city name. For example, rows A then B, picked B first, give A count 0 and B
                // count 1.
                for (int i = 0; i < cityHolders.size(); i++) {
                    String cityName = cityHolders.get(i).cityText.getText().toString();
                    for (int j = 0; j < destinationListCopy.size(); j++) {
                        Destination destination = destinationListCopy.get(j);
                        if (destination.getName().equals(cityName)) {
                            destination.setCount(count++);
                        }
                    }
                }
                //排序，按输入城市的顺序
                Collections.sort(destinationListCopy, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        return compareByCount((Destination) o1, (Destination) o2);
                    }

                    public int compareByCount(Destination lhs, Destination rhs) {
                        return lhs.getCount() < rhs.getCount() ? -1 : 1;
                    }
                });
                // Stored before the checks below, so DataTransfer holds the list even if the
                // button then stops with a toast.
                dataTransfer.setDesCityList(destinationListCopy);

                // Needs at least one row and a start city; the loop below also stops if any row
                // still has no city.
                if (cityHolders.size() == 0 || startCityName == null) {
                    CommonUtils.showToastText(this, "请先完善信息");
                    return;
                }
                for (int i = 0; i < cityHolders.size(); i++) {
                    String cityName = cityHolders.get(i).cityText.getText().toString();
                    if (cityName.isEmpty() || startCityName == null) {
                        CommonUtils.showToastText(this, "请先完善信息");
                        return;
                    }
                }
                // One empty DayModel per planned day, e.g. rows of 2 and 3 days give five, for the
                // schedule screen to fill by hand.
                List<DayModel> dayModelList = new ArrayList<>();//天列表，只保存空对象
                for (int i = 0; i < totalDays; i++) {
                    DayModel dayModel = new DayModel();
                    dayModel.setScenicSpotList(new ArrayList<ScenicSpot2>());
                    dayModelList.add(dayModel);
                }
                dataTransfer.setDayModelList(dayModelList);
                //打开行程排版
                Intent intent = new Intent(this, RouteScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("startId", startCityId);
                bundle.putString("startCityName", startCityName);
                bundle.putString("destid", destinationIds.toString());
                intent.putExtras(bundle);
                startActivity(intent);

                // finish does not end this method, so buildDaySchedule and the row reset below
                // still run.
                finish();//关闭定制界面
                buildDaySchedule();
                // Clears the rows to their initial state: no city and one day.
                for (int i = 0; i < cityHolders.size(); i++) {
                    cityHolders.get(i).cityText.setText("");
                    cityHolders.get(i).dayCountText.setText("1");
                    cityHolders.get(i).dayCount = 1;
                }
                startCityText.setText("");
                break;
            case R.id.bt_auto_customized: //自动定制行程
                // Same reset and checks as the manual path, because collectDayCounts adds to
                // totalDays.
                totalDays = 0;
                collectDayCounts();
                if (cityHolders.size() == 0 || startCityName == null) {
                    CommonUtils.showToastText(this, "请先完善信息");
                    return;
                }
                for (int i = 0; i < cityHolders.size(); i++) {
                    String cityName = cityHolders.get(i).cityText.getText().toString();
                    if (cityName.isEmpty() || startCityName == null) {
                        CommonUtils.showToastText(this, "请先完善信息");
                        return;
                    }
                }
                //显示正在定制中。。。
                buildDaySchedule();
                // The request starts only from this dialog callback, after buildDaySchedule has
                // filled DataTransfer.
                loadingDialog = showLoadingWithMessageAndCallback("帮你定制中...",
                        new com.ab.b.b_2.a_2() {

                            @Override
                            public void a() {
                                // The dialog callback makes the request. By then collectDayCounts
                                // has filled destinationIds, dayCounts and totalDays.
                                requestAutoCustomize();
                            }
                        });
                break;
        }
    }

    /**
     * Expands the rows into one Day per day of stay, numbered across all rows. For example, A for
     * 2 days then B for 1 gives labels 第1天 to 第3天, with map keys 0 and 1 holding A and key 2
     * holding B. Each day carries the row's city as one City and one unarranged Destination.
     */
    public void buildDaySchedule() {
        List<Day> dayList = new ArrayList<>();
        // Cleared first so keys from a longer earlier plan do not remain.
        dayScheduleMap.clear();
        for (int i = 0, key = 0; i < cityHolders.size(); i++) {
            // The count is parsed from the row's text, not from dayCount, so that text must hold a
            // whole number.
            int currentDesDaycount = Integer.parseInt(cityHolders.get(i).dayCountText.getText()
                    .toString());
            String desName = cityHolders.get(i).cityText.getText().toString();
            String desId = cityHolders.get(i).cityId;
            for (int j = 0; j < currentDesDaycount; j++) {
                Day day = new Day();
                day.setSchedule(true);
                day.setDay("第" + (key + 1) + "天");
                List<Destination> list2 = new ArrayList<>();
                List<City> list = new ArrayList<>();
                City city = new City();
                city.setId(desId);
                city.setName(desName);
                list.add(city);
                day.setCityList(list);
                Destination destination2 = new Destination();
                destination2.setId(desId);
                destination2.setName(desName);
                destination2.setArrange(false);
                list2.add(destination2);
                dayScheduleMap.put(key, list2);
                dayList.add(day);
                key++;
            }
        }
        //将天列表存到DataTransfer
        dataTransfer.setDayList(dayList);
        dataTransfer.setEveryDayScheduleInfoMap(dayScheduleMap);
    }

    /**
     * Per-row state: the picked city id (empty until picked), the row's widgets, the day count
     * kept within 1 to 99 by the listeners, and viewId, which matches the row view's id and is -1
     * until assigned.
     */
    class CityHolder {
        String cityId;
        TextView cityText;
        TextView dayCountText;
        ImageButton deleteButton;
        TextView addButton;
        TextView decreaseButton;
        int dayCount;
        int viewId = -1;
    }

    /**
     * Creates the holder for a newly inflated row with one day and an empty city id, and wires the
     * shared listeners. It appends the holder and the view so both lists stay aligned with the
     * container. The caller must set the view id first, because it is copied into viewId here.
     */
    private void addDestinationRow(View childView) {
        CityHolder mHolder = new CityHolder();
        mHolder.viewId = childView.getId();
        mHolder.cityId = "";
        mHolder.dayCount = 1;
        mHolder.cityText = (TextView) childView.findViewById(R.id.tv_end_city);
        mHolder.dayCountText = (TextView) childView.findViewById(R.id.tv_play_days);
        mHolder.addButton = (TextView) childView.findViewById(R.id.ib_add);
        mHolder.decreaseButton = (TextView) childView.findViewById(R.id.ib_decrease);
        mHolder.deleteButton = (ImageButton) childView.findViewById(R.id.ib_delete);
        mHolder.addButton.setOnClickListener(addDayListener);
        mHolder.decreaseButton.setOnClickListener(decreaseDayListener);
        mHolder.deleteButton.setOnClickListener(deleteCityListener);
        childView.setOnClickListener(cityItemListener);
        cityHolders.add(mHolder);
        destinationViews.add(childView);
    }


    /**
     * 收集目的地id 和城市的选择天数
     */
    private void collectDayCounts() {
        //存放所有目的地的id
        destinationIds = new StringBuffer();
        //存放目的地对应的天数
        dayCounts = new StringBuffer();
        // Ids are joined in row order with no trailing comma, e.g. "a,b".
        for (int i = 0; i < cityHolders.size(); i++) {
            // A row without a city adds an empty id, e.g. "a," for two rows where only the first
            // is picked.
            String desId = cityHolders.get(i).cityId;
            destinationIds.append(desId);
            if (i != cityHolders.size() - 1) {
                destinationIds.append(",");
            }
        }
        // Day counts are read from each row's text and also summed into totalDays; "2,3" adds 5.
        for (int i = 0; i < destinationContainer.getChildCount(); i++) {
            String everyDayCount = cityHolders.get(i).dayCountText.getText().toString();
            dayCounts.append(everyDayCount);
            if (i != destinationContainer.getChildCount() - 1) {
                dayCounts.append(",");
            }
            totalDays += Integer.parseInt(everyDayCount);
        }
    }

    /**
     * 获取出发城市和目的地城市的id
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the picker returned nothing, and then only the pending row flag is
        // cleared. The code checks neither requestCode nor resultCode.
        if (data != null) {
            String cityname = data.getStringExtra("cityname");
            // The flag is cleared before the duplicate check, so a rejected pick cannot make the
            // next result look like a row pick.
            if (selectingDestination) {
                selectedCityId = data.getStringExtra("cityid");
                selectingDestination = false;
                // Rejects a city already shown on any row, the edited row included, and leaves
                // that row unchanged.
                for (int i = 0; i < cityHolders.size(); i++) {
                    String addCityName = cityHolders.get(i).cityText.getText().toString();
                    if (addCityName.equals(cityname)) {
                        CommonUtils.showToastText(mActivity, "已添加" + addCityName);
                        return;
                    }
                }
                // If the row already had a city, its old Destination is removed by name before the
                // new one is appended, keeping one entry per row.
                if (!cityHolders.get(editingIndex).cityText.getText().toString()
                        .isEmpty()) {
                    removeSelectedDestination(cityHolders.get(editingIndex).cityText.getText().toString());
                }
                cityHolders.get(editingIndex).cityText.setText(cityname);
                cityHolders.get(editingIndex).cityId = selectedCityId;
                Destination destination = new Destination();
                destination.setId(selectedCityId);
                destination.setName(cityname);
                selectedDestinations.add(destination);
            } else {
                // Any result with data that is not a row pick sets the start city.
                startCityId = data.getStringExtra("cityid");
                startCityText.setText(cityname);
                startCityName = cityname;
            }
        } else {
            if (selectingDestination) {
                selectingDestination = false;
            }
        }
    }

    /**
     * Removes only the first Destination whose name matches; with no match the list is unchanged.
     */
    private void removeSelectedDestination(String cityName) {
        for (int i = 0; i < selectedDestinations.size(); i++) {
            if (selectedDestinations.get(i).getName().equals(cityName)) {
                selectedDestinations.remove(i);
                return;
            }
        }
    }

    /**
     * Sends the ids and days from the last collectDayCounts, with the start city id and the user
     * id. doFinally closes the loading dialog whether the call succeeds or fails.
     */
    private void requestAutoCustomize() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("destiId", destinationIds.toString());
        paramsMap.put("start_Id", startCityId);
        paramsMap.put("day", dayCounts.toString());
        paramsMap.put("user_id", MyApplication.userId);
        ApiClient.getInstance().getAjaxHeaderApi().getRouteRx(paramsMap).compose(applySchedulers()).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                loadingDialog.dismiss();
            }
        }).subscribe(new io.reactivex.observers.DisposableObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                String content;
                try {
                    // If reading the body fails, the error is printed and no schedule opens;
                    // doFinally still closes the dialog.
                    content = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // On an empty body the schedule still opens, with totalDays empty days as in manual planning.
                if (content.isEmpty()) {
                    CommonUtils.showToastText(mActivity,
                            getResources().getString(R.string.no_data_by_auto_customized));
                    List<DayModel> dayModelList = new ArrayList<>();
                    for (int i = 0; i < totalDays; i++) {
                        DayModel dayModel = new DayModel();
                        dayModel.setScenicSpotList(new ArrayList<ScenicSpot2>());
                        dayModelList.add(dayModel);
                    }
                    dataTransfer.setDayModelList(dayModelList);
                    openRouteScheduleAuto();
                } else {
                    // If the JSON does not parse, parseRoutes leaves DataTransfer's day models as
                    // they were, and the schedule still opens.
                    parseRoutes(content);
                    openRouteScheduleAuto();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the error is logged and a toast shown, and this screen stays
                // open.
                i.b("BaseActivity", e.toString());
                CommonUtils.showToastText(mActivity, "定制失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Expects an object whose Routes array holds one entry per day. In each entry, RouteId,
     * RouteName and LONLAT are comma lists read in parallel, so the j-th piece of each forms the
     * j-th scenic spot.
     */
    protected void parseRoutes(String responseString) {
        List<DayModel> mAllDataList = new ArrayList<>();
        try {
            JSONObject resString = new JSONObject(responseString);
            JSONArray dayArray = resString.getJSONArray("Routes");
            for (int i = 0; i < dayArray.length(); i++) {// 控制天数
                DayModel dayModel = new DayModel();
                List<ScenicSpot2> newRightListData = new ArrayList<>();
                JSONObject obj = dayArray.getJSONObject(i);
                String routeString = obj.getString("RouteId");
                String[] routeId = routeString.split(",");
                String routeNames = obj.getString("RouteName");
                String[] routName = routeNames.split(",");
                String lonLats = obj.getString("LONLAT");
                String[] latlng = lonLats.split(",");
                // The number of spots per day comes from the RouteId pieces, so the RouteName and
                // LONLAT lists must have at least as many.
                for (int j = 0; j < routeId.length; j++) {
                    ScenicSpot2 scenicSpot = new ScenicSpot2();
                    scenicSpot.setId(routeId[j]);
                    scenicSpot.setName(routName[j]);
                    scenicSpot.setLatLng(latlng[j]);
                    newRightListData.add(scenicSpot);
                }
                dayModel.setScenicSpotList(newRightListData);
                mAllDataList.add(dayModel);
            }
            // Set only after every day parses, so a JSONException keeps the previous day models.
            dataTransfer.setDayModelList(mAllDataList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the picked destinations in pick order, without the row-order numbering that the
     * manual path applies. It sends is_auto in place of destid, then finishes and clears the row
     * texts.
     */
    private void openRouteScheduleAuto() {
        List<Destination> destinationListCopy = new ArrayList<>();
        for (int i = 0; i < selectedDestinations.size(); i++) {
            destinationListCopy.add(selectedDestinations.get(i));
        }
        dataTransfer.setDesCityList(destinationListCopy);
        //打开行程排版
        Intent intent = new Intent(TravelPlanCustomized2.this, RouteScheduleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startId", startCityId);
        bundle.putString("startCityName", startCityName);
        bundle.putBoolean("is_auto", true);
        intent.putExtras(bundle);
        startActivity(intent);
        //关闭定制界面
        finish();
        for (int i = 0; i < cityHolders.size(); i++) {
            cityHolders.get(i).cityText.setText("");
            cityHolders.get(i).dayCountText.setText("1");
        }
        startCityText.setText("");
        loadingDialog.dismiss();
    }

    /**
     * The same scheduler setup as BaseModel: the request runs on io and the observer callbacks run
     * on the main thread, so onNext can update views.
     */
    protected <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

}
