/*
 * Runs the travel-diary editing screen: a ListView whose header holds the cover image and name
 * field, followed by content cells, with buttons to add text, add photos and submit. Start-up
 * picks one of two controllers depending on whether the launching Intent has a "diaryId" extra,
 * binds it to a presenter, and then hands the extras to the presenter, which calls back through
 * the view methods here (showNote, showNoteList, showCover, showTitle, refreshList and the dialog
 * prompts). Each list rebuild copies the adapter's cells, passes them through
 * presenter.convertToNoteItems and then convertToNoteContents, and swaps the result into the
 * adapter on the UI thread, followed by a padding placeholder when the content is shorter than the
 * screen. Network callbacks restart cells in upload state -3 or -2 and cancel those in state 2 or
 * -1, while scrolling fades the top bar in as the header leaves the screen.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter.CellAdapter2;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.item.PlaceHolderItem;
import com.cyvetix.cultour.main.ImagePagerActivity2;
import com.cyvetix.cultour.main.MultiPhotoDiaryActivity;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.AbsTravelDiaryEditorPresenter;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditController;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditView;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ListUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.utils.ViewUtils;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 游记编辑界面
 */

public class TravelDiaryEditorActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener,TravelDiaryEditView {

    /**
     * Created lazily by getPresenter; initPresenter goes through getPresenter, so the field is set
     * before restoreArguments or any view callback uses it.
     */
    private volatile AbsTravelDiaryEditorPresenter presenter;
    private TextView addTextButton, addPhotoButton, titleView;
    private CellAdapter2 adapter;
    private ListView contentList;
    private ImageView coverImage;
    private View headView;
    private RelativeLayout topBar;
    /**
     * Set by tapping a cell's content or by selectCellById, and returned through getCurrentItem;
     * selectCellById leaves it unchanged when no cell matches.
     */
    private DiaryContentItem selectedCell;
    private EditText nameInput;
    /**
     * Assigned only in showCover and null until then; passed as the cover to uploadNote and
     * uploadNoteWithImages.
     */
    private String coverUrl;

    /**
     * Shared pool from ThreadPools, used here only by onRequestResult.
     */
    private ExecutorService executor = ThreadPools.threadPool;


    /**
     * Records the tapped cell in selectedCell before the presenter opens the note editor with
     * request code 200, so getCurrentItem returns that cell while the editor result is handled.
     */
    private DiaryContentItem.OnDiaryContentClickListener cellClickListener =
            new DiaryContentItem.OnDiaryContentClickListener() {
        @Override
        public void onClick(View view, DiaryContentItem cell) {
            selectedCell = cell;
            openTextEditorForCell(cell);
        }
    };

    /**
     * Opens the image pager starting at the tapped cell's image.
     */
    private DiaryContentItem.OnDiaryContentClickListener imageClickListener =
            new DiaryContentItem.OnDiaryContentClickListener() {
                @Override
                public void onClick(View view, DiaryContentItem cell) {
                    showImagePager(cell);
                }
            };

    /**
     * Builds two lists from the adapter's cells through the presenter (uploadNoteList and
     * uploadImages), each collected into an ArrayList. If the first list is empty it shows a toast
     * and stops. Otherwise the start index is presenter.indexOf of the cell's image URL within the
     * URL list, or 0 when cell is null, as from the set-cover button. The pager is started with
     * request code 203.
     */
    private void showImagePager(DiaryContentItem cell) {
        ArrayList<String> imageDayList = (ArrayList) presenter.uploadNoteList(adapter.getCells()).collectInto(ArrayList.class);
        if (imageDayList.size() == 0) {
            DialogUtils.showToast("没有图片内容");
        } else {
            ArrayList<String> imageUrlList = (ArrayList) presenter.uploadImages(adapter.getCells()).collectInto(ArrayList.class);
            int index = 0;
            if (cell != null) {
                index = presenter.indexOf(imageUrlList, cell.getContent().getNoteImageUrl());
            }
            ImagePagerActivity2.startPager(this, 203, imageUrlList, imageDayList, index);
        }
    }


