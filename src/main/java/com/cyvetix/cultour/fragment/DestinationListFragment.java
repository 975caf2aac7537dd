/*
 * Shows a two-pane browser of themed destinations for the located province: a left list of themes
 * and a right two-column grid of the selected theme's destinations. Themes come from loadThemes
 * and parseThemes, each theme's first page from loadFirstPage, and further pages from loadNextPage
 * on footer load. showDestinations merges every page into destinationMap under the selected
 * theme's left-list position and rebuilds the grid adapter. selectedPosition ties the shared state
 * together: destinationMap holds the loaded rows and pageCounts the server total shown in
 * countText. A province change seen in onResume or onHiddenChanged resets the position, clears the
 * cached rows and reloads the themes.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DestinationAdapter4;
import com.cyvetix.cultour.adapter.SpotSectionAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.main.DestinationMapActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地列表类
 */
public class DestinationListFragment extends BaseFragment implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener {

    private GridView rightGridView;
    private ListView leftListView;
    private AbPullToRefreshView pullView;
    private SpotSectionAdapter rightAdapter;
    private DestinationAdapter4 leftAdapter;
    private TextView mapButton;
    private RelativeLayout errorLayout;
    private TextView countText;
    /**
     * Server total for each theme position, kept as the Count text, shown as the right side of the
     * loaded/total label.
     */
    private Map<Integer, String> pageCounts;
    private Button reloadButton;
    private City city;
    /**
     * Themes shown in the left list; index i is the theme at left position i.
     */
    private List<Destination> cities;
    /**
     * Loaded destinations keyed by left-list position, not by theme id, so the cache is cleared
     * whenever a new province's themes are loaded.
     */
    private SparseArray<List<Destination>> destinationMap;
    private String lastCityId;//上次打开的省Id，如果不同则需要刷新
    /**
     * Province sent with every request; initContent and the province-change handlers replace it
     * with the located city's id.
     */
    private String provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
    /**
     * Last page requested for the selected theme, at 20 rows per page.
     */
    private int pageNumber = 1;
    /**
     * Left-list position whose rows are shown; parseDestinations and showDestinations file each
     * result under its value at the time the response is handled.
     */
    private int selectedPosition = 0;
    /**
     * Theme id at selectedPosition; footer loads use it, and loadNextPage uses it to discard stale
     * responses.
     */
    private String selectedCityId = "";
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private final String pageSizeText = "20";
    private boolean networkAvailable = true;
    private boolean isVisible = true;
    private int itemCount = 0;

    @Override
    protected View createContentView() {
        // The host must be a DestinationActivity; city may be null, and then initContent starts no
        // request.
        city = ((DestinationActivity) activity).getLocatedCity();
        View view = LayoutInflater.from(activity).inflate(R.layout.frame_destination, null, false);
        leftListView = (ListView) view.findViewById(R.id.lv_left_list);
        mapButton = (TextView) view.findViewById(R.id.ib_spot_map);
        rightGridView = (GridView) view.findViewById(R.id.lv_right_list);
        rightGridView.setNumColumns(2);
        pullView = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
        errorLayout = (RelativeLayout) view.findViewById(R.id.netword_error);
        reloadButton = (Button) view.findViewById(R.id.bt_reload);
        countText = (TextView) view.findViewById(R.id.tv_count_now);
        return view;
    }

