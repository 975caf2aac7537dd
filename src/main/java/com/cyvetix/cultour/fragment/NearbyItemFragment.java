/*
 * Builds one tab of the nearby-service screen lazily. The tab is a pull-to-refresh list of one
 * item type, and a DataLoader chosen by LoaderFactory from the type argument loads it page by
 * page. The host must be a NearByServiceActivity, which supplies the location, destination id and
 * city name. createContentView builds the views and refresh listeners, then onFirstShow creates
 * the load callback and asks for the first page. Without a destination id, loadPage polls the
 * activity every second for a position before loading nearby items; otherwise it loads by
 * destination.
 */
package com.cyvetix.cultour.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseLazyFragment;
import com.cyvetix.cultour.base.BaseLocationHandler;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.base.DataLoader;
import com.cyvetix.cultour.base.ItemAdapter;
import com.cyvetix.cultour.base.LoaderFactory;
import com.cyvetix.cultour.main.NearByServiceActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.ab.view.pullview.AbPullToRefreshView;

public class NearbyItemFragment extends BaseLazyFragment {
    //标记是否初始化
    private boolean initialized = false;

    private View rootView;

    private ListView listView;

    private TextView noticeView;

    // 类型
    private int type;
    /**
     * Page number passed to the loader, starting at 1. readArguments, a header refresh and
     * resetList set it back to 1. A footer pull raises it, and a failed load lowers it by one when
     * it is above 1.
     */
    private int page;
    // Activity and context
    private FragmentActivity activity;
    private Context appContext;

    private DataLoader loader;
    private DataLoader.LoadListener loadCallback;
    private ItemAdapter<DataItem> adapter;

    /**
     * A header refresh sets this so the first item of the next response clears the old list before
     * it is added; onItemLoaded clears it again.
     */
    private boolean refreshing = false;

    //AbPullToRefreshView
    private AbPullToRefreshView pullToRefreshView;
    private AbPullToRefreshView.OnHeaderRefreshListener headerRefreshListener;
    private AbPullToRefreshView.OnFooterLoadListener footerLoadListener;
    /**
     * Location read from the activity by the delayed task in setupList, which also passes it to
     * the loader.
     */
    private BDLocation location;

    //当前定位位置
    private LatLng currentLatLng = new LatLng(116.40393,39.91328);

    // 轮询定位用的Handler, 销毁时清空
    private final Handler pollHandler = new Handler();

    /**
     * The type is stored in the arguments so that it survives re-creation of the fragment;
     * readArguments, getTitle and getIconResId read it back from there.
     */
    public static NearbyItemFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        NearbyItemFragment fragment = new NearbyItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        // Marks the views as built; resetList and loadPage do nothing while this is false.
        initialized = true;
        // Must run before inflation and setupList, because it sets appContext for the inflater and
        // activity for the adapter.
        readArguments();

        rootView = LayoutInflater.from(appContext).inflate(R.layout.fragment_nearby_item, null);
        // 初始化ListView
        listView = (ListView)rootView.findViewById(R.id.lv_content);
        noticeView = (TextView)rootView.findViewById(R.id.tv_notice);
        setupList();

        // 下拉刷新与上拉加载更多
        pullToRefreshView = (AbPullToRefreshView)rootView.findViewById(R.id.ab_pull_to_refresh);
        bindRefreshListeners();

