/*
 * Base for the travel diary editor presenter. It keeps the view through a weak reference and hands
 * it, together with a repository built around this presenter, to a TravelDiaryEditController.
 * attachView and bindController each forward the view when the other side is already present, so
 * either order works. Subclasses implement the editing, upload and receiver operations and read
 * the view through getView. The inner receiver turns connectivity broadcasts into Wi-Fi, mobile or
 * lost callbacks on the view.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ab.f.i;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.impl.TravelDiaryEditModelImpl;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.ListUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbsTravelDiaryEditorPresenter {

    /**
     * Static, so it is shared by all presenter instances.
     */
    protected static NetWorkReceiver networkReceiver;
    protected TravelDiaryEditController controller;
    private WeakReference<TravelDiaryEditView> viewRef;

    /**
     * 初始化时必须先调用此方法在调用其它方法
     */
    public void attachView(TravelDiaryEditView view) {
        i.a(AbsTravelDiaryEditorPresenter.class, "调用一次 attachView ");
        // A null view is ignored and any earlier reference is kept.
        if (view != null) {
            viewRef = new WeakReference<>(view);
            //Presenter中使用弱引用持有View
            if (controller != null) controller.setView(view);
        }

    }

    /**
     * 供子类使用 获取View
     *
     * @return 获取前应保证viewRef不为空，否则抛出{@link IllegalStateException} 异常
     */
    protected TravelDiaryEditView getView() {
        // Throws only when attachView was never called with a view; once the view has been
        // collected it returns null, so callers must check.
        if (viewRef == null) throw new IllegalStateException("mView == null, 请先调用 attachView");
        return viewRef.get();
    }

    /**
     * 绑定TravelDiaryEditController
     *
     * @param state TravelDiaryEditController的实现类
     */
    public final void bindController(TravelDiaryEditController state) {
        this.controller = state;
        // The view is forwarded only if one is attached and still alive.
        if (controller != null && viewRef != null && viewRef.get() != null)
            controller.setView(viewRef.get());
        // Each bind gives the controller a new repository.
        controller.setRepository(new TravelDiaryEditModelImpl(this));
    }

    public abstract void onRestoreState(Bundle savedInstanceState);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void openPicker(Activity activity, int requestCode);

    public abstract void openNoteEditor(Activity activity, DiaryContentItem item, int requestCode);

    public abstract void unregisterNetworkReceiver(Context context);

    public abstract void registerNetworkReceiver(Context context);

    public abstract void cancelRequests();

    public abstract void onDestroy();

    /**
     * 上传笔记
     */
    public abstract void uploadNote(String diaryName, String coverUrl, List<ListItem> contents);

    public abstract void uploadNoteWithImages(String diaryName, List<ListItem> contents, String coverUrl);

    public abstract int countNotes(List<ListItem> cacheList);

    public abstract void saveNote(TravelNoteContent content);

    public abstract ListUtils.FluentList<String> uploadNoteList(List<ListItem> list);

    public abstract void loadNotes();

    public abstract List<DiaryContentItem> convertToNoteItems(List<ListItem> list);

    public abstract int indexOf(List<?> container, Object item);

    public abstract List<ListItem> convertToNoteContents(List<DiaryContentItem> items);

    public abstract ListUtils.FluentList<String> uploadImages(List<ListItem> dataList);

    /**
     * Inner class, so it reads the view through its presenter's getView and needs attachView to
     * have run first.
     */
    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TravelDiaryEditView view = getView();
            // A collected view ends handling without any callback.
            if (view == null) return;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi is checked first, so when both Wi-Fi and mobile are connected only
            // onWifiConnected fires.
            if (networkInfo != null && networkInfo.isConnected()) {
                view.onWifiConnected();
            } else if (mobInfo != null && mobInfo.isConnected()) {
                view.onMobileConnected();
            } else {
                view.onNetworkLost();
            }
        }
    }

}
