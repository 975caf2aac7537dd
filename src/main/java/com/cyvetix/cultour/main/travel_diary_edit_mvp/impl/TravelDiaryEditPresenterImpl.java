/*
 * Drives the diary editing screen: it restores a diary, merges results from the note editor, photo
 * picker and cover picker into the list, checks the diary and posts it as an article update. The
 * view is held only through a WeakReference and setView must be called first. Some paths check the
 * view for null and others call it directly. Activity results are handled on a shared thread pool,
 * and view changes are posted back with CommonUtils.runOnUiThread. State shared across calls
 * includes diaryId from the restored bundle, used when posting the update. It also includes the
 * loading dialog, which is kept between showing and dismissing, and the resultReceived flag, which
 * makes initialize ask about saving a draft.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.main.WriteTravelDiaryActivity;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditController;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelDiaryEditView;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelNoteRepository;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ListUtils;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ThreadPools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

class TravelDiaryEditPresenterImpl implements TravelDiaryEditController{
    /**
     * This description is placed on notes built from picked photos. buildContentString writes it
     * as #nbsp, so these notes upload with no description.
     */
    private static final String noPhotoDescription = ResourceUtil.getString2(R.string.TravelDiaryEditActivity_no_photo_description);
    private ExecutorService executor = ThreadPools.threadPool;
    /**
     * A weak reference lets the view be collected while a request or background task is still
     * running, so getView may return null.
     */
    private WeakReference<TravelDiaryEditView> viewRef;
    private TravelNoteRepository model;
    /**
     * Set by onActivityResult; initialize reads it to decide whether to offer saving a draft.
     */
    private boolean resultReceived;
    private String diaryId;
    private LoadingDialog loadingDialog;

    @Override
    public void setView(TravelDiaryEditView view) {
        this.viewRef = new WeakReference<>(view);
    }
    private TravelDiaryEditView getView(){
        return this.viewRef.get();
    }

    @Override
    public void setRepository(TravelNoteRepository model) {
        this.model = model;
    }

    /**
     * Needs a bundle holding the diary id, name and cover URL. The note list is read from the
     * DataTransfer singleton rather than from the bundle.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        this.diaryId = savedInstanceState.getString("diaryId");
        loadNoteContents();
        String diaryName = savedInstanceState.getString("diaryName");
        String diaryCover = savedInstanceState.getString("diaryPic");
        TravelDiaryEditView view= getView();
        if(null != view) {
            view.showTitle(diaryName);
            view.showCover(diaryCover);
        }
    }

    /**
     * Keeps only the TravelNoteContent entries from the shared visitables and drops every other
     * kind of list item.
     */
    private void loadNoteContents() {
        List<Visitable> visitable = DataTransfer.getInstance().getDiaryVisitables();
        List<TravelNoteContent> noteContents = ListUtils.filter(visitable, new ListUtils.Predicate<Visitable, TravelNoteContent>() {
            @Override
            public boolean test(Visitable item) {
                return item instanceof TravelNoteContent;
            }
        }).getList();

        TravelDiaryEditView view = getView();
        if(null != view) {
            view.showNoteList(noteContents);
        }
    }

    /**
     * Returns each DiaryContentItem as-is and null for every other cell.
     */
    private List<DiaryContentItem> extractNoteCells(List<ListItem> originalCells) {
        ListUtils.Transformer<ListItem, DiaryContentItem> contentFilter = new ListUtils.Transformer<ListItem, DiaryContentItem>() {
            @Override
            public DiaryContentItem apply(ListItem item) {
                if(item instanceof DiaryContentItem) {
                    return (DiaryContentItem) item;
                }
                return null;
            }
        };

        return ListUtils.transform(originalCells, contentFilter).getList();
    }

    /**
     * Runs three checks in order and stops at the first that fails. First, there must be at least
     * one note. Second, no note may have a local image without an online URL, meaning its image
     * upload has not finished. Third, the diary name must not be empty. In that case the view is
     * asked on the UI thread for a title and submission.
     */
    private boolean validateDiary(List<ListItem> cells, String diaryName) {
        List<DiaryContentItem> diaryContent = extractNoteCells(cells);

        if(diaryContent.size() == 0) {
            getView().showNothingToUpload();
            return false;
        }

        int count = diaryContent.size();
        for(int i=0; i<count; i++) {
            TravelNoteContent note = diaryContent.get(i).getContent();

            String localUrl = note.getNoteLocalImgUrl();
            String onlineUrl = note.getNoteImageUrl();
            if(!TextUtils.isEmpty(localUrl) && TextUtils.isEmpty(onlineUrl)) {
                getView().showImagesNotUploaded();
                return false;
            }
        }

        if(TextUtils.isEmpty(diaryName)) {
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

    @Override
    public void uploadNoteWithImages(String diaryName, List<ListItem> cells, String coverImageUrl) {
        // Validation failures have already shown their message or title prompt, so nothing more is
        // done here.
        if(!validateDiary(cells, diaryName)) {
            return;
        }
        // The dialog is stored so the request callbacks can dismiss the same instance.
        loadingDialog = getView().showLoading();

        uploadDiary(diaryName, cells, coverImageUrl);
    }

    /**
     * Serializes the notes the same way as the repository upload. It then posts an update for the
     * restored diaryId, which is null if onRestoreState never ran.
     */
    private void uploadDiary(String diaryName, List<ListItem> cells, String coverImageUrl) {
        List<DiaryContentItem> diaryContentList = extractNoteCells(cells);

        List<TravelNoteContent> travelNoteContents = ListUtils.transform(diaryContentList, new ListUtils.Transformer<DiaryContentItem, TravelNoteContent>() {
            @Override
            public TravelNoteContent apply(final DiaryContentItem item) {
                return item.getContent();
            }
        }).getList();
        String contentStr = buildContentString(travelNoteContents);
        String id = this.diaryId;
        Call<String> call = ApiClient.getInstance().getAjaxApi().postUpdateArticle(id, diaryName, contentStr,coverImageUrl);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit on Android runs these callbacks on the main thread, so the view can be
                // touched directly. The dialog field is cleared even when the view is gone.
                TravelDiaryEditView view = getView();
                if(null != view) {
                    view.dismissLoading(loadingDialog);
                }
                loadingDialog = null;
                if(null != view) {
                    view.onRequestResult(call, response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                TravelDiaryEditView view = getView();
                if(null != view) {
                    view.dismissLoading(loadingDialog);
                }
                loadingDialog = null;
                if(null != view) {
                    view.onError(0, "网络连接出错", throwable);
                }
            }
        });
    }

    /**
     * Works the same way as the repository's builder, except the no-photo description is this
     * class's own constant. Same-day notes are joined by ^!^, a new day starts with $$$, and
     * missing fields become #nbsp.
     */
    private String buildContentString(List<TravelNoteContent> travelNoteContents) {
        String lastYear = "";
        String lastMonth = "";
        String lastDay = "";
        StringBuilder sb = new StringBuilder();
        boolean isFirst = false;
        int count = travelNoteContents.size();
        for(int i=0;i<count ;i++) {
            TravelNoteContent content = travelNoteContents.get(i);
            String time = content.getTime();
            String[] yyyyMMDD = time.split(" ")[0].split("-");
            String year = yyyyMMDD[0], month = yyyyMMDD[1], day = yyyyMMDD[2];
            if(sb.length() == 0) {
                isFirst =true;
            }
            if (TextUtils.isEmpty(lastYear) || !lastYear.equals(year)
                    || !lastMonth.equals(month) || !lastDay.equals(day)) {
                // diffYearAndDay
                if(!isFirst)sb.append("$$$");
                isFirst = true;
            }
            if (!isFirst) {
                sb.append("^!^");
            } else {
                isFirst = false;
            }
            sb.append(content.getTime() == null ? "#nbsp" : content.getTime())
                    .append("^*^").append(

                    noPhotoDescription.equals(content.getNoteDes()) || TextUtils.isEmpty(content.getNoteDes()) ? "#nbsp"
                            : content.getNoteDes()).append("^*^")
                    .append(content.getNoteImageUrl() == null ? "#nbsp" : content.getNoteImageUrl())
                    .append("^*^").append(content.getLocationId() == null ? "#nbsp" : content.getLocationId())
                    .append(",")
                    .append(TextUtils.isEmpty(content.getLocation()) || "我在哪里?".equals(content.getLocation()) ? "#nbsp" : content.getLocation())
                    .append(",")
                    .append(content.getLocationPoint() == null ? "#nbsp" : content.getLocationPoint());
            lastYear = year;
            lastMonth = month;
            lastDay = day;
        }

        return sb.toString();
    }

    @Override
    public void openNoteEditor(Activity activity, DiaryContentItem cell, int requestCode) {
        // Passes -1 as the third argument when opening an existing note for editing.
        WriteTravelDiaryActivity.startWithContent(activity, cell.getContent(), -1, requestCode);
    }

    @Override
    public void openPicker(Activity activity, int requestCode) {
        WriteTravelDiaryActivity.start(activity, requestCode);
    }

    /**
     * Marks that a result arrived before the work is queued, so a later initialize call sees it.
     * The handlers run on the thread pool. Code 200 is the note editor, 201 the photo picker and
     * 203 the cover picker; any other code is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        resultReceived = true;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (requestCode) {
                    case 200:
                        handleEditResult(resultCode, data);
                        break;
                    case 201:
                        handlePhotoResult(resultCode, data);
                        break;
                    case 203:
                        handleCoverResult(resultCode, data);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads the intent only when the result is RESULT_OK, and only if it carries an imageUrl
     * extra.
     */
    private void handleCoverResult(int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle != null && bundle.containsKey("imageUrl")) {
                final String imageUrl = bundle.getString("imageUrl");

                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showCover(imageUrl);
                    }
                });
            }
        }
    }

    /**
     * Does not look at resultCode. The picked photos come from DataTransfer, and the shared slot
     * is cleared right away so a later result cannot reuse them. When no photos were stored,
     * nothing happens.
     */
    private void handlePhotoResult(int resultCode, Intent data) {
        List<cn.finalteam.galleryfinal.b.b_2> resultList = DataTransfer.getInstance().getPhotoInfos();
        DataTransfer.getInstance().setPhotoInfos(null);
        if(resultList == null) {
            return;
        }

        final List<TravelNoteContent> contents = buildContentsFromPhotos(resultList);

        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().showNoteList(contents);
            }
        });
    }

    /**
     * Builds one note per photo from its local path and capture time. If the time cannot be read,
     * it falls back to the value com.ab.f.d_2.a gives for the pattern yyyy-MM-dd HH:mm:ss, which
     * keeps the date parsable for buildContentString. The description and location are set to
     * placeholders that upload as #nbsp.
     */
    private List<TravelNoteContent> buildContentsFromPhotos(List<cn.finalteam.galleryfinal.b.b_2> photoInfoList) {
        List<TravelNoteContent> contents = new ArrayList<>();
        for(cn.finalteam.galleryfinal.b.b_2 info : photoInfoList) {
            String localImageUrl = info.a();
            String imageTime = PhotoUtils.getPhotoTime(localImageUrl);

            if(imageTime == null) {
                imageTime = com.ab.f.d_2.a("yyyy-MM-dd HH:mm:ss");
            }
            TravelNoteContent content = new TravelNoteContent();
            content.setNoteLocalImgUrl(localImageUrl);
            content.setTime(imageTime);
            content.setNoteDes(noPhotoDescription);
            content.setLocation("我在哪里?");
            contents.add(content);
        }

        return contents;
    }


    /**
     * RESULT_OK adds a new note, -200 applies an edit, and -201 only refreshes the selection.
     * Other codes are ignored.
     */
    private void handleEditResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                TravelNoteContent content = readNewContent(data);
                // 添加数据
                showNewContent(content);
                break;
            case -200:
                TravelNoteContent contentEdited = readEditedContent(data);
                // 修改数据
                applyEditedContent(contentEdited);
                break;
            case -201:
                refreshSelectedCell();
                break;
        }
    }

    /**
     * Takes the view on the background thread, then re-marks the current item and redraws the list
     * on the UI thread.
     */
    private void refreshSelectedCell() {
        final TravelDiaryEditView view = getView();
        if(null != view) {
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

    }

    /**
     * The null branch only logs. The readers fall back to an empty TravelNoteContent, so this
     * branch is reached only when the extra itself holds null.
     */
    private void showNewContent(final TravelNoteContent content) {
        if(content == null) {
            i.b(TravelDiaryEditorPresenter.class, "出现了未知插入错误");
        } else {
            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().showNote(content);
                }
            });
        }
    }

    @Override
    public void saveNote(TravelNoteContent content) {

    }

    /**
     * The current cell is read on the background thread. The check runs on the UI thread: if the
     * edited note's time equals the selected note's time, the cell is updated in place. Otherwise
     * the cell is re-marked and the edit is shown as a new note.
     */
    private void applyEditedContent(final TravelNoteContent content) {
        final TravelDiaryEditView view = getView();
        if(null != view) {
            final DiaryContentItem contentCell = view.getCurrentItem();
            final TravelNoteContent selectContent = contentCell.getContent();

            CommonUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isSameContent(content, selectContent)) {
                        view.isItemSelected(contentCell);
                        showNewContent(content);
                    } else {
                        updateCellContent(contentCell, content);
                    }
                }
            });
        }
    }

    /**
     * Copies each edited field onto the existing content object. The image counts as changed only
     * when the new local path is non-null and differs from the old one. In that case the online
     * URL is cleared, so validateDiary blocks upload until the image is uploaded again, and
     * onReloadClick is called on the cell.
     */
    private void updateCellContent(DiaryContentItem oldCell, TravelNoteContent newContent) {
        TravelNoteContent oldContent = oldCell.getContent();
        String newImageUrl = newContent.getNoteLocalImgUrl();
        String oldImageUrl = oldContent.getNoteLocalImgUrl();
        boolean imageChanged = (newImageUrl != null && !newImageUrl.equals(oldImageUrl));

        oldContent.setNoteDes(newContent.getNoteDes());
        oldContent.setTime(newContent.getTime());
        oldContent.setNoteLocalImgUrl(newContent.getNoteLocalImgUrl());
        oldContent.setLocation(newContent.getLocation());
        oldContent.setLocationId(newContent.getLocationId());
        oldContent.setLocationPoint(newContent.getLocationPoint());

        // 本地图片变更后需重新上传
        if(imageChanged) {
            oldContent.setNoteImageUrl(null);
            oldCell.onReloadClick();
        }

        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TravelDiaryEditView view = getView();
                if(null != view) {
                    view.refreshList();
                }
            }
        });
    }

    /**
     * Notes are matched by their time string alone; an empty time never matches.
     */
    private boolean isSameContent(TravelNoteContent content, TravelNoteContent selectContent) {
        return !TextUtils.isEmpty(content.getTime()) && content.getTime().equals(selectContent.getTime());
    }

    /**
     * If the intent has no travelDiaryContent extra, an empty note is returned instead of null.
     */
    private TravelNoteContent readEditedContent(Intent data) {
        Bundle bundle = data.getExtras();
        TravelNoteContent contentEdited;
        if(bundle != null && bundle.containsKey("travelDiaryContent")) {
            contentEdited =  bundle.getParcelable("travelDiaryContent");
        } else {
            contentEdited = new TravelNoteContent();
        }
        return contentEdited;
    }
    private TravelNoteContent readNewContent(Intent data) {
        Bundle bundle = data.getExtras();
        TravelNoteContent content;
        if(bundle != null && bundle.containsKey("travelDiaryContent")) {
            content =  bundle.getParcelable("travelDiaryContent");
        } else {
            content= new TravelNoteContent();
        }
        return content;
    }

    /**
     * Offers to save a draft only when an activity result has arrived since this presenter was
     * created.
     */
    @Override
    public void initialize() {
        if(resultReceived) {
            getView().askSaveDraft();
        }
    }

    /**
     * Passes the arguments on to uploadNoteWithImages, which takes them in a different order.
     */
    @Override
    public void uploadNote(String diaryName, String imageCoverUrl, List<ListItem> contentCells) {
        uploadNoteWithImages(diaryName, contentCells, imageCoverUrl);
    }

    @Override
    public void loadNotes() {

    }
}
