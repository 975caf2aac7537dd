/*
 * Presenter that drives the travel-diary editing screen: it keeps the diary title and its note
 * contents in memory, hands edits to a TravelNoteRepository, and pushes results to a
 * TravelDiaryEditView. setView and setRepository must be called first; onRestoreState then creates
 * or loads the title, which every later path reads. Activity results, content loading and uploads
 * run on a shared executor and post view updates back through CommonUtils.runOnUiThread. Newly
 * added notes collect in addedContents and selected notes in pendingContents; loadNotes,
 * saveNewContents and release write them to the repository. A finished diary goes to the server
 * with an asynchronous Retrofit call.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ab.f.d_2;
import com.ab.f.i;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.main.WriteTravelDiaryActivity;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditController;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditView;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelNoteRepository;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.SingleTravelNoteModel;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ListUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

/**
 * 旅游日记编辑主要页面的控制器
 */
class TravelDiaryEditPresenterImpl2 implements TravelDiaryEditController{

    /**
     * Package-private, so instances come from inside this package; the view and repository are
     * injected afterwards.
     */
    TravelDiaryEditPresenterImpl2(){
    }

    @Override
    public void setView(TravelDiaryEditView view) {
        // A weak reference lets the view be collected while background work is still queued, so
        // getView may return null later.
        this.viewRef = new WeakReference<TravelDiaryEditView>(view);
    }

    private WeakReference<TravelDiaryEditView> viewRef;
    private TravelDiaryEditView getView(){
        // Returns null once the view is collected; throws NullPointerException if setView was
        // never called.
        return viewRef.get();
    }

    @Override
    public void setRepository(TravelNoteRepository model) {
        diaryModel = model;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 for a missing key, so only an explicitly stored negative id
        // creates a new title. For example, -1 goes to createTitle and 5 goes to loadTitle(5),
        // showTitleInfo and loadContents.
        int diaryTitleId = savedInstanceState.getInt("diaryTitleId");
        if(diaryTitleId < 0){
            createTitle();
        }
        else{
            loadTitle(diaryTitleId);
            showTitleInfo();
            loadContents();
        }

        this.scenicId = savedInstanceState.getString("scenicId");
        this.scenicName = savedInstanceState.getString("scenicName");
        this.scenicPoint = savedInstanceState.getString("scenicPoint");
        // Needs title to be non-null here; both branches above set it unless the repository
        // returned null.
        List<SingleTravelNoteModel> singleTravelNoteModels = DataSupport.where("mTitleId".toLowerCase() + "=?", String.valueOf(title.getId())).find(SingleTravelNoteModel.class);
        SingleTravelNoteModel model = null;

        // Only the last matching draft record is restored; the deleteAll below removes every
        // record for this title, including that one.
        if(singleTravelNoteModels.size() > 0){
            model = singleTravelNoteModels.get(singleTravelNoteModels.size() - 1);
        }

        // 删除已读取的草稿记录
        DataSupport.deleteAll(SingleTravelNoteModel.class, "mTitleId".toLowerCase()+ "=?", String.valueOf(title.getId()));
        // The draft is restored after its rows are deleted, so it is consumed even if
        // restoreDraftNote cannot find a matching cell.
        if(model != null){
            final SingleTravelNoteModel tmp = model;
            restoreDraftNote(tmp);
        }
    }

    /**
     * 恢复草稿
     */
    private void restoreDraftNote(SingleTravelNoteModel model){
        final TravelNoteContent content = convertToContent(model);
        // An editing draft replaces the cell whose id matches the draft's diary id; any other
        // draft is appended as a new note.
        if(model.isEditing()){
            final TravelDiaryEditView view = getView();
            if(view.selectCellById(model.getTravelDiaryId())){
                i.a(TravelDiaryEditPresenterImpl2.class, "\u5b58\u5728\u6570\u636e");

                updateSelectedContent(content);
            }
            else{
                i.b(TravelDiaryEditPresenterImpl2.class, "\u4e0d\u5b58\u5728\u6570\u636e, \u68c0\u67e5\u4e0b\u9519\u8bef\u5728\u54ea");
            }

        }else{
            addContent(content);
        }
    }

