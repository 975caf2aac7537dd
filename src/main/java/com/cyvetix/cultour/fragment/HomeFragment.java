/*
 * Builds the home screen as one mixed list made of a banner, a module row, section cards, diary
 * cards and a footer, all filled from a chain of asynchronous requests for the current province.
 * Startup picks a province from the located name and resolves its id. Each request's success
 * callback then starts the next: advertise, main advert, culture, VR, spots, routes, classical,
 * then diary pages. A failure at most steps restores the last rendered list. Rendering waits in a
 * pending-task queue until the first advertise reply fills the banner. For the default province
 * each reply is also serialized to a cache file, read back at startup, and a timer re-requests
 * location, which may switch province and is paused for a while after a manual choice.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.VisitableAdapter;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.holder.ClassicalHolder;
import com.cyvetix.cultour.holder.CultureHolder;
import com.cyvetix.cultour.holder.MainRouteViewHolder;
import com.cyvetix.cultour.holder.MainVrViewHolder;
import com.cyvetix.cultour.main.MipcaActivityCapture;
import com.cyvetix.cultour.main.ProvinceListActivity;
import com.cyvetix.cultour.main.SearchContentActivity;
import com.cyvetix.cultour.model.Banner;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DiaryCardModel;
import com.cyvetix.cultour.model.HomeCommand;
import com.cyvetix.cultour.model.MainAdvert;
import com.cyvetix.cultour.model.MainClassical;
import com.cyvetix.cultour.model.MainCulture;
import com.cyvetix.cultour.model.MainFragmentFooter;
import com.cyvetix.cultour.model.MainRoute;
import com.cyvetix.cultour.model.MainSpot;
import com.cyvetix.cultour.model.MainVR;
import com.cyvetix.cultour.model.ReAdvertise;
import com.cyvetix.cultour.model.ReProvince;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.IoUtil;
import com.cyvetix.cultour.utils.NetworkStatus;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.utils.UiThreadUtils;
import com.cyvetix.cultour.utils.ViewUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件说明: 首页
 */