        return rootView;
    }

    /**
     * A header pull restarts at page 1 and sets refreshing so the current items get replaced. A
     * footer pull asks for the next page, whose items are appended.
     */
    private void initRefreshListeners() {
        headerRefreshListener = new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refreshing = true;
                page = 1;
                loadPage();
            }
        };

        footerLoadListener = new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                page += 1;
                loadPage();
            }
        };

    }

    private void bindRefreshListeners() {
        initRefreshListeners();

        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        pullToRefreshView.setOnFooterLoadListener(footerLoadListener);
    }

    /**
     * 配置列表的适配器, 并在延迟后把定位结果交给列表
     */
    private void setupList() {
        adapter = new ItemAdapter<DataItem>();
        adapter.setActivity(activity);
        listView.setAdapter(adapter);
        //开始请求定位
        ((NearByServiceActivity) activity).requestLocation();
        // One-shot check one second after the location request. The activity's location, possibly
        // null, goes to the loader. When it is present, it is also wrapped in a message with what
        // 100, dispatched to the adapter, and the list is redrawn.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                location = ((NearByServiceActivity)activity).getLocation();
                loader.setLocation(location);
                if (location != null) {
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = location;
                    adapter.dispatchMessage(msg, true);
                    adapter.notifyDataSetChanged();
                }
            }
        },1000);

        // While there are no items the notice stays visible; onLoadFinish hides it once items
        // exist.
        if (adapter.getItems().size() <= 0) {
            noticeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 从Arguments中读取数据, 需要将该Fragment需要使用的字段都放在Arguments中
     */
    private void readArguments() {
        // The fragment must be attached here, since activity and its application context come from
        // getActivity.
        type = getArguments().getInt("type");

        activity = getActivity();
        appContext = activity.getApplicationContext();

        page = 1;
    }

    @Override
    public String getTitle() {
        // getTitle and getIconResId can be called before createContentView, while type is still 0,
        // so they read it from the arguments directly.
        if (type <= 0) type = getArguments().getInt("type");
        return LoaderFactory.getTitle(type);
    }

    @Override
    public int getIconResId() {
        if (type <= 0) type = getArguments().getInt("type");
        return LoaderFactory.getIconResId(type);
    }

    @Override
    protected void onFirstShow() {
        //请求定位
        ((NearByServiceActivity) activity).requestLocation();
        // loadPage passes loadCallback to the loader, so the callback has to exist before the
        // first load.
        createLoadCallback();
        loadPage();
    }

    @Override
    public void onDestroy() {
        // Drops any pending location poll so that it cannot run against the activity after the
        // fragment is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void resetList() {
        // Does nothing until the views exist. It resets the notice to the loading text, empties
        // the adapter, restarts at page 1 and resets the loader, but it does not load; callers
        // follow it with loadPage, as the retry clicks do.
        if (initialized) {
            noticeView.setText(R.string.list_loading_nearby);
            adapter.clearItems();
            page = 1;
            loader.reset();
        }
    }

    @Override
    public void loadPage() {
        if (initialized) {
            // The loader is created on the first load for this fragment's type and reused for
            // later pages.
            if (loader == null) {
                loader = LoaderFactory.createLoader(type);
            }

            String nearbyDestId = ((NearByServiceActivity) activity).getNearbyDestId();
            String nearbyCityName = ((NearByServiceActivity) activity).getNearbyCityName();
            if (nearbyDestId == null) {

                // 每秒轮询一次, 直到拿到定位后再加载
                final Handler handler = pollHandler;
                // Any earlier poll is removed so only one loop runs. The runnable asks the
                // activity once a second until getLatLng is non-null. It then loads nearby items
                // for the page current at that moment and saves the position in currentLatLng.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LatLng latLng = ((NearByServiceActivity) activity).getLatLng();
                        Log.d("NearbyItemFragment", "在循环获取 location 中 " + (latLng != null));
                        if (latLng != null) {
                            loader.loadNearby(page, pageSize, latLng, loadCallback);
                            currentLatLng = latLng;
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            } else {
                // With a destination id, the last polled position, or the initial value if none
                // was polled, is sent along with the destination id and city name.
                loader.loadByDestination(page, pageSize, nearbyDestId, nearbyCityName, currentLatLng, loadCallback);
            }

        }
    }

    private void createLoadCallback() {
        loadCallback = new DataLoader.LoadListener() {

            @Override
            public void onLoadStart() {
                // The notice is shown only while the list is empty, so loading a next page keeps
                // the existing items visible.
                if (adapter.getItems().size() <= 0) {
                    noticeView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemLoaded(int actionType, BaseLocationHandler cell) {
                // The old list is cleared only when the first new item arrives, so the previous
                // items stay on screen while a refresh is in flight.
                if(refreshing) {
                    adapter.clearItems();
                    refreshing = false;
                }

                adapter.addItem(cell);
            }

            @Override
            public void onLoadFinish() {
                //停止刷新
                pullToRefreshView.finishRefresh();
                // Both pull indicators are stopped, whichever pull started the load.
                pullToRefreshView.finishLoadMore();
                // 隐藏提示文本
                if (adapter.getItems().size() > 0) {
                    // Once items exist, the notice goes back to the loading text, loses any retry
                    // click and is hidden. With no items it stays as it is, showing whatever a
                    // failure set.
                    noticeView.setText(R.string.list_loading_nearby);
                    noticeView.setOnClickListener(null);
                    noticeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadFailed(int action, String msg, Throwable cause) {
                cause.printStackTrace();
                // Reuses onLoadFinish to stop the pull indicators.
                onLoadFinish();
                // Steps the page back so the next footer pull asks for the same page again. For
                // example, a failed page 3 leaves page at 2, and the next pull requests 3 again.
                if (page > 1) {
                    page -= 1;
                }
                // Actions -1024 and -100 both turn the notice into a retry button that resets the
                // list and reloads from page 1. -1024 shows a fixed failure string and -100 shows
                // the loader's message. -200 only shows a no-more-data toast. Any other action
                // changes nothing beyond the page.
                if (action == -1024) {
                    noticeView.setText(R.string.list_loading_faild_nearby);
                    noticeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetList();
                            loadPage();
                        }
                    });
                } else if (action == -100) {
                    noticeView.setText(msg);
                    noticeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetList();
                            loadPage();
                        }
                    });
                } else if (action == -200) {
                    CommonUtils.showToastText(activity,"没有更多数据了");
                }

            }
        };
    }
}
