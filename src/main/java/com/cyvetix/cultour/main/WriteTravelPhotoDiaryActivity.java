/*
 * Edits a single photo diary entry (text limited to 500 characters, a date, a location and one
 * photo) and hands the edited values back to the caller as an activity result. initData fills the
 * views from the launching intent's extras and starts a draft auto-save. Every three minutes the
 * main-thread handler copies the text and location into volatile fields and submits saveTask to a
 * shared thread pool, which writes them to a single SingleTravelNoteModel row keyed by titleId.
 * Confirming, going back or deleting removes the draft rows for that titleId before finishing.
 * Photo picks arrive through a gallery callback that forwards the results to a static handler,
 * which updates the image path and the entry time.
 */
package com.cyvetix.cultour.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.c_2;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.ScenicSpot;
import com.cyvetix.cultour.model.SingleTravelNoteModel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.widget.SmartImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class WriteTravelPhotoDiaryActivity extends BaseSubActivity implements View.OnClickListener,
        com.jzxiang.pickerview.d.a_2 {

    private EditText contentEdit;//往事编辑框
    private TextView limitTextView;
    private TextView timeView;
    private TextView locationView;
    private SmartImageView photoImage;
    private TextView titleView;
    private ImageButton backButton;
    private TextView publicCommentView;
    private RelativeLayout topLayout;
    private com.jzxiang.pickerview.a_2 timePicker;
    private LinearLayout whereLayout;
    private LinearLayout deleteLayout;
    private ScenicSpot spot;
    /**
     * Read from the newVersion extra; finish() only uses it to choose the exit animation.
     */
    private boolean isNewVersion;
    private int titleId; //对应保存的数据库中的id

    /**
     * Produces strings such as "yyyy-MM-dd HH:mm:ss"; the views show only the part before the
     * space, while the full string is stored in time and returned.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Static so that onDestroy can clear its pending messages; each gallery result replaces it
     * with a new handler.
     */
    private static ImageResultHandler resultHandler = null;
    private String imagePath;
    private String onlineImageUrl;//远程图片地址
    private boolean isEditMode = false;
    private String spotId = null;//景点id
    private String spotPoint;//景点坐标
    public static String allNameKey = "allName";//全地名KEY
    private String spotLocation;//景点地名
    private String spotName;//全地名
    /**
     * When true, the incoming image is loaded even if imagePath is null.
     */
    private boolean fromDiaryRead = false;

    private Handler handler = new Handler();
    private boolean autoSaveRunning = false;//自动保存是否运行
    /**
     * Written on the main thread by autoSaveTask and read by saveTask on a pool thread, so the
     * draft sees the latest snapshot rather than touching the views off the UI thread.
     */
    private volatile String autoSaveContent;
    private volatile String autoSaveLocation;
    private ExecutorService executor = ThreadPools.threadPool;

    private Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before this one saves, so once started the task repeats every
            // 180000 ms until stopAutoSave clears the flag and removes it.
            if (autoSaveRunning)
                handler.postDelayed(this, 3 * 60 * 1000);
            autoSaveContent = contentEdit.getText().toString();
            autoSaveLocation = locationView.getText().toString();
            executor.submit(saveTask);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.write_diary_photo_activity;
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findView(R.id.et_feedback_content);
        limitTextView = (TextView) findView(R.id.tv_limited);
        topLayout = (RelativeLayout) findView(R.id.top);
        timeView = (TextView) findView(R.id.tv_time);
        photoImage = (SmartImageView) findView(R.id.iv_photo);
        titleView = (TextView) findView(R.id.top_title);
        backButton = (ImageButton) findView(R.id.back);
        publicCommentView = (TextView) findView(R.id.public_comment);
        locationView = (TextView) findView(R.id.tv_where);
        whereLayout = (LinearLayout) findViewById(R.id.ll_where);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);

        //为EditText设置监听器，防止回车发送数据
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only actions that carry an Enter key event; returning true stops the
                // editor handling the key, so Enter adds no new line.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

    }

    /**
     * Full "yyyy-MM-dd HH:mm:ss" value of the entry; defaults to the moment the screen opens and
     * is replaced by the date extra, the picker, a picked photo or restored state.
     */
    private String time;

    @Override
    protected void initData() {
        titleView.setText("写游记");
        publicCommentView.setText("确认");
        publicCommentView.setVisibility(View.VISIBLE);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));

        timeView.setText(formatTime(System.currentTimeMillis()).split(" ")[0]);//默认时间为发布时间
        time = formatTime(System.currentTimeMillis());

        timeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        publicCommentView.setOnClickListener(this);
        whereLayout.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Runs first, and the allName extra is read again right after it, so both set spotName
            // to the same value.
            readSpotFromBundle(extras);//获得从主界面传回来的地名对象
            isNewVersion = extras.getBoolean("newVersion", false);
            spotName = extras.getString(allNameKey);
            fromDiaryRead = extras.getBoolean("from_diary_read", false);

            String content = extras.getString("content");

            // The no-photo placeholder is shown as a hint instead of text, so it is not returned
            // as real content and does not count toward the limit.
            if(TravelDiaryEditActivity.noPhotoDescription.equals(content)) {
                contentEdit.setHint(content);
            } else {
                contentEdit.setText(content);
                // Puts the cursor at the end of the loaded text; a null extra gives position 0.
                contentEdit.setSelection((content==null)?0:content.length());

            }
            timeView.setText(extras.getString("date",time).split(" ")[0]);
            time = extras.getString("date", time);
            String location = extras.getString("location");
            // The "#nbsp" marker from the caller is replaced by the "where am I?" prompt text.
            if (!TextUtils.isEmpty(location) && location.equals("#nbsp")) {
                location = "我在哪里?";
            }
            locationView.setText(location);

            isEditMode = extras.getBoolean("edit", false);

            imagePath = extras.getString("image");
            onlineImageUrl = extras.getString("imageUrlOnline", "");
            // Outside the diary-read flow, the image is loaded only when a path was passed; in the
            // diary-read flow it is loaded either way.
            if (!fromDiaryRead && imagePath != null)
                helper.loadWithPlaceholder(imagePath, R.drawable.image_loading, photoImage);
            else if (fromDiaryRead)
                helper.loadWithPlaceholder(imagePath, R.drawable.image_loading, photoImage);

            //删除功能，只有编辑状态才显示
            if (isEditMode) {
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.GONE);
            }
            // With no spot object held, the location and spot_id extras are copied into
            // spotLocation and spotId.
            if (spot == null) {
                spotLocation = extras.getString("location");
                spotId = extras.getString("spot_id");
            }
        }
        if (isEditMode) {
            // The counter starts filled in only in edit mode; for new entries it first appears on
            // the first text change.
            limitTextView.setText("还剩" + (500 - contentEdit.getText().toString().trim().length()) + "字");
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses the trimmed text, but the cut below keeps the first 500
                // characters of the untrimmed text. For example, 501 trimmed characters show a
                // remaining count of -1, a toast, then truncation; the setText call fires this
                // watcher again, which shows 0.
                String contentString = contentEdit.getText().toString().trim();
                int len = contentString.length();
                limitTextView.setText("还剩" + (500 - len) + "字");
                if (len > 500) {
                    CommonUtils.showToastText(mActivity, "您编辑的字数已超上限");
                    contentEdit.setText(contentEdit.getText().toString().substring(0, 500));
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                }
            }
        });

        // Defaults to -1 when the caller passes no titleId; the draft row and both delete calls
        // use this value as their key.
        titleId = intent.getIntExtra("titleId",-1);
        startAutoSave();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and confirm share the same path, so leaving by either one returns the current
            // edits.
            case R.id.back:
                returnResult();
                break;

            case R.id.public_comment:
                returnResult();
                break;

            case R.id.ll_delete:
                confirmDelete();
                break;

            case R.id.iv_photo:
                PhotoUtils.openGallery(new GalleryResultCallback(this));
                break;

            case R.id.ll_where:
                Intent intent2 = new Intent(mActivity, DiarySpotSelectionActivity.class);
                // Request code 3 is the only one onActivityResult handles.
                startActivityForResult(intent2, 3);
                break;

            case R.id.tv_time:
                showTimePicker();
                break;

        }

    }

    private void returnResult() {
        // The check uses the untrimmed length, so whitespace-only text counts as content. An entry
        // with a photo but no text is accepted and returns a fixed placeholder description
        // instead.
        if (imagePath == null && contentEdit.getText().length() == 0) {
            CommonUtils.showToastText(getApplicationContext(), "编辑内容不能为空");
        } else {
            Intent result = new Intent();
            String content = contentEdit.getText().toString();
            if(content.length() == 0) content = "没有照片描述";
            result.putExtra("content", content);
            result.putExtra("date", time);
            result.putExtra("location", locationView.getText().toString());
            result.putExtra("spot_id", (spotId == null) ? "" : spotId);
            result.putExtra(allNameKey, spotName);
            if (isEditMode) {
                result.putExtra("edit", true);
            } else {
                result.putExtra("edit", false);
            }
            result.putExtra("image", imagePath);
            result.putExtra("imageUrlOnline", onlineImageUrl);
            result.putExtra("spot_point", spotPoint != null ? spotPoint : null);
            // Result code 1 marks a saved edit; confirmDelete uses 0 with a deleted flag.
            setResult(1, result);
            //清空对应的数据库数据
            DataSupport.deleteAll(SingleTravelNoteModel.class, "mTitleId".toLowerCase() + "=?", String.valueOf(titleId));
            finish();
        }
    }

    private void confirmDelete() {
        DialogUtils.showDialog(this, "确认删除本条数据?", "是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reuses the launching intent, so the caller gets back its own extras plus
                // deleted=true.
                Intent intent = getIntent().putExtra("deleted", true);
                setResult(0, intent);
                dialog.dismiss();
                //清空对应的数据库数据
                DataSupport.deleteAll(SingleTravelNoteModel.class, "mTitleId".toLowerCase() + "=?", String.valueOf(titleId));
                finish();
            }
        }, "否", null);
    }

    private void showTimePicker() {
        // The chained calls pass the MONTH_DAY_HOUR_MIN type, this activity, the title color and a
        // title string before the picker is built and shown as a dialog fragment.
        timePicker = new com.jzxiang.pickerview.a_2.a_3().a(com.jzxiang.pickerview.c.a_2.MONTH_DAY_HOUR_MIN)
                .a(this).a(getResources().getColor(R.color.new_blue_title))
                .a("日期选择").a();
        timePicker.show(getSupportFragmentManager(), "month_day_hour_minute");
    }

    @Override
    public void a(com.jzxiang.pickerview.a_2 timePickerView, long millseconds) {
        // Formats the picked milliseconds, shows only the date part and stores the full string as
        // the entry time.
        String time = formatTime(millseconds);
        timeView.setText(time.split(" ")[0]);
        this.time = time;
    }


    public String formatTime(long time) {
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data is checked, not resultCode, so any result that carries an intent from request
        // 3 replaces the spot name, id and coordinate.
        if (data != null) {
            switch (requestCode) {
                case 3:
                    spotName = data.getStringExtra("scenceName");
                    spotId = data.getStringExtra("scenceId");
                    spotPoint = data.getStringExtra("scenceLat");
                    locationView.setText(spotName);
                    break;
            }
        }
    }

    /**
     * 从主界面进入的时候读取地名信息
     */

    private void readSpotFromBundle(Bundle extras) {
        // If no spot_name extra is present, the location view keeps its current text.
        String spot_name = extras.getString("spot_name", locationView.getText().toString());
        spotId = extras.getString("spot_id");
        spotPoint = extras.getString("spot_point");
        spotName = extras.getString(allNameKey);
        locationView.setText(spot_name);
    }

    /**
     * 保存数据用
     */
    private Runnable saveTask = new Runnable() {
        // Belongs to this Runnable instance, so every save made by one activity instance updates
        // the same database row.
        private volatile SingleTravelNoteModel noteModel = null;

        @Override
        public void run() {
            if (noteModel == null) {
                // Double-checked creation under the class lock makes sure only one row is
                // inserted, even if two submitted saves start at once.
                synchronized (WriteTravelPhotoDiaryActivity.class) {
                    if (noteModel == null) {
                        noteModel = new SingleTravelNoteModel();
                        // Saving the empty model first gives it an id, which update() below uses
                        // to overwrite that row each time.
                        noteModel.save();//创建新的数据库实例
                    }
                }
            }

            noteModel.setContent(autoSaveContent);
            // Unlike content and location, these fields are read straight from the activity at
            // save time rather than from the volatile snapshot.
            noteModel.setTime(time);
            noteModel.setLocation(autoSaveLocation);
            noteModel.setSpotId(spotId);
            noteModel.setImageUrl(imagePath);
            noteModel.setOnLineImage(onlineImageUrl);
            noteModel.setLocationPoint(spotPoint);
            noteModel.setTitleId(titleId);
            noteModel.update(noteModel.getId());
        }
    };

    /**
     * 销毁时使用
     */
    @Override
    protected void onDestroy() {
        // Drops any photo result still queued, so it is not applied after the screen is gone.
        if (resultHandler != null)
            resultHandler.removeCallbacksAndMessages(null);
        stopAutoSave();
        super.onDestroy();
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed screen alive; if it
     * has been collected, the message is ignored.
     */
    private static class ImageResultHandler extends Handler {
        private WeakReference<WriteTravelPhotoDiaryActivity> activityRef;
        private List<cn.finalteam.galleryfinal.b.b_2> resultList;

        private ImageResultHandler(WriteTravelPhotoDiaryActivity activity, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            activityRef = new WeakReference<>(activity);
            this.resultList = resultList;
        }

        @Override
        public void handleMessage(Message msg) {
            WriteTravelPhotoDiaryActivity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 0:
                    // The first result's a() value is used as the local file path; any remote
                    // image URL is cleared so the new local photo is the one returned.
                    activity.imagePath = resultList.get(0).a();
                    String mImageUrl = activity.imagePath;
                    i.b("", "照片路径--" + mImageUrl);
                    activity.onlineImageUrl = null;

                    //设置时间数据
                    String path = resultList.get(0).a();
                    // The photo's own time from PhotoUtils replaces the entry time, so picking a
                    // photo resets any date chosen earlier.
                    String time = PhotoUtils.getPhotoTime(path);
                    activity.timeView.setText(time.split(" ")[0]);
                    activity.time = time;

                    // An empty path leaves the current image in place.
                    if (!mImageUrl.isEmpty())
                        activity.helper.displayFile(new File(mImageUrl), R.drawable.image_loading, activity.photoImage);
                    break;
                default:
                    break;
            }
        }
    }

    private static final class GalleryResultCallback implements c_2.a_2 {
        private WeakReference<WriteTravelPhotoDiaryActivity> activityRef;

        private GalleryResultCallback(WriteTravelPhotoDiaryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a(int requestCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            WriteTravelPhotoDiaryActivity activity = activityRef.get();
            // The activity may already be null here; the handler then ignores the message.
            resultHandler = new ImageResultHandler(activity, resultList);
            Message msg = Message.obtain();
            msg.what = 0;
            resultHandler.sendMessage(msg);
        }

        @Override
        public void a(int requestCode, String errorMsg) {

        }
    }

    /**
     * 新版本时使用滑出动画
     */
    @Override
    public void finish() {
        super.finish();
        // The custom animation is applied after super.finish(), which is when Android reads the
        // pending transition.
        if (isNewVersion) {
            overridePendingTransition(R.anim.slide_in_left_no_alpha, android.R.anim.slide_out_right);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys are built from view ids, and the spot id uses the location view id plus "SpotId",
        // so save and restore must build the same keys.
        outState.putString(String.valueOf(contentEdit.getId()), contentEdit.getText().toString());
        outState.putString(String.valueOf(timeView.getId()), time);
        outState.putString(String.valueOf(locationView.getId()), locationView.getText().toString());
        outState.putString(locationView.getId() + "SpotId", spotId);
        outState.putString(String.valueOf(photoImage.getId()), imagePath);
        outState.putString(allNameKey, spotName);
        outState.putBoolean("edit", isEditMode);
        outState.putString("imageUrlOnline", onlineImageUrl);
        outState.putString("spot_point", spotPoint);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {

            String content = savedInstanceState.getString(String.valueOf(contentEdit.getId()));
            // Empty saved strings do not overwrite what initData already put into the views.
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
            }

            String time = savedInstanceState.getString(String.valueOf(timeView.getId()));
            if (!TextUtils.isEmpty(time)) {
                timeView.setText(time.split(" ")[0]);
                this.time = time;
            }

            String location = savedInstanceState.getString(String.valueOf(locationView.getId()));
            if (!TextUtils.isEmpty(location)) {
                locationView.setText(location);
            }

            // The remaining fields fall back to their current values when a key is missing.
            spotId = savedInstanceState.getString(String.valueOf(locationView.getId()) + "SpotId", spotId);
            imagePath = savedInstanceState.getString(String.valueOf(photoImage.getId()), imagePath);
            helper.display(imagePath, photoImage);

            spotName = savedInstanceState.getString(allNameKey, spotName);
            isEditMode = savedInstanceState.getBoolean("edit", isEditMode);
            onlineImageUrl = savedInstanceState.getString("imageUrlOnline", onlineImageUrl);
            spotPoint = savedInstanceState.getString("spot_point", spotPoint);
        }
    }

    private void startAutoSave() {
        autoSaveRunning = true;
        // The first save runs three minutes after the screen opens, not right away.
        handler.postDelayed(autoSaveTask, 3 * 60 * 1000);
    }

    private void stopAutoSave() {
        autoSaveRunning = false;
        handler.removeCallbacks(autoSaveTask);
    }

    @Override
    public void onBackPressed() {
        // Returns the edits in the same way as the back button, then the default back handling
        // runs.
        returnResult();//点了返回键就返回编辑结果
        super.onBackPressed();
    }
}
