/*
 * Runs the detail step of the crowd-sourced resource collection flow. The user fills four text
 * sections, picks up to nine photos and marks one as the cover, can fill any section with text
 * recognised from a photo, and can keep a local draft through LitePal. Setup happens in two steps:
 * initViews binds the views and the photo grid, then initData reads the launch extras, wires the
 * layout, focus and scroll listeners, loads photos and the draft, and schedules one auto-save.
 * Save and submit go through uploadImages, then one uploadImage call per local photo, then
 * submitToServer once the success count reaches the photo count; submitToServer picks submitAdd or
 * submitEdit from destId. photoItems, uploadedImageUrls, coverPath and the static weak reference
 * to the launching ResourceCollectionActivity are shared by all these paths, and that activity is
 * closed when this screen leaves or succeeds.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;

import com.ab.d.h;
import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.ab.PreferenceUtils;
import com.cyvetix.cultour.adapter.CellAdapter;
import com.cyvetix.cultour.adapter2.DualIntReceiver;
import com.cyvetix.cultour.adapter2.RectCallback;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.item.DeletablePhotoItem;
import com.cyvetix.cultour.item.DeletablePhotoItem2;
import com.cyvetix.cultour.item.PhotoItem;
import com.cyvetix.cultour.item.SpanItem;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.OcrResult;
import com.cyvetix.cultour.model.ResourceCollectionBaseInfoModel;
import com.cyvetix.cultour.model.ResourceCollectionDetailInfoModel;
import com.cyvetix.cultour.ocr.OcrRecognizer;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.MyScrollView;
import com.cyvetix.cultour.widget.NoscrollGridView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Listens to its own clicks and to MyScrollView scroll positions; the scroll callbacks drive the
 * sticky section title in onScroll.
 */
public class ResourceCollectionDetailActivity extends BaseSubActivity implements View.OnClickListener, MyScrollView.OnScrollListener
{
    /**
     * Created by uploadImages before the first upload starts, and dismissed by uploadImage when
     * every photo is counted or the retries run out.
     */
    private LoadingDialog uploadDialog;
    //上传图片失败时, 已经重新上传的次数
    private int retryCount = 0;
    /**
     * True for the save button and false for submit. It is sent as issave "1" or "0" and picks the
     * toast and dialog wording after the request.
     */
    private boolean isSaveAction;
    /**
     * Built by the submitAdd success handler just before showAddSpotDialog reads it; it is also
     * written to and read back from the instance state bundle.
     */
    private String tipMessage = null;


    private ImageButton backButton;
    private TextView topTitleView;
    private TextView submitView, saveView;
    private TextView spotDescriptionView;
    private TextView spotSituationView;
    private TextView spotFeatureView;
    private TextView spotLocationView;
    private TextView spotDesView;
    private InnerEditText descriptionEdit;
    private InnerEditText situationEdit;
    private InnerEditText featureEdit;
    private InnerEditText locationEdit;
    private ImageView descriptionOcrButton;
    private ImageView locationOcrButton;
    private ImageView situationOcrButton;
    private ImageView featureOcrButton;
    /**
     * Shows coverPath, using the network loader when the path contains "http" and the file loader
     * otherwise.
     */
    private ImageView coverImage;
    private TextView setCoverView;
    private LinearLayout peopleImpressionLayout;
    private NoscrollGridView photoGrid;
    /**
     * Its cells are rebuilt from photoItems after every change: clearCells first, then
     * refreshPhotoGrid, which only appends.
     */
    private CellAdapter<SpanItem> photoAdapter;
    /**
     * Comes from the "location" extra and is sent as the "location" parameter; the text typed into
     * locationEdit goes out separately as firstDesc.
     */
    private String locationValue;
    /**
     * Empty means no cover. It can hold a full server URL, a local file path, or, after its photo
     * is uploaded, the image name with the server prefix stripped.
     */
    private String coverPath = "";
    /**
     * Filled from the "provinceName" extra, which both start methods set from destiName, and sent
     * to the server as destiName.
     */
    private String provinceName;
    /**
     * Read with getInt, so it is 0 when absent. Values 4 and 5 change the hints, validation,
     * request parameters and sticky titles.
     */
    private int kindType;
    private String address;
    private String countryId;

    private String phoneNumber;
    private LinearLayout stopTitleLayout;
    private TextView stopTitleView;
    private LinearLayout descriptionLayout;
    private LinearLayout locationLayout;
    private LinearLayout situationLayout;
    private LinearLayout featureLayout;
    private RelativeLayout topLayout;
/**
 * Shared between the runnable that shows the OCR dialog and the one in the finally block that
 * dismisses it, so both must see the same field.
 */
private LoadingDialog ocrDialog;

    /**
     * Selected photos in display order. A grid position equals an index here, and the grid caps
     * the list at nine entries.
     */
    private final List<b_2> photoItems = new ArrayList<>();
    private OcrRecognizer ocrHelper;
    private String provinceId;
    private String cityId;
    private String destId;
    private String belongToScenicName, belongToScenicId;

