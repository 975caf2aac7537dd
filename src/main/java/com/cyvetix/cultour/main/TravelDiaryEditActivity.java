/*
 * Edits a travel diary as one list of dated entries grouped under day headers. The list is kept
 * either as a local draft in the LitePal database or, when opened from a published diary, as an
 * in-memory copy handed over through DataTransfer. Entries arrive from the text editor, the photo
 * picker or stored draft rows, and every path funnels into handleContentIntent or insertContent;
 * sortAndInsertHeaders then rebuilds the headers, and for drafts updateContentPositions writes the
 * row order back. Local images are compressed and uploaded one by one, and their online URLs are
 * stored on the entries. submitDiary checks readiness on a pool thread, and postDiary then sends
 * the whole list as one delimited string. Leaving the screen caches the draft, offers to submit,
 * or deletes an empty new draft.
 */
package com.cyvetix.cultour.main;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.ViewGroup;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ab.f.d_2;
import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelNoteAdapter2;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.callback.ItemDragCallback;
import com.cyvetix.cultour.image.ImagePagerActivity;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.adapter2.StringListener;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.holder.TravelNoteHolder;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.SingleTravelNoteModel;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.receiver.ProgressObservable;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DateUtils2;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.KeyboardUtils;
import com.cyvetix.cultour.utils.NetworkStatus;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ScreenUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.MyScrollView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

/**
 * Handles clicks for its own buttons and receives MyScrollView scroll offsets to fade the top bar.
 */
