/*
 * Lists every city from the bundled city2.json asset, sorted by City's own ordering, under a
 * header row that shows the device's located city. The chosen name and id go back to the caller as
 * the activity result. loadCityData parses the asset into allCities, refreshes the adapter and
 * then starts location. The location callback strips the city name and asks the server for that
 * name's id, and only after an id arrives does the header show the city text. Typing in the search
 * box narrows the list through filterCities, clearing it reloads the asset, and the letter index
 * only shows and hides the touched letter.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.c_2;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbLetterFilterListView;
import com.cyvetix.cultour.adapter.CityListAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.City2;
import com.cyvetix.cultour.model.City3;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.widget.CenteredEditText;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CitySelectionActivity2 extends BaseActivity implements View.OnClickListener, AbLetterFilterListView.OnLetterTouchListener {

    private ListView listView;
    /**
     * Full city list given to the adapter and searched by filterCities; only loadCityData fills
     * it.
     */
    private List<City> allCities;
    private CityListAdapter cityAdapter;
    private List<City> cityBuffer;
    private TextView titleView;
    private ImageButton backButton;
    private CenteredEditText editText;
    private TextView gpsTextView;
    private RelativeLayout topLayout;
    private LinearLayout gpsLoadingLayout, gpsFailLayout;
    /**
     * Result code passed to setResult together with the intent that carries cityname and cityid.
     */
    private final int resultCode = 20;
    private final String actionName = "com.cyvetix.cultour.main.CitySelectionActivity";
    /**
     * Both stay empty until location resolves a city, and gpsCityId is set only once the server
     * lookup returns a match.
     */
    private String gpsCityName = "";
    private String gpsCityId = "";
    private TextView letterHintView;
    /**
     * 使用ABC索引管理器对象
     */
    private AbLetterFilterListView letterFilterListView;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_select_by_character);

        initViews();
        initList();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (ImageButton) findViewById(R.id.back);
        editText = (CenteredEditText) findViewById(R.id.editText);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        listView = (ListView) findViewById(R.id.listView);
        letterHintView = (TextView) findViewById(R.id.tv_show_selected_letter);
        letterFilterListView = (AbLetterFilterListView) findViewById(R.id.letterView);
        letterFilterListView.setOnTouchingLetterChangedListener(this);

        // The header is added before initList calls setAdapter, so it sits at list position 0 and
        // adapter items start at position 1.
        headerView = LayoutInflater.from(this).inflate(R.layout.city_header, null);
        listView.addHeaderView(headerView);
    }

    private void initList() {
        cityBuffer = new ArrayList<>();
        allCities = new ArrayList<>();
        backButton.setOnClickListener(this);
        titleView.setText("城市选择");
        cityAdapter = new CityListAdapter(this, allCities);
        listView.setAdapter(cityAdapter);
        // When the asset is read, this also runs startGpsLocation, which assigns the header views
        // the click listener below reads.
        loadCityData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(actionName);
                // While the failure row is showing, any tap, on the header or on a city, only
                // shows a toast and the activity stays open.
                if (gpsFailLayout.isShown()) {
                    CommonUtils.showToastText(mActivity, "网络错误");
                } else {
                    // Position 0 is the header, so it returns the located city, and list positions
                    // are shifted by one: a tap at position 3 reads adapter item 2. If location
                    // has not finished, the header returns the empty initial strings.
                    if (position == 0) {
                        intent.putExtra("cityname", gpsCityName);
                        intent.putExtra("cityid", gpsCityId);
                    } else {
                        City city = (City) cityAdapter.getItem(position - 1);
                        intent.putExtra("cityname", city.getName());
                        intent.putExtra("cityid", city.getId());
                    }
                    setResult(resultCode, intent);
                    finish();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().length() > 0) {
                    filterCities(charSequence.toString());
                } else {
                    // Clearing first keeps the reload from appending a second copy of every city.
                    // Each reload also calls startGpsLocation again, which starts another location
                    // request.
                    allCities.clear();
                    loadCityData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    private void loadCityData() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("city2.json");
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int len;
            while ((len = inputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, len);
            }
            stringBuilder.append(new String(outputStream.toByteArray(), "utf-8"));
            Gson mGson = new Gson();
            // The asset's top level maps to City3, whose city list is converted; Gson parse errors
            // are unchecked and are not caught by the IOException handler.
            City3 city3 = mGson.fromJson(stringBuilder.toString(), City3.class);
            List<City3.CityListBean> cityList = city3.getCityList();
            List<City> filledData = convertCities(cityList);
            allCities.addAll(filledData);
            cityAdapter.notifyDataSetChanged();
            // Reached only when the asset was read without an IOException.
            startGpsLocation();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the ID, KINDNAME and PINYIN of each bean into a new City, then sorts the result with
     * City's own ordering; an empty bean list gives an empty list.
     */
    private List<City> convertCities(List<City3.CityListBean> cityList) {
        List<City> newList = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            City city = new City();
            City3.CityListBean cityListBean = cityList.get(i);
            String cityId = cityListBean.getID();
            String cityName = cityListBean.getKINDNAME();
            city.setName(cityName);
            city.setPinyin(cityListBean.getPINYIN());
            city.setId(cityId);
            newList.add(city);
        }
        Collections.sort(newList);
        return newList;
    }

    /**
     * Keeps a city when its name contains the text or when characterParser.b of the name starts
     * with it, sorts the matches and hands them to the adapter's updateList; allCities itself is
     * left unchanged.
     */
    private void filterCities(String filterStr) {
        List<City> datas = allCities;
        c_2 characterParser = c_2.a();
        List<City> filterDateList = new ArrayList<City>();

        // onTextChanged only calls this with non-empty text; an empty string would hand the
        // adapter an empty list.
        if (!TextUtils.isEmpty(filterStr)) {
            for (City city : datas) {
                String name = city.getName();
                if (name.contains(filterStr) || characterParser.b(name).startsWith(filterStr)) {
                    filterDateList.add(city);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList);
        cityAdapter.updateList(filterDateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(char s) {
        // The hint only displays the touched letter; nothing here moves the list.
        letterHintView.setVisibility(View.VISIBLE);
        letterHintView.setText(String.valueOf(s));
    }

    @Override
    public void onMoveStopped(boolean isStopMove) {
        // The hint hides only when the callback reports that movement has stopped.
        if (isStopMove) {
            letterHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header's location views each time it runs, requests a location with
     * startLocation2 and registers a listener that turns the result into gpsCityName. A null
     * location falls back to the city name held by DataTransfer, as does a GPS or network fix that
     * isLocationUsable rejects. Every 市 is removed from the name before the id lookup, so 北京市
     * becomes 北京.
     */
    public void startGpsLocation() {
        gpsLoadingLayout = (LinearLayout) headerView.findViewById(R.id.city_gps_loading);
        gpsFailLayout = (LinearLayout) headerView.findViewById(R.id.city_gps_fail);
        gpsTextView = (TextView) headerView.findViewById(R.id.city_gps_textview);
        startLocation2(null);
        setOnGetCurrentLocationListener(new OnGetCurrentLocationListener() {
            @Override
            public void onCurrentLocation(BDLocation bdLocation, LatLng latLng) {
                String city;
                if (bdLocation == null) {
                    city = DataTransfer.dataTransfer.getLocateCityName();
                    if (!TextUtils.isEmpty(city)) {
                        gpsCityName = city.replace("市", "");
                        queryGpsCityId();
                    }
                } else {
                    int locType = bdLocation.getLocType();
                    // Only GPS and network fix types are read; any other type hides the text and
                    // loading rows, shows the failure row and shows a toast.
                    if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                        if (!isLocationUsable(bdLocation)) {
                            city = DataTransfer.dataTransfer.getLocateCityName();
                            if (!TextUtils.isEmpty(city)) {
                                gpsCityName = city.replace("市", "");
                                queryGpsCityId();
                            }
                        } else {
                            city = bdLocation.getCity();
                            if (!TextUtils.isEmpty(city)) {
                                gpsCityName = city.replace("市", "");
                                queryGpsCityId();
                            }
                        }
                    } else {
                        gpsTextView.setVisibility(View.GONE);
                        gpsLoadingLayout.setVisibility(View.GONE);
                        gpsFailLayout.setVisibility(View.VISIBLE);
                        DialogUtils.showToastById(R.string.BdLocationFailed);
                    }
                }
            }
        });
    }

    /**
     * Returns false, after a toast, for server errors, for network errors or offline results, and
     * for criteria errors; any other type counts as usable.
     */
    private boolean isLocationUsable(BDLocation bdLocation) {
        boolean isUseable = false;
        int locType = bdLocation.getLocType();
        if (locType == BDLocation.TypeServerError) {
            DialogUtils.showToastById(R.string.BdLocationFailed);
        } else if (locType == BDLocation.TypeNetWorkException || locType == BDLocation.TypeOffLineLocation) {
            DialogUtils.showToastById(R.string.BdLocationNetWorkFailed);
        } else if (locType == BDLocation.TypeCriteriaException) {
            DialogUtils.showToastById(R.string.BdLocationPermissionFailed);
        } else {
            isUseable = true;
        }
        return isUseable;
    }

    /**
     * An empty name shows the failure row without any request; otherwise the name is sent to
     * searchCity, and the first match's ID becomes gpsCityId.
     */
    private void queryGpsCityId() {
        if (TextUtils.isEmpty(gpsCityName)) {
            gpsTextView.setVisibility(View.GONE);
            gpsLoadingLayout.setVisibility(View.GONE);
            gpsFailLayout.setVisibility(View.VISIBLE);
        } else {
            ApiClient.getInstance().getAjaxApi().searchCity(gpsCityName).enqueue(new Callback<City2>() {
                @Override
                public void onResponse(retrofit2.Call<City2> call, Response<City2> response) {
                    City2 data = response.body();
                    // A null body, a null list or an empty list leaves the header as it is and
                    // gpsCityId unchanged.
                    if (data != null && data.getCityList() != null && data.getCityList().size() > 0) {
                        gpsCityId = data.getCityList().get(0).getID();
                        gpsLoadingLayout.setVisibility(View.GONE);
                        gpsTextView.setVisibility(View.VISIBLE);
                        gpsTextView.setText(String.format(Locale.CHINA,"%s GPS定位", gpsCityName));
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<City2> call, Throwable t) {
                }
            });
        }
    }

}