    /**
     * Progress updates redraw only the cell's own row, and only while that row is on screen;
     * content changes are saved through the presenter.
     */
    private DiaryContentItem.OnDiaryProgressListener cellCallback = new DiaryContentItem.OnDiaryProgressListener() {
        @Override
        public void onItemProgressChanged(DiaryContentItem cell) {
            // A progress update can arrive before the cell has been added to the adapter; it is
            // only logged here.
            if (!adapter.containsCell(cell)) {
                i.a(TravelDiaryEditorActivity.class, "上传进度过来的时候,还没有加入 cell ");
            } else {
                // Adapter index plus header count gives the ListView position. Example: a cell at
                // adapter index 3 with one header is position 4; if the first visible position is
                // 2, its row is child 4 - 2 = 2.
                int index = adapter.getCells().indexOf(cell) + contentList.getHeaderViewsCount();
                int fst = contentList.getFirstVisiblePosition();
                int lst = contentList.getLastVisiblePosition();
                if (index >= fst && index <= lst) {
                    View view = contentList.getChildAt(index - fst);
                    if (view == null) {
                        i.b(TravelDiaryEditorActivity.class, "没有找到要设置进度的 View fst "
                                + fst + ", lst " + lst + ", index " + index);
                    } else {
                        // Rebinds the existing row view in place through getView, so no other rows
                        // are rebound.
                        adapter.getView(index - contentList.getHeaderViewsCount(), view, contentList);
                    }
                }
            }
        }

        @Override
        public void onContentChanged(TravelNoteContent content) {
            presenter.saveNote(content);
        }
    };