    /**
     * Copies draft fields one to one, except that location fills both location and allName, and
     * travelDiaryId becomes the content id.
     */
    private TravelNoteContent convertToContent(SingleTravelNoteModel model){
        TravelNoteContent content = new TravelNoteContent();
        content.setNoteDes(model.getContent());
        content.setTime(model.getTime());
        content.setLocation(model.getLocation());
        content.setAllName(model.getLocation());
        content.setLocationId(model.getSpotId());
        content.setNoteLocalImgUrl(model.getImageUrl());
        content.setNoteImageUrl(model.getOnLineImage());
        content.setLocationPoint(model.getLocationPoint());
        content.setId(model.getTravelDiaryId());
        return content;
    }

    /**
     * Reads title contents on the executor, then shows them on the UI thread; the view check
     * covers a view collected in between.
     */
    private void loadContents(){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final List<TravelNoteContent> contents = title.getContents();
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        TravelDiaryEditView view = getView();
                        if(view != null){
                            view.showNoteList(contents);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void saveNote(TravelNoteContent content) {
        // Uses the content's own id as the key, so the content must already carry its id.
        diaryModel.updateNote(content, content.getId());
    }

    private void showTitleInfo() {
        final String diaryName = title.getDiaryName();
        // The cover shown is the online URL, the value handleCoverResult writes.
        final String diaryCover = title.getDiaryCoverOnline();
        final TravelDiaryEditView view = getView();
        if(view != null){
            view.showTitle(diaryName);
            view.showCover(diaryCover);
        }
    }


    /**
     * Shared pool from ThreadPools; activity-result handlers and upload persistence run here, not
     * on the UI thread.
     */
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Checks run in order and stop at the first failure: no diary cells, then any note with a
     * local image but no online URL, then an empty diary name. For example, one note with a local
     * path and an empty image URL returns false via showImagesNotUploaded. The first two view
     * calls run on the calling thread, and the title prompt is posted to the UI thread.
     */
    private boolean validateDiary(List<ListItem> cells, String diaryName){
        List<DiaryContentItem> diaryContent = filterDiaryCells(cells);
        if(diaryContent.size() == 0){
            getView().showNothingToUpload();
            return false;
        }
        for(int i= 0, size = diaryContent.size(); i < size; i++){
            TravelNoteContent content =diaryContent.get(i).getContent();
            String noteLocalImgUrl = content.getNoteLocalImgUrl();
            String notePhotoImgUrl = content.getNoteImageUrl();
            if(!TextUtils.isEmpty(noteLocalImgUrl) && TextUtils.isEmpty(notePhotoImgUrl)){
                getView().showImagesNotUploaded();
                return false;
            }
        }

        if(TextUtils.isEmpty(diaryName)){
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().askTitleAndSubmit();
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Set when an upload starts and cleared by whichever Retrofit callback fires, so a stale
     * dialog is not dismissed twice.
     */
    private LoadingDialog loadingDialog;
    @Override
    public void uploadNoteWithImages(String diaryName, List<ListItem> cells, String coverImageUrl) {
        if(validateDiary(cells, diaryName)){
            loadingDialog = getView().showLoading();
            uploadDiary(diaryName,cells, coverImageUrl);
        }
    }

    private void uploadDiary(String diaryName, List<ListItem> cells, String coverImageUrl){
        List<DiaryContentItem> diaryContentCells = filterDiaryCells(cells);
        // Only diary content cells are sent; other list items are dropped by filterDiaryCells.
        Call<String> call = diaryModel.uploadNoteData(diaryName, diaryContentCells, coverImageUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                TravelDiaryEditView view = getView();
                // A collected view means no UI feedback, and the dialog field keeps its value.
                if(view == null) return;
                view.dismissLoading(loadingDialog);
                loadingDialog = null;
                view.onRequestResult(call, response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                TravelDiaryEditView view = getView();
                if(view == null) return;
                view.dismissLoading(loadingDialog);
                loadingDialog = null;
                view.onError(0, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519", t);
            }
        });
    }

    /**
     * 保留属于日记中的Cell
     */
    private List<DiaryContentItem> filterDiaryCells(List<ListItem> originalCells){
        // Matches by runtime type, so any ListItem that is not a DiaryContentItem is removed.
        ListUtils.Predicate<ListItem, DiaryContentItem> filterToDiaryContent = new ListUtils.Predicate<ListItem, DiaryContentItem>() {
            @Override
            public boolean test(ListItem item) {
                return item instanceof DiaryContentItem;
            }
        };
        return ListUtils.filter(originalCells, filterToDiaryContent).getList();
    }

    @Override
    public void openNoteEditor(Activity activity, DiaryContentItem cell, int requestCode) {
        // The editor gets the current title id, so the title must already exist.
        WriteTravelDiaryActivity.startWithContent(activity, cell.getContent(), title.getId(), requestCode);
    }

    @Override
    public void openPicker(Activity activity, int requestCode) {
        // Scenic fields come only from onRestoreState; a null or empty scenicId opens the plain
        // editor.
        if(!TextUtils.isEmpty(scenicId)){
            WriteTravelDiaryActivity.startWithScenic(activity, scenicId, scenicName, scenicPoint, requestCode);
        }
        else{
            WriteTravelDiaryActivity.start(activity, requestCode);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Set on every result, before the handler runs, so initialize knows a result came back.
        this.resultPending = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The request code picks the handler: 203 goes to cover, 201 to gallery, 200 to
                // editor; other codes are ignored. Each handler runs on the executor thread.
                switch (requestCode){
                    case 203:
                        handleCoverResult(resultCode, data);
                        break;
                    case 201:
                        handleGalleryResult(resultCode, data);
                        break;
                    case 200:
                        handleEditorResult(resultCode, data);
                        break;
                }
            }
        });

    }

    private void handleCoverResult(int resultCode, Intent data) {
        if(title == null){
            throw new IllegalStateException("Activity \u5fc5\u987b\u5148\u8c03\u7528 obtainTravelNoteTitle() \u6216\u8005 getTravelNoteTitle (int)");
        }
        // Only RESULT_OK with an imageUrl extra changes the cover; the title changes in memory,
        // and release or saveNewContents later persist it.
        if(resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            if(bundle != null && bundle.containsKey("imageUrl")){
                final String imageUrl = bundle.getString("imageUrl");
                title.setDiaryCoverOnline(imageUrl);
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showCover(imageUrl);
                    }
                });
            }
        }
    }

    private void handleGalleryResult(int resultCode, Intent data){
        if(title == null){
            throw new IllegalStateException("Activity \u5fc5\u987b\u5148\u8c03\u7528 obtainTravelNoteTitle() \u6216\u8005 getTravelNoteTitle (int)");
        }

        // Photos come through the DataTransfer singleton, not the intent, and are cleared right
        // away so the same list cannot be consumed twice.
        final List<PhotoInfo> resultList = DataTransfer.getInstance().getPhotoInfos();
        DataTransfer.getInstance().setPhotoInfos(null);
        if(resultList == null){
            return;
        }

        // Each new content is linked to the title and validated, then queued in addedContents,
        // which loadNotes persists.
        List<TravelNoteContent> contents = buildContentsFromPhotos(resultList);
        for(TravelNoteContent content : contents){
            content.setTitle(title);
            diaryModel.isNoteValid(content);
        }
        addedContents.addAll(contents);

        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().showNoteList(contents);
            }
        });
    }

    private List<TravelNoteContent> buildContentsFromPhotos(List<PhotoInfo> photoInfoList){
        List<TravelNoteContent> ret = new ArrayList<>();
        for(PhotoInfo info : photoInfoList){
            String localImageUrl = info.getPhotoPath();
            // When the photo yields no time, a fallback value is used instead.
            String imageTime = PhotoUtils.readPhotoTime(localImageUrl);
            if(imageTime == null){
                imageTime = d_2.a("yyyy-MM-dd HH:mm:ss");
            }
            TravelNoteContent content = new TravelNoteContent();
            content.setNoteLocalImgUrl(localImageUrl);
            content.setTime(imageTime);
            // New photo notes start with placeholder description and location text, which the
            // editor replaces.
            content.setNoteDes(TravelDiaryEditorPresenter.noPhotoDescription);
            content.setLocation("\u6211\u5728\u54ea\u91cc?");
            ret.add(content);
        }
        return ret;
    }

    private TravelNoteContent readContentFromIntent(Intent intent){
        TravelNoteContent ret;
        Bundle bundle = intent.getExtras();
        // A missing extra gives an empty TravelNoteContent instead of null.
        if(bundle != null && bundle.containsKey("travelDiaryContent")){
            ret = bundle.getParcelable("travelDiaryContent");
        }else{
            ret = new TravelNoteContent();
        }
        return ret;
    }

    private void handleEditorResult(int resultCode, Intent data){
        if(title == null){
            throw new IllegalStateException("Activity \u5fc5\u987b\u5148\u8c03\u7528 obtainTravelNoteTitle() \u6216\u8005 getTravelNoteTitle (int)");
        }

        // RESULT_OK adds a new note, -200 merges an edit into the selected note, and -201 queues
        // the selected note; other codes do nothing.
        switch (resultCode){
            case Activity.RESULT_OK : // 添加完成内容
                TravelNoteContent content = readContentFromIntent(data);
                addContent(content);
                break;
            case -200: // 编辑完成
                content = readEditedContent(data);
                updateSelectedContent(content);
                break;
            case -201:
                addSelectedContent();
                break;
        }
    }

    private void addSelectedContent(){
        final TravelDiaryEditView view = getView();
        if(view != null){
            // The current item is read on the executor thread; its content joins pendingContents,
            // which saveNewContents persists on upload.
            DiaryContentItem selectNoteContent = view.getCurrentItem();
            pendingContents.add(selectNoteContent.getContent());
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.isItemSelected(view.getCurrentItem());
                    view.refreshList();
                }
            });
        }
    }

    @Override
    public void release() {
        // Saves every note held by the title, then the title itself; throws if no title was
        // created or loaded.
        List<TravelNoteContent> contents = title.getContents();
        for(int i= 0, size = contents.size(); i < size; i++){
            TravelNoteContent content = contents.get(i);
            diaryModel.saveNote(content);
        }
        diaryModel.saveTitle(title);
    }

    /**
     * Volatile because it is written during restore and read from executor threads; createTitle
     * and loadTitle use it for double-checked initialization.
     */
    private volatile TravelNoteTitle title;
    private ArrayList<TravelNoteContent> pendingContents = new ArrayList<>();
    private ArrayList<TravelNoteContent> addedContents = new ArrayList<>();
    /**
     * Set only by createTitle; decides whether loadNotes also saves the title.
     */
    private boolean newDiary;
    private String scenicId;
    private String scenicName;
    private String scenicPoint;
    private TravelNoteRepository diaryModel;
    private boolean resultPending;



    private void addContent(final TravelNoteContent content){

        // A null content is only logged; nothing is added or shown.
        if(content == null){
            i.b(TravelDiaryEditorPresenter.class, "\u51fa\u73b0\u4e86\u672a\u77e5\u63d2\u5165\u9519\u8bef, content == null");
        }
        else{
            content.setTitle(this.title);

            // Runs before the note is queued and shown, and its result is not used here.
            diaryModel.isNoteValid(content);

            addedContents.add(content);
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().showNote(content);
                }
            });
        }
    }

    /**
     * Decides between an in-place edit and a new note by comparing times. For example, equal
     * non-empty times call applyContentEdit; an empty or different time calls isItemSelected on
     * the current cell and adds the content as a new note.
     */
    private void updateSelectedContent(final TravelNoteContent content){
        final TravelDiaryEditView view = getView();
        if(view != null){
            final DiaryContentItem contentCell = view.getCurrentItem();
            final TravelNoteContent selectContent = contentCell.getContent();
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!isSameContent(content, selectContent)){
                        view.isItemSelected(contentCell);
                        addContent(content);
                    }
                    else{
                        applyContentEdit(contentCell, content);
                    }
                }
            });

        }

    }

    private void applyContentEdit(final DiaryContentItem oldCell, final TravelNoteContent newContent){
        TravelNoteContent oldContent = oldCell.getContent();

        final String newImageUrl = newContent.getNoteLocalImgUrl();
        final String oldImageUrl = oldContent.getNoteLocalImgUrl();

        final boolean imageChanged = newImageUrl != null && !newImageUrl.equals(oldImageUrl);

        oldContent.setNoteDes(newContent.getNoteDes());
        oldContent.setTime(newContent.getTime());
        oldContent.setNoteLocalImgUrl(newContent.getNoteLocalImgUrl());
        oldContent.setLocation(newContent.getLocation());
        oldContent.setLocationId(newContent.getLocationId());
        oldContent.setLocationPoint(newContent.getLocationPoint());

        // A new local image invalidates the uploaded URL, and onReloadClick on the cell starts the
        // reload.
        if(imageChanged){
            oldContent.setNoteImageUrl(null);
            oldCell.onReloadClick();
        }

        // Persists the merged old content under its existing id, so the list keeps the same object
        // and only needs a refresh.
        diaryModel.updateNote(oldContent, oldContent.getId());

        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TravelDiaryEditView view = getView();
                if(view != null){
                    view.refreshList();
                }
            }
        });
    }

    private boolean isSameContent(TravelNoteContent content, TravelNoteContent selectContent){
        // An empty time never matches; a null selected time makes equals return false.
        return !TextUtils.isEmpty(content.getTime()) && content.getTime().equals(selectContent.getTime());
    }

    private TravelNoteContent readEditedContent(Intent intent){
        TravelNoteContent ret;
        Bundle bundle = intent.getExtras();
        // Same fallback as readContentFromIntent: an absent extra gives an empty content.
        if(bundle != null && bundle.containsKey("travelDiaryContent")){
            ret = bundle.getParcelable("travelDiaryContent");
        }else{
            ret = new TravelNoteContent();
        }
        return ret;
    }


    @Override
    public void initialize() {
        // The draft prompt appears only after onActivityResult has run at least once.
        if(resultPending){
            getView().askSaveDraft();
            getView().askSaveDraft();
        }
    }

    private void postToUi(Runnable runnable){
        CommonUtils.runOnUiThread(runnable);
    }

    @Override
    public void uploadNote(String diaryName, String imageCoverUrl, List<ListItem> contentCells) {
        // Throws if no title exists. Cover and name are set in memory before the background save
        // reads them.
        TravelNoteTitle title = requireTitle();
        title.setDiaryCoverOnline(imageCoverUrl);
        title.setDiaryName(diaryName);

        final LoadingDialog loadingDialog = getView().showLoading();

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With an empty name the user is asked for a title, and the loading dialog is not
                // dismissed on this path.
                if(checkTitleNotEmpty()){
                    saveNewContents();
                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            getView().dismissLoading(loadingDialog);
                        }
                    });
                }
            }
        });
    }

    private void saveNewContents(){
        // Only notes queued by addSelectedContent are saved here; the title is then updated by its
        // id.
        for(int i =0, size = pendingContents.size(); i < size; i++){
            final TravelNoteContent content = pendingContents.get(i);
            diaryModel.saveNote(content);
        }
        diaryModel.updateTitle(title, title.getId());
    }

    private boolean checkTitleNotEmpty(){
        if(title == null){
            throw new IllegalStateException("Activity \u5fc5\u987b\u5148\u8c03\u7528 obtainTravelNoteTitle() \u6216\u8005 getTravelNoteTitle (int)");
        }

        // The title prompt is called directly on the executor thread that runs this check.
        if(TextUtils.isEmpty(title.getDiaryName())){
            getView().askTitleAndUpload();
            return false;
        }

        return true;
    }

    @Override
    public void loadNotes() {
        // Persists instead of loading: every added note is saved, and the title is saved only when
        // createTitle made it.
        for(int i =0, size = addedContents.size(); i < size; i++){
            final TravelNoteContent content = addedContents.get(i);
            diaryModel.saveNote(content);
        }
        if(newDiary){
            diaryModel.saveTitle(title);
        }
    }


    private TravelNoteTitle createTitle(){
        if(title == null){
            // Double-checked locking on the TravelDiaryEditorPresenter class monitor, which is
            // shared with any code locking on that class; it relies on title being volatile.
            synchronized (TravelDiaryEditorPresenter.class){
                if(title == null){
                    newDiary = true;
                    title = diaryModel.getCurrentTitle();
                }
            }
        }
        return title;
    }

    private TravelNoteTitle loadTitle(int diaryTitleId){
        // A no-op when a title already exists, so the id is ignored. For example, after title 3 is
        // loaded, loadTitle(7) still returns title 3.
        if(title == null){
            synchronized (TravelDiaryEditorPresenter.class){
                if(title == null){
                    title = diaryModel.getTitleById(diaryTitleId);
                }
            }
        }
        return title;
    }

    private TravelNoteTitle requireTitle(){
        if(title == null){
            throw new IllegalStateException("Activity \u5fc5\u987b\u5148\u8c03\u7528 obtainTravelNoteTitle() \u6216\u8005 getTravelNoteTitle (int)");
        }
        return title;
    }
}
