/*
 * Runs a screen for writing or editing one travel-diary entry (text of up to 500 characters, one
 * photo, a time and a scenic spot) and hands the result back to the caller as a TravelNoteContent
 * extra. onCreate reads the launch extras, binds the views, then fills them from a
 * TravelNoteContent built from those extras. When a titleId is supplied, a handler-driven timer
 * copies the view text every three minutes and writes it on a pool thread into a single
 * SingleTravelNoteModel row. Leaving through back, confirm or delete removes every
 * SingleTravelNoteModel row for that titleId; back and confirm first set the result, and delete
 * sets result code -201. The photo and time pickers report through static callbacks that hold the
 * activity weakly.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.f.i;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.base.SimpleTextWatcher;
import com.cyvetix.cultour.model.SingleTravelNoteModel;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ThreadPools;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class WriteTravelDiaryActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;

    private TextView limitText;

    private ImageView photoView;

    private LinearLayout whereLayout;
    private TextView whereView;

    private LinearLayout timeLayout;
    private TextView timeView;

    private LinearLayout deleteLayout;

    // 缓存照片的路径
    private String photoPath;

    // 游记编号
    private int contentId;

    /**
     * Name of the chosen spot; it is only updated here and kept across state saves, while
     * whereView shows the text.
     */
    private String scenicName;

    /**
     * Spot id sent back as the location id; it comes from the "spotId" extra, then
     * "defaultScenicId", then the spot-selection result, with later sources overwriting earlier
     * ones.
     */
    private String scenicId;

    /**
     * Coordinates string paired with scenicId and set by the same three sources.
     */
    private String locationPoint;

    /**
     * True only when the launch extras contain "content"; it decides whether a result updates
     * noteContent or builds a new object.
     */
    private boolean editMode;

    /**
     * Raw values from the launch extras, held just long enough for initNoteContent to copy them
     * into noteContent.
     */
    private String diaryContent;

    private String time;

    private String location;

    private String locationId;

    private String locationLatLng;

    private String onlineImageUrl;

    private String localImagePath;

    /**
     * Entry shown on the screen; in edit mode the same object is updated and returned as the
     * result.
     */
    private TravelNoteContent noteContent;

    /**
     * Built at field-init time so both pickers report through one instance each for the activity's
     * life.
     */
    private PhotoPickCallback photoCallback = new PhotoPickCallback(this);
    private TimePickCallback timeCallback = new TimePickCallback(this);

    /**
     * Format used both for the default time and for picker results.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Created on the main thread, so autoSaveRunnable runs on the main thread and may read the
     * views.
     */
    private Handler handler = new Handler();

    /**
     * Checked by autoSaveRunnable before it schedules its next run; cleared in onDestroy so no
     * further run is queued.
     */
    private boolean autoSaveEnabled = false;

    // 自动保存时在主线程读取的界面内容
    private volatile String draftContent;
    /**
     * Written on the main thread and read by saveRunnable on a pool thread; volatile makes the
     * pool thread see the latest values.
     */
    private volatile String draftTime;
    private volatile String draftLocation;

    private ExecutorService executor = ThreadPools.threadPool;

    // 自动保存线程
    private Runnable autoSaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto-save exists only for entries with a title; without one the runnable does
            // nothing.
            if (titleId != -1) {
                if (autoSaveEnabled) {
                    i.a(WriteTravelDiaryActivity.class, "三分后自动保存");
                    // Schedules the next run 180000 ms (3 × 60 × 1000) ahead before saving, so
                    // saves repeat every three minutes while enabled.
                    handler.postDelayed(this, 3 * 60 * 1000);
                }

                // Views are read here on the main thread because saveRunnable runs off it.
                draftContent = contentEdit.getText().toString();
                draftTime = timeView.getText().toString();
                draftLocation = whereView.getText().toString();
                // Runs the save on the shared thread pool so the database write does not block the
                // UI.
                executor.submit(saveRunnable);
            }
        }
    };

    /**
     * Keeps one draft row per activity instance: the first run inserts an empty row, and later
     * runs overwrite that same row by id.
     */
    private Runnable saveRunnable = new Runnable() {

        // Created lazily by the first save and reused by later saves.
        private volatile SingleTravelNoteModel model = null;

        @Override
        public void run() {

            // Checks again inside the lock so that two pool threads running at once insert only
            // one row.
            if (model == null) {
                //双重锁校验 保证了线程安全和单例
                synchronized (WriteTravelPhotoDiaryActivity.class) {

                    if (model == null) {
                        model = new SingleTravelNoteModel();
                        model.save();
                    }
                }
            }

            model.setContent(draftContent);
            model.setTime(draftTime);
            model.setLocation(draftLocation);
            model.setSpotId(scenicId);

            model.setImageUrl(photoPath);
            model.setTravelDiaryId(contentId);

            // The online image URL is taken from noteContent, not from a draft field; noteContent
            // is null only before onCreate has filled it.
            model.setOnLineImage(noteContent != null ? noteContent.getNoteImageUrl() : null);

            model.setLocationPoint(locationPoint);

            model.setEditing(editMode);

            // Sets the title link only when a real title id was passed in; -1 means none.
            if (titleId != -1) {

                model.setTitleId(titleId);
            }

            // Writes all fields set above into the row inserted on the first run.
            model.update(model.getId());

            i.a(WriteTravelDiaryActivity.class, "保存成功");
        }
    };

    /**
     * Title the entry belongs to; -1 means the launch extras had no "titleId", which turns off
     * auto-save and draft cleanup by title.
     */
    private int titleId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_travel_diary);

        // Extras must be read before initViews, which uses editMode to show the delete row.
        // initNoteContent must follow initViews because fillViews writes into the views, and
        // auto-save needs titleId.
        readIntentExtras();

        initViews();

        initNoteContent();

        startAutoSave();
    }

    /**
     * Copies the launch values into a fresh TravelNoteContent, which the edit path later returns,
     * and then fills the views from it.
     */
    private void initNoteContent() {
        noteContent = new TravelNoteContent();
        noteContent.setNoteDes(diaryContent);
        noteContent.setNoteLocalImgUrl(localImagePath);
        noteContent.setTime(time);
        noteContent.setLocation(location);
        noteContent.setLocationId(locationId);
        noteContent.setLocationPoint(locationLatLng);
        noteContent.setNoteImageUrl(onlineImageUrl);

        fillViews(noteContent);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown so no run touches views after they are gone.
        stopAutoSave();
        super.onDestroy();
    }

    // 开始倒计时 自动保存数据
    private void startAutoSave() {
        // The first save happens three minutes after onCreate, not at once.
        if (titleId != -1) {
            autoSaveEnabled = true;
            handler.postDelayed(autoSaveRunnable, 3 * 60 * 1000);
        }
    }

    // 关闭自动保存 在activity销毁时调用
    private void stopAutoSave() {
        if (titleId != -1) {
            autoSaveEnabled = false;
            // Removes a run already queued by the handler; a save already submitted to the pool
            // still finishes.
            handler.removeCallbacks(autoSaveRunnable);
        }
    }

    /**
     * Without extras, for example when launched through start(), all fields keep their defaults:
     * not edit mode, titleId -1 and an empty time view.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readExtras(bundle);

            // Runs after readExtras so a default spot from startWithScenic overwrites the spot id
            // and point read there.
            readDefaultScenic(bundle);
        }
    }

    private void readDefaultScenic(Bundle bundle) {

        if (bundle.containsKey("defaultScenicId")) {
            scenicId = bundle.getString("defaultScenicId");
            scenicName = bundle.getString("defaultScenicName");
            locationPoint = bundle.getString("defaultScenicPoint");
        }
    }

    private void readExtras(Bundle bundle) {
        // 判断是否传入了游记内容 以确定是否是编辑模式
        if (bundle.containsKey("content")) {
            // Presence of the key alone decides edit mode, even if its value is empty.
            editMode = true;
        }
        diaryContent = bundle.getString("content", "");
        this.localImagePath = bundle.getString("image", "");
        // A new entry without a "time" extra shows the current time, for example "yyyy-MM-dd
        // HH:mm:ss" filled with now.
        time = bundle.getString("time", dateFormat.format(new Date()));
        location = bundle.getString("location", "我在哪里?");
        locationId = bundle.getString("spotId", null);
        locationLatLng = bundle.getString("locationPoint", null);
        // Seeds the working spot fields from the entry's own location, so a result without a new
        // spot choice keeps the old one.
        scenicId = locationId;
        locationPoint = locationLatLng;

        // Bundle.getInt gives 0 when "contentId" is absent.
        contentId = bundle.getInt("contentId");
        onlineImageUrl = bundle.getString("onlineImage", null);

        if (bundle.containsKey("titleId")) {
            titleId = bundle.getInt("titleId");
        }
    }

    private void fillViews(TravelNoteContent travelNoteContent) {
        contentEdit.setText(travelNoteContent.getNoteDes());

        // Places the cursor after the loaded text rather than at the start.
        contentEdit.setSelection(contentEdit.getText().length());

        // A local image path is shown in preference to the online URL; the online URL is used only
        // when no local path exists.
        if (!TextUtils.isEmpty(travelNoteContent.getNoteLocalImgUrl())) {
            PhotoLoader.display(travelNoteContent.getNoteLocalImgUrl(), photoView);
        } else if (!TextUtils.isEmpty(travelNoteContent.getNoteImageUrl())) {
            PhotoLoader.display(travelNoteContent.getNoteImageUrl(), photoView);
        }

        timeView.setText(travelNoteContent.getTime());

        whereView.setText(travelNoteContent.getLocation());

        // photoPath starts as the local path only; an entry with only an online image returns an
        // empty local path unless a new photo is picked.
        this.photoPath = travelNoteContent.getNoteLocalImgUrl();
    }

    private void initViews() {
        initTopBar();

        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        limitText = (TextView) findViewById(R.id.tv_limited);
        photoView = (ImageView) findViewById(R.id.iv_photo);

        whereLayout = (LinearLayout) findViewById(R.id.ll_where);
        whereView = (TextView) findViewById(R.id.tv_where);

        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeView = (TextView) findViewById(R.id.tv_time);

        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);

        // Only existing entries can be deleted, so the delete row is hidden for new ones.
        if (editMode) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        initTextWatcher();

        photoView.setOnClickListener(this);

        whereLayout.setOnClickListener(this);

        timeLayout.setOnClickListener(this);

        deleteLayout.setOnClickListener(this);
    }

    private void initTextWatcher() {
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {

            // Reused across calls and cleared each time, so no new builder is made for each
            // keystroke.
            StringBuilder messageBuilder = new StringBuilder();

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = s.length();

                // Example: 120 characters shows "还剩380字"; exactly 500 shows "还剩0字".
                if (inputLength <= 500) {
                    messageBuilder.delete(0, messageBuilder.length());
                    String helpfulMessage = messageBuilder.append("还剩").append(500 - inputLength).append("字")
                            .toString();

                    limitText.setText(helpfulMessage);
                } else {
                    DialogUtils.showToast("您编辑的字数已超上限");
                    // Cuts input back to the first 500 characters; this setText fires
                    // afterTextChanged again with length 500, which then shows the zero-remaining
                    // message.
                    contentEdit.setText(contentEdit.getText().toString().subSequence(0, 500));
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                }
            }
        });
    }

    private void initTopBar() {
        ImageButton ivBack = (ImageButton) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.top_title);
        tvTitle.setText("写游记");

        TextView ivPublic = (TextView) findViewById(R.id.public_comment);
        ivPublic.setText("确认");
        ivPublic.setOnClickListener(this);
        ivPublic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Back and confirm run the same steps: set the result if there is text, drop the title's
        // draft rows, then finish.
        switch (v.getId()) {
            case R.id.back:
                // 返回键
                saveDiary();

                deleteTitleNotes();

                finish();
                break;
            case R.id.public_comment:
                // 确认按钮
                saveDiary();

                deleteTitleNotes();

                finish();
                break;
            case R.id.ll_delete:
                // Delete sets no content extra; the caller sees only result code -201.
                deleteTitleNotes();

                setResultDeleted();

                finish();
                break;
            case R.id.iv_photo:
                openPhotoPicker();
                break;
            case R.id.ll_time:
                showTimePicker();
                break;
            case R.id.ll_where:
                openScenicSelection();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveDiary();

        deleteTitleNotes();

        super.onBackPressed();
    }

    private void deleteTitleNotes() {

        // Deletes every SingleTravelNoteModel row whose lower-case "mtitleid" column equals
        // titleId, including rows written by the auto-save; with titleId -1 it matches rows
        // holding -1.
        DataSupport.deleteAll(SingleTravelNoteModel.class, "mTitleId".toLowerCase() + "=?", String.valueOf(titleId));

    }

    private void setResultDeleted() {
        setResult(-201);
    }

    private void showTimePicker() {
        //日期选择器
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setCallBack(timeCallback)
                .setThemeColor(ResourceUtil.getColor2(R.color.new_blue_title))
                .setTitleStringId("日期选择")
                .build();

        // The callback receives the chosen moment in milliseconds and shows it through
        // onTimeSelected.
        mDialogAll.show(getSupportFragmentManager(), "month_day_hour_minute");
    }

    private void openScenicSelection() {
        Intent intent = new Intent(this, DiarySpotSelectionActivity.class);
        // Request code 200 is matched in onActivityResult to route the answer to onScenicSelected.
        startActivityForResult(intent, 200);
    }

    private void openPhotoPicker() {

        PhotoUtils.openGallery(photoCallback);
    }

    public void onPhotosSelected(List<PhotoInfo> resultList) {
        // Only the first selected photo is used.
        photoPath = resultList.get(0).getPhotoPath();

        if (!TextUtils.isEmpty(photoPath)) {

            // A new photo also replaces the shown time with the time that PhotoUtils reads from
            // the image.
            String imageTime = PhotoUtils.getImageTime(photoPath);

            timeView.setText(imageTime);

            PhotoLoader.displayWithPlaceholder(photoPath, R.drawable.image_loading, photoView);
        }
    }

    private void onTimeSelected(long millSeconds) {

        String date = formatMillis(millSeconds);

        timeView.setText(date);
    }

    /**
     * Example: a picker value is turned into text such as "yyyy-MM-dd HH:mm:ss" with real digits,
     * the same form as the default time.
     */
    private String formatMillis(long millSeconds) {
        Date date = new Date(millSeconds);
        return dateFormat.format(date);
    }

    private void saveDiary() {

        // When the text is empty no result is set here, so the caller gets whatever result was set
        // before, or the default.
        if (hasContent()) {

            if (!editMode) {
                buildResultContent();
            } else {
                updateResultContent();
            }
        }
    }


    /**
     * Result code -200 marks an edited entry; the returned object is the same noteContent, updated
     * with the current view values.
     */
    private void updateResultContent() {
        String diaryContent = contentEdit.getText().toString();

        Intent intent = new Intent();

        // The Intent is attached before its extra is added; the extra still reaches the caller
        // because the same Intent object is changed afterwards.
        setResult(-200, intent);

        intent.putExtra("travelDiaryContent", noteContent);

        // Fields are set after putExtra, on the same object that was put in the extra.
        noteContent.setNoteDes(diaryContent);
        noteContent.setTime(timeView.getText().toString().trim());
        noteContent.setNoteLocalImgUrl(photoPath);
        noteContent.setLocation(whereView.getText().toString().trim());
        noteContent.setLocationId(scenicId);
        noteContent.setLocationPoint(locationPoint);

    }


    private void buildResultContent() {

        String diaryContent = contentEdit.getText().toString();

        Intent intent = new Intent();

        // Only reached for a new entry (not editMode); a new TravelNoteContent is returned under the
        // same "travelDiaryContent" key as an edit.
        setResult(Activity.RESULT_OK, intent);

        TravelNoteContent content = new TravelNoteContent();
        intent.putExtra("travelDiaryContent", content);

        content.setNoteDes(diaryContent);
        content.setTime(timeView.getText().toString().trim());
        content.setNoteLocalImgUrl(photoPath);
        content.setLocation(whereView.getText().toString().trim());
        content.setLocationId(scenicId);
        content.setLocationPoint(locationPoint);

    }

    /**
     * Only the text is checked; an entry with only a photo counts as empty.
     */
    private boolean hasContent() {

        String userInput = contentEdit.getText().toString();

        boolean valid = true;

        if (TextUtils.isEmpty(userInput)) {
            DialogUtils.showToast("[还要检查下图片]这个时候直接结束就好了, 不需要为没有数据的条目做保存");
            valid = false;
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200, the spot selection, is handled; any other request code is ignored.
        switch (requestCode) {
            case 200:
                onScenicSelected(resultCode, data);
                break;
        }
    }

    private void onScenicSelected(int resultCode, Intent data) {

        // A cancelled selection can deliver no Intent, so data is checked for null before reading
        // extras.
        Bundle bundle = data != null ? data.getExtras() : null;

        if (resultCode == Activity.RESULT_OK && null != bundle) {
            scenicName = bundle.getString("scenceName");
            scenicId = bundle.getString("scenceId");
            // Keys use the "scence" spelling that the selection screen sends; a cancel or missing
            // extras leave the previous spot unchanged.
            locationPoint = bundle.getString("scenceLat");

            whereView.setText(scenicName);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("et_diary_content", contentEdit.getText().toString());
        outState.putString("tv_time", timeView.getText().toString());
        outState.putString("tv_where", whereView.getText().toString());
        outState.putBoolean("is_edit_mode", editMode);

        outState.putString("spot_id", scenicId);
        outState.putString("location_point", locationPoint);
        outState.putString("photo_path", photoPath);
        outState.putString("scenic_name", scenicName);
        // noteContent is set in onCreate through initNoteContent, so it is non-null here.
        outState.putString("note_image_url", noteContent.getNoteImageUrl());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String diaryContent = savedInstanceState.getString("et_diary_content");
        contentEdit.setText(diaryContent);

        String time = savedInstanceState.getString("tv_time");
        timeView.setText(time);


        String where = savedInstanceState.getString("tv_where");
        whereView.setText(where);

        editMode = savedInstanceState.getBoolean("is_edit_mode");

        scenicId = savedInstanceState.getString("spot_id");

        locationPoint = savedInstanceState.getString("location_point");

        photoPath = savedInstanceState.getString("photo_path");

        scenicName = savedInstanceState.getString("scenic_name");

        String onlineImageUrl = savedInstanceState.getString("note_image_url");

        // onCreate has normally built noteContent already; this guard creates one only if it is
        // still null.
        if (editMode && noteContent == null) {
            noteContent = new TravelNoteContent();
        }
        // Only in edit mode is noteContent returned, so only then must it match the restored view
        // values.
        if (editMode) {
            noteContent.setNoteDes(diaryContent);
            noteContent.setNoteLocalImgUrl(photoPath);
            noteContent.setTime(time);
            noteContent.setLocation(where);
            noteContent.setLocationId(scenicId);
            noteContent.setLocationPoint(locationPoint);
            noteContent.setNoteImageUrl(onlineImageUrl);
        }
    }

    /**
     * Starts a blank new entry with no extras, so time, place and titleId keep their defaults.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, WriteTravelDiaryActivity.class);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Starts a new entry with a preselected spot; readDefaultScenic sets the spot fields, but
     * whereView still shows the "我在哪里?" placeholder until a spot is chosen.
     */
    public static void startWithScenic(Activity activity, String defaultScenicId, String defaultScenicName, String defaultScenicPoint, int requestCode) {
        Intent starter = new Intent(activity, WriteTravelDiaryActivity.class);
        starter.putExtra("defaultScenicId", defaultScenicId);
        starter.putExtra("defaultScenicName", defaultScenicName);
        starter.putExtra("defaultScenicPoint", defaultScenicPoint);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Opens an existing entry for editing; the "content" extra turns on edit mode, and the result
     * comes back with code -200 or -201.
     */
    public static void startWithContent(Activity context, TravelNoteContent content, int titleId, int requestCode) {
        Intent starter = new Intent(context, WriteTravelDiaryActivity.class);
        starter.putExtra("content", content.getNoteDes());
        starter.putExtra("image", content.getNoteLocalImgUrl());
        starter.putExtra("time", content.getTime());
        starter.putExtra("location", content.getLocation());
        starter.putExtra("spotId", content.getLocationId());
        starter.putExtra("locationPoint", content.getLocationPoint());
        starter.putExtra("onlineImage", content.getNoteImageUrl());
        starter.putExtra("contentId", content.getId());

        // A titleId of -1 is left out, so the screen keeps its -1 default and turns off auto-save.
        if (titleId != -1) {
            starter.putExtra("titleId", titleId);
        }

        context.startActivityForResult(starter, requestCode);

    }

    /**
     * Holds the activity only weakly so the gallery library cannot keep a finished activity alive.
     */
    private static class PhotoPickCallback implements GalleryFinal.OnHanlderResultCallback {

        WeakReference<WriteTravelDiaryActivity> activityRef;

        PhotoPickCallback(WriteTravelDiaryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Skips the update when the activity has been collected or destroyed, because
            // onPhotosSelected writes to its views.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                WriteTravelDiaryActivity activity = activityRef.get();

                activity.onPhotosSelected(resultList);
            }

        }

        /**
         * A failed or cancelled pick leaves the current photo unchanged.
         */
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    }

    /**
     * Same weak-reference pattern as PhotoPickCallback, for the date picker's result.
     */
    private static class TimePickCallback implements OnDateSetListener {

        WeakReference<WriteTravelDiaryActivity> activityRef;

        TimePickCallback(WriteTravelDiaryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            // Updates the time view only while the activity is alive and not destroyed.
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                WriteTravelDiaryActivity activity = activityRef.get();

                activity.onTimeSelected(millseconds);
            }
        }
    }
}
