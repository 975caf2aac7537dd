/*
 * Shows one published travel diary, fetched by article id, as a scrolling list with a header of
 * cover photo, author, counts and a small static map. The server's delimited CONTENT string is
 * split into day headers, note entries and a trailing footer that a shared adapter list renders.
 * Spot coordinates from the entries are plotted on the map once it reports loaded, or after a
 * timeout, and a driving search over the same points fills in the distance label. Praise, comment,
 * login and edit screens are launched for results, and onActivityResult reloads the diary or
 * patches the counts. Data reaches other screens through the DataTransfer singleton.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.request.RequestOptions;
import com.ab.f.i;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.JsonObject;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.VisitableAdapter2;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.baidu.overlay.DrivingRouteResultListener;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.login.LoginActivity;
import com.cyvetix.cultour.main.route_diary.RouteDiaryEditActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DayFooter;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.FileUtils;
import com.cyvetix.cultour.utils.ImageUtils;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.ab.view.pullview.AbPullToRefreshView;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's header view holds the cover, author, counters, title and map. The scroll-listener
 * methods are implemented with empty bodies.
 */
public class TravelDiaryReadActivity extends BaseSubActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String diaryName;
    private int dayCount;
    private String showCount;
    private String articleContent;
    private View headerView = null;
    private String coverPhotoUrl;
    private String articleName;
    private boolean fromMyDiary;
    /**
     * Rows in display order: for each day one DayHeader followed by that day's TravelNoteContent
     * entries, then a single DayFooter at the end. The adapter holds this same list instance, so
     * it is cleared and filled in place and then notified, never replaced.
     */
    private List<Visitable> visitables;
    private VisitableAdapter2 adapter;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private EditText titleEdit;
    private TextView distanceView;
    private TextView showCountView;
    private TextView praiseCountView;
    private TextView commentCountView;
    private TextView userNameView;
    private ImageButton backButton;
    private ImageView headImageView;
    private ImageView coverImageView;
    private ImageButton shareButton;
    private ImageButton praiseButton;
    private ImageButton commentButton;
    private ImageButton mapButton;
    private ImageButton editButton;
    private LinearLayout showLayout;

    private boolean praised = false;
    private Intent intent;
    private String authorName;
    private String addTime;
    private TextureMapView mapView;
    private String diaryId;
    /**
     * Coordinates of the entries that carry a usable point, in content order. This list drives the
     * markers, the polyline, the route search and the points handed to the map screen.
     */
    private List<LatLng> mapPoints = new ArrayList<>();
    /**
     * Local copies of the server's counters. Praise and comment results adjust them in place
     * rather than fetching them again.
     */
    private int praiseCount = 0;
    private int commentCount = 0;
    private Animation praiseAnimation;
    private DayFooter dayFooter;
    /**
     * Created with the activity. Its result listener is attached in initData and it is destroyed
     * in onDestroy.
     */
    private RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();
    private com.ab.b.b_2 diaryLoadingDialog;
    private boolean fromDiaryMap = false;
    /**
     * Set false in initData and true in onDestroy. Deferred map work checks it so nothing touches
     * the map after teardown.
     */
    private boolean destroyed;

    private String isLock;
    private String routeId;

    private BaiduMap.OnMapLoadedCallback mapLoadedCallback;
    /**
     * Flips to true once, on the map's first load. After that, runWhenMapLoaded runs its callbacks
     * immediately instead of queuing them.
     */
    private boolean mapLoaded;
    private Handler handler;
    /**
     * Work queued by runWhenMapLoaded while the map is still loading. It is drained either by the
     * load callback or, per entry, by that entry's timeout.
     */
    private List<BaiduMap.OnMapLoadedCallback> mapLoadedCallbacks;
    private BaiduMap baiduMap;
    private OnekeyShare shareKit;

    public TravelDiaryReadActivity() {
        // The no-argument Handler binds to the constructing thread's Looper, which for an activity
        // is the main thread, so the delayed timeouts run on the UI thread.
        handler = new Handler();
        mapLoadedCallbacks = new ArrayList<>();
        mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                i.a(TravelDiaryReadActivity.class , "地图已经加载成功");
                mapLoaded = true;
                if (!destroyed) {
                    // Pending callbacks run in registration order, then the list is cleared so
                    // none of them runs again through this path. A callback whose timeout already
                    // fired was removed earlier and is not in the list.
                    int count = mapLoadedCallbacks.size();
                    for (int i = 0; i < count; i++) {
                        BaiduMap.OnMapLoadedCallback callback = mapLoadedCallbacks.get(i);
                        callback.onMapLoaded();
                    }
                    mapLoadedCallbacks.clear();
                }
            }
        };
    }

    /**
     * Runs the callback now if the map is loaded. Otherwise it queues the callback and schedules a
     * fallback after timeout milliseconds, and whichever happens first runs it. With the 3000 used
     * by parseDiaryContent: if the map loads at 1 s, the callback runs at 1 s and the timeout
     * finds nothing to do; if the map has not loaded by 3 s, the callback runs then anyway.
     */
    private void runWhenMapLoaded(final BaiduMap.OnMapLoadedCallback callback , final long timeout) {
        if (mapLoaded) {
            callback.onMapLoaded();
        } else {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapLoadedCallbacks.add(callback);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed) {
                                // The contains check keeps the callback from running a second time
                                // when the load event has already drained the list.
                                if (mapLoadedCallbacks.contains(callback)) {
                                    mapLoadedCallbacks.remove(callback);
                                    callback.onMapLoaded();
                                }
                            }
                        }
                    } , timeout);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_diary_read_activity;
    }

    @Override
    protected void initViews() {
        refreshView = (AbPullToRefreshView) findViewById(R.id.ab_pull_to_refresh_view);
        initRefresh();
        listView = (ListView) findView(R.id.lv_listview);
        showLayout = (LinearLayout) findView(R.id.ll_show);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        shareButton.setOnClickListener(this);
        praiseButton = (ImageButton) findViewById(R.id.ib_good);
        praiseButton.setOnClickListener(this);
        commentButton = (ImageButton) findViewById(R.id.ib_comment);
        commentButton.setOnClickListener(this);
        editButton = (ImageButton) findView(R.id.ib_edit);

        headerView = View.inflate(this , R.layout.diary_read_head , null);
        RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.rl);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(this) * 0.35);
        rl.setLayoutParams(lp);
        distanceView = (TextView) headerView.findViewById(R.id.tv_distance_day);
        showCountView = (TextView) headerView.findViewById(R.id.tv_show_count);
        praiseCountView = (TextView) headerView.findViewById(R.id.tv_zan_count);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_comment_count);
        headImageView = (ImageView) headerView.findViewById(R.id.iv_head);
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        coverImageView = (ImageView) headerView.findViewById(R.id.iv_big_image);
        titleEdit = (EditText) headerView.findViewById(R.id.et_name);
        mapView = (TextureMapView) headerView.findViewById(R.id.mapView);
        mapButton = (ImageButton) headerView.findViewById(R.id.bt_show_map);
        backButton = (ImageButton) findView(R.id.back);
        // The title is shown in a disabled EditText so that it is read-only on this screen.
        titleEdit.setEnabled(false);
        backButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        editButton.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshView.setLoadMoreEnable(false);
        refreshView.setOnHeaderRefreshListener(refreshListener);
    }

    /**
     * Pull-down refresh empties the points and rows before reloading. parseDiaryContent appends to
     * visitables, so without this clear every row would appear twice.
     */
    private AbPullToRefreshView.OnHeaderRefreshListener refreshListener = new AbPullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(AbPullToRefreshView view) {
            mapPoints.clear();
            visitables.clear();
            adapter.notifyDataSetChanged();
            loadDiary();
        }
    };

    @Override
    protected void initData() {
        // Multiplying by light gray darkens the cover so the header text laid over it stays
        // legible.
        coverImageView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        baiduMap = mapView.getMap();
        destroyed = false;
        mapView.showZoomControls(false);
        // All map gestures are off, so the header map acts as a static preview. The full map opens
        // through bt_show_map.
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        routeSearch.setOnGetRoutePlanResultListener(routeResultListener);
        readIntent();
        if (!fromMyDiary) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setOnClickListener(this);
        }
        praiseAnimation = AnimationUtils.loadAnimation(this , R.anim.good_up_one);
        listView.addHeaderView(headerView);
        visitables = new ArrayList<>();
        adapter = new VisitableAdapter2(this , visitables);
        listView.setAdapter(adapter);
        diaryLoadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
            @Override
            public void a() {
                loadDiary();
            }
        });
    }

    /**
     * Extra keys must match exactly what the launching screens put. The same from_my_dirary key is
     * sent on to the map screen in onClick.
     */
    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            diaryId = intent.getExtras().getString("id");
            diaryName = intent.getStringExtra("diaryname");
            fromMyDiary = intent.getBooleanExtra("from_my_dirary" , false);
            fromDiaryMap = intent.getBooleanExtra("is_from_diary_map" , false);
            addTime = intent.getStringExtra("add_time");
        }
    }

    /**
     * uid stays empty for a guest. The Gson body is turned back into a string and parsed with
     * org.json. Both the success and failure paths dismiss the dialog and end the refresh so the
     * spinner stops either way. A JSONException is only logged, which leaves the list as it was.
     */
    private void loadDiary() {
        String uid = "";
        if (!MyApplication.userId.isEmpty()) {
            uid = MyApplication.userId;
        }
        Map<String , String> params = new HashMap<>();
        params.put("action" , "ArticleDetail");
        params.put("articleId" , diaryId);
        params.put("uid" , uid);
        ApiClient.getInstance().getAjaxApi().getArticleDetails(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call , Response<JsonObject> response) {
                String content = response.body() == null ? "" : response.body().toString();
                Log.d("TravelDiaryReadActivity" , "网络加载成功 " + content);
                if (!content.isEmpty()) {
                    try {
                        parseDiary(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                diaryLoadingDialog.dismiss();
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call , Throwable t) {
                Log.e("TravelDiaryReadActivity" , "网络加载失败");
                t.printStackTrace();
                diaryLoadingDialog.dismiss();
                refreshView.onHeaderRefreshFinish();
                refreshView.onFooterLoadFinish();
            }
        });
    }

    /**
     * Reads only the first element of the ArticleDetail array. Its fields fill the header views
     * and the fields used later for sharing and editing. It then parses CONTENT into rows and
     * jumps the list to the position extra, which defaults to -1.
     */
    private void parseDiary(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("ArticleDetail");
        JSONObject detail = array.getJSONObject(0);
        String content = detail.getString("CONTENT");
        articleContent = content;
        articleName = detail.getString("ARTICLENAME");
        addTime = detail.getString("ADDTIME");
        authorName = detail.getString("AUTHOR");
        userNameView.setText("By " + authorName);
        isLock = detail.getString("ISLOCK");
        coverPhotoUrl = detail.getString("LITPIC");
        // "#nbsp" serves as the server's empty marker. Turning it into "" makes the cover fall
        // back to the bundled img drawable.
        if (coverPhotoUrl.equals("#nbsp")) {
            coverPhotoUrl = "";
        }
        if (!coverPhotoUrl.isEmpty()) {
            PhotoLoader.loadImage(coverPhotoUrl , coverImageView);
        } else {
            coverImageView.setImageResource(R.drawable.img);
        }
        // Empty counter strings count as 0. Any other text goes through Integer.parseInt.
        if (TextUtils.isEmpty(detail.getString("ZANNUM"))) {
            praiseCount = 0;
        } else {
            praiseCount = Integer.parseInt(detail.getString("ZANNUM"));
        }
        praiseCountView.setText(praiseCount + "次");
        if (TextUtils.isEmpty(detail.getString("COMMENTNUM"))) {
            commentCount = 0;
        } else {
            commentCount = Integer.parseInt(detail.getString("COMMENTNUM"));
        }
        commentCountView.setText(commentCount + "条");
        // A value of "1" marks the diary as already praised by this user, so the next praise tap
        // sends a cancel.
        if ("1".equals(detail.getString("ISPRAISEED"))) {
            praised = true;
            setPraised();
        }
        showCount = detail.getString("SHOWNUM");
        showCountView.setText(showCount == null ? "1次" : showCount + "次");
        routeId = detail.getString("ROUTEID");
        // ISCHECK decides whether showLayout is visible at all.
        if ("1".equals(detail.getString("ISCHECK"))) {
            showLayout.setVisibility(View.VISIBLE);
        } else {
            showLayout.setVisibility(View.GONE);
        }
        titleEdit.setText(articleName == null ? "游记名称" : articleName);
        String headImageUrl = detail.getString("AUTHORPIC");
        // Author picture paths that do not contain "http" are treated as relative and prefixed
        // with the site's base address. Full URLs are used as they are.
        if (!headImageUrl.contains("http")) {
            loadHeadImage("http://tour-site.example" + headImageUrl);
        } else {
            loadHeadImage(headImageUrl);
        }
        parseDiaryContent(content);
        // The ListView counts its header view as position 0, so entry positions are offset by one.
        int position = intent.getIntExtra("position" , -1);
        listView.setSelection(position);
    }

    /**
     * Glide is given the application context, so the load is not tied to this activity's
     * lifecycle. The placeholder and error images are the same drawable. The loaded bitmap is both
     * shown and passed to ImageUtils.saveBitmap.
     */
    private void loadHeadImage(String url) {
        i.c("aaaaa",url);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.image_loading).error(R.drawable.image_loading);
        com.bumptech.glide.Glide.with(MyApplication.appContext).applyDefaultRequestOptions(options).asBitmap().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                headImageView.setImageBitmap(resource);
                ImageUtils.saveBitmap(resource);
            }
        });
    }

    /**
     * Content format: days are separated by "$$$", entries within a day by "^!^", and fields
     * within an entry by "^*^". Field 0 is a date-time whose date part comes before the first
     * space, field 1 is the description, field 2 is the image URL and field 3 is the spot as
     * "id,name,point". For example, "A$$$B^!^C" yields two days, the second holding two entries.
     */
    private void parseDiaryContent(String noteContent) {
        Log.i("TravelDiaryReadActivity" , noteContent);
        String[] daySplit = noteContent.split("\\$\\$\\$");
        List<String> spotIdList = new ArrayList<>();
        mapPoints.clear();
        // Until the driving search answers, the label shows 0m with the day count. A diary with
        // fewer than two points never gets a search, so its label keeps 0m.
        dayCount = daySplit.length;
        distanceView.setText("0m/" + dayCount + "天");
        for (int day = 0; day < daySplit.length; day++) {
            DayHeader header = new DayHeader();
            String[] splitDiarySegment = daySplit[day].split("\\^!\\^");
            boolean shouldAddHeader = true;
            for (int segment = 0; segment < splitDiarySegment.length; segment++) {
                TravelNoteContent content = new TravelNoteContent();
                Log.d("TravelDiaryReadActivity" , "splitContent " + splitDiarySegment[segment]);
                String[] splitContent = splitDiarySegment[segment].split("\\^\\*\\^");
                String normalDate = splitContent[0];
                // The date part must split on '-' into at least three pieces. Piece 1 is the month
                // and piece 2 the day, and both feed the header label.
                String[] splitDate = normalDate.split(" ")[0].split("-");
                String month = splitDate[1];
                String day1 = splitDate[2];
                // A header is built for every day but added only when that day's first entry is
                // processed, and that entry is flagged as first under its header. itemCount is the
                // number of entries in the day; in the example above, the second day gets 2 and
                // its label uses day number 2.
                if (shouldAddHeader) {
                    content.setFirstItemUnderHeader(true);
                    shouldAddHeader = false;
                    header.setNormalDate(normalDate.split(" ")[0]);
                    header.setItemCount(splitDiarySegment.length);
                    header.setDate("第" + (day + 1) + "天 " + month + "月" + day1 + "日");
                    visitables.add(header);
                }
                String diaryContent = splitContent[1];
                String imageUrl = splitContent[2];
                String[] splitSpot = splitContent[3].split(",");
                i.c("sssssss",splitContent[3]);
                String spotId = "" , spotName = "" , point = "";
                // Spot parts are optional. "12,Park" gives id 12 and name Park; the exception on
                // the third part leaves point empty. A spot of "#nbsp" splits to one part, so only
                // the id gets set, and that id is cleared below.
                try {
                    spotId = splitSpot[0];
                    spotName = splitSpot[1];
                    point = splitSpot[2];
                } catch (Exception e) {
                    // missing spot fields stay empty
                }
                content.setTime(normalDate);
                // Descriptions equal to either fixed placeholder text are stored as the "#nbsp"
                // empty marker. The edit branch in onClick turns that marker back into a
                // description for entries that have an image.
                if ("您可添加图片描述".equals(diaryContent) || TravelDiaryEditActivity.noPhotoDescription.equals(diaryContent)) {
                    diaryContent = "#nbsp";
                }
                content.setNoteDes(diaryContent);
                if (imageUrl.equals("#nbsp")) {
                    imageUrl = "";
                }
                content.setNoteImageUrl(imageUrl);
                if (splitContent[3].equals("#nbsp")) {
                    spotName = "";
                    spotId = "";
                }
                content.setLocation(spotName);
                if (spotId != null && !spotId.isEmpty()) {
                    spotIdList.add(spotId);
                }
                // Only entries with a real point add to mapPoints. Marker numbers therefore count
                // located entries, not all entries.
                if (!TextUtils.isEmpty(point) && !point.equals("#nbsp")) {
                    content.setLocationPoint(point);
                    LatLng latLng = CommonUtils.parsePoint(point);
                    mapPoints.add(latLng);
                }
                content.setLocationId(spotId);
                if (imageUrl.isEmpty()) {
                    content.setImageVisible(false);
                } else {
                    content.setImageVisible(true);
                }
                visitables.add(content);
            }
        }
        // A new footer closes the list. It is kept in a field so the edit branch can remove that
        // exact object before handing the list over.
        dayFooter = new DayFooter();
        visitables.add(dayFooter);
        // The route search needs no map, so it starts right away. Drawing is deferred until the
        // map loads, or for at most 3 s.
        planRoute(mapPoints);
        adapter.notifyDataSetChanged();
        runWhenMapLoaded(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.i("TravelDiaryReadActivity" , "开始设置地图数据");
                // Clearing first removes the overlays of an earlier load, so a refresh does not
                // stack a second set of markers.
                baiduMap.clear();
                addMarkers();
                // With zero points only the cleared map remains. One point centers the map on it.
                // Two or more draw the polyline and fit the bounds.
                if (mapPoints.size() < 2) {
                    if (mapPoints.size() == 1) {
                        MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(mapPoints.get(0));
                        baiduMap.setMapStatus(m);
                        baiduMap.animateMapStatus(m);
                    }
                } else {
                    drawRoute();
                }
            }
        } , 3000);
    }

    /**
     * Draws straight segments between the points in order. The driving search result is used only
     * for the distance text, not for this line. The map is fitted to the points' bounds and then
     * animated to their center.
     */
    private void drawRoute() {
        Log.i("TravelDiaryReadActivity" , "景点个数" + mapPoints.size());
        OverlayOptions option = new PolylineOptions().points(mapPoints).width(10).color(Color.parseColor("#00a9ff"));
        baiduMap.addOverlay(option);
        LatLngBounds bounds = CommonUtils.buildBoundsFromPoints(mapPoints);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        MapStatusUpdate m = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        baiduMap.animateMapStatus(m);
    }

    /**
     * Each marker is an inflated layout rendered to a bitmap and carries its 1-based number. The
     * text shrinks for two digits (index 9 shows "10" at 6.5 sp) and for three digits (5 sp plus a
     * 3 px top margin) so it fits the icon.
     */
    public void addMarkers() {
        for (int i = 0; i < mapPoints.size(); i++) {
            View view = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.bitmap_line_number , null);
            ImageView iv = (ImageView) view.findViewById(R.id.bg_iv);
            iv.setImageResource(R.drawable.ic_select_num);
            TextView tv = (TextView) view.findViewById(R.id.select_num);
            tv.setTextColor(Color.WHITE);
            tv.setText((i + 1) + "");
            if ((i + 1) >= 100) {
                tv.setTextSize(5);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tv.getLayoutParams());
                lp.setMargins(0 , 3 , 0 , 0);
                tv.setLayoutParams(lp);
            } else if ((i + 1) >= 10) {
                tv.setTextSize(6.5f);
            }
            OverlayOptions option = new MarkerOptions().position(mapPoints.get(i)).icon(BitmapDescriptorFactory.fromBitmap(CommonUtils.viewToBitmap(view))).zIndex(5);
            baiduMap.addOverlay(option);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_show_map:
                Intent intent = new Intent();
                intent.setClass(mActivity , TravelDiaryMapActivity.class);
                intent.putExtra("diaryname" , articleName);
                intent.putExtra("add_time" , addTime);
                intent.putExtra("from_my_dirary" , fromMyDiary);
                intent.putExtra("id" , diaryId);
                intent.putExtra("read_count" , showCount);
                // The points go through the DataTransfer singleton rather than as an intent extra.
                DataTransfer.getInstance().setDiaryPoints(mapPoints);
                startActivity(intent);
                break;
            case R.id.ib_share:
                share();
                break;
            case R.id.ib_good:
                onPraiseClick();
                break;
            case R.id.ib_comment:
                openComment();
                break;
            case R.id.ib_edit:
                // An empty ROUTEID opens TravelDiaryEditActivity with the parsed rows; otherwise
                // RouteDiaryEditActivity receives the raw content string. Both use request code
                // 111, so returning from either reloads the diary.
                if (TextUtils.isEmpty(routeId)) {
                    DataTransfer mDataTransfer = DataTransfer.getInstance();
                    for (Visitable visitable : visitables) {
                        if (visitable instanceof TravelNoteContent) {
                            TravelNoteContent noteContent = (TravelNoteContent) visitable;
                            // Entries that show an image but carry the empty marker get a fixed
                            // description before the rows are handed over.
                            if (noteContent.isImageVisible() && noteContent.getNoteDes().equals("#nbsp")) {
                                noteContent.setNoteDes("没有照片描述");
                            }
                        }
                    }
                    // The footer is removed before the rows are stored in DataTransfer so the
                    // editor receives only headers and entries. The reload on code 111 rebuilds
                    // the list, footer included.
                    if (visitables.contains(dayFooter)) {
                        visitables.remove(dayFooter);
                        adapter.notifyDataSetChanged();
                    }
                    mDataTransfer.setDiaryVisitables(visitables);
                    Intent intent1 = new Intent(mActivity , TravelDiaryEditActivity.class);
                    intent1.putExtra("from_diary_read" , true);
                    intent1.putExtra("diary_name" , articleName);
                    intent1.putExtra("diary_big_image" , coverPhotoUrl);
                    intent1.putExtra("diary_id" , diaryId);
                    intent1.putExtra("is_lock" , isLock);
                    startActivityForResult(intent1 , 111);
                } else {
                    Intent intent11 = new Intent(this , RouteDiaryEditActivity.class);
                    intent11.putExtra("routeId" , routeId);
                    intent11.putExtra("fromNet" , true);
                    intent11.putExtra("diaryId" , diaryId);
                    intent11.putExtra("diaryContent" , articleContent);
                    intent11.putExtra("coverPhoto" , coverPhotoUrl);
                    intent11.putExtra("diaryName" , articleName);
                    intent11.putExtra("isLock" , isLock);
                    startActivityForResult(intent11 , 111);
                }
                break;
        }
    }

    /**
     * Opens the comment screen with request code 333. A result of 1 there adds the count reported
     * through DataTransfer.
     */
    private void openComment() {
        Intent intent = new Intent(this , ReportCommentActivity.class);
        intent.putExtra("type" , "strategy");
        intent.putExtra("articleId" , diaryId);
        startActivityForResult(intent , 333);
    }

    /**
     * A guest is sent to login with code 222, and a successful login result sends the praise from
     * onActivityResult. The button stays disabled until the request ends so taps cannot overlap
     * requests.
     */
    private void onPraiseClick() {
        if (MyApplication.userId.isEmpty()) {
            Intent intent = new Intent(this , LoginActivity.class);
            startActivityForResult(intent , 222);
        } else {
            praiseButton.setEnabled(false);
            requestPraise();
        }
    }

    /**
     * The action is praise or cancel depending on the current praised flag. A response of "1"
     * changes the count; "0" only sets the button and flag; any other body leaves the state
     * unchanged. Every outcome re-enables the button.
     */
    private void requestPraise() {
        String action;
        if (!praised) {
            action = "articlePraise";
        } else {
            action = "cancelPraise";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", action);
        paramsMap.put("uid", MyApplication.userId);
        paramsMap.put("articleID", diaryId);
        paramsMap.put("typetag", "strategy");
        ApiClient.getInstance().getAjaxApi().getPraiseStatus(paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    CommonUtils.showToastText(TravelDiaryReadActivity.this, "网络访问出错...");
                    praiseButton.setEnabled(true);
                } else {
                    String res = response.body();
                    praiseButton.setEnabled(true);
                    // The handler is chosen from the same praised flag the request used.
                    if (!praised) {
                        onPraiseResult(res);
                    } else {
                        onCancelPraiseResult(res);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                t.printStackTrace();
                praiseButton.setEnabled(true);
            }
        });
    }

    /**
     * "1" lowers the count, floored at 0, and clears the selected state. "0" clears the state
     * without touching the count.
     */
    private void onCancelPraiseResult(String res) {
        if ("1".equals(res)) {
            praiseCount --;
            if (praiseCount < 0) {
                praiseCount = 0;
            }
            resetPraiseState();
        } else if ("0".equals(res)) {
            resetPraiseState();
        }
    }

    private void resetPraiseState() {
        praised = false;
        praiseCountView.setText(praiseCount + "次");
        praiseButton.setSelected(false);
    }

    /**
     * "1" raises the count and marks the diary praised. "0" marks it praised with the count
     * unchanged.
     */
    private void onPraiseResult(String res) {
        if ("1".equals(res)) {
            praiseCount ++;
            if (praiseCount < 0) {
                praiseCount = 0;
            }
            setPraised();
        } else if ("0".equals(res)) {
            setPraised();
        }
    }

    private void setPraised() {
        praised = true;
        praiseCountView.setText(praiseCount + "次");
        praiseButton.setSelected(true);
    }

    /**
     * A new share kit is built on each tap. onDestroy detaches its customize callback.
     */
    private void share() {
        shareKit = new OnekeyShare();
        shareKit.disableSSOWhenAuthorize();
        shareKit.setShareContentCustomizeCallback(new ShareCallback(this));
        shareKit.show(this);
    }

    /**
     * Fills the share parameters per platform. It uses web-page type 4, a fixed logo when there is
     * no cover, the title field as the title, and a text with author and time. The link is set as
     * the title URL for QQ and as the URL for every other platform.
     */
    private final class ShareCallback implements ShareContentCustomizeCallback {
        private WeakReference<TravelDiaryReadActivity> activityRef;

        private ShareCallback(TravelDiaryReadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            TravelDiaryReadActivity readActivity = activityRef.get();
            String authorName = readActivity.authorName;
            String shareUrl = "http://m.tour-site.example/Sys/newWatchArticle.htm?articleID=" + diaryId + "&isShare=1";
            String platformName = platform.getName();
            String text = "源自:tour-site.example\n作者:" + authorName + "\n发表时间:" + addTime;
            // share as a web page
            paramsToShare.setShareType(4);
            if (coverPhotoUrl.equals("#nbsp") || TextUtils.isEmpty(coverPhotoUrl)) {
                paramsToShare.setImageUrl("https://admin.tour-site.example/Themes/Scripts/utf8-net/net/upload/image/logo1114110.png");
            } else {
                paramsToShare.setImageUrl(coverPhotoUrl);
            }
            if (platform.getId() != 4 && platform.getId() != 5) {
                paramsToShare.setTitle(readActivity.titleEdit.getText().toString());
            } else {
                paramsToShare.setTitle(readActivity.titleEdit.getText().toString());
            }
            if (platformName.equals(QQ.NAME)) {
                paramsToShare.setText(text);
                paramsToShare.setTitleUrl(shareUrl);
            } else if (platformName.equals(Wechat.NAME)) {
                paramsToShare.setText(text);
                paramsToShare.setUrl(shareUrl);
            } else {
                paramsToShare.setText(text);
                paramsToShare.setUrl(shareUrl);
            }
        }
    }

    /**
     * Required by OnScrollListener; this method and onScroll do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view , int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount) {

    }

    /**
     * The first point is the start and the last is the end. The pass-by list holds every point
     * except the last, so for A, B, C the search runs from A to C passing A and B. Fewer than two
     * points skips the search.
     */
    private void planRoute(List<LatLng> points) {
        if (points.size() < 2) {
            return;
        }
        List<PlanNode> pl = new ArrayList<>();
        PlanNode enNode = null;
        PlanNode stNode = PlanNode.withLocation(points.get(0));
        i.b("TravelDiaryReadActivity" , "stNode=" + stNode.getLocation());
        for (int index = 0; index < points.size(); index++) {
            if (index == (points.size() - 1)) {
                enNode = PlanNode.withLocation(points.get(index));
            } else {
                pl.add(PlanNode.withLocation(points.get(index)));
            }
        }
        routeSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode)
                .passBy(pl));
    }

    @Override
    protected void onDestroy() {
        if (!fromDiaryMap) {
            String savePath = Environment.getExternalStorageDirectory() + "/CulTour/head_image";
            FileUtils.deleteFile(new File(savePath));
            DataTransfer.getInstance().setImageMap(null);
            DataTransfer.getInstance().setContentList(null);
            DataTransfer.getInstance().setImageUrlList(null);
        }
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (shareKit != null) {
            shareKit.setShareContentCustomizeCallback(null);
        }
        destroyed = true;
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        switch (requestCode) {
            case 111:
                DataTransfer.dataTransfer.setFromDiaryEdit(false);
                visitables.clear();
                adapter.notifyDataSetChanged();
                diaryLoadingDialog = showLoadingWithCallback(new com.ab.b.b_2.a_2() {
                    @Override
                    public void a() {
                        loadDiary();
                    }
                });
                break;
            case 222:
                if (resultCode == 1) {
                    praiseButton.setEnabled(false);
                    requestPraise();
                }
                break;
            case 333:
                if (resultCode == 1) {
                    int commentCount = DataTransfer.getInstance().getCommentCount();
                    this.commentCount += commentCount;
                    commentCountView.setText(this.commentCount + "条");
                    DataTransfer.getInstance().setCommentCount(0);
                }
                break;
        }
    }

    /**
     * Failed searches are ignored. The first route's distance in meters is formatted: 850 gives
     * "850 m", and 12345 gives "12.3 km" from 12.345 rounded to one decimal. The day count is
     * appended after a slash.
     */
    private final DrivingRouteResultListener routeResultListener = new DrivingRouteResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            DrivingRouteLine defaultRouteLines = routeLines.get(0);
            int distance = defaultRouteLines.getDistance();
            String distanceStr;
            if (distance < 1000) {
                distanceStr = String.format(Locale.CHINA , "%d m" , distance);
            } else {
                distanceStr = String.format(Locale.CHINA , "%.1f km" , distance / 1000f);
            }
            distanceView.setText(distanceStr + "/" + dayCount + "天");
        }
    };
}
