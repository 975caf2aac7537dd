/*
 * Edits the travel diary of one route, one day and one scenic spot at a time. The title, the
 * per-day headers, the per-spot records and the note entries are kept as LitePal records keyed by
 * routeId. On start these records are either generated from the route's stored days and spots or,
 * when launched with fromNet, wiped and rebuilt from the diary text the server sent; datePosition
 * and spotId then pick which spot's entries fill contentList and the draggable RecyclerView. Each
 * reload of that list retries pending image uploads (asking first on a mobile network), tries to
 * set a cover and renumbers the entries. Saving or submitting validates every spot's entries,
 * serialises them into one delimited string, posts it, and on a "1" reply deletes the local
 * records and closes the screen; the steps share contentList, allContents, titleEntity, the upload
 * counters and the network consent flags.
 */
package com.cyvetix.cultour.main.route_diary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.f.d_2;
import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.RouteDiaryImageEditAdapter;
import com.cyvetix.cultour.adapter2.DualIntCallback;
import com.cyvetix.cultour.adapter2.PositionCallback;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.adapter2.SelectionCallback;
import com.cyvetix.cultour.adapter2.StringListener;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.callback.ItemDragCallback;
import com.cyvetix.cultour.fragment.ConditionSelectorDialog;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDateSpot;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDay;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryHeader;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiarySpot;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryTitle;
import com.cyvetix.cultour.receiver.ProgressObservable;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.utils.NetworkStatus;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.MyScrollView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class RouteDiaryEditActivity extends BaseSubActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * buildAndSubmit treats an entry whose text equals this string the same as an empty entry and
     * writes the "#nbsp" placeholder for it.
     */
    public static final String NO_PHOTO_DESCRIPTION = ResourceUtil.getString(R.string.TravelDiaryEditActivity_no_photo_description);

    /**
     * Built over the same contentList instance, so refreshContentList only has to clear and refill
     * that list and then call notifyDataSetChanged.
     */
    private RouteDiaryImageEditAdapter noteAdapter;

    private ImageButton backButton, loadingButton;

    private TextView topRightButton, saveButton, addTextButton, addPhotoButton, setCoverButton, titleTextView, dateSelector, spotSelector, nameEditText;
    /**
     * Days of the route sorted by the RouteDiaryDay comparator; the code reads the selected day as
     * dayList.get(datePosition - 1), so index i stands for datePosition i + 1.
     */
    private List<RouteDiaryDay> dayList;
    /**
     * Spots of the selected day, sorted by the RouteDiaryDateSpot comparator; positionInDate is a
     * 1-based index into this list.
     */
    private List<RouteDiaryDateSpot> dateSpotList;

    /**
     * contentList holds the entries of the selected day and spot in display order, and its indices
     * double as upload keys; allContents is refilled by collectContents with the entries of every
     * spot of every header and is what gets submitted.
     */
    private List<RouteDiaryNoteContent> contentList, allContents;
    /**
     * Created lazily by the first uploadImages call and then reused; it hides the spinner once the
     * reported count equals uploadTotal.
     */
    private PositionCallback uploadCountCallback;

    /**
     * Root record for routeId; the headers, spots and contents are all reached from it through
     * getHeaders and getAllHeader.
     */
    private RouteDiaryTitle titleEntity;
    private ImageView headImageView, bigImageView, editIcon;
    private MyScrollView scrollView;
    private RecyclerView recyclerView;

    private RelativeLayout topBar, headContent;

    /**
     * contentDate holds the day in the Chinese year/month/day form shown in dateSelector, and
     * contentTime holds the same day in hyphen form from toIsoDate. diaryId is used only when
     * updating a server diary, and an isLock value of "1" blocks submitting but not saving.
     */
    private String spotId, spotName, spotLocation,
            contentDate,
            contentTime,
            routeId,
            diaryId,
            isLock;

    /**
     * True when the diary was opened from the server copy; it selects rebuilding in readIntent,
     * the update request in buildAndSubmit and the three-way dialog on back.
     */
    private boolean fromNet;

    /**
     * Both are 1-based and default to 1 when the intent lacks them.
     */
    private int datePosition, positionInDate;

    private int currentContentIndex = 0;

    /**
     * Static so that the static PhotoPickCallback can reach it without an activity reference; it
     * is the shared DataTransfer instance used to hand photos and cover data to other screens.
     */
    private static DataTransfer dataTransfer;

    /**
     * Passed to WriteRouteDiaryContentActivity to tell adding a note (false) from editing one
     * (true).
     */
    private boolean isEdit = false;

    /**
     * The single counter both upload batches advance on every reply, whether it succeeds or fails.
     * uploadImages and uploadPendingImages reset it and set uploadTotal, and the batch counts as
     * finished when the two are equal.
     */
    private int uploadedCount = 0;
    private int uploadTotal = 0;

    /**
     * Despite its name, true means the diary still needs a cover. uploadCoverImage and
     * onImageUploaded then set the first uploaded image as the cover and clear the flag.
     */
    private boolean hasCover = true;// 设置封面标志位

    /**
     * Ask about uploading on network type 2 until the user has agreed; network type 3 sets it again.
     */
    private boolean askMobileNetwork = true;

    /**
     * Consent to upload on a mobile network. The confirm button of the network dialog sets it,
     * while cancelling or having no network clears it.
     */
    private boolean keepGoingAtMobile = false;

    /**
     * True for a draft save (issave "1") and false for a submit (issave "0"). A submit also has to
     * pass the lock check and the minimum text and photo counts in validateDiary.
     */
    private boolean isSave = false;

    /**
     * Set by itemMoveListener when an item is dragged; touchListener consumes it on finger-up so
     * positions are written once per gesture.
     */
    private boolean orderChanged = false;

    /**
     * The observable last handed to uploadImage; UploadProgressCallback and onImageUploaded go
     * through this field.
     */
    private ProgressObservable progressObservable = null;

    /**
     * Contents registered with the ProgressObservable singleton, kept so they can be unregistered
     * when their upload ends or the screen is destroyed. As a CopyOnWriteArrayList it lets
     * releaseObserver remove items while iterating, because the loop walks a snapshot.
     */
    private final List<RouteDiaryNoteContent> observedContents = new CopyOnWriteArrayList<>();

    /**
     * Unregisters and forgets every observed content whose local path equals path, so two entries
     * pointing at the same file are both released.
     */
    private void releaseObserver(String path) {
        for (RouteDiaryNoteContent content : observedContents) {
            if (path.equals(content.getImageLocalPath())) {
                ProgressObservable.getInstance().deleteObserver(content);
                observedContents.remove(content);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_diary_edit;

    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.back);
        loadingButton = (ImageButton) findView(R.id.ib_loading);
        topRightButton = (TextView) findView(R.id.top_right);
        saveButton = (TextView) findView(R.id.tv_save);
        addTextButton = (TextView) findView(R.id.tv_add_text);
        addPhotoButton = (TextView) findView(R.id.tv_add_photo);
        recyclerView = (RecyclerView) findView(R.id.lv_listview);

        topBar = (RelativeLayout) findView(R.id.top);
        // The colour is set and then made fully transparent, so the bar starts invisible and
        // onScroll fades it in as the header scrolls away.
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        topBar.getBackground().setAlpha(0);
        headContent = (RelativeLayout) findView(R.id.rl_head_content);
        dateSelector = (TextView) findView(R.id.date_selector);
        spotSelector = (TextView) findView(R.id.spot_selector);
        titleTextView = (TextView) findView(R.id.tv_title);
        scrollView = (MyScrollView) findView(R.id.scroll_view);
        setCoverButton = (TextView) findView(R.id.tv_set_cover);
        nameEditText = (TextView) findView(R.id.et_name);
        headImageView = (ImageView) findView(R.id.iv_head);
        bigImageView = (ImageView) findView(R.id.iv_big_image);
        editIcon = (ImageView) findView(R.id.iv_edit);

        // 设置封面加灰色半透明蒙层
        bigImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        ImageLoader.getInstance().displayWithDefault(MyApplication.headImageUrl, headImageView);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        topRightButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        setCoverButton.setOnClickListener(this);
        dateSelector.setOnClickListener(this);
        spotSelector.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        nameEditText.setOnClickListener(this);
        scrollView.setOnScrollListener(this);
        ViewUtils.setStatusBarTransparent(this, topBar, 2, true);
    }

    @Override
    protected void initData() {
        // The lists and titleEntity must exist before readIntent, because on the fromNet path it
        // deletes through dayList and replaces titleEntity.
        dayList = new ArrayList<>();
        dateSpotList = new ArrayList<>();
        titleEntity = new RouteDiaryTitle();
        contentList = new ArrayList<>();
        allContents = new ArrayList<>();
        dataTransfer = DataTransfer.getInstance();
        readIntent();

        // readIntent has already rebuilt the records from the server text, so the rebuilt days and
        // spots are queried again here. This needs at least datePosition days, and that day needs
        // at least positionInDate spots.
        if (fromNet) {// 从线上加载数据
            dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));// 查询该路线的所有天
            Collections.sort(dayList, new RouteDiaryDay()); // 根据时间顺序排序
            dayList.get(datePosition - 1).getSpots();
            dateSpotList.addAll(dayList.get(datePosition - 1).getSpots());
            Collections.sort(dateSpotList, new RouteDiaryDateSpot());
            // toIsoDate turns the Chinese form "Y年M月D日" into "Y-M-D", which is the form passed on
            // as contentTime to the note screens.
            contentDate = dayList.get(datePosition - 1).getDate();
            contentTime = toIsoDate(contentDate);
            dateSelector.setText(dayList.get(datePosition - 1).getDate());
            spotSelector.setText(dateSpotList.get(positionInDate - 1).getScenicSpotName());
            spotId = dateSpotList.get(positionInDate - 1).getScenicSpotId();
            spotName = dateSpotList.get(positionInDate - 1).getScenicSpotName();
            spotLocation = dateSpotList.get(positionInDate - 1).getScenicSpotLocation();

        } else {
            loadLocalDiary();
        }

        newDayList.size();
        newDateSpotList.size();
        headerList.size();
        spotList.size();
        newContentList.size();

        // Attached only after readIntent or loadLocalDiary has set the initial title, so that
        // first setText does not reach titleWatcher; those methods hide editIcon themselves.
        nameEditText.addTextChangedListener(titleWatcher);

        noteAdapter = new RouteDiaryImageEditAdapter(mActivity, contentList, itemMoveListener, itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(noteAdapter);

        // Drag support comes from ItemDragCallback. itemMoveListener, handed to the adapter, only
        // marks orderChanged, and touchListener writes the new positions when the finger lifts.
        ItemTouchHelper.Callback callBack = new ItemDragCallback(noteAdapter, mActivity);
        ((ItemDragCallback) callBack).setDragEnabled(true);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callBack);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // touchListener returns false, so the touch events still reach the RecyclerView and the
        // ItemTouchHelper.
        recyclerView.setOnTouchListener(touchListener);

        // Must run after the adapter is created, since refreshContentList calls
        // noteAdapter.notifyDataSetChanged.
        refreshContentList();

    }

    /**
     * This and the next four lists are filled by parseDiaryContent with the records it creates; as
     * field initialisers they already exist when initData calls readIntent, whatever their place
     * in the class.
     */
    private List<RouteDiaryDay> newDayList = new ArrayList<>();

    private List<RouteDiaryDateSpot> newDateSpotList = new ArrayList<>();

    private List<RouteDiaryHeader> headerList = new ArrayList<>();

    private List<RouteDiarySpot> spotList = new ArrayList<>();

    private List<RouteDiaryNoteContent> newContentList = new ArrayList<>();

    /**
     * Reads the launch extras. For a local diary it takes the spot and date straight from the
     * intent and derives contentTime. For a server diary it first deletes any local records of the
     * route (contents, spots, headers, day spots, days, then the title, children before parents)
     * and then rebuilds everything from the diaryContent extra.
     */
    private void readIntent() {
        Intent intent = getIntent();
        routeId = intent.getStringExtra("routeId");
        fromNet = intent.getBooleanExtra("fromNet", false);
        isLock = intent.getStringExtra("isLock");
        if (!fromNet) {
            spotId = intent.getStringExtra("spotId");
            spotName = intent.getStringExtra("spotName");
            spotLocation = intent.getStringExtra("spotLocation");
            datePosition = intent.getIntExtra("datePosition", 1);
            contentDate = intent.getStringExtra("contentTime");
            dateSelector.setText(contentDate);
            spotSelector.setText(spotName);
            contentTime = toIsoDate(contentDate);
            positionInDate = intent.getIntExtra("positionInDate", 1);

        } else {

            // toLowerCase lowers the whole condition, which gives "routeid = ?".
            List<RouteDiaryTitle> titleEntities = DataSupport.where("routeId = ?".toLowerCase(), routeId).find(RouteDiaryTitle.class);
            if (titleEntities.size() != 0) {
                titleEntity = DataSupport.where("routeId = ?".toLowerCase(), routeId).find(RouteDiaryTitle.class).get(0);
                List<RouteDiaryHeader> headerList = titleEntity.getAllHeader();
                for (RouteDiaryHeader header : headerList) {
                    List<RouteDiarySpot> spots = header.getAllSpots();
                    for (RouteDiarySpot spot : spots) {
                        List<RouteDiaryNoteContent> contents = spot.getContents();
                        for (RouteDiaryNoteContent content : contents) {
                            content.delete();
                        }
                        spot.delete();
                    }
                    header.delete();
                }
                dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));
                for (RouteDiaryDay day : dayList) {
                    for (RouteDiaryDateSpot dateSpot : day.getSpots()) {
                        dateSpot.delete();
                    }
                    day.delete();
                }
                // Cleared so the days deleted here are not kept in memory; initData queries the
                // rebuilt days again.
                dayList.clear();
                titleEntity.delete();
            }

            diaryId = intent.getStringExtra("diaryId");
            String diaryContent = intent.getStringExtra("diaryContent");
            String diaryName = intent.getStringExtra("diaryName");
            String coverPhoto = intent.getStringExtra("coverPhoto");
            datePosition = intent.getIntExtra("datePosition", 1);
            positionInDate = intent.getIntExtra("positionInDate", 1);
            if (!TextUtils.isEmpty(diaryName)) {
                nameEditText.setText(diaryName);
                editIcon.setVisibility(View.GONE);
            }
            // Cleared before coverPhoto is even checked, so for a server diary neither
            // uploadCoverImage nor onImageUploaded replaces the cover, even when coverPhoto is
            // empty.
            hasCover = false;
            // coverPhoto may be a full image URL or just a file name; the fixed upload-folder
            // prefix is added only when it is not already in the string.
            if (!TextUtils.isEmpty(coverPhoto)) {
                if (coverPhoto.contains("https://admin.travel-diary.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                    ImageLoader.getInstance().display(coverPhoto, bigImageView);
                } else {
                    ImageLoader.getInstance().display("https://admin.travel-diary.example/Themes/Scripts/utf8-net/net/upload/image/" + coverPhoto, bigImageView);
                }
            }

            // A fresh title record is saved with the server's title and cover, so the rebuilt
            // headers and spots have a parent for this routeId.
            titleEntity.setRouteId(routeId);
            titleEntity.setTitle(diaryName);
            titleEntity.setCoverImageInNet(coverPhoto);
            titleEntity.save();

            parseDiaryContent(diaryContent);

        }
    }

    /**
     * Sets up a local diary. The first time (no title record for the route) it creates the title,
     * one header per day and one spot record per day spot, copying ids, names and positions. Later
     * times it restores the saved title and cover and loads the spots of datePosition.
     */
    private void loadLocalDiary() {

        List<RouteDiaryTitle> titleEntities = DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryTitle.class);

        if (titleEntities.size() == 0) {// 第一次生成游记
            titleEntity.setRouteId(routeId);
            titleEntity.save();

            dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));
            Collections.sort(dayList, new RouteDiaryDay()); // 根据时间顺序排序
            // One header per day, keyed by that day's datePosition, so that
            // getHeaders(datePosition) in refreshContentList finds it later.
            for (int i = 0; i < dayList.size(); i++) {
                RouteDiaryHeader header = new RouteDiaryHeader();
                header.setRouteId(dayList.get(i).getRouteId());
                header.setDatePosition(dayList.get(i).getDatePosition());
                header.save();
                dayList.get(i).getSpots();
                List<RouteDiaryDateSpot> newSpotList = dayList.get(i).getSpots();
                Collections.sort(newSpotList, new RouteDiaryDateSpot());
                dateSpotList.addAll(newSpotList);
            }

            for (int i = 0; i < dateSpotList.size(); i++) {
                RouteDiarySpot spot = new RouteDiarySpot();
                spot.setRouteId(dateSpotList.get(i).getRouteId());
                spot.setScenicSpotId(dateSpotList.get(i).getScenicSpotId());
                spot.setScenicSpotName(dateSpotList.get(i).getScenicSpotName());
                spot.setScenicSpotLocation(dateSpotList.get(i).getScenicSpotLocation());
                spot.setDatePosition(dateSpotList.get(i).getDatePosition());
                spot.setPositionInDate(dateSpotList.get(i).getPositionInDate());
                spot.save();
            }
            // The list held every day's spots only to create the spot records; it is reset to the
            // first day's spots, so the route needs at least one day here.
            dateSpotList.clear();
            dateSpotList.addAll(dayList.get(0).getSpots());

        } else {
            titleEntity = DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryTitle.class).get(0);

            List<RouteDiaryHeader> headerList = titleEntity.getHeaders(datePosition);

            if (!TextUtils.isEmpty(titleEntity.getTitle())) {
                nameEditText.setText(titleEntity.getTitle());
                editIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(titleEntity.getCoverImageInNet())) {
                // A saved cover means no image should be promoted to cover automatically.
                hasCover = false;
                ImageLoader.getInstance().loadWithPlaceholder(titleEntity.getCoverImageInNet(), R.drawable.img, bigImageView);
            }

            dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));// 查询该路线的所有天
            Collections.sort(dayList, new RouteDiaryDay()); // 根据时间顺序排序
            dayList.get(datePosition - 1).getSpots();
            dateSpotList.addAll(dayList.get(datePosition - 1).getSpots());
            Collections.sort(dateSpotList, new RouteDiaryDateSpot());
        }

    }

    /**
     * Parses the server diary text. Days are split on "$$$", entries within a day on "^!^", and
     * fields on "^*^" in the order time, text, image URL and "spotId,spotName,location". "#nbsp"
     * stands for an empty text or image. Adjacent entries with the same spot id share one spot
     * record; for example spots s1, s1, s2 become s1 at position 1 with entries 1 and 2, and s2 at
     * position 2 with entry 1.
     */
    private void parseDiaryContent(String diaryContent) {

        String[] everyDay = diaryContent.split("\\$\\$\\$");
        for (int i = 0; i < everyDay.length; i++) {
            //生成每天的日期信息
            String spotDate = everyDay[i].split("\\^\\*\\^")[0];
            RouteDiaryDay routeDiaryDay = new RouteDiaryDay();
            routeDiaryDay.setRouteId(routeId);
            routeDiaryDay.setDate(toChineseDate(spotDate.split(" ")[0]));
            routeDiaryDay.setDatePosition(i + 1);
            newDayList.add(routeDiaryDay);
            routeDiaryDay.save();

            RouteDiaryHeader header = new RouteDiaryHeader();
            header.setRouteId(routeId);
            header.setDatePosition(i + 1);
            headerList.add(header);
            header.save();

            // Starting from "" means the first entry with a non-empty spot id opens a new spot,
            // and a spot that comes back after a different one opens another record.
            String lastSpotId = "";
            int positionInDate = 1;
            int contentPosition = 1;
            //生成每天的游记数据
            String[] everyNote = everyDay[i].split("\\^\\!\\^");
            //生成所有游记数据List
            for (int j = 0; j < everyNote.length; j++) {

                // Each entry needs all four fields. buildAndSubmit writes "#nbsp" instead of empty
                // text or image, so those fields are never empty here.
                String[] entryParts = everyNote[j].split("\\^\\*\\^");

                String noteTime = entryParts[0];
                String noteContent = entryParts[1];
                String imageUrl = entryParts[2];
                String spotInfo = entryParts[3];
                // spotInfo: scenicSpotId,scenicSpotName,scenicSpotLocation
                String[] spotParts = spotInfo.split(",");
                String scenicSpotId = spotParts[0];
                String scenicSpotName = spotParts[1];
                String scenicSpotLocation = spotParts[2];

                if (!lastSpotId.equals(scenicSpotId)) {// next spot
                    lastSpotId = scenicSpotId;
                    RouteDiaryDateSpot dateSpot = new RouteDiaryDateSpot();
                    dateSpot.setRouteId(routeId);
                    dateSpot.setDatePosition(i + 1);
                    dateSpot.setScenicSpotId(scenicSpotId);
                    dateSpot.setScenicSpotName(scenicSpotName);
                    dateSpot.setScenicSpotLocation(scenicSpotLocation);
                    dateSpot.setPositionInDate(positionInDate);
                    newDateSpotList.add(dateSpot);
                    dateSpot.save();

                    RouteDiarySpot spot = new RouteDiarySpot();
                    spot.setRouteId(routeId);
                    spot.setDatePosition(i + 1);
                    spot.setScenicSpotId(scenicSpotId);
                    spot.setScenicSpotName(scenicSpotName);
                    spot.setScenicSpotLocation(scenicSpotLocation);
                    spot.setPositionInDate(positionInDate);
                    spotList.add(spot);
                    spot.save();

                    // positionInDate counts spots within the day, while contentPosition restarts
                    // at 1 for each new spot.
                    positionInDate++;
                    contentPosition = 1;

                }

                RouteDiaryNoteContent content = new RouteDiaryNoteContent();
                content.setRouteId(routeId);
                content.setDatePosition(i + 1);
                content.setPosition(contentPosition);
                // Turns the "#nbsp" placeholder back into an empty value, matching what
                // buildAndSubmit wrote for it.
                if (imageUrl.equals("#nbsp")) {
                    content.setImageUrlInNet("");
                } else {
                    content.setImageUrlInNet(imageUrl);
                }
                content.setScenicSpotId(scenicSpotId);
                content.setScenicSpotName(scenicSpotName);
                content.setScenicSpotLocation(scenicSpotLocation);
                content.setTime(noteTime);
                if (noteContent.equals("#nbsp")) {
                    content.setContent("");
                } else {
                    content.setContent(noteContent);
                }
                newContentList.add(content);
                content.save();

                contentPosition++;
            }
        }
    }

    /**
     * Reloads contentList with the entries of the first header for datePosition and its first spot
     * for spotId, sorted by the RouteDiaryNoteContent comparator. Both lookups must match or
     * get(0) throws. It then retries uploads with the network check, tries to set a cover and
     * renumbers the entries.
     */
    private void refreshContentList() {
        contentList.clear();
        List<RouteDiaryHeader> headerList = titleEntity.getHeaders(datePosition);
        RouteDiaryHeader header = titleEntity.getHeaders(datePosition).get(0);
        List<RouteDiarySpot> spots = header.getSpots(spotId);
        RouteDiarySpot spot = header.getSpots(spotId).get(0);
        List<RouteDiaryNoteContent> contents = spot.getContents();
        // This local shadows the field, which is why the refill goes through this.contentList.
        List<RouteDiaryNoteContent> contentList = spot.getContents();
        Collections.sort(contentList, new RouteDiaryNoteContent()); // sort
        this.contentList.addAll(contentList);
        noteAdapter.notifyDataSetChanged();

        uploadDiary(true);
        uploadCoverImage();
        updateContentPositions();

    }

    /**
     * Writes 1-based positions in display order and saves each one; after the third of three
     * entries is dragged to the top, it becomes 1 and the others 2 and 3.
     */
    private void updateContentPositions() {
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i) instanceof RouteDiaryNoteContent) {
                RouteDiaryNoteContent content = contentList.get(i);
                content.setPosition(i + 1);
                content.update(content.getId());
            }
        }
    }

    /**
     * 开始上传未完全上传的图片
     */
    private void uploadDiary(boolean isNeedCheckState) {

        i.b("BaseActivity", "startUploadNewDiary");
        List<String> uploadImageUrlList = null;


        //  查出所有未上传的游记data
        for (int index = 0; index < contentList.size(); index++) {
            if (contentList.get(index) instanceof RouteDiaryNoteContent) {
                RouteDiaryNoteContent content = contentList.get(index);
                if (TextUtils.isEmpty(content.getImageUrlInNet())) {
                    // The list stays null when every entry has a server URL, which skips the
                    // network check and the upload altogether. Entries without a URL and without a
                    // local path create an empty list, and uploadImages then does nothing.
                    if (uploadImageUrlList == null) {
                        uploadImageUrlList = new CopyOnWriteArrayList<>();
                    }
                    if (!TextUtils.isEmpty(content.getImageLocalPath())) {
                        uploadImageUrlList.add(index + "," + content.getImageLocalPath());
                    }
                }
            }
        }

        if (uploadImageUrlList != null) {
            // On a mobile network the user is asked once per screen. With no network the earlier consent
            // is cleared. For either type the upload only goes ahead when keepGoingAtMobile is
            // set. Otherwise the dialog's confirm button restarts this method with the check
            // turned off.
            if (isNeedCheckState) {
                int networkType = NetworkStatus.getNetworkType();
                switch (networkType) {
                    case NetworkStatus.TYPE_MOBILE:
                        if (uploadImageUrlList.size() != 0) {
                            if (askMobileNetwork) {
                                showMobileNetworkDialog();
                            }
                        } else {
                            // On a mobile network with nothing to upload it returns before any
                            // dialog.
                            return;
                        }
                        break;
                    case NetworkStatus.TYPE_NONE:
                        setKeepGoingAtMobile(false);
                        askMobileNetwork = true;
                        break;
                    default:
                        break;
                }

                // With no network the consent was just cleared, so this returns. On a mobile
                // network it goes on only after an earlier confirm has set the consent.
                if ((networkType == NetworkStatus.TYPE_NONE || networkType == NetworkStatus.TYPE_MOBILE) && !isKeepGoingAtMobile()) {
                    i.b("BaseActivity", "用户不使用数据下载，或者网络中断不处理上传");
                    return;
                }
            }
            uploadImages(uploadImageUrlList);
        }
    }

    /**
     * 上传封面
     */
    private void uploadCoverImage() {
        if (!hasCover) {
            return;
        }
        for (Visitable visitable : contentList) {
            if (visitable instanceof RouteDiaryNoteContent && ((RouteDiaryNoteContent) visitable).isImageVisible()) {
                if (!TextUtils.isEmpty(((RouteDiaryNoteContent) visitable).getImageLocalPath())) {
                    RouteDiaryNoteContent it = (RouteDiaryNoteContent) visitable;
                    String onLineUrl = it.getImageUrlInNet();
                    String localUrl = it.getImageLocalPath();
                    if (!TextUtils.isEmpty(onLineUrl)) {
                        titleEntity.setCoverImageInNet(onLineUrl);
                        titleEntity.update(titleEntity.getId());
                        hasCover = false;
                        helper.display(onLineUrl, bigImageView);
                        break;
                    }

                    new ImageCompressor(localUrl, new StringListener() {
                        @Override
                        public void onValue(String filePath) {
                            String dateTime = d_2.a("yyyyMMddHHmmss");
                            File file = new File(filePath);
                            RequestBody body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("Filedata", "")
                                    // 时间戳
                                    .addFormDataPart("datetime", dateTime)
                                    // 发送的文件
                                    .addFormDataPart("fileName", file.getName(),
                                            RequestBody.create(MediaType.parse("image/*"), file))
                                    .build();

                            ApiManager.getInstance().uploadImage(body, new Callback<ImageInfo>() {
                                @Override
                                public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                                    // An unsuccessful status or an empty body is passed on to
                                    // onFailure, which does nothing, so hasCover stays true.
                                    if (!response.isSuccessful() || response.body() == null) {
                                        onFailure(call, new RuntimeException("HTTP " + response.code()));
                                        return;
                                    }
                                    ImageInfo image = response.body();
                                    String onLineUrl = image.getImgurl();
                                    titleEntity.setCoverImageInNet(onLineUrl);
                                    titleEntity.update(titleEntity.getId());
                                    hasCover = false;
                                    helper.display(onLineUrl, bigImageView);
                                }

                                @Override
                                public void onFailure(Call<ImageInfo> call, Throwable t) {

                                }
                            }, new ProgressCallback() {
                                @Override
                                public void onProgress(long progress, long total, boolean done) {

                                }
                            });

                        }
                    });
                    // Stops after the first qualifying entry whether or not its upload works.
                    break;
                }
            }

        }
    }

    /**
     * 显示移动网络提示框
     */
    private void showMobileNetworkDialog() {
        DialogUtils.showConfirmDialog(this, "当前数据网络为移动网络，是否继续?",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askMobileNetwork = false;
                        i.b("BaseActivity", "用户选择在移动网络上继续上传");
                        setKeepGoingAtMobile(true);

                        uploadDiary(false);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setKeepGoingAtMobile(false);
                        i.b("BaseActivity", "用户取消在移动网络上继续上传");
                    }
                });

    }

    /**
     * Read by uploadDiary to decide whether a mobile or absent network still allows the upload.
     */
    public boolean isKeepGoingAtMobile() {
        return keepGoingAtMobile;
    }

    public void setKeepGoingAtMobile(boolean keepGoingAtMobile) {
        this.keepGoingAtMobile = keepGoingAtMobile;
    }

    // start upload All Images
    private void uploadImages(List<String> uploadImageUrlList) {
        uploadedCount = 0;
        if (uploadImageUrlList.size() != 0) {
            uploadTotal = uploadImageUrlList.size();
            startLoadingAnimation(loadingButton);
            if (uploadCountCallback == null) {
                uploadCountCallback = new PositionCallback() {
                    @Override
                    public void onPosition(int position) {
                        // Any reply counts, so with three uploads the spinner stops on the third
                        // reply even if some failed.
                        if (position == uploadTotal) {
                            loadingButton.clearAnimation();
                            loadingButton.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }
            for (int i = 0; i < uploadImageUrlList.size(); i++) {
                //压缩图片
                String[] urlString = uploadImageUrlList.get(i).split(",");
                final String key = urlString[0];
                String localImageUrl = urlString[1];

                new ImageCompressor(localImageUrl, new StringListener() {
                    @Override
                    public void onValue(String localImageUrl) {
                        Log.i("BaseActivity", "--" + localImageUrl);

                        // contentList may have been reloaded while the file was being compressed,
                        // so the index is checked against the current list before it is used.
                        if (contentList.size() > Integer.parseInt(key) && contentList.get(Integer.parseInt(key)) instanceof RouteDiaryNoteContent) {
                            RouteDiaryNoteContent content = contentList.get(Integer.parseInt(key));
                            if (content != null) {
                                content.setImageLocalPath(localImageUrl);
                                if (fromNet) {
                                    content.setImageUrlInNet(null);
                                }
                                content.setNewAdd(false);
                                ProgressObservable obs = ProgressObservable.getInstance();
                                obs.addObserver(content);
                                observedContents.add(content);
                                uploadImage(localImageUrl, key, obs);

                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * 启动加载动画，循环转圈
     */
    private void startLoadingAnimation(ImageButton loadingButton) {
        loadingButton.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // With the linear interpolator this gives one steady full turn every 500 ms until
        // clearAnimation is called.
        animation.setDuration(500);// 设置动画持续周期
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());// 不停顿
        loadingButton.startAnimation(animation);

    }

    /**
     * Uploads one compressed image with the list index as Filedata. Every reply advances the
     * shared counter and releases the observers for the path. A reply with a body then updates the
     * entry and its row on the UI thread. Progress goes through UploadProgressCallback, which
     * reads the progressObservable stored here.
     */
    private void uploadImage(final String path, final String key, ProgressObservable obs) {
        this.progressObservable = obs;
        String dateTime = d_2.a("yyyyMMddHHmmss");
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                // 图片在列表中的位置
                .addFormDataPart("Filedata", key)
                // 时间戳
                .addFormDataPart("datetime", dateTime)
                // 发送的文件
                .addFormDataPart("fileName", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        ApiManager.getInstance().uploadImage(body, new Callback<ImageInfo>() {
                    @Override
                    public void onResponse(Call<ImageInfo> call, final Response<ImageInfo> response) {
                        // Counted before the body check, so empty replies also bring the batch
                        // toward uploadTotal.
                        uploadCountCallback.onPosition(++uploadedCount);
                        releaseObserver(path);
                        if (response.body() == null) {
                            return;
                        }
                        // The record update and the item refresh run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onImageUploaded(response.body(), path);
                                // This is already on the UI thread, where runOnUiThread runs the
                                // block at once, so the row is refreshed right after
                                // onImageUploaded.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        noteAdapter.notifyItemChanged(Integer.valueOf(key));
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ImageInfo> call, Throwable t) {
                        uploadCountCallback.onPosition(++uploadedCount);
                        releaseObserver(path);
                    }
                }, new UploadProgressCallback(this, key)
        );
    }

    /**
     * 单个图片上传进度回调
     */
    private final static class UploadProgressCallback implements ProgressCallback {
        private String key;
        private WeakReference<RouteDiaryEditActivity> activityRef;

        private UploadProgressCallback(RouteDiaryEditActivity activity, String key) {
            this.key = key;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgress(long progress, long total, boolean done) {
            // Keys are list indices, so any non-negative key counts as a real row.
            if (Integer.valueOf(key) >= 0) {
                final float currentProgress = ((float) (progress > total ? total : progress) / total) * 100;
                final RouteDiaryEditActivity activity = activityRef.get();
                if (((int) currentProgress) % 5 == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.progressObservable.notifyProgress(currentProgress);
                            activity.noteAdapter.updateProgress(activity.recyclerView, Integer.parseInt(key));
                        }
                    });
                }
            }
        }
    }

    /**
     * Uses the index the server returns through getFileKey. It updates the entry only if that
     * index is still in range and the entry still has the uploaded path, so a list reloaded or
     * reordered meanwhile is not overwritten. While a cover is needed, this image becomes the
     * cover.
     */
    private void onImageUploaded(ImageInfo imgInfo, String path) {

        String image = imgInfo.getImgurl();
        String key = imgInfo.getFileKey();
        if (contentList.size() > Integer.parseInt(key) && contentList.get(Integer.parseInt(key)) instanceof RouteDiaryNoteContent) {
            RouteDiaryNoteContent content = contentList.get(Integer.parseInt(key));
            if (content != null && path.equals(content.getImageLocalPath())) {
                content.setImageUrlInNet(image);
                content.setImageLocalPath(path);
                progressObservable.deleteObserver(content);
                content.update(content.getId());
                if (hasCover) {
                    titleEntity.setCoverImageInNet(image);
                    titleEntity.update(titleEntity.getId());
                    hasCover = false;
                }
            }
            i.b("", "图片路径" + image);
        }

    }

    /**
     * Fades the bar in with scroll depth while the header is still partly visible; with a
     * 400-pixel header, scrollY 100 gives p 0.25, background alpha 63 and title alpha 0.25.
     */
    @Override
    public void onScroll(int scrollY) {
        View headView = headContent;
        if (null != headView && scrollY <= headView.getHeight()) {
            int height = headView.getHeight();
            float p = scrollY / ((float) height);
            topBar.getBackground().setAlpha((int) (255 * p));
            titleTextView.setAlpha(p);
        }
    }

    /**
     * Both submit (top_right, isSave false) and save (tv_save, isSave true) first retry the
     * pending uploads and then call disableSaveButtons, which starts submitDiary.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                isSave = false;
                uploadDiary(true);
                disableSaveButtons();
                break;
            case R.id.back:
                onBackRequested();
                break;
            case R.id.tv_set_cover:
                pickCoverImage();
                break;
            case R.id.et_name:
                showTitleDialog();
                break;
            case R.id.tv_save:
                isSave = true;
                uploadDiary(true);
                disableSaveButtons();
                break;
            // The dialog opens on the current day. Confirming switches to that day, resets to its
            // first spot after sorting and reloads the list; the dialog closes on any button.
            case R.id.date_selector:// 选择游玩日期
                final ArrayList<String> dateList = new ArrayList<>();
                for (RouteDiaryDay routeDiaryDay : dayList) {
                    dateList.add(routeDiaryDay.getDate());
                }
                final ConditionSelectorDialog fragment = ConditionSelectorDialog.newInstance(dateList, datePosition - 1);
                fragment.setOnSelectListener(new ConditionSelectorDialog.OnConditionSelectListener() {
                    @Override
                    public void onSelected(View clickedView, int checkPosition) {
                        if (clickedView.getId() == R.id.tv_confirm) {
                            dateSelector.setText(dateList.get(checkPosition));
                            RouteDiaryDay routeDiaryDay = dayList.get(checkPosition);
                            String date = dayList.get(checkPosition).getDate();
                            contentTime = toIsoDate(date);
                            datePosition = checkPosition + 1;
                            dateSpotList.clear();
                            routeDiaryDay.getSpots();
                            dateSpotList.addAll(routeDiaryDay.getSpots());
                            Collections.sort(dateSpotList, new RouteDiaryDateSpot()); // sort
                            // The chosen day must have at least one spot for this lookup.
                            RouteDiaryDateSpot dateSpot = dateSpotList.get(0);
                            positionInDate = 1;
                            spotId = dateSpot.getScenicSpotId();
                            spotName = dateSpot.getScenicSpotName();
                            spotSelector.setText(spotName);
                            spotLocation = dateSpot.getScenicSpotLocation();
                            refreshContentList();

                        }
                        fragment.dismiss();
                    }
                });
                fragment.show(getFragmentManager(), "");
                break;
            case R.id.spot_selector:
                ArrayList<String> showSpotList = new ArrayList<>();
                for (RouteDiaryDateSpot dateSpot : dateSpotList) {
                    showSpotList.add(dateSpot.getScenicSpotName());
                }
                // Opens on the current spot; confirming changes spotId, positionInDate and the
                // spot details before reloading.
                final ConditionSelectorDialog dialog = ConditionSelectorDialog.newInstance(showSpotList, positionInDate - 1);
                dialog.setOnSelectListener(new ConditionSelectorDialog.OnConditionSelectListener() {
                    @Override
                    public void onSelected(View clickedView, int checkPosition) {
                        if (clickedView.getId() == R.id.tv_confirm) {
                            RouteDiaryDateSpot dateSpot = dateSpotList.get(checkPosition);
                            positionInDate = checkPosition + 1;
                            spotId = dateSpot.getScenicSpotId();
                            spotName = dateSpot.getScenicSpotName();
                            spotSelector.setText(spotName);
                            spotLocation = dateSpot.getScenicSpotLocation();
                            refreshContentList();

                        }
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), "");

                break;
            case R.id.tv_add_text:
                addTextNote();
                break;
            case R.id.tv_add_photo:
                // PhotoPickCallback passes the chosen photos on to MultiPhotoRouteDiaryActivity
                // with request code 5, and onActivityResult then reloads the list.
                PhotoUtils.openGallery(100, new PhotoPickCallback(this));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the input with the current title, or with the placeholder prompt when there is none,
     * and puts the cursor at the end. Confirming with the prompt untouched clears the title; any
     * other text becomes the title and, through titleWatcher, titleEntity's title.
     */
    private void showTitleDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dialog_diary_edit_text, null);
        final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
        final String name = nameEditText.getText().toString().trim();
        final String place = "请输入游记标题";
        if (TextUtils.isEmpty(name)) {
            userInput.setText(place);
            userInput.setSelection(place.length());
        } else {
            userInput.setText(name);
            userInput.setSelection(name.length());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = DialogUtils.createDialogBuilder(RouteDiaryEditActivity.this).setTitle("请输入游记的标题")
                        .setView(view)
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title = userInput.getText().toString().trim();
                                if (title.equals(place)) {
                                    nameEditText.setText("");
                                } else {
                                    nameEditText.setText(title);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
            }
        });


    }

    /**
     * Drops the Chinese date markers: "Y年M月D日" becomes "Y-M-D".
     */
    private String toIsoDate(String time) {

        return time.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "");

    }

    /**
     * The reverse of toIsoDate; the input needs at least three hyphen-separated parts or indexing
     * the array throws.
     */
    private String toChineseDate(String time) {
        String parts[] = time.split("-");
        return parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
    }

    /**
     * For a server diary it shows a three-way dialog. The first listener deletes every local
     * record of the route and closes; the second submits (isSave false) and the third saves
     * (isSave true), both through disableSaveButtons. A local diary goes to saveAndExit instead.
     */
    private void onBackRequested() {
        if (fromNet) {

            DialogUtils.showDialogWithNeutral(this,
                    "是否要上传更改",
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<RouteDiaryHeader> headerList = titleEntity.getAllHeader();
                            for (RouteDiaryHeader header : headerList) {
                                List<RouteDiarySpot> spots = header.getAllSpots();
                                for (RouteDiarySpot spot : spots) {
                                    List<RouteDiaryNoteContent> contents = spot.getContents();
                                    for (RouteDiaryNoteContent content : contents) {
                                        content.delete();
                                    }
                                    spot.delete();
                                }
                                header.delete();
                            }

                            for (RouteDiaryDay day : dayList) {
                                for (RouteDiaryDateSpot dateSpot : day.getSpots()) {
                                    dateSpot.delete();
                                }
                                day.delete();
                            }
                            titleEntity.delete();
                            dialog.dismiss();
                            finish();
                        }

                    },

                    "提交审核",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isSave = false;
                            disableSaveButtons();
                            dialogInterface.dismiss();
                        }
                    },
                    "保存更改",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isSave = true;
                            disableSaveButtons();
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            saveAndExit();
        }

    }

    /**
     * Shared pool from ThreadPools; it runs finishTask, the submit task and the final finish after
     * a successful upload.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Runs on a pool thread. When checkTitleBeforeExit finds a title, the title is stored on the
     * record and the inherited finish of the enclosing activity is called. Without a title nothing
     * happens here, and the dialogs that checkTitleBeforeExit posts take over.
     */
    private Runnable finishTask = new Runnable() {

        @Override
        public void run() {
            if (checkTitleBeforeExit()) {
                titleEntity.setTitle(nameEditText.getText().toString().trim());
                titleEntity.update(titleEntity.getId());
                RouteDiaryEditActivity.super.finish();
            }

        }
    };

    private void saveAndExit() {

        executor.execute(finishTask);

    }

    /**
     * Returns at once whether a real title exists; the prompt text counts as none. When there is
     * none, it posts a title dialog. Confirm or the IME done action stores the title and calls
     * saveAndExit again, so the check repeats. Cancel re-enables the buttons and opens a discard
     * dialog, whose confirm deletes the title, headers, spots and contents and closes.
     */
    private boolean checkTitleBeforeExit() {

        boolean hasTitle = true;
        String diaryNameStr = nameEditText.getText().toString().trim();
        titleEntity.setTitle(diaryNameStr);
        if (TextUtils.isEmpty(diaryNameStr) || diaryNameStr.equals("请输入游记标题")) {
            hasTitle = false;
        }
        if (!hasTitle || diaryNameStr.equals("请输入游记标题")) {

            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.dialog_diary_edit_text, null);
            final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
            final String place = "请输入游记标题";
            userInput.setText(place);
            userInput.setSelection(place.length());

            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialogexit = DialogUtils.createDialogBuilder(RouteDiaryEditActivity.this)
                            .setTitle("退出")
                            .setMessage("是否放弃该篇游记")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<RouteDiaryHeader> headerList = titleEntity.getAllHeader();
                                    for (RouteDiaryHeader header1 : headerList) {
                                        List<RouteDiarySpot> spotList = header1.getAllSpots();
                                        for (RouteDiarySpot spot1 : spotList) {
                                            List<RouteDiaryNoteContent> contentList = spot1.getContents();
                                            for (RouteDiaryNoteContent content1 : contentList) {
                                                content1.delete();
                                            }
                                            spot1.delete();
                                        }
                                        header1.delete();
                                    }

                                    titleEntity.delete();

                                    dialog.dismiss();

                                    finish();

                                }

                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    final AlertDialog dialogExit = dialogexit.create();
                    dialogExit.getWindow().setGravity(Gravity.CENTER);

                    final AlertDialog dialog = DialogUtils.createDialogBuilder(RouteDiaryEditActivity.this).setTitle("请输入游记的标题")
                            .setView(view)
                            .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String title = userInput.getText().toString().trim();
                                    if (title.equals(place)) {
                                        nameEditText.setText("");
                                    } else {
                                        nameEditText.setText(title);
                                    }
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                                    saveAndExit();
                                    dialog.dismiss();

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    topRightButton.setEnabled(true);
                                    saveButton.setEnabled(true);
                                    topRightButton.setTextColor(getResources().getColor(R.color.white));
                                    saveButton.setTextColor(getResources().getColor(R.color.white));
                                    dialog.dismiss();
                                    dialogExit.show();

                                }
                            }).create();
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    userInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                KeyboardUtils.hideSoftInput(userInput);
                                String title = userInput.getText().toString().trim();
                                nameEditText.setText(title);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                                saveAndExit();
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
            });

        }
        return hasTitle;
    }

    /**
     * Gathers the server URLs of all the route's entries, day by day in position order, along with
     * a map from URL to the date part of the entry's time. Both go to ImagePagerActivity through
     * DataTransfer and the intent. Nothing opens if no entry exists or none has been uploaded; a
     * URL used twice appears twice in the list but once in the map.
     */
    private void pickCoverImage() {
        List<RouteDiaryNoteContent> contentList = new ArrayList<>();
        contentList.addAll(DataSupport.where("routeId".toLowerCase() + " = ?", routeId).find(RouteDiaryNoteContent.class));
        if (contentList.size() != 0) {
            ArrayList<String> imageUrlList = new ArrayList<>();
            Map<String, String> imageListMap = new HashMap<>();
            for (int i = 0; i < dayList.size(); i++) {
                // The lowered condition is "routeid = ? and dateposition = ?", with the 1-based
                // day number passed as a string.
                List<RouteDiaryNoteContent> contents = DataSupport.where("routeId = ? and datePosition = ?".toLowerCase(), routeId, "" + (i + 1)).find(RouteDiaryNoteContent.class);
                Collections.sort(contents, new RouteDiaryNoteContent()); // sort
                for (int j = 0; j < contents.size(); j++) {
                    RouteDiaryNoteContent content = contents.get(j);
                    if (!TextUtils.isEmpty(content.getImageUrlInNet())) {
                        imageUrlList.add(content.getImageUrlInNet());
                        imageListMap.put(content.getImageUrlInNet(), content.getTime().split(" ")[0]);
                    }
                }
            }
            if (imageUrlList.size() != 0) {
                dataTransfer.setImageMap(imageListMap);
                dataTransfer.setFromDiaryEdit(true);
                openImagePager(imageUrlList);
            }
        }
    }

    /**
     * Request code 3; onActivityResult takes the chosen cover only when the result code is also 3.
     */
    private void openImagePager(ArrayList<String> imageUrlList) {
        Intent i = new Intent(this, ImagePagerActivity.class);
        i.putExtra("image_urls", imageUrlList);
        i.putExtra("image_index", 0);
        i.putExtra("is_from_diary", true);
        startActivityForResult(i, 3);
    }

    /**
     * A new note is placed after the existing ones (position size + 1) and returns with request
     * code 1, which reloads the list.
     */
    private void addTextNote() {
        isEdit = false;
        Intent intent = new Intent(this, WriteRouteDiaryContentActivity.class);
        intent.putExtra("spotId", spotId);
        intent.putExtra("spotName", spotName);
        intent.putExtra("spotLocation", spotLocation);
        intent.putExtra("routeId", routeId);
        intent.putExtra("datePosition", datePosition);
        intent.putExtra("position", contentList.size() + 1);
        intent.putExtra("contentTime", contentTime);
        intent.putExtra("isEdit", isEdit);
        startActivityForResult(intent, 1);
    }

    /**
     * Passes the record id and all of the entry's fields so WriteRouteDiaryContentActivity can
     * edit it in place; it also returns with request code 1.
     */
    private void openEditNote(RouteDiaryNoteContent content, int pos) {
        isEdit = true;
        Intent noteIntent = new Intent(this, WriteRouteDiaryContentActivity.class);
        noteIntent.putExtra("id", content.getId());
        noteIntent.putExtra("spotId", content.getScenicSpotId());
        noteIntent.putExtra("spotName", content.getScenicSpotName());
        noteIntent.putExtra("spotLocation", content.getScenicSpotLocation());
        noteIntent.putExtra("routeId", content.getRouteId());
        noteIntent.putExtra("datePosition", content.getDatePosition());
        noteIntent.putExtra("isEdit", isEdit);
        noteIntent.putExtra("contentTime", content.getTime());
        noteIntent.putExtra("noteDescription", content.getContent());
        noteIntent.putExtra("position", content.getPosition());
        noteIntent.putExtra("imageUrl", content.getImageUrlInNet());
        noteIntent.putExtra("imagePath", content.getImageLocalPath());
        startActivityForResult(noteIntent, 1);
    }

    /**
     * Code 1 (note screen) reloads on OK or on cancel, code 3 stores and shows the "cover" extra
     * when the result code is 3, and code 5 (multi-photo screen) reloads whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_CANCELED) {
                    refreshContentList();
                } else if (resultCode == Activity.RESULT_OK) {
                    refreshContentList();
                }
                break;
            case 3:
                if (resultCode == 3) {
                    String coverUrl = data.getStringExtra("cover");
                    titleEntity.setCoverImageInNet(coverUrl);
                    titleEntity.update(titleEntity.getId());
                    helper.display(coverUrl, bigImageView);

                }
                break;
            case 5:
                refreshContentList();
                break;
        }
    }

    /**
     * Greys out and disables both buttons, then starts submitDiary. The cannot-upload task, the
     * title dialog's cancel, onSubmitFailed and a non-success reply turn them back on.
     */
    private void disableSaveButtons() {
        topRightButton.setEnabled(false);
        saveButton.setEnabled(false);
        topRightButton.setTextColor(getResources().getColor(R.color.gray_light));
        saveButton.setTextColor(getResources().getColor(R.color.gray_light));
        submitDiary();
    }

    /**
     * 更新游记
     */
    private void submitDiary() {

        final Runnable cannotUploadTask = new Runnable() {

            @Override
            public void run() {
                topRightButton.setEnabled(true);
                saveButton.setEnabled(true);
                topRightButton.setTextColor(getResources().getColor(R.color.white));
                saveButton.setTextColor(getResources().getColor(R.color.white));
            }
        };

        Runnable uploadTask = new Runnable() {
            @Override
            public void run() {
                boolean isValid = validateDiary();
                if (isValid) {
                    if (!isSave && !TextUtils.isEmpty(isLock) && isLock.equals("1")) {
                        CommonUtils.showToastText(RouteDiaryEditActivity.this, "你已多次提交，当前不可提交！");
                        runOnUiThread(cannotUploadTask);
                    } else
                        buildAndSubmit();
                } else {
                    runOnUiThread(cannotUploadTask);
                }
            }
        };
        executor.submit(uploadTask);
    }

    /**
     * Checks in order: a title (skipped for server diaries), at least one entry in every spot, a
     * non-empty diary, and all images uploaded (otherwise it offers to upload them). Then the
     * title again and, for a submit, at least 800 characters of text and 20 uploaded photos. It
     * returns true only when every check passes.
     */
    private boolean validateDiary() {
        boolean result = false;
        boolean isimageAllUpload = true;
        boolean hasTitle = true;

        if (fromNet) {
            hasTitle = true;
        } else {
            hasTitle = checkTitle();
        }

        if (hasTitle) {
            boolean canUpload = true;
            canUpload = collectContents();

            if (canUpload) {
                boolean needToUpdate = false;
                if (allContents.size() != 0) {
                    needToUpdate = true;
                }

                if (needToUpdate) {

                    for (RouteDiaryNoteContent content : allContents) {
                        // One entry with a local image but no server URL is enough to stop
                        // validation and offer the upload dialog.
                        if (!TextUtils.isEmpty(content.getImageLocalPath()) && TextUtils.isEmpty(content.getImageUrlInNet())) {
                            showIncompleteUploadDialog();
                            isimageAllUpload = false;
                            break;
                        }
                    }

                    //图片全部上传完毕
                    if (isimageAllUpload) {
                        // For a local diary this repeats the earlier passing check. For a server
                        // diary it is the only title check and may show the dialog.
                        hasTitle = checkTitle();

                        if (hasTitle) {
                            if (!isSave) {
                                StringBuilder contentDes = new StringBuilder();
                                int count = 0;
                                int photoNumber = 20;
                                String contentLenghtPart = null;
                                String photoNumberPart = null;
                                for (RouteDiaryNoteContent content : allContents) {
                                    // An entry whose text equals the literal placeholder adds
                                    // nothing to the length; 799 characters in all fails, and so
                                    // do 19 uploaded photos.
                                    contentDes.append(content.getContent().equals("没有照片描述") ? "" : content.getContent());
                                    if (!TextUtils.isEmpty(content.getImageUrlInNet()))
                                        count++;
                                }
                                if (contentDes.length() < 800) {
                                    contentLenghtPart = "游记总字数不少于800字";
                                    DialogUtils.showToast(contentLenghtPart);
                                    return result;
                                }
                                if (count < photoNumber) {
                                    photoNumberPart = "游记照片数量需要" + photoNumber + "张以上,请进行增补再提交";
                                    DialogUtils.showToast(photoNumberPart);
                                    return result;
                                }

                            }
                            result = true;
                        }

                    }

                } else {
                    DialogUtils.showToast("没有需要上传的数据");
                }


            }
        }

        return result;
    }


    /**
     * Unregisters every content still observing the ProgressObservable singleton, so the singleton
     * stops holding and notifying entries of a closed screen.
     */
    @Override
    protected void onDestroy() {
        for (RouteDiaryNoteContent content : observedContents) {
            ProgressObservable.getInstance().deleteObserver(content);
        }
        observedContents.clear();
        super.onDestroy();
    }

    /**
     * Refills allContents header by header and spot by spot in the order getAllHeader and
     * getAllSpots give, sorting each spot's entries. It stops with a toast and false at the first
     * spot with no entries, leaving allContents partly filled.
     */
    private boolean collectContents() {
        allContents.clear();
        List<RouteDiaryHeader> headerList = titleEntity.getAllHeader();
        for (RouteDiaryHeader header : headerList) {
            List<RouteDiarySpot> spots = header.getAllSpots();
            for (RouteDiarySpot spot : spots) {
                List<RouteDiaryNoteContent> contents = spot.getContents();
                if (contents.size() == 0) {
                    CommonUtils.showToastText(mActivity, "存在景点没有游记内容");
                    return false;
                }
                Collections.sort(contents, new RouteDiaryNoteContent());
                allContents.addAll(contents);
            }

        }
        return true;
    }

    /**
     * Confirming starts uploadPendingImages and disables the buttons again; uploadPendingImage
     * re-enables them when the batch ends.
     */
    private void showIncompleteUploadDialog() {
        DialogUtils.showDialog(this, "图片未完全上传完毕，是否将未上传的图片上传？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadPendingImages();
                topRightButton.setEnabled(false);
                saveButton.setEnabled(false);
                topRightButton.setTextColor(getResources().getColor(R.color.gray_light));
                saveButton.setTextColor(getResources().getColor(R.color.gray_light));
            }
        }, "取消", null);
    }

    /**
     * Keys here are indices into allContents, not contentList. The files are uploaded as stored,
     * with no compression, no progress observer and no progress callback.
     */
    private void uploadPendingImages() {
        List<String> uploadYetImageList = new ArrayList<>();
        for (int i = 0; i < allContents.size(); i++) {
            RouteDiaryNoteContent content = allContents.get(i);
            if (!TextUtils.isEmpty(content.getImageLocalPath()))
                if (TextUtils.isEmpty(content.getImageUrlInNet())) {
                    uploadYetImageList.add(i + "," + content.getImageLocalPath());
                }
        }

        if (uploadYetImageList.size() != 0) {
            startLoadingAnimation(loadingButton);
            uploadedCount = 0;
            uploadTotal = uploadYetImageList.size();
            for (String entry : uploadYetImageList) {
                uploadPendingImage(entry.split(",")[1], entry.split(",")[0]);
            }
        }
    }

    /*
    * 上传单个图片
    * */
    private void uploadPendingImage(final String path, final String key) {
        String dateTime = d_2.a("yyyyMMddHHmmss");
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                // 图片在列表中的位置
                .addFormDataPart("Filedata", "" + key)
                // 时间戳
                .addFormDataPart("datetime", dateTime)
                // 发送的文件
                .addFormDataPart("fileName", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();

        ApiManager.getInstance().uploadImage(body, new Callback<ImageInfo>() {
                    @Override
                    public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                        ImageInfo imageInfo = response.body();
                        if (imageInfo != null) {
                            String image = imageInfo.getImgurl();
                            //try to update photo and diary list
                            allContents.get(Integer.parseInt(key)).setImageUrlInNet(image);
                            allContents.get(Integer.parseInt(key)).update(allContents.get(Integer.parseInt(key)).getId());
                        }
                        uploadedCount++;
                        if (uploadedCount == uploadTotal) {
                            loadingButton.clearAnimation();
                            loadingButton.setVisibility(View.INVISIBLE);
                            topRightButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            topRightButton.setTextColor(getResources().getColor(R.color.white));
                            saveButton.setTextColor(getResources().getColor(R.color.white));

                        }

                    }

                    @Override
                    public void onFailure(Call<ImageInfo> call, Throwable t) {
                        uploadedCount++;
                        if (uploadedCount == uploadTotal) {
                            loadingButton.clearAnimation();
                            loadingButton.setVisibility(View.INVISIBLE);
                            topRightButton.setEnabled(true);
                            saveButton.setEnabled(true);
                            topRightButton.setTextColor(getResources().getColor(R.color.white));
                            saveButton.setTextColor(getResources().getColor(R.color.white));

                        }
                    }
                }, null
        );
    }


    /**
     * Treats an empty title or the prompt text as missing and then posts the title dialog. Confirm
     * stores the title and restarts submitDiary; cancel re-enables the buttons. It returns false
     * at once, before the user answers.
     */
    private boolean checkTitle() {
        boolean hasTitle = true;
        if (TextUtils.isEmpty(nameEditText.getText().toString().trim()) || nameEditText.getText().toString().trim().equals("请输入游记标题")) {
            hasTitle = false;
            LayoutInflater factory = LayoutInflater.from(this);
            final View view = factory.inflate(R.layout.dialog_diary_edit_text, null);
            final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
            final String place = "请输入游记标题";
            userInput.setText(place);
            userInput.setSelection(place.length());
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog dialog = DialogUtils.createDialogBuilder(RouteDiaryEditActivity.this).setTitle("请输入游记的标题")
                            .setView(view)
                            .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String title = userInput.getText().toString().trim();
                                    if (title.equals(place)) {
                                        nameEditText.setText("");
                                    } else {
                                        nameEditText.setText(title);
                                    }
                                    submitDiary();
                                    dialog.dismiss();

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    topRightButton.setEnabled(true);
                                    saveButton.setEnabled(true);
                                    topRightButton.setTextColor(getResources().getColor(R.color.white));
                                    saveButton.setTextColor(getResources().getColor(R.color.white));
                                    dialog.dismiss();

                                }
                            }).create();
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }

            });
        }
        return hasTitle;
    }

    /**
     * Serialises allContents into the format parseDiaryContent reads, with one "$$$" group per run
     * of entries sharing a date and "^!^" between entries. It then posts either a new article or,
     * for a server diary, an update carrying diaryId.
     */
    private void buildAndSubmit() {

        String lastYear = "", lastMonth = "", lastDay = "";
        StringBuilder sb = new StringBuilder();
        boolean isFirst = false;
        String title = nameEditText.getText().toString().trim();
        try {

            // Encoding, swapping %22 for %27 and decoding again turns each double quote into a
            // single quote: He said "hi" becomes He said 'hi'.
            String oldcoding = URLEncoder.encode(title, "utf-8"); // 编码
            oldcoding = oldcoding.replace("%22", "%27"); // 处理编码
            title = URLDecoder.decode(oldcoding, "utf-8"); // 再次的对他的编码解码

        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }
        for (RouteDiaryNoteContent content : allContents) {
            // Each entry's time needs a "Y-M-D" date before its first space; the date parts decide
            // where day groups break.
            String[] timePart = content.getTime().split(" ");
            String[] dateParts = timePart[0].split("-");
            String year = dateParts[0];
            String month = dateParts[1];
            String day = dateParts[2];

            if (sb.length() == 0) {
                isFirst = true;
            }

            // Traced for dates D1, D1, D2: the first entry adds no separator, the second gets
            // "^!^" and the third gets "$$$", giving "e1^!^e2$$$e3". A date that comes back after
            // another one starts a new group.
            if (TextUtils.isEmpty(lastYear) || !lastYear.equals(year) || !lastMonth.equals(month) || !lastDay.equals(day)) {
                if (!isFirst) {
                    sb.append("$$$");
                }

                isFirst = true;
            }

            if (!isFirst) {
                sb.append("^!^");
            } else {
                isFirst = false;
            }
            // Empty time, text and image are written as "#nbsp", and the no-photo text is too, so
            // every entry keeps four "^*^" fields.
            sb.append(TextUtils.isEmpty(content.getTime()) ? "#nbsp" : content.getTime());
            sb.append("^*^");
            sb.append(NO_PHOTO_DESCRIPTION.equals(content.getContent()) || TextUtils.isEmpty(content.getContent()) ? "#nbsp" : content.getContent());
            sb.append("^*^");
            sb.append(TextUtils.isEmpty(content.getImageUrlInNet()) ? "#nbsp" : content.getImageUrlInNet());
            sb.append("^*^");
            sb.append(content.getScenicSpotId());
            sb.append(",");
            sb.append(content.getScenicSpotName());
            sb.append(",");
            sb.append(content.getScenicSpotLocation());
            lastYear = year;
            lastMonth = month;
            lastDay = day;
        }

        Map<String, String> map = new HashMap<>();

        loadingDialog = showLoadingWithMessage(mActivity.getResources().getString(R.string.diary_uploading));
        if (!fromNet) {
            i.b("BaseActivity", "游记提交");
            map.put("action", "AddMemberNewArticle");
            map.put("WYWID", MyApplication.userId);
            map.put("WYWName", MyApplication.userName);
            map.put("routeid", routeId);
            map.put("title", title);
            map.put("content", sb.toString());
            map.put("attrid", "");
            map.put("litpic", TextUtils.isEmpty(titleEntity.getCoverImageInNet()) ? "#nbsp" : titleEntity.getCoverImageInNet());
            // "1" marks a draft save and "0" a submit; the cover goes as "#nbsp" when none is set.
            map.put("issave", isSave ? "1" : "0");
            ApiClient.getInstance().getAjaxApi().postArticleForm(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    i.b("BaseActivity", response.body());
                    handleSubmitResponse(response, false);
                    if (loadingDialog != null && loadingDialog.getFragmentManager() != null)
                        loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onSubmitFailed();
                }
            });
        } else {
            i.b("BaseActivity", "游记更新");
            map.put("action", "UpdateMemberNewArticle");
            // An update with no diaryId sends "#nbsp" as the id.
            map.put("id", diaryId == null ? "#nbsp" : diaryId);
            map.put("title", title);
            map.put("content", sb.toString());
            map.put("litpic", TextUtils.isEmpty(titleEntity.getCoverImageInNet()) ? "#nbsp" : titleEntity.getCoverImageInNet());
            map.put("issave", isSave ? "1" : "0");
            ApiClient.getInstance().getAjaxApi().postArticleUpdate(map).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    handleSubmitResponse(response, true);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onSubmitFailed();
                }
            });
        }

    }

    /**
     * Dismisses the loading dialog if it is still attached and re-enables both buttons for another
     * try.
     */
    private void onSubmitFailed() {
        if (loadingDialog != null && loadingDialog.getFragmentManager() != null)
            loadingDialog.dismiss();
        topRightButton.setEnabled(true);
        saveButton.setEnabled(true);
        topRightButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A body of exactly "1" is success: DataTransfer's images and photos are cleared, and a toast
     * matches the mode, with update taking priority. Every local record of the route is deleted,
     * children first, then the plan refresh is flagged and the screen finishes. Any other body
     * leaves the records for a retry and shows a failure toast.
     */
    private void handleSubmitResponse(Response<String> response, boolean isFromDiaryRead) {

        if ("1".equals(response.body())) {
            dataTransfer.setImageMap(null);
            dataTransfer.setPhotoInfos(null);
            String toast = "";
            if (isSave) {
                toast = "游记保存成功,请至我的游记中查看";
            } else {
                toast = "游记提交成功,请至我的游记中查看";
            }

            if (isFromDiaryRead) {
                toast = "更新游记成功";
            }
            DialogUtils.showToast(toast);

            List<RouteDiaryHeader> headerList = titleEntity.getAllHeader();
            for (RouteDiaryHeader header : headerList) {
                List<RouteDiarySpot> spots = header.getAllSpots();
                for (RouteDiarySpot spot : spots) {
                    List<RouteDiaryNoteContent> contents = spot.getContents();
                    for (RouteDiaryNoteContent content : contents) {
                        content.delete();
                    }
                    spot.delete();
                }
                header.delete();
            }

            for (RouteDiaryDay day : dayList) {
                for (RouteDiaryDateSpot dateSpot : day.getSpots()) {
                    dateSpot.delete();
                }
                day.delete();
            }
            titleEntity.delete();

            DataTransfer.getInstance().setRefreshPlan(true);
            // Closing is left as the last step, after the local records have been deleted.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            String s = isSave ? "游记保存失败" : "游记提交失败";
            CommonUtils.showToastText(getApplicationContext(), (isFromDiaryRead ? "更新失败" : s) + "服务器未返回正确数据");
            i.b("BaseActivity", "code=" + response.code() + "errorBody=" + response.errorBody());
        }

        if (loadingDialog != null && loadingDialog.getFragmentManager() != null)
            loadingDialog.dismiss();

        // After a success reply the buttons remain disabled while the screen closes. Any other
        // reply re-enables them.
        boolean succeeded = "1".equals(response.body());
        topRightButton.setEnabled(!succeeded);
        saveButton.setEnabled(!succeeded);
        topRightButton.setTextColor(getResources().getColor(succeeded ? R.color.gray_light : R.color.white));
        saveButton.setTextColor(getResources().getColor(succeeded ? R.color.gray_light : R.color.white));

    }

    // drag listener
    private DualIntCallback itemMoveListener = new DualIntCallback() {

        @Override
        public void onDualInt(int param1, int param2) {
            orderChanged = true;

        }
    };

    private SelectionCallback itemClickListener = new SelectionCallback() {

        // Opens the edit screen for the tapped entry of contentList; the result returns with
        // request code 1 and reloads the list.
        @Override
        public void onSelect(int position) {
            currentContentIndex = position;
            openEditNote(contentList.get(position), position);

        }
    };

    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Only the in-memory record changes here; finishTask and the other flows save it later.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            titleEntity.setTitle(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

            // The edit icon appears only while the title, with spaces trimmed, is empty.
            if (nameEditText.getText().toString().trim().length() == 0) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 长按移动结束后重新设置RecycleView内容项的位置
     */

    // 长按移动事件监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    break;

                case MotionEvent.ACTION_MOVE:

                    break;

                // Renumbers once per drag gesture, when the finger lifts, and then clears the
                // flag; returning false leaves the event to the RecyclerView and the
                // ItemTouchHelper.
                case MotionEvent.ACTION_UP:
                    if (orderChanged) {
                        updateContentPositions();
                        orderChanged = false;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Builds the intent with the extras readIntent reads; contentTime is read as contentDate, so
     * it is expected in the Chinese date form that toIsoDate converts.
     */
    public static void start(Context context, String routeId, String spotId, String spotName, String spotLocation, int datePosition, boolean fromNet, String contentTime, int positionInDate) {
        Intent starter = new Intent(context, RouteDiaryEditActivity.class);
        starter.putExtra("routeId", routeId);
        starter.putExtra("spotId", spotId);
        starter.putExtra("spotName", spotName);
        starter.putExtra("spotLocation", spotLocation);
        starter.putExtra("datePosition", datePosition);
        starter.putExtra("fromNet", fromNet);
        starter.putExtra("contentTime", contentTime);
        starter.putExtra("positionInDate", positionInDate);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with the server-diary dialog or the save-and-exit flow.
        onBackRequested();
    }

    /**
     * Holds the activity weakly. On success it stores the chosen photos in DataTransfer and opens
     * MultiPhotoRouteDiaryActivity for the current spot with request code 5, placing the new
     * entries after the existing ones. A failure is ignored.
     */
    private final static class PhotoPickCallback implements GalleryFinal.OnHanlderResultCallback {

        private WeakReference<RouteDiaryEditActivity> activityRef;

        private PhotoPickCallback(RouteDiaryEditActivity activity) {
            this.activityRef = new WeakReference<RouteDiaryEditActivity>(activity);
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {

            final RouteDiaryEditActivity activity = activityRef.get();
            dataTransfer.setPhotoInfos(resultList);
            Intent i = new Intent(activity, MultiPhotoRouteDiaryActivity.class);
            i.putExtra("routeId", activity.routeId);
            i.putExtra("spotId", activity.spotId);
            i.putExtra("spotName", activity.spotName);
            i.putExtra("spotLocation", activity.spotLocation);
            i.putExtra("datePosition", activity.datePosition);
            i.putExtra("position", activity.contentList.size() + 1);
            i.putExtra("contentTime", activity.contentTime);

            activity.startActivityForResult(i, 5);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }

    }
}
