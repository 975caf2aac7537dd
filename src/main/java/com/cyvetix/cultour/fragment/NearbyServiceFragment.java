/*
 * Hosts a tabbed pager of NearbyItemFragment pages, with a title that opens a city picker for the
 * home province. createContentView builds the views and attaches a MainPagerAdapter to the
 * ViewPager and TabLayout. initContent then asks the host MainContentActivity for a location, adds
 * the tabs and requests the province's city list, which parseCities appends to cities. Picking a
 * city, or the leading "当前位置" entry, writes its id and name into DataTransfer and refreshes the
 * pager. When the fragment is shown again after the home province has changed, the cities are
 * reloaded and the choice is reset.
 */
package com.cyvetix.cultour.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.MainPagerAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyServiceFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    // 显示当前城市的View
    private TextView titleView;

    private View rootView;
    /**
     * Built once in createCityClickListener and shared by every picker dialog that showCityPicker
     * opens.
     */
    private DialogInterface.OnClickListener cityClickListener;
    // 城市集合
    private ArrayList<City> cities = new ArrayList<>();
    //城市选择列表中的名字
    private String[] cityNames;
    // 选中城市的index
    private int selectedCityIndex = -1;
    /**
     * Application context taken from the host in initActivity.
     */
    private Context appContext;
    private FragmentActivity hostActivity;
    /**
     * Null while "当前位置" is chosen; applySelectedCity copies it and the name into DataTransfer.
     */
    private String currentCityId;
    //当前城市名字
    private String currentCityName;
    private RelativeLayout topBar;
    /**
     * Set only when the title is tapped before any city has loaded; parseCities opens the picker
     * in its place if it is still showing.
     */
    private AlertDialog loadingDialog;
    //本地省份ID
    private String homeProvinceId;


    @Override
    protected View createContentView() {
        // Must run first: hostActivity is needed by setStatusBarTransparent below and by
        // initContent.
        initActivity();
        // Inflating through a ContextThemeWrapper applies that style to this layout only, not to
        // the whole activity.
        Context context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_NearbyServiceIndicator);
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_near_by_service, null);
        topBar = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        //沉浸式状态栏
        ViewUtils.setStatusBarTransparent(hostActivity, topBar, 2, true);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Runs after titleView is found, because it sets the title's text and click listener.
        initViews();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        // Creates pagerAdapter before initContent runs, since addPagerTabs and applySelectedCity
        // use it.
        initPager();
        return rootView;
    }

    private void initActivity() {
        hostActivity = getActivity();
        appContext = hostActivity.getApplicationContext();
    }

    private void initViews() {
        titleView.setText("当前位置");
        titleView.setOnClickListener(this);

    }

    private void initPager() {
        //设置ViewPager的适配器并与TabLayout关联
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void initContent() {
        Log.d("NearbyServiceFragment", "调用了 initData");

        ((MainContentActivity) hostActivity).ensureLocation();
        // Starts a one-second poll on the host's location.
        waitForLocation();
        createCityClickListener();

        // Must come before requestCities, which passes httpListener to the request.
        createHttpListener();
        addPagerTabs();
        requestCities();
    }

    private void createCityClickListener() {
        cityClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 减去第一个“当前位置”
                selectedCityIndex = which - 1;
                titleView.setText(cityNames[which]);
                applySelectedCity();
                dialogInterface.dismiss();
            }
        };
    }

    private void applySelectedCity() {
        // A negative index stands for "当前位置" and stores null for both the id and the name.
        if (selectedCityIndex >= 0) {
            currentCityId = cities.get(selectedCityIndex).getId();
            currentCityName = cities.get(selectedCityIndex).getName();
        } else {
            currentCityId = null;
            currentCityName = null;
        }
        DataTransfer.dataTransfer.setNearbyDestId(currentCityId);
        DataTransfer.dataTransfer.setNearbyCityName(currentCityName);

        // Called only after both DataTransfer values are set.
        pagerAdapter.refreshFragments();
    }

    //如果还没有获得当前位置，每秒重新检查
    private void waitForLocation() {
        // The Handler binds to the calling thread's Looper, so the check runs on the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BDLocation location = ((MainContentActivity) hostActivity).getLocation();

                // Re-posts itself every 1000 ms until getLocation returns non-null; after that,
                // nothing more is posted.
                if (location != null) {
                    String addrStr = location.getAddrStr();
                    if (TextUtils.isEmpty(addrStr)) {
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Built by createHttpListener and passed to each city request.
     */
    private com.ab.d.i httpListener;

    private void createHttpListener() {
        com.ab.f.i.b(NearbyServiceFragment.class, "加载一个网络访问的 listener ");
        httpListener = new com.ab.d.i() {

            private LoadingDialog progressDialog;

            @Override
            public void a(int statusCode, String content) {
                // Passes the response text to parseCities.
                parseCities(content);
            }

            @Override
            public void b() {
                com.ab.f.i.a(NearbyServiceFragment.class, "dialog 打开 " + System.currentTimeMillis());
                // Kept in the anonymous listener so that c() dismisses the dialog that b() opened.
                progressDialog = showLoadingDialog();
            }

            @Override
            public void c() {
                com.ab.f.i.a(NearbyServiceFragment.class, "dialog 关闭 " + System.currentTimeMillis());
                // Dismisses only while the dialog is attached to a fragment manager, and logs
                // otherwise.
                if (progressDialog != null && progressDialog.getFragmentManager() != null) {
                    progressDialog.dismiss();
                } else {
                    com.ab.f.i.c("NearbyServiceFragment", "关闭进度条失败");
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Shows the content text as a toast and prints the error's stack trace.
                CommonUtils.showToastText(hostActivity, content);
                error.printStackTrace();
            }
        };
    }

    //根据省份查出所有城市,先返回一个json，然后解析
    private void parseCities(String content) {
        try {
            JSONObject result = new JSONObject(content);
            // Expects {"CityList":[{"ID":..,"KINDNAME":..}, ...]}; each element becomes one City,
            // with KINDNAME as its name.
            JSONArray cityList = result.getJSONArray("CityList");
            for (int i = 0; i < cityList.length(); i++) {
                JSONObject city = cityList.getJSONObject(i);
                City result1 = new City();
                result1.setId(city.getString("ID"));
                result1.setName(city.getString("KINDNAME"));
                // Appends to the list; requestCities clears it first, so a reload does not
                // duplicate cities.
                cities.add(result1);
            }
            // If the user tapped the title while cities were empty, the waiting dialog is swapped
            // for the picker; otherwise the cities are just stored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                showCityPicker();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载城市
    private void requestCities() {
        if (cities != null) {
            cities.clear();
        }
        // Remembered so that onHiddenChanged can tell when the stored home province later differs.
        homeProvinceId = DataTransfer.dataTransfer.getHomeProvinceId();
        if (TextUtils.isEmpty(homeProvinceId)) {
            // Fixed fallback id, used when no home province is stored or it is empty.
            homeProvinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
        }

        String url = "http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationByProvinceID");
        params.a("provinceId", homeProvinceId);
        // Sends the action and provinceId parameters; the reply goes to httpListener.
        httpClient.a(url, params, httpListener);
    }

    private void addPagerTabs() {
        //这里控制TabLayout的创建
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(12));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(1));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(2));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(3));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(4));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(5));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(6));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(11));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(7));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(8));
        pagerAdapter.addFragment(NearbyItemFragment.newInstance(10));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                // With no cities yet, a waiting dialog is shown; parseCities replaces it with the
                // picker once the data arrives.
                if (cities.size() <= 0) {
                    showLoadingDialogWithListener();
                } else {
                    showCityPicker();
                }
                break;
            default:
                break;
        }
    }

    private void showCityPicker() {
        // Names are rebuilt each time, so the picker matches the current cities.
        buildCityNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
        // The checked row is selectedCityIndex + 1, so -1 checks "当前位置" at row 0 and index 2
        // checks row 3.
        builder.setTitle("选择城市")
                .setSingleChoiceItems(cityNames,
                        // 列表默认选中一项，传入默认选项的索引。
                        // 因为列表头是“当前位置”，所以默认选中的序号 +1
                        selectedCityIndex + 1,
                        cityClickListener);
        AlertDialog dialog = builder.create();
        // Centers the picker dialog on the screen.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void showLoadingDialogWithListener() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle("选择城市")
                .setMessage("正在加载城市...");
        loadingDialog = builder.create();
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.show();
    }

    // 把城市的名称放入数组
    private void buildCityNames() {

        // The array is reused only when its length already fits; e.g. 5 cities need 6 slots, and
        // any other length makes a new array.
        if (cityNames == null || cityNames.length != cities.size() + 1) {
            // 额外的+1是为了显示“当前位置”
            cityNames = new String[cities.size() + 1];
        }
        // Slot 0 is always the "当前位置" entry.
        cityNames[0] = "当前位置";

        // 数组从cityNames[1]开始存放数据
        for (int i = 0; i < cities.size(); i++) {
            cityNames[i + 1] = cities.get(i).getName();
        }
    }

    // 当改变了省份后，需要重新加载城市
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a reload check.
        if (hidden) {
            return;
        }

        // Skips the reload when cities are loaded and homeProvinceId is empty or still equals the
        // stored one; with no cities loaded, it always reloads.
        if (cities != null && cities.size() != 0) {
            if (TextUtils.isEmpty(homeProvinceId) || homeProvinceId.equals(DataTransfer.dataTransfer.getHomeProvinceId())) {
                return;
            }
        }

        // Resets the choice to "当前位置" before reloading, so the title and the DataTransfer values
        // written below no longer point at a city from the old province.
        if (selectedCityIndex != -1) {
            selectedCityIndex = -1;
            titleView.setText("当前位置");
        }

        // 创建网络访问的listener
        createHttpListener();
        // 根据新的省份重新去加载城市
        requestCities();
        // 将选中的城市标记为“当前位置”
        applySelectedCity();
    }
}
