/*
 * Shows eleven nearby-item category tabs and lets the user narrow them to a city in the province
 * they are located in. initData builds the pager and listeners and starts locating. locateProvince
 * then polls every second until a location exists, turns its province name into a short keyword
 * and asks the API for that province's id. requestDestinations uses the id to load the province's
 * cities into cityList. Tapping the title opens a city chooser, and the chosen city's id and name
 * are published through DataTransfer before the pager's fragments are refreshed.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.MainPagerAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.base.LoaderFactory;
import com.cyvetix.cultour.fragment.NearbyItemFragment;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ReProvince;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByServiceActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private MainPagerAdapter adapter;
    private ViewPager viewPager;
    private String nearbyDestId;
    private String nearbyCityName;
    private ArrayList<City> cityList = new ArrayList<>();
    /**
     * Labels for the chooser: entry 0 is the current-position label and entry k+1 is the name of
     * cityList item k.
     */
    private String[] cityNames;
    private AlertDialog cityLoadingDialog;
    /**
     * Chooser item minus one: -1 means the current position, and any value from 0 up is an index
     * into cityList.
     */
    private int selectedIndex = -1;
    private i requestListener;
    private String provinceId;
    private DialogInterface.OnClickListener cityClickListener;
    /**
     * Runs both once-a-second polling runnables; onDestroy clears every callback on it so no poll
     * outlives the activity.
     */
    private final Handler pollHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_service;
    }


    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.rl_top);
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);

        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.vp_content);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle();
        initViewPager();
        Log.d("NearbyServiceFragment", "调用了 initData");
        // Locating starts before the listeners and tabs are built, but its result is only read by
        // the delayed runnables, which first run a second later.
        requestLocation();
        waitForLocation();
        initDialogListener();
        initNetworkListener();
        addFragments();
        locateProvince();
    }

    private void initTitle() {
        titleView.setText("当前位置");
        titleView.setOnClickListener(this);
    }


    private void initViewPager() {
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    /**
     * Starts locating only when the inherited currentLocation is still null; a location already
     * held is reused.
     */
    public void requestLocation() {
        if (currentLocation == null) {
            startLocation2(null);
        }
    }

    private void waitForLocation() {

        // Checks once per second and reposts itself only while no location is available, so
        // polling stops at the first non-null location.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BDLocation location = getLocation();
                if (location != null) {
                    String addrStr = location.getAddrStr();
                    if (TextUtils.isEmpty(addrStr)) {
                    }
                } else {
                    pollHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);

    }

    /**
     * Returns the inherited currentLocation, which is null until a fix has been obtained.
     */
    public BDLocation getLocation() {
        return currentLocation;
    }

    private void initDialogListener() {
        cityClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // item 0 is the current position, so city indices are shifted by one
                selectedIndex = which - 1;
                // For example, tapping item 0 gives selectedIndex -1 and restores the
                // current-position title; tapping item 3 selects cityList item 2.
                titleView.setText(cityNames[which]);
                applyCitySelection();
                dialogInterface.dismiss();
            }
        };
    }


    /**
     * Selection -1 clears both values to null. A selection of 2 takes the id and name of cityList
     * item 2. Both are written to the static DataTransfer.dataTransfer before the adapter
     * refreshes its fragments.
     */
    private void applyCitySelection() {
        if (selectedIndex >= 0) {
            nearbyDestId = cityList.get(selectedIndex).getId();
            nearbyCityName = cityList.get(selectedIndex).getName();
        } else {
            nearbyDestId = null;
            nearbyCityName = null;
        }
        DataTransfer.dataTransfer.setNearbyDestId(nearbyDestId);
        DataTransfer.dataTransfer.setNearbyCityName(nearbyCityName);

        adapter.refreshFragments();
    }

    private void initNetworkListener() {
        com.ab.f.i.b(NearByServiceActivity.class, "加载一个网络访问的 listener ");
        requestListener = new i() {
            // Holds the dialog opened in b() so that c() can dismiss that same instance.
            private LoadingDialog loadingDialog;

            @Override
            public void a(int statusCode, String content) {
                // A successful response body is the city-list JSON that parseCityList reads.
                parseCityList(content);
            }

            @Override
            public void b() {
                long time = System.currentTimeMillis();
                com.ab.f.i.a(NearByServiceActivity.class, "dialog 打开 " + time);
                loadingDialog = showLoading();
            }

            @Override
            public void c() {
                long time = System.currentTimeMillis();
                com.ab.f.i.a(NearByServiceActivity.class, "dialog 关闭 " + time);
                // Dismisses only a dialog that exists and is still attached to a fragment manager;
                // otherwise it just logs.
                if (loadingDialog != null && loadingDialog.getFragmentManager() != null) {
                    loadingDialog.dismiss();
                } else {
                    com.ab.f.i.c("NearbyServiceFragment", "关闭进度条失败");
                }


            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The response content is shown as the toast text.
                CommonUtils.showToastText(mActivity, content);
                error.printStackTrace();
            }
        };
    }

    /**
     * Expects a "CityList" array whose objects carry "ID" and "KINDNAME". For example,
     * [{"ID":"a","KINDNAME":"X"}] appends one City with id a and name X. Entries are appended, so
     * requestDestinations clears the list first. A JSONException part way through keeps the cities
     * already added and skips the dialog step.
     */
    private void parseCityList(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray cityArray = jsonObject.getJSONArray("CityList");
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject city = cityArray.getJSONObject(i);
                City result = new City();
                result.setId(city.getString("ID"));
                result.setName(city.getString("KINDNAME"));
                cityList.add(result);
            }
            // The loading dialog is showing only if the title was tapped before the cities
            // arrived; it is swapped for the chooser. Otherwise the list just waits for the next
            // tap.
            if (cityLoadingDialog != null && cityLoadingDialog.isShowing()) {
                cityLoadingDialog.dismiss();
                showCityDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showCityDialog() {
        fillCityNames();

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
        // Offsetting by one makes selection -1 pre-check item 0, the current position.
        builder.setTitle("选择城市")
                .setSingleChoiceItems(cityNames, selectedIndex + 1, cityClickListener);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Fills the chooser labels in cityList order after the fixed entry 0.
     */
    private void fillCityNames() {
        if (cityNames == null || cityNames.length != cityList.size()) {
            cityNames = new String[cityList.size() + 1];
        }
        cityNames[0] = "当前位置";
        for (int i = 0; i < cityList.size(); i++) {
            cityNames[i + 1] = cityList.get(i).getName();
        }

    }

    /**
     * Stands in for the chooser when the title is tapped while cityList is empty. parseCityList
     * replaces it with the chooser once the cities are parsed.
     */
    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle("选择城市")
                .setMessage("正在加载城市...");

        cityLoadingDialog = builder.create();
        cityLoadingDialog.getWindow().setGravity(Gravity.CENTER);
        cityLoadingDialog.show();
    }

    /**
     * Tabs appear in the order they are added here.
     */
    private void addFragments() {
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_SCENIC));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_FOOD));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_HOTEL));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_SHOP));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_SERVICE));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_BUS));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_GAS));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_PARKING));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_BANK));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_HOSPITAL));
        adapter.addFragment(NearbyItemFragment.newInstance(LoaderFactory.TYPE_TOILET));
    }

    /**
     * Polls once per second like waitForLocation. The keyword keeps the first three characters for
     * the two listed provinces, so 黑龙江省 becomes 黑龙江. Other provinces keep two characters, so 广东省
     * becomes 广东. Traditional forms such as 臺灣 and 澳門 are then mapped to their simplified
     * spellings.
     */
    private void locateProvince() {
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BDLocation location = getLocation();
                if (location != null) {
                    String provinceName;
                    if (location.getProvince().equals("黑龙江省") || location.getProvince().equals("内蒙古自治区")) {
                        provinceName = location.getProvince().substring(0, 3);
                    } else {
                        provinceName = location.getProvince().substring(0, 2);
                    }
                    if (provinceName.equals("臺灣")) {
                        provinceName = "台湾";
                    }
                    if (provinceName.equals("香港")) {
                        provinceName = "香港";
                    }
                    if (provinceName.equals("澳門")) {
                        provinceName = "澳门";
                    }
                    requestProvinceId(provinceName);
                } else {
                    pollHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);

    }

    /**
     * Queries the ProvinceByKeyWord action and keeps the first match's ID. A null body, an empty
     * list or a failed call all fall back to the fixed id below. Every path ends in
     * requestDestinations, so the city list is always requested.
     */
    private void requestProvinceId(String provinceGetName) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "ProvinceByKeyWord");
        paramsMap.put("keyWord", provinceGetName);
        ApiClient.getInstance().getAjaxApi().getProvinceInfo(paramsMap).enqueue(new Callback<ReProvince>() {
            @Override
            public void onResponse(Call<ReProvince> call, Response<ReProvince> response) {
                ReProvince reProvince = response.body();
                if (reProvince == null || reProvince.getProvinceList().isEmpty()) {
                    DialogUtils.showToast("网络访问出错了...");
                    provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
                    requestDestinations();
                } else {
                    provinceId = reProvince.getProvinceList().get(0).getID();
                    requestDestinations();
                }
            }

            @Override
            public void onFailure(Call<ReProvince> call, Throwable t) {
                t.printStackTrace();
                provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
                requestDestinations();

            }
        });
    }

    private void requestDestinations() {
        // Clearing first stops a repeated load from duplicating cities, because parseCityList
        // appends.
        if (cityList != null) {
            cityList.clear();
        }
        String url = "http://api.example/wyw.app/Sys/Ajax/MobileDestinationHandler.ashx?";
        h params = new h();
        params.a("action", "DestinationByProvinceID");
        params.a("provinceId", provinceId);
        // Hands requestListener to the inherited httpClient; that listener's a(int, String) is
        // where the city list gets parsed.
        httpClient.a(url, params, requestListener);
    }

    /**
     * Null while the current position is selected or before any city is chosen.
     */
    public String getNearbyDestId() {
        return nearbyDestId;
    }

    public String getNearbyCityName() {
        return nearbyCityName;
    }

    /**
     * When no coordinates are held yet, this may start locating, but only if currentLocation is
     * also null. It still returns null on this call, so callers must handle null.
     */
    public LatLng getLatLng() {
        if (currentLatLng == null) {
            requestLocation();
        }
        return currentLatLng;
    }

    @Override
    protected void onDestroy() {
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_title:
                // With no cities loaded yet, a loading dialog is shown; once parseCityList
                // finishes, it opens the chooser.
                if (cityList.size() <= 0) {
                    showLoadingDialog();
                } else
                    showCityDialog();
                break;
            default:
                break;
        }
    }
}
