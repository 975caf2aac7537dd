/*
 * Lets the user propose changes to one scenic spot: its name, address, map point, four description
 * texts and up to nine photos. On start, loadIntentData fills the form from one of three sources.
 * A Resource in the intent starts edit mode; otherwise a LitePal draft row keyed by spotId is
 * used, and if there is none the spot is fetched from the server. Photos picked through
 * GalleryFinal go into photoInfos, and the grid is rebuilt from that list after every change. On
 * submit, local photos are uploaded in parallel and their returned paths are collected in
 * uploadedUrls; when the success count reaches photoInfos.size(), commitSuggestion posts
 * everything. Drafts are saved on back and once, on a pool thread, three minutes after start.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.f.d_2;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.CellAdapter;
import com.cyvetix.cultour.adapter2.DualIntReceiver;
import com.cyvetix.cultour.adapter2.RectCallback;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.item.DeletablePhotoItem;
import com.cyvetix.cultour.item.DeletablePhotoItem2;
import com.cyvetix.cultour.item.PhotoItem;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.City;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.model.ScenicSpotContent;
import com.cyvetix.cultour.model.ScenicSpotSuggestion;
import com.cyvetix.cultour.point.WebActivity;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.MyScrollView;
import com.cyvetix.cultour.widget.NoscrollGridView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class ScenicSpotSuggestActivity extends BaseSubActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    /**
     * Server-side detail of the spot. It starts as an empty bean so it is never null, and it is
     * replaced only when loadSpotFromServer succeeds.
     */
    private ScenicSpotContent.SpotDetailBean spotDetail;

    private TextView spotDesText;
    private EditText spotNameEdit;
    private TextView addressText;
    private TextView latText;
    private TextView lonText;
    private TextView spotDetailText;
    private InnerEditText descriptionEdit;
    private InnerEditText locationEdit;
    private InnerEditText situationEdit;
    private InnerEditText featureEdit;
    private NoscrollGridView photoGrid;

    /**
     * Stays null until a Resource, a draft, a server load or the location picker sets it;
     * openLocationPicker checks for the null case.
     */
    private LatLng spotLatLng;
    /**
     * Sent to the location picker as its starting zoom and overwritten with the zoom the picker
     * returns.
     */
    private float zoomLevel = 18;
    /**
     * Empty until the location picker returns a City; it is then passed back to the picker on the
     * next open.
     */
    private String cityName = "";

    private RelativeLayout topBar;
    private LinearLayout peopleImpressionLayout;
    private LinearLayout stopTitleLayout;
    private LinearLayout situationLayout;
    private LinearLayout featureLayout;
    private LinearLayout spotDesLayout;
    private TextView stopTitleText;
    private TextView submitText;
    private TextView saveText;

    private CellAdapter photoAdapter;
    /**
     * Photos shown in the grid, in grid order. They can be local file paths or, in edit mode,
     * server URLs. The grid click handler asks the gallery for at most 9 - size more, which keeps
     * the list at nine or fewer.
     */
    private List<PhotoInfo> photoInfos;
    /**
     * Photo paths with the server host prefix stripped, in the order they were added.
     * commitSuggestion joins them with commas.
     */
    private List<String> uploadedUrls;
    /**
     * Successful uploads in the current submit. When it equals photoInfos.size(), uploadPhoto
     * triggers the commit.
     */
    private int uploadedCount = 0;
    /**
     * One retry budget shared by every upload in flight. Nine failures in total, from any photos,
     * use it up, and it is reset only then.
     */
    private int uploadRetryCount = 0;
    private String spotId;
    private String kindName;
    private int kindType;
    private LoadingDialog loadDialog;
    private LoadingDialog uploadDialog;
    private Resource resource;
    /**
     * True only when the intent carried a "resource" extra.
     */
    private boolean isEditMode = false;
    /**
     * Read from the "spotChange" extra. When true, saveDraft writes nothing, and a successful
     * commit just finishes instead of opening the change list.
     */
    private boolean spotChanged = false;

    /**
     * Both heights stay -1 until the global layout callbacks registered in initData report them.
     */
    private int stopTitleHeight = -1;
    private int topBarHeight = -1;
    // 浮动栏显示的临界值（顶部栏高度）
    private int scrollThreshold = -1;

    private MyScrollView scrollView;
    /**
     * Used only to run saveTask off the main thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;
    /**
     * Created during construction of the activity, so its posted tasks run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * LitePal draft row for this spot. It is null until a draft is found or saveDraft first
     * creates one, and it is deleted after a successful commit.
     */
    private ScenicSpotSuggestion suggestion;

    /**
     * Sent with every commit; only edit mode can set it, from the "contentId" extra.
     */
    private String contentId = "";
    /**
     * Reset just before each submit(), then sent unchanged by commitSuggestion.
     */
    private String suggestionCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scenic_spot_suggest;
    }

    @Override
    protected void initViews() {
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.back);
        titleText = (TextView) findView(R.id.top_title);
        submitText = (TextView) findView(R.id.tv_submit);
        saveText = (TextView) findView(R.id.tv_save);
        peopleImpressionLayout = (LinearLayout) findView(R.id.ll_people_impression);
        stopTitleLayout = (LinearLayout) findView(R.id.ll_stop_title);
        spotDesText = (TextView) findView(R.id.tv_spot_des);
        spotDesLayout = (LinearLayout) findView(R.id.ll_spot_des);
        stopTitleText = (TextView) findView(R.id.tv_stop_title);
        addressText = (TextView) findView(R.id.tv_spot_address);
        latText = (TextView) findView(R.id.scenic_spot_lat);
        lonText = (TextView) findView(R.id.scenic_spot_lon);
        spotDetailText = (TextView) findView(R.id.spot_detail);
        spotNameEdit = (EditText) findView(R.id.et_spot_name);
        descriptionEdit = (InnerEditText) findView(R.id.spot_description);
        locationEdit = (InnerEditText) findView(R.id.spot_location);
        situationEdit = (InnerEditText) findView(R.id.spot_situation);
        featureEdit = (InnerEditText) findView(R.id.spot_feature);
        photoGrid = (NoscrollGridView) findView(R.id.photo_select);
        scrollView = (MyScrollView) findView(R.id.scroll_view);
        situationLayout = (LinearLayout) findView(R.id.ll_situation);
        featureLayout = (LinearLayout) findView(R.id.ll_feature);

        // All clicks go through onClick, which switches on the view id. spotDetailText answers to
        // R.id.spot_detail.
        backButton.setOnClickListener(this);
        spotDetailText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        addressText.setOnClickListener(this);

        // Drives the floating section title; see scrollListener.
        scrollView.setOnScrollListener(scrollListener);
    }

    @Override
    protected void initData() {
        // Held as final so the scroll callback below can hide the keyboard.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        spotDetail = new ScenicSpotContent.SpotDetailBean();

        submitText.setText("");
        submitText.setVisibility(View.VISIBLE);

        saveText.setText("");
        saveText.setVisibility(View.VISIBLE);

        //测量topBar和stopTitle的高度，代码写于视图结构构建完成之后
        CommonUtils.onGlobalLayoutReady(topBar, topBarSizeListener);
        // Until this reports, stopTitleHeight is -1. The focus scrolls below subtract it, so they
        // land one pixel lower than the section top rather than below the title.
        CommonUtils.onGlobalLayoutReady(stopTitleLayout, stopTitleSizeListener);

        // Both lists must exist before loadIntentData, which adds photos from a Resource or a
        // draft.
        photoInfos = new ArrayList<>();
        uploadedUrls = new ArrayList<>();

        // Must run before setupPhotoGrid and refreshPhotoCells so the first grid build sees the
        // loaded photos. Next, one draft save is posted for 3 * 60 * 1000 = 180000 ms later; it is
        // not repeated, and onDestroy removes it if it has not yet run.
        loadIntentData();

        // 延时保存草稿
        handler.postDelayed(delaySaveTask, 3 * 60 * 1000);

        //初始化增删图片类
        setupPhotoGrid();

        //刷新图片类
        refreshPhotoCells();

        // Detects the soft keyboard by comparing the root view height with the bottom of the
        // visible window frame. This runs on every layout pass, so the scroll is reapplied while
        // the keyboard stays up.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                // Example: root height 1920 and visible bottom 1200 give 720, which counts as the
                // keyboard being shown. A gap of 200 or less is treated as hidden, so small system
                // bars do not trigger it. Only the description, location and situation fields are
                // scrolled here; the feature field relies on its focus listener.
                if (keypadHeight > 200) {
                    //键盘出现  虚拟键盘已经顶起
                    //滑动到光标处

                    if (descriptionEdit.hasFocus()) {
                        scrollView.scrollTo(0, peopleImpressionLayout.getTop());
                    } else if (locationEdit.hasFocus()) {
                        scrollView.scrollTo(0, spotDesLayout.getTop());
                    } else if (situationEdit.hasFocus()) {
                        scrollView.scrollTo(0, situationLayout.getTop() - stopTitleHeight);
                    }
                } else {
                    // 键盘缩回  释放焦点
                    topBar.setFocusable(true);
                    topBar.setFocusableInTouchMode(true);
                    // Moving focus to the bar takes it away from whichever edit text had it once
                    // the keyboard is gone. The focus listeners below ignore the loss, so no
                    // scroll happens.
                    topBar.requestFocus();
                }
            }
        });

        // 滚动监听器  当滑动时候隐藏的软键盘
        scrollView.setOnScrollChangeListener(new RectCallback() {
            @Override
            public void onBounds(int left, int top, int oldLeft, int oldTop) {

                // 保证上滑滚动条是关闭输入键盘
                if (oldTop > top) {

                    // Runs only while the scroll offset shrinks (top below oldTop). The checks
                    // avoid calling hideSoftInputFromWindow when no view has focus or the focused
                    // view has no window token.
                    if (imm.isActive()
                            && getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        // 获取焦点的同时滚动视图  使得对应输入区域到达顶部
        descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // These focus scrolls use the same offsets as the keyboard listener, so a field
                // lands at the same place whether focus or the keyboard comes first.
                if (b) {
                    scrollView.scrollTo(0, peopleImpressionLayout.getTop());
                }
            }
        });

        locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    scrollView.scrollTo(0, spotDesLayout.getTop());
                }
            }
        });

        situationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Subtracting the floating title's height keeps the section from being hidden
                    // under the title once the title is shown.
                    scrollView.scrollTo(0, situationLayout.getTop() - stopTitleHeight);
                }
            }
        });
        featureEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Same offset rule as the situation field, applied to the feature section.
                    scrollView.scrollTo(0, featureLayout.getTop() - stopTitleHeight);
                }
            }
        });
    }

    // 加载意图中可能携带的数据
    private void loadIntentData() {
        //如果用户是需要编辑自己提交的数据
        Intent intent = getIntent();

        // A "resource" extra, sent only by startByResource, switches the screen into edit mode.
        if (intent.hasExtra("resource")) {
            // 景点类别和ID直接取自Resource
            resource = intent.getParcelableExtra("resource");
            isEditMode = true;
            // Defaults to false when absent; startByResource does not put it.
            spotChanged = intent.getBooleanExtra("spotChange", false);

            if (intent.hasExtra("contentId")) {
                contentId = intent.getStringExtra("contentId");
            }

            spotId = resource.getId();
            kindName = resource.getKindname();
            // kindtype must be numeric; otherwise Integer.parseInt throws NumberFormatException
            // and initData stops here.
            kindType = Integer.parseInt(resource.getKindtype());
        } else {
            // The key "spotId;" is the one startBySpotId writes.
            spotId = intent.getStringExtra("spotId;");
        }

        // 加载缓存数据
        List<ScenicSpotSuggestion> list = DataSupport.where("spotId = ?".toLowerCase(), spotId).find(ScenicSpotSuggestion.class);

        // The draft query above runs in both modes, but its result is used only outside edit mode.
        // There, the first matching draft wins, and with no draft the spot is fetched from the
        // server.
        if (isEditMode) {
            //如果是编辑模式
            titleText.setText(kindName);
            spotNameEdit.setText(resource.getChangeName());

            // Called after kindType is set, because the hints depend on it.
            applyKindHints();

            descriptionEdit.setText(resource.getDescription());
            locationEdit.setText(resource.getFirstDesc());
            situationEdit.setText(resource.getSecondDesc());
            featureEdit.setText(resource.getThirdDesc());

            // 当有一项文本对应的数据为空时，则显示跳转景点介绍页面的按钮
            if (TextUtils.isEmpty(resource.getFirstDesc())) {
                // Any one empty description makes the link to the spot's web page visible; none of
                // these paths hides it again.
                spotDetailText.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(resource.getSecondDesc())) {
                spotDetailText.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(resource.getThirdDesc())) {
                spotDetailText.setVisibility(View.VISIBLE);
            }

            spotLatLng = CommonUtils.parsePoint(resource.getGeography());

            addressText.setText(resource.getAddress());
            latText.setText(String.format("", spotLatLng.latitude));
            lonText.setText(String.format("", spotLatLng.longitude));

            // Server photo URLs go into photoInfos as paths. submit() later recognises them by the
            // host prefix and sends them back without uploading them again.
            List<String> photoUrls = resource.getPhotoUrls();

            for (int i = 0; i < photoUrls.size(); i++) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(photoUrls.get(i));
                photoInfos.add(info);
            }
        } else {
            // 如果不是编辑资源 则查询本地中的草稿数据
            if (list != null && list.size() > 0) {
                suggestion = list.get(0);
                // The draft keeps the kind name in spotName and the user's edited name in
                // changeName; saveDraft writes them that way.
                kindName = suggestion.getSpotName();
                titleText.setText(kindName);
                spotNameEdit.setText(suggestion.getChangeName());
                // The draft stores the kind type as a string, so it goes through the same parseInt
                // rule as the Resource path.
                kindType = Integer.parseInt(suggestion.getKindType());
                applyKindHints();

                addressText.setText(suggestion.getAddress());

                spotLatLng = CommonUtils.parsePoint(suggestion.getLatlng());
                latText.setText(String.format("", spotLatLng.latitude));
                lonText.setText(String.format("", spotLatLng.longitude));
                descriptionEdit.setText(suggestion.getDescription());
                locationEdit.setText(suggestion.getDesc1());
                situationEdit.setText(suggestion.getDesc2());
                featureEdit.setText(suggestion.getDesc3());

                // 当有一项文本对应的数据为空时，则显示跳转景点介绍页面的按钮
                if (TextUtils.isEmpty(suggestion.getDesc1())) {
                    spotDetailText.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(suggestion.getDesc2())) {
                    spotDetailText.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(suggestion.getDesc3())) {
                    spotDetailText.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(suggestion.getPics())) {
                    // Reverses the comma join in saveDraft; for example, "a.jpg,b.jpg" becomes two
                    // PhotoInfo entries in that order.
                    String[] pics = suggestion.getPics().split(",");

                    if (pics.length > 0) {
                        for (int i = 0; i < pics.length; i++) {
                            PhotoInfo info = new PhotoInfo();
                            info.setPhotoPath(pics[i]);
                            photoInfos.add(info);
                        }
                    }
                }
            } else {
                //加载数据
                loadSpotFromServer();
            }
        }
    }

    /**
     * Called on the main thread by the back button and onBackPressed, and on a pool thread by
     * saveTask. The first call inserts an empty row so it gets an id, and every call then writes
     * all form fields into that row by id.
     */
    private void saveDraft() {
        // 被修改景点 将不会保存缓存 图片等
        if (!spotChanged) {
            // save() must come before update() because update needs the row's id.
            if (suggestion == null) {
                suggestion = new ScenicSpotSuggestion();
                suggestion.save();
            }

            suggestion.setSpotId(spotId);
            suggestion.setAddress(addressText.getText().toString().trim());
            // If the name field is empty, changeName falls back to kindName. For example, an empty
            // field with kindName "Temple" stores "Temple" in both columns.
            String name = kindName;
            if (!TextUtils.isEmpty(spotNameEdit.getText().toString())) {
                name = spotNameEdit.getText().toString();
            }
            suggestion.setSpotName(kindName);
            suggestion.setChangeName(name);
            suggestion.setKindType("" + kindType);
            suggestion.setLatlng(CommonUtils.formatPointWkt(spotLatLng));
            suggestion.setDescription(descriptionEdit.getText().toString());
            suggestion.setDesc1(locationEdit.getText().toString());
            suggestion.setDesc2(situationEdit.getText().toString());
            suggestion.setDesc3(featureEdit.getText().toString());

            // Joins photo paths with commas: three paths a, b and c give "a,b,c", and an empty
            // list gives "".
            StringBuilder builder = new StringBuilder();
            if (photoInfos.size() > 0) {
                builder.append(photoInfos.get(0).getPhotoPath());

                for (int i = 1; i < photoInfos.size(); i++) {
                    builder.append(",").append(photoInfos.get(i).getPhotoPath());
                }
            }

            suggestion.setPics(builder.toString());
            suggestion.update(suggestion.getId());
        }
    }

    //根据类型作出提示
    private void applyKindHints() {
        // Only kind type 5 changes the form. Other kinds keep the hints and sections from the
        // layout. For kind 5, commitSuggestion also sends the situation text in place of the
        // hidden description.
        if (kindType == 5) {
            // 1. 隐藏人文印象区域
            peopleImpressionLayout.setVisibility(View.GONE);
            spotDesText.setText("");
            // 2. 修改提示语
            locationEdit.setHint("景点所在的区划位置、地形地貌方位，以及与其它紧邻景点相对位置。（20~50字）");
            situationEdit.setHint("这是景点介绍的主体，采用分段式描述该景点的内涵、来历、蕴含的故事、历史文化背景等。（150~300字）");
            featureEdit.setHint("");
        }
    }

    //配置图片采集工具
    private void setupPhotoGrid() {

        //构建图片适配器
        photoAdapter = new CellAdapter<>();

        // The adapter is empty here; refreshPhotoCells adds the cells.
        photoGrid.setAdapter(photoAdapter);

        //监听图片选择加号
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the plus cells (PhotoItem) open the gallery. The request is for the
                // remaining room: with 4 photos up to 5 more, and with 9 nothing happens.
                DataItem cell = photoAdapter.getCell(position);//获取当前选中的cell对象
                if (cell instanceof PhotoItem) {
                    int count = photoInfos.size();
                    if (count < 9) {
                        PhotoUtils.openGallery(9 - count, galleryCallback);
                    }
                }
            }
        });
    }

    /**
     * Appends cells, so callers clear the adapter first. Photos come first, then plus cells up to
     * three cells in total, then one more plus while the count is 3 to 8. For example, 0 photos
     * give 3 plus cells, 2 give 2 + 1, 5 give 5 + 1, and 9 give no plus.
     */
    private void refreshPhotoCells() {
        //初始化照片区域
        for (PhotoInfo info : photoInfos) {
            photoAdapter.addCell(new DeletablePhotoItem2
                    (info, photoDeleteListener));
        }

        // 不足三张时补足加号
        if (photoInfos.size() < 3) {
            for (int i = 0; i < 3 - photoInfos.size(); i++) {
                photoAdapter.addCell(new PhotoItem(null));
            }
        }

        // 未满9张时追加一个加号
        if (photoInfos.size() == 3 || (photoInfos.size() > 3 && photoInfos.size() < 9)) {
            photoAdapter.addCell(new PhotoItem(null));
        }
    }

    // 图片选择结果回调
    private final GalleryFinal.OnHanlderResultCallback galleryCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Selected photos are appended after the existing ones; the grid is then rebuilt from
            // scratch. Failures from the gallery are ignored.
            photoInfos.addAll(resultList);
            photoAdapter.clearCells();
            refreshPhotoCells();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    private DeletablePhotoItem.OnPhotoDeleteListener photoDeleteListener = new DeletablePhotoItem.OnPhotoDeleteListener() {
        @Override
        public void onDeleteClick(int index, View view, DataItem data, cn.finalteam.galleryfinal.b.b_2 info) {
            // The index is treated as a position in photoInfos, which holds because photo cells
            // always come before the plus cells in the grid.
            photoInfos.remove(index);
            photoAdapter.clearCells();
            refreshPhotoCells();
        }
    };

    private void uploadPhoto(String filePath, final int index) {
        String date = d_2.a("");
        File photoFile = new File(filePath);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "0")
                .addFormDataPart("datetime", date)
                .addFormDataPart("fileName", photoFile.getName(), RequestBody.create(MediaType.parse("image/*"), photoFile))
                .build();
        ApiManager.getInstance().postImage(requestBody, new Callback<ImageInfo>() {
            @Override
            public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                // Non-2xx replies and empty bodies go through onFailure, so they use the same
                // retry budget as network errors.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new RuntimeException("HTTP " + response.code()));
                    return;
                }
                ImageInfo mInfo = response.body();
                // Only the path after the host prefix is kept; the commit sends these relative
                // paths.
                uploadedUrls.add(mInfo.getImgurl().replace("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
                uploadedCount++;
                // The commit fires once, on the success that makes the count equal
                // photoInfos.size(). Until then the upload dialog stays up.
                if (uploadedCount == photoInfos.size()) {
                    uploadDialog.dismiss();
                    commitSuggestion();
                }
            }

            @Override
            public void onFailure(Call<ImageInfo> call, Throwable throwable) {
                throwable.printStackTrace();
                // After the shared budget of nine retries, the dialog closes and the toast reports
                // photoInfos.size() and uploadedUrls.size(); the commit is not sent.
                if (uploadRetryCount < 9) {
                    uploadRetryCount++;
                    uploadPhoto(photoInfos.get(index - 1).getPhotoPath(), index);
                } else {
                    uploadRetryCount = 0;
                    uploadDialog.dismiss();
                    DialogUtils.showToast("图片上传出现问题: 共 " + photoInfos.size() + "" + uploadedUrls.size() + "");
                }

            }
        }, null);
    }


    //从服务器加载
    private void loadSpotFromServer() {
        // Used only outside edit mode when no draft exists.
        loadDialog = showLoading();
        ApiClient.getInstance().getAjaxApi().getSpotContent(spotId).enqueue(new Callback<ScenicSpotContent>() {
            @Override
            public void onResponse(Call<ScenicSpotContent> call, Response<ScenicSpotContent> response) {
                // The dialog is dismissed only if it is still resumed, which avoids touching it
                // after the screen has moved on.
                if (loadDialog.isResumed()) {
                    loadDialog.dismiss();
                }

                // With an empty body a toast is shown, and the form keeps its layout hints and
                // empty fields.
                if (response.body() == null) {
                    CommonUtils.showToastText(ScenicSpotSuggestActivity.this, "网络访问出错...");
                    return;
                }

                spotDetail = response.body().getSpotDetail();
                kindName = spotDetail.getKINDNAME();
                kindType = Integer.parseInt(spotDetail.getKINDTYPE());
                titleText.setText(kindName);
                // The name field starts as the spot's current kind name, so an unchanged submit
                // sends that name.
                spotNameEdit.setText(kindName);
                applyKindHints();
                fillSpotContent();
            }

            @Override
            public void onFailure(Call<ScenicSpotContent> call, Throwable throwable) {
                DialogUtils.showToast(throwable.getMessage());
                if (loadDialog.isResumed()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * The description is always replaced. Descriptions 1 to 3 are left untouched when the server
     * value is empty, and each empty one also reveals the web page link.
     */
    private void fillSpotContent() {
        descriptionEdit.setText(spotDetail.getDESCRIPTION());
        if (!TextUtils.isEmpty(spotDetail.getDESC1())) {
            locationEdit.setText(spotDetail.getDESC1());
        }
        if (!TextUtils.isEmpty(spotDetail.getDESC2())) {
            situationEdit.setText(spotDetail.getDESC2());
        }
        if (!TextUtils.isEmpty(spotDetail.getDESC3())) {
            featureEdit.setText(spotDetail.getDESC3());
        }

        spotLatLng = CommonUtils.parsePoint(spotDetail.getLONLAT());

        addressText.setText(spotDetail.getADDRESS());
        latText.setText(String.format("", spotLatLng.latitude));
        lonText.setText(String.format("", spotLatLng.longitude));

        if (TextUtils.isEmpty(spotDetail.getDESC1())) {
            spotDetailText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(spotDetail.getDESC2())) {
            spotDetailText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(spotDetail.getDESC3())) {
            spotDetailText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed save only if it is still queued. A save already handed to the
        // executor still runs.
        handler.removeCallbacks(delaySaveTask);
    }

    // ---------------------------- 监听器和任务 ----------------------------
    private DualIntReceiver topBarSizeListener = new DualIntReceiver() {
        @Override
        public void onDualInt(int width, int height) {
            // The threshold equals the bar's height. scrollListener compares it with the screen y
            // of each section.
            topBarHeight = height;
            scrollThreshold = topBarHeight;
        }

    };
    private DualIntReceiver stopTitleSizeListener = new DualIntReceiver() {
        @Override
        public void onDualInt(int width, int height) {
            stopTitleHeight = height;
        }
    };

    /**
     * 浮动栏
     * 以topBar的高度作为判断临界值
     */
    private MyScrollView.OnScrollListener scrollListener = new MyScrollView.OnScrollListener() {
        @Override
        public void onScroll(int scrollY) {
            // Decides visibility from the sections' on-screen positions, not from scrollY. Until
            // the bar is measured, the threshold is -1 and every position is larger, so the
            // floating title stays hidden.
            int[] peopleImpressionLocation = new int[2];
            peopleImpressionLayout.getLocationOnScreen(peopleImpressionLocation);

            int[] spotDescLocation = new int[2];
            spotDesLayout.getLocationOnScreen(spotDescLocation);

            // Kind 4 has three states: hidden while the impression section is below the threshold,
            // then one title, then another once the description section reaches it. Example:
            // threshold 150, impression at y 120 and description at y 600 show the first title.
            if (kindType == 4) {
                if (peopleImpressionLocation[1] > scrollThreshold) {
                    // 浮动栏隐藏
                    stopTitleLayout.setVisibility(View.INVISIBLE);
                } else if (peopleImpressionLocation[1] <= scrollThreshold && spotDescLocation[1] > scrollThreshold) {
                    // 人文印象区域滚动到边界时显示浮动栏
                    stopTitleLayout.setVisibility(View.VISIBLE);
                    stopTitleText.setText("");
                } else if (spotDescLocation[1] <= scrollThreshold) {
                    //描述交接线位于topBar  仅仅将浮动条目可视化
                    stopTitleLayout.setVisibility(View.VISIBLE);
                    stopTitleText.setText("");
                }
            } else {
                // Other kinds switch only on the description section's position.
                if (spotDescLocation[1] > scrollThreshold) {
                    // 浮动栏隐藏
                    stopTitleLayout.setVisibility(View.INVISIBLE);
                } else if (spotDescLocation[1] <= scrollThreshold) {
                    //描述交接线位于topBar  仅仅将浮动条目可视化
                    stopTitleLayout.setVisibility(View.VISIBLE);
                    stopTitleText.setText("");
                }
            }
        }
    };

    private Runnable delaySaveTask = new Runnable() {
        @Override
        public void run() {
            // Hands the save to the pool so the LitePal writes leave the main thread.
            executor.submit(saveTask);
        }
    };

    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveDraft();
        }
    };

    // ---------------------------- 提交事务 ----------------------------
    @Override
    public void onClick(View view) {
        // The back button saves the draft before finishing, as onBackPressed does.
        switch (view.getId()) {
            case R.id.back:
                saveDraft();
                finish();
                break;
            case R.id.tv_submit: //提交
                // Both the submit and the save buttons ask for confirmation, then reset
                // suggestionCode and call submit(). The other dialog callback does nothing.
                ConfirmDialog.show(this, "", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        suggestionCode = "";
                        submit();
                    }

                    @Override
                    public void b() {

                    }
                });
                break;

            case R.id.tv_save: //保存
                ConfirmDialog.show(this, "", new com.ab.b.a_2.a_3() {
                    @Override
                    public void a() {
                        suggestionCode = "";
                        submit();
                    }

                    @Override
                    public void b() {

                    }
                });
                break;
            case R.id.tv_spot_address:
                //选择地址位置
                openLocationPicker();
                break;

            case R.id.spot_detail:
                // 跳转景点介绍网页
                Intent intent = new Intent(ScenicSpotSuggestActivity.this, WebActivity.class);
                intent.putExtra("name", kindName);
                intent.putExtra("url", "http://travel-site.example/wyw.app/Sys/SpotsIntroduction.aspx?ID=" + spotId);
                startActivity(intent);
                break;
        }
    }

    /**
     * hasAnyContent requires at least one photo, a trimmed address or any of the four texts; the
     * name field alone is not enough. With no photos the commit is sent at once. Otherwise photos
     * are uploaded first and the commit follows from the last successful upload.
     */
    private void submit() {
        if (hasAnyContent()) {
            //先上传图片
            if (photoInfos.size() > 0) {
                // A new try uploads every local photo again: the last try's uploads are dropped.
                uploadedUrls.subList(uploadedUrls.size() - uploadedCount, uploadedUrls.size()).clear();
                // Example: uploadedUrls holding two kept remote paths plus three uploads from a
                // failed try, with uploadedCount 3, keeps only the two remote paths. The count
                // then restarts at zero.
                uploadedCount = 0;
                if (isEditMode) {
                    Iterator<PhotoInfo> photoInfoIterator = photoInfos.iterator();

                    while (photoInfoIterator.hasNext()) {
                        PhotoInfo info = photoInfoIterator.next();
                        // Photos already on the server move straight into uploadedUrls and leave
                        // photoInfos. The upload target then counts only local files.
                        if (info.getPhotoPath().contains("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                            uploadedUrls.add(info.getPhotoPath().replace("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
                            photoInfoIterator.remove();
                        }
                    }

                    // If every photo was already remote, nothing is uploaded and the commit is
                    // sent directly.
                    if (photoInfos.size() != 0) {
                        uploadDialog = showLoading();
                        uploadDialog.setMessage("");
                        // All uploads start at once, each with its 1-based position.
                        for (int i = 0; i < photoInfos.size(); i++) {
                            uploadPhoto(photoInfos.get(i).getPhotoPath(), i + 1);
                        }
                    } else {
                        commitSuggestion();
                    }
                } else {
                    uploadDialog = showLoading();
                    uploadDialog.setMessage("");
                    for (int i = 0; i < photoInfos.size(); i++) {
                        uploadPhoto(photoInfos.get(i).getPhotoPath(), i + 1);
                    }
                }
            } else {
                commitSuggestion();
            }
        } else {
            DialogUtils.showToast("请至少对其中一项进行提议！");
        }
    }

    // 判断是否有内容可提交
    private boolean hasAnyContent() {
        // 对图片和各描述文本做一次检查
        return photoInfos.size() > 0 || addressText.getText().toString().trim().length() > 0 ||
                descriptionEdit.getText().toString().length() > 0 || locationEdit.getText().toString().length() > 0 ||
                situationEdit.getText().toString().length() > 0 || featureEdit.getText().toString().length() > 0;
    }

    private void commitSuggestion() {
        String desc1;
        String desc2;
        String desc3;
        String desc4;

        // The texts are sent as typed, with no trimming, unlike the address.
        desc1 = descriptionEdit.getText().toString();
        desc2 = locationEdit.getText().toString();
        desc3 = situationEdit.getText().toString();
        desc4 = featureEdit.getText().toString();

        String changeName = spotNameEdit.getText().toString();

        if (TextUtils.isEmpty(changeName)) {
            changeName = kindName;
        }

        // Kind 5 hides the impression section, so the situation text is sent as the first
        // description as well as the third.
        if (kindType == 5) {
            desc1 = desc3;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Joins the photo paths with commas, the same way saveDraft joins local ones.
        if (uploadedUrls.size() > 0) {
            sb.append(uploadedUrls.get(0));

            for (int i = 1; i < uploadedUrls.size(); i++) {
                sb.append(",")
                        .append(uploadedUrls.get(i));
            }
        }

        final LoadingDialog mDialog = showLoading();
        mDialog.setMessage("");

        ApiClient.getInstance().getAjaxApi().addDestination("commitsuggestion1",
                changeName,
                CommonUtils.formatLatLng(spotLatLng),
                spotId,
                addressText.getText().toString().trim(),
                desc1, desc2, desc3, desc4,
                sb.toString(),
                MyApplication.userId,
                contentId,
                suggestionCode
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The dialog is closed only if still resumed. The failure branch below dismisses
                // it unconditionally.
                if (mDialog.isResumed()) {
                    mDialog.dismiss();
                }

                if (response.body() == null) {
                    CommonUtils.showToastText(ScenicSpotSuggestActivity.this, "网络访问出错...");
                } else if (response.body().equals("1")) {
                    DialogUtils.showToast("");
                    if (suggestion != null) {
                        // The draft is deleted so that reopening this spot fetches fresh data
                        // instead of the submitted draft.
                        suggestion.delete();
                    }

                    setResult(RESULT_OK);

                    // A changed-spot edit returns to its caller. Otherwise the user lands on
                    // MyChangeListActivity, and this screen finishes in both cases.
                    if (spotChanged) {
                        finish();
                    } else {
                        // 跳转到列表页面
                        Intent intent = new Intent(ScenicSpotSuggestActivity.this, MyChangeListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    DialogUtils.showToast("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                throwable.printStackTrace();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Opens the picker with request code 0, which onActivityResult checks. The two branches that
     * pass extras produce the same coordinate strings, since String.valueOf(double) and double +
     * "" give the same text.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(this, ResourceCollectionLocationActivity.class);
        if (spotLatLng == null) {
            // No point yet (the spot did not load): the picker starts where the user is.
            startActivityForResult(intent, 0);
        } else if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
            Bundle bundle = new Bundle();
            bundle.putString("longitude", String.valueOf(spotLatLng.longitude));
            bundle.putString("latitude", String.valueOf(spotLatLng.latitude));
            bundle.putFloat("zoomLevel", zoomLevel);
            bundle.putString("city", cityName.replace("", ""));
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else {
            Bundle b = new Bundle();
            b.putString("longitude", spotLatLng.longitude + "");
            b.putString("latitude", spotLatLng.latitude + "");
            b.putFloat("zoomLevel", zoomLevel);
            b.putString("city", cityName);
            intent.putExtras(b);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the picker to return "result", "city" and a zoom value. A missing zoom makes the
        // Float unboxing throw.
        if (requestCode == 0) {
            // 当从定位页面返回时
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                ReverseGeoCodeResult result = (ReverseGeoCodeResult) b.get("result");

                addressText.setText(result.getAddress());
                // The picked point replaces spotLatLng, so later drafts and commits send it.
                spotLatLng = result.getLocation();
                latText.setText(String.format("", spotLatLng.latitude));
                lonText.setText(String.format("", spotLatLng.longitude));

                City mCity = (City) b.get("city");
                cityName = mCity.getName();
                zoomLevel = (Float) b.get("zoomlevel");
            }
        }
    }

    /**
     * 从服务器获取景点信息 并向它提议修改
     */
    public static void startBySpotId(Context context, String spotId, String spotName, int kindType) {
        // Only "spotId;" is read back by loadIntentData; no Resource is sent, so the screen opens
        // outside edit mode.
        Intent starter = new Intent(context, ScenicSpotSuggestActivity.class);
        starter.putExtra("spotId;", spotId);
        starter.putExtra("spotName", spotName);
        starter.putExtra("kindType", kindType);
        context.startActivity(starter);
    }

    /**
     * 编辑已有资源 并提交修改
     */
    public static void startByResource(Context context, Resource resource) {
        // The Resource starts edit mode. No "spotChange" or "contentId" extra is sent, so they
        // stay false and "".
        Intent starter = new Intent(context, ScenicSpotSuggestActivity.class);
        starter.putExtra("resource", resource);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Saves the draft before the default back handling finishes the screen.
        saveDraft();
        super.onBackPressed();
    }
}
