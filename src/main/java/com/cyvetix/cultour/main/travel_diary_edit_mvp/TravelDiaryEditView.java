/*
 * Callbacks the travel diary editor screen offers to its presenter and controller: title and cover
 * prompts, note display, list refresh and cell selection, the network state reported by the
 * connectivity receiver, and loading and error feedback around upload requests.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp;

import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.model.TravelNoteContent;

import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public interface TravelDiaryEditView {


    void askTitleAndSubmit();

    void showTitle(String s);

    void showCover(String imageUrl);

    void onWifiConnected();

    void onMobileConnected();

    void onNetworkLost();

    void onRequestResult(Call<String> call, Response<String> response);

    /**
     * dismissLoading takes a LoadingDialog, the same type this method returns.
     */
    LoadingDialog showLoading();

    void askTitleAndUpload();

    void dismissLoading(LoadingDialog loadingDialog);

    void showImagesNotUploaded();

    DiaryContentItem getCurrentItem();

    boolean selectCellById(int contentId);

    boolean isItemSelected(DiaryContentItem item);

    void showNote(TravelNoteContent note);

    void refreshList();

    void onError(int code, String description, Throwable throwable);

    void showNoteList(List<TravelNoteContent> list);

    void showNothingToUpload();

    void askSaveDraft();
}