public class TravelDiaryEditActivity extends BaseSubActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * Used as the description of entries created from picked photos; postDiary sends such a
     * description as "#nbsp", the same as an empty one.
     */
    public static final String noPhotoDescription = ResourceUtil.getString(R.string.TravelDiaryEditActivity_no_photo_description);

    private RecyclerView recyclerView;
    private TextView addTextView, addPhotoView, titleView, setCoverView;
    private TextView userNameView, diaryNameView;
    private TextView submitView, saveView;
    private RelativeLayout topBar, headLayout;
    private MyScrollView scrollView;
    private ImageButton loadingButton, backButton;
    private ImageView bigImage, headImage, editIcon;
    private TravelNoteAdapter2 contentAdapter;

    /**
     * Display rows for the adapter: each DayHeader is followed by the TravelNoteContent rows of
     * that day, in time order once sortAndInsertHeaders has run. The same list object goes to the
     * adapter at construction, and after that the code only mutates it in place and never
     * reassigns it.
     */
    private List<Visitable> visitables;
    /**
     * Distinct yyyy-MM-dd dates of the entries, in header order; sortAndInsertHeaders rebuilds it
     * and insertContent extends it.
     */
    private List<String> dateList;
    /**
     * Static handle to the DataTransfer singleton, so the static PhotoSelectCallback can reach it
     * too.
     */
    private static DataTransfer dataTransfer;
    /**
     * isEditingContent marks that the next editor result replaces the row at selectedPosition
     * instead of adding one. isFromDiaryRead switches from draft storage to updating a published
     * diary by diaryId, and most database writes for entries are skipped in that mode.
     */
    private boolean isEditingContent, isUploadFinished
            , isNewDiary, isFromDiaryRead, isFromAd;
    /**
     * Compared with "1"; when it matches, submitDiary refuses a submit but still allows a save.
     */
    private String isLock;
    /**
     * True for save and false for submit. It is sent as the issave parameter and picks the toast
     * texts.
     */
    private boolean isSaveMode;
    /**
     * The note* fields carry one entry's values from handleContentIntent or handlePhotoSelection
     * into updateEditedContent and insertContent, which read them instead of taking parameters.
     * The scence* fields hold a place chosen on the multi-photo screen, and the spot* fields hold
     * the diary-wide default location.
     */
    private String diaryId, scenceId, scenceName, scenceLat, noteTime, noteContent,
            noteLocation, noteImage, noteSpotId, noteSpotPoint, spotPoint, spotId;
    private String coverUrl = "";

    /**
     * Set by insertContent when the new entry's date has no header yet; reset once the header and
     * the entry are both added.
     */
    private boolean needNewHeader = false;
    /**
     * Running day number used while relabelling headers in insertContent; reset to 1 after each
     * pass.
     */
    private int dayCounter = 1;
    /**
     * Row last tapped. onActivityResult and updateEditedContent use it to find the row being
     * edited or deleted.
     */
    private int selectedPosition = 0;

    /**
     * originalTitle holds the state at open and draftTitle is a clone that receives the edits;
     * onExitRequested compares the two to decide whether anything changed.
     */
    private TravelNoteTitle originalTitle, draftTitle;
    /**
     * Default location name. postDiary treats this exact text as no location.
     */
    private String spotName = "我在哪里?";
    /**
     * Draft-mode bookkeeping: rows in deletedContents are removed from the database only when
     * saveRunnable caches the draft. Both lists stay null in read mode, because loadDiaryTitle
     * creates them only for drafts.
     */
    private List<TravelNoteContent> addedContents, deletedContents;

    /**
     * Observable from the most recent uploadImage call. UploadProgressListener reports progress
     * through it, and onImageUploaded detaches the finished entry from it.
     */
    private ProgressObservable uploadObserver = null;
    private ConnectivityReceiver networkReceiver;
    private UploadCountListener uploadCountListener;
    private ExecutorService executor = ThreadPools.threadPool;
    /**
     * Whether uploads may go ahead on mobile data or with no network. The confirmation dialog sets
     * it, and a check that finds no network clears it.
     */
    private boolean allowMobileUpload = false;

    /**
     * Per-batch counters. The spinner is hidden when uploadedCount reaches totalUploadCount, and
     * failed uploads count as done too.
     */
    private int uploadedCount = 0, totalUploadCount = 0;
    /**
     * askMobileUpload stops the mobile-data dialog after the first agreement. isCoverUploading
     * lets uploadCoverImage run only once per screen. isResultReturned records that a child screen
     * has returned, and onExitRequested treats that as a change.
     */
    private boolean askMobileUpload = true, isCoverUploading = false, isResultReturned = false;

    @Override
    protected int getLayoutId() {
        return R.layout.travel_diary_edit_activity;
    }

    @Override
    protected void initViews() {
        dataTransfer = DataTransfer.getInstance();
        recyclerView = (RecyclerView) findView(R.id.lv_listview);
        addTextView = (TextView) findView(R.id.tv_add_text);
        addPhotoView = (TextView) findView(R.id.tv_add_photo);
        titleView = (TextView) findView(R.id.tv_title);
        topBar = (RelativeLayout) findView(R.id.top);
        loadingButton = (ImageButton) findView(R.id.ib_loading);
        backButton = (ImageButton) findView(R.id.back);
        submitView = (TextView) findView(R.id.top_right);
        scrollView = (MyScrollView) findView(R.id.scroll_view);
        saveView = (TextView) findViewById(R.id.tv_save);

        headLayout = (RelativeLayout) findView(R.id.rl_head_content);
        ViewGroup.LayoutParams lp = headLayout.getLayoutParams();
        // The header image area takes 35% of the screen height, for example 672 px on a 1920 px
        // tall screen; onScroll fades the top bar in over this height.
        lp.height = (int) (ScreenUtils.getInstance().getScreenHeight(TravelDiaryEditActivity.this) * 0.35);
        headLayout.setLayoutParams(lp);
        setCoverView = (TextView) findViewById(R.id.tv_set_cover);
        userNameView = (TextView) findViewById(R.id.user_name);
        headImage = (ImageView) findViewById(R.id.iv_head);
        bigImage = (ImageView) findViewById(R.id.iv_big_image);
        diaryNameView = (TextView) findViewById(R.id.et_name);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        // Multiplying by gray darkens every pixel of the cover image.
        bigImage.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        scrollView.setOnScrollListener(this);
        helper.displayWithDefault(MyApplication.headImageUrl, headImage);

        addTextView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        diaryNameView.setOnClickListener(this);
        setCoverView.setOnClickListener(this);
        ViewUtils.setStatusBarTransparent(this, topBar, 2, true);
    }

    @Override
    protected void initData() {

        // Must run first, because it creates originalTitle and draftTitle, which the name watcher
        // and the lines below write to.
        loadDiaryTitle();

        userNameView.setText("By:" + MyApplication.userName); // 设置用户名
        // Tells DataTransfer users that the diary editor is open; onDestroy clears the flag.
        dataTransfer.setFromDiaryEdit(true);
        Intent intent = getIntent();
        isFromDiaryRead = intent.getBooleanExtra("from_diary_read", false);
        diaryId = intent.getStringExtra("diary_id");
        coverUrl = intent.getStringExtra("diary_big_image");
        isLock = intent.getStringExtra("is_lock");
        isFromAd = intent.getBooleanExtra("isFromAd", false);
        // A cover URL handed in by the caller replaces the draft's cover.
        if(coverUrl != null){
            draftTitle.setDiaryCoverOnline(coverUrl);
        }
        spotId = intent.getStringExtra("spot_id");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            spotName = bundle.getString("spot_name", spotName);
            spotPoint = bundle.getString("spot_point", spotPoint);
        }
        spotPoint = intent.getStringExtra("spot_point");
        if (coverUrl != null) {
            helper.display(coverUrl, bigImage);
        }

        // Keeps draftTitle's name in step with every keystroke, so onExitRequested sees the
        // change. The edit icon shows only while the name is blank.
        diaryNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                draftTitle.setDiaryName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (diaryNameView.getText().toString().trim().length() == 0) {
                    editIcon.setVisibility(View.VISIBLE);
                } else {
                    editIcon.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setFocusable(false);
        // On finger lift after a drag, moveCallback has already given the moved entry a new time.
        // This handler stores that time for drafts, re-sorts and rebuilds the headers around it,
        // renumbers the stored positions and redraws. Returning false leaves the event to the
        // RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isItemMoved && event.getAction() == MotionEvent.ACTION_UP) {
                    isItemMoved = false;
                    if (isMoveSaveNeeded) {
                        if (!isFromDiaryRead) {
                            ContentValues values = new ContentValues();
                            values.put("mTime", ((TravelNoteContent) visitables.get(movedPosition)).getTime());
                            DataSupport.update(TravelNoteContent.class, values, ((TravelNoteContent) visitables.get(movedPosition)).getId());
                        }
                        sortAndInsertHeaders();
                        if (!isFromDiaryRead) {
                            updateContentPositions();
                        }
                        isMoveSaveNeeded = false;
                    }
                    contentAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        if (isFromDiaryRead) {
            diaryNameView.setText(intent.getStringExtra("diary_name"));
        }

        dateList = new CopyOnWriteArrayList<>();
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        // The top bar starts fully transparent with its title hidden; onScroll raises both as the
        // header scrolls away.
        topBar.getBackground().setAlpha(0);
        titleView.setAlpha(0);
        visitables = new CopyOnWriteArrayList<>();

        // In read mode the rows come ready-made from DataTransfer, headers included. collectDates
        // reads their dates, then sortAndInsertHeaders rebuilds headers and counts from the
        // entries alone.
        if (isFromDiaryRead) {
            visitables = dataTransfer.getDiaryVisitables();
            titleView.setText("编辑游记");
            collectDates(visitables);
            sortAndInsertHeaders();
        }

        contentAdapter = new TravelNoteAdapter2(this, visitables, noteClickListener, moveCallback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contentAdapter);
        // ItemDragCallback drives drag and drop, and the adapter reports each move through
        // moveCallback.
        ItemTouchHelper.Callback callback = new ItemDragCallback(contentAdapter, this);
        ((ItemDragCallback) callback).setDragEnabled(true);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Drafts load their stored entries only after the adapter exists, since the replay path
        // calls contentAdapter.notifyDataSetChanged.
        if (!isFromDiaryRead) {
            loadDraftContents();
        }
    }

    /**
     * Read mode uses a blank title that is never saved. Otherwise, a bundle without diaryTitleId
     * starts a new draft, which is saved at once so that it has an id for child screens and for
     * linking entries. A present id loads that draft instead, and a non-numeric id throws from
     * Long.valueOf.
     */
    private void loadDiaryTitle() {

        if (getIntent().getBooleanExtra("from_diary_read", false)) {
            originalTitle = new TravelNoteTitle();
            draftTitle = originalTitle.clone();

        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null || TextUtils.isEmpty(bundle.getString("diaryTitleId"))) {
                isNewDiary = true;
                originalTitle = new TravelNoteTitle(); // 新写对应的是新的草稿
                if (bundle != null) {
                    String scenicId = bundle.getString("spot_id");
                    String scenicName = bundle.getString("spot_name");
                    originalTitle.setScenicId(scenicId);
                    originalTitle.setAllName(scenicName);
                }
                originalTitle.save();
            } else { // 是草稿箱里的草稿
                originalTitle = DataSupport.find(TravelNoteTitle.class, Long.valueOf(bundle.getString("diaryTitleId")));
            }
            originalTitle.getContents();
            draftTitle = originalTitle.clone();
            addedContents = new CopyOnWriteArrayList<>();
            deletedContents = new CopyOnWriteArrayList<>();
            fillTitleInfo();
        }
    }

    /**
     * Shows the draft's name and copies any cover URL and full location name from the extras into
     * both titles alike, so the two stay equal in those fields.
     */
    private void fillTitleInfo() {
        String name = draftTitle.getDiaryName();
        diaryNameView.setText(name);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String photoUrl = bundle.getString("diary_big_image");
            if (!TextUtils.isEmpty(photoUrl)) {
                draftTitle.setDiaryCoverOnline(photoUrl);
                originalTitle.setDiaryCoverOnline(photoUrl);
            }
            String allName = bundle.getString(WriteTravelPhotoDiaryActivity.allNameKey);
            if (!TextUtils.isEmpty(allName)) {
                draftTitle.setAllName(allName);
                originalTitle.setAllName(allName);
            }
        }
        helper.loadWithPlaceholder(draftTitle.getDiaryCoverOnline(), R.drawable.img, bigImage);
    }

    /**
     * Only DayHeader rows contribute, so the dates come out in header order.
     */
    private void collectDates(List<Visitable> visitables) {
        dateList.clear();
        for (Visitable visitable : visitables) {
            if (visitable instanceof DayHeader) {
                DayHeader header = (DayHeader) visitable;
                dateList.add(header.getNormalDate());
            }
        }
    }

    /**
     * Rebuilds the whole list from its entries: it drops every header, sorts the entries by time,
     * then inserts one DayHeader per distinct date with a "day N" label and that day's entry
     * count. Times must follow yyyy-MM-dd HH:mm:ss, and the date is the text before the space.
     */
    private void sortAndInsertHeaders() {

        dateList.clear();
        List<TravelNoteContent> list = new ArrayList<>();
        for (Visitable v : visitables) {
            if (v instanceof TravelNoteContent) {
                list.add((TravelNoteContent) v);
            }
        }
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTime((TravelNoteContent) lhs, (TravelNoteContent) rhs);
            }

            public int compareByTime(TravelNoteContent o1, TravelNoteContent o2) {
                long t1 = DateUtils2.parseToSeconds(o1.getTime(), "yyyy-MM-dd HH:mm:ss");
                long t2 = DateUtils2.parseToSeconds(o2.getTime(), "yyyy-MM-dd HH:mm:ss");
                // Ascending by second count. Equal times keep their order, because
                // Collections.sort is stable.
                return t1 > t2 ? 1 : (t1 == t2) ? 0 : -1;
            }
        });
        // 重排完毕, 已按时间从小到大的顺序

        visitables.clear();
        visitables.addAll(list);
        // 没有游记条目时无需添加日期头
        if (visitables.isEmpty()) {
            return;
        }

        // Because the entries are sorted, any date that differs from the previous one is new. For
        // times of 09:00 and 18:00 on one day and 08:00 on the next, dateList gets two dates.
        String toCompareDate = ((TravelNoteContent) visitables.get(0)).getTime().split(" ")[0];

        dateList.add(toCompareDate);
        for (int i = 1; i < visitables.size(); i++) {
            if (!((TravelNoteContent) visitables.get(i)).getTime().split(" ")[0].equals(toCompareDate)) {
                toCompareDate = ((TravelNoteContent) visitables.get(i)).getTime().split(" ")[0];
                dateList.add(toCompareDate);
            }
        }

        // 按日期添加DayHeader
        for (int i = 0; i < dateList.size(); i++) {
            for (int j = 0; j < visitables.size(); j++) {
                // The first header goes to index 0. Each later header i goes between the first
                // pair of adjacent entries whose dates differ. Earlier headers already split the
                // earlier pairs, so that pair is the start of day i+1. The label is "day N" plus
                // the month and day, taken from the second and third parts of the date.
                if ((j == 0) && (i == 0)) {
                    DayHeader header = new DayHeader();
                    header.setNormalDate(dateList.get(i));
                    String[] split = dateList.get(i).split("-");
                    String date = "第" + (i + 1) + "天 " + split[1] + "月" + split[2] + "日";
                    header.setDate(date);
                    visitables.add(0, header);
                    break;
                } else if ((visitables.get(j) instanceof TravelNoteContent) && (visitables.get(j + 1) instanceof TravelNoteContent)) {
                    if (!((TravelNoteContent) visitables.get(j)).getTime().split(" ")[0].equals(((TravelNoteContent) visitables.get(j + 1)).getTime().split(" ")[0])) {
                        DayHeader header = new DayHeader();
                        header.setNormalDate(dateList.get(i));
                        String[] split = dateList.get(i).split("-");
                        String date = "第" + (i + 1) + "天 " + split[1] + "月" + split[2] + "日";
                        header.setDate(date);
                        visitables.add(j + 1, header);
                        break;
                    }
                }
            }
        }

        // 设置头部游记条目数
        int itemCount = 0;
        // Index 0 holds a header whenever the list is non-empty. For a header, two entries, a
        // header and one entry, the first header gets 2 when i reaches index 3, and the second
        // gets 1 after the loop.
        int position = 0;

        // Each header's count is written when the next header is reached, and the last header's
        // after the loop, so it counts the items between the two headers.
        for (int i = 1; i < visitables.size(); i++) {
            if (visitables.get(i) instanceof DayHeader) {
                ((DayHeader) visitables.get(position)).setItemCount(itemCount);
                position = i;
                itemCount = 0;
            } else {
                itemCount++;
            }
        }
        ((DayHeader) visitables.get(position)).setItemCount(itemCount);
    }

    /**
     * Writes 1-based positions to each entry's row in list order, skipping headers; for header, a,
     * b, header, c that gives a=1, b=2, c=3. Every call follows sortAndInsertHeaders, which puts a
     * header at index 0, so the count starts at index 1. loadDraftContents treats a first stored
     * position of 0 as never numbered.
     */
    private void updateContentPositions() {
        int postion = 0;
        for (int i = 1; i < visitables.size(); i++) {
            if (visitables.get(i) instanceof TravelNoteContent) {
                postion++;
                ContentValues values = new ContentValues();
                values.put("position", postion);
                DataSupport.update(TravelNoteContent.class, values, ((TravelNoteContent) visitables.get(i)).getId());
            }
        }
    }

    /**
     * If the first stored entry has position 0, the rows were never numbered. Each one is then
     * replayed through handleContentIntent as fromLocal, which places it and its header without
     * saving a second row and keeps its sqlId. A row located at the draft's own scenic spot also
     * becomes the default location. Otherwise, the rows are sorted by stored position and the
     * headers rebuilt.
     */
    private void loadDraftContents() {
        try {
            List<TravelNoteContent> contents = draftTitle.getContents();
            if (!contents.isEmpty() && contents.get(0).getPosition() == 0) {
                for (TravelNoteContent content : contents) {
                    if (spotId == null && draftTitle.getScenicId() != null && draftTitle.getScenicId().equals(content.getLocationId())) {
                        spotId = content.getLocationId();
                        spotName = content.getLocation();
                        spotPoint = content.getLocationPoint();
                    }

                    Intent intent = new Intent();

                    intent.putExtra("content", content.getNoteDes());
                    intent.putExtra("date", content.getTime());
                    intent.putExtra("location", content.getLocation());
                    intent.putExtra(WriteTravelPhotoDiaryActivity.allNameKey, content.getAllName());
                    intent.putExtra("spot_id", content.getLocationId());
                    intent.putExtra("image", content.getNoteLocalImgUrl());
                    intent.putExtra("image2", content.getNoteImageUrl());
                    intent.putExtra("spot_point", content.getLocationPoint());
                    intent.putExtra("sqlId", content.getId());
                    intent.putExtra("fromLocal", true);
                    intent.putExtra("imageUrlOnline", content.getNoteImageUrl());
                    handleContentIntent(intent);
                }
            } else {
                Collections.sort(contents, positionComparator);
                visitables.addAll(contents);
                sortAndInsertHeaders();
            }
            // Next, the last SingleTravelNoteModel row returned for this title, if there is one,
            // is replayed as a new entry, which saves it as a content row. All such rows for the
            // title are deleted before the replay, so it is taken only once.
            List<SingleTravelNoteModel> singleNotes = DataSupport.where("mTitleId".toLowerCase() + "=?",
                    String.valueOf(draftTitle.getId()))
                    .find(SingleTravelNoteModel.class);
            SingleTravelNoteModel note = null;
            if (singleNotes.size() > 0) {
                note = singleNotes.get(singleNotes.size() - 1);
            }
            DataSupport.deleteAll(SingleTravelNoteModel.class, "mTitleId".toLowerCase() + "=?", String.valueOf(draftTitle.getId()));
            if (note != null) {
                Intent intent = new Intent();

                intent.putExtra("content", note.getContent());
                intent.putExtra("date", note.getTime());
                intent.putExtra("location", note.getLocation());
                intent.putExtra(WriteTravelPhotoDiaryActivity.allNameKey, note.getLocation());
                intent.putExtra("spot_id", note.getSpotId());
                intent.putExtra("image", note.getImageUrl());
                intent.putExtra("image2", note.getOnLineImage());
                intent.putExtra("spot_point", note.getLocationPoint());
                handleContentIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // noteContent is set only when some entry was replayed, and in that case any pending local
        // images start uploading.
        if (noteContent != null) {
            uploadNewDiary(true);
        }
    }

    /**
     * Row 0 and header rows never open the editor. The tapped index is kept in selectedPosition
     * for the result.
     */
    private TravelNoteHolder.NoteClickListener noteClickListener = new TravelNoteHolder.NoteClickListener() {
        @Override
        public void onNoteClick(int position) {
            selectedPosition = position;
            Visitable visitable = visitables.get(position);
            if (position != 0 && visitable instanceof TravelNoteContent) {

                isEditingContent = true;
                openContentEditor(position);
            }
        }
    };

    /**
     * Orders stored draft rows by the positions that updateContentPositions wrote.
     */
    private Comparator<TravelNoteContent> positionComparator = new Comparator() {

        @Override
        public int compare(Object obj1, Object obj2) {

            TravelNoteContent a = (TravelNoteContent) obj1;
            TravelNoteContent b = (TravelNoteContent) obj2;
            return compareByPosition(a, b); // 基于position的比较

        }

        public int compareByPosition(TravelNoteContent o1, TravelNoteContent o2) {
            return Integer.compare(o1.getPosition(), o2.getPosition());
        }
    };


    /**
     * Opens the editor with request code 2, passing the entry's current values and edit=true. The
     * image passed is the online URL in read mode and the local path for drafts; the online URL
     * also goes along as imageUrlOnline.
     */
    private void openContentEditor(int position) {
        Visitable visitable = visitables.get(position);
        TravelNoteContent noteContent = (TravelNoteContent) visitable;
        Bundle bundle = new Bundle();
        bundle.putString("content", noteContent.getNoteDes());
        bundle.putString("date", noteContent.getTime());
        bundle.putString("location", noteContent.getLocation());
        bundle.putString(WriteTravelPhotoDiaryActivity.allNameKey, noteContent.getAllName());
        bundle.putString("spot_id", noteContent.getLocationId());
        bundle.putString("spot_point", noteContent.getLocationPoint());
        bundle.putBoolean("edit", true);
        bundle.putString("image", isFromDiaryRead ? noteContent.getNoteImageUrl() : noteContent.getNoteLocalImgUrl());
        bundle.putString("imageUrlOnline", noteContent.getNoteImageUrl());
        bundle.putBoolean("from_diary_read", isFromDiaryRead);
        bundle.putInt("titleId", draftTitle.getId());
        Intent intent = new Intent(mActivity, WriteTravelPhotoDiaryActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Defaults for a new text entry come from the diary-wide spot, whose name doubles as the
     * location.
     */
    private void putLocationExtras(Bundle bundle) {
        bundle.putString("location", spotName);
        bundle.putString("spot_name", spotName);
        bundle.putString("spot_id", spotId);
        bundle.putString("spot_point", spotPoint);
        bundle.putString(WriteTravelPhotoDiaryActivity.allNameKey, draftTitle.getAllName());
    }

    /**
     * Clearing isEditingContent makes the returning result add a row instead of replacing the one
     * at selectedPosition.
     */
    private void openAddText() {
        isEditingContent = false;
        Intent intent = new Intent(this, WriteTravelPhotoDiaryActivity.class);
        Bundle bundle = new Bundle();
        putLocationExtras(bundle);
        intent.putExtras(bundle);
        intent.putExtra("titleId", draftTitle.getId());
        startActivityForResult(intent, 2);
    }

    /**
     * Greys out both buttons so that another tap cannot start a second submission, then begins
     * submitDiary. The buttons come back through cannotUploadTask, the title dialog's cancel or
     * onPostFailed.
     */
    private void disableButtons() {
        submitView.setEnabled(false);
        saveView.setEnabled(false);
        submitView.setTextColor(getResources().getColor(R.color.gray_light));
        saveView.setTextColor(getResources().getColor(R.color.gray_light));
        submitDiary();
    }

    /**
     * The input is prefilled with the current name, or with the placeholder text when the name is
     * empty. On continue, text equal to the placeholder becomes an empty name.
     */
    private void showTitleDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_diary_edit_text, null);
        final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
        String s = diaryNameView.getText().toString().trim();
        String place = "请输入游记标题";
        if (TextUtils.isEmpty(s)) {
            userInput.setText(place);
            userInput.setSelection(place.length());
        } else {
            userInput.setText(s);
            userInput.setSelection(s.length());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialogexit = DialogUtils.createDialogBuilder(TravelDiaryEditActivity.this).setTitle("请输入游记的标题").setView(view).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = userInput.getText().toString().trim();
                        if (title.equals("请输入游记标题")) {
                            title = "";
                            diaryNameView.setText(title);
                        } else {
                            diaryNameView.setText(title);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).create();

                dialogexit.getWindow().setGravity(Gravity.CENTER);
                dialogexit.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Submit and save both start uploading any pending local images first, then check
        // readiness and post. isSaveMode is set before submitDiary reads it on the pool thread.
        switch (v.getId()) {
            case R.id.top_right: // 提交审核
                isSaveMode = false;
                uploadNewDiary(true);
                disableButtons();
                break;
            case R.id.back:
                onExitRequested();
                break;
            case R.id.tv_set_cover:
                openDiaryImages();
                break;
            case R.id.et_name:
                showTitleDialog();
                break;
            case R.id.tv_save:
                isSaveMode = true;
                uploadNewDiary(true);
                disableButtons();
                break;
            case R.id.tv_add_text:
                openAddText();
                break;
            case R.id.tv_add_photo:
                // Gallery picks arrive in PhotoSelectCallback, which opens MultiPhotoDiaryActivity
                // with request code 5.
                PhotoUtils.openGallery(100, new PhotoSelectCallback(this));
                break;
            default:
                break;
        }
    }

    /**
     * Gathers the online image URLs of the entries in header order and maps each one to the first
     * word of its header label, the "day N" part. An entry is taken only when its date matches the
     * last header seen. The pager opens with request code 3 only when at least one URL was found.
     */
    private void openDiaryImages() {
        String normalDate = null;
        DayHeader dayHeader = null;
        ArrayList<String> mImageList = new ArrayList<>();
        Map<String, String> mImageMap = new HashMap<>();
        for (Visitable visitable : visitables) {
            if (visitable instanceof DayHeader) {
                DayHeader header = (DayHeader) visitable;
                normalDate = header.getNormalDate();
                dayHeader = header;
            } else if (visitable instanceof TravelNoteContent) {
                TravelNoteContent content = (TravelNoteContent) visitable;
                String imageUrl = content.getNoteImageUrl();
                if (content.getTime().split(" ")[0].equals(normalDate) && !TextUtils.isEmpty(imageUrl)) {
                    mImageList.add(content.getNoteImageUrl());
                    mImageMap.put(content.getNoteImageUrl(), dayHeader.getDate().split(" ")[0]);
                }
            }
        }
        if (mImageMap.keySet().size() != 0) {
            openImagePager(mImageList); // 进入Image选择界面
            dataTransfer.setImageMap(mImageMap);
        }

    }

    private void openImagePager(ArrayList<String> imageList) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageList);
        intent.putExtra("image_index", 0);
        intent.putExtra("is_from_diary", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Fades the top bar in as the page scrolls. With a header height of 400 and scrollY of 100,
     * progress is 0.25, which gives a background alpha of 63 and a title alpha of 0.25. Past the
     * header height, the last values stay.
     */
    @Override
    public void onScroll(int scrollY) {
        View headView = headLayout;
        if (headView != null) {
            int height = headView.getHeight();
            if (scrollY <= height) {
                int headHeight = headView.getHeight();
                float progress = (float) scrollY / headHeight;
                topBar.getBackground().setAlpha((int) (255 * progress));
                titleView.setAlpha(progress);
            }
        }
    }

    /**
     * Drag state shared by moveCallback and the list's touch listener: it is set during a move and
     * consumed on finger lift.
     */
    private boolean isMoveSaveNeeded = false;
    private ItemTouchHelper itemTouchHelper;
    private boolean isItemMoved = false;
    private int movedPosition;

    /**
     * Gives the dragged entry a time between its new neighbours, so the later time sort keeps it
     * there. Each sum of two second counts times 500 equals their mean times 1000; for example,
     * 1000 s and 2000 s give 1,500,000. At the end of the list, or just before the next header,
     * the upper bound is the midnight after the previous entry's day, hence the added 86400 s: an
     * entry dropped after one at 10:00 gets 17:00. Just after a header, the lower bound is
     * midnight of that header's date.
     */
    private TravelNoteAdapter2.OnItemMoveCallback moveCallback = new TravelNoteAdapter2.OnItemMoveCallback() {
        @Override
        public void onItemMove(int from, int to) {
            isItemMoved = true;
            isMoveSaveNeeded = true;
            if (to == visitables.size() - 1) {
                String time1 = ((TravelNoteContent) visitables.get(to - 1)).getTime();
                String time2 = (((TravelNoteContent) visitables.get(to - 1)).getTime()).split(" ")[0] + " 00:00:00";
                String time = DateUtils2.formatSeconds((DateUtils2.parseToSeconds(time1, "yyyy-MM-dd HH:mm:ss")
                        + DateUtils2.parseToSeconds(time2, "yyyy-MM-dd HH:mm:ss") + 86400L) * 500L, "yyyy-MM-dd HH:mm:ss");
                ((TravelNoteContent) visitables.get(to)).setTime(time);

            } else if ((visitables.get(to - 1) instanceof TravelNoteContent) && (visitables.get(to + 1) instanceof TravelNoteContent)) {
                String time1 = ((TravelNoteContent) visitables.get(to - 1)).getTime();
                String time2 = ((TravelNoteContent) visitables.get(to + 1)).getTime();
                String time = DateUtils2.formatSeconds((DateUtils2.parseToSeconds(time1, "yyyy-MM-dd HH:mm:ss") + DateUtils2.parseToSeconds(time2, "yyyy-MM-dd HH:mm:ss")) * 500L, "yyyy-MM-dd HH:mm:ss");
                ((TravelNoteContent) visitables.get(to)).setTime(time);

            } else if ((visitables.get(to - 1) instanceof DayHeader) && (visitables.get(to + 1) instanceof TravelNoteContent)) {
                String time1 = ((DayHeader) visitables.get(to - 1)).getNormalDate() + " 00:00:00";
                String time2 = ((TravelNoteContent) visitables.get(to + 1)).getTime();
                String time = DateUtils2.formatSeconds((DateUtils2.parseToSeconds(time1, "yyyy-MM-dd HH:mm:ss") + DateUtils2.parseToSeconds(time2, "yyyy-MM-dd HH:mm:ss")) * 500L, "yyyy-MM-dd HH:mm:ss");
                ((TravelNoteContent) visitables.get(to)).setTime(time);
            } else if ((visitables.get(to - 1) instanceof TravelNoteContent) && (visitables.get(to + 1) instanceof DayHeader)) {
                String time1 = ((TravelNoteContent) visitables.get(to - 1)).getTime();
                String time2 = (((TravelNoteContent) visitables.get(to - 1)).getTime()).split(" ")[0] + " 00:00:00";
                String time = DateUtils2.formatSeconds((DateUtils2.parseToSeconds(time1, "yyyy-MM-dd HH:mm:ss")
                        + DateUtils2.parseToSeconds(time2, "yyyy-MM-dd HH:mm:ss") + 86400L) * 500L, "yyyy-MM-dd HH:mm:ss");
                ((TravelNoteContent) visitables.get(to)).setTime(time);
            }
            movedPosition = to;
        }
    };

    private TravelNoteAdapter2.HeaderMarker headerMarker = new TravelNoteAdapter2.HeaderMarker() {

    };

    private TravelNoteAdapter2.ContentMarker contentMarker = new TravelNoteAdapter2.ContentMarker() {

    };

    /**
     * Collects "index,localPath" for items with a local image and no online URL. The index is the
     * item's position in visitables at this moment; uploadImages uses it to find the item once its
     * image is compressed.
     */
    private void uploadNewDiary(boolean isNeedCheckState) {
        i.b("TravelDiaryEditActivity", "startUploadNewDiary");
        List<String> uploadImageUrlList = null;
        for (int index = 0; index < visitables.size(); index++) {
            Visitable visitable = visitables.get(index);
            if (visitable instanceof TravelNoteContent) {
                TravelNoteContent noteContent = (TravelNoteContent) visitable;
                // Only entries without an online URL qualify, and of those only the ones with a
                // local path are listed. The list is created at the first qualifying entry even
                // when its path is empty, so it can be non-null yet empty, which is why the mobile
                // case tests for size 0.
                if (TextUtils.isEmpty(noteContent.getNoteImageUrl())) {
                    if (uploadImageUrlList == null) {
                        uploadImageUrlList = new CopyOnWriteArrayList<>();
                    }
                    if (!TextUtils.isEmpty(noteContent.getNoteLocalImgUrl())) {
                        uploadImageUrlList.add(index + "," + noteContent.getNoteLocalImgUrl());
                    }
                }
            }
        }

        if (uploadImageUrlList != null) {

            // A mobile network raises the mobile-data confirmation. No network clears the permission,
            // and both then stop unless the user has allowed mobile upload. The dialog's positive
            // button re-enters with isNeedCheckState false to skip this check.
            if (isNeedCheckState) {
                int networkType = NetworkStatus.getNetworkType();
                switch (networkType) {
                    case NetworkStatus.TYPE_MOBILE:
                        if (uploadImageUrlList.size() != 0) {
                            if (askMobileUpload) {
                                confirmMobileUpload();
                            }
                        } else {
                            return;
                        }
                        break;
                    case NetworkStatus.TYPE_NONE:
                        setMobileUploadAllowed(false);
                        break;
                    default:
                        break;

                }
                if (networkType == NetworkStatus.TYPE_NONE || networkType == NetworkStatus.TYPE_MOBILE) {
                    if (!isMobileUploadAllowed()) {
                        i.b("TravelDiaryEditActivity", "用户不使用数据下载，或者网络中断不处理上传");
                        return;
                    }
                }
            }
            uploadImages(uploadImageUrlList);
        }
    }

    /**
     * Agreeing stops further prompts, allows mobile upload and re-enters uploadNewDiary without
     * the network check. Declining only clears the permission, so the images stay local until a
     * later trigger.
     */
    private void confirmMobileUpload() {
        DialogUtils.showConfirmDialog(this, "当前数据网络为移动网络，是否继续?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                askMobileUpload = false;
                i.b("TravelDiaryEditActivity", "用户选择在移动网络上继续上传");
                setMobileUploadAllowed(true);
                uploadNewDiary(false);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setMobileUploadAllowed(false);
                i.b("TravelDiaryEditActivity", "用户取消在移动网络上继续上传");
            }
        });

    }

    public boolean isMobileUploadAllowed() {
        return allowMobileUpload;
    }

    public void setMobileUploadAllowed(boolean keepGoingAtMobileNetwork) {
        allowMobileUpload = keepGoingAtMobileNetwork;
    }

    /**
     * Each "index,path" item is compressed separately. When compression returns a path, the row at
     * that index takes the compressed path, is registered with the progress observable and is
     * uploaded. The size check skips indexes the list no longer has, and in read mode the old
     * online URL is cleared.
     */
    private void uploadImages(List<String> uploadList) {
        uploadedCount = 0;
        if (uploadList.size() != 0) {
            totalUploadCount = uploadList.size();
            startLoadingAnimation(loadingButton);
            if (uploadCountListener == null) {
                // Created once and then reused. It hides the spinner when the count reaches this
                // batch's total, for example after the third callback for three images.
                uploadCountListener = new UploadCountListener() {
                    @Override
                    public void onCountChanged(int count) {
                        if (count == totalUploadCount) {
                            loadingButton.clearAnimation();
                            loadingButton.setVisibility(View.INVISIBLE);
                        }
                    }
                };
            }
            for (int index = 0; index < uploadList.size(); index++) {
                String[] split = uploadList.get(index).split(",");
                final String key = split[0];
                String localImageUrl = split[1];
                new ImageCompressor(localImageUrl, new StringListener() {
                    @Override
                    public void onValue(String localImageUrl) {
                        Log.i("TravelDiaryEditActivity", "--" + localImageUrl);
                        if (visitables.size() > Integer.parseInt(key)) {
                            Visitable visitable = visitables.get(Integer.parseInt(key));
                            if (visitable != null && visitable instanceof TravelNoteContent) {
                                TravelNoteContent content = ((TravelNoteContent) visitable);
                                content.setNoteLocalImgUrl(localImageUrl);
                                if (isFromDiaryRead) {
                                    content.setNoteImageUrl(null);
                                }
                                content.setNewAdd(false);
                                ProgressObservable observable = ProgressObservable.getInstance();
                                observable.addObserver(content);
                                uploadImage(localImageUrl, key, observable);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Spins the button once every 500 ms without end, until the count listener or the receiver
     * calls clearAnimation.
     */
    private void startLoadingAnimation(ImageButton imageButton) {
        imageButton.setVisibility(View.VISIBLE);
        RotateAnimation mRotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setDuration(500);// 设置动画持续时间
        mRotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setInterpolator(lin);
        imageButton.startAnimation(mRotateAnimation);
    }

    /**
     * The readiness checks and the post run on the shared pool thread. cannotUploadTask goes back
     * to the UI thread to re-enable and whiten both buttons when posting is refused.
     */
    private void submitDiary() {
        final Runnable cannotUploadTask = new Runnable() {
            @Override
            public void run() {
                submitView.setEnabled(true);
                saveView.setEnabled(true);
                submitView.setTextColor(getResources().getColor(R.color.white));
                saveView.setTextColor(getResources().getColor(R.color.white));
            }
        };

        final Runnable uploadTask = new Runnable() {
            @Override
            public void run() {
                if (checkSubmitReady()) {
                    // A locked diary can still be saved but not submitted.
                    if (!isSaveMode && !TextUtils.isEmpty(isLock) && isLock.equals("1")) {
                        CommonUtils.showToastText(TravelDiaryEditActivity.this, "你已多次提交，当前不可提交！");
                        runOnUiThread(cannotUploadTask);
                    } else {
                        postDiary();
                    }
                } else {
                    runOnUiThread(cannotUploadTask);
                }
            }
        };
        executor.submit(uploadTask);
    }

    /**
     * Submit mode first rejects any entry that has a local image but no location id. Then, unless
     * a draft save has no title, every image must be online: drafts check the stored rows for a
     * local path without a URL, and read mode checks every entry for a URL. Finally, at least one
     * entry and a valid title are required. A missing title also opens the title dialog through
     * checkTitle.
     */
    private boolean checkSubmitReady() {
        boolean isReady = false;
        boolean isImageAllUpload = true;
        if (!isSaveMode) {
            StringBuffer contentDes = new StringBuffer();
            int count = 0;
            for (int index = 0; index < visitables.size(); index++) {
                if (visitables.get(index) instanceof TravelNoteContent) {
                    TravelNoteContent content = (TravelNoteContent) visitables.get(index);
                    contentDes.append(content.getNoteDes());
                    if (!TextUtils.isEmpty(content.getNoteLocalImgUrl()) && TextUtils.isEmpty(content.getLocationId())) {
                        DialogUtils.showToast("图片必须关联景区（点）或具体地名后方可提交");
                        return isReady;
                    }
                    if (!TextUtils.isEmpty(content.getNoteImageUrl())) {
                        count++;
                    }
                }
            }

        }
        if (!isSaveMode || isFromDiaryRead || checkTitle()) {
            if (!isFromDiaryRead) {
                List<TravelNoteContent> contents = draftTitle.getContents();
                for (TravelNoteContent content : contents) {
                    if (content.getNoteLocalImgUrl() != null && content.getNoteImageUrl() == null) {
                        showImageNotUploaded();
                        isImageAllUpload = false;
                        break;
                    }
                }
            } else {
                for (Visitable visitable : visitables) {
                    if (visitable instanceof TravelNoteContent) {
                        TravelNoteContent content = (TravelNoteContent) visitable;
                        if (content.getNoteImageUrl() == null) {
                            showImageNotUploaded();
                            isImageAllUpload = false;
                            break;
                        }
                    }
                }
            }
            if (isImageAllUpload) {
                boolean needToUpdate = false;
                for (Visitable visitable : visitables) {
                    if (visitable instanceof TravelNoteContent) {
                        needToUpdate = true;
                    }
                }
                if (!needToUpdate) {
                    DialogUtils.showToast("没有需要上传的数据");
                } else if (checkTitle()) {
                    isReady = true;
                }
            }
        }
        return isReady;
    }

    /**
     * A name counts only when it is non-blank and not the placeholder. Otherwise this returns
     * false at once and shows a title dialog: continue stores the text and calls submitDiary
     * again, and cancel restores the buttons.
     */
    private boolean checkTitle() {
        if (!TextUtils.isEmpty(diaryNameView.getText().toString().trim())
                && !diaryNameView.getText().toString().trim().equals("请输入游记标题")) {
            return true;
        } else {
            final View view = LayoutInflater.from(TravelDiaryEditActivity.this).inflate(R.layout.dialog_diary_edit_text, null);
            final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
            String place = "请输入游记标题";
            userInput.setText(place);
            userInput.setSelection(place.length());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = DialogUtils.createDialogBuilder(TravelDiaryEditActivity.this).setTitle("请输入游记的标题").setView(view).setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String title = userInput.getText().toString().trim();
                            if (title.equals("请输入游记标题")) {
                                title = "";
                                diaryNameView.setText(title);
                            } else {
                                diaryNameView.setText(title);
                            }
                            submitDiary();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitView.setEnabled(true);
                            saveView.setEnabled(true);
                            submitView.setTextColor(getResources().getColor(R.color.white));
                            saveView.setTextColor(getResources().getColor(R.color.white));
                            dialog.dismiss();
                        }
                    }).create();

                    alertDialog.getWindow().setGravity(Gravity.CENTER);
                    alertDialog.show();
                }
            });
        }
        return false;
    }

    private void showImageNotUploaded() {
        DialogUtils.showDialog(TravelDiaryEditActivity.this, "图片未完全上传完毕，请稍后提交", "确定", null, "取消", null);
    }

    /**
     * Serializes the entries in list order. Fields are joined by "^*^", entries of one day by
     * "^!^" and days by "$$$", and the last field is "locationId,location,point". Blank fields and
     * the default location become "#nbsp". For A and B on one day and C on the next, the shape is
     * A^!^B$$$C.
     */
    private void postDiary() {
        String title = diaryNameView.getText().toString().trim();
        try {
            // Encoding, swapping %22 for %27 and then decoding turns every double quote into a
            // single quote, so a"b becomes a'b; all other characters survive the round trip.
            title = URLEncoder.encode(title, "UTF-8");
            title = title.replace("%22", "%27");
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String lastYear = "", lastMonth = "", lastDay = ""; // 初始日期
        StringBuilder builder = new StringBuilder();
        boolean isFirst = false;

        for (Visitable visitable : visitables) {
            if (visitable instanceof TravelNoteContent) {

                TravelNoteContent content = (TravelNoteContent) visitable;
                String time = content.getTime();
                String[] dateSplit = time.split(" ")[0].split("-");
                String year = dateSplit[0];
                String month = dateSplit[1];
                String day = dateSplit[2];

                // isFirst suppresses the "^!^" before the first entry of each day, including the
                // very first entry, where no "$$$" is written either.
                if (builder.length() == 0) {
                    isFirst = true;
                }
                if (TextUtils.isEmpty(lastYear) || !(lastYear.equals(year) && lastMonth.equals(month) && lastDay.equals(day))) {
                    if (!isFirst) {
                        builder.append("$$$");
                    }
                    isFirst = true;
                }

                if (!isFirst) {
                    builder.append("^!^");
                } else {
                    isFirst = false;
                }

                builder.append(TextUtils.isEmpty(content.getTime()) ? "#nbsp" : content.getTime());
                builder.append("^*^");

                String noteDes = content.getNoteDes();
                try {
                    noteDes = URLEncoder.encode(noteDes, "UTF-8");
                    noteDes = noteDes.replace("%22", "%27");
                    noteDes = URLDecoder.decode(noteDes, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // The raw description is tested, but the quote-swapped one is sent.
                builder.append((noPhotoDescription.equals(content.getNoteDes()) || TextUtils.isEmpty(content.getNoteDes())) ? "#nbsp" : noteDes);
                builder.append("^*^");
                builder.append(TextUtils.isEmpty(content.getNoteImageUrl()) ? "#nbsp" : content.getNoteImageUrl());
                builder.append("^*^");
                builder.append(TextUtils.isEmpty(content.getLocationId()) ? "#nbsp" : content.getLocationId());
                builder.append(",");
                builder.append(!TextUtils.isEmpty(content.getLocation()) && !"我在哪里?".equals(content.getLocation()) ? content.getLocation() : "#nbsp");
                builder.append(",");
                builder.append(TextUtils.isEmpty(content.getLocationPoint()) ? "#nbsp" : content.getLocationPoint());

                lastYear = year;
                lastMonth = month;
                lastDay = day;
            }
        }

        Map<String, String> paramsMap = new HashMap<>();
        loadingDialog = showLoadingWithMessage(mActivity.getResources()
                .getString(R.string.diary_uploading));

        // Drafts create a new article under the signed-in user, while read mode updates the
        // article with diaryId. Both send the cover as litpic and issave as 1 or 0.
        if (!isFromDiaryRead) {
            i.b("TravelDiaryEditActivity", "游记提交");
            paramsMap.put("action", "AddMemberNewArticle");
            paramsMap.put("WYWID", MyApplication.userId);
            paramsMap.put("WYWName", MyApplication.userName);
            paramsMap.put("title", title);
            paramsMap.put("content", builder.toString());
            paramsMap.put("attrid", "");
            paramsMap.put("litpic", draftTitle.getDiaryCoverOnline() == null ? "#nbsp" : draftTitle.getDiaryCoverOnline());// 游记大图
            paramsMap.put("issave", isSaveMode ? "1" : "0");// 是否为保存

            ApiClient.getInstance().getAjaxApi().postArticleForm(paramsMap).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    i.b("TravelDiaryEditActivity", response.body());
                    // The dialog is dismissed only while it is still attached to a fragment
                    // manager.
                    if ((loadingDialog != null) && (loadingDialog.getFragmentManager() != null)) {
                        loadingDialog.dismiss();
                    }

                    if (response.body() == null) {
                        CommonUtils.showToastText(TravelDiaryEditActivity.this, "网络访问出错...");
                    } else {
                        handlePostResponse(response, false);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onPostFailed();
                }
            });

        } else {
            i.b("TravelDiaryEditActivity", "游记更新");
            paramsMap.put("action", "UpdateMemberNewArticle");
            paramsMap.put("id", diaryId == null ? "#nbsp" : diaryId);
            paramsMap.put("title", title);
            paramsMap.put("content", builder.toString());
            paramsMap.put("litpic", draftTitle.getDiaryCoverOnline() == null ? "#nbsp" : draftTitle.getDiaryCoverOnline());
            paramsMap.put("issave", isSaveMode ? "1" : "0");

            ApiClient.getInstance().getAjaxApi().postArticleUpdate(paramsMap).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.body() == null) {
                        CommonUtils.showToastText(TravelDiaryEditActivity.this, "网络访问出错...");
                        onPostFailed();
                    } else {
                        handlePostResponse(response, true);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    onPostFailed();
                }
            });

        }
    }

    /**
     * Shared failure handling: drops the loading dialog and re-enables both buttons so the user
     * can try again.
     */
    private void onPostFailed() {
        if ((loadingDialog != null) && (loadingDialog.getFragmentManager() != null)) {
            loadingDialog.dismiss();
        }

        submitView.setEnabled(true);
        saveView.setEnabled(true);
        submitView.setTextColor(getResources().getColor(R.color.white));
        saveView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A body of exactly "1" means success. The handed-over data is then cleared, the local draft
     * title and its rows are deleted on the pool thread, and the screen closes, opening
     * MainContentActivity first when isFromAd is set. The isFromDiaryRead parameter, not the
     * field, picks the update toast.
     */
    private void handlePostResponse(Response<String> response, boolean isFromDiaryRead) {
        if ("1".equals(response.body())) {
            dataTransfer.setImageMap(null);
            dataTransfer.setDiaryVisitables(null);
            dataTransfer.setPhotoInfos(null);
            String toast;
            if (isSaveMode) {
                toast = "游记保存成功,请至我的游记中查看";
            } else {
                toast = "游记提交成功,请至我的游记中查看";
            }
            if (isFromDiaryRead) {
                toast = "更新游记成功";
            }
            DialogUtils.showToast(toast);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    draftTitle.delete();
                    for (TravelNoteContent tnContent : draftTitle.getContents()) {
                        tnContent.delete();
                    }
                    isUploadFinished = true;
                    if (isFromAd) {
                        startActivity(new Intent(TravelDiaryEditActivity.this, MainContentActivity.class));
                    }
                    finish();
                }
            });
        } else {
            String errorMsg1 = isSaveMode ? "游记保存失败" : "游记提交失败";
            CommonUtils.showToastText(getApplicationContext(), (isFromDiaryRead ? "更新失败" : errorMsg1) + "服务器未返回正确数据");
            i.b("TravelDiaryEditActivity", "code=" + response.code() + "errorBody=" + response.errorBody());
        }
        if ((loadingDialog != null) && (loadingDialog.getFragmentManager() != null)) {
            loadingDialog.dismiss();
        }
        submitView.setEnabled(false);
        saveView.setEnabled(false);
        submitView.setTextColor(getResources().getColor(R.color.gray_light));
        saveView.setTextColor(getResources().getColor(R.color.gray_light));
    }

    /**
     * Request codes are 2 from the text editor, 3 from the cover pager and 5 from the multi-photo
     * screen. Any return sets isResultReturned, but results without data are otherwise ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isResultReturned = true;
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            // Editor and photo results hold off connectivity retries for 3 s.
            if (requestCode == 2 || requestCode == 5) {
                isResultPending = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isResultPending = false;
                    }
                }, 3000L);
            }

            // A deletion from the editor removes the row at selectedPosition, rebuilds the headers
            // and positions, and for drafts queues the entry for database deletion when the draft
            // is cached. If the removed row is not an entry, handling stops.
            if (isEditingContent) {
                boolean isDeleted = data.getBooleanExtra("deleted", false);
                if (isDeleted) { // 如果是被删除了
                    Visitable remove = visitables.remove(selectedPosition);
                    if (!(remove instanceof TravelNoteContent)) {
                        Log.d("TravelDiaryEditActivity", "检查删除的条目的 position 似乎出现了错误");
                        return;
                    }
                    sortAndInsertHeaders();
                    contentAdapter.notifyDataSetChanged();
                    if (!isFromDiaryRead) {
                        updateContentPositions();
                    }
                    refreshAfterDelete();
                    if (!isFromDiaryRead) {
                        TravelNoteContent content = (TravelNoteContent) remove;
                        deletedContents.add(content);
                    }
                    isEditingContent = false;
                    return;
                }
            }
            switch (requestCode) {
                case 2:
                    // After the entry is placed, a local image (no online URL and not an http
                    // path) starts the upload check.
                    try {
                        String imageUrl = data.getStringExtra("image");
                        String imageOnline = data.getStringExtra("imageUrlOnline");
                        handleContentIntent(data); // 处理新内容的保存事务
                        if ((TextUtils.isEmpty(imageOnline)) &&
                                !TextUtils.isEmpty(imageUrl) && !imageUrl.contains("http")) {
                            uploadNewDiary(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // The chosen cover URL is stored on the draft at once.
                    coverUrl = data.getStringExtra("cover");
                    draftTitle.setDiaryCoverOnline(coverUrl);
                    draftTitle.update(draftTitle.getId());
                    helper.display(coverUrl, bigImage);
                    break;
                case 5:
                    // An empty scenceId means no place was picked, and handlePhotoSelection then
                    // falls back to the diary-wide spot.
                    scenceName = "";
                    scenceId = "";
                    scenceLat = "";
                    if (!data.getStringExtra("scenceId").equals("")) {
                        scenceName = data.getStringExtra("scenceName");
                        scenceId = data.getStringExtra("scenceId");
                        scenceLat = data.getStringExtra("scenceLat");
                    }
                    handlePhotoSelection(); // 用于处理图片选择后的事务
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns each picked photo into an entry. Its time comes from PhotoUtils.getPhotoTime, or from
     * d_2.a when that is null; its text is noPhotoDescription; its location is the place picked on
     * the multi-photo screen, or otherwise the diary-wide spot. One rebuild, position write and
     * upload check follow the whole batch.
     */
    private void handlePhotoSelection() {
        List<cn.finalteam.galleryfinal.b.b_2> resultList = dataTransfer.getPhotoInfos(); //选中的图片
        // Cleared right after reading, so the same picks are not handled twice.
        dataTransfer.setPhotoInfos(null);
        for (int index = 0; index < resultList.size(); index++) {
            String localImageUrl = resultList.get(index).a();
            noteTime = PhotoUtils.getPhotoTime(localImageUrl);
            noteContent = noPhotoDescription;
            if (TextUtils.isEmpty(scenceId)) {
                noteLocation = spotName;
                noteSpotId = spotId;
                noteSpotPoint = spotPoint;
                if (index == resultList.size() - 1) {
                    scenceName = null;
                    scenceId = null;
                    scenceLat = null;
                }
            } else {
                noteLocation = scenceName;
                noteSpotId = scenceId;
                noteSpotPoint = scenceLat;
            }
            if (noteTime == null) {
                noteTime = d_2.a("yyyy-MM-dd HH:mm:ss");
            }
            try {
                insertContent(new Intent(), localImageUrl, false, null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        sortAndInsertHeaders();
        contentAdapter.notifyDataSetChanged();
        if (!isFromDiaryRead) {
            updateContentPositions();
        }
        i.b("TravelDiaryEditActivity", "上传游记图片");
        uploadNewDiary(true);
    }

    /**
     * Copies the result's fields into the note* fields, then lets updateEditedContent apply them
     * to the edited row. If the time changed, that call drops the row and clears isEditingContent.
     * The entry is then inserted anew at its new date, followed by a header rebuild, a redraw and,
     * for drafts, a position write.
     */
    private void handleContentIntent(Intent data) throws ParseException {
        noteContent = data.getStringExtra("content");
        noteTime = data.getStringExtra("date");
        noteLocation = data.getStringExtra("location");
        noteImage = data.getStringExtra("image");
        String imageOnline = data.getStringExtra("imageUrlOnline");
        noteSpotId = data.getStringExtra("spot_id");
        if (data.getExtras() != null) {
            // spot_point falls back to the diary-wide spot only when the key is absent or null.
            noteSpotPoint = data.getExtras().getString("spot_point", spotPoint);
        }
        isEditingContent = data.getBooleanExtra("edit", false);
        boolean isFromLocal = data.getBooleanExtra("fromLocal", false);
        updateEditedContent(data, noteImage, imageOnline);
        if (!isEditingContent) {
            insertContent(data, noteImage, isFromLocal, imageOnline);
            sortAndInsertHeaders();
            contentAdapter.notifyDataSetChanged();
            if (!isFromDiaryRead) {
                updateContentPositions();
            }
        }
    }

    /**
     * Places one entry built from the note* fields. It first looks for a slot inside an existing
     * day with the same date and raises that header's count; for a new date it adds a header at
     * the index findInsertPosition returns. New draft entries are saved under draftTitle, while
     * replays and read-mode entries take the sqlId extra instead. Afterwards, empty headers are
     * dropped, headers are relabelled from day 1 on, and the cover upload is tried.
     */
    private void insertContent(Intent data, String imageUrl, boolean isFromLocal, String imageOnline) throws ParseException {

        StringBuilder builder = new StringBuilder();
        // noteTime must follow yyyy-MM-dd HH:mm:ss; the date is rebuilt from its three parts.
        String[] dateSplit = noteTime.split(" ")[0].split("-");
        String year = dateSplit[0];
        String month = dateSplit[1];
        String day = dateSplit[2];
        builder.append(year).append("-").append(month).append("-").append(day);

        // Marks a new header when the date is missing from a non-empty dateList. An empty dateList
        // is handled after the scan instead.
        for (int i = 0; i < dateList.size(); i++) {
            String toAddDate = builder.toString();
            if (!dateList.contains(toAddDate)) {
                dateList.add(builder.toString());
                needNewHeader = true;
            }
        }

        boolean noLaterItemYet = true, inSameDay = false, isFirstItemUnderHeader = false;
        int position = 0;
        //最关键的一步，遍历visitables
        for (int i = 0; i < visitables.size(); i++) {
            // A new date needs no slot search, so the scan stops at once.
            if (needNewHeader) {
                break;
            }
            Visitable v = visitables.get(i);
            if (v instanceof DayHeader) {
                DayHeader dayHeader = (DayHeader) v;
                String dateStr = dayHeader.getNormalDate().split(" ")[0];
                // Inside the matching day, position becomes the first item later than the new one,
                // or stays just after the last earlier item. noLaterItemYet keeps the first later match
                // from being overwritten.
                if (dateStr.equals(builder.toString())) { //把要添加的游记放进已有Date的列表里
                    dayHeader.setItemCount(dayHeader.getItemCount() + 1);
                    inSameDay = true;
                } else {
                    inSameDay = false;
                }
            }
            if (inSameDay) {
                if (v instanceof TravelNoteContent) {
                    TravelNoteContent visitableContent = (TravelNoteContent) v;
                    boolean newIsEarlier = DateUtils2.isBeforeDateTime(noteTime, visitableContent.getTime());
                    if (newIsEarlier && noLaterItemYet) {
                        position = i;
                        noLaterItemYet = false;
                        ((TravelNoteContent) v).setFirstItemUnderHeader(false);
                        if (i - 1 >= 0 && visitables.get(i - 1) instanceof DayHeader) { //如果是当天录入的第一个游记
                            isFirstItemUnderHeader = true;
                        } else {
                            isFirstItemUnderHeader = false;
                        }
                    }
                    if (!newIsEarlier) {
                        position = i + 1;
                    }
                }
            }
        }

        // With no dates at all, the entry starts the first day.
        if (dateList.size() == 0) {
            needNewHeader = true;
        }
        // The header index is computed in every case but used only for a new day.
        int headerPosition = findInsertPosition(builder.toString());
        if (needNewHeader) {

            DayHeader dayHeader = new DayHeader();
            dayHeader.setDate("第" + (headerPosition + 1) + "天 " + month + "月" + day + "日");
            dayHeader.setNormalDate(builder.toString());
            dayHeader.setItemCount(dayHeader.getItemCount() + 1);
            visitables.add(headerPosition, dayHeader);
        }

        String allName = null;
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            allName = bundle.getString(WriteTravelPhotoDiaryActivity.allNameKey, draftTitle.getAllName());
        }

        TravelNoteContent content2 = new TravelNoteContent();
        content2.setTime(noteTime);
        content2.setLocation(noteLocation);
        content2.setLocationId(noteSpotId);
        content2.setNoteDes(noteContent);
        content2.setLocationPoint(noteSpotPoint);
        content2.setAllName(allName);
        // The entry leads its day when it opens a new header or was placed before the old first
        // entry.
        content2.setFirstItemUnderHeader(needNewHeader ? needNewHeader : isFirstItemUnderHeader);
        content2.setImageVisible(imageUrl != null);
        if (isFromLocal) {
            content2.setNoteImageUrl(data.getStringExtra("image2"));
        }
        // An image path containing http is taken as the online URL; anything else is kept as a
        // local path waiting for upload.
        content2.setNoteImageUrl(imageOnline);
        if (imageUrl != null && imageUrl.contains("http")) {
            content2.setNoteImageUrl(imageUrl);
        } else {
            content2.setNoteLocalImgUrl(imageUrl);
        }

        // Only entries made in this session on a draft are saved and linked to the title. Replays
        // and read-mode entries take the sqlId extra instead, 0 when it is absent.
        if (!data.getBooleanExtra("fromLocal", false) && !isFromDiaryRead) {
            draftTitle.getContents().add(content2);
            addedContents.add(content2);
            content2.setTitle(draftTitle);
            content2.save();
            draftTitle.update(draftTitle.getId());
        } else {
            int id = data.getIntExtra("sqlId", 0);
            content2.setId(id);
        }
        if (needNewHeader) {
            visitables.add(headerPosition + 1, content2); //如果添加新游记
            if (dateList.size() == 0) {
                dateList.add(builder.toString());
            }
            needNewHeader = false;
        } else {
            visitables.add(position, content2); //如果向原有日期列表里添加新游记
        }

        // Headers whose count is 0 are removed.
        for (int i = 0; i < visitables.size(); i++) {
            Visitable visitable = visitables.get(i);
            if (visitable instanceof DayHeader) {
                DayHeader header = (DayHeader) visitable;
                if (header.getItemCount() == 0) {
                    visitables.remove(header);
                }
            }
        }

        // Relabels the headers in list order and keeps the month-day part after the space; the
        // counter is reset for the next call.
        for (int i = 0; i < visitables.size(); i++) {
            Visitable visitable = visitables.get(i);
            if (visitable instanceof DayHeader) {
                DayHeader header = (DayHeader) visitable;
                header.setDate("第" + dayCounter + "天 " + header.getDate().split(" ")[1]);
                dayCounter++;
            }
        }
        dayCounter = 1;
        uploadCoverImage();
    }

    /**
     * Runs only for new drafts, and at most once per screen. Each entry that shows an image and
     * has a local path sets the cover in turn: an entry already online sets it directly, and the
     * others are compressed and uploaded with an empty Filedata part, setting it when the response
     * arrives. Failures are ignored.
     */
    private void uploadCoverImage() {
        if ((isNewDiary) && (!isCoverUploading)) {
            isCoverUploading = true;

            for (Visitable visitable : visitables) {
                if ((visitable instanceof TravelNoteContent) && (((TravelNoteContent) visitable).isImageVisible()) &&
                        (!TextUtils.isEmpty(((TravelNoteContent) visitable).getNoteLocalImgUrl()))) {
                    final TravelNoteContent it = (TravelNoteContent) visitable;
                    final String onLineUrl = it.getNoteImageUrl();
                    String localUrl = it.getNoteLocalImgUrl();
                    if (!TextUtils.isEmpty(onLineUrl)) {
                        coverUrl = onLineUrl;
                        draftTitle.setDiaryCoverOnline(coverUrl);
                        draftTitle.update(draftTitle.getId());
                        helper.display(coverUrl, bigImage);
                    } else {
                        new ImageCompressor(localUrl, new StringListener() {
                            @Override
                            public void onValue(String resultList) {
                                String dateTime = d_2.a("yyyyMMddHHmmss");
                                File image = new File(resultList);
                                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                        .addFormDataPart("Filedata", "")
                                        .addFormDataPart("datetime", dateTime)
                                        .addFormDataPart("fileName", image.getName(),RequestBody.create(MediaType.parse("image/*"), image)).build();
                                ApiManager.getInstance().postImage(requestBody, new Callback<ImageInfo>() {
                                    @Override
                                    public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                                        if (!response.isSuccessful() || response.body() == null) {
                                            onFailure(call, new RuntimeException("HTTP " + response.code()));
                                            return;
                                        }
                                        ImageInfo image = response.body();
                                        String onLineUrl = image.getImgurl();
                                        coverUrl = onLineUrl;
                                        draftTitle.setDiaryCoverOnline(coverUrl);
                                        draftTitle.update(draftTitle.getId());
                                        helper.display(coverUrl, bigImage);
                                    }

                                    @Override
                                    public void onFailure(Call<ImageInfo> call, Throwable t) {
                                    }
                                },new ProgressCallback() {
                                    @Override
                                    public void onProgress(long writbytes, long contenlength, boolean done) {
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * When editing and the time is unchanged, the row at selectedPosition takes the new values and
     * is written back. When the time changed, one header count is lowered (the first DayHeader met
     * walking up from two rows above the edited row), the row is deleted from the database and the
     * list, and isEditingContent is cleared so that handleContentIntent reinserts the entry.
     * Finally, each entry's first-under-header flag is set from the row before it.
     */
    private void updateEditedContent(Intent data, String localImageUrl, String onlineImage) {
        boolean flag = true;
        String allName = null;
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            allName = bundle.getString(WriteTravelPhotoDiaryActivity.allNameKey, draftTitle.getAllName());
        }
        if ((visitables.size() > 0) && (isEditingContent)) {
            Visitable mVisitable = visitables.get(selectedPosition);
            if (mVisitable instanceof TravelNoteContent) {
                TravelNoteContent noteContent = (TravelNoteContent) mVisitable;
                if (noteTime.equals(noteContent.getTime())) {
                    noteContent.setNoteDes(this.noteContent);
                    noteContent.setLocation(noteLocation);
                    noteContent.setLocationId(noteSpotId);
                    noteContent.setAllName(allName);
                    noteContent.setNoteLocalImgUrl(localImageUrl);
                    noteContent.setNoteImageUrl(onlineImage);
                    noteContent.setLocationPoint(noteSpotPoint);

                    sortAndInsertHeaders();
                    contentAdapter.notifyDataSetChanged();
                    if (!isFromDiaryRead) {
                        updateContentPositions();
                    }

                    noteContent.update(noteContent.getId());
                } else {
                    for (int i = selectedPosition - 2; i >= 0; i--) {
                        Visitable visitable = visitables.get(i);
                        if ((flag) && (visitable instanceof DayHeader)) {
                            DayHeader dayHeader = (DayHeader) visitable;
                            dayHeader.setItemCount(dayHeader.getItemCount() - 1);
                            flag = false;
                        }
                    }
                    DataSupport.delete(TravelNoteContent.class, noteContent.getId());
                    visitables.remove(noteContent);
                    isEditingContent = false;
                }
            }
        }
        Visitable preVisitable = null;

        for (Visitable visitable : visitables) {
            if ((preVisitable != null) && (visitable instanceof TravelNoteContent)) {
                TravelNoteContent content = (TravelNoteContent) visitable;
                content.setFirstItemUnderHeader(preVisitable instanceof DayHeader);
            }
            preVisitable = visitable;
        }
    }


    /**
     * Returns the index for a new header with the given yyyy-MM-dd date. The index is just after
     * the block of the last header not later than the date, or else at the first later header. For
     * day 1 with two entries at indexes 0 to 2 and day 3 at index 3, day 2 gives 3, and an empty
     * list gives 0. Relies on each header's itemCount being accurate.
     */
    private int findInsertPosition(String date) throws ParseException {
        boolean flag = true;
        int position = 0;
        for (int i = 0; i < visitables.size(); i++) {
            Visitable visitable = visitables.get(i);
            if (visitable instanceof DayHeader) {
                DayHeader dayHeader = (DayHeader) visitable;
                boolean newIsEarlier = DateUtils2.isBeforeDate(date, dayHeader.getNormalDate().split(" ")[0]);
                if (newIsEarlier && flag) {
                    flag = false;
                    position = i;
                }
                if (!newIsEarlier) {
                    position = dayHeader.getItemCount() + i + 1;
                }

            }

        }
        return position;
    }

    /**
     * Read by ConnectivityReceiver, which leaves its retry flag set while this is true.
     */
    private boolean isResultPending = false;

    /**
     * Cancels outstanding image uploads, detaches the API listener and clears this editor's data
     * from DataTransfer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiManager.getInstance().cancelAll();
        ApiClient.getInstance().clearListener();
        dataTransfer.setFromDiaryEdit(false);
        DataTransfer.getInstance().setImageMap(null);
        DataTransfer.getInstance().setImageUrlList(null);
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    /**
     * There are three exits. A draft that is unchanged since opening, has nothing deleted and is
     * not new gets cached through finishDiary. Otherwise, if a child screen returned, the diary is
     * not new, or it has entries, read mode asks whether to discard, submit or save, and a draft
     * gets cached. In the remaining case, an untouched new draft is deleted and the screen closes.
     */
    private void onExitRequested() {
        draftTitle.getContents();
        if (originalTitle.equals(draftTitle) && (deletedContents.size() == 0) && !isNewDiary) {
            finishDiary();
        } else if (isResultReturned || !isNewDiary || (filterContents(visitables).size() != 0)) {
            if (isFromDiaryRead) {
                draftTitle.delete();
                DialogUtils.showDialogWithNeutral(this, "是否要保存/提交这篇游记？", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (isFromAd) {
                                    startActivity(new Intent(TravelDiaryEditActivity.this, MainContentActivity.class));
                                }
                                finish();
                            }
                        }, "提交审核", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isSaveMode = false;
                                uploadNewDiary(true);
                                disableButtons();
                                dialog.dismiss();
                            }
                        }, "保存更改", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isSaveMode = true;
                                uploadNewDiary(true);
                                disableButtons();
                                dialog.dismiss();
                            }
                        });
            } else {
                finishDiary();
            }
        } else {
            draftTitle.delete();
            if (isFromAd) {
                startActivity(new Intent(this, MainContentActivity.class));
            }
            finish();
        }
    }

    private List<TravelNoteContent> filterContents(List<Visitable> visitables) {
        List<TravelNoteContent> ret = new ArrayList<>();
        for (int i = 0, z = visitables.size(); i < z; i++) {
            Visitable it = visitables.get(i);
            if (it instanceof TravelNoteContent) {
                ret.add((TravelNoteContent) it);
            }
        }
        return ret;
    }

    /**
     * Caching runs on the pool thread through saveRunnable.
     */
    private void finishDiary() {
        executor.execute(saveRunnable);
    }

    /**
     * Copies the trimmed name into draftTitle and returns whether it is usable. If it is not, a
     * title dialog is posted to the UI thread, since this runs from saveRunnable on the pool
     * thread. Continue, or the keyboard's done key, stores the text and runs finishDiary again,
     * which checks again. Cancel restores the buttons and opens an exit dialog, whose confirm
     * deletes the draft and its rows and closes the screen.
     */
    private boolean validateTitle() {
        String diaryNameStr = diaryNameView.getText().toString().trim();
        draftTitle.setDiaryName(diaryNameStr);
        boolean isValid = !TextUtils.isEmpty(diaryNameStr) && !diaryNameStr.equals("请输入游记标题");
        if (!isValid) {
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_diary_edit_text, null);
            final InnerEditText userInput = (InnerEditText) view.findViewById(R.id.et_user_input);
            String place = "请输入游记标题";
            userInput.setText(place);
            userInput.setSelection(place.length());

            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialogexit = DialogUtils.createDialogBuilder(TravelDiaryEditActivity.this).setTitle("退出").setMessage(
                            "是否放弃该篇游记").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0,
                                                    int arg1) {
                                    draftTitle.delete();
                                    for (TravelNoteContent tnContent : draftTitle.getContents()) {
                                        tnContent.delete();
                                    }
                                    arg0.dismiss();
                                    if (isFromAd) {
                                        startActivity(new Intent(TravelDiaryEditActivity.this, MainContentActivity.class));
                                    }
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialogExit = dialogexit.create();
                    dialogExit.getWindow().setGravity(Gravity.CENTER);
                    final AlertDialog dialog = DialogUtils.createDialogBuilder(TravelDiaryEditActivity.this)
                            .setTitle("请输入游记的标题").setView(view)
                            .setPositiveButton("继续",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            String title = userInput.getText().toString().trim();

                                            if (title.equals("请输入游记标题")) {
                                                title = "";
                                                diaryNameView.setText(title);
                                            } else {
                                                diaryNameView.setText(title);
                                            }
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(diaryNameView.getWindowToken(), 0);
                                            finishDiary();
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitView.setEnabled(true);
                                    saveView.setEnabled(true);
                                    submitView.setTextColor(getResources().getColor(R.color.white));
                                    saveView.setTextColor(getResources().getColor(R.color.white));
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
                                KeyboardUtils.hideKeyboard(userInput);// 隐藏键盘
                                String title = userInput.getText().toString().trim();
                                diaryNameView.setText(title);
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(diaryNameView.getWindowToken(), 0);
                                finishDiary();
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                }
            });
        }
        return isValid;
    }

    /**
     * Caches the draft: rows the user deleted are removed from the database, the title is written
     * back, and the superclass finish closes the screen. When the title is invalid nothing happens
     * here, and the dialog path takes over.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (validateTitle()) {
                for (TravelNoteContent noteContent : deletedContents) {
                    DataSupport.delete(TravelNoteContent.class, noteContent.getId());
                }
                draftTitle.setDiaryName(diaryNameView.getText().toString().trim());
                draftTitle.update(draftTitle.getId());
                DialogUtils.showToast("游记已成功缓存至写游记→草稿箱");
                if (isFromAd) {
                    startActivity(new Intent(TravelDiaryEditActivity.this, MainContentActivity.class));
                }
                TravelDiaryEditActivity.super.finish();
            }
        }
    };

    /**
     * Retries uploads once the network returns. Losing the network arms both retry flags, stops
     * the spinner and cancels requests. The next wifi or mobile event then calls uploadNewDiary
     * without the network check, unless a result arrived within the last 3 s; in that case the
     * flag stays set for a later event.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        private boolean pendingWifiRetry = false;
        private boolean pendingMobileRetry = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            int networkType = NetworkStatus.getNetworkType();
            switch (networkType) {
                case NetworkStatus.TYPE_WIFI:
                    if (pendingWifiRetry) {
                        if (!isResultPending) {
                            i.b("TravelDiaryEditActivity", "重新检测上传游记图片");
                            uploadNewDiary(false);
                            pendingWifiRetry = false;
                        }
                    }
                    break;
                case NetworkStatus.TYPE_MOBILE:
                    if (pendingMobileRetry) {
                        if (!isResultPending) {
                            uploadNewDiary(false);
                            pendingMobileRetry = false;
                        }
                    }
                    break;
                case NetworkStatus.TYPE_NONE:
                    pendingWifiRetry = true;
                    pendingMobileRetry = true;
                    loadingButton.clearAnimation();
                    loadingButton.setVisibility(View.INVISIBLE);
                    ApiManager.getInstance().cancelAll();
                    CommonUtils.showToastText(getApplicationContext(), "网络已断开");
                    break;
                default:
                    break;
            }

        }
    }

    interface UploadCountListener {
        void onCountChanged(int uploadedCount);
    }

    /**
     * path is the compressed local file, by which onImageUploaded finds the item. key is the
     * visitables index, sent in the "Filedata" part.
     */
    private void uploadImage(final String path, final String key, ProgressObservable observable) {// path本地压缩过的路径, key对应到visitable条目的position
        uploadObserver = observable;
        String dateTime = d_2.a("yyyyMMddHHmmss");
        File image = new File(path);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", key)
                .addFormDataPart("datetime", dateTime)
                .addFormDataPart("fileName", image.getName(), RequestBody.create(MediaType.parse("image/*"), image)).build();
        ApiManager.getInstance().postImage(requestBody, new Callback<ImageInfo>() {
            @Override
            public void onResponse(Call<ImageInfo> call, final Response<ImageInfo> response) {
                // Success and failure both advance the count, so the spinner stops once every
                // upload has ended either way.
                uploadCountListener.onCountChanged(++uploadedCount);
                // Updating the item and its row in the database, and the adapter refresh, run on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onImageUploaded(response.body(), path);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                contentAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<ImageInfo> call, Throwable t) {
                uploadCountListener.onCountChanged(++uploadedCount);
            }
        }, new UploadProgressListener(this, key));
    }

    private void onImageUploaded(ImageInfo imgInfo, String path) {
        if (imgInfo == null) {
            return;
        }
        String image = imgInfo.getImgurl();
        // The item is found by the compressed path uploadImages stored on it, since the list may
        // have been re-sorted after its upload started.
        Visitable visitable = null;
        for (Visitable v : visitables) {
            if (v instanceof TravelNoteContent && path.equals(((TravelNoteContent) v).getNoteLocalImgUrl())) {
                visitable = v;
                break;
            }
        }

        if (visitable != null && visitable instanceof TravelNoteContent) {
            TravelNoteContent noteContent = (TravelNoteContent) visitable;
            noteContent.setNoteImageUrl(image);
            noteContent.setNoteLocalImgUrl(path);
            // Detaching stops progress updates to this entry; the row is then written back by its
            // id.
            uploadObserver.deleteObserver(noteContent);
            noteContent.update(noteContent.getId());
        }

        i.b("", "图片路径" + image);

    }

    private void refreshAfterDelete() {
        sortAndInsertHeaders();
        contentAdapter.notifyDataSetChanged();
        if (!isFromDiaryRead) {
            updateContentPositions();
        }
    }

    /**
     * The receiver is registered on each resume and unregistered on pause, so retries happen only
     * while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (networkReceiver == null) {
            networkReceiver = new ConnectivityReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * 单张图片上传进度回调, 以弱引用持有Activity
     */
    private static final class UploadProgressListener implements ProgressCallback {

        private String key;
        private WeakReference<TravelDiaryEditActivity> activityRef;

        private UploadProgressListener(TravelDiaryEditActivity activity, String key) {
            this.key = key;
            activityRef = new WeakReference<>(activity);
        }

        /**
         * The percentage uses the written bytes, capped at the total: 512 of 1024 gives 50, a
         * multiple of 5, so the observable and the row at index key are refreshed. Only the
         * integer part is tested, so several callbacks within the same whole percent each trigger
         * a refresh.
         */
        @Override
        public void onProgress(long writtenBytes, long contentLength, boolean done) {
            if (Integer.valueOf(key) >= 0) {
                final float progress = (float) (writtenBytes > contentLength ? contentLength : writtenBytes) / contentLength
                        * 100.0F;
                final TravelDiaryEditActivity activity = activityRef.get();
                // 每5%刷新一次进度
                if ((int) progress % 5 == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.uploadObserver.notifyProgress(progress);
                            activity.contentAdapter.updateProgress(activity.recyclerView, Integer.parseInt(key));
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives gallery picks, stores them in DataTransfer for handlePhotoSelection, and opens the
     * multi-photo screen with request code 5; that screen's result carries the chosen place.
     */
    private static final class PhotoSelectCallback implements cn.finalteam.galleryfinal.c_2.a_2 {

        private WeakReference<TravelDiaryEditActivity> activityRef;

        private PhotoSelectCallback(TravelDiaryEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a(int requestCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            TravelDiaryEditActivity activity = activityRef.get();
            dataTransfer.setPhotoInfos(resultList); // 传递所有选中的图片
            Intent intent = new Intent(activity, MultiPhotoDiaryActivity.class);
            activity.startActivityForResult(intent, 5);
        }

        @Override
        public void a(int requestCode, String errorMsg) {
        }
    }
}
