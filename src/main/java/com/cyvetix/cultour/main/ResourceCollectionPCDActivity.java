/*
 * Lets the user pick a province, city and district from three popup lists, outlines the chosen
 * area on a Baidu map, and returns the choice to the caller when Save is tapped. Once the map has
 * loaded, any province, city, district and location passed in by start are read, the list click
 * handlers are wired up, and the province list is requested. Each level's response fills its list,
 * selects an entry and passes the next level's callback to that entry's getChild; the district
 * level then starts a district outline search, whose result is drawn in onGetDistrictResult. The
 * selected* fields, fromExtras and searchState are shared by the click handlers, the callbacks and
 * the search listener.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ColorTextAdapter;
import com.cyvetix.cultour.adapter.MaxLinesAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.District;
import com.cyvetix.cultour.model.ProvinceData;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.widget.PopupButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能：资源收藏省市区选择页面
 */
public class ResourceCollectionPCDActivity extends BaseSubActivity implements View.OnClickListener, OnGetDistricSearchResultListener {
    private MapView mapView;
    private BaiduMap baiduMap;
    private DistrictSearch districtSearch;
    private ImageButton backButton;
    private TextView titleView, publicCommentView;
    private PopupButton provinceButton, cityButton, districtButton;

    /**
     * Each model list runs parallel to its names list: entry i of provinces and of provinceNames
     * describe the same province, so a popup position indexes both. The lists are created once in
     * initData and afterwards only cleared and refilled in place.
     */
    private List<ProvinceData> provinces = null;
    private List<String> provinceNames = null;
    private List<City> cities = null;
    private List<String> cityNames = null;
    private List<District> districts = null;
    private List<String> districtNames = null;

    /**
     * Each of the three popups is inflated separately from the same layout, so each has its own
     * ListView and adapter.
     */
    private View provincePopupView, cityPopupView, districtPopupView;
    private ListView provinceListView, cityListView, districtListView;
    private MaxLinesAdapter provinceAdapter, cityAdapter, districtAdapter;