/**
 * 实现home页面的业务逻辑
 * 下拉刷新，上拉加载，轮播图
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Shows displayItems through the adapter; its scroll listener drives banner visibility, the
     * one-time section auto-scroll hints and the top bar fade.
     */
    private ListView listView;
    private VisitableAdapter adapter;

    /**
     * Set when a paged load returns an empty page and cleared by header refresh; while set, a
     * footer load only shows a toast.
     */
    private boolean noMoreData;
    /**
     * True only between a footer load request and the bindDiaryCards call it leads to, so only
     * paging replies can set noMoreData.
     */
    private boolean loadingMore;

    private AbPullToRefreshView pullToRefresh;

    /**
     * The three banner lists are kept in step: each centre-position advert adds one url, one
     * description and one bean at the same index.
     */
    private List<ReAdvertise.AdvertiseBean> advertiseBeans = new ArrayList<>();
    private ArrayList<String> imageDescriptions = new ArrayList<>();
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Diary cards gathered across pages; page 1 replaces the list and later pages append to it.
     */
    private List<DiaryCardModel> diaryCards = new ArrayList<>();

    /**
     * Each section model starts empty, so refreshItems leaves its row out until a reply or cache
     * entry fills it; an empty or missing reply resets it to a fresh instance.
     */
    private MainAdvert mainAdvert = new MainAdvert();
    private MainCulture mainCulture = new MainCulture();
    private MainVR mainVR = new MainVR();
    private MainSpot mainSpot = new MainSpot();
    private MainRoute mainRoute = new MainRoute();
    private MainClassical mainClassical = new MainClassical();

    /**
     * Shared holder where this fragment reads the located province name and publishes the chosen
     * province ids and names.
     */
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    /**
     * True until the first advertise reply flushes pendingTasks; header refresh sets it again so
     * the next reply takes the same path.
     */
    private boolean firstLoad = true;
    /**
     * Key value for the default province; while provinceKey equals it, replies are written to the
     * disk cache and startup reads that cache.
     */
    private static String defaultTag = "default";
    private String provinceKey = defaultTag;
    private String provinceName;
    /**
     * Initial province id, used for the default province until a keyword lookup replaces it.
     */
    private String provinceId = "22127040-beb5-4425-82d6-5bd71a35021c";
    /**
     * Rollback target: the previous id is set when a new province is chosen and the previous name
     * by switchProvince, and loadAdvertise returns to them when the new province has no advertise
     * data.
     */
    private String previousProvinceId;
    private String previousProvinceName;
    private Banner banner = new Banner();
    /**
     * Module row, always placed second in the rendered list.
     */
    private com.cyvetix.cultour.model.Module module = new com.cyvetix.cultour.model.Module();
    /**
     * displayItems is the adapter's live list; cachedItems is a copy of the last full render that
     * failure callbacks put back.
     */
    private List<Visitable> displayItems = new ArrayList<>();
    private List<Visitable> cachedItems = new ArrayList<>();
    /**
     * Becomes true on the first applyAdvertise and is not reset anywhere in this class, so after
     * the first banner fill every later task runs at once.
     */
    private AtomicBoolean bannerReady = new AtomicBoolean(false);
    /**
     * Render tasks queued before the banner is ready; applyAdvertise runs them in order on the UI
     * thread and then clears the queue.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    private List<Boolean> pendingFlags = new ArrayList<>();
    /**
     * 1-based page number for diary cards, requested 10 per page.
     */
    private int pageIndex = 1;

    /**
     * One-shot flags: each section's auto-scroll hint fires only the first time its row reaches
     * the third visible position.
     */
    private boolean cultureLoaded = true;
    private boolean vrLoaded = true;
    private boolean routeLoaded = true;
    private boolean classicalLoaded = true;

    private LinearLayout topLayout;
    private TextView searchView;
    private TextView provinceView;
    private ImageButton qrCodeButton;
    private RelativeLayout loadingLayout;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes pending timers and the location listener so no delayed task or location callback
        // touches the views after destruction.
        mainHandler.removeCallbacks(locateTask);
        delayHandler.removeCallbacks(stopLocateTask);
        MyApplication.instance.unregisterLocationListener(locationListener);
        super.onDestroy();
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.frame_home, null);

        // 绑定
        searchView = (TextView) view.findViewById(R.id.et_search);
        provinceView = (TextView) view.findViewById(R.id.tv_change_province);
        topLayout = (LinearLayout) view.findViewById(R.id.top);
        listView = (ListView) view.findViewById(R.id.lv_listview);
        listView.setOnScrollListener(scrollListener);
        qrCodeButton = (ImageButton) view.findViewById(R.id.ib_qr_code);
        pullToRefresh = (AbPullToRefreshView) view.findViewById(R.id.ab_pull_to_refresh_view);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);

        searchView.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        // The top bar starts fully transparent over the banner; scrollListener raises its alpha as
        // the banner scrolls away.
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        topLayout.getBackground().setAlpha(0);

        // 设置刷新监听
        pullToRefresh.setOnHeaderRefreshListener(this);
        // Header refresh reloads the whole chain; footer load fetches the next diary page.
        pullToRefresh.setOnFooterLoadListener(footerLoadListener);
        pullToRefresh.setLoadMoreEnable(true);

        pullToRefresh.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));

        return view;
    }

    @Override
    protected void initContent() {
        // The adapter must be attached before any cache or network callback calls
        // notifyDataSetChanged on it.
        initAdapter();

        // Cache files exist only for the default province, and provinceKey starts as defaultTag.
        // Each file is read on a pool thread and applied on the UI thread in whatever order the
        // reads finish, and applyCache picks the target by object type rather than by key.
        if (defaultTag.equals(provinceKey)) {
            readCacheAsync("getLocateProvinceIdByName");
            readCacheAsync("getProvinceBaseInfo");
            readCacheAsync("getProvinceAdvertInfo");
            readCacheAsync("getProvinceCultureInfo");
            readCacheAsync("getProvinceVRInfo");
            readCacheAsync("getProvinceSpotInfo");
            readCacheAsync("getProvinceRouteInfo");
            readCacheAsync("getProvinceClassicalInfo");
            readCacheAsync("getDiaryNoteInfo");
        }

        // Province choice and the start of the request chain run inside the listener handed to the
        // loading dialog.
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {

                provinceName = dataTransfer.getLocateProvinceName();

                // A located name other than the default picks its own key. No name, or the default
                // name, keeps the default key and publishes the initial provinceId.
                if (provinceName != null && !provinceName.equals("福建")) {
                    provinceKey = getProvinceKey(provinceName);
                } else {
                    //加载默认广告
                    provinceKey = defaultTag;
                    dataTransfer.setHomeProvinceId(provinceId);
                    dataTransfer.setLocationProvinceId(provinceId);
                }

                // With no located name, the default province name is shown and published.
                provinceName = (provinceName == null ? "福建" : provinceName);
                provinceView.setText(provinceName);
                dataTransfer.setHomeProvinceName(provinceName);
                //定位到的省Id
                fetchProvinceByKeyword();
            }
        });

        ViewUtils.setStatusBarTransparent(activity, topLayout, 12, true);
        // The first location request runs 10 seconds after start; locateTask then repeats every 10
        // minutes.
        mainHandler.postDelayed(locateTask, 10000L);
    }

    private void initAdapter() {

        // The adapter holds displayItems itself, so clearing or filling that list and then calling
        // notifyDataSetChanged changes the rows.
        adapter = new VisitableAdapter(activity, displayItems);
        listView.setAdapter(adapter);
    }

    private void showNetworkError() {
        // The toast tells a lost connection apart from any other request failure.
        if (!NetworkStatus.isNetworkAvailable()) {
            DialogUtils.showToast("与服务器断开连接...");
        } else {
            DialogUtils.showToast("网络访问出错了");
        }
    }

    /**
     * Requests page pageIndex of diary entries, 10 per page, for the current provinceId, and hands
     * the reply to bindDiaryCards.
     */
    private void loadHomeCommands() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("pageIndex", String.valueOf(pageIndex));
        paramsMap.put("pageSize", String.valueOf(10));

        ApiClient.getInstance().getAjaxApi().getHomeCommand(paramsMap).enqueue(new Callback<HomeCommand>() {

            @Override
            public void onResponse(Call<HomeCommand> call, Response<HomeCommand> response) {

                HomeCommand command = response.body();

                if (command == null) {

                    DialogUtils.showToast("网络访问出错了...");
                    return;
                }

                // Only page 1 of the default province is cached, so a startup cache read restores
                // exactly one page.
                if (defaultTag.equals(provinceKey) && pageIndex == 1) {
                    saveCacheAsync(command, "getDiaryNoteInfo");
                }

                bindDiaryCards(command);
            }

            @Override
            public void onFailure(Call<HomeCommand> call, Throwable t) {
                showNetworkError();
                t.printStackTrace();
                // Closing the dialog and ending the refresh animations also waits for the banner,
                // so it runs after any render already queued.
                runWhenBannerReady(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null fragment manager means the dialog is attached, and dismiss is
                        // called only then.
                        if (dialog != null && dialog.getFragmentManager() != null) {
                            dialog.dismiss();
                        }
                        pullToRefresh.onHeaderRefreshFinish();
                        pullToRefresh.onFooterLoadFinish();
                    }
                });
            }
        });
    }

    private void saveCacheAsync(final Serializable cache, final String cacheKey) {
        // The write runs on a pool thread so serialization and disk I/O stay off the UI thread.
        ThreadPools.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                writeCacheFile(cacheKey, cache);
            }
        });
    }

    /**
     * Handles both network pages and the cached first page read at startup.
     */
    private void bindDiaryCards(HomeCommand homeCommand) {

        List<HomeCommand.StrategyListBean> commandList = homeCommand.getStrategyList();

        // Example: pages 1 and 2 with 10 entries each leave 20 cards, while a new page 1 starts
        // again from zero.
        if (pageIndex == 1) {
            diaryCards.clear();
        }

        for (int i = 0; i < commandList.size(); i++) {

            HomeCommand.StrategyListBean command = commandList.get(i);
            DiaryCardModel diary = new DiaryCardModel(command);
            diaryCards.add(diary);
        }

        // Only a paged load can end paging. If page 3 returns 0 entries, noMoreData is set and
        // footer loading stays off until a header refresh.
        if (loadingMore) {
            loadingMore = false;
            if (commandList.size() == 0) {
                //没有更多数据了
                noMoreData = true;
                pullToRefresh.setLoadMoreEnable(false);
                DialogUtils.showToast("没有更多数据了");
            }
        }

        // Before the first advertise reply this render waits in pendingTasks; after it, the render
        // runs at once.
        runWhenBannerReady(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                refreshItems();
                // The dialog is dismissed only when it is attached, added and resumed.
                if (dialog != null && dialog.getFragmentManager() != null
                        && dialog.isAdded() && dialog.isResumed()) {
                    dialog.dismiss();
                }
                pullToRefresh.onHeaderRefreshFinish();
                pullToRefresh.onFooterLoadFinish();
            }
        });
    }

    /**
     * Looks up the province by the current name; applyProvince takes the first match's id and the
     * advertise step starts after it.
     */
    private void fetchProvinceByKeyword() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "ProvinceByKeyWord");
        paramsMap.put("keyWord", provinceName);

        ApiClient.getInstance().getAjaxApi().getProvinceInfo(paramsMap).enqueue(new Callback<ReProvince>() {
            @Override
            public void onResponse(Call<ReProvince> call, Response<ReProvince> response) {

                ReProvince province = response.body();

                if (province == null) {
                    DialogUtils.showToast("网络访问出错了...");
                    return;
                }
                // The lookup reply is cached only for the default province; startup applies it
                // through applyProvince.
                if (defaultTag.equals(provinceKey)) {
                    saveCacheAsync(province, "getLocateProvinceIdByName");
                }

                applyProvince(province);
                loadAdvertise();
            }

            @Override
            public void onFailure(Call<ReProvince> call, Throwable t) {
                showNetworkError();
                t.printStackTrace();
                if (dialog.isResumed()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Expects at least one entry, since an empty list throws here. The id is published as both the
     * home and the location id.
     */
    private void applyProvince(ReProvince province) {

        provinceId = province.getProvinceList().get(0).getID();
        dataTransfer.setHomeProvinceId(provinceId);
        dataTransfer.setLocationProvinceId(provinceId);
        if (dialog.isResumed()) {
            dialog.dismiss();
        }
    }

    /**
     * First step of the content chain, keyed by the provinceKey tag rather than the id.
     */
    private void loadAdvertise() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "Advertise");
        paramsMap.put("TagName", provinceKey);

        // Province switching stays off while this request is in flight; applyAdvertise and the
        // failure paths turn it back on.
        provinceView.setClickable(false);
        ApiClient.getInstance().getAjaxApi().getAdvertise(paramsMap).enqueue(new Callback<ReAdvertise>() {
            @Override
            public void onResponse(Call<ReAdvertise> call, Response<ReAdvertise> response) {

                ReAdvertise reAdvertise = response.body();

                // With no advertise data the refresh ends. If a previous province is recorded, its
                // id is restored and switchProvince reloads it; otherwise only the dialog closes.
                if (reAdvertise == null) {

                    provinceView.setClickable(true);
                    pullToRefresh.onHeaderRefreshFinish();
                    if (previousProvinceName == null) {
                        if (dialog != null && dialog.getFragmentManager() != null && dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }

                    if (previousProvinceName != null) {

                        if (dialog != null && dialog.getFragmentManager() != null && dialog.isResumed()) {
                            dialog.dismiss();
                        }

                        provinceId = previousProvinceId;
                        dataTransfer.setHomeProvinceId(provinceId);
                        switchProvince(previousProvinceName);
                    }

                } else {

                    // The banner is filled first, so queued render tasks are released before the
                    // remaining sections arrive.
                    applyAdvertise(reAdvertise);
                    loadMainAdvert();
                    if (defaultTag.equals(provinceKey)) {
                        // The advertise reply is stored under "getProvinceBaseInfo"; applyCache
                        // still recognises it by its type.
                        saveCacheAsync(reAdvertise, "getProvinceBaseInfo");
                    }
                }
            }

            @Override
            public void onFailure(Call<ReAdvertise> call, Throwable t) {
                showNetworkError();
                t.printStackTrace();
                // Restores the last full render so the list is not left empty by an earlier clear,
                // such as the one in onActivityResult.
                displayItems.clear();
                displayItems.addAll(cachedItems);
                adapter.notifyDataSetChanged();
                pullToRefresh.onHeaderRefreshFinish();
                provinceView.setClickable(true);
                if (dialog.isResumed()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Second step; this request sends no province parameter. A missing or empty ad list resets
     * mainAdvert so its row is left out.
     */
    private void loadMainAdvert() {

        ApiClient.getInstance().getAjaxApi()
                .getMainAdvert()
                .enqueue(new Callback<MainAdvert>() {
                    @Override
                    public void onResponse(Call<MainAdvert> call, Response<MainAdvert> response) {
                        MainAdvert advert = response.body();

                        if (response.body() == null || advert.getAd() == null || advert.getAd().size() <= 0) {
                            mainAdvert = new MainAdvert();
                        } else {
                            mainAdvert = advert;
                        }
                        loadCulture();
                        if (defaultTag.equals(provinceKey)) {
                            // Caches the raw response body, not the normalized mainAdvert, so a
                            // null body is written as a null object.
                            saveCacheAsync(advert, "getProvinceAdvertInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainAdvert> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches the first 10 culture entries for provinceId and then starts the VR step.
     */
    private void loadCulture() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("proId", provinceId);
        paramsMap.put("pageIndex", "1");
        paramsMap.put("pageSize", "10");

        ApiClient.getInstance().getAjaxApi()
                .getMainCulture(paramsMap)
                .enqueue(new Callback<MainCulture>() {
                    @Override
                    public void onResponse(Call<MainCulture> call, Response<MainCulture> response) {
                        MainCulture culture = response.body();

                        if (response.body() == null || culture.getCultureList() == null || culture.getCultureList().size() <= 0) {
                            mainCulture = new MainCulture();
                        } else {
                            mainCulture = culture;
                        }
                        loadVR();
                        if (defaultTag.equals(provinceKey)) {
                            // Caches the normalized model, so an empty reply caches an empty
                            // model.
                            saveCacheAsync(mainCulture, "getProvinceCultureInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainCulture> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches up to 100 VR entries for provinceId and then starts the spot step.
     */
    private void loadVR() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("num", String.valueOf(100));

        ApiClient.getInstance().getAjaxApi()
                .getMainVr(paramsMap)
                .enqueue(new Callback<MainVR>() {
                    @Override
                    public void onResponse(Call<MainVR> call, Response<MainVR> response) {
                        MainVR vr = response.body();

                        if (response.body() == null || vr.getVRList() == null || vr.getVRList().size() <= 0) {
                            mainVR = new MainVR();
                        } else {
                            mainVR = vr;
                        }
                        loadSpot();
                        if (defaultTag.equals(provinceKey)) {
                            saveCacheAsync(mainVR, "getProvinceVRInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainVR> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches up to 100 hot spots for provinceId and then starts the route step.
     */
    private void loadSpot() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("provinceId", provinceId);
        paramsMap.put("num", String.valueOf(100));

        ApiClient.getInstance().getAjaxApi()
                .getMainSpots(paramsMap)
                .enqueue(new Callback<MainSpot>() {
                    @Override
                    public void onResponse(Call<MainSpot> call, Response<MainSpot> response) {
                        MainSpot spot = response.body();

                        if (response.body() == null || spot.getHotSpotList() == null || spot.getHotSpotList().size() <= 0) {
                            mainSpot = new MainSpot();
                        } else {
                            mainSpot = spot;
                        }

                        loadRoute();
                        if (defaultTag.equals(provinceKey)) {
                            saveCacheAsync(mainSpot, "getProvinceSpotInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainSpot> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fetches routes for provinceId and then starts the classical step.
     */
    private void loadRoute() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("provinceId", provinceId);

        ApiClient.getInstance().getAjaxApi()
                .getOfficialRoutes(paramsMap)
                .enqueue(new Callback<MainRoute>() {
                    @Override
                    public void onResponse(Call<MainRoute> call, Response<MainRoute> response) {
                        MainRoute route = response.body();

                        if (response.body() == null || route.getRouteList() == null || route.getRouteList().size() <= 0) {
                            mainRoute = new MainRoute();
                        } else {
                            mainRoute = route;
                        }

                        loadClassical();

                        if (defaultTag.equals(provinceKey)) {
                            saveCacheAsync(mainRoute, "getProvinceRouteInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainRoute> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Last section step. It hands over to diary paging, so every full chain ends with a new diary
     * load.
     */
    private void loadClassical() {

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("provinceId", provinceId);

        ApiClient.getInstance().getAjaxApi()
                .getClassicalRoutes(paramsMap)
                .enqueue(new Callback<MainClassical>() {
                    @Override
                    public void onResponse(Call<MainClassical> call, Response<MainClassical> response) {
                        MainClassical classical = response.body();

                        if (response.body() == null || classical.getRouteList() == null || classical.getRouteList().size() <= 0) {
                            mainClassical = new MainClassical();
                        } else {
                            mainClassical = classical;
                        }
                        // Clears diary cards before the diary request so the chain ends with a
                        // fresh list; pageIndex itself is reset only by header refresh.
                        diaryCards.clear();
                        loadHomeCommands();
                        if (defaultTag.equals(provinceKey)) {
                            saveCacheAsync(mainClassical, "getProvinceClassicalInfo");
                        }
                    }

                    @Override
                    public void onFailure(Call<MainClassical> call, Throwable t) {
                        showNetworkError();
                        t.printStackTrace();
                        displayItems.clear();
                        displayItems.addAll(cachedItems);
                        adapter.notifyDataSetChanged();
                        pullToRefresh.onHeaderRefreshFinish();
                        if (dialog.isResumed()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Reads one cache file on a pool thread and passes the result to applyCache.
     */
    private void readCacheAsync(final String cacheKey) {
        ThreadPools.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Serializable cache = readCacheFile(cacheKey);
                applyCache(cache);
            }
        });
    }

    /**
     * A null result, from a missing file, a read error or a rejected class, is ignored. Otherwise
     * it switches to the UI thread because fields and views change. Advertise, diary and province
     * objects go through the same methods as network replies, while section models are only
     * assigned and appear at the next refreshItems.
     */
    private void applyCache(final Serializable cache) {
        if (cache != null) {
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    //广告数据
                    if (cache instanceof ReAdvertise) {
                        applyAdvertise((ReAdvertise) cache);
                    } else if (cache instanceof HomeCommand) {
                        bindDiaryCards((HomeCommand) cache);
                    } else if (cache instanceof ReProvince) {
                        applyProvince((ReProvince) cache);
                    } else if (cache instanceof MainAdvert) {
                        mainAdvert = (MainAdvert) cache;
                    } else if (cache instanceof MainCulture) {
                        mainCulture = (MainCulture) cache;
                    } else if (cache instanceof MainVR) {
                        mainVR = (MainVR) cache;
                    } else if (cache instanceof MainSpot) {
                        mainSpot = (MainSpot) cache;
                    } else if (cache instanceof MainRoute) {
                        mainRoute = (MainRoute) cache;
                    } else if (cache instanceof MainClassical) {
                        mainClassical = (MainClassical) cache;
                    }
                }
            });
        }
    }

    private void applyAdvertise(final ReAdvertise reAdvertise) {

        // Banner playback is paused while its three lists are rebuilt.
        banner.setStopBannerTask(true);
        imageUrls.clear();
        imageDescriptions.clear();
        advertiseBeans.clear();

        List<ReAdvertise.AdvertiseBean> advertiseList = reAdvertise.getAdvertise();

        for (int i = 0; i < advertiseList.size(); i++) {

            ReAdvertise.AdvertiseBean advertise = advertiseList.get(i);

            // Only adverts whose position is "center" feed the banner: 5 adverts with 3 marked
            // "center" give 3 urls, 3 descriptions and 3 beans.
            if ("center".equals(advertise.getPOSITION())) {
                // The image url is the advert's picture path appended to a fixed upload prefix.
                imageUrls.add("https://media.example/Themes/Scripts/utf8-net/net/upload/image/" + advertise.getPICURL());
                imageDescriptions.add(advertise.getLINKTEXT());
                advertiseBeans.add(advertise);
            }
        }

        // The first fill releases the queued tasks, whose refreshItems passes the lists to the
        // banner. Later fills push the lists into the banner directly and restart playback.
        if (firstLoad) {
            bannerReady.set(true);
            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
            pendingTasks.clear();
            firstLoad = false;
        } else {
            banner.setImageDescList(imageDescriptions);
            banner.setStopBannerTask(false);
            banner.setUrlList(imageUrls);
        }
        provinceView.setClickable(true);
        if (dialog.isResumed()) {
            dialog.dismiss();
        }
    }

    //api请求成功后才执行渲染任务
    private void runWhenBannerReady(Runnable r) {
        // compareAndSet(true, true) works as a plain read: it succeeds only when the flag is
        // already true and leaves it unchanged.
        if (bannerReady.compareAndSet(true, true)) {
            r.run();
        } else {
            pendingTasks.add(r);
        }
    }

    /**
     * Rebuilds the whole list in a fixed order: banner, module, advert, culture, route, classical,
     * VR, spots, diary cards, footer, leaving out empty sections. Example: only culture plus 3
     * diaries gives banner, module, culture, 3 cards, footer, which is 7 rows.
     */
    public void refreshItems() {

        if (banner != null) {
            banner.setStopBannerTask(true);
        }
        displayItems.clear();

        banner.setImageDescList(imageDescriptions);
        banner.setUrlList(imageUrls);
        banner.setCyclerPlayList(advertiseBeans);
        // Resets the banner's visible flag; scrollListener sets it again from the scroll position.
        banner.setViewVisitable(false);
        banner.setStopBannerTask(false);

        displayItems.add(banner);

        displayItems.add(module);

        if (mainAdvert != null && mainAdvert.getAd() != null && mainAdvert.getAd().size() > 0) {
            displayItems.add(mainAdvert);
        }

        if (mainCulture != null && mainCulture.getCultureList() != null && mainCulture.getCultureList().size() > 0) {
            displayItems.add(mainCulture);
        }

        if (mainRoute != null && mainRoute.getRouteList() != null && mainRoute.getRouteList().size() > 0) {
            displayItems.add(mainRoute);
        }

        if (mainClassical != null && mainClassical.getRouteList() != null && mainClassical.getRouteList().size() > 0) {
            displayItems.add(mainClassical);
        }

        if (mainVR != null && mainVR.getVRList() != null && mainVR.getVRList().size() > 0) {
            displayItems.add(mainVR);
        }

        if (mainSpot != null && mainSpot.getHotSpotList() != null && mainSpot.getHotSpotList().size() > 0) {
            displayItems.add(mainSpot);
        }

        for (DiaryCardModel diaryCard : diaryCards) {
            displayItems.add(diaryCard);
        }
        displayItems.add(new MainFragmentFooter());

        // Keeps a copy that failure callbacks put back into displayItems.
        cachedItems.clear();
        cachedItems.addAll(displayItems);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择省
            case R.id.tv_change_province:
                //判断用户是否在加载数据
                if (pullToRefresh.isShown()) {
                    pullToRefresh.onHeaderRefreshFinish();
                }
                Intent intent = new Intent(activity, ProvinceListActivity.class);
                intent.putExtra("changedest", true);
                intent.putExtra("fromMain", true);
                // Request code 30 is the one onActivityResult handles; the two boolean extras are
                // passed as flags to the province list.
                startActivityForResult(intent, 30);
                break;
            //搜索
            case R.id.et_search:
                activity.startActivity(new Intent(activity, SearchContentActivity.class));
                break;
            //扫描二维码
            case R.id.ib_qr_code:
                activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts paging from page 1, turns footer loading back on and runs the chain from the
        // advertise step.
        pageIndex = 1;
        noMoreData = false;
        view.setLoadMoreEnable(true);
        loadAdvertise();
        diaryCards.clear();
        // This is set after the request is enqueued, but the reply arrives later, so
        // applyAdvertise still sees true and takes the first-load path.
        firstLoad = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent, such as a cancelled pick, is ignored.
        if (null != data) {
            switch (requestCode) {
                case 30:

                    String provinceName = data.getStringExtra("provincename");
                    String provinceId = data.getStringExtra("provinceid");
                    // Reload happens only when the returned id differs from the current home id;
                    // picking the same province does nothing.
                    if (!provinceId.equals(dataTransfer.getHomeProvinceId())) {
                        // Keeps the old id for the rollback in loadAdvertise.
                        previousProvinceId = this.provinceId;
                        this.provinceId = data.getStringExtra("provinceid");
                        this.provinceName = provinceName;
                        dataTransfer.setHomeProvinceId(provinceId);
                        dataTransfer.setHomeProvinceName(provinceName);
                        // Cleared before loading; the failure callbacks put cachedItems back if a
                        // request fails.
                        displayItems.clear();
                        switchProvince(provinceName);
                        // A manual choice pauses periodic location so a located province does not
                        // override it. stopLocateTask resumes location after 30 minutes.
                        mainHandler.removeCallbacks(locateTask);
                        delayHandler.removeCallbacks(stopLocateTask);
                        delayHandler.postDelayed(stopLocateTask, 1800000L);
                    }

                    break;
                default:

                    break;
            }
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A change of scroll state reruns onScroll with the current positions so the effects
            // update when scrolling stops; the last argument is the child count, which onScroll
            // does not read.
            onScroll(view, view.getFirstVisiblePosition(), view.getLastVisiblePosition() - view.getFirstVisiblePosition(), view.getChildCount());
        }

        private View firstItemView;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            //在第一位时才显示wdget布局
            if (banner != null && banner.setViewVisitable(firstVisibleItem == 0)) {

                if (firstVisibleItem == 0) {
                    firstItemView = view.getChildAt(0);
                }
                if (firstItemView != null) {
                    adapter.getView(0, firstItemView, view);
                }
            }

            // The section checked is the one at the third visible row (first + 2), shown by list
            // child 2. The size check ensures that index exists whenever at least two rows are
            // visible.
            if (displayItems != null && displayItems.size() > firstVisibleItem + visibleItemCount) {

                // Each hint runs only if the child's holder has the matching type, and it clears
                // its flag so it never runs again for this fragment.
                if (cultureLoaded && displayItems.get(firstVisibleItem + 2) instanceof MainCulture) {
                    View child = view.getChildAt(2);
                    ItemViewHolder holder = (ItemViewHolder) child.getTag();
                    if (holder instanceof CultureHolder) {
                        ((CultureHolder) holder).playScrollHint();
                        cultureLoaded = false;
                    }
                }

                if (routeLoaded && displayItems.get(firstVisibleItem + 2) instanceof MainRoute) {
                    View child = view.getChildAt(2);
                    ItemViewHolder holder = (ItemViewHolder) child.getTag();
                    if (holder instanceof MainRouteViewHolder) {
                        ((MainRouteViewHolder) holder).autoScrollRoutes();
                        routeLoaded = false;
                    }
                }

                if (classicalLoaded && displayItems.get(firstVisibleItem + 2) instanceof MainClassical) {
                    View child = view.getChildAt(2);
                    ItemViewHolder holder = (ItemViewHolder) child.getTag();
                    if (holder instanceof ClassicalHolder) {
                        ((ClassicalHolder) holder).playScrollHint();
                        classicalLoaded = false;
                    }
                }

                if (vrLoaded && displayItems.get(firstVisibleItem + 2) instanceof MainVR) {
                    View child = view.getChildAt(2);
                    ItemViewHolder holder = (ItemViewHolder) child.getTag();
                    if (holder instanceof MainVrViewHolder) {
                        ((MainVrViewHolder) holder).autoScroll();
                        vrLoaded = false;
                    }
                }
            }

            // Fade example: banner height 600 and top bar 120 give a maximum of 480. Scrolled 240,
            // percent is 0.5 and alpha is (int)(127.5 + 0.5) = 128. Once row 0 leaves the top,
            // alpha is 255.
            if (firstVisibleItem == 0) {
                if (view.getChildCount() > 0) {
                    View v = view.getChildAt(0);
                    int top = v.getTop();
                    int scrollHeight = -top;
                    int tButtonBar = topLayout.getHeight();
                    int bannerHeight = v.getHeight();
                    int maxScrollHeight = bannerHeight - tButtonBar;
                    // Outside this range alpha keeps its last value until the first row changes.
                    if (scrollHeight >= 0 && scrollHeight <= maxScrollHeight) {
                        float percent = (float) scrollHeight / maxScrollHeight;
                        topLayout.getBackground().setAlpha((int) (255.0F * percent + 0.5F));
                    }
                }

            } else {
                topLayout.getBackground().setAlpha(255);
            }

        }
    };

    private AbPullToRefreshView.OnFooterLoadListener footerLoadListener = new AbPullToRefreshView.OnFooterLoadListener() {
        @Override
        public void onFooterLoad(AbPullToRefreshView view) {

            // After an empty page the footer only shows a toast; otherwise the next page is
            // requested and appended.
            if (noMoreData) {
                DialogUtils.showToast("没有更多数据了");
            } else {
                loadingMore = true;
                pageIndex++;
                loadHomeCommands();
            }
        }
    };

    /**
     * Requests a location now, cancels any pending 30-minute resume and sets the next periodic
     * request 10 minutes out.
     */
    public void startLocationUpdates() {
        MyApplication.instance.registerLocationListener(locationListener);
        delayHandler.removeCallbacks(stopLocateTask);
        mainHandler.removeCallbacks(locateTask);
        mainHandler.postDelayed(locateTask, 600000L);
    }

    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Only GPS or network fixes are used. The listener removes itself after the first
            // usable fix, and locateTask registers it again later.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                MyApplication.instance.unregisterLocationListener(locationListener);

                dataTransfer.setLocateCityName(location.getCity());

                com.ab.f.i.c(activity, "百度定位的城市2 : " + location.getCity());

                String tempProvince;
                // Names are cut to their first two characters, or three for the two names listed:
                // "福建省" becomes "福建" and "黑龙江省" becomes "黑龙江".
                if (!(tempProvince = location.getProvince()).equals("黑龙江省") && !tempProvince.equals("内蒙古自治区")) {
                    tempProvince = tempProvince.substring(0, 2);
                } else {
                    tempProvince = tempProvince.substring(0, 3);
                }
                //统一省份名称的写法
                if (tempProvince.equals("臺灣")) {
                    tempProvince = "台湾";
                }
                if (tempProvince.equals("香港")) {
                    tempProvince = "香港";
                }
                if (tempProvince.equals("澳門")) {
                    tempProvince = "澳门";
                }
                // Work starts only when the province changes. The name is published under three
                // fields and a key is picked: the default name gives defaultTag, and two names get
                // fixed keys that replace the lookup result. The id is then resolved again.
                if (!tempProvince.equals(provinceName)) {
                    provinceName = tempProvince;
                    dataTransfer.setHomeProvinceName(provinceName);
                    dataTransfer.setLocateProvinceName(provinceName);
                    dataTransfer.setLocationProvinceName(provinceName);
                    provinceView.setText(provinceName);

                    if (provinceName.equals("福建")) {
                        provinceKey = defaultTag;
                    } else {
                        provinceKey = getProvinceKey(provinceName);
                        if (provinceName.equals("西藏")) {
                            provinceKey = "xizang";
                        }
                        if (provinceName.equals("重庆")) {
                            provinceKey = "chongqing";
                        }
                    }
                    fetchProvinceByKeyword();
                }
            }
        }
    };

    /**
     * Both handlers post to the looper of the thread that builds the fragment, so their tasks run
     * there.
     */
    private Handler mainHandler = new Handler();
    /**
     * Reposts itself every 10 minutes, so location is requested again until its callbacks are
     * removed.
     */
    private Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            MyApplication.instance.registerLocationListener(locationListener);
            mainHandler.postDelayed(locateTask, 600000L);
        }
    };
    private Handler delayHandler = new Handler();
    /**
     * One-shot task that restarts the periodic location requests 10 ms after the 30-minute pause
     * ends.
     */
    private Runnable stopLocateTask = new Runnable() {
        @Override
        public void run() {
            delayHandler.removeCallbacks(stopLocateTask);
            mainHandler.postDelayed(locateTask, 10L);
        }
    };

    /**
     * Records the current label as the previous name before changing it, sets the key and label,
     * and reloads from the advertise step through the loading dialog's listener.
     */
    private void switchProvince(String name) {
        dataTransfer.setHomeProvinceName(name);
        previousProvinceName = currentProvinceText();
        if (name.equals("福建")) {
            provinceKey = defaultTag;
            provinceView.setText("福建");
        } else {
            provinceKey = getProvinceKey(name);
            if (name.equals("西藏")) {
                provinceKey = "xizang";
            }
            if (name.equals("重庆")) {
                provinceKey = "chongqing";
            }
            provinceView.setText(name);
        }
        // 加载数据
        dialog = showLoadingDialogWithListener(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadAdvertise();
            }
        });

    }

    private String currentProvinceText() {
        return provinceView.getText().toString();
    }

    //传入省或市的名字，获得映射表对应的key
    public String getProvinceKey(String provinceName) {
        // Callers replace this result with fixed keys for two province names.
        return com.ab.f.c_2.a().b(provinceName);
    }

    /**
     * Each key maps to one file, "<key>.objSave", under a fixed external-storage path, and each
     * save overwrites it. I/O errors are printed and otherwise ignored.
     */
    private static void writeCacheFile(String cacheKey, Serializable obj) {
        final String cachePath = "/storage/emulated/0/CulTour/.objects";
        // The directory must exist before the output stream can create the file.
        ensureCacheDir(cachePath);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(cachePath + File.separator + cacheKey + ".objSave");
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in reverse order of opening, whether or not the write
            // succeeded.
            IoUtil.closeQuietly(oos);
            IoUtil.closeQuietly(fos);
        }
    }

    private static void ensureCacheDir(String cachePath) {
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns null when the file is missing, cannot be read, names an unknown class or holds a
     * class that isCacheClass rejects.
     */
    private static Serializable readCacheFile(String cacheKey) {
        final String cachePath = "/storage/emulated/0/CulTour/.objects";
        Serializable obj = null;
        String file = cachePath + File.separator + cacheKey + ".objSave";
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            // Every class name in the stream is checked before loading. A rejected name throws
            // InvalidClassException, which is an IOException, so it is caught below and the read
            // yields null.
            ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isCacheClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in cache file");
                    }
                    return super.resolveClass(desc);
                }
            };
            obj = (Serializable) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(ois);
            IoUtil.closeQuietly(fis);
        }
        return obj;
    }

    /**
     * Strips array markers first. Primitive element types (one letter) pass, and object arrays are
     * unwrapped from "L...;" and checked by element name. Examples: "[[I" passes,
     * "[Ljava.util.ArrayList;" becomes "java.util.ArrayList" and passes, "java.io.File" is
     * rejected.
     */
    private static boolean isCacheClass(String name) {
        String type = name;
        boolean isArray = false;
        while (type.startsWith("[")) {
            type = type.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (type.length() == 1) {
                return true;
            }
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            }
        }
        // Accepted names are the app's model package plus the java.lang and java.util packages.
        return type.startsWith("com.cyvetix.cultour.model.")
                || type.startsWith("java.lang.")
                || type.startsWith("java.util.");
    }

}
