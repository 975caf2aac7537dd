/*
 * Lets the user search destinations by keyword and switches between a default view (hot cities
 * from two fixed provinces, typed city names and a saved browsing history) and a result view with
 * matching cities and paged destinations. A search first asks for up to 100 matching cities, and
 * only after that response succeeds does it ask for one 10-item page of destinations, so both
 * result lists refresh together. Each loaded page is copied into caches so that, once the server
 * returns an empty page, the change-data button cycles through the cached pages instead of asking
 * again. Taps on cities, results or history entries save a history row with LitePal and open a
 * detail activity chosen by the entry's kind code.
 */
package com.cyvetix.cultour.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CitySelectAdapter;
import com.cyvetix.cultour.adapter.DestinationFlowAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.data.HistoryStore;
import com.cyvetix.cultour.main.DestinationActivity;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.model.Destination2;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.widget.FlowLayout;
import com.cyvetix.cultour.widget.NoscrollGridView;
import com.cyvetix.cultour.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 目的地搜索
 */

public class SearchDestinationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 搜索输入框
     */
    private EditText searchEditText;
    /**
     * 清除输入按钮
     */
    private ImageButton clearInputButton;
    /**
     * 顶部栏
     */
    private LinearLayout topLayout;
    /**
     * 访问网络工具类
     */
    private com.ab.d.f destinationClient;
    /**
     * Activity
     */
    private Activity hostActivity;
    /**
     * 全局数据传递单例
     */
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * 热门目的地
     */
    private GridView hotGrid;
    /**
     * 热门城市列表
     */
    private List<City> hotCities;
    /**
     * 第一个热门省份id
     */
    private final String hotProvinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
    /**
     * 第二个热门省份id
     */
    private final String secondProvinceId = "8d5f753e-2eb4-4ff4-a653-0916df398249";
    /**
     * 已发起的省份请求数
     */
    private int provinceRequestCount = 0;
    /**
     * 城市入口文字
     */
    private TextView cityText;
    /**
     * 文化入口文字
     */
    private TextView cultureText;
    /**
     * 历史搜索记录容器
     */
    private LinearLayout historyContainer;
    /**
     * 搜索结果（城市）
     */
    private NoscrollGridView cityGrid;
    /**
     * 搜索结果（景点等目的地）
     */
    private TagFlowLayout scenicSpotFlow;
    /**
     * 默认推荐城市
     */
    private ScrollView defaultScroll;
    /**
     * 搜索结果
     */
    private ScrollView searchResultScroll;
    /**
     * 城市搜索结果适配器
     */
    private CitySelectAdapter cityResultAdapter;
    /**
     * 热门城市适配器
     */
    private CitySelectAdapter hotCityAdapter;
    /**
     * 目的地搜索结果适配器
     */
    private DestinationFlowAdapter searchDestinationAdapter;
    /**
     * 目的地搜索结果
     */
    private List<Destination> searchDestinations = new ArrayList<>();
    /**
     * 城市搜索结果
     */
    private List<City> cityResults = new ArrayList<>();
    /**
     * 城市结果
     */
    private LinearLayout cityLayout;
    /**
     * 目的地结果
     */
    private LinearLayout districtLayout;
    /**
     * 当前加载的页数
     */
    private int currentPage = 0;
    /**
     * 最后一次成功加载的页数
     */
    private int lastPageCount = currentPage;
    /**
     * 没有更多数据了
     */
    private boolean noMoreData = false;
    /**
     * 已加载的各页目的地结果缓存
     */
    private List<List<Destination>> destinationPages;
    /**
     * 各页城市结果缓存
     */
    private Map<Integer, List<City>> cityPages;
    /**
     * 当前城市结果页
     */
    private int cityPage = 0;
    /**
     * 无搜索结果
     */
    private TextView noResultText;
    /**
     * 换一批
     */
    private TextView changeDataText;
    /**
     * 搜索框（用于点击监听）
     */
    private TextView searchHintText;
    /**
     * 上一次搜索词
     */
    private String lastKeyword;
    /**
     * 历史记录适配器
     */
    private DestinationFlowAdapter destinationAdapter;
    /**
     * 所有历史记录
     */
    private List<Destination> historyDestinations = new ArrayList<>();
    /**
     * 历史记录容器
     */
    protected RelativeLayout historyLayout;
    /**
     * 所有历史记录布局
     */
    private TagFlowLayout historyFlow;
    protected HistoryStore historyStore;

    /**
     * 清除历史记录
     */
    private TextView clearRecordText;

    /**
     * 历史记录标识
     */
    private final String historyKey = "DestinationRecord";
    /**
     * 单线程线程池
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Inflates the layout and binds every view field; initContent uses these fields, so each view
     * it touches must be bound here before it runs.
     */
    @Override
    protected View createContentView() {
        hostActivity = getActivity();
        // Inflated with no parent view and returned below as the fragment's content.
        View contentView = View.inflate(hostActivity, R.layout.search_destination_fragment, null);

        // 获得网络访问工具类
        destinationClient = MyApplication.abHelper;

        // Binds the top bar and search box first; the remaining lookups below use the same
        // inflated view.
        initViews(contentView);

        // 热门目的地
        hotGrid = (GridView) contentView.findViewById(R.id.gv_hot_destination);
        // 城市入口
        cityText = (TextView) contentView.findViewById(R.id.tv_destination_city);
        // 文化入口
        cultureText = (TextView) contentView.findViewById(R.id.tv_destination_culture);
        // 历史搜索记录容器
        historyContainer = (LinearLayout) contentView.findViewById(R.id.ll_history_record);
        // 搜索结果（城市）
        cityGrid = (NoscrollGridView) contentView.findViewById(R.id.gv_destination);
        // 搜索结果（景点等目的地）
        scenicSpotFlow = (TagFlowLayout) contentView.findViewById(R.id.tfl_des_scenicspot);
        // 默认内容
        defaultScroll = (ScrollView) contentView.findViewById(R.id.sv);
        // 搜索结果
        searchResultScroll = (ScrollView) contentView.findViewById(R.id.sv_destination_search);
        // The change-data button either requests the next server page or cycles the cached pages,
        // depending on noMoreData.
        changeDataText = (TextView) contentView.findViewById(R.id.tv_change_data);
        // 城市结果
        cityLayout = (LinearLayout) contentView.findViewById(R.id.ll_des_city);
        // 目的地结果
        districtLayout = (LinearLayout) contentView.findViewById(R.id.ll_des_district);
        // Shown only when a search returns neither cities nor destinations.
        noResultText = (TextView) contentView.findViewById(R.id.tv_no_search_result);
        // Made visible by loadHistory when rows exist, and hidden again by clearHistory.
        historyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_history_record);
        // Built with the host activity as its context.
        historyStore = new HistoryStore(hostActivity);
        // Flow that displays historyDestinations through destinationAdapter.
        historyFlow = (TagFlowLayout) contentView.findViewById(R.id.tfl_history_record);
        // Its click runs clearHistory through onClick.
        clearRecordText = (TextView) contentView.findViewById(R.id.tv_clear_record);
        return contentView;
    }

    /**
     * 初始化各界面控件
     */
    private void initViews(View contentView) {
        backButton = (ImageButton) contentView.findViewById(R.id.back);
        searchEditText = (EditText) contentView.findViewById(R.id.et_search);
        // Both fields bind the same et_search view, once as an EditText for its text and once as a
        // TextView for the click listener, so a tap on the box reaches onClick under
        // R.id.et_search and searches the current text.
        searchHintText = (TextView) contentView.findViewById(R.id.et_search);
        topLayout = (LinearLayout) contentView.findViewById(R.id.top);
        clearInputButton = (ImageButton) contentView.findViewById(R.id.ib_clear_input);
        // All three clicks go to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        searchHintText.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        // setBackgroundColor replaces whatever background the layout gave the top bar.
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
    }

    // 加载内容
    @Override
    protected void initContent() {
        // Wires the remaining listeners, rebuilds both history lists and starts the hot-city load;
        // it needs createContentView to have bound every view first.
        cultureText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        //change data按钮、清除搜索历史按钮
        changeDataText.setOnClickListener(this);
        clearRecordText.setOnClickListener(this);
        // Emptied before refilling so that running this method again does not duplicate the
        // typed-city rows.
        historyContainer.removeAllViews();
        // Names come from the DataTransfer singleton, so names added on an earlier hot-city tap
        // reappear here while the singleton lives; a null list leaves the container empty.
        List<String> everSearchCityList1 = dataTransfer.getEverSearchCityList();
        if (everSearchCityList1 != null) {
            for (int i = 0; i < everSearchCityList1.size(); i++) {
                historyContainer.addView(createHistoryTextView(everSearchCityList1.get(i)));
            }
        }
        // 初始化列表
        hotCities = new ArrayList<>();
        // Page caches for the change-data cycle: destinationPages is indexed by page number minus
        // one and cityPages is keyed by cityPage. startSearch clears both, so it must not run
        // before they exist.
        destinationPages = new ArrayList<>();
        cityPages = new HashMap<>();
        searchEditText.setHint("搜索目的地");


        // The hot-city loader's c callback calls dismiss on this dialog.
        dialog = showLoadingDialog();
        // 获取热门城市列表
        loadHotCities(hotProvinceId);
        // 热门目的地点击监听
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Turns the tapped hot city into a kind "3" history entry, records its name in the
            // typed-city list, then opens DestinationActivity for its province and closes this
            // screen.
            @Override
            public void onItemClick(AdapterView<?> arg0, // The AdapterView where the click happened
                                    View view, // The view within the AdapterView that was clicked (this will be a view provided by the adapter)
                                    int position, // The position of the view in the adapter
                                    long id) {
                // position indexes hotCities directly, which matches because the grid's adapter is
                // built over this same list.
                City city = hotCities.get(position);
                Destination destination = new Destination(); //设置目的地
                destination.setScenicSpotId(city.getId());
                destination.setScenicSpotName(city.getName());
                // "3" is the kind the history click handler opens as a city.
                destination.setKindType("3");
                destination.setProvinceId(city.getProvinceId());
                saveHistory(destination, true);
                String cityName = city.getName();//获取目的地名称
                // Added to the shared list, so the name is rebuilt into historyContainer the next
                // time initContent runs.
                dataTransfer.setEverSearchCityList(cityName);
                historyContainer.addView(createHistoryTextView(cityName));
                // Non-empty text fires the TextWatcher, which only shows the clear button;
                // afterTextChanged searches only when the text is empty.
                searchEditText.setText(cityName);
                String provinceId = city.getProvinceId();
                Intent intent = new Intent(hostActivity, DestinationActivity.class);
                intent.putExtra("currentProvinceId", provinceId);
                intent.putExtra("currentCityName", cityName);
                // Only this city start sets the flag; the search-result and history city starts
                // leave it out.
                intent.putExtra("isFromSearchDestination", true);
                startActivity(intent);
                // Finishing the host removes this screen, so going back from DestinationActivity
                // does not return here.
                hostActivity.finish();
            }
        });

        // 历史浏览
        destinationAdapter = new DestinationFlowAdapter(hostActivity, historyDestinations);
        // The adapter is built over historyDestinations; loadHistory and saveHistory change that
        // list and then call notifyChanged.
        historyFlow.setAdapter(destinationAdapter);
        // 历史浏览监听"点击listItem"事件监听器
        historyFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            // Opens a history entry by kind: "4" goes through ScenicSpotActivity.start, "5" to
            // JingdianActivity with the id, "3" to DestinationActivity with province and name. Any
            // other kind, or a null kind, opens nothing, though the entry is still handed to
            // DataTransfer.
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // 获取各目的地类型
                Destination destination = historyDestinations.get(position);
                String type = destination.getKindType();
                Intent intent = null;
                // The selected entry is stored in the shared singleton before any activity is
                // started.
                dataTransfer.setScenicSpot(historyDestinations.get(position));
                Destination it = historyDestinations.get(position);
                if (type != null) {
                    // 进入景点界面
                    if (type.equals("4")) {
                        ScenicSpotActivity.start(hostActivity, it.getScenicSpotId(), it.getAllName());
                    }
                    // 类型5进入JingdianActivity
                    if (type.equals("5")) {
                        intent = new Intent(hostActivity, JingdianActivity.class);
                    }
                    // For kind "3" the extras intent is never used; for "5" the else-if adds the
                    // id and flag to the JingdianActivity intent; kind "4" leaves intent null, so
                    // only ScenicSpotActivity.start runs.
                    if (type.equals("3")) {
                        // 进入城市界面
                        Intent intent1 = new Intent(hostActivity, DestinationActivity.class);
                        intent1.putExtra("currentProvinceId", destination.getProvinceId());
                        intent1.putExtra("currentCityName", destination.getScenicSpotName());
                        startActivity(intent1);
                    } else if (intent != null) {
                        intent.putExtra("id", destination.getScenicSpotId());
                        intent.putExtra("isFromDesitination", true);
                        startActivity(intent);
                    }
                }
                return false;
            }
        });

        // 搜索“某个城市”适配器放置在cityGrid中
        cityResultAdapter = new CitySelectAdapter(hostActivity, cityResults, R.layout.search_flow_item);
        // Grid and adapter share cityResults, so searchCities, parseCityResults and the
        // change-data cycle update the grid by changing that list and notifying.
        cityGrid.setAdapter(cityResultAdapter);
        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tapped search-result city is saved as a kind "3" history row with its province,
            // then DestinationActivity opens. Unlike a hot-city tap, this screen stays open and
            // the name is not added to the typed-city list.
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                City city = cityResults.get(position);
                Destination destination = new Destination();
                destination.setScenicSpotId(city.getId());
                destination.setScenicSpotName(city.getName());
                destination.setKindType("3");
                destination.setProvinceId(city.getProvinceId());
                saveHistory(destination, true);
                Intent intent = new Intent(hostActivity, DestinationActivity.class);
                intent.putExtra("currentProvinceId", city.getProvinceId());
                intent.putExtra("currentCityName", city.getName());
                startActivity(intent);
            }
        });
        // 目的地搜索结果适配器
        searchDestinationAdapter = new DestinationFlowAdapter(hostActivity, searchDestinations);
        // Shows searchDestinations, whose contents parseDestinationResults replaces on every page.
        scenicSpotFlow.setAdapter(searchDestinationAdapter);
        // 目的地搜索结果点击监听
        scenicSpotFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            // Every tapped result is stored in DataTransfer and saved as a full history row first,
            // then opened by kind: "4" via ScenicSpotActivity.start, "5" via JingdianActivity with
            // the id. Other kinds, including "3", are only recorded.
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = null;
                // The kind comes from the KINDTYPE field of the search response.
                String type = searchDestinations.get(position).getKindType();
                String id = searchDestinations.get(position).getScenicSpotId();
                dataTransfer.setScenicSpot(searchDestinations.get(position));
                saveHistory(searchDestinations.get(position), false);
                Destination it = searchDestinations.get(position);
                if (type.equals("4")) {
                    ScenicSpotActivity.start(hostActivity, it.getScenicSpotId(), it.getAllName());
                }
                if (type.equals("5")) {
                    intent = new Intent(hostActivity, JingdianActivity.class);
                }
                if (intent != null) {
                    intent.putExtra("id", id);
                    intent.putExtra("isFromDesitination", true);
                    startActivity(intent);
                }
                return false;
            }
        });

        // 关键字输入，回车监听事件
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the IME search action leads to a search; the keyboard is hidden first, and an
            // empty trimmed query shows a toast instead.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchText = searchEditText.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(searchEditText);
                    if (searchText.isEmpty()) {
                        CommonUtils.showToastText(hostActivity, getResources().getString(R.string.input_keyword));
                    } else {
                        startSearch(searchText);
                    }
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling still runs.
                return false;
            }
        });

        // 关键字监听，文本变化监听器
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button on any change, deletions included; afterTextChanged hides
                // it again once the text is empty.
                clearInputButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入框关键字为空
                if (s.toString().isEmpty()) {
                    clearInputButton.setVisibility(View.GONE);
                    startSearch("");
                }
            }
        });
        // Runs last so destinationAdapter already exists when loadHistory notifies it.
        loadHistory();// 加载历史浏览记录
    }

    /**
     * 开始搜索
     */
    protected void startSearch(String s) {
        // Paging state is reset on every call, so a new keyword starts from page 1. Example: after
        // cycling three cached pages, startSearch("x") sets currentPage to 0 and
        // searchDestinations raises it to 1 for the first request.
        currentPage = 0;
        cityPage = 0;
        noMoreData = false;
        // An empty value only swaps the visible containers; the caches and result lists keep their
        // contents.
        if (s.toString().isEmpty()) {
            searchResultScroll.setVisibility(View.GONE);
            defaultScroll.setVisibility(View.VISIBLE);
        } else {
            // Caches are emptied only for a real keyword, before its first page arrives.
            destinationPages.clear();
            cityPages.clear();
            search(s.toString());
        }
    }

    /**
     * 根据关键字搜索城市
     */
    protected void searchCities(String searchText) {
        // Emptied before the request goes out; parseCityResults refills it on success.
        cityResults.clear();
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "CitySearch");
        params.a("Keyword", searchText);
        // Cities always come from the first page of up to 100; only destinations are paged.
        params.a("pageIndex", "1");
        params.a("pageSize", "100");
        destinationClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params,
                new com.ab.d.i() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {
                        // This callback dismisses the loading dialog shown by search.
                        dialog.dismiss();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        // The error message is shown in a toast, and the destination request is
                        // not sent in this case.
                        CommonUtils.showToastText(hostActivity, error.getMessage());
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        // Cities are parsed before the destination request is sent, so
                        // parseDestinationResults can check cityResults when choosing between the
                        // no-result text and the city-only view.
                        parseCityResults(content);
                        searchDestinations(searchText);
                    }
                });
    }

    /**
     * 解析得到城市列表
     */
    protected void parseCityResults(String content) {
        // On a JSON error, the cities parsed before the failure are kept and still shown.
        List<City> newData2 = new ArrayList<>();
        try {
            JSONObject searchObject = new JSONObject(content);
            // Each object in CityDesti supplies ID, KINDNAME and PID.
            JSONArray cityDestis = searchObject.getJSONArray("CityDesti");
            for (int i = 0; i < cityDestis.length(); i++) {
                JSONObject cityDesObject = cityDestis.getJSONObject(i);
                City city = new City();
                city.setId(cityDesObject.getString("ID"));
                city.setName(cityDesObject.getString("KINDNAME"));
                city.setProvinceId(cityDesObject.getString("PID"));
                newData2.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (newData2 != null && newData2.size() > 0) {
            // Appended to the list emptied in searchCities, so the grid shows only this response.
            cityResults.addAll(newData2);
            cityResultAdapter.notifyDataSetChanged();
            cityLayout.setVisibility(View.VISIBLE);
            // A copy is cached because cityResults itself is emptied on the next search and during
            // change-data cycling. It goes under the current cityPage, which
            // parseDestinationResults then advances, so city key k lines up with destinationPages
            // index k as long as each round adds a destination page.
            List<City> cityCopy = new ArrayList<>();
            cityCopy.addAll(cityResults);
            cityPages.put(cityPage, cityCopy);
        }
        // With no cities, the default view and city section are hidden; parseDestinationResults
        // then decides whether results or the no-result text show.
        if (newData2.size() == 0) {
            defaultScroll.setVisibility(View.GONE);
            cityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据关键字搜索目的地
     */
    protected void searchDestinations(String string) {
        // Remembered so change-data can request the next page of the same keyword.
        lastKeyword = string;
        // Raised before sending and lowered again by the failure callback, so a failed page is
        // asked for again. Example: currentPage 2, the request for page 3 fails, currentPage
        // returns to 2 and the next change-data click asks for page 3 again.
        currentPage++;
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationSearch");
        params.a("Keyword", string);
        params.a("pageIndex", currentPage + "");
        params.a("pageSize", "10");
        destinationClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params,
                new com.ab.d.i() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {
                        dialog.a();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        // Undoes the increment made before sending.
                        currentPage--;
                        CommonUtils.showToastText(hostActivity, error.getMessage());
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        parseDestinationResults(content);
                        dialog.b();
                    }
                });
    }

    /**
     * 解析得到目的地列表
     */
    protected void parseDestinationResults(String content) {
        // Each response replaces the previous page: the list is emptied and the flow notified
        // before parsing, so pages never mix.
        List<Destination> newData = new ArrayList<>();
        searchDestinations.clear();
        searchDestinationAdapter.notifyChanged();
        try {
            JSONObject object = new JSONObject(content);
            // Every listed key must be present in every item; one missing key jumps to the catch,
            // newData is never added and the flow stays empty for this page.
            JSONArray jsonArray = object.getJSONArray("ThemeDesti");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String kindType = jsonObject.getString("KINDTYPE");
                Destination destination = new Destination();
                destination.setScenicSpotId(jsonObject.getString("ID"));
                destination.setScenicSpotName(jsonObject.getString("KINDNAME"));
                destination.setKindType(kindType);
                destination.setImageName(jsonObject.getString("LITPIC"));
                destination.setContent(jsonObject.getString("DESCRIPTION"));
                destination.setAllName(jsonObject.getString("ALLNAME"));
                // LONLAT is kept both parsed and as the raw string; saveHistory writes the raw
                // string, and loadHistory parses it again.
                destination.setLa(CommonUtils.parsePoint(jsonObject.getString("LONLAT")));
                destination.setPoints(jsonObject.getString("LONLAT"));
                // The nested comment object supplies the count (NUM) and score (SCORE1).
                JSONObject comment = jsonObject.getJSONObject("comment");//评论信息
                destination.setCommentNum(comment.getString("NUM"));
                destination.setCommentScore(comment.getString("SCORE1"));
                destination.setUrl(jsonObject.getString("URL"));
                destination.setScreen360(jsonObject.getString("SCENE360"));
                newData.add(destination);
            }
            if (newData != null && newData.size() > 0) {
                searchDestinations.addAll(newData);
                searchDestinationAdapter.notifyChanged();
                noResultText.setVisibility(View.GONE);
                // 默认内容
                defaultScroll.setVisibility(View.GONE);
                // 搜索结果
                searchResultScroll.setVisibility(View.VISIBLE);
                // 目的地结果
                districtLayout.setVisibility(View.VISIBLE);
                // Copied because searchDestinations is emptied on the next page. With pages
                // arriving in order, the copy's index equals the page number minus one, and
                // lastPageCount records the highest page that returned data.
                List<Destination> destinationsCopy = new ArrayList<>();
                destinationsCopy.addAll(searchDestinations);
                destinationPages.add(destinationsCopy);
                lastPageCount = currentPage;
            } else {
                // An empty page after page 1 means the pages have run out, which turns on cycling;
                // an empty first page only means no destinations matched.
                if (jsonArray.length() == 0 && currentPage > 1) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
                // Steps back from the empty page. Example: pages 1 to 3 had data (lastPageCount 3)
                // and page 4 came back empty, so 4 minus 2 gives 2, which equals 3 minus 1, and
                // the click_next toast shows. On an empty first page, 1 minus 2 gives -1 and no
                // toast shows. currentPage is then zeroed so cycling starts at cached page 0.
                currentPage -= 2;
                if (currentPage >= 0 && currentPage == (lastPageCount - 1)) {
                    CommonUtils.showToastText(hostActivity, getResources().getString(R.string.click_next));
                }
                currentPage = 0;
            }
            // 无搜索结果提示
            if (searchDestinations.size() == 0 && !noMoreData && cityResults.size() == 0) {
                searchResultScroll.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
            }
            // Cities but no destinations: shows the result view with only the city section.
            if (cityResults.size() > 0 && searchDestinations.size() == 0) {
                cityLayout.setVisibility(View.VISIBLE);
                // 目的地结果
                districtLayout.setVisibility(View.GONE);
                // 默认内容
                defaultScroll.setVisibility(View.GONE);
                // 搜索结果
                searchResultScroll.setVisibility(View.VISIBLE);
            }
            // Advanced after each parsed destination response, so the next round's cities are
            // cached under the next key.
            cityPage++;
        } catch (JSONException e) {
            // A parse failure undoes the page increment, so the same page is requested next time.
            currentPage--;
            e.printStackTrace();
        }
    }

    /**
     * 加载指定省份的热门城市
     */
    protected void loadHotCities(String provinceId) {
        // Loads the hot cities of one province. initContent calls it for hotProvinceId, and its
        // own success handler calls it again for secondProvinceId.
        com.ab.d.h params = new com.ab.d.h();
        params.a("action", "DestinationByProvinceID");
        params.a("provinceId", provinceId);
        destinationClient.a("http://travel.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params,
                new com.ab.d.i() {
                    @Override
                    public void b() {
                        // This callback counts the requests; the success handler reads the count
                        // to tell the first province's response from the second's.
                        provinceRequestCount++;
                    }

                    @Override
                    public void c() {
                        // Dismisses the dialog shown in initContent.
                        dialog.dismiss();
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        CommonUtils.showToastText(hostActivity, error.getMessage());
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        try {
                            JSONObject hotCityObject = new JSONObject(content);
                            JSONArray cityArray = hotCityObject.getJSONArray("CityList");
                            for (int i = 0; i < cityArray.length(); i++) {
                                City city = new City();
                                JSONObject desObject = cityArray.getJSONObject(i);
                                city.setId(desObject.getString("ID"));
                                city.setName(desObject.getString("KINDNAME"));
                                // The province id comes from the argument, not the response, so
                                // each city is tagged with the province it was requested for.
                                city.setProvinceId(provinceId);
                                // Appends rather than replaces, so hotCities ends with the first
                                // province's cities followed by the second's.
                                hotCities.add(city);
                            }
                            // The grid gets its adapter only at a count of 2, so it stays empty
                            // until both lists are merged; at a count of 1 the second province is
                            // requested instead.
                            if (provinceRequestCount == 2) {
                                hotCityAdapter = new CitySelectAdapter(hostActivity, hotCities, R.layout.search_flow_item);
                                hotGrid.setAdapter(hotCityAdapter);
                            }
                            if (provinceRequestCount < 2) {
                                loadHotCities(secondProvinceId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the listeners set in initViews and initContent.
        switch (v.getId()) {
            case R.id.back:
                // Hides this fragment through the host's fragment manager, then finishes the host
                // activity.
                getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
                hostActivity.finish();
                break;
            // A tap on the search box, the same view as searchEditText, runs the same empty check
            // as the IME search action.
            case R.id.et_search:
                String searchText = searchEditText.getText().toString().trim();
                if (!searchText.isEmpty()) {
                    startSearch(searchText);
                } else {
                    CommonUtils.showToastText(hostActivity, getResources().getString(R.string.input_keyword));
                }
                break;
            case R.id.ib_clear_input:
                // Empty text fires afterTextChanged, which hides this button and returns to the
                // default view.
                searchEditText.setText("");
                break;
            case R.id.tv_clear_record:
                clearHistory();
                break;
            // Opens DestinationActivity with no extras and closes this screen; the culture entry
            // below does the same with the showFragment extra.
            case R.id.tv_destination_city:
                Intent intent = new Intent(hostActivity, DestinationActivity.class);
                startActivity(intent);
                hostActivity.finish();
                break;
            case R.id.tv_destination_culture:
                Intent intent1 = new Intent(hostActivity, DestinationActivity.class);
                intent1.putExtra("showFragment", "showFragment");
                startActivity(intent1);
                hostActivity.finish();
                break;
            case R.id.tv_change_data:
                // 没有更多数据时循环显示已缓存的结果
                if (noMoreData) {
                    // Each click shows cached page currentPage % lastPageCount and then advances
                    // currentPage. Example: with lastPageCount 3, clicks show pages 0, 1, 2, 0 and
                    // so on. Cities for that page come from cityPages, and a missing key hides the
                    // city section.
                    if (currentPage >= 0 && lastPageCount != 1) {
                        searchDestinations.clear();
                        cityResults.clear();
                        List<City> list = cityPages.get(currentPage % lastPageCount);
                        if (list != null) {
                            cityResults.addAll(list);
                            cityResultAdapter.notifyDataSetChanged();
                            cityLayout.setVisibility(View.VISIBLE);
                        } else {
                            cityLayout.setVisibility(View.GONE);
                        }
                        // 目的地列表
                        searchDestinations.addAll(destinationPages.get(currentPage % lastPageCount));
                        searchDestinationAdapter.notifyChanged();
                        currentPage++;
                    }
                    // With a single cached page there is nothing to cycle, so only the
                    // no-more-data toast shows.
                    if (lastPageCount == 1) {
                        CommonUtils.showToastText(hostActivity, getResources().getString(R.string.no_more_data));
                    }
                } else {
                    // Before the pages run out, a click repeats the last keyword through search,
                    // which fetches cities again and the next destination page. The caches keep
                    // growing because startSearch is bypassed.
                    if (lastKeyword != null) {
                        search(lastKeyword);
                    }
                }
                break;
        }
    }

    /**
     * 进行搜索
     *
     * @param searchText 搜索字符串
     */
    public void search(String searchText) {
        // The dialog field is replaced on each search; the callbacks in searchCities and
        // searchDestinations act on this one.
        dialog = showLoadingDialog(); //显示加载对话框
        // Cities first; searchCities sends the destination request from its success callback.
        searchCities(searchText);
    }

    /**
     * Builds one typed-city row for historyContainer: a full-width, wrap-height TextView with text
     * size 24 in scaled pixels and a fixed colour.
     */
    public TextView createHistoryTextView(String s) {
        TextView historyTextView = new TextView(hostActivity);
        historyTextView.setText(s);
        historyTextView.setTextSize(24);
        historyTextView.setTextColor(Color.parseColor("#56abe4"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        historyTextView.setLayoutParams(lp);
        return historyTextView;
    }

    @Override
    public void onDestroy() {
        // Empties the caches. shutdown stops the executor from accepting new tasks but still lets
        // an already queued history deletion run.
        destinationPages.clear();
        cityPages.clear();
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * 读取历史浏览记录
     */
    private void loadHistory() {
        // The where clause is always true, so every stored Destination2 row is read and converted
        // to a Destination for the history flow.
        List<Destination> newList = new ArrayList<>();
        List<Destination2> destinationList = DataSupport.where("1=1").find(Destination2.class);
        for (int i = 0; i < destinationList.size(); i++) {
            Destination2 destination2 = destinationList.get(i);
            Destination destination = new Destination();
            destination.setScenicSpotId(destination2.getScenicSpotId());
            destination.setScenicSpotName(destination2.getScenicSpotName());
            destination.setKindType(destination2.getKindType());
            destination.setImageName(destination2.getImageName());
            destination.setContent(destination2.getContent());
            destination.setAllName(destination2.getAllName());
            // Location is rebuilt from the stored point string by the same parser used for search
            // results.
            destination.setLa(CommonUtils.parsePoint(destination2.getPoints()));
            destination.setCommentNum(destination2.getCommentNum());
            destination.setProvinceId(destination2.getProvinceId());
            destination.setScreen360(destination2.getScreen360());
            destination.setUrl(destination2.getUrl());
            // A stored score of "0" becomes an empty score on the shown entry.
            if (destination2.getCommemtScore().equals("0")) {
                destination.setCommentScore("");
            }
            newList.add(destination);
        }
        // The history section is made visible only when at least one row exists.
        if (newList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyDestinations.addAll(newList);
            destinationAdapter.notifyChanged();
        }
    }

    /**
     * 清除历史浏览记录
     */
    private void clearHistory() {
        // The delete call runs on the single worker thread, while the in-memory list is emptied
        // and the section hidden at once without waiting for it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.deleteAll(Destination2.class, "");
            }
        });
        historyDestinations.clear();
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * 保存历史浏览记录
     */
    private void saveHistory(Destination destination, boolean isCity) { //保存历史
        // Builds the database row. A city entry stores its id, name, kind, province, URL and 360
        // field, with other text fields blank and a fixed point string. Any other entry copies all
        // of its fields but stores an empty province.
        Destination2 destination2 = new Destination2(); //目的地
        if (isCity) {
            destination2.setScenicSpotId(destination.getScenicSpotId());
            destination2.setScenicSpotName(destination.getScenicSpotName());
            destination2.setKindType(destination.getKindType());
            destination2.setAllName("");
            destination2.setImageName("");
            // Every city row gets this same point string, which loadHistory passes to
            // CommonUtils.parsePoint like any other.
            destination2.setPoints("POINT (109.842538 20.561963)");
            destination2.setCommemtScore("");
            destination2.setCommentNum("");
            destination2.setContent("");
            destination2.setProvinceId(destination.getProvinceId());
            destination2.setUrl(destination.getUrl());
            destination2.setScreen360(destination.getScreen360());
        } else {
            destination2.setScenicSpotId(destination.getScenicSpotId());
            destination2.setScenicSpotName(destination.getScenicSpotName());
            destination2.setKindType(destination.getKindType());
            destination2.setAllName(destination.getAllName());
            destination2.setImageName(destination.getImageName());
            destination2.setPoints(destination.getPoints());
            destination2.setCommemtScore(destination.getCommentScore());
            destination2.setCommentNum(destination.getCommentNum());
            destination2.setContent(destination.getContent());
            destination2.setProvinceId("");
            destination2.setUrl(destination.getUrl());
            destination2.setScreen360(destination.getScreen360());
        }
        // Saving a newly built LitePal object inserts a row, so repeated taps store repeated
        // entries.
        destination2.save();
        // The original Destination is added to the in-memory list, and notifyChanged refreshes the
        // history flow at once without rereading the database.
        historyDestinations.add(destination);
        destinationAdapter.notifyChanged();
    }

}