    /**
     * ARGB colour of the dotted outline drawn around a found district.
     */
    private final int lineColor = 0xAA00FF00;
    private ProvinceData selectedProvince;
    private City selectedCity;
    private District selectedDistrict;
    /**
     * True while a selection passed in by start is being restored. The province and city callbacks
     * then select entries by ID instead of taking the first one. districtCallback clears it once
     * the district level has been handled.
     */
    private boolean fromExtras = false;
    private f provinceClient;
    /**
     * 1 means the next RESULT_NOT_FOUND may trigger one retry search; 2 means a retry is in
     * flight, so a second failure resets to 1 and stops.
     */
    private int searchState = 1;
    private Intent intent;
    /**
     * Location from the "latlng" extra. When set, a marker for it is redrawn on every district
     * search result.
     */
    private LatLng latLng;
    /**
     * Created with the activity and recycled in onDestroy, so it must not be used after the
     * activity is destroyed.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_center);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_pcd;
    }

    @Override
    protected void initViews() {

        mapView = (MapView) findView(R.id.pcd_mapView);
        backButton = (ImageButton) findView(R.id.back);
        titleView = (TextView) findView(R.id.top_title);
        publicCommentView = (TextView) findView(R.id.public_comment);
        provinceButton = (PopupButton) findView(R.id.pb_province);
        cityButton = (PopupButton) findView(R.id.pb_city);
        districtButton = (PopupButton) findView(R.id.pb_district);
        // Popup views get no parent here because PopupButton.setPopupView attaches them later.
        provincePopupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        provinceListView = (ListView) provincePopupView.findViewById(R.id.popup_lv);
        cityPopupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        cityListView = (ListView) cityPopupView.findViewById(R.id.popup_lv);
        districtPopupView = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        districtListView = (ListView) districtPopupView.findViewById(R.id.popup_lv);
    }

    @Override
    protected void initData() {
        baiduMap = mapView.getMap();
        titleView.setText("省市区选择");
        publicCommentView.setVisibility(View.VISIBLE);
        publicCommentView.setText("保存");
        // Every request made by loadProvinces goes through this shared helper taken from the
        // application object.
        provinceClient = MyApplication.abHelper;
        backButton.setOnClickListener(this);
        provinces = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cities = new ArrayList<>();
        cityNames = new ArrayList<>();
        districts = new ArrayList<>();
        districtNames = new ArrayList<>();
        districtSearch = DistrictSearch.newInstance();

        // Each list is wrapped in a MaxLinesAdapter with the limit set to 9. Because the names
        // lists are never reassigned, notifyDataSetChanged after a refill updates the popup.
        ColorTextAdapter provinceAdapter = new ColorTextAdapter(mActivity, R.layout.popup_item, provinceNames, R.color.gray, R.color.new_blue_title);
        this.provinceAdapter = new MaxLinesAdapter(provinceAdapter);
        this.provinceAdapter.setMaxLines(9);
        provinceListView.setAdapter(this.provinceAdapter);

        ColorTextAdapter cityAdapter = new ColorTextAdapter(mActivity, R.layout.popup_item, cityNames, R.color.gray, R.color.new_blue_title);
        this.cityAdapter = new MaxLinesAdapter(cityAdapter);
        this.cityAdapter.setMaxLines(9);
        cityListView.setAdapter(this.cityAdapter);

        ColorTextAdapter districtAdapter = new ColorTextAdapter(mActivity, R.layout.popup_item, districtNames, R.color.gray, R.color.new_blue_title);
        this.districtAdapter = new MaxLinesAdapter(districtAdapter);
        this.districtAdapter.setMaxLines(9);
        districtListView.setAdapter(this.districtAdapter);

        // All setup that needs the map (restoring extras, click handlers, the search listener, the
        // first province load) waits until the map has finished loading.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                intent = getIntent();
                if (intent.getExtras() != null) {
                    // Both branches restore the same province, city and district extras; the only
                    // difference is that latLng is set when a location was passed. If no province
                    // extra is present, fromExtras stays false and the first entries are chosen
                    // automatically.
                    if (intent.getParcelableExtra("latlng") != null) {
                        latLng = intent.getParcelableExtra("latlng");

                            if (intent.getParcelableExtra("province") != null) {
                                fromExtras = true;
                                selectedProvince = intent.getParcelableExtra("province");
                                selectedCity = intent.getParcelableExtra("city");
                                selectedDistrict = intent.getParcelableExtra("district");
                                // Callers that pass a province must also pass a city, because both
                                // branches read selectedCity. With a district, the outline search
                                // uses the city name plus the district full name; without one, it
                                // uses the province name plus the city full name.
                                if (selectedDistrict != null) {
                                    searchDistrict(selectedCity.getName(),selectedDistrict.getALLNAME());
                                } else {
                                    searchDistrict(selectedProvince.getName(),selectedCity.getAllName());
                                }
                            }
                        }else {
                            if (intent.getParcelableExtra("province") != null) {
                                fromExtras = true;
                                selectedProvince = intent.getParcelableExtra("province");
                                selectedCity = intent.getParcelableExtra("city");
                                selectedDistrict = intent.getParcelableExtra("district");
                                if (selectedDistrict != null) {
                                    searchDistrict(selectedCity.getName(),selectedDistrict.getALLNAME());
                                } else {
                                    searchDistrict(selectedProvince.getName(),selectedCity.getAllName());
                                }
                            }
                    }
                }
                provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Highlights the tapped row and always updates selectedProvince. Cities
                        // are reloaded only when the tapped name differs from the button text, so
                        // tapping the current province again just closes the popup.
                        ResourceCollectionPCDActivity.this.provinceAdapter.selectItem(position);
                        selectedProvince = provinces.get(position);
                        if (!provinceButton.getText().toString().equals(provinceNames.get(position))) {
                            provinceButton.setText(provinceNames.get(position));
                            provinces.get(position).getChild(cityCallback);
                        }
                        provinceButton.dismissPopup();
                    }
                });
                provinceButton.setPopupView(provincePopupView);

                cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same pattern as the province list: the districts are reloaded only when
                        // a different city name is tapped.
                        ResourceCollectionPCDActivity.this.cityAdapter.selectItem(position);
                        selectedCity = cities.get(position);
                        if (!cityButton.getText().toString().equals(cityNames.get(position))) {
                            cityButton.setText(cityNames.get(position));
                            cities.get(position).getChild(districtCallback);
                        }
                        cityButton.dismissPopup();
                    }
                });
                cityButton.setPopupView(cityPopupView);
                districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a district always starts a new outline search. Nothing below
                        // this level depends on the district.
                        ResourceCollectionPCDActivity.this.districtAdapter.selectItem(position);
                        selectedDistrict = districts.get(position);
                        districtButton.setText(districtNames.get(position));
                        districtButton.dismissPopup();
                        com.ab.f.i.c("aghhj", selectedDistrict.getALLNAME());
                        // For 香港, every occurrence of 香港 is removed from the district full name
                        // before searching. Other provinces search with the full name unchanged.
                        if ("香港".equals(selectedProvince.getName())) {
                            searchDistrict(selectedCity.getName(),selectedDistrict.getALLNAME().replace("香港",""));
                        }else{
                            searchDistrict(selectedCity.getName(),selectedDistrict.getALLNAME());
                        }
                    }
                });
                districtButton.setPopupView(districtPopupView);
                // Save clicks and district search results are handled only from here on. The
                // province load starts the chain province → city → district → outline search.
                bindListeners();
                loadProvinces();


            }
        });

    }

    /**
     * Results arrive asynchronously in onGetDistrictResult, through the listener registered in
     * bindListeners.
     */
    private void searchDistrict(String city, String district) {
        districtSearch.searchDistrict(new DistrictSearchOption()
                .cityName(city).districtName(district));
    }

