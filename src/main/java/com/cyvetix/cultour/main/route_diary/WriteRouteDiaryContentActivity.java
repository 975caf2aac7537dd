/*
 * Screen for writing or editing one route diary note kept in a LitePal table. The intent extras
 * describe the note, and initData either loads the existing row by id or saves an empty row at
 * once, so every later write can be an update by id. A watcher caps the text at 500 characters,
 * and a photo can be picked through the gallery library. The note's fields are copied from the
 * views into the row on confirm, on the back button, and every three minutes by a main-thread
 * timer that runs from initData until onDestroy. Deleting removes the row and returns a flag to
 * the caller.
 */
package com.cyvetix.cultour.main.route_diary;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.c_2;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class WriteRouteDiaryContentActivity extends BaseSubActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleTextView;
    private TextView publishTextView;
    //返回按钮
    //标题

    private EditText contentEdit;
    private TextView limitTextView;
    private ImageView photoView;
    private TextView whereTextView;
    private TextView timeTextView;

    private LinearLayout deleteLayout;//删除栏

    /**
     * Static, so it is shared by every instance and outlives the screen; it is replaced each time
     * the gallery returns a selection.
     */
    private static ImageResultHandler imageHandler = null;
    private String spotName;
    private String spotLocation;
    private String spotId;
    private String routeId;
    private int datePosition;
    /**
     * Defaults to 0, the same default readIntentExtras uses when the extra is missing.
     */
    private int position = 0;
    private String contentTime;
    private String noteDescription;
    private String imageUrl;
    private String imagePath;
    /**
     * Chooses in initData between loading the row with noteId and creating a new row, and decides
     * whether the delete bar is shown.
     */
    private boolean isEdit = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the trimmed text, so leading and trailing spaces and line breaks don't use up
            // the limit.
            int length = contentEdit.getText().toString().trim().length();
            limitTextView.setText("还剩" + (500 - length) + "字");
            // Cutting the text calls setText, which runs this watcher again. For example, 503
            // characters first shows -3 remaining, then the cut text shows 0. The cut keeps the
            // first 500 untrimmed characters.
            if (length > 500) {
                CommonUtils.showToastText(mActivity, "您编辑的字数已超上限");
                contentEdit.setText(contentEdit.getText().toString().substring(0, 500));
                // Places the cursor after the last kept character so typing continues at the end.
                contentEdit.setSelection(contentEdit.getText().toString().length());
            }
        }
    };
    /**
     * Starts as the id extra; after initData it holds the id of the row in use, which every update
     * and the delete rely on.
     */
    private int noteId;
    private Handler handler = new Handler();
    /**
     * Lets autoSaveTask reschedule itself; stopAutoSave clears it.
     */
    private boolean running = false;
    /**
     * 每3分钟存储一次
     */
    private Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules before saving, so the timer keeps going while running is set; 3 * 60 *
            // 1000 gives a period of 180000 ms.
            if (running) handler.postDelayed(this, 3 * 60 * 1000);
            // The write runs on the main thread, so views and the note are used from one thread.
            saveTask.run();
        }
    };
    private ExecutorService executor = ThreadPools.threadPool;
    /**
     * The LitePal row being edited. It is null until initData loads or creates it, and both save
     * paths expect it to be set.
     */
    private volatile RouteDiaryNoteContent diaryNote = null;
    /**
     * Copies every note field from the activity state and views into diaryNote and updates row
     * noteId, doing the same steps as saveAndFinish but without the empty check or finishing.
     */
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            diaryNote.setRouteId(routeId);
            diaryNote.setScenicSpotId(spotId);
            diaryNote.setScenicSpotName(spotName);
            diaryNote.setScenicSpotLocation(spotLocation);
            diaryNote.setDatePosition(datePosition);
            diaryNote.setPosition(position);
            diaryNote.setImageLocalPath(imagePath);
            diaryNote.setImageUrlInNet(imageUrl);
            diaryNote.setContent(contentEdit.getText().toString());
            // Keeps the part before the first space and appends a zero clock time, so a value of
            // the form "D hh:mm" is stored as "D 00:00:00".
            diaryNote.setTime(timeTextView.getText().toString().split(" ")[0] + " " + "00:00:00");
            diaryNote.update(noteId);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_travel_diary;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.back);
        contentEdit = (EditText) findView(R.id.et_feedback_content);
        titleTextView = (TextView) findView(R.id.top_title);
        publishTextView = (TextView) findView(R.id.public_comment);
        publishTextView.setVisibility(View.VISIBLE);
        limitTextView = (TextView) findView(R.id.tv_limited);
        photoView = (ImageView) findView(R.id.iv_photo);
        whereTextView = (TextView) findView(R.id.tv_where);
        timeTextView = (TextView) findView(R.id.tv_time);
        deleteLayout = (LinearLayout) findView(R.id.ll_delete);
        backButton.setOnClickListener(this);
        publishTextView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Extras must be read first, because isEdit and noteId decide below which row is used.
        readIntentExtras();
        publishTextView.setText("确认");
        // Loads the row with noteId when editing. Otherwise it saves an empty row right away, so
        // the row gets an id that later updates can target.
        if (diaryNote == null)
            synchronized (WriteRouteDiaryContentActivity.class) {
                if (diaryNote == null) {
                    if (isEdit)
                        diaryNote = DataSupport.find(RouteDiaryNoteContent.class, noteId);
                    else {
                        diaryNote = new RouteDiaryNoteContent();
                        diaryNote.save();
                    }
                }
            }
        // For a new note this replaces the id extra (-1 by default) with the id of the row just
        // saved.
        noteId = diaryNote.getId();
        whereTextView.setText(spotName);
        timeTextView.setText(contentTime);
        // A network URL is used before a local path when both are present; with neither, nothing
        // is loaded.
        if (imageUrl != null)
            ImageLoader.getInstance().loadWithPlaceholder(imageUrl, R.drawable.image_loading, photoView);
        else if (imagePath != null)
            ImageLoader.getInstance().displayFile(new File(imagePath), R.drawable.image_loading, photoView);
        // The text is set before the watcher is added at the end, so the initial text skips the
        // length check.
        contentEdit.setText(noteDescription);
        // Only edit mode shows the delete bar and fills the remaining-character label from the
        // loaded text.
        if (isEdit) {
            deleteLayout.setVisibility(View.VISIBLE);
            limitTextView.setText("还剩" + (500 - contentEdit.getText().toString().trim().length()) + "字");
        } else deleteLayout.setVisibility(View.GONE);
        //单行模式
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Claims the action only for Enter key events; IME actions that come without a
                // KeyEvent are not consumed.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        contentEdit.addTextChangedListener(textWatcher);
        // The first autosave runs three minutes after the screen is set up.
        startAutoSave();
    }

    /**
     * With no extras every field keeps its default. Otherwise the contentTime extra is required,
     * because split is called on it directly, and only its part before the first space is kept.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            noteId = intent.getIntExtra("id", -1);
            routeId = intent.getStringExtra("routeId");
            spotId = intent.getStringExtra("spotId");
            spotName = intent.getStringExtra("spotName");
            spotLocation = intent.getStringExtra("spotLocation");
            datePosition = intent.getIntExtra("datePosition", -1);
            position = intent.getIntExtra("position", 0);
            isEdit = intent.getBooleanExtra("isEdit", false);
            contentTime = intent.getStringExtra("contentTime").split(" ")[0];
            noteDescription = intent.getStringExtra("noteDescription");
            imageUrl = intent.getStringExtra("imageUrl");
            imagePath = intent.getStringExtra("imagePath");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back button goes through the confirm path, so leaving also saves the note,
                // or stays on screen with a toast if the note is empty.
                onClick(publishTextView);
                break;
            case R.id.public_comment:
                //发布
                saveAndFinish();
                break;
            case R.id.ll_delete:
                confirmDelete();
                break;
            case R.id.iv_photo:
                // The callback holds only a weak reference, so a pending gallery result doesn't
                // keep a finished screen alive.
                PhotoUtils.selectImage(new ImageSelectCallback(this));
                break;
        }
    }

    private void confirmDelete() {
        DialogUtils.showDialog(this, "确认删除本条数据?", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends back the launching intent with isDelete set under RESULT_CANCELED, so the
                // caller can tell a delete from a save, which uses RESULT_OK.
                Intent intent = getIntent().putExtra("isDelete", true);
                setResult(RESULT_CANCELED, intent);
                dialog.dismiss();
                DataSupport.delete(RouteDiaryNoteContent.class, noteId);
                finish();
            }
        }, "否", null);
    }

    private void saveAndFinish() {
        // A note counts as empty only if the image URL and path are both null and the text is
        // empty. The text is not trimmed, so whitespace alone passes, and an empty-string imageUrl
        // counts as an image.
        if (imageUrl == null && imagePath == null && contentEdit.getText().length() == 0) {
            CommonUtils.showToastText(getApplicationContext(), "编辑内容不能为空");
        } else {
            diaryNote.setRouteId(routeId);
            diaryNote.setScenicSpotId(spotId);
            diaryNote.setScenicSpotName(spotName);
            diaryNote.setScenicSpotLocation(spotLocation);
            diaryNote.setDatePosition(datePosition);
            diaryNote.setPosition(position);
            diaryNote.setImageLocalPath(imagePath);
            diaryNote.setImageUrlInNet(imageUrl);
            diaryNote.setContent(contentEdit.getText().toString());
            diaryNote.setTime(timeTextView.getText().toString().split(" ")[0] + " " + "00:00:00");
            diaryNote.update(noteId);
            // The result intent carries no extras; the caller gets only RESULT_OK.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private void startAutoSave() {
        running = true;
        handler.postDelayed(autoSaveTask, 3 * 60 * 1000);
    }

    private void stopAutoSave() {
        running = false;
        handler.removeCallbacks(autoSaveTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only pending reschedules are removed. A save that is already running finishes first.
        stopAutoSave();
    }

    /**
     * Receives the gallery library's result and passes it by message to an ImageResultHandler,
     * which is bound to the looper of the thread that runs this callback.
     */
    private static final class ImageSelectCallback implements c_2.a_2 {
        private WeakReference<WriteRouteDiaryContentActivity> activityRef;

        private ImageSelectCallback(WriteRouteDiaryContentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a(int reqeustCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            WriteRouteDiaryContentActivity activity = activityRef.get();
            // A result that arrives after the activity has been collected is dropped.
            if (activity == null) return;
            imageHandler = new ImageResultHandler(activity, resultList);
            Message message = Message.obtain();
            message.what = 0;
            imageHandler.sendMessage(message);
        }

        @Override
        public void a(int requestCode, String errorMsg) {

        }
    }

    private static class ImageResultHandler extends Handler {
        private WeakReference<WriteRouteDiaryContentActivity> activityRef;
        private List<cn.finalteam.galleryfinal.b.b_2> resultList;

        private ImageResultHandler(WriteRouteDiaryContentActivity activity, List<cn.finalteam.galleryfinal.b.b_2> mResultList) {
            activityRef = new WeakReference<>(activity);
            this.resultList = mResultList;
        }

        @Override
        public void handleMessage(Message msg) {
            WriteRouteDiaryContentActivity activity = activityRef.get();
            if (activity == null) return;
            int what = msg.what;
            switch (what) {
                case 0:
                    // Only the first selected image is used, and the list is expected to hold at
                    // least one entry.
                    activity.imagePath = resultList.get(0).a();
                    String mImagePath = activity.imagePath;
                    i.b("", "照片路径--" + mImagePath);
                    // An empty string rather than null, so saveAndFinish sees an image even when
                    // the text is empty.
                    activity.imageUrl = "";
                    if (!mImagePath.isEmpty())
                        activity.helper.displayFile(new File(mImagePath),
                                R.drawable.image_loading
                                , activity.photoView);
                    break;

            }

        }
    }
}
