/*
 * Shows a paged list of hotels around the destination held by the shared DataTransfer, lets the
 * user narrow it by keyword, and opens a booking web page or a detail screen when a row is tapped.
 * onCreate wires the views, starts the city-name request, reads the city list and hotel
 * attributes, then calls reloadHotels for page 1; footer loads call loadNextPage, which raises
 * pageIndex and repeats the nearby or keyword query. Both JSON queries feed parseElongHotels,
 * which appends to the hotels list the adapter shows, re-sorts it by distance from currentLatLng
 * and, for the first nearby page only, copies it into allHotels so that emptying the search box
 * can restore it. pageIndex, searching and useNearby together decide which request the next footer
 * load sends.
 */
package com.cyvetix.cultour.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.ab.d.h;
import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.HotelListAdapter;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.ElongCityId;
import com.cyvetix.cultour.model.GetHotelListParams;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.widget.FilterBar;
import com.cyvetix.cultour.widget.OnCultureSelectListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class NewAddHotelActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.a_2 {
    private ImageButton backButton;
    /**
     * Passed to HotelListAdapter at construction and afterwards only refreshed with
     * notifyDataSetChanged, so every load changes this same instance in place instead of assigning
     * a new list.
     */
    private List<Hotel> hotels;//酒店列表
    private HotelListAdapter hotelAdapter = null;
    /**
     * Only forwarded to the adapter; nothing here changes it.
     */
    private boolean showDistance = true;
    /**
     * Read from the "leftposition" and "rightposition" extras, -1 when the extra is absent, and
     * only handed on to the adapter.
     */
    private int leftPosition, rightPosition;
    /**
     * destId comes from the "hotel_destid" extra for the adapter; keyword holds the trimmed search
     * text and is sent as the query text of every keyword page.
     */
    private String destId, keyword;
    private LinearLayout selectLayout;
    private EditText searchKey;
    private Button searchButton;
    private LinearLayout searchBar;
    private RelativeLayout topBar;
    private DataTransfer dataTransfer;
    private Destination destination;

    private OnCultureSelectListener filterView;
    private FilterBar filterAdapter;
    private List<ElongCityId.ElongCityIdBean> cityList;
    /**
     * Default used by searchByKeyword until loadCityName's response replaces it; a search started
     * before that response arrives matches the city list against this value.
     */
    private String cityName = "福州";

    /**
     * Turns each PoiInfo into a Hotel with zero score and comment count, a fixed image name,
     * isBaidu set and the POI uid as its id, then appends them all at once; when getAllPoi returns
     * null nothing is added and the loading dialog is left open.
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            List<PoiInfo> pi = result.getAllPoi();
            if (pi != null) {
                int len = pi.size();
                List<Hotel> ht = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    PoiInfo poi = pi.get(i);
                    Hotel hot = new Hotel();
                    hot.setName(poi.name);
                    hot.setAddress(poi.address);
                    hot.setDistance(MyApplication.instance.formatDistance(poi.location));
                    hot.setLa(poi.location);
                    hot.setCommentNum("0");
                    hot.setScore("0");
                    hot.setImage("6359970943740912509986249.png");
                    hot.setIsBaidu(true);
                    hot.setId(poi.uid);
                    ht.add(hot);
                }
                hotels.addAll(ht);
                // Footer loading is switched off after POI results are appended, so the pull view
                // asks for no further page.
                pullToRefreshView.setLoadMoreEnable(false);
                hotelAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    /**
     * Each map has an "id" and a "name" key; a filter position indexes straight into these lists
     * in initFilterView, so entry order must match the order FilterBar shows.
     */
    private List<HashMap<String, String>> attrList = new ArrayList<>();
    private List<HashMap<String, String>> orderList = new ArrayList<>();
    /**
     * attrId "" matches the leading "全部类型" entry and orderName "displayorder" matches the first
     * order entry, so the defaults equal selecting position 0 in both filters.
     */
    private String attrId = "", orderName = "displayorder";
    private AbPullToRefreshView pullToRefreshView = null;
    private ListView listView = null;
    /**
     * One-based page number; loadNextPage raises it before each request and the JSON query
     * callbacks lower it again on failure when it is above 1.
     */
    private int pageIndex = 1;
    /**
     * True after a keyword search: loadNextPage then pages the keyword query, and parseElongHotels
     * does not overwrite the allHotels snapshot.
     */
    private boolean searching = false;
   /**
    * Copy of the first nearby page, written by parseElongHotels and read back by the search box
    * watcher when its text becomes empty.
    */
   private List<Hotel> allHotels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_hotel);
        CommonUtils.showToastText(mActivity, "小提示:点击左边图片选中酒店");
        dataTransfer = DataTransfer.getInstance();
        destination = dataTransfer.getDestination();
        // Asynchronous; cityName keeps its default until the response comes back.
        loadCityName();
        // The same point is given to the adapter and used by every distance sort, so all distances
        // are measured from the destination and not from the device.
        currentLatLng = destination.getLa();
        leftPosition = getIntent().getIntExtra("leftposition", -1);
        rightPosition = getIntent().getIntExtra("rightposition", -1);
        destId = getIntent().getStringExtra("hotel_destid");
        backButton = (ImageButton) this.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        selectLayout = (LinearLayout) this.findViewById(R.id.select);
        topBar = (RelativeLayout) this.findViewById(R.id.top);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchKey = (EditText) this.findViewById(R.id.search_key);
        // Only afterTextChanged acts. When the box becomes empty it swaps the list back to the
        // saved first nearby page, leaves search mode, resets pageIndex to 1 and re-enables footer
        // loading; the next footer load then raises pageIndex to 2 and asks for page 2 of the
        // nearby query.
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    hotels.clear();
                    hotels.addAll(allHotels);
                    searching = false;
                    hotelAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    pullToRefreshView.setLoadMoreEnable(true);
                }
            }
        });
        searchButton = (Button) this.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        // The list is created before loadCityList fills it; the asset is read synchronously here
        // in onCreate.
        cityList = new ArrayList<>();
        loadCityList();
        // filterView is assigned here, before the HotelAttr response builds FilterBar with it.
        initFilterView();
        loadHotelAttrs();
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        // Only footer paging is used; pulling down to refresh is off.
        pullToRefreshView.setPullRefreshEnable(false);
        listView = (ListView) findViewById(R.id.mListView);
        pullToRefreshView.setOnFooterLoadListener(this);
        // 设置进度条的样式
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // 使用ListView适配器...
        hotels = new ArrayList<Hotel>();
        // hotels and allHotels are created before the adapter and before reloadHotels, since the
        // adapter, the watcher and every callback write into them.
        allHotels = new ArrayList<>();
        hotelAdapter = new HotelListAdapter(this, hotels, showDistance, leftPosition, rightPosition, destId, currentLatLng);
        listView.setAdapter(hotelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids that CommonUtils.hasNoLetters accepts open the booking web page; any other
                // id opens HotelActivity with the id and the isBaidu flag.
                if (CommonUtils.hasNoLetters(hotels.get(position).getId())) {
                    Intent intent = new Intent(NewAddHotelActivity.this, HotelReservationWebViewActivity.class);
                    // Arrival is formatted from today and departure from today plus one day, both
                    // as yyyy-MM-dd, matching the dates the list queries send.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    String arr = dateFormat.format(c.getTime());
                    c.add(Calendar.DATE, 1);
                    String dep = dateFormat.format(c.getTime());
                    // Name, address and image go through TravelMapActivity.encodeQueryValue
                    // because they can hold spaces or non-ASCII text; the id, the dates and the
                    // result types are appended as they are.
                    String url = "http://m.hotels.example/Home/RoomInfo?" + "HotelId=" + hotels.get(position).getId() + "&" +
                            "HotelName=" + TravelMapActivity.encodeQueryValue(hotels.get(position).getName()) + "&Address=" + TravelMapActivity.encodeQueryValue(hotels.get(position).getAddress()) + "&" +
                            "hotelImg=" + TravelMapActivity.encodeQueryValue(hotels.get(position).getImage()) + "&" +
                            "arrivalDateField=" + arr + "&departureDateField=" + dep + "&ResultTypeField=1,2,3,4,8";
                    intent.putExtra("url",url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewAddHotelActivity.this, HotelActivity.class);
                    intent.putExtra("id", hotels.get(position).getId());
                    intent.putExtra("isBaidu", hotels.get(position).getIsBaidu());
                    startActivity(intent);
                }
            }
        });
        // Shown before the first load; only the nearby query callbacks dismiss it, and only when
        // isResumed returns true.
        loadingDialog = showLoading();
        reloadHotels();
    }

    /**
     * Registered through setOnFooterLoadListener, so footer loads go to loadNextPage.
     */
    @Override
    public void a(AbPullToRefreshView view) {
        loadNextPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The search button rejects a blank or whitespace-only keyword with a toast. Otherwise it
        // empties the list at once, enters search mode at page 1 and starts the query; allHotels
        // is left as it was so that clearing the box can restore the nearby results.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.search_btn:
                keyword = searchKey.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    CommonUtils.showToastText(mActivity, "关键词不能为空");
                } else {
                    hotels.clear();
                    searching = true;
                    pageIndex = 1;
                    searchByKeyword();
                    CommonUtils.hideKeyboard(this);
                }
                break;
            default:
                break;
        }
    }

    private void loadCityList() {
        StringBuilder builder = new StringBuilder();
        InputStream is = null;
        try {
            // The asset is read in 1024-character chunks. On IOException cityList stays empty.
            is = getAssets().open("ElongCityId.json");
            InputStreamReader reader = new InputStreamReader(is, "utf-8");
            char[] chars = new char[1024];
            int i;
            while ((i = reader.read(chars)) != -1) {
                builder.append(chars, 0, i);
            }

            // Gson maps the whole asset onto ElongCityId, and its ElongCityIdList entries supply
            // the name and code pairs that searchByKeyword matches cityName against.
            Gson mGson = new Gson();
            ElongCityId elongCityId = mGson.fromJson(builder.toString(), ElongCityId.class);
            cityList.addAll(elongCityId.getElongCityIdList());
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

    private void loadCityName() {
        // Sends "getCityNameBySpotId" with the destination's scenic spot id; a non-null body
        // replaces cityName, and a failure keeps the previous name.
        ApiClient.getInstance().getAjaxApi().getAdvertiseSpots("getCityNameBySpotId", destination.getScenicSpotId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    cityName = response.body().toString();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {

            }
        });
    }

    /**
     * Puts the screen back into nearby mode at page 1, hides the select layout, shows the search
     * bar and sends the nearby query; the filter listener calls it as well as onCreate.
     */
    public void reloadHotels() {
        if (!pullToRefreshView.d()) {
            pullToRefreshView.setLoadMoreEnable(true);
        }
        pageIndex = 1;
        selectLayout.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        useNearby = true;
        searchNearbyHotels();
    }

    /**
     * Set to true in reloadHotels; when false, loadNextPage sends the HotelList form request that
     * carries attrId and orderName.
     */
    private boolean useNearby = true;

    /**
     * pageIndex is raised before the request, so the first footer load after page 1 asks for page
     * 2. In nearby mode the searching flag picks the keyword query or the nearby query.
     */
    public void loadNextPage() {
        pageIndex++;
        if (useNearby) {
            if (searching) {
                searchByKeyword();
            } else {
                searchNearbyHotels();
            }
        } else {
            // Form parameters for the HotelList action: destination spot id, selected attribute,
            // sort column, page number and ten rows per page.
            h params = new h();
            params.a("action", "HotelList");
            params.a("destid", destination.getScenicSpotId());
            params.a("attrId", attrId);
            params.a("orderName", orderName);
            params.a("pageIndex", "" + pageIndex);
            params.a("pageSize", "10");
            String url = "http://hotels.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
            httpClient.a(url, params, new i() {
                @Override
                public void b() {

                }

                @Override
                public void a(int statusCode, String content) {
                    // The two-argument a override parses the body with parseHotels; a non-empty
                    // page is appended and re-sorted, and an empty page switches footer loading
                    // off and shows no_more_data.
                    List<Hotel> newHotels = parseHotels(content);
                    if (newHotels != null && newHotels.size() > 0) {
                        hotels.addAll(newHotels);
                        // Sorts the whole list, old rows and new, by distance from currentLatLng,
                        // nearest first. For distances 300 and 1200 compare returns -1, so the 300
                        // hotel comes first; equal distances give 0, and Collections.sort keeps
                        // their existing order.
                        Collections.sort(hotels, new Comparator() {
                            @Override
                            public int compare(Object o, Object o1) {
                                return compareHotels((Hotel) o, (Hotel) o1);
                            }

                            // computeDistance runs up to four times for each comparison because
                            // the two distances are computed again for the second test.
                            public int compareHotels(Hotel h1, Hotel h2) {
                                return (DistanceUtils.computeDistance(currentLatLng, h1.getLa()) >
                                        DistanceUtils.computeDistance(currentLatLng, h2.getLa()))
                                        ? 1 : (DistanceUtils.computeDistance(currentLatLng, h1.getLa()) <
                                        DistanceUtils.computeDistance(currentLatLng, h2.getLa()))
                                        ? -1 : 0;
                            }
                        });
                        hotelAdapter.notifyDataSetChanged();
                    } else {
                        pullToRefreshView.setLoadMoreEnable(false);
                        CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
                    }
                    pullToRefreshView.c();
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    CommonUtils.showToastText(mActivity, error.getMessage());

                }

                @Override
                public void c() {

                }
            });
        }

    }

    /**
     * Returns an empty list for null input and never null. Any exception ends the loop but keeps
     * the hotels parsed before it, so if the third entry lacks "comment" the first two are still
     * returned.
     */
    public List<Hotel> parseHotels(String json) {
        List<Hotel> hotelList = new ArrayList<Hotel>();
        if (json != null) {
            try {
                JSONObject jsonTopObject = new JSONObject(json);
                JSONArray blogsJson = jsonTopObject.getJSONArray("HotelList");
                for (int i = 0; i < blogsJson.length(); i++) {
                    Hotel hotel = new Hotel();
                    JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                    hotel.setId(newsInfoLeftObject.getString("ID"));
                    hotel.setName(newsInfoLeftObject.getString("HOTELNAME"));
                    hotel.setImage(newsInfoLeftObject.getString("LITPIC"));
                    // The same LONLAT string is used twice: formatted into a display distance by
                    // MyApplication and parsed into a LatLng by CommonUtils.parsePoint for
                    // sorting.
                    hotel.setDistance(MyApplication.instance.formatDistance(newsInfoLeftObject.getString("LONLAT")));
                    hotel.setLa(CommonUtils.parsePoint(newsInfoLeftObject.getString("LONLAT")));
                    // Score and comment count both come from the nested "comment" object, SCORE1
                    // and NUM.
                    hotel.setScore(newsInfoLeftObject.getJSONObject("comment").getString("SCORE1"));
                    hotel.setCommentNum(newsInfoLeftObject.getJSONObject("comment").getString("NUM"));
                    hotel.setAddress(newsInfoLeftObject.getString("ADDRESS"));
                    hotelList.add(hotel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hotelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadHotelAttrs() {
        h params = new h();
        params.a("action", "HotelAttr");
        String url = "http://hotels.example/app/Sys/Ajax/MobileHotelHandler.ashx?";
        httpClient.a(url, params, new i() {

            @Override
            public void b() {

            }

            @Override
            public void a(int statusCode, String content) {
                if (content != null) {
                    try {
                        JSONObject jsonTopObject = new JSONObject(content);
                        JSONArray blogsJson = jsonTopObject.getJSONArray("HotelAttr");
                        // A leading entry with id "" is added before the server attributes, so
                        // filter position 0 means all types and position n reads the (n-1)th
                        // server attribute.
                        HashMap<String, String> attr = new HashMap<>();
                        attr.put("id", "");
                        attr.put("name", "全部类型");
                        attrList.add(attr);
                        for (int i = 0; i < blogsJson.length(); i++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject newsInfoLeftObject = blogsJson.getJSONObject(i);
                            map.put("id", newsInfoLeftObject.getString("ID"));
                            map.put("name", newsInfoLeftObject.getString("ATTRNAME"));
                            attrList.add(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The two sort entries are added and FilterBar is built even when the body is null
                // or fails to parse; in that case attrList holds only the entries added before the
                // failure.
                HashMap<String, String> map01 = new HashMap<>();
                map01.put("id", "displayorder");
                map01.put("name", "默认排序");
                orderList.add(map01);
                HashMap<String, String> map02 = new HashMap<>();
                map02.put("id", "hotelname");
                map02.put("name", "按热度");
                orderList.add(map02);
                // FilterBar receives the finished attrList, orderList and the filterView listener,
                // which reads the same lists by position.
                filterAdapter = new FilterBar(NewAddHotelActivity.this, null, attrList, orderList, filterView);
            }

            // On failure only the error message is shown; no FilterBar is built on this path.
            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(mActivity, error.getMessage());

            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Builds a JSON request for ten hotels per page at the current pageIndex, sorted by distance,
     * within radius 10000 of the destination, staying from today to tomorrow, and posts it to
     * getHotelList; Gson serialises GetHotelListParams into the body.
     */
    private void searchNearbyHotels() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        pullToRefreshView.setLoadMoreEnable(true);
        GetHotelListParams params = new GetHotelListParams();
        GetHotelListParams.PositionFieldBean position = new GetHotelListParams.PositionFieldBean();
        Calendar c1 = Calendar.getInstance();
        params.setArrivalDateField(dateFormat.format(c1.getTime()));
        c1.add(Calendar.DATE, 1);
        params.setDepartureDateField(dateFormat.format(c1.getTime()));
        params.setResultTypeField("1,2,3,4,8");
        params.setPageSizeField(10);
        params.setPageIndexField(pageIndex);
        params.setSortField("DistanceAsc");
        LatLng latLng = destination.getLa();
        position.setLatitudeField(latLng.latitude);
        position.setLongitudeField(latLng.longitude);
        position.setRadiusField(10000);
        params.setPositionField(position);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getInstance().getHotelApi().getHotelList(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body only shows a network error toast; any other body goes to
                // parseElongHotels, which appends to the list.
                pullToRefreshView.c();
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
                if (response.body() == null) {
                    CommonUtils.showToastText(NewAddHotelActivity.this, "网络访问出错...");
                } else {
                    parseElongHotels(response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Rolls the page back so the next footer load asks for the same page again: a
                // failed page 3 sets pageIndex to 2, and the next load raises it to 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                pullToRefreshView.c();
                if (loadingDialog.isResumed()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Same request as the nearby query, with three changes: the keyword as query text, a city
     * code, and radius 20000 instead of 10000. The loading dialog is not touched here.
     */
    private void searchByKeyword() {
        pullToRefreshView.setLoadMoreEnable(true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        GetHotelListParams params = new GetHotelListParams();
        GetHotelListParams.PositionFieldBean position = new GetHotelListParams.PositionFieldBean();
        Calendar c1 = Calendar.getInstance();
        params.setArrivalDateField(dateFormat.format(c1.getTime()));
        c1.add(Calendar.DATE, 1);
        params.setDepartureDateField(dateFormat.format(c1.getTime()));
        params.setResultTypeField("1,2,3,4,8");
        params.setPageSizeField(10);
        params.setPageIndexField(pageIndex);
        String cityId = "";
        // The first city whose name contains cityName supplies the code; with no match, or an
        // empty city list, cityId stays "".
        for (ElongCityId.ElongCityIdBean elongCityIdBean : cityList) {
            if (elongCityIdBean.getName().contains(cityName)) {
                cityId = elongCityIdBean.getCode();
                break;
            }
        }
        params.setCityIdField(cityId);
        params.setSortField("DistanceAsc");
        params.setQueryTextField(keyword);
        LatLng latLng = destination.getLa();
        position.setLatitudeField(latLng.latitude);
        position.setLongitudeField(latLng.longitude);
        position.setRadiusField(20000);
        params.setPositionField(position);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getInstance().getHotelApi().getHotelList(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                pullToRefreshView.c();
                if (response.body() == null) {
                    CommonUtils.showToastText(NewAddHotelActivity.this, "网络访问出错...");
                } else {
                    parseElongHotels(response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                pullToRefreshView.c();
            }
        });
    }

    /**
     * Reads Result.hotelsField into Hotel rows, appends them to the list, re-sorts by distance
     * and, on the first nearby page, saves the result to allHotels.
     */
    private void parseElongHotels(String data) {
        List<Hotel> ht = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject result = obj.getJSONObject("Result");
            // A countField of "0" means the page is empty: footer loading is switched off and the
            // method returns before adding, sorting or writing the snapshot.
            if (result.getString("countField").equals("0")) {
                CommonUtils.showToastText(mActivity, "没有更多数据");
                pullToRefreshView.setLoadMoreEnable(false);
                hotelAdapter.notifyDataSetChanged();
                return;
            }
            JSONArray hotelArray = result.getJSONArray("hotelsField");
            for (int i = 0; i < hotelArray.length(); i++) {
                JSONObject elongHotel = hotelArray.getJSONObject(i);
                JSONObject detail = elongHotel.getJSONObject("detailField");
                Hotel hot = new Hotel();
                hot.setName(detail.getString("hotelNameField"));
                hot.setAddress(detail.getString("addressField"));
                // Latitude and longitude arrive as strings and are converted with Double.valueOf
                // into the LatLng used for both the displayed distance and the sort.
                LatLng location = new LatLng(Double.valueOf(detail.getString("latitudeField")), Double.valueOf(detail.getString("longitudeField")));
                hot.setDistance(MyApplication.instance.formatDistance(location));
                hot.setLa(location);
                JSONObject review = detail.getJSONObject("reviewField");
                hot.setCommentNum(review.getString("countField"));
                // The percent sign is removed from the score, so "92%" is stored as "92".
                hot.setScore(review.getString("scoreField").replace("%", ""));
                hot.setImage(detail.getString("thumbNailUrlField"));
                // Every row from this query is flagged isBaidu with source state 2, and its id
                // comes from hotelIdField.
                hot.setIsBaidu(true);
                hot.setHotelSourceState(2);
                hot.setId(elongHotel.getString("hotelIdField"));
                ht.add(hot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException ends the loop early, but the hotels parsed before it are still appended
        // and sorted.
        hotels.addAll(ht);
        Collections.sort(hotels, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareHotels((Hotel) o, (Hotel) o1);
            }

            public int compareHotels(Hotel h1, Hotel h2) {
                return (DistanceUtils.computeDistance(currentLatLng, h1.getLa()) >
                        DistanceUtils.computeDistance(currentLatLng, h2.getLa()))
                        ? 1 : (DistanceUtils.computeDistance(currentLatLng, h1.getLa()) <
                        DistanceUtils.computeDistance(currentLatLng, h2.getLa()))
                        ? -1 : 0;
            }
        });
        // 首页附近酒店结果保存下来，清空搜索词时恢复
        if (pageIndex == 1 && !searching) {
            // After the first nearby page of 10 hotels, allHotels holds those 10; loading page 2
            // does not change it because pageIndex is then 2.
            allHotels.clear();
            allHotels.addAll(hotels);
        }
        hotelAdapter.notifyDataSetChanged();
    }

    private void initFilterView() {
        filterView = new OnCultureSelectListener() {

            @Override
            public void onCultureSelected(int position, int type) {
                filterAdapter.onTabItemSelected(position);
                if (type == 1) {
                    attrId = attrList.get(position).get("id");
                } else if (type == 0) {
                    orderName = orderList.get(position).get("id");
                }
                loadingDialog = showLoading();
                reloadHotels();
            }

        };
    }
}