    private void bindListeners() {
        publicCommentView.setOnClickListener(this);
        districtSearch.setOnDistrictSearchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The result puts the province under the key "provinceData", while start uses
            // "province", so callers must read the result with these keys. Any of the three values
            // may be null if that level was never chosen.
            case R.id.public_comment://选择省市区
                Intent intent = new Intent();
                intent.putExtra("provinceData", selectedProvince);
                intent.putExtra("city", selectedCity);
                intent.putExtra("district", selectedDistrict);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 加载省份名字
     */
    private void loadProvinces() {
        // The "action" parameter selects the destination-province list. The response is parsed by
        // parseProvinces.
        final h params = new h();
        params.a("action", "GetDestinationProvinceTravel");
        final String url = "http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?";
        provinceClient.a(url, params, new i() {
            @Override
            public void a(int i, String s) {
                List<ProvinceData> provinceDatas = parseProvinces(s);

                // An empty or unparsable response leaves the previous lists and selection
                // untouched.
                if (provinceDatas != null && provinceDatas.size() > 0) {
                    provinces.clear();
                    provinceNames.clear();
                    provinces.addAll(provinceDatas);
                    for (ProvinceData data : provinces) {
                        provinceNames.add(data.getName());
                    }

                    provinceAdapter.notifyDataSetChanged();
                    // With no restored selection, the first province is chosen and its cities are
                    // requested.
                    if (!fromExtras) {
                        provinces.get(0).getChild(cityCallback);
                        provinceButton.setText(provinceNames.get(0));
                        provinceAdapter.selectItem(0);
                        selectedProvince = provinces.get(0);
                    } else {
                        // With a restored selection, the province whose ID matches is highlighted
                        // and its cities are requested. If no ID matches, nothing is highlighted
                        // and no city list is requested.
                        for (int j = 0; j < provinces.size(); j++) {
                            if (selectedProvince.getId().equals(provinces.get(j).getId())) {
                                provinces.get(j).getChild(cityCallback);
                                provinceAdapter.selectItem(j);
                                provinceButton.setText(selectedProvince.getName());
                            }
                        }
                    }

                }

            }

            // Failure and the other lifecycle callbacks do nothing, so a failed load leaves the
            // lists empty or unchanged.
            @Override
            public void a(int i, String s, Throwable throwable) {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }
        });
    }

    /**
     * Reads the AllDestinationProvince array, mapping ID, KINDNAME and ALLNAME onto each
     * ProvinceData. If parsing fails partway, the entries parsed so far are returned, which may be
     * none.
     */
    private List<ProvinceData> parseProvinces(String s) {
        List<ProvinceData> provinceDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray array = jsonObject.getJSONArray("AllDestinationProvince");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ProvinceData province = new ProvinceData();
                province.setId(object.getString("ID"));
                province.setName(object.getString("KINDNAME"));
                province.setAllname(object.getString("ALLNAME"));
                provinceDatas.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provinceDatas;
    }

    /* 加载城市名字
 */
    private i cityCallback = new i() {
        // Receives the city list for the selected province. It refills cities and cityNames, then
        // either auto-selects the first city or restores the passed-in one, and requests that
        // city's districts.
        @Override
        public void a(int i, String s) {
            List<City> cityDatas = parseCities(s);
            if (cityDatas != null && cityDatas.size() > 0) {
                cities.clear();
                cityNames.clear();
                cities.addAll(cityDatas);
                for (City data : cities) {
                    cityNames.add(data.getName());
                }
                cityAdapter.notifyDataSetChanged();
                // Replacing selectedCity here keeps later district searches in step with the newly
                // chosen province.
                if (!fromExtras) {
                    cityButton.setText(cityNames.get(0));
                    cityAdapter.selectItem(0);
                    cities.get(0).getChild(districtCallback);
                    selectedCity = cities.get(0);
                } else {
                    // Matches the restored city by ID. If no city matches, no district list is
                    // requested, so fromExtras stays true.
                    for (int j = 0; j < cities.size(); j++) {
                        if (selectedCity.getId().equals(cities.get(j).getId())) {
                            cities.get(j).getChild(districtCallback);
                            cityAdapter.selectItem(j);
                            cityButton.setText(selectedCity.getName());
                        }
                    }

                }

            }

        }

        @Override
        public void a(int i, String s, Throwable throwable) {

        }

        @Override
        public void b() {

        }

        @Override
        public void c() {

        }
    };

    /**
     * Same format as provinces but from the CityList array. Any exception, not only JSONException,
     * stops parsing and keeps the cities read so far.
     */
    private List<City> parseCities(String s) {
        List<City> cityDatas = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray array = jsonObject.getJSONArray("CityList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                City city = new City();
                city.setId(object.getString("ID"));
                city.setName(object.getString("KINDNAME"));
                city.setAllName(object.getString("ALLNAME"));
                com.ab.f.i.c("name", city.getAllName());
                cityDatas.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityDatas;
    }

/*
 * 加载地区名字
 */

    private i districtCallback = new i() {
        // Receives the district list for the selected city. It refills the district lists, then
        // chooses or restores a district and searches its outline; a response with no districts
        // clears the district level.
        @Override
        public void a(int i, String s) {
            List<District> districtDatas = parseDistricts(s);
            if (districtDatas != null && districtDatas.size() > 0) {
                districts.clear();
                districtNames.clear();
                districts.addAll(districtDatas);
                for (District data : districts) {
                    districtNames.add(data.getKINDNAME());
                }
                districtAdapter.notifyDataSetChanged();
                // The first district is chosen and its outline searched by city name plus district
                // full name.
                if (!fromExtras) {
                    districtButton.setText(districtNames.get(0));
                    districtAdapter.selectItem(0);
                    selectedDistrict = districts.get(0);
                    searchDistrict(selectedCity.getName(), selectedDistrict.getALLNAME());
                } else {
                    // Restoring ends here, so later province or city taps go back to
                    // auto-selecting first entries. When no district was passed, the button shows
                    // 暂无 and nothing is selected.
                    fromExtras = false;
                    if (selectedDistrict == null) {
                        districtButton.setText("暂无");
                    } else {
                        for (int j = 0; j < districts.size(); j++) {
                            if (selectedDistrict.getID().equals(districts.get(j).getID())) {
                                districtAdapter.selectItem(j);
                                districtButton.setText(selectedDistrict.getKINDNAME());
                            }
                        }
                    }

                }

            } else {
                // Reached both for an empty response and for a parse failure. It clears the list
                // and selection, so Save returns a null district.
                fromExtras = false;
                districts.clear();
                districtNames.clear();
                selectedDistrict = null;
                districtAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void a(int i, String s, Throwable throwable) {

        }

        @Override
        public void b() {

        }

        @Override
        public void c() {

        }
    };

    /**
     * Reads district entries from the CityList array. When that array is empty, it also sets the
     * button to 暂无 and searches the outline of the whole city by province name and city full name.
     * The returned list is then empty, so districtCallback clears the district level.
     */
    private List<District> parseDistricts(String s) {
        List<District> districtDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray array = jsonObject.getJSONArray("CityList");
            if (array.length() == 0) {
                districtButton.setText("暂无");
                searchDistrict(selectedProvince.getName(),selectedCity.getAllName());
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    District district = new District();
                    district.setID(object.getString("ID"));
                    district.setKINDNAME(object.getString("KINDNAME"));
                    district.setALLNAME(object.getString("ALLNAME"));
                    districtDatas.add(district);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return districtDatas;
    }


    @Override
    protected void onDestroy() {
        // Releases the map view, the search instance and the marker bitmap before the base class
        // tears down.
        mapView.onDestroy();
        districtSearch.destroy();
        markerIcon.recycle();
        super.onDestroy();
    }

    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Every result redraws from scratch: previous outlines and the marker are removed first.
        // The location marker is then added again if one was passed in.
        baiduMap.clear();
        if (latLng != null) {
            OverlayOptions ooA = new MarkerOptions().position(latLng).icon(markerIcon)
                    .zIndex(15).draggable(true);
            baiduMap.addOverlay(ooA);


        }
        if (districtResult != null) {
            com.ab.f.i.c("行政区检索结果", districtResult.error.toString());
            // A successful search resets searchState, so the next failure may retry again.
            if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                searchState = 1;
                List<List<LatLng>> polyLines = districtResult.getPolylines();
                if (polyLines != null) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    // Each returned ring is drawn twice, as a dotted outline and as a translucent
                    // filled polygon. All of its points are added to one bounds builder so the
                    // camera fits every ring. If getPolylines returns null, nothing is drawn and
                    // the camera stays where it was.
                    for (List<LatLng> polyline : polyLines) {
                        OverlayOptions ooPolyline = new PolylineOptions().width(10).points(polyline).dottedLine(true).color(lineColor);
                        baiduMap.addOverlay(ooPolyline);
                        OverlayOptions ooPolygon = new PolygonOptions().points(polyline).fillColor(0x6B000000);
                        baiduMap.addOverlay(ooPolygon);
                        for (LatLng latLng : polyline) {
                            builder.include(latLng);
                        }
                    }
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                }
            } else if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // When the outline search finds nothing, it is retried with wider names depending
                // on the province. A retry that also finds nothing is not retried again. For 香港
                // with a selected district the retry uses the full district ALLNAME, without the
                // prefix stripped in the click handler. 台湾 only shows a toast. 澳门 uses the
                // province name twice. 海南 uses the city's full name. Every other province uses the
                // province and city short names.
                if (searchState == 2) {
                    // The retry also failed: the counter is reset and no further search is made,
                    // so the map shows only the marker, if any.
                    searchState = 1;
                } else if ("香港".equals(selectedProvince.getName()) && selectedDistrict != null) {
                    searchState = 2;
                    com.ab.f.i.c("行政区搜索条件", selectedCity.getName() + "," + selectedDistrict.getALLNAME());
                    // This retry keeps 香港 in the district name, unlike the search started from the
                    // district list.
                    searchDistrict(selectedCity.getName(),selectedDistrict.getALLNAME());
                } else if("台湾".equals(selectedProvince.getName())){
                    // searchState stays 1 here, so each later failure for this province shows the
                    // toast again.
                    DialogUtils.showToast("抱歉，暂未支持该地区的搜索服务！");
                }else if("澳门".equals(selectedProvince.getName())){
                    searchState = 2;
                    searchDistrict(selectedProvince.getName(), selectedProvince.getName());
                }else if("海南".equals(selectedProvince.getName())){
                    searchState = 2;
                    com.ab.f.i.c("行政区搜索条件", selectedProvince.getName() + "," +selectedCity.getAllName());
                    searchDistrict(selectedProvince.getName(),selectedCity.getAllName());
                }else{
                    searchState = 2;
                    com.ab.f.i.c("行政区搜索条件", selectedProvince.getName() + "," +selectedCity.getName());
                    searchDistrict(selectedProvince.getName(),selectedCity.getName());
                }

            }
        }
    }

    /**
     * Launches the picker for a result, so context must be an Activity; the cast fails otherwise.
     * Passing a province requires passing a city as well, because restoring reads it. district and
     * latlng may be null.
     */
    public static void start(Context context, int requestCode, ProvinceData province, City city, District district, LatLng latlng) {
        Intent starter = new Intent(context, ResourceCollectionPCDActivity.class);
        starter.putExtra("province", province);
        starter.putExtra("city", city);
        starter.putExtra("district", district);
        starter.putExtra("latlng", latlng);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

}
