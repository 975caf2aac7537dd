/*
 * An abstract search screen that builds the layout, wires the back, search, clear-input, refresh
 * and clear-history controls, and leaves the data work to subclasses through six abstract hooks.
 * createContentView inflates the layout, binds the views and opens a HistoryStore; initContent
 * runs the two init hooks and then attaches the keyboard and text listeners. A search from the
 * keyboard or a tap on the search box goes through performSearch, which resets paging, calls
 * clearResults and then searchWithLoading, whose callback calls loadSearchResults. The history
 * store is closed again in onDestroyView.
 */
package com.cyvetix.cultour.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.b_2;
import com.ab.b.c_2;
import com.ab.d.f;
import com.ab.f.e_2;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.data.HistoryStore;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.TagFlowLayout;

public abstract class SearchTravelPlanFragment extends BaseFragment implements View.OnClickListener {
    protected ImageButton backButton;
    protected EditText searchInput;
    protected TextView searchView;
    protected LinearLayout topLayout;
    protected ImageButton clearInputButton;
    protected c_2 loadingDialog = null; // 等待页面
    /**
     * performSearch sets this back to 0 and hasMore back to false before each new search.
     */
    protected int pageIndex = 0;
    /**
     * Takes pageIndex's value at construction, which is 0; nothing in this class changes it
     * afterwards.
     */
    protected int lastPageIndex = pageIndex; // 最后的页面索引
    protected boolean hasMore = false; // 判断是否有更多数据
    protected TextView noResultText;
    protected TextView changeDataText;
    protected TextView searchTitleText;
    protected f appState;
    protected TagFlowLayout scenicSpotTags;
    protected LinearLayout travelLayout;
    protected RelativeLayout historyRecordLayout;
    protected TagFlowLayout historyTags;
    protected TextView clearRecordText;
    /**
     * Usable only between createContentView, which creates it, and onDestroyView, which closes it.
     */
    protected HistoryStore historyStore; // 搜索历史记录存储
    /**
     * Never assigned in this class.
     */
    protected String keyword;

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, (R.layout.search_travel_plan_fragment), null);
        appState = MyApplication.abHelper;
        noResultText = (TextView) view.findViewById(R.id.tv_no_search_result);
        changeDataText = (TextView) view.findViewById(R.id.tv_change_data);
        searchTitleText = (TextView) view.findViewById(R.id.tv_search_title);
        scenicSpotTags = (TagFlowLayout) view.findViewById(R.id.tfl_des_scenicspot);
        travelLayout = (LinearLayout) view.findViewById(R.id.ll_travel);
        historyRecordLayout = (RelativeLayout) view.findViewById(R.id.rl_history_record);
        historyTags = (TagFlowLayout) view.findViewById(R.id.tfl_history_record);
        clearRecordText = (TextView) view.findViewById(R.id.tv_clear_record);
        // Must run after changeDataText and clearRecordText are looked up above, because bindViews
        // attaches click listeners to both and would otherwise hit null.
        bindViews(view);
        historyStore = new HistoryStore(getActivity());
        return view;
    }

    private void bindViews(View view) {
        backButton = (ImageButton) view.findViewById(R.id.back);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        // Same id as searchInput, so both fields hold the same widget; the click listener set on
        // it sends taps on the search box to the et_search case in onClick.
        searchView = (TextView) view.findViewById(R.id.et_search);
        topLayout = (LinearLayout) view.findViewById(R.id.top);
        clearInputButton = (ImageButton) view.findViewById(R.id.ib_clear_input);
        backButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        changeDataText.setOnClickListener(this);
        clearRecordText.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    /**
     * 初始化景点数据
     */
    protected abstract void initSearchData();

    /**
     * 初始化搜索历史记录数据
     */
    protected abstract void initHistoryData();

    @Override
    protected void initContent() {
        // 初始化景点数据
        initSearchData();
        // 初始化搜索历史数据
        initHistoryData();
        /* 监听点击软键盘 */
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索功能，弹出软键盘之后点击搜索，即监听
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = searchInput.getText().toString().trim();
                    // Whitespace-only text is trimmed to empty here, so it shows the keyword
                    // prompt instead of calling performSearch.
                    if (!(searchText.isEmpty())) {
                        performSearch(searchInput.getText().toString().trim());
                    } else {
                        CommonUtils.showToastText(activity, getResources().getString(R.string.input_keyword));
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling for
                // the action still runs after the search.
                return false;
            }
        });
        /* 搜索监听 */
        searchInput.addTextChangedListener(new TextWatcher() {
            /* 清空搜索字符显示图标 */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the one that empties the field;
                // afterTextChanged runs next and hides the button again in that case.
                clearInputButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清空搜索字符显示，隐藏结果，显示历史记录
                if (s.toString().isEmpty()) {
                    travelLayout.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                    clearInputButton.setVisibility(View.GONE);
                    // The history panel is only shown when there are history tags; with none it
                    // keeps its current visibility.
                    if (historyTags.getChildCount() > 0) {
                        historyRecordLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    historyRecordLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 执行搜索
     *
     * @param text 搜索文字
     */
    protected void performSearch(final String text) {
        // The paging state is reset even when the text turns out to be empty.
        pageIndex = 0;
        hasMore = false;
        // Both callers in this class already trim and reject empty text. For example, "  abc "
        // passes this check, clears the old results and searches for "abc".
        if (!text.toString().isEmpty()) {
            clearResults();
            searchWithLoading(text.toString().trim());
        }
    }

    /**
     * 显示加载搜索结果对话框
     *
     * @param searchText 搜索文字
     */
    protected void searchWithLoading(final String searchText) {
        // The returned value is kept in the field so subclasses can reach it while loading
        // results.
        loadingDialog = e_2
                .a(activity, R.drawable.ic_load, getResources().getString(R.string.load));
        loadingDialog
                .a(new b_2.a_2() {

                    @Override
                    public void a() {
                        // The search text is captured as a final parameter so this anonymous
                        // callback can pass it on to the subclass.
                        loadSearchResults(searchText);
                    }
                });
    }

    /**
     * 加载搜索数据
     *
     * @param searchText 搜索文字
     */
    protected abstract void loadSearchResults(String searchText);


    /**
     * 清除搜索结果
     */
    protected abstract void clearResults();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // hide keeps the fragment and its view alive, so this does not lead to
                // onDestroyView or to the history store being closed.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .hide(this).commit();
                break;
            case R.id.et_search:
                // Same rule as the keyboard path: trimmed, and an empty result shows the keyword
                // prompt instead of searching.
                String searchText = searchInput.getText().toString().trim();
                if (!searchText.isEmpty()) {
                    performSearch(searchText);
                } else {
                    CommonUtils.showToastText(activity, getResources().getString(R.string.input_keyword));
                }
                break;
            case R.id.ib_clear_input:
                // Emptying the text triggers the TextWatcher, which hides the results and the
                // clear button and may show the history panel.
                searchInput.setText("");
                break;
            case R.id.tv_clear_record:
                // 清空搜索记录
                clearHistory();
                break;
            case R.id.tv_change_data:
                // 换一批
                changeData();
                break;
        }
    }

    /**
     * 换一批
     */
    protected abstract void changeData();

    /**
     * 清除搜索历史记录
     */
    protected abstract void clearHistory();

    @Override
    public void onDestroyView() {
        // Pairs with the HistoryStore opened in createContentView, so each created view opens
        // exactly one store and closes it here.
        historyStore.close();
        super.onDestroyView();
    }
}
