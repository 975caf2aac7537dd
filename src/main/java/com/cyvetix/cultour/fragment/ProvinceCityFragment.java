/*
 * Shows a two-pane picker: provinces on the left and, on the right, the cities of the selected
 * province. Provinces come from a response cached in preferences when one exists. Otherwise they
 * are requested, with RouteProvince in destination mode or GetDestinationProvinceTravel otherwise,
 * and the reply is cached only when it yields at least one province. The first province's cities
 * load next. Each later selection, by tap or by typing an exact province name, requests
 * DestinationByProvinceID. Picking a city returns its name and id with result code 20 and finishes
 * the host activity.
 */
package com.cyvetix.cultour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.CityAdapter;
import com.cyvetix.cultour.adapter.ProvinceAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.CitySelectionActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityFragment extends BaseFragment {

    /**
     * Static, so all instances share the value last read from arguments in createContentView.
     */
    private static boolean selectDestination = false;
    private ListView provinceListView;
    private ListView cityListView;

    private CitySelectionActivity selectionActivity;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Both lists are the same instances the adapters were built on. They are only cleared or
     * appended to, never reassigned, so notify calls reflect their contents.
     */
    private List<City> cities;
    private List<City> provinces;


    private com.ab.d.f destinationClient;
    /**
     * The row that parseCities marks as selected. It is set before a city request is sent, so the
     * highlight changes only when that request's cities arrive.
     */
    private int selectedProvincePosition = 0;
    /**
     * Read once in onAttach. When it is non-null, parseAllProvinces moves the province with this
     * exact name to the top.
     */
    private String locateProvinceName;
    /**
     * The most recent province id asked for. City replies for any other id are discarded.
     */
    private String requestedProvinceId;
    private final int listLimit = 20;
    private final String activityClassName = "com.cyvetix.cultour.main.CitySelectionActivity";
    private DataTransfer dataTransfer = DataTransfer.getInstance();

    public ProvinceCityFragment() {
    }

    public static ProvinceCityFragment newInstance(boolean selectDes) {
        ProvinceCityFragment provinceFragment = new ProvinceCityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectDes", selectDes);
        provinceFragment.setArguments(bundle);
        return provinceFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        selectionActivity = (CitySelectionActivity) activity;
        // The value comes from the DataTransfer singleton when the fragment attaches, before any
        // provinces are parsed.
        locateProvinceName = dataTransfer.getLocateProvinceName();
    }

    @Override
    protected View createContentView() {
        destinationClient = MyApplication.abHelper;
        View view = View.inflate(activity, R.layout.city_select_by_province, null);
        provinceListView = (ListView) view.findViewById(R.id.lv_left_list);
        cityListView = (ListView) view.findViewById(R.id.lv_right_list);
        // Requires creation through newInstance so the "selectDes" argument exists.
        selectDestination = getArguments().getBoolean("selectDes");
        return view;
    }

    @Override
    protected void initContent() {
        cities = new ArrayList<City>();
        provinces = new ArrayList<City>();
        cityAdapter = new CityAdapter(activity, cities, R.layout.select_city_right_list_view_item);
        provinceAdapter = new ProvinceAdapter(activity, provinces, R.layout.select_city_left_list_view_item);

        provinceListView.setAdapter(provinceAdapter);
        cityListView.setAdapter(cityAdapter);

        // Each mode uses its own cache key, "part_province_data" or "province_data", because the
        // two actions return different JSON arrays.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                if (selectDestination) {
                    // A cached response under this key is parsed instead of requesting the server.
                    // The first province's cities are then loaded on either path.
                    String content = PreferenceUtils.getString(activity, "part_province_data");
                    if (content != null) {
                        parseProvinces(content);
                        loadFirstProvinceCities();
                    } else {
                        loadProvinces();
                    }
                } else {
                    String content = PreferenceUtils.getString(activity, "province_data");
                    if (content != null) {
                        // Cached content skips the network, so a province list cached once is
                        // reused on every later open.
                        parseAllProvinces(content);
                        loadFirstProvinceCities();
                    } else {
                        requestProvinceTravel();
                    }
                }
            }
        });

        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProvincePosition = position;
                // Row positions index provinces directly; this list has no header row.
                loadCitiesByProvince(provinces.get(position).getId());
            }
        });

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(activityClassName);
                // The city row position is passed to the adapter's getItem unchanged.
                City city = (City) cityAdapter.getItem(position);
                intent.putExtra("cityname", city.getName());
                intent.putExtra("cityid", city.getId());
                // Same result contract as the alphabetical picker: "cityname", "cityid" and code
                // 20.
                activity.setResult(20, intent);
                activity.finish();
            }
        });

        selectionActivity.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Empty text is ignored, so clearing the box keeps the current selection.
                if (str.isEmpty()) {
                    return;
                }
                for (int i = 0; i < provinces.size(); i++) {
                    City province = provinces.get(i);
                    // Only an exact, case-sensitive name match selects a province. Typing "Guang"
                    // selects nothing until the full name is entered.
                    if (province.getName().equals(str)) {
                        provinceListView.setSelection(i);
                        selectedProvincePosition = i;
                        KeyboardUtils.hideKeyboard(selectionActivity.editText);
                        loadCitiesByProvince(province.getId());
                    }
                }
            }
        });
    }

    /**
     * With no provinces, no city request is made, so the loading dialog is dismissed here.
     */
    private void loadFirstProvinceCities() {
        if (provinces.size() > 0) {
            loadCitiesByProvince(provinces.get(0).getId());
        } else {
            dialog.dismiss();
        }
    }

    // 加载省或直辖市
    protected void loadProvinces() {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "RouteProvince");
        destinationClient.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {
                dialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(activity, error.getMessage());
            }

            @Override
            public void a(int statusCode, String content) {
                // Only content that yields provinces is cached, as in requestProvinceTravel.
                if (content != null && !content.isEmpty()) {
                    parseProvinces(content);
                    if (provinces.size() > 0) {
                        PreferenceUtils.putString(activity, "part_province_data", content);
                        loadCitiesByProvince(provinces.get(0).getId());
                    }
                }
            }
        });
    }

    protected void parseProvinces(String content) {
        List<City> newDataList = new ArrayList<>();
        try {
            // Reads the "ProvinceList" array, the shape returned by RouteProvince.
            JSONArray array = new JSONObject(content).getJSONArray("ProvinceList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                City province = new City();
                province.setId(object.getString("ID"));
                province.setName(object.getString("KINDNAME"));
                newDataList.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newDataList.size() > 0) {
            // Appends rather than replaces, so each call adds to whatever provinces are already
            // listed.
            provinces.addAll(newDataList);
            provinceAdapter.notifyDataSetChanged();
        }
    }

    private void requestProvinceTravel() {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "GetDestinationProvinceTravel");
        destinationClient.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
                dialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(activity, error.getMessage());
            }

            @Override
            public void a(int statusCode, String content) {
                // parseAllProvinces reads a different array, "AllDestinationProvince", so the two
                // caches are not interchangeable.
                parseAllProvinces(content);
                if (provinces.size() > 0) {
                    PreferenceUtils.putString(activity, "province_data", content);
                    loadCitiesByProvince(provinces.get(0).getId());
                }
            }
        });
    }

    public void loadCitiesByProvince(final String provinceId) {
        // Cleared before the request and the adapter is told at once. Replies for a province
        // other than the latest requested one are ignored.
        requestedProvinceId = provinceId;
        // The old cities are cleared and the adapter is told before the request, so the right pane
        // is empty while it loads.
        cities.clear();
        cityAdapter.notifyDataSetChanged();
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationByProvinceID");
        params.a("provinceId", provinceId);
        destinationClient.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
                dialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(activity, error.getMessage());
            }

            @Override
            public void a(int statusCode, String content) {
                // Example: tapping province 3 and then province 5 quickly sets requestedProvinceId
                // to 5, so a late reply for 3 is parsed by nobody.
                if (provinceId.equals(requestedProvinceId)) {
                    parseCities(content);
                }
            }
        });
    }

    protected void parseCities(String content) {
        List<City> newDataList = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(content).getJSONArray("CityList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                City city = new City();
                city.setId(object.getString("ID"));
                city.setName(object.getString("KINDNAME"));
                newDataList.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or unparsable reply leaves cities empty, as cleared in loadCitiesByProvince,
        // and the province highlight unchanged.
        if (newDataList.size() > 0) {
            cities.clear();
            cities.addAll(newDataList);
            // The highlight moves only when cities arrive. notifyDataSetInvalidated makes the
            // province list redraw its rows with the new selected position.
            provinceAdapter.setSelectedPosition(selectedProvincePosition);
            provinceAdapter.notifyDataSetInvalidated();
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void parseAllProvinces(String result) {
        List<City> newDataList = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(result).getJSONArray("AllDestinationProvince");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                City province = new City();
                province.setId(object.getString("ID"));
                province.setName(object.getString("KINDNAME"));
                newDataList.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newDataList.size() > 0) {
            // Example: [A, B, C] with a located name of "B" is added as [B, A, C]; with no match
            // the order stays as received.
            if (locateProvinceName != null) {
                provinces.addAll(moveLocateProvinceToTop(newDataList));
            } else {
                provinces.addAll(newDataList);
            }
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Edits the list it is given in place: the matching entry is removed from newDataList, placed
     * first in a new list, and followed by the remaining entries in their original order.
     */
    private List<City> moveLocateProvinceToTop(List<City> newDataList) {
        List<City> newProvinceList = new ArrayList<>();
        City city = null;
        for (int i = 0; i < newDataList.size(); i++) {
            if (locateProvinceName.equals(newDataList.get(i).getName())) {
                city = newDataList.get(i);
                newDataList.remove(i);
            }
        }
        if (city != null) {
            newProvinceList.add(city);
        }
        newProvinceList.addAll(newDataList);
        return newProvinceList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only defers to the superclass; showing or hiding triggers no reload.
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onDestroy() {
        // The singleton reference is dropped before the superclass destroy runs; it was only read
        // in onAttach.
        dataTransfer = null;
        super.onDestroy();
    }
}
