/*
 * Runs a two-tab screen, destination cities and culture, switched by a radio group with a sliding
 * indicator. It also settles which province the tabs work on. If the intent carries a province id,
 * the tabs are set up at once. Otherwise Baidu location runs, the province name is shortened and
 * looked up by keyword, and refreshHandler sets up the tabs after the lookup succeeds or fails.
 * Alongside this, the route-province list is fetched, published through DataTransfer and used to
 * label the province that came from the intent. Fragments read shared state through
 * getLocatedCity, isProvinceChanged and isSearchOpened.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.fragment.DestinationListFragment;
import com.cyvetix.cultour.fragment.DestinationFragment;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.ReProvince;
import com.cyvetix.cultour.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup = null;

    private DestinationFragment destCityFragment;
    private DestinationListFragment cultureFragment;


    private LinearLayout searchLayout;
    private FrameLayout fragmentContainer;
    private LinearLayout topLayout;

    /**
     * 切换省份
     */
    private TextView changeProvinceText;
    private ImageButton backButton;

    /**
     * Province and city handed to the fragments through getLocatedCity. Whichever path runs first
     * creates it, so it is null until the intent path, the lookup or the province-list parse has
     * run.
     */
    private City city;

    private List<Destination> destinationList;

    private FragmentManager fragmentManager;

    /**
     * Current province id. It is replaced by the intent id, the keyword lookup's first match, or a
     * different pick from the province list.
     */
    private String defaultProvinceId = "22127040-beb5-4425-82d6-5bd71a35021c";

    /**
     * Province id from the intent. When it is non-null, location is skipped and the list parse
     * labels this province.
     */
    private String provinceId;

    //memo: 默认城市名字
    public String cityName;

    public List<Destination> cachedDestinations = new ArrayList<>();

    /**
     * Fragment tags let onCheckedChanged reuse fragments the FragmentManager already holds, for
     * example after the activity is recreated.
     */
    private final String destinationTag = "DESTINATION";
    private final String cultureTag = "CULTURE";

    /**
     * Fallback name used for the keyword lookup when location gives no GPS or network fix; a
     * successful lookup replaces it.
     */
    private String provinceName = "福建";

    /**
     * Read by callers through isProvinceChanged(). It is true only when the last province pick
     * differed from the current one.
     */
    private boolean provinceChanged = false;

    private DataTransfer dataTransfer = DataTransfer.getInstance();

    public boolean locating;

    private View indicatorView;

    private RadioButton destCityButton;
    private RadioButton cultureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);

        initViews();
        initData();
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        changeProvinceText = (TextView) findViewById(R.id.tv_change_province);
        radioGroup = (RadioGroup) findViewById(R.id.rg_first);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_destination);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);

        topLayout = (LinearLayout) findViewById(R.id.top);

        indicatorView = findViewById(R.id.view_indicator);

        destCityButton = (RadioButton) findViewById(R.id.rb_destcity);
        cultureButton = (RadioButton) findViewById(R.id.rb_culture);

        initIndicatorWidth();
    }

    /**
     * The indicator spans half the screen width to cover one of the two tabs; a 1080-pixel-wide
     * screen gives 540.
     */
    private void initIndicatorWidth(){
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();

        lp.width = width/2;

        indicatorView.setLayoutParams(lp);
    }

    /**
     * Slides the indicator to the button's current x over 600 ms, with an overshoot at the end.
     */
    private void moveIndicator(View view){
        float viewX = view.getX();


        indicatorView.animate().translationX(viewX).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * onNewIntent runs this again, so each new intent resets destinationList and requests the
     * province list again.
     */
    private void initData() {

        Intent intent = getIntent();
        String result = intent.getStringExtra("showFragment");

        provinceId = intent.getStringExtra("currentProvinceId");

        if(provinceId != null){

            defaultProvinceId = provinceId;

            cityName = intent.getStringExtra("currentCityName");
            if (city == null) {
                city = new City();
            }
            city.setId(defaultProvinceId);
            city.setProvinceName(provinceName);
            city.setName(cityName);

            fragmentManager = getSupportFragmentManager();
            radioGroup.setOnCheckedChangeListener(this);
            // Any non-null "showFragment" value opens the culture tab; otherwise the destination
            // tab opens.
            if(result != null){
                // The listener is set before check, so check reaches onCheckedChanged, which
                // creates the tab's fragment.
                radioGroup.check(R.id.rb_culture);
                moveIndicator(cultureButton);
            }else {
                radioGroup.check(R.id.rb_destcity);
                moveIndicator(destCityButton);
            }

        }else{
            // The loading dialog stays up until the location listener answers.
            loadingDialog = showLoading();
            startLocation2(provinceLocationListener);
        }

        destinationList = new ArrayList<>();
        requestRouteProvinces();

        backButton.setOnClickListener(this);

        searchLayout.setOnClickListener(this);

        changeProvinceText.setOnClickListener(this);

        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    /**
     * Looks up a province by keyword through Retrofit. Success, an empty body and failure all end
     * by posting to refreshHandler, so the tabs are set up whatever the lookup returns. On an
     * empty body or failure, city keeps the current defaults.
     */
    private void requestProvinceByName(String provinceGetName){
        Map<String,String> map = new HashMap<>();
        map.put("action","ProvinceByKeyWord");
        map.put("keyWord",provinceGetName);


        Call<ReProvince> reProvinceCall = ApiClient.getInstance().getAjaxApi().getProvinceInfo(map);
        reProvinceCall.enqueue(new Callback<ReProvince>() {
            @Override
            public void onResponse(Call<ReProvince> call, Response<ReProvince> response) {

                ReProvince reProvince = response.body();

                if(reProvince == null){
                    DialogUtils.showToast("网络访问出错了...");
                    if (city == null) {
                        city = new City();
                    }
                    city.setId(defaultProvinceId);
                    city.setProvinceName(provinceName);
                    city.setName(cityName);
                    // As on failure, the defaults are kept and the tabs are still set up.
                    refreshHandler.sendMessage(new Message());

                }else {
                    // Only the first province returned is used.
                    defaultProvinceId = reProvince.getProvinceList().get(0).getID();
                    provinceName = reProvince.getProvinceList().get(0).getKINDNAME();

                    if (city == null) {
                        city = new City();
                    }
                    city.setId(defaultProvinceId);
                    city.setProvinceName(provinceName);
                    city.setName(cityName);


                    changeProvinceText.setText(provinceName);

                    refreshHandler.sendMessage(new Message());

                }

            }

            @Override
            public void onFailure(Call<ReProvince> call, Throwable throwable) {
                throwable.printStackTrace();
                if (city == null) {
                    city = new City();
                }
                city.setId(defaultProvinceId);
                city.setProvinceName(provinceName);
                city.setName(cityName);

                refreshHandler.sendMessage(new Message());
            }
        });

    }

    //memo: 定位位置构造市
    private BDLocationListener provinceLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fixes count as a location; every other result type goes to the
            // fallback branch.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                com.ab.f.i.c(mActivity, "百度定位的坐标 : " + location.getLongitude() + ","
                        + location.getLatitude());
                com.ab.f.i.c(mActivity, "百度定位的城市 : " + location.getCity());

                String str;
                // Shortens the province to the keyword form. The two named provinces keep three
                // characters and all others keep two, so "福建省" becomes "福建". Traditional forms for
                // Taiwan and Macau are then mapped to simplified ones.
                if(location.getProvince().equals("黑龙江省") || location.getProvince().equals("内蒙古自治区")){
                    str = location.getProvince().substring(0, 3);
                }else{
                    str = location.getProvince().substring(0, 2);
                }

                if(str.equals("臺灣"))
                {
                    str="台湾";
                }
                if(str.equals("香港"))
                {
                    str="香港";
                }
                if(str.equals("澳門")){
                    str = "澳门";
                }

                // Both branches close the dialog and stop location before the lookup starts.
                loadingDialog.dismiss();
                stopLocation2();

                requestProvinceByName(str);

            } else {
                // Without a fix the lookup runs on the fallback province name.
                loadingDialog.dismiss();
                stopLocation2();
                requestProvinceByName(provinceName);
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets initData read the new extras instead of the ones the activity
        // was started with.
        setIntent(intent);
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back button reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_search:
                // Stays true from this tap until onResume runs again, which lets fragments see
                // that the search screen was opened.
                searchOpened = true;
                startActivity(new Intent(this, SearchContentActivity.class));
                overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
                break;
            case R.id.tv_change_province:
                // The province picker is started with "changedest" set, and its answer comes back
                // in onActivityResult.
                Intent intent = new Intent(this, ProvinceListActivity.class);
                intent.putExtra("changedest", true);
                startActivityForResult(intent, 31);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // No data, for example when the picker is cancelled, or the same id counts as unchanged. A
        // different id updates city's id and province name and the label, but city's name is kept.
        if(data != null){
            String provinceName = data.getStringExtra("provincename");
            String provinceid = data.getStringExtra("provinceid");

            if(!provinceid.equals(defaultProvinceId)){
                defaultProvinceId = provinceid;
                provinceChanged = true;
                city.setId(provinceid);
                city.setProvinceName(provinceName);
                changeProvinceText.setText(provinceName);
            }else{
                provinceChanged = false;
            }

        }else{
            provinceChanged = false;
        }
        // Forwarded for every request code while the destination tab exists; a tab created later
        // starts from the current province anyway.
        if (destCityFragment != null) {
            destCityFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    public City getLocatedCity() {
        return city;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fragments already held under their tags are looked up first so they are reused instead
        // of added twice.
        if (destCityFragment == null) destCityFragment = (DestinationFragment) fragmentManager.findFragmentByTag(destinationTag);
        if (cultureFragment == null) cultureFragment = (DestinationListFragment) fragmentManager.findFragmentByTag(cultureTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every existing tab is hidden and only the chosen one is shown or added, so the fragments
        // stay alive across switches.
        hideFragments(transaction);

        switch (checkedId) {
            case R.id.rb_destcity:

                moveIndicator(destCityButton);

                if (destCityFragment != null) {
                    transaction.show(destCityFragment);
                } else {
                    destCityFragment = new DestinationFragment();
                    transaction.add(R.id.fl_destination, destCityFragment, destinationTag);
                }
                break;
            case R.id.rb_culture:

                moveIndicator(cultureButton);

                if (cultureFragment != null) {
                    transaction.show(cultureFragment);
                } else {
                    cultureFragment = new DestinationListFragment();
                    transaction.add(R.id.fl_destination, cultureFragment, cultureTag);
                }
                break;
            default:
                break;
        }
        // Allowing state loss lets the switch commit after the state has been saved, where a plain
        // commit would throw; the change may then not survive recreation.
        transaction.commitAllowingStateLoss();
    }

    public void hideFragments(FragmentTransaction transaction) {

        if (destCityFragment != null) {
            transaction.hide(destCityFragment);
        }

        if (cultureFragment != null) {
            transaction.hide(cultureFragment);
        }
    }

    public boolean isProvinceChanged() {
        return provinceChanged;
    }


    /**
     * Requests the route-province list; the content handed to the two-argument a callback goes to
     * parseProvinceList, and the other callbacks do nothing.
     */
    private void requestRouteProvinces() {
        h params = new h();
        params.a("action", "RouteProvince");
        String url = "http://culturetravel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";

        httpClient.a(url, params, new i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {

            }

            @Override
            public void a(int statusCode, String content) {

                parseProvinceList(content);
            }
        });
    }

    /**
     * Expects {"ProvinceList":[{"ID":...,"KINDNAME":...}]}. Entries are appended to
     * destinationList, which initData resets, and the list is published even when empty. On
     * malformed JSON nothing is appended or published.
     */
    private void parseProvinceList(String result) {
        Destination destCity;
        List<Destination> newDataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray provinceList = jsonObject.getJSONArray("ProvinceList");
            for (int i = 0; i < provinceList.length(); i++) {
                JSONObject object = provinceList.getJSONObject(i);
                destCity = new Destination();
                destCity.setId(object.getString("ID"));
                destCity.setName(object.getString("KINDNAME"));
                newDataList.add(destCity);
            }
            if (newDataList.size() > 0) {
                destinationList.addAll(newDataList);
            }
            dataTransfer.setProvinceList(destinationList);

            // When the intent gave a province id, its list entry supplies city's province name and
            // the label. This replaces the fallback name set in initData.
            if(provinceId != null){
                for (int i=0;i<destinationList.size();i++){
                    if(provinceId.equals(destinationList.get(i).getId())){
                        if(city == null){
                            city = new City();
                        }
                        city.setProvinceName(destinationList.get(i).getName());
                        city.setId(provinceId);
                        changeProvinceText.setText(destinationList.get(i).getName());
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * Sets up the tabs once the province is known and opens the destination tab. RadioGroup.check
     * does nothing when that tab is already checked, so later messages do not rebuild it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // fragmentManager is assigned here because on the location path initData never sets
            // it.
            fragmentManager = getSupportFragmentManager();
            radioGroup.setOnCheckedChangeListener(DestinationActivity.this);
            radioGroup.check(R.id.rb_destcity);

            moveIndicator(destCityButton);

        }
    };

    /**
     * Set when search is opened and cleared on every resume.
     */
    private boolean searchOpened = false;

    @Override
    protected void onResume() {
        super.onResume();
        searchOpened = false;
    }

    public boolean isSearchOpened(){
        return searchOpened;
    }


}
