/*
 * Lets the user find a scenic spot by name and hands the chosen one back to the activity that
 * started it. A change of the search text, an Enter key release, a pull-down or a pull-up each
 * start a search through searchScenic, which wraps searchCallback so that only the reply to the
 * newest search is handled. searchCallback parses the JSON reply with parseScenicList and either
 * replaces the list or, when loadingMore is set, appends to it. pageIndex and loadingMore are
 * shared state: every trigger sets them before calling searchScenic, and the callback reads them
 * when the reply arrives. Tapping a row ends the activity with RESULT_OK and the picked
 * ScenicModel.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.e_2;
import com.ab.d.h;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.SearchResultAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.EmptyRequestCallback;
import com.cyvetix.cultour.model.ScenicModel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BelongToScenicSearchActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private EditText searchEditText;
    private ImageButton clearInputButton;
    private TextView searchButton;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private TextView noResultView;


    private SearchResultAdapter scenicAdapter;
    private List<ScenicModel> scenicList;

    /**
     * 1-based page number sent as pageIndex. It is reset to 1 for a fresh search, raised by one
     * for each pull-up, and lowered again if that pull-up's reply is handled as an error.
     */
    private int pageIndex = 1;
    private final String pageSize = "10";

    /**
     * Read by searchCallback when the reply comes: true appends the page to scenicList, false
     * replaces the list with it.
     */
    private boolean loadingMore = false;

    /**
     * Opens the search for a result. On a pick the caller gets RESULT_OK and an Intent whose
     * "searchResult" extra holds the ScenicModel.
     */
    public static void start(Activity context,int requestCode){
        Intent starter = new Intent(context,BelongToScenicSearchActivity.class);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belong_to_scenic_search);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearInputButton = (ImageButton) findViewById(R.id.ib_clear_input);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        listView = (ListView) findViewById(R.id.mListView);
        noResultView = (TextView) findViewById(R.id.tv_no_search_result);

        backButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);

        // The search button stays hidden; searches run from typing, the Enter key and the pull
        // gestures instead.
        searchButton.setVisibility(View.GONE);

        initAdapter();

        initSearchListeners();

        setSearchHint();

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A pull-down starts over from page 1 with the current trimmed text, so its reply
                // replaces whatever the list shows.
                loadingMore = false;
                pageIndex = 1;
                String key = searchEditText.getText().toString().trim();
                searchScenic(key,searchCallback);
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Asks for the next page. For example, with pages 1 and 2 shown, pageIndex becomes
                // 3, and loadingMore makes the reply append rather than replace.
                pageIndex++;
                loadingMore = true;
                String key = searchEditText.getText().toString().trim();
                searchScenic(key,searchCallback);
            }
        });

    }

    private void initAdapter() {
        scenicList = new ArrayList<>();
        // The adapter gets scenicList itself, so the callback changes that list in place and then
        // only needs notifyDataSetChanged.
        scenicAdapter = new SearchResultAdapter(scenicList);
        listView.setAdapter(scenicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScenicModel item = scenicAdapter.getModel(position);
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                intent.putExtra("searchResult",item);

                finish();
            }
        });
    }

    private void initSearchListeners() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a fresh search from page 1. The count check in
                // searchScenic drops the replies to searches typed before it.
                pageIndex = 1;
                loadingMore = false;
                String key = searchEditText.getText().toString().trim();
                searchScenic(key,searchCallback);
                clearInputButton.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one Enter press searches once rather than on
                // both down and up. Returning false still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                   pageIndex = 1;
                    loadingMore = false;
                    String key = searchEditText.getText().toString().trim();
                    searchScenic(key,searchCallback);
                }

                return false;
            }
        });
    }

    private void setSearchHint() {
        searchEditText.setHint("搜索所属景区");
    }

    /**
     * Sends one page request for searchKey and routes the reply to listener. An empty key (callers
     * trim it, so blank text counts) sends nothing and only stops both refresh indicators, leaving
     * the list as it was. Otherwise load-more is switched back on, and the request carries the
     * action, the key, pageIndex and pageSize.
     */
    private void searchScenic(String searchKey,final e_2 listener){
        // A later search, even of an empty key, makes the replies still on their way stale.
        final int search = ++searchCount;
        if (TextUtils.isEmpty(searchKey)) {
            refreshView.onHeaderRefreshFinish();
            refreshView.onFooterLoadFinish();
            return;
        }

        refreshView.setLoadMoreEnable(true);

        h params = new h();
        params.a("action","searchScenicSpot");
        params.a("spotName",searchKey);
        params.a("pageIndex",String.valueOf(pageIndex));
        params.a("pageSize",pageSize);
        httpClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?",
                params,new EmptyRequestCallback(){
                    // Only the reply of the latest search reaches the listener.
                    @Override
                    public void a(int statusCode, String content) {
                        // search is the count taken when this request started. For example, typing
                        // "ab" and then "abc" gives the requests counts 1 and 2, so the reply to
                        // the first finds searchCount at 2 and is dropped.
                        if (search == searchCount)
                            ((EmptyRequestCallback) listener).a(statusCode, content);
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        if (search == searchCount)
                            listener.a(statusCode, content, error);
                    }

                    @Override
                    public void c() {
                        if (search == searchCount)
                            listener.c();
                    }
                });
    }

    /** Counts the searches started, so a reply can tell whether a later search came since. */
    private int searchCount;

    // 加载更多时追加结果，否则替换当前列表
    private final e_2 searchCallback = new EmptyRequestCallback(){

        // An empty page has two outcomes. While loading more, it turns the pull-up off and shows a
        // toast. In a fresh search, the list is cleared and stays empty.
        @Override
        public void a(int statusCode, String content) {
            List<ScenicModel> scenic = parseScenicList(content);
            if (loadingMore){
                if (scenic.size() > 0)
                    scenicList.addAll(scenic);
                else {
                    refreshView.setLoadMoreEnable(false);
                    CommonUtils.showToastText(mActivity,"没有更多数据了");
                }
            }
            else {
                scenicList.clear();
                scenicList.addAll(scenic);
            }

            scenicAdapter.notifyDataSetChanged();

        }

        @Override
        public void a(int statusCode, String content, Throwable error) {
            // Undoes the increment from onFooterLoad so the next pull-up asks for the same page
            // again. For example, a failed request for page 3 leaves pageIndex at 2.
            if (loadingMore)
                pageIndex--;
            DialogUtils.showToast("网络访问异常: " + content);
        }

        @Override
        public void c() {
            // Both indicators are stopped because this callback does not know which gesture
            // started the request.
            refreshView.onHeaderRefreshFinish();
            refreshView.onFooterLoadFinish();
        }
    };

    @Override
    public void onClick(View v) {
        // Back closes without setting a result. Clearing the input fires onTextChanged, whose
        // empty key sends no request.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:

                break;
            case R.id.ib_clear_input:
                searchEditText.setText("");
                break;
            default:
                com.ab.f.i.b(BelongToScenicSearchActivity.class,"没有处理的按钮点击事件");
                break;
        }
    }

    /**
     * Builds ScenicModel items from the reply's "searchReult" array. Each entry supplies KINDNAME,
     * LONLAT, ID, ADDRESS and LITPIC, and LONLAT is turned into a LatLng by
     * CommonUtils.parsePoint. A JSONException, for example from content that is not JSON or from
     * an entry lacking one of these keys, is only printed. The items built before it are returned,
     * so bad input yields a short or empty list.
     */
    private List<ScenicModel> parseScenicList(String content){
        List<ScenicModel> ret = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(content);
            JSONArray array = object.getJSONArray("searchReult");

            for (int i = 0; i< array.length(); i++){
                JSONObject scenicObject = array.getJSONObject(i);
                String name = scenicObject.getString("KINDNAME");
                String point = scenicObject.getString("LONLAT");
                String id = scenicObject.getString("ID");
                String address = scenicObject.getString("ADDRESS");
                String litPic = scenicObject.getString("LITPIC");

                LatLng location = CommonUtils.parsePoint(point);
                ScenicModel model = new ScenicModel();
                model.setName(name);
                model.setLocation(location);
                model.setId(id);
                model.setAddress(address);
                model.setPic(litPic);
                ret.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
