/*
 * Shows a travel route being planned as two linked lists and lets the user edit it: days on the
 * left, and the scenic spots of the selected day on the right. Every user action is handed to
 * RouteSchedulePresenter. The presenter answers through the TravelPlanView callbacks at the
 * bottom, which refresh the lists, show hotel and note text, show toasts and start other screens.
 * Both lists come from the DataTransfer singleton and are passed by reference to the presenter, so
 * the screen and the presenter work on the same data. selectedDayIndex and selectedSpotIndex
 * record the current selection for the presenter calls and for results that come back from other
 * screens.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TextTagAdapter;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.MoveDayDialogFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.CitySelectionActivity2;
import com.cyvetix.cultour.main.add_route_mvp.adapter.DayAdapter;
import com.cyvetix.cultour.main.add_route_mvp.adapter.ScenicSpotAdapter;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Day;
import com.cyvetix.cultour.model.DayModel;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.TagFlowLayout;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the view half of the presenter pair; it holds the UI state and the selection, while all
 * route changes run through the presenter.
 */
public class RouteScheduleActivity extends BaseActivity implements View.OnClickListener, TravelPlanView {
    //存储两个listview的list
    private List<DayModel> dayModelList;
    //左子项列表list
    private List<Day> dayList;
    //左边天数列表的listview的适配器
    private DayAdapter leftAdapter;
    //右边每天对应景点列表的listview的适配器
    private ScenicSpotAdapter rightAdapter;
    private ListView leftListView, rightListView;
    private TextView startCityText, saveText;
    private RouteSchedulePresenter presenter;
    private com.ab.b.a_2 loginDialog;//提示登陆的弹窗
    //片区的目的地城市
    private List<Destination> destinationList;
    private MoveDayDialogFragment moveDialog;
    private ImageButton backButton, addButton;
    private TextView optimizationText, changeScheduleText;
    private LinearLayout topLayout, completeLayout;
    private TextView titleText, hotelText, noteText;
    /**
     * Index into dayModelList and dayList of the day whose spots fill the right list. It starts at
     * 0, so the first day is shown at first.
     */
    private int selectedDayIndex = 0;
    /**
     * Set from the row of the spot button that was tapped. It is kept afterwards, so a result
     * returned from a picker can be applied to that same spot.
     */
    private int selectedSpotIndex = 0;
    //起始城市id
    private String startCityId;
    //行程id
    private String routeId = "";
    //是否是编辑行程
    private boolean isEdit;
    //行程名称
    private String routeName;
    private boolean isAuto;
    private RouteModel model;
    private ScenicSpotAdapter.OnSpotClickListener rightClickListener;
    //是否处于编辑行程模式（默认不处于编辑模式）
    private boolean isEditMode = false;
    private final String playDaysKey = "playdays";
    private DataTransfer dataTransfer = DataTransfer.getInstance();//封装的用于数据传递的单例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes into startCityText and
        // titleText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_travel_plan2);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        addButton = findViewById(R.id.bt_add);
        optimizationText = findViewById(R.id.tv_optimization);
        changeScheduleText = findViewById(R.id.tv_change_schedule);
        completeLayout = findViewById(R.id.ll_complete);
        topLayout = findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        saveText = findViewById(R.id.save);
        titleText = findViewById(R.id.top_title);
        startCityText = findViewById(R.id.tv_start_city);
        hotelText = findViewById(R.id.tv_add_hotel);
        noteText = findViewById(R.id.tv_add_note);
        leftListView = findViewById(R.id.lv_left_list);
        rightListView = findViewById(R.id.lv_right_list);
        startCityText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        optimizationText.setOnClickListener(this);
        changeScheduleText.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    private void initData() {
        // The presenter is created before the adapters, because their delete and move callbacks
        // call it.
        presenter = new RouteSchedulePresenter(new RouteModel(), this);

        dayModelList = dataTransfer.getDayModelList();
        dayList = dataTransfer.getDayList();
        // Requires the starting Intent to carry extras.
        Bundle bundle = getIntent().getExtras();
        startCityId = bundle.getString("startId");
        startCityText.setText(bundle.getString("startCityName"));
        routeId = bundle.getString("routeId");
        // A missing routeId becomes an empty string, so saveRoute always gets a non-null id.
        routeId = routeId == null ? "" : routeId;

        isAuto = bundle.getBoolean("is_auto", false);
        isEdit = bundle.getBoolean("isedit");
        routeName = bundle.getString("routeName");

        destinationList = dataTransfer.getDesCityList();
        // For a new route the title is built from the destinations and the day count. With
        // destinations A and B and 3 days it reads "A-B3日望路行程"; with no destinations only the
        // count and suffix remain.
        if (!isEdit) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < destinationList.size(); i++) {
                buffer.append(destinationList.get(i).getName());
                // The dash goes only between names, never after the last one.
                if (i != destinationList.size() - 1) {
                    buffer.append("-");
                }
            }
            titleText.setText(buffer.toString() + dayModelList.size() + "日望路行程");
        } else {
            // When editing, the stored route name is kept as the title, and that title is also
            // what saveRoute later receives.
            titleText.setText(routeName);
        }

        initAdaptersAndListeners();
    }

    private void initAdaptersAndListeners() {
        // The inflated footer serves as the add-day control. The same reference is compared in the
        // left item click to tell it apart from a day row.
        final View contentView = View.inflate(RouteScheduleActivity.this, R.layout.route_add_button, null);
        leftListView.addFooterView(contentView);

        //左边天数列表适配器
        leftAdapter = new DayAdapter(RouteScheduleActivity.this, dayList, R.layout.left_listview_item, new DayAdapter.OnDayDeleteListener() {
            @Override
            public void onDayDelete(View mView, int mPosition) {
                // Both lists are passed so the presenter can keep day entries and their spot
                // models in step.
                presenter.removeDay(mView, mPosition, dayModelList, dayList);
            }
        });
        rightClickListener = new ScenicSpotAdapter.OnSpotClickListener() {
            @Override
            public void onSpotClick(View view) {
                // getPositionForView maps the tapped child button back to its row. The index is
                // stored before the switch, so each branch and any later onActivityResult use the
                // same spot.
                selectedSpotIndex = rightListView.getPositionForView(view);
                switch (view.getId()) {
                    case R.id.ib_delete: {
                        presenter.removeScenicSpot(view, selectedDayIndex, selectedSpotIndex, dayModelList);
                        break;
                    }
                    case R.id.ib_look_for_hotel: {
                        // Passes the spot object at the selected day and spot positions.
                        presenter.openHotelPicker(dayModelList.get(selectedDayIndex).getScenicSpotList().get(selectedSpotIndex));
                        break;
                    }
                    case R.id.ib_move: {
                        // A new dialog is made on each tap. Its tag layout is filled by the
                        // presenter only once the dialog reports that the layout is ready, using
                        // the indexes captured at that moment.
                        moveDialog = new MoveDayDialogFragment();
                        moveDialog.setTagFlowSelectListener(new MoveDayDialogFragment.TagFlowSelectListener() {
                            @Override
                            public void onTagFlowLayoutReady(TagFlowLayout mFlowLayout) {
                                presenter.showMoveDayTags(selectedDayIndex, mFlowLayout, selectedSpotIndex, dayList, dayModelList);
                            }
                        });
                        moveDialog.show(getFragmentManager(), "");
                        break;
                    }
                    default: {
                    }
                }
            }
        };
        //右边每天景点列表适配器
        rightAdapter = new ScenicSpotAdapter(RouteScheduleActivity.this, dayModelList,
                R.layout.right_listview_item, selectedDayIndex, rightClickListener);

        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
        //左边天数listview设置item点击监听
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer also raises an item click, so it is checked by reference before it is
                // treated as a day position.
                if (view != contentView) {
                    leftAdapter.setSelectedPosition(position);
                    selectedDayIndex = position;
                    leftAdapter.notifyDataSetChanged();
                    // A new adapter is built because the day index is a constructor argument. The
                    // delete buttons are then set again from isEditMode, so the new list matches
                    // the current mode.
                    rightAdapter = new ScenicSpotAdapter(RouteScheduleActivity.this,
                            dayModelList, R.layout.right_listview_item, position, rightClickListener);
                    // Lets the presenter update the day-level details for the newly selected day.
                    presenter.showDayInfo(dayModelList.get(position));
                    rightAdapter.setShowDeleteButton(isEditMode);
                    rightListView.setAdapter(rightAdapter);
                } else {   //表示点击了添加天数的控件
                    presenter.addDay(dayModelList, dayList);
                }
            }
        });
        //右边景点列表设置item点击监听
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //右边景点列表的点击事件
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener serves both the screen's buttons and the two buttons of the login dialog.
        switch (v.getId()) {
            //返回事件
            case R.id.back: {
                finish();
                break;
            }
            //出发城市选择事件
            case R.id.tv_start_city: {
                intent = new Intent(this, CitySelectionActivity2.class);
                // Request code 20. Any result that carries data is sent to the presenter in
                // onActivityResult.
                startActivityForResult(intent, 20);
                break;
            }
            //智能优化事件
            case R.id.tv_optimization: {
                presenter.optimizeRoute(dayModelList, dayList, startCityId);
                break;
            }
            //保存行程事件
            case R.id.save: {
                //如果当前没有登录则提示登录
                if (MyApplication.userId.isEmpty()) {
                    View contentView = View.inflate(this, R.layout.for_unlogin_dialog, null);
                    TextView cancel = (TextView) contentView.findViewById(R.id.tv_login);
                    TextView ok = (TextView) contentView.findViewById(R.id.tv_unlogin);
                    // The dialog buttons call back into this method and are handled in the
                    // tv_login and tv_unlogin cases below.
                    cancel.setOnClickListener(this);
                    ok.setOnClickListener(this);
                    // The dialog is kept in a field so either of those cases can dismiss it.
                    loginDialog = ConfirmDialog.showDialog(contentView);

                } else { //已登录，则保存行程
                    // The current title text is saved as the route name.
                    presenter.saveRoute(dayModelList, dayList,
                            titleText.getText().toString(), startCityId, routeId);
                }
                break;
            }
            //添加景点事件
            case R.id.bt_add: {
                presenter.openScenicSpotPicker(dayList, selectedDayIndex, destinationList);
                break;
            }
            //编辑行程事件
            case R.id.tv_change_schedule: {
                // Toggles edit mode. While it is on, delete controls are shown in both lists, save
                // is hidden and the start city becomes visible; turning it off reverses each of
                // these. The flag is read again whenever the right adapter is rebuilt.
                if (!isEditMode) {
                    changeScheduleText.setText("完成编辑");
                    leftAdapter.setDeleteMode(true);
                    rightAdapter.setShowDeleteButton(true);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                    saveText.setVisibility(View.GONE);
                    startCityText.setVisibility(View.VISIBLE);
                    isEditMode = true;
                } else {
                    changeScheduleText.setText("调整行程");
                    leftAdapter.setDeleteMode(false);
                    leftAdapter.notifyDataSetChanged();
                    rightAdapter.setShowDeleteButton(false);
                    rightAdapter.notifyDataSetChanged();
                    saveText.setVisibility(View.VISIBLE);
                    startCityText.setVisibility(View.GONE);
                    isEditMode = false;
                }
                break;
            }
            //未登录去登录
            case R.id.tv_login: {
                loginDialog.dismiss();
                intent = new Intent(this, LoginActivity.class);
                // Request code 25, with an extra flag telling the login screen that it was opened
                // from route planning.
                intent.putExtra("fromtravelplan", true);
                startActivityForResult(intent, 25);
                break;
            }
            //不登录直接保存
            case R.id.tv_unlogin: {
                loginDialog.dismiss();
                // Saves along the same path as a logged-in user.
                presenter.saveRoute(dayModelList, dayList, titleText.getText().toString(), startCityId, routeId);
                break;
            }
            default: {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked here. Only the data, the spot index and the
        // model of the current day reach the presenter.
        if (data != null) {
            presenter.onActivityResult(selectedSpotIndex, data, dayModelList.get(selectedDayIndex));
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter and drops the reference as the activity is
        // destroyed.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (model != null) {
            model = null;
        }
        super.onDestroy();
    }

    @Override
    public TextTagAdapter createTagAdapter(List<String> data) {
        // A factory for the presenter, since the tag adapter needs this activity as its context.
        return new TextTagAdapter(this, data);
    }

    @Override
    public void dismissMoveDialog() {
        // Dismisses only a dialog that was created and is still attached to a fragment manager;
        // otherwise it does nothing.
        if (moveDialog != null && moveDialog.getFragmentManager() != null) {
            moveDialog.dismiss();
        }
    }

    @Override
    public void showLoadingMessage(String message) {
        // Keeps the dialog so dismissLoading can close it.
        loadingDialog = showLoadingWithMessage(message);
    }

    @Override
    public void dismissLoading() {
        // Same guard as for the move dialog: a dialog that was never shown, or is already
        // detached, is left alone.
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showToast(String message) {
        CommonUtils.showToastText(this, message);
    }

    @Override
    public void refreshSpotList() {
        // Notifies whichever right adapter is current, since day switches replace the instance.
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshDayList() {
        leftAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDeleteButtons() {
        // Only sets the flag; the buttons appear at the next refresh of the right list.
        rightAdapter.setShowDeleteButton(true);
    }

    @Override
    public void selectDay(int selection) {
        // Works like a left-row tap, but it always shows the delete buttons, whatever isEditMode
        // holds, and it does not ask the presenter for the day's details.
        leftAdapter.setSelectedPosition(selection);
        selectedDayIndex = selection;
        rightAdapter = new ScenicSpotAdapter(RouteScheduleActivity.this,
                dayModelList, R.layout.right_listview_item, selection, rightClickListener);
        rightAdapter.setShowDeleteButton(true);
        refreshDayList();
        rightListView.setAdapter(rightAdapter);
    }

    @Override
    public void showStartCity(String cityName, String cityId) {
        startCityText.setText(cityName);
        // The id is updated as well, so later optimize and save calls use the new start city.
        startCityId = cityId;
    }

    @Override
    public void showHotel(String hotelName) {
        hotelText.setVisibility(View.VISIBLE);
        // The day is shown 1-based, so selectedDayIndex 0 appears as "第1天".
        hotelText.setText(String.format(Locale.CHINA, "第%s天 住宿: %s", (selectedDayIndex + 1), hotelName));
    }

    @Override
    public void clearHotel() {
        // Hides the hotel line but leaves its text, which the next showHotel call replaces.
        hotelText.setVisibility(View.GONE);
    }

    @Override
    public void showNote(String note) {
        // The text is set before the view is made visible, so the old note is never shown.
        noteText.setText(String.format(Locale.CHINA, "备注: %s", note));
        noteText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNote() {
        noteText.setVisibility(View.GONE);
    }
}
