/*
 * Searches scenic areas and spots by keyword and either opens the chosen one or returns it to a
 * travel-diary caller. Each text change stores the text in keyword and runs search, which resets
 * paging and clears the list. requestSearchPage then fetches pages of 10, and parseSearchResult
 * appends the kind 4 and 5 hits to destinations, which the adapter shows. Footer pulls fetch the
 * next page for the same keyword; replies or failures for a keyword that is no longer current
 * leave the list and the page count alone. The diary flag set by start decides whether a tapped
 * row is returned or opened.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.d.f;
import com.ab.d.h;
import com.ab.d.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.DestinationAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索活动
 */
public class SearchDesScenicSpotActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener {

    private ListView resultList;
    private ImageButton backButton;
    private TextView searchButton;
    private ImageButton clearButton;
    private EditText searchEdit;
    private AbPullToRefreshView refreshView;
    private TextView noResultText;
    private LinearLayout topLayout;

    /**
     * Backing list shared with the adapter, so it is cleared and filled in place and then
     * announced with notifyDataSetChanged.
     */
    private List<Destination> destinations;
    private DestinationAdapter adapter;
    /**
     * Current text of the search box. Each reply compares its own request word against it to
     * detect stale replies.
     */
    private String keyword = "";
    /**
     * Number of the last page asked for. search resets it to 0 and requestSearchPage raises it
     * before sending, so the first request asks for page 1.
     */
    private int pageIndex = 0;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private f requestClient;
    /**
     * Read from the diary extra that start sets. When true, a tapped row is returned to the caller
     * instead of opened.
     */
    private boolean fromDiary = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application's shared abHelper; every search page goes through it.
        requestClient = MyApplication.abHelper;
        setContentView(R.layout.search_des_scenic_spot);

        initViews();

