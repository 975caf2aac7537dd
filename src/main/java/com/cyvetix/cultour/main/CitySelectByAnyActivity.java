/*
 * Lets the user pick a city and returns it through setResult with result code 20, the action
 * targetAction and the extras "cityname" and "cityid". onCreate finds the views, then
 * initListeners builds both adapters and calls loadCityList. loadCityList fills the lettered list
 * from the bundled city2.json asset and then starts locating the device through initLocation. The
 * header row of that list shows the located city, whose id is looked up from its name by
 * requestCityIdByName. Typing a keyword hides the letter bar and switches to a paged server search
 * in searchCities, where searchRequestId lets results from older keywords be ignored; a pull-down
 * restarts that search and a pull-up fetches its next page.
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

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbLetterFilterListView;
import com.cyvetix.cultour.adapter.CitySelectResultAdapter;
import com.cyvetix.cultour.adapter.CityListAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.City2;
import com.cyvetix.cultour.model.City3;
import com.cyvetix.cultour.model.CitySelectSearchResult;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.widget.CenteredEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CitySelectByAnyActivity extends BaseActivity implements View.OnClickListener, AbLetterFilterListView.OnLetterTouchListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private TextView titleView;          //标题

    private ImageButton backButton;

    private CenteredEditText searchEditText;       //搜索编辑框

    private RelativeLayout topLayout;

    private ListView cityListView;        //城市列表

    private TextView letterHintView;        //字母显示

    private AbLetterFilterListView letterFilterView;        //字母列表

    private ListView searchResultListView;        //搜索结果

    private AbPullToRefreshView refreshView;

    private TextView gpsTextView;   //GPS定位结果显示
    private LinearLayout gpsFailLayout;
    private LinearLayout gpsLoadingLayout;
    private View headerView;
    private CityListAdapter cityAdapter;
    /**
     * The list the city adapter shows; loadCityList fills it once.
     */
    private List<City> cities;      //城市列表
    private int selectCityMode;
    /**
     * Name of the located city with every 市 removed. It is empty until location resolves and is
     * returned as is when the header row is tapped.
     */
    private String currentCityName = "";        //定位城市
    /**
     * Set from the first match found by requestCityIdByName; it stays empty if that lookup finds
     * nothing.
     */
    private String currentCityId = "";

    /**
     * Passed to setResult on every pick, so the caller has to check for 20 rather than RESULT_OK.
     */
    private final int resultCode = 20;
    /**
     * Action string set on each result Intent.
     */
    private final String targetAction = "com.cyvetix.cultour.main.CitySelectionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select_by_any);
        initViews();
        initListeners();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (ImageButton) findViewById(R.id.back);
        searchEditText = (CenteredEditText) findViewById(R.id.editText);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        cityListView = (ListView) findViewById(R.id.listView);
        letterHintView = (TextView) findViewById(R.id.tv_show_selected_letter);
        letterFilterView = (AbLetterFilterListView) findViewById(R.id.letterView);

        // The header is inflated here so that initLocation can later find the GPS views inside it.
        // As a list header it takes position 0 and shifts every city down by one.
        headerView = LayoutInflater.from(this).inflate(R.layout.city_header, null);
        cityListView.addHeaderView(headerView);

        searchResultListView = (ListView) findViewById(R.id.list_result);
        refreshView = (AbPullToRefreshView) findViewById(R.id.refresh_view);
    }


    private void initListeners() {

        // Both lists must exist before their adapters are created below, since the adapters are
        // given these same lists.
        searchResults = new ArrayList<>();

        cities = new ArrayList<>();


        backButton.setOnClickListener(this);

        letterFilterView.setOnTouchingLetterChangedListener(this);

        selectCityMode = getIntent().getIntExtra("selectCity", 0);
        titleView.setText("城市选择");


        cityAdapter = new CityListAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);
        // The adapter is set before loadCityList runs, because loadCityList adds to cities and
        // then notifies that adapter.
        loadCityList();

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(targetAction);

                // gpsFailLayout is assigned in initLocation. While it is shown, every row tap is
                // refused with a toast, not only taps on the header.
                if (gpsFailLayout.isShown()) {
                    CommonUtils.showToastText(mActivity, "网络错误");
                    return;
                }

                // 第0项为定位城市的头部视图
                if (position == 0) {
                    intent.putExtra("cityname", currentCityName);
                    intent.putExtra("cityid", currentCityId);
                } else {
                    // Positions count the header, so tapping position 3 reads adapter item 2.
                    City city = (City) cityAdapter.getItem(position - 1);
                    intent.putExtra("cityname", city.getName());
                    intent.putExtra("cityid", city.getId());
                }
                setResult(resultCode, intent);
                finish();
            }
        });

        searchResultAdapter = new CitySelectResultAdapter(this, searchResults, R.layout.search_result_item);
        searchResultListView.setAdapter(searchResultAdapter);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new keyword starts over with page 1, empty results, load-more turned back on
                // and a new request id, so pages for the previous keyword that arrive later are
                // dropped in searchCities.
                searchPageIndex = 1;
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
                searchRequestId++;
                refreshView.setLoadMoreEnable(true);
                searchKeyword = s.toString();

                // Non-empty text hides the letter bar, shows the search results and requests them.
                // The text is not trimmed, so a single space also searches. Empty text brings the
                // letter bar back without a request.
                if (searchKeyword.length() > 0) {
                    letterFilterView.setVisibility(View.GONE);
                    refreshView.setVisibility(View.VISIBLE);

                    searchCities();
                } else {
                    letterFilterView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(targetAction);
                // Search rows map one to one onto searchResults, as this list has no header. An
                // entry without a CITY is returned with its own KINDNAME and ID; otherwise the
                // nested CITY's name and id are returned.
                if (searchResults.get(position).getCITY() == null) {
                    intent.putExtra("cityname", searchResults.get(position).getKINDNAME());
                    intent.putExtra("cityid", searchResults.get(position).getID());
                } else {
                    intent.putExtra("cityname", searchResults.get(position).getCITY().getKINDNAME());
                    intent.putExtra("cityid", searchResults.get(position).getCITY().getID());
                }

                setResult(resultCode, intent);
                finish();
            }
        });
    }

    /**
     * Reads the whole city2.json asset in 1024-byte chunks, parses it with Gson into City3,
     * converts and sorts the entries with buildCityList and shows them. Only after that does it
     * call initLocation. An IOException is printed and skips both the list and the location start.
     * The stream is closed in finally whether or not reading worked.
     */
    private void loadCityList() {
        InputStream is = null;
        StringBuilder builder = new StringBuilder();

        try {
            is = getAssets().open("city2.json");
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                builder.append(new String(buff, 0, len, "utf-8"));
            }
            Gson mGson = new Gson();
            City3 city3 = mGson.fromJson(builder.toString(), City3.class);

            List<City3.CityListBean> cityList = city3.getCityList();
            List<City> filledData = buildCityList(cityList);

            cities.addAll(filledData);
            cityAdapter.notifyDataSetChanged();

            initLocation();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the id, name and pinyin of each entry into a City. Collections.sort then orders the
     * result by City's natural ordering.
     */
    private List<City> buildCityList(List<City3.CityListBean> cityList) {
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:

        }
    }

    /**
     * The search box text exactly as typed, sent as the Keyword parameter.
     */
    private String searchKeyword = "";
    /**
     * 1-based search page. It is raised by onFooterLoad, reset by a new keyword or a pull-down,
     * and lowered after a failed later page.
     */
    private int searchPageIndex = 1;
    /**
     * Bumped whenever the search restarts. Each request keeps the value it started with and
     * compares it with this field on reply.
     */
    private int searchRequestId = 0;
    private final String searchPageSize = "10";
    private CitySelectResultAdapter searchResultAdapter;
    private List<CitySelectSearchResult.ThemeDestiBean> searchResults;

    /**
     * Requests page searchPageIndex of searchKeyword. requestId and requestPage are copied now
     * because the fields can change before the reply arrives. Results are always appended; this
     * works for page 1 because each path that resets to page 1 clears searchResults first.
     */
    private void searchCities() {
        final int requestId = searchRequestId;
        final int requestPage = searchPageIndex;

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "searchCityAndSpot");
        paramsMap.put("Keyword", searchKeyword);
        paramsMap.put("pageIndex", "" + searchPageIndex);
        paramsMap.put("pageSize", searchPageSize);

        ApiClient.getInstance().getAjaxApi().searchCitySelect(paramsMap).enqueue(new Callback<CitySelectSearchResult>() {

            @Override
            public void onResponse(Call<CitySelectSearchResult> call, Response<CitySelectSearchResult> response) {
                // The indicators stop before the stale check, so even a dropped reply ends the
                // refresh or load animation.
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();

                if (requestId != searchRequestId) {
                    return;
                }

                if (response.body() == null) {
                    CommonUtils.showToastText(CitySelectByAnyActivity.this, "网络访问出错...");
                    return;
                }

                CitySelectSearchResult result = response.body();
                List<CitySelectSearchResult.ThemeDestiBean> themeList = result.getThemeDesti();

                // An empty page turns the pull-up off and shows a toast. searchPageIndex is not
                // lowered in this case.
                if (themeList.size() == 0) {
                    CommonUtils.showToastText(mActivity, "没有更多数据了");
                    refreshView.setLoadMoreEnable(false);
                    return;
                }

                // Each non-empty page is added after the rows already shown.
                searchResults.addAll(themeList);
                searchResultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CitySelectSearchResult> call, Throwable t) {
                // The message is shown for any failed request. The page is rolled back only if the
                // failed request is still current and was past page 1; for example, a failed page
                // 3 sets searchPageIndex to 2, so the next pull-up asks for page 3 again.
                CommonUtils.showToastText(mActivity, t.getMessage());
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
                if (requestId == searchRequestId && requestPage > 1) {
                    searchPageIndex = requestPage - 1;
                }
            }
        });

    }


    @Override
    public void onTouchingLetterChanged(char s) {
        // Shows the touched letter in the hint view while the finger moves over the bar;
        // onTouchStateChanged hides it once the touch stops.
        letterHintView.setVisibility(View.VISIBLE);
        letterHintView.setText(String.valueOf(s));
    }

    @Override
    public void onTouchStateChanged(boolean isStopMove) {
        if (isStopMove)
            letterHintView.setVisibility(View.GONE);
    }


    /**
     * Looks up the header's GPS views, starts locating and registers the listener that turns the
     * result into currentCityName. It is called from loadCityList after the list has loaded, so
     * the three GPS view fields are set only from then on.
     */
    public void initLocation() {
        gpsLoadingLayout = (LinearLayout) headerView.findViewById(R.id.city_gps_loading);
        gpsFailLayout = (LinearLayout) headerView.findViewById(R.id.city_gps_fail);
        gpsTextView = (TextView) headerView.findViewById(R.id.city_gps_textview);

        startLocation2(null);

        setOnGetCurrentLocationListener(new OnGetCurrentLocationListener() {
            @Override
            public void onCurrentLocation(BDLocation bdLocation, LatLng currentLocation) {
                String city = null;

                // Without a location result, the city name stored in DataTransfer is used instead.
                // If that is empty too, no lookup is made and the header views are not touched.
                if (bdLocation == null) {
                    city = DataTransfer.dataTransfer.getLocateCityName();
                    if (!TextUtils.isEmpty(city)) {
                        // Every 市 is removed before the name is used, so a name "X市" becomes "X".
                        currentCityName = city.replace("市", "");
                        requestCityIdByName();
                    }
                    return;
                }

                // For the two accepted types, isLocationUsable chooses between the SDK's city and
                // the stored one. Any other type shows the failure layout and a toast.
                if (bdLocation.getLocType() == 161
                        || bdLocation.getLocType() == 61) {       //网络或GPS定位成功

                    if (!isLocationUsable(bdLocation)) {
                        city = DataTransfer.dataTransfer.getLocateCityName();

                        if (!TextUtils.isEmpty(city)) {
                            currentCityName = city.replace("市", "");
                            requestCityIdByName();
                        }
                    } else {
                        city = bdLocation.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            currentCityName = city.replace("市", "");
                            requestCityIdByName();
                        }
                    }

                } else {
                    gpsTextView.setVisibility(View.GONE);
                    gpsLoadingLayout.setVisibility(View.GONE);
                    gpsFailLayout.setVisibility(View.VISIBLE);

                    DialogUtils.showToastById(R.string.BdLocationFailed);
                }
            }
        });
    }

    /**
     * Returns false and shows a toast for type 167, for 63 or 66, and for 62, each with its own
     * message string. Every other type counts as usable.
     */
    private boolean isLocationUsable(BDLocation bdLocation) {
        boolean isUsable = true;

        int locType = bdLocation.getLocType();

        if(locType == 167) {
            DialogUtils.showToastById(R.string.BdLocationFailed);
            isUsable = false;
        } else if(locType == 63
                || locType == 66) {
            DialogUtils.showToastById(R.string.BdLocationNetWorkFailed);
            isUsable = false;
        } else if(locType == 62) {
            DialogUtils.showToastById(R.string.BdLocationPermissionFailed);
            isUsable = false;
        }

        return isUsable;
    }

    /**
     * Turns currentCityName into currentCityId with a searchCity request. An empty name shows the
     * failure layout at once. On a reply with at least one city, the first one's ID is taken and
     * the header shows the name followed by "GPS定位". A reply with no city changes nothing, and a
     * failed request shows the failure layout.
     */
    private void requestCityIdByName() {
        if (TextUtils.isEmpty(currentCityName)) {
            gpsTextView.setVisibility(View.GONE);
            gpsLoadingLayout.setVisibility(View.GONE);
            gpsFailLayout.setVisibility(View.VISIBLE);
            return;
        }

        ApiClient.getInstance().getAjaxApi().searchCity(currentCityName).enqueue(new Callback<City2>() {
            @Override
            public void onResponse(Call<City2> call, Response<City2> response) {
                City2 data = response.body();

                if (data != null && data.getCityList() != null && data.getCityList().size() > 0) {
                    currentCityId = data.getCityList().get(0).getID();

                    gpsLoadingLayout.setVisibility(View.GONE);
                    gpsTextView.setVisibility(View.VISIBLE);
                    gpsTextView.setText(String.format(Locale.CHINA, "%s GPS定位", currentCityName));
                }
            }

            @Override
            public void onFailure(Call<City2> call, Throwable t) {
                gpsTextView.setVisibility(View.GONE);
                gpsLoadingLayout.setVisibility(View.GONE);
                gpsFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Next page for the same keyword. For example, after page 2 this asks for page 3, and
        // searchCities appends it.
        searchPageIndex++;
        searchCities();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The same reset as for a new keyword, except searchKeyword is kept. The bumped id makes
        // replies still pending for the old pages be dropped.
        searchPageIndex = 1;
        searchResults.clear();
        searchResultAdapter.notifyDataSetChanged();
        searchRequestId++;
        // Load-more is turned back on here and whenever a new keyword is typed.
        refreshView.setLoadMoreEnable(true);

        searchCities();
    }
}
