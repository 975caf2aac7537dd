/*
 * Lets the user pick a scenic spot and returns it to the caller as an activity result. On create,
 * the views and listeners are set up first. Then the located city name, with 市 stripped, is sent
 * in a DestinationByKeyWord request; the reply fills cityId, and c() of that request's callback
 * runs loadSpotList to page through the city's spots into resultModel. Typing or pressing search
 * instead sends a DestinationSearch request; its hits replace the list and set
 * showingSearchResult, which blocks footer paging. The static cachedModel keeps the city list's
 * first page, so a new instance can show it at once and emptying the search box can restore it.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.e_2;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.f.m;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SearchDesScenicAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DestinationSearchBean;
import com.cyvetix.cultour.model.SearchDesScenicModel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDesScenicSpot2Activity extends BaseActivity implements View.OnClickListener {

    private AbPullToRefreshView refreshView;
    /**
     * Rebuilt by initSearchCallback before every search request; each callback compares itself
     * with this field to drop replies from older searches.
     */
    private i searchCallback;
    private ImageButton backButton;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView searchButton;
    private ListView resultList;
    private TextView noResultText;
    private SearchDesScenicAdapter adapter;
    /**
     * Static, so it outlives one activity instance. It holds the first nonempty page of the city
     * spot list, copied in by the spot-list callback and read by initResultList and by the text
     * watcher when the search box is emptied.
     */
    private static SearchDesScenicModel cachedModel = new SearchDesScenicModel();
    /**
     * The list the adapter shows. Every path changes it in place and then calls
     * notifyDataSetChanged, because the adapter is built once around this same object.
     */
    private SearchDesScenicModel resultModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_des_scenic_spot);
        // initViews runs first, and its initResultList already creates resultModel and fills it
        // from the cache, so the null check in initData normally finds it set.
        initViews();
        initData();
    }

    private void initData() {
        searchEdit.setHint("搜索景区景点");


        // Set true only here, so within one activity only the first nonempty page replaces
        // cachedModel. Later pages, including a page 1 reloaded by header refresh, are appended.
        isFirstPage = true;
        if (resultModel == null) {
            resultModel = new SearchDesScenicModel();
        }

        gson = new Gson();
        fetchCityId();
    }

    /**
     * Looks up the destination ID for the located city before the spot list can load. The located
     * name loses its 市 suffix, so 杭州市 is sent as 杭州. With no located name, cityName keeps its
     * earlier value.
     */
    private void fetchCityId() {
        DataTransfer dataTransfer = DataTransfer.getInstance();
        String currentLocateCityName = dataTransfer.getLocateCityName();
        if (currentLocateCityName != null) {
            cityName = currentLocateCityName.replace("市","");
        }
        h params = new h();
        params.a("action", "DestinationByKeyWord");
        params.a("keyWord", cityName);
        MyApplication.abHelper.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
            @Override
            public void b() {

            }

            @Override
            public void c() {
                // 定位城市查询失败时使用默认目的地
                if (TextUtils.isEmpty(cityId)) {
                    // c() reads the cityId that a(int, String) writes, so a parsed ID is kept and
                    // the fixed ID is used only when cityId is still empty; loadSpotList runs here
                    // in both cases.
                    cityId = "551b421f-6e5a-4580-aac8-f4758c701fb1";
                }
                loadSpotList();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    // Takes the ID of the first CityList entry. If the reply lacks that shape, the
                    // JSONException is printed and cityId stays as it was, which leaves c() to
                    // fill in the fixed ID.
                    JSONObject location = new JSONObject(content).getJSONArray("CityList").getJSONObject(0);
                    cityId = location.getString("ID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String cityName;
    private String cityId;
    private Gson gson;
    private boolean isFirstPage;
    /**
     * 1-based page number sent to MapDestinationListByCityId. Header refresh resets it to 1 and
     * footer load increments it.
     */
    private int pageIndex = 1;
    /**
     * Items per page for the city list; the search request sends its own literal 15.
     */
    private int pageSize = 15;

    /**
     * Requests page pageIndex of cityId's spots with an empty attrId. It builds a new callback for
     * every call and sends it through httpClient, not through the abHelper used for the city
     * lookup.
     */
    private void loadSpotList() {
        h params = new h();
        params.a("action", "MapDestinationListByCityId");
        params.a("destId", cityId);
        params.a("attrId", "");
        params.a("pageIndex", String.valueOf(pageIndex));
        params.a("pageSize", String.valueOf(pageSize));
        initSpotListCallback();
        httpClient.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, spotListCallback);
    }

    private e_2 spotListCallback;

    private void initSpotListCallback() {
        spotListCallback = new i() {
            @Override
            public void b() {
                // b() shows the status text with a searching message. a(int, String) hides that
                // text again, while c() sets the no-result wording and closes both refresh
                // indicators.
                noResultText.setVisibility(View.VISIBLE);
                noResultText.setText("正在搜索附近的景点");
            }

            @Override
            public void c() {
                noResultText.setText("没有搜索结果");
                // Both the header and the footer indicator are closed because loadSpotList serves
                // header refresh, footer load and the first load alike.
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }

            @Override
            public void a(int statusCode, String content) {
                // A city-list page ends search mode, so footer paging works again and emptying the
                // search box no longer restores from the cache.
                showingSearchResult = false;
                noResultText.setVisibility(View.GONE);
                SearchDesScenicModel model = gson.fromJson(content, SearchDesScenicModel.class);
                // The total count is copied even when this page is empty.
                resultModel.setCount(model.getCount());
                // An empty page leaves the list unchanged and only shows a no-more-data toast.
                if (model.getDestinationList().size() == 0) {
                    m.a(getApplicationContext(), "没有更多数据了");
                } else {
                    // On the first nonempty page, the static cache gets a copy and resultModel is
                    // cleared, so cached rows shown by initResultList are replaced rather than
                    // duplicated. Example: the cache held 15 old spots and page 1 brings 15, so
                    // cache and list both hold the new 15; page 2 then appends to reach 30.
                    if (isFirstPage) {
                        isFirstPage = false;
                        cachedModel.getDestinationList().clear();
                        cachedModel.getDestinationList().addAll(model.getDestinationList());
                        resultModel.getDestinationList().clear();
                    }
                    resultModel.getDestinationList().addAll(model.getDestinationList());
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }
    /**
     * Finds the views, hooks the three buttons to onClick, then builds the list and the search
     * listeners. initResultList must follow the findViewById calls because it uses resultList and
     * refreshView.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageButton) findViewById(R.id.ib_clear_input);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        resultList = (ListView) findViewById(R.id.mListView);
        noResultText = (TextView) findViewById(R.id.tv_no_search_result);


        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        initResultList();
        bindSearchListeners();
    }
    private void bindSearchListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a search, so typing fires one request per keystroke.
                // With empty text, doSearch only shows its prompt toast.
                doSearch();
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // When the box is emptied while search hits are shown, the cached first page of
                // the city list is put back and search mode ends. With an empty cache, the hits
                // stay.
                if (TextUtils.isEmpty(s)) {
                    if (cachedModel.getDestinationList().size() > 0 && showingSearchResult) {
                        showingSearchResult = false;
                        resultModel.getDestinationList().clear();
                        resultModel.getDestinationList().addAll(cachedModel.getDestinationList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP searches, so one Enter press sends one request rather than one
                // for key down and one for key up. Returning false lets the EditText handle the
                // key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    doSearch();
                }
                return false;
            }
        });
    }

    /**
     * Wraps resultModel in the adapter once and sets up the tap, map-dialog and pull listeners. If
     * the static cache holds a page from an earlier instance and resultModel is still empty, the
     * cache is shown straight away, before any request returns.
     */
    private void initResultList() {
        if (resultModel == null) {
            resultModel = new SearchDesScenicModel();
        }
        if (cachedModel.getDestinationList().size() > 0 && resultModel.getDestinationList().size() <= 0) {
            resultModel.getDestinationList().addAll(cachedModel.getDestinationList());
        }


        adapter = new SearchDesScenicAdapter(resultModel);
        resultList.setAdapter(adapter);
        adapter.setMapDialogListener(new SearchDesScenicAdapter.MapDialogListener() {
            @Override
            public void onMapDialogCancel(int position, MapView mv) {
            }

            @Override
            public void onMapDialogConfirm(int position, MapView mv) {
                // Confirming the map dialog picks the item just as tapping its row does.
                returnSpot(position);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnSpot(position);
            }
        });
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Header refresh restarts at page 1 and empties the list before requesting, so the
                // reloaded page is not appended to old rows.
                pageIndex = 1;
                resultModel.getDestinationList().clear();
                adapter.notifyDataSetChanged();
                loadSpotList();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Search results are one fixed page, so a footer pull in search mode only closes
                // the footer indicator.
                if (showingSearchResult) {
                    refreshView.onFooterLoadFinish();
                    return;
                }
                // pageIndex is advanced before the request, e.g. from 1 to 2 on the first pull-up.
                pageIndex++;
                loadSpotList();
            }
        });
    }

    /**
     * Returns the chosen row with result code 3 and closes. The item comes from the adapter, so
     * position indexes whatever resultModel holds now, city list or search hits. Beans built from
     * search hits get no ALLNAME set by this code.
     */
    private void returnSpot(int position) {
        KeyboardUtils.hideSoftInput(searchEdit);
        SearchDesScenicModel.DestinationListBean item = adapter.getDestination(position);
        Intent intent = new Intent();

        intent.putExtra("spot_name",item.getKINDNAME());
        intent.putExtra("spot_id",item.getID());
        intent.putExtra("spot_point",item.getLONLAT());
        intent.putExtra(WriteTravelPhotoDiaryActivity.allNameKey,item.getALLNAME());
        setResult(3, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                doSearch();
                break;
            case R.id.ib_clear_input:
                searchEdit.setText("");
                break;
            default:
               com.ab.f.i.a("SearchDesScenicSpot2Activity", "没有处理的按钮点击事件");
        }
    }

    /**
     * Sends a DestinationSearch for the trimmed text, always page 1 with 15 items. Blank or
     * whitespace-only text shows a toast and sends nothing. A fresh callback is made first, so a
     * reply still pending for an earlier search is ignored.
     */
    private void doSearch() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToastText(mActivity, "请输入搜索内容");
        } else {
            initSearchCallback();
            h params = new h();
            params.a("action", "DestinationSearch");
            params.a("Keyword", keyword);
            params.a("pageIndex", "1");
            params.a("pageSize", "15");
            httpClient.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, searchCallback);
        }
    }

    /**
     * True while the list shows search hits instead of the city list. It blocks footer paging and
     * makes an emptied search box restore the cache.
     */
    private boolean showingSearchResult;

    private void initSearchCallback() {
        searchCallback = new i() {

            @Override
            public void a(int statusCode, String content) {
                // Only the latest search request may fill the list.
                if (this != searchCallback) {
                    return;
                }
                DestinationSearchBean model = gson.fromJson(content, DestinationSearchBean.class);
                List<SearchDesScenicModel.DestinationListBean> tmpList = new ArrayList<>();
                // Each ThemeDesti hit is copied into a list bean with name, picture, coordinates
                // and ID, so the same adapter and returnSpot serve both kinds of result.
                for (DestinationSearchBean.ThemeDestiBean themeDesti : model.getThemeDesti()) {
                    SearchDesScenicModel.DestinationListBean bean = new SearchDesScenicModel.DestinationListBean();
                    bean.setKINDNAME(themeDesti.getKINDNAME());
                    bean.setLITPIC(themeDesti.getLITPIC());
                    bean.setLONLAT(themeDesti.getLONLAT());
                    bean.setID(themeDesti.getID());
                    tmpList.add(bean);
                }
                showingSearchResult = true;
                // Replaces whatever the list holds with these hits.
                resultModel.getDestinationList().clear();
                resultModel.getDestinationList().addAll(tmpList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void b() {
                // b() stores the dialog returned by showLoading and empties the list. c()
                // dismisses whatever loadingDialog holds, which is the dialog b() stored.
                loadingDialog = showLoading();
                resultModel.getDestinationList().clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {

            }
        };
    }
}
