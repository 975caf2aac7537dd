package com.cyvetix.cultour.main.travel_diary_edit_mvp;

import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.model.TravelNoteContent;

import e.b_2;
import e.m;

import java.util.List;

/**
 * Screen side of diary editing. The presenter holds it weakly, so it may be collected while
 * requests run.
 */
public interface TravelDiaryEditView {


    void registerActivity();

    void showTitle(String s);

    void showMessage(String message);

    void showWifiState();

    void showMobileState();

    void showNetworkError();

    /**
     * Receives an upload call together with its response.
     */
    void onRequestResult(b_2<String> call, m<String> response);

    LoadingDialog showLoading();

    void dismissDialog();

    void showDialog(LoadingDialog loadingDialog);

    void showLoading2();

    DiaryContentItem getCurrentItem();

    boolean isPositionValid(int positionInNoteList);

    boolean isItemSelected(DiaryContentItem item);

    void showNote(TravelNoteContent note);

    void refreshList();

    void onError(int code, String description, Throwable throwable);

    void showNoteList(List<TravelNoteContent> list);

    void showRedPacketDialog();

    void hideEmpty();
}
