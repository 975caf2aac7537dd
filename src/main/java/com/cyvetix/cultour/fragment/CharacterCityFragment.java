/*
 * Lets the user pick a city from an alphabetical list, with a header row that shows the located
 * city. In destination mode the list holds the cities returned for the RouteCityByProvinceID
 * action; otherwise it holds the DestinationByKeyWord results for an empty keyword. Both replies
 * are rebuilt with an upper-case first-letter key and sorted. The rebuilt list is then copied into
 * allCities, the single list the adapter was built on. Typing in the host activity's edit text
 * filters that list, and clearing the text reloads it. A tap returns the chosen name and id to the
 * host with result code 20 and finishes it.
 */
package com.cyvetix.cultour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.AbLetterFilterListView;
import com.cyvetix.cultour.adapter.CityListAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.main.CitySelectionActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CharacterCityFragment extends BaseFragment implements AbLetterFilterListView.OnLetterTouchListener {

    /**
     * Static, so every instance shares it and it holds the flag read by whichever instance ran
     * createContentView last.
     */
    private static boolean selectDestination = false;
    private ListView cityListView;
    private TextView selectedLetterView;
    private AbLetterFilterListView letterView;
    /**
     * Set in onAttach. initContent needs its editText, so onAttach must run first.
     */
    private CitySelectionActivity selectionActivity;

    /**
     * Handed to the adapter once in initContent. Later loads clear and refill this same instance
     * rather than replacing it, so notifyDataSetChanged covers the new contents.
     */
    private List<City> allCities = null;
    private List<City> routeCities = null;
    private CityListAdapter cityAdapter = null;
    private final int listLimit = 20;
    private final String activityClassName = "com.cyvetix.cultour.main.CitySelectionActivity";
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * An empty name means no located city is known. After the delay in updateGpsCity, that shows
     * the failure layout instead of the name.
     */
    private String locateCityName = "";
    private String locateCityId = "";

    private Handler handler = null;
    private boolean firstShow = true;
    private View headerView;
    /**
     * Stays null until updateGpsCity first looks it up. The click listener checks for null, so
     * taps before then are not blocked.
     */
    private LinearLayout gpsFailLayout;

    public CharacterCityFragment() {}

    /**
     * The flag is stored in the arguments under "selectDes" because createContentView reads it
     * from there. A fragment made with the bare constructor has no arguments for that read.
     */
    public static CharacterCityFragment newInstance(boolean selectDes) {
        CharacterCityFragment characterFragment = new CharacterCityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("selectDes", selectDes);
        characterFragment.setArguments(bundle);
        return characterFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        selectionActivity = (CitySelectionActivity) activity;
    }

    @Override
    protected View createContentView() {
        selectDestination = getArguments().getBoolean("selectDes");
        View view = View.inflate(activity, R.layout.city_select_by_character, null);
        cityListView = (ListView) view.findViewById(R.id.listView);
        selectedLetterView = (TextView) view.findViewById(R.id.tv_show_selected_letter);
        letterView = (AbLetterFilterListView) view.findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(this);
        // Only inflated here. initContent adds it to the list before calling setAdapter, which
        // older ListView versions require.
        headerView = LayoutInflater.from(activity).inflate(R.layout.city_header, null);
        return view;
    }

    @Override
    protected void initContent() {
        cityListView.addHeaderView(headerView);

        allCities = new ArrayList<City>();
        cityAdapter = new CityListAdapter(activity, allCities);
        cityListView.setAdapter(cityAdapter);

        // Destination mode empties allCities and fetches route cities. Otherwise routeCities is
        // emptied and the full city list is requested.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                if (selectDestination) {
                    if (allCities != null) {
                        allCities.clear();
                    }
                    loadRouteCities();
                } else {
                    if (routeCities != null) {
                        routeCities.clear();
                    }
                    requestAllCities();
                }
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction(activityClassName);
                // Once the failure layout is visible, every row tap, header included, only shows a
                // network-error toast.
                if(gpsFailLayout != null && gpsFailLayout.isShown()){
                    CommonUtils.showToastText(activity, "网络错误");
                    return;
                }
                // Row 0 is the header, so adapter indexes are shifted by one: tapping row 3
                // returns adapter item 2.
                if (position == 0) {
                    intent.putExtra("cityname", locateCityName);
                    intent.putExtra("cityid", locateCityId);
                } else {
                    City city = (City) cityAdapter.getItem(position-1);
                    intent.putExtra("cityname", city.getName());
                    intent.putExtra("cityid", city.getId());
                }
                // The host receives the name and id under "cityname" and "cityid" with result code
                // 20 and then closes.
                activity.setResult(20, intent);
                activity.finish();
            }
        });

        selectionActivity.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters what is already loaded; the server is not asked
                // again.
                if (s.toString().length() > 0) {
                    filterCities(s.toString());
                } else {
                    // Clearing the box rebuilds the list from the server, so the full list returns
                    // after a filter.
                    if (allCities != null) {
                        allCities.clear();
                    }
                    if (selectDestination) {
                        if (routeCities != null) {
                            routeCities.clear();
                        }
                        loadRouteCities();
                    } else {
                        requestAllCities();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 选择经过路线的城市
    private void loadRouteCities() {
        // A fresh list is made on each load, so stale route cities from an earlier load are
        // dropped.
        routeCities = new ArrayList<>();
        requestRouteCities();
    }

    // 请求经过路线上的城市
    private void requestRouteCities() {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "RouteCityByProvinceID");
        MyApplication.abHelper.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {
                // In this mode the GPS header is refreshed from c() rather than from the success
                // handler, then the dialog is dismissed.
                updateGpsCity();
                dialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                CommonUtils.showToastText(activity, error.getMessage());
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONArray array = new JSONObject(content).getJSONArray("CityList");

                    // Each CityList entry needs both "ID" and "KINDNAME". A missing key throws,
                    // and the handler stops there with allCities and the adapter left as they
                    // were.
                    for (int i = 0; i < array.length(); i++) {
                        City city = new City();
                        JSONObject desObject = array.getJSONObject(i);
                        city.setId(desObject.getString("ID"));
                        city.setName(desObject.getString("KINDNAME"));
                        routeCities.add(city);
                    }

                    // fillFirstLetters returns sorted copies, so routeCities is replaced by that
                    // order before being copied into allCities.
                    List<City> filledData = fillFirstLetters(routeCities);
                    routeCities.clear();
                    routeCities.addAll(filledData);
                    allCities.clear();
                    allCities.addAll(routeCities);
                    cityAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 根据关键字搜索城市
    private void filterCities(String filterStr) {
        // A city matches if the typed text occurs anywhere in its name, or if
        // characterParser.b(name) begins with it. For example, "ab" matches a name whose b()
        // result is "abc" even when the name itself lacks "ab".
        com.ab.f.c_2 characterParser = com.ab.f.c_2.a();
        List<City> filterDateList = new ArrayList<City>();
        // An empty filter gives an empty list. The text watcher only calls this with non-empty
        // text.
        if (!TextUtils.isEmpty(filterStr)) {
            for (City city : allCities) {
                String name = city.getName();
                if (name.indexOf(filterStr) != -1 || characterParser.b(name).startsWith(filterStr)) {
                    filterDateList.add(city);
                }
            }
        }

        Collections.sort(filterDateList);
        // The sorted matches go to the adapter through updateList; allCities itself is not
        // changed.
        cityAdapter.updateList(filterDateList);
    }

    // 为ListView填充头部首字母
    private List<City> fillFirstLetters(List<City> cityList) {
        List<City> newList = new ArrayList<>();
        com.ab.f.c_2 characterParser = com.ab.f.c_2.a();
        // Builds new City objects holding name, id and a letter key. The input list is only read,
        // so callers can clear it and add these copies back.
        for (int i = 0; i < cityList.size(); i++) {
            City city = new City();
            city.setName(cityList.get(i).getName());
            city.setId(cityList.get(i).getId());

            // Takes the first character of characterParser.b(name) and upper-cases it. A result
            // starting with "x" gives key "X"; one starting with "3" fails the [A-Z] test and gets
            // "#".
            String sortString = characterParser.b(cityList.get(i).getName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.setPinyin(sortString.toUpperCase());
            } else {
                city.setPinyin("#");
            }
            newList.add(city);
        }
        // The copies are sorted by City's own ordering before they are returned.
        Collections.sort(newList);
        return newList;
    }

    // 请求所有城市
    private void requestAllCities() {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationByKeyWord");
        // The empty keyword requests the full list; requestLocateCityId sends the same action with
        // the located name.
        params.a("keyWord", "");

        MyApplication.abHelper.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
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
                // parseCityList appends to allCities. Callers clear it first when a reload must
                // not duplicate entries.
                parseCityList(content);
                cityAdapter.notifyDataSetChanged();
                updateGpsCity();
            }
        });
    }

    // 格式化城市列表
    protected void parseCityList(String content) {
        // Parsed cities are appended to allCities, then the whole list is swapped for its sorted,
        // letter-keyed copies.
        try {
            JSONArray array = new JSONObject(content).getJSONArray("CityList");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                City city = new City();
                city.setName(object.getString("KINDNAME"));
                city.setId(object.getString("ID"));
                allCities.add(city);
            }

            List<City> filledData = fillFirstLetters(allCities);
            allCities.clear();
            allCities.addAll(filledData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchingLetterChanged(char s) {
        // The touched letter is shown in the overlay view; nothing here scrolls the list.
        selectedLetterView.setVisibility(View.VISIBLE);
        selectedLetterView.setText("" + s);
    }

    @Override
    public void onLetterTouchEnded(boolean isStopMove) {
        // The overlay is hidden only when the listener reports that movement has stopped.
        if (isStopMove)
            selectedLetterView.setVisibility(View.GONE);
    }

    /**
     * Runs after each city load. It looks up the header views, reads the located city from the
     * DataTransfer singleton and, one second later, shows either that name or the failure layout.
     */
    public void updateGpsCity() {
        final LinearLayout llLayoutLoading = (LinearLayout) headerView.findViewById(R.id.city_gps_loading);
        gpsFailLayout = (LinearLayout) headerView.findViewById(R.id.city_gps_fail);
        final TextView gspCity = (TextView) headerView.findViewById(R.id.city_gps_textview);
        String currentLocateCityName = dataTransfer.getLocateCityName();
        if (currentLocateCityName != null) {
            // replace removes every "市" in the name, not just a trailing one, before the name is
            // used as a search keyword.
            locateCityName = currentLocateCityName.replace("市", "");
            // The id arrives asynchronously. A header tap before it arrives returns the previous
            // locateCityId, which starts as "".
            requestLocateCityId();
        }
        handler = new Handler();
        // The header is decided after a fixed 1000 ms delay, using whatever locateCityName holds
        // at that moment.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!locateCityName.isEmpty()) {
                    llLayoutLoading.setVisibility(View.GONE);
                    gspCity.setVisibility(View.VISIBLE);
                    // Locale.CHINA is used only to format the "%s GPS定位" label.
                    gspCity.setText(String.format(Locale.CHINA, "%s GPS定位", locateCityName));
                } else {
                    gspCity.setVisibility(View.GONE);
                    llLayoutLoading.setVisibility(View.GONE);
                    gpsFailLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    /**
     * The handlers other than the two-argument a do nothing, so a failed lookup leaves
     * locateCityId unchanged.
     */
    private void requestLocateCityId() {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationByKeyWord");
        params.a("keyWord", locateCityName);
        MyApplication.abHelper.a("http://destinations.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void a(int statusCode, String content) {
                parseLocateCityId(content);
            }
        });
    }

    protected void parseLocateCityId(String content) {
        try {
            JSONArray array = new JSONObject(content).getJSONArray("CityList");
            // Only the first match's ID is taken. An empty CityList makes getJSONObject(0) throw
            // JSONException, which is caught, so the old id is kept.
            locateCityId = array.getJSONObject(0).getString("ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // firstShow is cleared before the superclass onResume runs.
        firstShow = false;
        super.onResume();
    }
}