    /**
     * 网络不可用：展示错误页面和重新加载按钮，同时为按钮添加点击监听
     * 设置加载更多的监听器
     * 网络可用：内容加载前展示正在加载状态，然后加载主题列表
     * 为左右两边列表的点击添加监听器，左右两边列表的逻辑相互呼应
     */
    @Override
    protected void initContent() {
        // 判断网络状态，根据不同的状态做不同的操作
        networkAvailable = CommonUtils.isNetworkConnected(activity);
        // Without network, the error layout replaces the grid and pull view, the reload button
        // gets its listener, and the theme request below is skipped.
        if (!networkAvailable) {
            rightGridView.setVisibility(View.GONE);
            pullView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            reloadButton.setOnClickListener(this);
        }

        pageCounts = new HashMap<>();
        cities = new ArrayList<>();
        destinationMap = new SparseArray<>();
        // Only footer loading is used; pull-down refresh is turned off.
        pullView.setPullRefreshEnable(false);
        pullView.setOnFooterLoadListener(this);
        // Loading needs both network and a located city; lastCityId records the province so
        // onHiddenChanged can detect a change.
        if (networkAvailable && city != null) {
            provinceId = city.getId();
            lastCityId = provinceId;

            showLoadingDialog();
            loadThemes(provinceId);
        }
        mapButton.setOnClickListener(this);

        leftListView.requestFocus();
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap is recorded first because the label, the grid and any first-page load
                // all read selectedPosition and selectedCityId.
                selectedPosition = position;
                selectedCityId = cities.get(selectedPosition).getId();
                // A cached theme gets its loaded/total label back, with only the loaded part
                // colored, so 40/95 colors its first two characters.
                if (destinationMap.get(selectedPosition) != null) {
                    itemCount = destinationMap.get(selectedPosition).size();
                    SpannableString spanStr = new SpannableString(itemCount + "/" + pageCounts.get(selectedPosition));
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 0, String.valueOf(itemCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    countText.setText(spanStr);
                    mapButton.setVisibility(View.VISIBLE);
                } else {
                    mapButton.setVisibility(View.GONE);
                }

                // The adapter receives the new position and is invalidated so the left list
                // redraws.
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetInvalidated();

                if (destinationMap.get(position) != null) {
                    // The page count is rebuilt from the cached rows, rounded up to whole pages of
                    // 20: 45 rows give 3 and 40 rows give 2, so the next footer load asks for the
                    // page after that.
                    pageNumber = (destinationMap.get(position).size() % 20 > 0) ? destinationMap.get(position).size() / 20 + 1 : destinationMap.get(position).size() / 20;
                    // The grid gets a new adapter that reads destinationMap under this position.
                    rightAdapter = new SpotSectionAdapter(activity, destinationMap, R.layout.hot_destination_right_item, position);
                    rightGridView.setAdapter(rightAdapter);
                } else {
                    if (destinationMap.get(position) != null) {
                        destinationMap.remove(position);
                    }
                    // An uncached theme loads its first page, and the result is filed under the
                    // selectedPosition set above.
                    showLoadingDialog();
                    loadFirstPage(selectedCityId);
                }
            }
        });
        rightGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index the rows cached for the selected theme. Kind type "4" opens
                // ScenicSpotActivity with the full name, "5" opens JingdianActivity with the id,
                // and any other type does nothing.
                Destination destination = destinationMap.get(selectedPosition).get(position);
                if (destination.getKindType().equals("4")) {//景点
                    ScenicSpotActivity.start(activity, destination.getScenicSpotId(), destination.getAllName());
                } else if (destination.getKindType().equals("5")) {//景点
                    Intent intent = new Intent(activity, JingdianActivity.class);
                    intent.putExtra("id", destination.getScenicSpotId());
                    intent.putExtra("isFromDesitination", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载主题列表，即左边列表对应的各个主题
     */
    private void loadThemes(String provinceId) {
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "ThemeList");
        params.a("provinceId", provinceId);
        // On success the themes are parsed and the first theme's first page is loaded. Results
        // land under selectedPosition, which callers reset to 0 beforehand. The failure callback
        // dismisses the loading dialog.
        httpClient.a("http://backend.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void a(int i, String s, Throwable throwable) {
                // Only the dialog is dismissed; the left list and cached rows keep their current
                // contents.
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void a(int i, String s) {
                // parseThemes replaces cities before the first theme is chosen, so cities.get(0)
                // is the newly parsed first theme; if parsing throws, the previous themes stay and
                // their first one is loaded.
                parseThemes(s);

                // An empty theme list leaves nothing to load, so the dialog is dismissed here; no
                // page request follows to dismiss it.
                if (cities.size() > 0) {
                    selectedCityId = cities.get(0).getId();
                    loadFirstPage(cities.get(0).getId());
                } else if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * 解析主题列表的数据
     */
    protected void parseThemes(String result) {
        // The new list is built separately and swapped in only after the whole array parses, so a
        // JSONException leaves cities and the left adapter unchanged.
        List<Destination> newCityList = new ArrayList<>();
        JSONArray array;
        JSONObject object;
        try {
            object = new JSONObject(result);
            array = object.getJSONArray("ThemeDesti");
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                Destination destination = new Destination();
                destination.setName(object.getString("ATTRNAME"));
                destination.setId(object.getString("ID"));
                newCityList.add(destination);
            }
            cities.clear();
            cities.addAll(newCityList);
            leftAdapter = new DestinationAdapter4(activity, cities, R.layout.destination_left_listview_item);
            leftListView.setAdapter(leftAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载首页内容
     */
    private void loadFirstPage(String cultureId) {
        // Resets paging and asks for page 1 of 20 rows under the current provinceId; the cultureId
        // argument is the theme id, sent as attrId.
        pageNumber = 1;
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "ThemeDestinationList");
        params.a("provinceId", provinceId);
        params.a("attrId", cultureId);
        params.a("pageIndex", pageNumber + "");
        params.a("pagesize", "20");
        httpClient.a("http://backend.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {

            @Override
            public void b() {

            }

            @Override
            public void c() {
                // Dismisses the loading dialog the caller opened; the other callback below only
                // parses the page and shows it.
                dialog.dismiss();
            }

            @Override
            public void a(int i, String s, Throwable throwable) {

            }

            @Override
            public void a(int i, String s) {
                // Parses the page and passes it to showDestinations, which merges it, updates the
                // label and rebuilds the grid.
                List<Destination> destinations = parseDestinations("ThemeDesti", s);
                showDestinations(destinations);

            }

        });
    }

    /**
     * 解析目的地列表，同时记录当前主题的总数
     * @param arrayString 目的地数组对应的key
     */
    protected List<Destination> parseDestinations(String arrayString, String content) {
        // Count is stored under selectedPosition before the array is read, so the total updates
        // even for an empty page. A missing key in any row, including its nested comment or COUNTY
        // object, throws JSONException: rows parsed before it are returned and the rest are
        // dropped.
        List<Destination> newDataList = new ArrayList<>();
        JSONArray array;
        JSONObject object;
        JSONObject object2;
        try {
            object = new JSONObject(content);
            pageCounts.put(selectedPosition, object.getString("Count"));
            array = object.getJSONArray(arrayString);
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                Destination destination = new Destination();
                destination.setScenicSpotId(object.getString("ID"));
                destination.setScenicSpotName(object.getString("KINDNAME"));
                destination.setImageName(object.getString("LITPIC"));
                destination.setKindType(object.getString("KINDTYPE"));
                destination.setContent(object.getString("DESCRIPTION"));
                destination.setAllName(object.getString("ALLNAME"));
                destination.setAddress(object.getString("ADDRESS"));
                destination.setLa(CommonUtils.parsePoint(object.getString("LONLAT")));
                object2 = object.getJSONObject("comment");
                destination.setCommentNum(object2.getString("NUM"));
                destination.setCommentScore(object2.getString("SCORE1"));
                destination.setUrl(object.getString("URL"));
                destination.setScreen360(object.getString("SCENE360"));
                destination.setCountyName(object.getJSONObject("COUNTY").getString("KINDNAME"));
                newDataList.add(destination);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newDataList;
    }

    /**
     * 加载下一页内容
     */
    private void loadNextPage(final String cultureId) {
        // The page is advanced first, and selectedPosition is captured so the callbacks can tell
        // whether the user switched themes while the request was pending.
        pageNumber++;
        final int requestPosition = selectedPosition;

        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "ThemeDestinationList");
        params.a("provinceId", provinceId);
        params.a("attrId", cultureId);
        params.a("pageIndex", pageNumber + "");
        params.a("pagesize", "20");
        httpClient.a("http://backend.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {

            @Override
            public void b() {
            }

            @Override
            public void c() {

            }

            @Override
            public void a(int i, String s, Throwable throwable) {
                // The page is stepped back only if the same theme is still selected; otherwise
                // pageNumber belongs to another theme and is left alone.
                if (requestPosition == selectedPosition && cultureId.equals(selectedCityId)) {
                    pageNumber--;
                }
                pullView.c();
            }

            @Override
            public void a(int i, String s) {
                // A response for a theme that is no longer selected is discarded, so it is not
                // merged into the current theme's rows.
                if (requestPosition == selectedPosition && cultureId.equals(selectedCityId)) {
                    List<Destination> destinations = parseDestinations("ThemeDesti", s);
                    showDestinations(destinations);
                }
                pullView.c();
            }

        });
    }

    /**
     * 显示当前主题的目的地列表，没有新数据时提示没有更多数据
     */
    private void showDestinations(List<Destination> newDataList) {
        // A non-empty page extends the selected theme's cached list, or starts it. The label then
        // reads loaded/total, so 40 rows with Count 95 shows 40/95 with 40 colored.
        if (newDataList.size() > 0) {
            if (destinationMap.get(selectedPosition) != null) {
                destinationMap.get(selectedPosition).addAll(newDataList);
            } else {
                destinationMap.put(selectedPosition, newDataList);
            }
            itemCount = destinationMap.get(selectedPosition).size();
            SpannableString spanStr = new SpannableString(itemCount + "/" + pageCounts.get(selectedPosition));
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b7f3")), 0, String.valueOf(itemCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            countText.setText(spanStr);
            mapButton.setVisibility(View.VISIBLE);
        } else {
            // On an empty page, a theme that already has rows keeps its label and map button, and
            // a theme without rows shows 0/0 and hides the map button; the no-more-data toast
            // appears in both cases.
            if (dialog != null && dialog.isResumed()) dialog.dismiss();
            if (destinationMap.indexOfKey(selectedPosition) >= 0) {
            } else {
                countText.setText("0/0");
                mapButton.setVisibility(View.GONE);
            }
            CommonUtils.showToastText(activity, activity.getResources().getString(R.string.no_more_data));
        }
        // Both branches rebuild the grid adapter, so after every page the grid shows
        // destinationMap at selectedPosition.
        rightAdapter = new SpotSectionAdapter(activity, destinationMap, R.layout.hot_destination_right_item, selectedPosition);
        rightGridView.setAdapter(rightAdapter);
    }

    /**
     * 当页面恢复时回调，如果切换了省份则重新加载主题列表
     */
    @Override
    public void onResume() {
        // When the host reports a province switch and the city's id differs from provinceId,
        // position 0 and an empty cache are set before the themes reload, so the new themes' pages
        // start fresh.
        boolean isSwitchProvince = ((DestinationActivity) activity).isProvinceChanged();
        isVisible = !isSwitchProvince;
        if (!isVisible && city != null) {
            String provinceIdNext = city.getId();
            if (!provinceId.equals(provinceIdNext)) {
                provinceId = provinceIdNext;
                selectedPosition = 0;
                destinationMap.clear();
                dialog = showLoadingDialog();
                loadThemes(provinceIdNext);
            }
        }

        super.onResume();

    }

    /**
     * 隐藏状态变化时回调，检测城市是否变化，变化则重新加载主题列表
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on every hide or show change, whatever hidden is, and throws if the host has no
        // located city. A different id from lastCityId resets the selection and cache and reloads
        // the themes.
        City city = ((DestinationActivity) activity).getLocatedCity();
        String provinceIdNext = city.getId();
        if (!provinceIdNext.equals(lastCityId)) {
            lastCityId = provinceIdNext;
            provinceId = provinceIdNext;
            selectedPosition = 0;
            destinationMap.clear();
            dialog = showLoadingDialog();
            loadThemes(provinceIdNext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    /**
     *加载更多时调用的函数
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Loads the next page of the selected theme by its id.
        loadNextPage(selectedCityId);
    }

    /**
     * 响应前端点击的事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Sends the rows cached for the selected theme to the map screen; the cast holds for
            // lists built by parseDestinations, which are ArrayLists.
            case R.id.ib_spot_map: {
                Intent intent = new Intent(getActivity(), DestinationMapActivity.class);
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) destinationMap.get(selectedPosition));
                startActivity(intent);
            }
            break;
            case R.id.bt_reload:
                // Network is checked again on each tap; if it is available, the error layout is
                // hidden and the themes reload for the current provinceId.
                networkAvailable = CommonUtils.isNetworkConnected(activity);
                if (networkAvailable) {
                    errorLayout.setVisibility(View.GONE);
                    rightGridView.setVisibility(View.VISIBLE);
                    pullView.setVisibility(View.VISIBLE);
                    loadThemes(provinceId);
                } else {
                    CommonUtils.showToastText(activity, "请开启网络");
                }

                break;
        }
    }
}