    /**
     * 图片选择器的回调
     */
    private cn.finalteam.galleryfinal.c_2.a_2 photoPickCallback = new cn.finalteam.galleryfinal.c_2.a_2() {
        // Stores the picked results in the DataTransfer singleton and starts
        // MultiPhotoDiaryActivity with request code 201; its result comes back through
        // onActivityResult to the presenter.
        @Override
        public void a(int requestCode, List<cn.finalteam.galleryfinal.b.b_2> resultList) {
            DataTransfer.getInstance().setPhotoInfos(resultList);
            Intent intent = new Intent(TravelDiaryEditorActivity.this, MultiPhotoDiaryActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void a(int requestCode, String errorMsg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        setContentView(R.layout.activity_travel_diary_editor);
        initViews();
        // Runs after initViews so that callbacks such as showTitle and showCover find nameInput
        // and coverImage set.
        restoreArguments();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so network callbacks
        // only arrive while the screen is visible.
        presenter.registerNetworkReceiver(this);
    }

    @Override
    protected void onStop() {
        presenter.unregisterNetworkReceiver(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The local variable shadows the field, but getPresenter has already stored the same instance
     * in it. An Intent with a "diaryId" extra gets TravelDiaryEditPresenterImpl, otherwise
     * TravelDiaryEditPresenterImpl2. The controller is bound before the view is attached.
     */
    private void initPresenter() {
        AbsTravelDiaryEditorPresenter presenter = getPresenter();
        Bundle extras = getIntent().getExtras();
        TravelDiaryEditController state;
        if (extras != null && extras.containsKey("diaryId")) {
            state = new TravelDiaryEditPresenterImpl();
        } else {
            state = new TravelDiaryEditPresenterImpl2();
        }
        presenter.bindController(state);
        presenter.attachView(this);
    }

    /**
     * Passes the Intent extras, which may be null, to presenter.onRestoreState.
     */
    private void restoreArguments() {
        Bundle bundle = getIntent().getExtras();
        presenter.onRestoreState(bundle);
    }

    /**
     * contentList must be found before initHeaderView, which configures it and adds the header to
     * it.
     */
    private void initViews() {
        initTopBar();
        contentList = (ListView) findViewById(R.id.lv_diary_content);
        initHeaderView();
        addTextButton = (TextView) findViewById(R.id.tv_add_text);
        addTextButton.setOnClickListener(this);
        addPhotoButton = (TextView) findViewById(R.id.tv_add_photo);
        addPhotoButton.setOnClickListener(this);
    }

    private void initHeaderView() {
        contentList.setVerticalScrollBarEnabled(false);
        adapter = new CellAdapter2(null);
        contentList.setAdapter(adapter);
        // Inflated with contentList as the parent but not attached, so the ListView's layout
        // params apply; addHeaderView adds it below, and that header is what getHeaderViewsCount
        // offsets in cellCallback.
        headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.diary_edit_head, contentList, false);
        coverImage = (ImageView) headView.findViewById(R.id.iv_big_image);
        nameInput = (EditText) headView.findViewById(R.id.et_name);
        TextView tvSetCover = (TextView) headView.findViewById(R.id.tv_set_cover);
        tvSetCover.setOnClickListener(this);
        contentList.addHeaderView(headView);
        contentList.setOnScrollListener(this);
    }

    /**
     * The bar gets its color first and then background alpha 0 and title alpha 0, so it starts
     * fully transparent; onScroll raises both as the header scrolls away.
     */
    private void initTopBar() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        topBar = (RelativeLayout) findViewById(R.id.top);
        titleView = (TextView) findViewById(R.id.tv_title);
        topBar.setBackgroundColor(Color.parseColor("#00a9ff"));
        topBar.getBackground().setAlpha(0);
        titleView.setAlpha(0);
        ViewUtils.setStatusBarTransparent(this, topBar, 2, true);
    }


    /**
     * Double-checked lazy creation on the class monitor, which is the same lock the network
     * callbacks below hold.
     */
    public AbsTravelDiaryEditorPresenter getPresenter() {
        if (presenter == null) {
            synchronized (TravelDiaryEditorActivity.class) {
                if (presenter == null) {
                    presenter = new TravelDiaryEditorPresenter();
                }
            }
        }
        return presenter;
    }

    @Override
    public LoadingDialog showLoading() {
        return super.showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Back is handed to the presenter instead of finishing the activity here.
                presenter.onDestroy();
                break;
            case R.id.tv_set_cover:
                // A null cell opens the pager at index 0, used for picking the cover.
                showImagePager(null);
                break;
            case R.id.tv_submit:
                submitDiary();
                break;
            case R.id.tv_add_text:
                // 添加文字
                openTextEditor();
                break;
            case R.id.tv_add_photo:
                //添加图片
                openPhotoPicker();
                break;
            default:
                i.b(TravelDiaryEditorActivity.class, "没有处理的按钮点击事件");
                break;
        }
    }

    /**
     * "保存" uploads the trimmed name, the cover URL and all adapter cells; "不保存" cancels the
     * presenter's pending requests.
     */
    @Override
    public void askSaveDraft() {
        DialogUtils.showDialog(this, "是否保存到草稿箱", "保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String diaryName = nameInput.getText().toString().trim();
                presenter.uploadNote(diaryName, coverUrl, adapter.getCells());
            }
        }, "不保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.cancelRequests();
            }
        });
    }

    @Override
    public void dismissLoading(LoadingDialog dialog) {
        // Does nothing when there is no dialog or it is not attached to a fragment manager.
        if (dialog == null || dialog.getFragmentManager() == null) {
            return;
        }
        dialog.dismiss();
    }

    private void openPhotoPicker() {
        PhotoUtils.pickPhotos(100, photoPickCallback);
    }

    private void openTextEditor() {

        // Uses request code 200, the same code used for editing an existing cell.
        presenter.openPicker(this, 200);
    }

    private void openTextEditorForCell(DiaryContentItem cell) {
        presenter.openNoteEditor(this, cell, 200);
    }

    /**
     * Keeps only DiaryContentItem cells, skipping placeholders and other ListItems, then those
     * whose content id equals contentId. The first match becomes selectedCell and true is
     * returned; with no match it returns false.
     */
    @Override
    public boolean selectCellById(final int contentId) {
        List<DiaryContentItem> filteredIdCell = ListUtils.filter(adapter.getCells(),
                new ListUtils.Predicate<ListItem, DiaryContentItem>() {
                    @Override
                    public boolean test(ListItem item) {
                        return item instanceof DiaryContentItem;
                    }
                }).filter(new ListUtils.Predicate<DiaryContentItem, DiaryContentItem>() {
            @Override
            public boolean test(DiaryContentItem item) {
                return item.getContent().getId() == contentId;
            }
        }).getList();
        if (filteredIdCell.size() > 0) {
            selectedCell = filteredIdCell.get(0);
            return true;
        }
        return false;
    }

    @Override
    public DiaryContentItem getCurrentItem() {
        return selectedCell;
    }

    @Override
    public boolean isItemSelected(DiaryContentItem contentCell) {
        // True only for a non-null cell that is still in the adapter, so a cell dropped by a
        // rebuild counts as not selected.
        return contentCell  != null && adapter.containsCell(contentCell);
    }


    @Override
    public void refreshList() {
        // The snapshot and both conversions run on the calling thread; only the adapter swap is
        // posted to the UI thread.
        List<ListItem> items = adapter.getCells();
        final ArrayList<ListItem> tmpList = new ArrayList<>(items);
        List<ListItem> diaryCellWithHeader = presenter.convertToNoteContents(presenter.convertToNoteItems(tmpList));
        final List<ListItem> diaryContentWithHeader = diaryCellWithHeader;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clearCells();
                adapter.addCells(diaryContentWithHeader);
                // 添加一个占位文字
                if (presenter.convertToNoteItems(diaryContentWithHeader).size() > 0) {
                    addPlaceholderIfNeeded();
                }
            }
        });
    }

    /**
     * Reads the title from nameInput, so dialogs that ask for a title write it there first. All
     * adapter cells, including any placeholder, go to uploadNoteWithImages.
     */
    private void submitDiary() {
        String diaryName = nameInput.getText().toString().trim();
        List<ListItem> diaryContentItems = adapter.getCells();
        presenter.uploadNoteWithImages(diaryName, diaryContentItems, coverUrl);
    }

    @Override
    public void onError(int code, String messageToShow, Throwable e) {
        // Shows the message and prints the stack trace; e is dereferenced, so callers pass a
        // non-null throwable.
        DialogUtils.showToast(messageToShow);
        e.printStackTrace();
    }

    @Override
    public void onRequestResult(retrofit2.Call<String> call, Response<String> response) {
        // After the success toast, loadNotes and finish run on the shared executor.
        DialogUtils.showToast("上传游记成功, 请至我的游记中查看");
        executor.submit(new Runnable() {
            @Override
            public void run() {
                presenter.loadNotes();
                finish();
            }
        });
    }

    @Override
    public void showImagesNotUploaded() {
        // Both buttons have null listeners, so either one only closes the dialog.
        DialogUtils.showDialog(this, "图片未完全上传完毕, 请稍候提交", "确定",
                null, "取消", null);
    }

    @Override
    public void askTitleAndSubmit() {
        // The dialog is stored as the input's tag so the IME done handler in setupTitleInput can
        // close it. "继续" copies the trimmed title into nameInput before submitDiary, which reads
        // it from there.
        final View view = ViewUtils.inflateLayout(R.layout.dialog_edit_text);
        final EditText userInput = (EditText) view.findViewById(R.id.et_user_input);
        setupTitleInput(userInput);
        //对话框
        final AlertDialog dialog = DialogUtils.createDialogBuilder(this)
                .setTitle("请输入游记的标题").setView(view)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String diaryName = userInput.getText().toString().trim();
                        nameInput.setText(diaryName);
                        submitDiary();
                    }
                }).setNegativeButton("取消", null).create();
        // Set before show so the done action can already find the dialog.
        userInput.setTag(dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * 设置标题输入框
     */
    private void setupTitleInput(final EditText userInput) {
        userInput.setHint("游记标题");
        userInput.setSingleLine(true);
        userInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing done does the same as "继续" and then closes the dialog taken from the
                // tag. It returns false, so the action is not reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String diaryName = userInput.getText().toString().trim();
                    nameInput.setText(diaryName);
                    submitDiary();
                    DialogInterface shown = (DialogInterface) userInput.getTag();
                    if (shown != null) {
                        shown.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void askTitleAndUpload() {
        final View view = ViewUtils.inflateLayout(R.layout.dialog_edit_text);
        final EditText userInput = (EditText) view.findViewById(R.id.et_user_input);
        setupTitleInputAndSave(userInput);
        //对话框
        final AlertDialog dialog = DialogUtils.createDialogBuilder(this)
                .setTitle("请输入游记的标题").setView(view)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String diaryName = userInput.getText().toString().trim();
                        nameInput.setText(diaryName);
                        presenter.uploadNote(diaryName, coverUrl, adapter.getCells());
                    }
                }).setNegativeButton("取消", null).create();
        userInput.setTag(dialog);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Same setup as setupTitleInput, except that done calls presenter.uploadNote rather than
     * submitDiary before closing the dialog from the tag.
     */
    private void setupTitleInputAndSave(final EditText userInput) {
        userInput.setHint("游记标题");
        userInput.setSingleLine(true);
        userInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String diaryName = userInput.getText().toString().trim();
                    nameInput.setText(diaryName);
                    presenter.uploadNote(diaryName, coverUrl, adapter.getCells());
                    DialogInterface shown = (DialogInterface) userInput.getTag();
                    if (shown != null) {
                        shown.dismiss();
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void showNothingToUpload() {
        DialogUtils.showToast("没有需要上传的数据");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result (codes 200, 201 and 203 are used above) goes to the presenter without
        // calling super.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showNoteList(List<TravelNoteContent> contents) {
        // Appends a new cell for each content to a copy of the current cells. Each cell's
        // onReloadClick is called before the list is rebuilt through convertToNoteItems and
        // updateCells.
        List<ListItem> items = adapter.getCells();
        List<ListItem> tmp = new ArrayList<>(items);
        for (final TravelNoteContent content : contents) {
            DiaryContentItem cell = createCell(content);
            cell.onReloadClick();
            tmp.add(cell);
        }
        updateCells(presenter.convertToNoteItems(tmp));
    }

    @Override
    public void showNote(TravelNoteContent content) {
        // Single-content variant of showNoteList.
        DiaryContentItem cell = createCell(content);
        cell.onReloadClick();
        appendCell(cell);
    }

    @Override
    public void showCover(String imageUrl) {
        // Keeps the URL for later uploads before displaying it in the header image.
        coverUrl = imageUrl;
        ImageLoader.getInstance().display(coverUrl, coverImage);
    }

    @Override
    public void showTitle(String diaryName) {
        nameInput.setText(diaryName);
    }

    private void appendCell(DiaryContentItem cell) {
        List<ListItem> items = adapter.getCells();
        List<ListItem> tmp = new ArrayList<>(items);
        tmp.add(cell);
        updateCells(presenter.convertToNoteItems(tmp));
    }

    /**
     * Conversion runs on the calling thread. The swap and the placeholder check run on the UI
     * thread, so the placeholder runnable posted to topBar is queued after the new cells are in.
     */
    private void updateCells(List<DiaryContentItem> tmp) {
        final List<ListItem> cells = presenter.convertToNoteContents(tmp);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clearCells();
                adapter.addCells(cells);
                addPlaceholderIfNeeded();
            }
        });
    }

    private void addPlaceholderIfNeeded() {
        // Content height comes from presenter.countNotes and is read right away; it is compared
        // with the space between the top bar and the add-text button once topBar has been laid
        // out.
        final int heightAbout = presenter.countNotes(adapter.getCells());
        final int screenH = ViewUtils.getScreenHeight(getApplicationContext());
        topBar.post(new Runnable() {
            @Override
            public void run() {
                int topHeight = topBar.getHeight();
                // Example: screen 1920, top bar 150, button 120 gives 1650; with heightAbout 1000,
                // a 650-high placeholder is appended. With heightAbout 1650 or more, nothing is
                // added.
                int heightShouldBe = screenH - topHeight - addTextButton.getHeight();
                if (heightAbout < heightShouldBe) {
                    int deltaHeight = heightShouldBe - heightAbout;
                    PlaceHolderItem placeHolderCell = new PlaceHolderItem(0, deltaHeight);
                    adapter.addCell(placeHolderCell);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, onScroll is called again from the current positions. The count
        // arguments are last minus first and the child count, but onScroll only reads
        // firstVisibleItem.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 当前状态为停止滑动状态SCROLL_STATE_IDLE时的处理
            onScroll(view, view.getFirstVisiblePosition(),
                    view.getLastVisiblePosition() - view.getFirstVisiblePosition(),
                    view.getChildCount());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // While the header is the first visible item, fade amounts follow how far it has scrolled
        // up.
        if (firstVisibleItem == 0) {
            if (null != headView) {
                // The header content view is looked up once and cached in headView's tag.
                RelativeLayout rlHeadContent = (RelativeLayout) headView.getTag();
                if (rlHeadContent == null) {
                    rlHeadContent = (RelativeLayout) headView.findViewById(R.id.rl_head_content);
                    headView.setTag(rlHeadContent);
                }
                int headHeight = headView.getHeight();
                int headTop = -headView.getTop();
                int topHeight = topBar.getHeight();
                int maxHeadHeight = headHeight - topHeight;
                // If the top bar is as tall as the header or taller, the full header height is
                // used, so the divisor stays positive.
                if (maxHeadHeight <= 0) {
                    maxHeadHeight = headHeight;
                }
                // Offsets outside 0..maxHeadHeight return early and leave the previous alpha
                // values in place.
                if (headTop > maxHeadHeight) return;
                if (headTop < 0) return;
                // Example: header 600, top bar 150 gives max 450; scrolled up 225 gives scale 0.5,
                // bar alpha 127, title 0.5 and content 1.5 * 0.5 - 0.25 = 0.5. The content value
                // is 1.25 at scale 0 and reaches 0 at scale 5/6.
                float scale = (float) headTop / maxHeadHeight;
                topBar.getBackground().setAlpha((int) (scale * 255));
                titleView.setAlpha(scale);
                rlHeadContent.setAlpha(1.5f * (1 - scale) - 0.25f);

            }
        } else if (firstVisibleItem > 0) {
            // Header is off screen, so bar and title are fully opaque.
            topBar.getBackground().setAlpha(255);
            titleView.setAlpha(1);
        } else {
            // Reached only for a negative first position; bar and title go fully transparent.
            topBar.getBackground().setAlpha(0);
            titleView.setAlpha(0);
        }
    }

    /**
     * 创建一个 cell
     */
    private DiaryContentItem createCell(TravelNoteContent data) {
        // Wires the progress, content-click and image-click listeners, so every cell made here
        // reports back to this activity.
        DiaryContentItem ret = new DiaryContentItem(data);
        ret.setProgressListener(cellCallback);
        ret.setContentClickListener(cellClickListener);
        ret.setImageClickListener(imageClickListener);
        return ret;
    }


    /**
     * 重新连接上之后重新上传之前上传失败的数据
     */
    @Override
    public void onWifiConnected() {
        // Under the class monitor, restarts every cell in upload state -3 or -2 through
        // onReloadClick.
        synchronized (TravelDiaryEditorActivity.class) {
            List<DiaryContentItem> unSuccessCell = getFailedCells();
            if (unSuccessCell.size() != 0) {
                for (int i = 0, z = unSuccessCell.size(); i < z; i++) {
                    DiaryContentItem it = unSuccessCell.get(i);
                    it.onReloadClick();
                }
            }
        }
    }

    @Override
    public void onMobileConnected() {
        // Same reload of cells in state -3 or -2 as onWifiConnected, under the same lock.
        synchronized (TravelDiaryEditorActivity.class) {
            List<DiaryContentItem> unSuccessCell = getFailedCells();

            if (unSuccessCell.size() != 0) {
                for (int i = 0, z = unSuccessCell.size(); i < z; i++) {
                    DiaryContentItem it = unSuccessCell.get(i);
                    it.onReloadClick();
                }
            }
        }
    }

    /**
     * 网络连接中断了
     */
    @Override
    public void onNetworkLost() {
        // Shows a toast, then cancels the upload of every cell in state 2 or -1, holding the same
        // class monitor as the reconnect handlers.
        synchronized (TravelDiaryEditorActivity.class) {
            DialogUtils.showToast("网络连接中断");
            //停止上传相关的图片
            List<DiaryContentItem> cell = getUploadingCells();
            for (int i = 0, z = cell.size(); i < z; i++) {
                DiaryContentItem it = cell.get(i);
                it.cancelUpload();
            }
        }
    }

    private List<DiaryContentItem> getUploadingCells() {
        // Converts the adapter cells to note items and keeps those whose upload state is 2 or -1.
        List<DiaryContentItem> diaryContentCells = presenter.convertToNoteItems(adapter.getCells());
        return ListUtils.filter(diaryContentCells, new ListUtils.Predicate<DiaryContentItem, DiaryContentItem>() {
            @Override
            public boolean test(DiaryContentItem item) {
                int state = item.getUploadState();
                return state == 2 || state == -1;
            }
        }).getList();
    }

    private List<DiaryContentItem> getFailedCells() {
        // Converts the adapter cells to note items and keeps those whose upload state is -3 or -2.
        List<DiaryContentItem> diaryContentCells = presenter.convertToNoteItems(adapter.getCells());
        return ListUtils.filter(diaryContentCells, new ListUtils.Predicate<DiaryContentItem, DiaryContentItem>() {
            @Override
            public boolean test(DiaryContentItem item) {
                int state = item.getUploadState();
                return state == -3 || state == -2;
            }
        }).getList();
    }

}