        initData();
    }

    private void initViews() {
        resultList = (ListView) findViewById(R.id.mListView);
        backButton = (ImageButton) findViewById(R.id.back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        clearButton = (ImageButton) findViewById(R.id.ib_clear_input);
        searchEdit = (EditText) findViewById(R.id.et_search);
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        noResultText = (TextView) findViewById(R.id.tv_no_search_result);
        topLayout = (LinearLayout) findViewById(R.id.top);

    }

    /**
     * Wires the buttons, pull view, adapter and search box. Pull-down refresh is turned off, so
     * only the footer load handled by this activity's onFooterLoad can page.
     */
    private void initData() {
        fromDiary = getIntent().getBooleanExtra("diary", false);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setHint("搜索景区景点");
        refreshView.setOnFooterLoadListener(SearchDesScenicSpotActivity.this);
        refreshView.setPullRefreshEnable(false);
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        destinations = new ArrayList<>();

        adapter = new DestinationAdapter(mActivity, destinations, R.layout.search_des_scenic_spot_item);
        resultList.setAdapter(adapter);

        // onTextChanged runs before afterTextChanged, so keyword already holds the new text when
        // search starts. afterTextChanged only toggles the clear button and stores the same text
        // again.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                keyword = s.toString();
            }
        });
        searchEdit.setSingleLine();
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Single-line mode with IME_ACTION_SEARCH makes the keyboard's action key reach this
        // listener as IME_ACTION_SEARCH. The listener hides the keyboard and searches again, and
        // returning false leaves default handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(searchEdit);
                    search();
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Diary mode returns the spot's name, ID and coordinate string with RESULT_OK and
                // closes without opening anything.
                if (fromDiary) {
                    Destination currentDestination = destinations.get(position);
                    Intent intent = new Intent(SearchDesScenicSpotActivity.this, TravelDiaryEditActivity.class);
                    intent.putExtra("scenceName", currentDestination.getScenicSpotName());
                    intent.putExtra("scenceId", currentDestination.getScenicSpotId());
                    intent.putExtra("scenceLat", currentDestination.getPoints());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the tapped destination goes into the shared DataTransfer and a
                    // detail screen opens by kind: 4 opens ScenicSpotActivity with ID and full
                    // name, and 5 opens JingdianActivity with the ID. parseSearchResult keeps only
                    // these two kinds, so each tap opens exactly one screen.
                    dataTransfer.setScenicSpot(destinations.get(position));
                    Destination it = destinations.get(position);
                    String type = destinations.get(position).getKindType();
                    if (type.equals("4")) {
                        ScenicSpotActivity.start(mActivity, it.getScenicSpotId(), it.getAllName());
                    }
                    if (type.equals("5")) {
                        Intent intent = new Intent(mActivity, JingdianActivity.class);
                        intent.putExtra("id", destinations.get(position).getScenicSpotId());
                        intent.putExtra("isFromDesitination", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes with result code 1, the same code onKeyDown sets for the hardware back
            // key.
            case R.id.back:
                //回退
                setResult(1);
                finish();
                break;
            case R.id.tv_search: //搜索
                search();
                break;
            case R.id.ib_clear_input:
                // Emptying the text fires the watcher, which sets keyword to empty and clears the
                // list through search; the keyboard is then shown again for new input.
                searchEdit.setText("");
                KeyboardUtils.showSoftInput(searchEdit);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a fresh search for keyword: the page count goes back to 0, the list is cleared, and
     * load-more is re-enabled in case the last search ran out. An empty keyword just shows the
     * empty list. Otherwise the loading dialog is shown with a callback whose a() requests page 1.
     */
    private void search() {
        pageIndex = 0;
        destinations.clear();
        refreshView.setLoadMoreEnable(true);
        if (keyword.isEmpty()) {
            adapter.notifyDataSetChanged();
            return;
        }
        loadingDialog = showLoadingWithCallback(new b_2.a_2() {
            @Override
            public void a() {
                requestSearchPage(keyword);
            }
        });
    }

    /**
     * 根据搜索词请求搜索结果
     *
     * @param currentSearchWord 要搜索的关键词
     */
    protected void requestSearchPage(final String currentSearchWord) {
        // Raised before sending, so a footer load after page 1 asks for 2. The error callback
        // lowers it again so the same page can be retried.
        pageIndex++;
        h params = new h();
        params.a("action", "DestinationSearch");
        params.a("Keyword", currentSearchWord);
        params.a("pageIndex", "" + pageIndex);
        params.a("pageSize", "10");
        // The word is captured per request, so each reply can be checked against the keyword that
        // is current when it arrives.
        requestClient.a("http://api.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new i() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
                loadingDialog.a();
            }

            @Override
            public void a(int statusCode, String content) {
                // A reply for an earlier keyword is dropped, so only the current one fills the list.
                if (currentSearchWord.equals(keyword)) {
                    parseSearchResult(content);
                }
                refreshView.onFooterLoadFinish();
                loadingDialog.b();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // A failed request shows the error message as a toast and lets the page be asked for again.
                if (currentSearchWord.equals(keyword)) {
                    // Example: page 3 fails while the keyword is unchanged, so pageIndex goes from
                    // 3 back to 2 and the next footer pull sends 3 again. If the keyword has
                    // changed, search has already reset the count, so it is left alone.
                    pageIndex--;
                }
                refreshView.onFooterLoadFinish();
                CommonUtils.showToastText(mActivity, error.getMessage());
            }
        });
    }

    /**
     * 搜索网络请求回调解析
     *
     * @param content json字符串
     */
    protected void parseSearchResult(String content) {
        // Turns one page of ThemeDesti into Destination rows and appends them. Only KINDTYPE 4 and
        // 5 entries are kept, each filled from the entry and its comment object. On a
        // JSONException the stack trace is printed, and rows parsed before it are still appended.
        List<Destination> newData = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(content);
            JSONArray resultJson = json.getJSONArray("ThemeDesti");
            // An empty ThemeDesti with nothing listed yet hides the list, shows the no-result text,
            // and returns before the "no more data" branch.
            if (resultJson.length() == 0 && destinations.isEmpty()) {
                refreshView.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                return;
            }
            noResultText.setVisibility(View.GONE);
            // A later nonempty result makes the list visible again after an earlier empty search
            // hid it.
            refreshView.setVisibility(View.VISIBLE);
            for (int i = 0; i < resultJson.length(); i++) {
                JSONObject object = resultJson.getJSONObject(i);
                String kindType = object.getString("KINDTYPE");
                // Other kinds are skipped, so a page of 10 may add fewer rows; e.g. 10 entries
                // with 3 of kind 4 or 5 add 3.
                if (kindType.equals("4") || kindType.equals("5")) {
                    Destination destination = new Destination();
                    destination.setScenicSpotId(object.getString("ID"));
                    destination.setScenicSpotName(object.getString("KINDNAME"));
                    destination.setKindType(kindType);
                    destination.setImageName(object.getString("LITPIC"));
                    destination.setContent(object.getString("DESCRIPTION"));
                    destination.setAllName(object.getString("ALLNAME"));
                    destination.setLa(CommonUtils.parsePoint(object.getString("LONLAT")));
                    destination.setPoints(object.getString("LONLAT"));
                    destination.setUrl(object.getString("URL"));
                    destination.setScreen360(object.getString("SCENE360"));
                    JSONObject comment = object.getJSONObject("comment");
                    destination.setCommentNum(comment.getString("NUM"));
                    destination.setCommentScore(comment.getString("SCORE1"));
                    newData.add(destination);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When nothing was added, because the page was empty or every entry was another kind, a
        // no-more-data toast is shown. Load-more is then turned off until the next search turns it
        // back on.
        if (newData.size() > 0) {
            destinations.addAll(newData);
            adapter.notifyDataSetChanged();
        } else {
            CommonUtils.showToastText(mActivity, getResources().getString(R.string.no_more_data));
            refreshView.setLoadMoreEnable(false);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView refreshView) {
        requestSearchPage(keyword);
    }

    @Override
    protected void onDestroy() {
        // Drops this activity's reference to the shared DataTransfer.
        dataTransfer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends with result code 1, matching the on-screen back button, and
        // the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            finish();
            return true;
        }
        // Other keys go on to default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens this screen for a result under requestCode. isFronTravelDiary goes into the diary
     * extra, which turns row taps into a RESULT_OK reply carrying scenceName, scenceId and
     * scenceLat.
     */
    public static void start(Activity context, boolean isFronTravelDiary, int requestCode) {
        Intent starter = new Intent(context, SearchDesScenicSpotActivity.class);
        starter.putExtra("diary", isFronTravelDiary);
        context.startActivityForResult(starter, requestCode);
    }
}