    /**
     * Set only when the launch extras contain "description", so it stays null for a new entry.
     */
    private ArrayList<String> photoUrlList;
    /**
     * Image names relative to the server image prefix, joined with commas into the "pics"
     * parameter. Cleared and refilled by every uploadImages call.
     */
    private ArrayList<String> uploadedImageUrls;
    /**
     * Shared pool used for OCR work and for every draft delete and save, which keeps those off the
     * UI thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;
    private int screenWidth;
    private MyScrollView scrollView;
    //上传成功的图片数量
    private int uploadSuccessCount = 0;


    /**
     * These four stay -1 until measured: statusBarHeight comes from the platform dimension, and
     * the rest come from the layout receivers further down.
     */
    private int statusBarHeight = -1;
    private int topLayoutHeight = -1;
    /**
     * The screen y at or above which a section header counts as scrolled under the top bar, i.e.
     * statusBarHeight + topLayoutHeight.
     */
    private int scrollThreshold = -1;
    private int stopTitleHeight = -1;
    private WindowManager windowManager;
    /**
     * True when the launch extras say the content came from a network draft; it turns off the
     * delayed local auto-save.
     */
    private boolean fromNet = false;


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_resource_detail;
    }

    @Override
    protected void initViews()
    {


        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        // MyScrollView reports positions through onScroll, which this class implements.
        scrollView = findView(R.id.scroll_view);
        scrollView.setOnScrollListener(this);
        backButton = findView(R.id.back);
        topTitleView = findView(R.id.top_title);
        submitView = findView(R.id.tv_submit);
        saveView = (TextView) findViewById(R.id.tv_save);
        RelativeLayout containRl = (RelativeLayout) findViewById(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // The cover container is given 35% of the screen height; on a 1920 px screen that is (int)
        // 672.0 = 672 px.
        lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(this) *0.35);
        containRl.setLayoutParams(lp);
        spotDescriptionView = findView(R.id.tv_spot_description);
        spotSituationView = findView(R.id.tv_spot_situation);
        spotFeatureView = findView(R.id.tv_spot_feature);
        spotLocationView = findView(R.id.tv_spot_location);
        spotDesView = findView(R.id.tv_spot_des);
        coverImage = findView(R.id.cover_image);
        // Multiplies every cover pixel by gray, so whatever image loads is shown darkened.
        coverImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        descriptionEdit = findView(R.id.spot_description);
        descriptionEdit.setOnClickListener(this);
        locationEdit = findView(R.id.spot_location);
        locationEdit.setOnClickListener(this);
        situationEdit = findView(R.id.spot_situation);
        situationEdit.setOnClickListener(this);
        featureEdit = findView(R.id.spot_feature);
        featureEdit.setOnClickListener(this);
        descriptionOcrButton = (ImageView) findViewById(R.id.iv_description_ocr);
        descriptionOcrButton.setOnClickListener(this);
        locationOcrButton = (ImageView) findViewById(R.id.iv_location_ocr);
        locationOcrButton.setOnClickListener(this);
        setCoverView = findView(R.id.tv_set_cover);
        setCoverView.setOnClickListener(this);
        featureOcrButton = (ImageView) findViewById(R.id.iv_feature_ocr);
        featureOcrButton.setOnClickListener(this);
        situationOcrButton = (ImageView) findViewById(R.id.iv_situation_ocr);
        situationOcrButton.setOnClickListener(this);
        peopleImpressionLayout = findView(R.id.ll_people_impression);
        photoGrid = findView(R.id.photo_select);
        topLayout = findView(R.id.top);
        stopTitleLayout = findView(R.id.ll_stop_title);
        stopTitleView = findView(R.id.tv_stop_title);
        descriptionLayout = findView(R.id.ll_description);
        locationLayout = findView(R.id.ll_location);
        situationLayout = findView(R.id.ll_situation);
        featureLayout = findView(R.id.ll_feature);

        // Must run here, before initData, because loadPhotos and loadDraft add cells to
        // photoAdapter.
        initPhotoGrid();
    }

    @Override
    protected void initData()
    {
        // Final so the scroll-change callback below can hide the soft keyboard with it.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ocrHelper = new OcrRecognizer();

        // 读取Intent中数据
        readIntentExtras();

        // For kindType 5 the impressions block is hidden and the three remaining fields get
        // spot-specific hints with suggested lengths.
        if (kindType == 5)
        {
            peopleImpressionLayout.setVisibility(View.GONE);
            spotDesView.setText("景点介绍");
            locationEdit.setHint("景点所在的区划位置、地形地貌方位，以及与其它紧邻景点相对位置。（20~50字）");
            situationEdit.setHint("这是景点介绍的主体，采用分段式描述该景点的内涵、来历、蕴含的故事、历史文化背景等。（150~300字）");
            featureEdit.setHint("除上述内容介绍之外，与景点相关的其它描述内容，包括特色、地位、众人评价、与同类景区、景点的区别与联系，等等。（100~300字）");
        }

        // Looks up the platform's status_bar_height dimension by name; when it is not found
        // statusBarHeight stays -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        //注册监听topLayout的layout布局准备就绪事件，获取到它的高度
        CommonUtils.onGlobalLayoutReady(topLayout, topLayoutReceiver);
        CommonUtils.onGlobalLayoutReady(stopTitleLayout, stopTitleReceiver);

        // Runs on every layout pass and infers whether the soft keyboard is open by comparing the
        // visible window frame with the root view height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                scrollView.getWindowVisibleDisplayFrame(r);

                int screenHeight = scrollView.getRootView().getHeight();

                //r.bottom is the position above soft keypad or device button.
                //if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;   //界面的高度-屏幕高度,获得软键盘的高度

                // Gaps up to 200 px are treated as system bars rather than a keyboard. When a
                // keyboard is up, the focused field's section is scrolled to the top; featureEdit
                // has no branch here.
                if (keypadHeight > 200)
                {   //软键盘已弹出

                    if (descriptionEdit.hasFocus())
                    {
                        scrollView.scrollTo(0, peopleImpressionLayout.getTop());
                    } else if (locationEdit.hasFocus())
                    {
                        scrollView.scrollTo(0, spotDesView.getTop());
                    } else if (situationEdit.hasFocus())
                    {
                        // stopTitleHeight is subtracted so the section header sits just below the
                        // sticky title instead of under it.
                        scrollView.scrollTo(0, situationLayout.getTop() - stopTitleHeight);
                    }
                } else
                {
                    //先失去焦点，再获取焦点
                    topLayout.setFocusable(true);
                    // With the keyboard closed, moving focus to topLayout takes focus away from
                    // whichever edit field held it.
                    topLayout.setFocusableInTouchMode(true);
                    topLayout.requestFocus();


                }
            }
        });


        // When the callback's bottom value exceeds its top value, the soft keyboard is hidden if
        // the input method is active and a focused window exists.
        scrollView.setOnScrollChangeListener(new RectCallback()
        {
            @Override
            public void onBounds(int left, int top, int right, int bottom)
            {



                //像上滚动
                if (bottom > top)
                {
                    if (imm.isActive())
                    {

                        //隐藏软键盘
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                        {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }


                }
            }
        });


        // These four focus listeners scroll to the same targets as the keyboard check above, so a
        // field comes into view as soon as it gains focus.
        descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

              if (hasFocus){
                  scrollView.scrollTo(0, peopleImpressionLayout.getTop());
              }
            }
        });
        locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)

            {
                if (hasFocus)
                {
                    scrollView.scrollTo(0, spotDesView.getTop());
                }
            }
        });

        situationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    scrollView.scrollTo(0, situationLayout.getTop() - stopTitleHeight);
                }
            }
        });

        featureEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // featureEdit is reached only here, since the keyboard branch above has no
                    // case for it.
                    scrollView.scrollTo(0, featureLayout.getTop() - stopTitleHeight);
                }
            }
        });


        // Must exist before loadPhotos, the click handlers and hasUnsavedContent read it.
        uploadedImageUrls = new ArrayList<>();

        // 设置标题
        topTitleView.setText("众源采集");
        submitView.setText("提交");
        submitView.setVisibility(View.VISIBLE);


        // 注册按钮点击事件
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);

        // 加载已选择的照片
        loadPhotos();
        //加载草稿内容
        loadDraft();
        // Posts one save after 300000 ms (5 minutes); it is not reposted after it runs, and
        // onDestroy removes it if still pending.
        if (!fromNet)
        {
            handler.postDelayed(delayedSaveTask, 300000);
        }

    }




    /**
     * 预览图片
     */
    private void previewImages()
    {
        // Collects every photo's string in grid order for the pager, which lets the user pick a
        // cover.
        ArrayList<String> mImageList = new ArrayList<>();
        for (b_2 info : photoItems)
        {
            mImageList.add(info.a());
        }
        startImagePager(mImageList);
    }

    /**
     * 启动ImagePagerActivity
     */
    private void startImagePager(ArrayList<String> imageList)
    {
        // 跳转到ImagePagerActivity
        Intent intent = new Intent(this, ResourceImagePagerActivity.class);
        intent.putExtra("image_urls", imageList);
        intent.putExtra("image_index", 0);
        // Request code 3 is matched in onActivityResult, which also expects result code 3 and a
        // "cover" extra.
        startActivityForResult(intent, 3);
    }

    /**
     * 加载草稿内容
     */
    private void loadDraft()
    {
        // The "1 = 1" condition matches every row. Only the first row is used; the save paths
        // delete all rows before writing, so they leave one.
        List<ResourceCollectionDetailInfoModel> modelList = DataSupport.where("1 = 1").find(ResourceCollectionDetailInfoModel.class);
        if (modelList != null && modelList.size() > 0)
        {
            ResourceCollectionDetailInfoModel model = modelList.get(0);
            //设置文字内容
            descriptionEdit.setText(model.getDescription());
            locationEdit.setText(model.getLocation());
            situationEdit.setText(model.getSituation());
            featureEdit.setText(model.getFeature());
            //设置图片地址
            String urlList = model.getPhotoUrlList();
            coverPath = model.getCoverPath();
            i.c("cccccccccc", coverPath);
            if (!TextUtils.isEmpty(coverPath))
            {
                // A path containing "http" is loaded from the network, anything else as a local
                // file.
                if (coverPath.contains("http"))
                {
                    ImageLoader.getInstance().loadWithPlaceholder(coverPath, R.drawable.image_loading, coverImage);
                } else
                {
                    File file = new File(coverPath);
                    ImageLoader.getInstance().displayFile(file, R.drawable.image_loading, coverImage);
                }
            }
            if (urlList != null)
            {
                // Splits the comma list written by saveDraft and skips empty pieces;
                // "a.jpg,,b.jpg" gives two entries.
                String[] list = urlList.split(",");
                for (String url : list)
                {
                    if (!TextUtils.isEmpty(url))
                    {
                        b_2 info = new b_2();
                        info.a(url);

                        photoItems.add(info);
                    }
                }
                // Existing cells are cleared first because refreshPhotoGrid only appends cells.
                photoAdapter.clearCells();
                refreshPhotoGrid();
            }
        }
    }

    /**
     * 初始化图片选择Grid
     */
    private void initPhotoGrid()
    {
        // Photo cells and add cells share one adapter; only add cells react to taps here, and
        // photo cells handle deletion through photoDeleteListener.
        photoAdapter = new CellAdapter<>();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DataItem cell = photoAdapter.getCell(position);
                if (cell instanceof PhotoItem)
                {
                    int count = photoItems.size();
                    // The gallery is limited to the free slots; with 4 photos it allows 9 - 4 = 5
                    // more, and with 9 it does not open.
                    if (count < 9)
                    {
                        PhotoUtils.openGallery(9 - count, photoSelectCallback);
                    }

                }
            }
        });
    }

    /**
     * 加载已选择的照片
     */
    private void loadPhotos()
    {
        // Starts empty. In edit mode each URL gets the server image prefix unless it already has
        // it, so bare names such as "x.jpg" become full URLs.
        photoItems.clear();
        if (photoUrlList != null && photoUrlList.size() != 0)
        {
            for (int i = 0; i < photoUrlList.size(); i++)
            {
                b_2 photoInfo = new b_2();
                String base = "https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/";
                if (photoUrlList.get(i).contains(base))
                {
                    photoInfo.a(photoUrlList.get(i));
                } else
                {
                    photoInfo.a(base + photoUrlList.get(i));
                }

                photoItems.add(photoInfo);
            }
        }
        // Runs even with no URLs, so the grid always gets its add cells.
        refreshPhotoGrid();

    }

    /**
     * 刷新已选中的照片
     */
    private void refreshPhotoGrid()
    {
        // Adds one deletable cell per photo first, which keeps grid positions equal to photoItems
        // indexes.
        for (b_2 info : photoItems)
        {
            photoAdapter.addCell(new DeletablePhotoItem2(info, photoDeleteListener));
        }
        // Below three photos, add cells fill the grid up to three: 0 photos gives 3 add cells, 2
        // photos gives 1.
        if (photoItems.size() < 3)
        {
            for (int i = 0; i < 3 - photoItems.size(); i++)
            {
                photoAdapter.addCell(new PhotoItem(null));
            }
        }
        // From three to eight photos exactly one add cell follows; at nine no add cell is added,
        // which stops further picking.
        if (photoItems.size() == 3 || (photoItems.size() > 3 && photoItems.size() < 9))
        {
            photoAdapter.addCell(new PhotoItem(null));
        }
    }

    /**
     * 读取Intent中的参数
     */
    private void readIntentExtras()
    {

        // The extras come from one of the two start methods; without extras every field keeps its
        // default and kindType stays 0.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }

        provinceName = extras.getString("provinceName");

        kindType = extras.getInt("kindType");
        locationValue = extras.getString("location");
        address = extras.getString("address");
        provinceId = extras.getString("provinceId");
        cityId = extras.getString("cityId");
        belongToScenicName = extras.getString("belongToScenicName");
        belongToScenicId = extras.getString("belongToScenicId");

        countryId = extras.getString("countryId");


        phoneNumber = extras.getString("phoneNumber");
        // Defaults to false, so the delayed auto-save is scheduled unless the caller passes true.
        fromNet = extras.getBoolean("fromNet", false);

        // 如果是编辑状态
        if (extras.containsKey("description"))
        {
            String description = extras.getString("description");
            String firstDesc = extras.getString("firstDesc");
            String secondDesc = extras.getString("secondDesc");
            String thirdDesc = extras.getString("thirdDesc");
            // A non-empty destId later sends the submission down the edit path.
            destId = extras.getString("destId");

            photoUrlList = extras.getStringArrayList("photoUrlList");
            coverPath = extras.getString("litepic");
            // The cover is shown before the emptiness check below, so the view can still show it
            // after coverPath is cleared.
            helper.loadWithPlaceholder(coverPath,R.drawable.img,coverImage);
            // 如果没有传递图片, 则清空封面地址
            if (photoUrlList.size() == 0)
            {
                coverPath = "";
            }
            // 设置文本
            descriptionEdit.setText(description);
            locationEdit.setText(firstDesc);
            situationEdit.setText(secondDesc);
            featureEdit.setText(thirdDesc);
        }
    }

    @Override
    public void onClick(View v)
    {

        // Submit validates first, while save uploads and sends without validation. Each OCR icon
        // opens the gallery for one image, with a callback bound to that section's field.
        switch (v.getId())
        {
            case R.id.back:
                handleBack();
                break;
            case R.id.tv_set_cover:
                // With no photos there is nothing to preview or choose as a cover, so a toast is
                // shown.
                if (photoItems.size() == 0)
                {
                    CommonUtils.showToastText(mActivity, "请选择图片");
                    return;
                }
                previewImages();
                break;
            case R.id.tv_submit:
                isSaveAction = false;
                if (validateInputs(descriptionEdit.getText().toString(), locationEdit.getText().toString(), situationEdit.getText().toString(), featureEdit.getText().toString(), photoItems))
                {
                    uploadImages();
                }
                break;
            case R.id.tv_save:
                isSaveAction = true;
                uploadImages();
                break;
            case R.id.iv_description_ocr:
                PhotoUtils.openGallery(1, recognizeText(descriptionEdit));
                break;
            case R.id.iv_location_ocr:
                PhotoUtils.openGallery(1, recognizeText(locationEdit));
                break;
            case R.id.iv_situation_ocr:
                PhotoUtils.openGallery(1, recognizeText(situationEdit));
                break;
            case R.id.iv_feature_ocr:
                PhotoUtils.openGallery(1, recognizeText(featureEdit));
                break;
            default:
                break;
        }
    }

    /**
     * 开始上传图片
     */
    private void uploadImages()
    {
        // 重置已经上传的URL
        uploadedImageUrls.clear();
        // Entries already under the server image prefix are copied, with the prefix stripped,
        // into uploadedImageUrls and stay in photoItems. Only the remaining entries are uploaded.
        for (int i = 0; i < photoItems.size(); i++)
        {
            // Entries already under the server image prefix count as uploaded.
            if (photoItems.get(i).a().contains("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"))
            {

                uploadedImageUrls.add((photoItems.get(i).a().replace("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/", "")));
            }
        }
        // 开始上传图片
        if (uploadedImageUrls.size() == photoItems.size())
        {
            submitToServer();
            return;
        }
        // Counting starts from the photos already on the server. Example: 5 photos with 2 already
        // uploaded start at 2, and submission fires when the 3 new uploads bring it to 5.
        uploadSuccessCount = uploadedImageUrls.size();
        uploadDialog = showLoading();
        uploadDialog.setMessage("图片上传中...");
        for (int i = 0; i < photoItems.size(); i++)
        {
            if (!photoItems.get(i).a().contains("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"))
            {
                // Passes a 1-based position so a retry can read the same photoItems slot again.
                uploadImage(photoItems.get(i).a(), i + 1);
            }
        }
    }

    /**
     * 识别图片中的字
     */
    private c_2.a_2 recognizeText(final EditText editText)
    {
        // Returns a fresh gallery callback per field, so the text recognised from one image goes
        // into the field that started it.
        return new c_2.a_2()
        {
            @Override
            public void a(int reqeustCode, List<b_2> resultList)
            {
                // Nothing happens when the gallery returns no image.
                if (resultList == null || resultList.size() <= 0)
                {
                    return;
                }
                executor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Bitmap bitmap = null;
                        // Reset so the finally block does not dismiss a dialog left from an
                        // earlier run; if the file is missing, the return still runs finally,
                        // which then finds null.
                        ocrDialog = null;
                        try
                        {
                            String path = resultList.get(0).a();
                            File file = new File(path);
                            if (!file.exists())
                                return;

                            // Dialogs must be shown from the UI thread, so showing is posted while
                            // decoding continues on the pool thread.
                            postAfterFragment(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ocrDialog = showLoadingWithMessage("解析图片完成, 正在读取文本信息...");
                                }
                            });


                            bitmap = BitmapFactory.decodeFile(path);
                            // 压缩图片并识别文本
                            bitmap = ImageCompressor.compressBitmap(bitmap);
                            OcrResult result = ocrHelper.recognize(bitmap);
                            StringBuilder sb = new StringBuilder();
                            // Recognised item strings are joined with no separator, in the order
                            // the result lists them.
                            for (OcrResult.ItemsBean item : result.getItems())
                            {
                                sb.append(item.getItemstring());
                            }

                            // 显示识别结果到编辑框中, 并把光标移动到最后
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    editText.setText(sb.toString());
                                    editText.setSelection(sb.length());
                                }
                            });
                        } finally
                        {
                            if (bitmap != null)
                            {
                                // Frees the bitmap's pixel memory whether recognition succeeded or
                                // threw.
                                bitmap.recycle();
                            }
                            postAfterFragment(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Dismisses only when a dialog was shown and it is still
                                    // attached to a fragment manager; state loss is allowed
                                    // because the activity may already be saving state.
                                    if (ocrDialog != null && ocrDialog.getFragmentManager() != null)
                                    {
                                        ocrDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });

                        }
                    }
                });
            }

            @Override
            public void a(int requestCode, String errorMsg)
            {
                // Gallery errors for OCR are only logged.
                i.b(ResourceCollectionDetailActivity.class, "错误: " + errorMsg);
            }
        };
    }

    /**
     * 当点击返回后做相应处理
     */
    private void handleBack()
    {
        // 判断已经填写的内容
        if (!hasUnsavedContent())
        {
            // 当内容为空，则不需要保存
            finish();
        } else
        {
            // 提示是否要保存
            showSaveDialog();
        }
    }

    /**
     * 显示保存数据对话框
     */
    private void showSaveDialog()
    {

        //保存数据
        DialogUtils.showDialogAndReturn(this, "是否要缓存数据?", "是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                executor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Deletes the old draft rows first, so saveDraft's insert leaves a single
                        // row for loadDraft to read.
                        DataSupport.deleteAll(ResourceCollectionDetailInfoModel.class,"1=1");
                        saveDraft();
                        closeSourceActivity();
                        finish();



                    }
                });


            }
        }, "否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Clears both the base-info draft and the detail draft, so neither is offered the
                // next time.
                DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class,"1=1");
                DataSupport.deleteAll(ResourceCollectionDetailInfoModel.class,"1=1");

                finish();
                closeSourceActivity();

            }
        });

    }

    /**
     * 保存草稿内容
     */
    private void saveDraft()
    {
        // Reads the four fields and photoItems on the calling thread, which is the pool thread
        // when run from the dialog or the auto-save.
        String description = descriptionEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String situation = situationEdit.getText().toString();
        String feature = featureEdit.getText().toString();
        ResourceCollectionDetailInfoModel model = new ResourceCollectionDetailInfoModel();
        model.setDescription(description);
        model.setLocation(location);
        model.setSituation(situation);
        model.setFeature(feature);
        // 保存图片地址
        StringBuilder sb = new StringBuilder();
        // Joins photo strings with commas, so ["a", "b", "c"] becomes "a,b,c"; with no photos the
        // list is an empty string.
        if (photoItems.size() > 0)
        {
            sb.append(photoItems.get(0).a());
        }
        for (int i = 1; i < photoItems.size(); i++)
        {
            sb.append(",");
            sb.append(photoItems.get(i).a());
        }
        model.setPhotoUrlList(sb.toString());
        model.setCoverPath(coverPath);
        // Inserts a new row; every caller deletes the existing rows first.
        model.save();
    }

    /**
     * 判断是否有编辑的内容
     */
    private boolean hasUnsavedContent()
    {
        String description = descriptionEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String situation = situationEdit.getText().toString();
        String feature = featureEdit.getText().toString();
        // 来源页面是否有需要保存的内容
        boolean resourceCollectionNeedToSave = false;
        // The launching collection screen may hold typed data too; it counts only while the weak
        // reference still returns it.
        if (getSourceActivity() != null)
        {
            resourceCollectionNeedToSave = getSourceActivity().hasEnteredData();
        }
        // Photos held in photoItems, even if not yet uploaded, count as unsaved content.
        return resourceCollectionNeedToSave || !TextUtils.isEmpty(description) || !TextUtils.isEmpty(location) || !TextUtils.isEmpty(situation) || !TextUtils.isEmpty(feature) || uploadedImageUrls.size() != 0 || photoItems.size() != 0;
    }

    /**
     * 提交服务器
     */
    private void submitToServer()
    {
        // Decides add or edit from destId alone, which is set only when edit-mode extras are
        // present.
        if (TextUtils.isEmpty(destId))
        {
            // 添加
            submitAdd();
        } else
        {
            // 编辑
            submitEdit();
        }
    }

    /**
     * 提交更新
     */
    private void submitEdit()
    {
        // 读取各个编辑框的内容
        String description = descriptionEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String situation = situationEdit.getText().toString();
        String feature = featureEdit.getText().toString();

        // For kindType 5 the impressions field is hidden, so the situation text is sent as the
        // description.
        if (kindType == 5)
        {
            description = situation;
        }
        StringBuilder descriptionBuilder = new StringBuilder();
        // content is the three section texts joined with no separator; "A", "B" and "C" give
        // "ABC".
        descriptionBuilder.append(location).append(situation).append(feature);
        String detailDescription = descriptionBuilder.toString();

        // The uploaded names are joined with commas, for example ["x.jpg", "y.jpg"] becomes
        // "x.jpg,y.jpg".
        StringBuilder sb = new StringBuilder();
        if (uploadedImageUrls.size() > 0)
        {
            sb.append(uploadedImageUrls.get(0));
            for (int index = 1; index < uploadedImageUrls.size(); index++)
            {
                sb.append(",").append(uploadedImageUrls.get(index));
            }
        }
        i.a(ResourceCollectionDetailActivity.class, "type = " + kindType);
        h params = new h();
        params.a("destiId", destId);

        params.a("action", "EditDestinationByPerson");
        params.a("destiName", provinceName);
        params.a("kindType", String.valueOf(kindType));
        params.a("location", locationValue);
        params.a("address",address);
        params.a("provinceId", provinceId);
        params.a("cityId", cityId);

        params.a("countryId", countryId);
        params.a("description", description);
        params.a("content", detailDescription);
        // The cover is sent without the server prefix, which also leaves a bare name unchanged.
        params.a("litpic", coverPath.replace("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
        params.a("firstDesc", location);
        params.a("secondDesc", situation);
        params.a("thirdDesc", feature);
        params.a("pics", sb.toString());
        params.a("mobile", phoneNumber);
        params.a("issave", isSaveAction ? "1" : "0");
        params.a("memberId", MyApplication.userId);
        // The scenic area's name and id are sent only for kindType 5.
        if (kindType == 5)
        {
            params.a("scenceName", belongToScenicName);
            params.a("scenceId", belongToScenicId);
        }

        httpClient.b("https://travelsite.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i()
        {
            // Set in b and dismissed in c of this same callback object.
            private LoadingDialog progressDialog;

            @Override
            public void a(int statusCode, String content)
            {
                // The response body is logged before it is checked.
                i.b(ResourceCollectionDetailActivity.class, content);
                // Only the body "1" means the edit was accepted; then the refresh flag is set and
                // both screens close. Any other body is shown and this screen stays open.
                if (content.equals("1"))
                {
                    // 重新加载我的资源库
                    DataTransfer.getInstance().setIsRefreshResourceRead(true);
                    // 在success成功后关闭Activity
                    closeSourceActivity();
                    finish();
                } else
                {
                    DialogUtils.showToast("上传失败 : " + content);
                }
            }

            @Override
            public void b()
            {
                progressDialog = showLoading();
                progressDialog.setMessage("信息上传中...");
            }

            @Override
            public void c()
            {
                progressDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error)
            {
                // Failures show the body, and the screen stays open so the user can retry.
                DialogUtils.showToast("上传失败 : " + content);
            }
        });
    }

    /**
     * 提交添加
     */
    private void submitAdd()
    {
        // 读取各个编辑框的内容
        String description = descriptionEdit.getText().toString();
        String location = locationEdit.getText().toString();
        String situation = situationEdit.getText().toString();
        String feature = featureEdit.getText().toString();

        // As in submitEdit, kindType 5 sends the situation text as the description.
        if (kindType == 5)
        {
            description = situation;

        }
        StringBuilder descriptionBuilder = new StringBuilder();
        descriptionBuilder.append(location).append(situation).append(feature);
        String detailDescription = descriptionBuilder.toString();

        StringBuilder sb = new StringBuilder();
        if (uploadedImageUrls.size() > 0)
        {
            sb.append(uploadedImageUrls.get(0));
            for (int index = 1; index < uploadedImageUrls.size(); index++)
            {
                sb.append(",").append(uploadedImageUrls.get(index));
            }
        }
        i.a(ResourceCollectionDetailActivity.class, "type = " + kindType);
        h params = new h();
        params.a("action", "AddDestinationByPersonNew1");
        try
        {
            // Encoding turns double quotes into %22; replacing that with %27 before decoding turns
            // them into single quotes, so He said "hi" becomes He said 'hi'. This overwrites the
            // provinceName field.
            provinceName = URLDecoder.decode(URLEncoder.encode(provinceName, "UTF-8").replace("%22", "%27"), "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        params.a("destiName", provinceName);
        params.a("kindType", String.valueOf(kindType));
        params.a("location", locationValue);
        params.a("address", address);
        params.a("provinceId", provinceId);
        params.a("cityId", cityId);

        params.a("countryId", countryId);
        params.a("description", description);
        params.a("litpic", coverPath.replace("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
        params.a("content", detailDescription);
        params.a("firstDesc", location);
        params.a("secondDesc", situation);
        params.a("thirdDesc", feature);
        params.a("pics", sb.toString());
        params.a("mobile", phoneNumber);
        params.a("issave", isSaveAction ? "1" : "0");
        params.a("memberId", MyApplication.userId);
        if (kindType == 5)
        {
            params.a("scenceName", belongToScenicName);
            params.a("scenceId", belongToScenicId);


        }
        i.c("aaa", params.toString());

        // On success the drafts are cleared and the user is asked whether to add another spot; the
        // prompt depends on kindType and on save versus submit.
        httpClient.b("https://travelsite.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i()
        {
            private LoadingDialog progressDialog;

            @Override
            public void a(int statusCode, String content)
            {

                // Both draft tables are deleted on the pool thread, since a finished submission no
                // longer needs them.
                executor.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataSupport.deleteAll(ResourceCollectionDetailInfoModel.class,"1=1");
                        DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class,"1=1");
                    }
                });





                closeSourceActivity();
                // Stores canMyResourceRefresh = true in preferences.
                PreferenceUtils.putBoolean(mActivity,"canMyResourceRefresh",true);

                // For kindType 4 the response body is parsed as JSON and its DestinationId and
                // DestinationName become the target of the follow-up dialog. If parsing fails,
                // only the stack trace is printed and no dialog appears.
                if (kindType == 4)
                {
                    try
                    {
                        JSONObject object = new JSONObject(content);
                        String destinationId = object.getString("DestinationId");
                        String destinationName = object.getString("DestinationName");
                        if (isSaveAction)
                        {
                            tipMessage = "保存成功！是否在该景区[" + destinationName + "]下添加新的景点？";
                        } else
                        {
                            tipMessage = "提交成功！是否在该景区[" + destinationName + "]下添加新的景点？";
                        }
                        showAddSpotDialog(destinationName, destinationId, phoneNumber);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    // For other kinds the spot's parent scenic area, taken from the launch extras,
                    // is the follow-up target.
                    if (isSaveAction)
                    {
                        tipMessage = "保存成功！是否在景区[" + belongToScenicName + "]下添加新的景点？";
                    } else
                    {
                        tipMessage = "提交成功！是否在景区[" + belongToScenicName + "]下添加新的景点？";
                    }
                    showAddSpotDialog(belongToScenicName, belongToScenicId, phoneNumber);
                }
            }

            @Override
            public void b()
            {
                progressDialog = showLoading();
                progressDialog.setMessage("信息上传中...");
            }

            @Override
            public void c()
            {
                progressDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error)
            {
                // The toast wording follows the button that started the request.
                if (isSaveAction)
                {
                    DialogUtils.showToast("保存失败");
                } else
                {
                    DialogUtils.showToast("提交失败");
                }
            }
        });
    }


    /**
     * 显示添加景点弹出框
     */
    private void showAddSpotDialog(final String scenicName, final String scenicId, final String mPhoneNumber)
    {
        // tipMessage must be set before this is called. Yes opens the collection screen for the
        // same scenic area, and No opens MyResourceActivity; both then finish this screen.
        DialogUtils.showDialogAndReturn(this, tipMessage, "是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {

                // The phoneNumber field is passed here.
                ResourceCollectionActivity.start(ResourceCollectionDetailActivity.this, scenicName, scenicId, phoneNumber);
                finish();
            }
        }, "否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {

                Intent intent = new Intent(ResourceCollectionDetailActivity.this, MyResourceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 数据输入验证
     */
    private boolean validateInputs(String description, String location, String situation, String feature, List<b_2> infoList)
    {
        // Checks run in order and only the first failure shows a toast. Trimming makes
        // whitespace-only text count as empty, and the impressions field is required only for
        // kindType 4.
        if (kindType == 4 && TextUtils.isEmpty(description.trim()))
        {
            DialogUtils.showToast("请填写大家印象");
        } else if (TextUtils.isEmpty(location.trim()))
        {
            DialogUtils.showToast("请填写地理位置");
        } else if (TextUtils.isEmpty(situation.trim()))
        {
            DialogUtils.showToast("请填写内容介绍");
        } else if (TextUtils.isEmpty(feature.trim()))
        {
            DialogUtils.showToast("请填写拓展描述");
        } else if (infoList.size() < 3)
        {
            DialogUtils.showToast("请至少上传三张图片");
        } else
        {
            return true;
        }
        return false;
    }

    /**
     * 上传当前图片
     *
     * @param index 图片在列表中的序号, 从1开始
     */
    private void uploadImage(final String path, final int index)
    {
        String datetime = com.ab.f.d_2.a("yyyyMMddHHmmss");
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().
                setType(MultipartBody.FORM).
                addFormDataPart("Filedata", "0").
                addFormDataPart("datetime", datetime).
                addFormDataPart("fileName", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).
                build();


        ApiManager.getInstance().postImage(body, new Callback<ImageInfo>()
        {
            @Override
            public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response)
            {
                ImageInfo info = response.body();
                if (info == null)
                {
                    // An empty body is sent through onFailure, so it is retried like a network
                    // error.
                    onFailure(call, new Throwable("empty image response"));
                    return;
                }

                // When the cover is this local photo, coverPath switches to the uploaded name so
                // litpic matches what was stored on the server.
                if (!coverPath.contains("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/") && coverPath.equals(path))
                {
                    coverPath = info.getImgurl().replace("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/", "");
                }
                // Names are appended in the order responses arrive.
                uploadedImageUrls.add(info.getImgurl().replace("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/", ""));

                uploadSuccessCount++;
                // Submission starts only after the last photo is counted; uploadDialog must be
                // non-null here, which uploadImages ensures before starting uploads.
                if (uploadSuccessCount == photoItems.size())
                {
                    uploadDialog.dismiss();
                    submitToServer();
                }
            }

            @Override
            public void onFailure(Call<ImageInfo> call, Throwable throwable)
            {
                throwable.printStackTrace();
                // 重新上传
                if (retryCount < 9)
                {
                    retryCount++;
                    // Re-reads the path at the same 1-based position instead of using the captured
                    // path.
                    uploadImage(photoItems.get(index - 1).a(), index);
                } else
                {
                    // 重置次数
                    retryCount = 0;
                    uploadDialog.dismiss();
                    // The toast reports the total photo count against the names collected so far,
                    // counting those already on the server.
                    DialogUtils.showToast("图片上传出现问题: 共 " + photoItems.size() + "张 " + "上传成功 " + uploadedImageUrls.size() + "张");
                    //如果上传失败，則提示
                }
            }
        }, null);
    }


    @Override
    public void onBackPressed()
    {

        // Same check as the back button: leave straight away when nothing was entered, otherwise
        // ask whether to cache.
        if (!hasUnsavedContent())
        {
            super.onBackPressed();
        } else
        {
            // 提示是否要保存
            showSaveDialog();
        }
    }

    /**
     * 启动本Activity
     *
     * @param destiName    景点名称
     * @param kindType     景点类型
     * @param location     景点所在位置
     * @param province     景点所在省
     * @param city         景点所在的市
     * @param countryId    景点所在的区
     * @param phoneNumber  用户手机号码
     * @param scenicName   景点所在的景区名称
     * @param scenicId     景点所在的景区ID
     * @param fromNetDraft 是否来自网络草稿
     */
    public static void start(Context context, String destiName, int kindType, String location, String address, String province, String city, String countryId, String phoneNumber, String scenicName, String scenicId, boolean fromNetDraft)
    {

        // Creates an entry with no edit-mode extras, so readIntentExtras leaves destId null and
        // submission uses the add path.
        Intent starter = new Intent(context, ResourceCollectionDetailActivity.class);
        starter.putExtra("provinceName", destiName);
        starter.putExtra("kindType", kindType);
        starter.putExtra("location", location);
        starter.putExtra("address",address);
        starter.putExtra("provinceId", province);
        starter.putExtra("cityId", city);
        starter.putExtra("countryId", countryId);
        starter.putExtra("phoneNumber", phoneNumber);
        starter.putExtra("belongToScenicName", scenicName);
        starter.putExtra("belongToScenicId", scenicId);
        starter.putExtra("fromNet", fromNetDraft);
        context.startActivity(starter);
        // The launching screen is remembered only when it is a ResourceCollectionActivity; the
        // reference is static, so the next start call replaces it.
        if (context instanceof ResourceCollectionActivity)
            sourceActivityRef = new WeakReference<>((ResourceCollectionActivity) context);
    }

    /**
     * 启动本Activity
     *
     * @param destiName    景点名称
     * @param kindType     景点类型
     * @param location     景点所在位置
     * @param province     景点所在省
     * @param city         景点所在的市
     * @param countryId    景点所在的区
     * @param phoneNumber  用户手机号码
     * @param scenicName   景点所在的景区名称
     * @param scenicId     景点所在的景区ID
     * @param fromNetDraft 是否来自网络草稿
     */
    public static void start(Context context, String destiName, int kindType, String location, String address, String province, String city, String countryId, String phoneNumber, String scenicName, String scenicId, String description, String firstDesc, String secondDesc, String thirdDesc, ArrayList<String> picUrlList, String destId, String coverPhoto, boolean fromNetDraft)
    {
        // Puts the "description" key, so this overload always opens in edit mode, and destId
        // decides between add and edit on submit.
        Intent starter = new Intent(context, ResourceCollectionDetailActivity.class);
        starter.putExtra("provinceName", destiName);
        starter.putExtra("kindType", kindType);
        starter.putExtra("location", location);
        starter.putExtra("address",address);

        starter.putExtra("provinceId", province);
        starter.putExtra("cityId", city);
        starter.putExtra("countryId", countryId);
        starter.putExtra("phoneNumber", phoneNumber);
        starter.putExtra("belongToScenicName", scenicName);
        starter.putExtra("belongToScenicId", scenicId);
        starter.putExtra("description", description);
        starter.putExtra("firstDesc", firstDesc);
        starter.putExtra("secondDesc", secondDesc);
        starter.putExtra("thirdDesc", thirdDesc);
        starter.putExtra("photoUrlList", picUrlList);
        starter.putExtra("litepic", coverPhoto);
        starter.putExtra("destId", destId);
        // A true value here stops the delayed local auto-save.
        starter.putExtra("fromNet", fromNetDraft);
        context.startActivity(starter);
        if (context instanceof ResourceCollectionActivity)
            sourceActivityRef = new WeakReference<>((ResourceCollectionActivity) context);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the static reference to the launching screen and cancels the pending auto-save so
        // it cannot run after this screen is gone.
        sourceActivityRef = null;
        handler.removeCallbacks(delayedSaveTask);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Closing the launching screen here means the recorded reference is cleared whenever this
        // screen saves its state.
        closeSourceActivity();
        // 保存必要的数据, 以便Activity被系统回收后恢复
        outState.putString("destiName", provinceName);
        outState.putInt("kindType", kindType);
        outState.putString("location", locationValue);
        outState.putString("address",address);
        outState.putString("provinceId", provinceId);
        outState.putString("cityId", cityId);
        outState.putString("countryId", countryId);
        outState.putString("description", descriptionEdit.getText().toString());
        outState.putString("content_location", locationEdit.getText().toString());
        outState.putString("content_situation", situationEdit.getText().toString());
        outState.putString("content_feature", featureEdit.getText().toString());
        // The uploaded image names are saved, while photoItems, coverPath and destId are not
        // stored in the bundle.
        outState.putStringArrayList("pics", uploadedImageUrls);
        outState.putString("mobile", phoneNumber);
        outState.putString("tipMessage", tipMessage);
        outState.putString("memberId", MyApplication.userId);
        outState.putString("scenceName", belongToScenicName);
        outState.putString("scenceId", belongToScenicId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads back the keys written in onSaveInstanceState; the province name is stored under
        // "destiName".
        super.onRestoreInstanceState(savedInstanceState);
        // 从Bundle中恢复数据
        provinceName = savedInstanceState.getString("destiName");
        kindType = savedInstanceState.getInt("kindType");
        locationValue = savedInstanceState.getString("location");
        address = savedInstanceState.getString("address");
        provinceId = savedInstanceState.getString("provinceId");
        cityId = savedInstanceState.getString("cityId");
        countryId = savedInstanceState.getString("countryId");
        String description = savedInstanceState.getString("description");
        String location = savedInstanceState.getString("content_location");
        String situation = savedInstanceState.getString("content_situation");
        String feature = savedInstanceState.getString("content_feature");
        tipMessage = savedInstanceState.getString("tipMessage");
        uploadedImageUrls = savedInstanceState.getStringArrayList("pics");
        phoneNumber = savedInstanceState.getString("mobile");
        belongToScenicName = savedInstanceState.getString("scenceName");
        belongToScenicId = savedInstanceState.getString("scenceId");
        // The member id from the bundle is used only when the application-wide id has been lost.
        if (MyApplication.userId == null)
        {
            MyApplication.userId = savedInstanceState.getString("memberId");
        }
        // Restored texts replace what the fields hold at this point.
        descriptionEdit.setText(description);
        locationEdit.setText(location);
        situationEdit.setText(situation);
        featureEdit.setText(feature);
    }

    /**
     * 关闭ResourceCollectionActivity
     */
    private void closeSourceActivity()
    {
        // Logs and does nothing when no screen was recorded or it has been collected.
        if (getSourceActivity() == null)
        {
            i.b(ResourceCollectionDetailActivity.class, "cannot close Activity sResourceCollectionActivity or sResourceCollectionActivity.get is null");
        } else
        {
            getSourceActivity().finish();
            // 重置资源库Activity引用
            sourceActivityRef.clear();
            sourceActivityRef = null;
        }
    }

    private ResourceCollectionActivity getSourceActivity()
    {
        // Returns null when no screen was recorded or it has already been collected.
        return sourceActivityRef == null ? null : sourceActivityRef.get();
    }

    private DualIntReceiver topLayoutReceiver = new DualIntReceiver()
    {
        @Override
        public void onDualInt(int first, int second)
        {
            // The second value is taken as the height. With a status bar of 72 and a top layout of
            // 144 the threshold is 216; if the status bar height was not found it is 144 - 1 =
            // 143.
            topLayoutHeight = second;
            scrollThreshold = statusBarHeight + topLayoutHeight;
        }
    };

    private DualIntReceiver stopTitleReceiver = new DualIntReceiver()
    {
        @Override
        public void onDualInt(int first, int second)
        {
            // Used as the offset when scrolling a section under the sticky title; until it arrives
            // it is -1.
            stopTitleHeight = second;
        }
    };
    // 源Activity的弱引用


    private static WeakReference<ResourceCollectionActivity> sourceActivityRef;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 3:
                // Only result code 3 from the pager changes the cover; any other result keeps the
                // current one.
                if (resultCode == 3)
                {
                    coverPath = data.getStringExtra("cover");
                    // The cover may be a server URL or a local file, so the loader is chosen the
                    // same way as in loadDraft.
                    if (coverPath.contains("http"))
                    {
                        helper.loadWithPlaceholder(coverPath,R.drawable.img,coverImage);
                    } else
                    {
                        File file = new File(coverPath);
                        helper.displayFile(file, R.drawable.img, coverImage);
                    }
                }
                break;
            default:
                break;
        }
    }

    private c_2.a_2 photoSelectCallback = new c_2.a_2()
    {
        @Override
        public void a(int reqeustCode, List<b_2> resultList)
        {
            // New picks are appended after the existing photos, so grid positions for earlier
            // photos do not change.
            photoItems.addAll(resultList);
            // With no cover yet the first photo becomes the cover; it is displayed as a file,
            // since gallery picks are local.
            if (TextUtils.isEmpty(coverPath))
            {
                coverPath = photoItems.get(0).a();
                File file = new File(coverPath);
                helper.displayFile(file, R.drawable.img, coverImage);
            }
            photoAdapter.clearCells();
            refreshPhotoGrid();
        }

        // Gallery errors for photo picking are ignored.
        @Override
        public void a(int requestCode, String errorMsg)
        {

        }
    };

    private DeletablePhotoItem.OnPhotoDeleteListener photoDeleteListener = new DeletablePhotoItem.OnPhotoDeleteListener()
    {

        @Override
        public void onDeleteClick(int position, View view, DataItem cell, b_2 photoInfo)
        {
            // position matches the index in photoItems because refreshPhotoGrid adds photo cells
            // before any add cells. Removing the last photo resets the cover, and removing the
            // cover photo while others remain moves the cover to the first remaining photo.
            b_2 removed = photoItems.remove(position);
            if (photoItems.size() == 0)
            {
                // 恢复为默认图片
                coverImage.setImageResource(R.drawable.img);
                coverPath = "";

            } else if (removed.a().equals(coverPath))
            {
                coverPath = photoItems.get(0).a();
                if (coverPath.contains("http"))
                {
                    helper.loadWithPlaceholder(coverPath, R.drawable.img, coverImage);
                } else
                {
                    helper.displayFile(new File(coverPath), R.drawable.img, coverImage);
                }
            }
            // Rebuilding the whole grid also brings back the add cell when the count drops below
            // nine.
            photoAdapter.clearCells();
            refreshPhotoGrid();
        }
    };


    /**
     * 定时任务, 保存数据
     */
    private Handler handler = new Handler();
    /**
     * Runs on the main thread and only hands saveTask to the pool, so the database write happens
     * off the UI thread.
     */
    private Runnable delayedSaveTask = new Runnable()
    {
        @Override
        public void run()
        {
            executor.submit(saveTask);
        }
    };

    private Runnable saveTask = new Runnable()
    {

        @Override
        public void run()
        {
            // Deletes the old rows before inserting, so loadDraft finds a single row.
            DataSupport.deleteAll(ResourceCollectionDetailInfoModel.class,"1=1");
            saveDraft();
        }
    };


    @Override
    public void onScroll(int scrollY)
    {
        //实时获取descriptionLayout相对于屏幕的坐标
        int[] deslocation = new int[2];
        // Screen coordinates are read on each scroll; index 1 is the y value compared with
        // scrollThreshold.
        descriptionLayout.getLocationOnScreen(deslocation);


        //实时获取spotDesView相对于屏幕的坐标
        int[] spotDeslocation = new int[2];
        spotDesView.getLocationOnScreen(spotDeslocation);

        // For kindType 4 there are three states. Example with threshold 216: a description top of
        // 400 hides the sticky title; 200 with the spot section at 900 shows the impressions
        // title; a spot section at 100 shows the scenic introduction title.
        if (kindType == 4)
        {
            if (deslocation[1] > scrollThreshold)
            {
                stopTitleLayout.setVisibility(View.INVISIBLE);
            } else if (deslocation[1] <= scrollThreshold && spotDeslocation[1] > scrollThreshold)
            {
                stopTitleLayout.setVisibility(View.VISIBLE);
                stopTitleView.setText("大家印象");

            } else if (spotDeslocation[1] <= scrollThreshold)
            {
                stopTitleLayout.setVisibility(View.VISIBLE);
                stopTitleView.setText("景区介绍");
            }
        } else
        {

            // Other kinds have one switch point: the sticky title shows the spot introduction once
            // that section reaches the threshold, and is hidden otherwise.
            if (spotDeslocation[1] > scrollThreshold)
            {
                stopTitleLayout.setVisibility(View.INVISIBLE);
            } else if (spotDeslocation[1] <= scrollThreshold)
            {
                stopTitleLayout.setVisibility(View.VISIBLE);
                stopTitleView.setText("景点介绍");
            }
        }


    }
}
