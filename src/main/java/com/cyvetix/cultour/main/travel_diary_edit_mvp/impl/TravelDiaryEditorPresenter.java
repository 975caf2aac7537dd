/*
 * Presenter for editing a travel diary. Lifecycle, save, upload, navigation and loading calls go
 * to the inherited controller, each after ensureStateSet checks that it is non-null. List shaping
 * is done here: content items are ordered by their time strings, grouped under per-day header
 * items, and mapped to image URLs or day labels. The dayIndex and lastDate fields carry state from
 * item to item while uploadNoteList maps. A connectivity broadcast receiver is created lazily and
 * registered on, or unregistered from, a caller-supplied Context.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.DiaryDateHeaderItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.AbsTravelDiaryEditorPresenter;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.utils.ListUtils;
import com.cyvetix.cultour.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TravelDiaryEditorPresenter extends AbsTravelDiaryEditorPresenter {

    static final String noPhotoDescription = ResourceUtil.getString2(R.string.TravelDiaryEditActivity_no_photo_description);
    /**
     * Running day counter and the last date part seen; only uploadNoteList's transformer reads and
     * advances them, and that method resets both after mapping.
     */
    private int dayIndex;
    private String lastDate;

    /**
     * Orders items by the time string "Y-M-D h:m:s", comparing each field as an integer from year
     * down to second; the first non-zero difference decides. Each time needs a space and three
     * numeric fields on each side of it, or split indexing or Integer.valueOf throws. For example,
     * same year and month, day 1 at 09:30:00 against day 2 at 08:00:00 gives deltaDay = -1, so the
     * first sorts earlier despite its later hour.
     */
    private Comparator<DiaryContentItem> cellComparator = new Comparator() {
        @Override
        public int compare( Object o1, Object o2) {
            return compareCells((DiaryContentItem) o1, (DiaryContentItem) o2);
        }

        public int compareCells(DiaryContentItem o1, DiaryContentItem o2) {
            TravelNoteContent data1 =  o1.getContent();
            TravelNoteContent data2 =  o2.getContent();

            String time1 = data1.getTime();
            String time2 = data2.getTime();

            String[] split1 = time1.split(" ");
            String[] split2 = time2.split(" ");

            String[] ymd1 = split1[0].split("-");
            String[] ymd2 = split2[0].split("-");

            String[] hms1 = split1[1].split(":");
            String[] hms2 = split2[1].split(":");

            // Numeric comparison means unpadded fields such as "9" and "10" still order correctly,
            // which a plain string compare would not.
            int deltaYear = Integer.valueOf(ymd1[0]) - Integer.valueOf(ymd2[0]);
            int deltaMonth = Integer.valueOf(ymd1[1]) - Integer.valueOf(ymd2[1]);
            int deltaDay = Integer.valueOf(ymd1[2]) - Integer.valueOf(ymd2[2]);
            int deltaHour = Integer.valueOf(hms1[0]) - Integer.valueOf(hms2[0]);
            int deltaMinute = Integer.valueOf(hms1[1]) - Integer.valueOf(hms2[1]);
            int deltaSecond = Integer.valueOf(hms1[2]) - Integer.valueOf(hms2[2]);

            int result;
            if (deltaYear != 0) {
                result = deltaYear;
            } else if (deltaMonth != 0) {
                result = deltaMonth;
            } else if (deltaDay != 0) {
                result = deltaDay;
            } else if (deltaHour != 0) {
                result = deltaHour;
            } else if (deltaMinute != 0) {
                result = deltaMinute;
            } else if (deltaSecond != 0) {
                result = deltaSecond;
            } else {
                result = 0;
            }
            return result;
        }
    };

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        ensureStateSet();
        controller.onRestoreState(savedInstanceState);
    }

    @Override
    public void saveNote(TravelNoteContent noteContent) {
        ensureStateSet();
        controller.saveNote(noteContent);
    }

    @Override
    public void uploadNoteWithImages(String name, List<ListItem> noteCells, String coverImage) {
        ensureStateSet();
        controller.uploadNoteWithImages(name, noteCells, coverImage);
    }

    /**
     * 按时间顺序排序内容
     */
    public List<DiaryContentItem> sortCells(List<DiaryContentItem> noteCells) {
        // Sorts the caller's list in place and returns that same list. Collections.sort is stable,
        // so items with identical times keep their relative order.
        Collections.sort(noteCells, cellComparator);
        return noteCells;
    }

    /**
     * 将日记条目数据转换为日记内容数据。
     */
    @Override
    public  List<DiaryContentItem> convertToNoteItems(List<ListItem> noteCells) {
        ListUtils.Predicate<ListItem, DiaryContentItem> filterToDiaryContent = new ListUtils.Predicate<ListItem, DiaryContentItem>() {
            @Override
            public boolean test(ListItem item) {
                return item instanceof DiaryContentItem;
            }
        };

        // Header items and any other non-content items are dropped; only DiaryContentItem entries
        // remain.
        ListUtils.FluentList<DiaryContentItem> listItemFluentList = ListUtils.filter(noteCells, filterToDiaryContent);

        return listItemFluentList.getList();
    }

    /**
     * 获取内容图片地址列表
     */
    @Override
    public ListUtils.FluentList<String> uploadImages(List<ListItem> noteCells){
        ListUtils.FluentList<String> nomalImages = ListUtils.filter(noteCells, new ListUtils.Predicate<ListItem, DiaryContentItem>() {
            @Override
            public boolean test(ListItem item) {
                return item instanceof DiaryContentItem;
            }
        }).map(new ListUtils.Transformer<DiaryContentItem, String>() {
            @Override
            public String apply(DiaryContentItem item) {
                // One URL per content item, taken straight from its note content.
                return item.getContent().getNoteImageUrl();
            }
        });

        return nomalImages;
    }


    /**
     * 获取每条内容对应的“第N天”标签列表
     */
    @Override
    public ListUtils.FluentList<String> uploadNoteList(List<ListItem> noteCells){

    ListUtils.FluentList<String> nomalList = ListUtils.filter(noteCells, new ListUtils.Predicate<ListItem, DiaryContentItem>() {
        @Override
        public boolean test(ListItem item) {
            return item instanceof DiaryContentItem;
        }
    }).map(new ListUtils.Transformer<DiaryContentItem, String>() {
        @Override
        public String apply(DiaryContentItem item) {
            // Label for each content item: a date part different from the previous item's
            // increments dayIndex. Dates A, A, B give 第1天, 第1天, 第2天; because only the previous
            // date is compared, A, B, A gives 1, 2, 3.
            String time = item.getContent().getTime();
            String str = time.split(" ")[0];
            String day = "";
            if(lastDate == null || !lastDate.equals(str)){
                ++dayIndex;
                lastDate = str;
                day = "第" + dayIndex + "天";
            }else{
                day = "第" + dayIndex + "天";
            }
            return day;
        }
    });

        // Resetting here lets the next call's first item start again at 第1天.
        dayIndex = 0;
        lastDate = "";

        return nomalList;
    }

    /* 查找条目在列表中的位置，找不到时返回 -1 */
    @Override
    public int indexOf(List<?> list, Object item) {
        int i = 0;
        int size = list.size();
        for (; i < size; i++) {
            Object element = list.get(i);
            // Equality is asked of the list element, so a null element throws
            // NullPointerException; -1 means no match.
            if (element.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /* 按时间排序并重建内容列表，添加日期分隔头 */
    @Override
    public List<ListItem> convertToNoteContents(List<DiaryContentItem> noteCells) {

        // The cells are sorted first, so each date forms one contiguous run and gets exactly one
        // header. For sorted dates A, A, B the result is [header "第1天A", cell, cell, header
        // "第2天B", cell].
        List<ListItem> ret = new ArrayList<>();
        List<DiaryContentItem> sortedCells = sortCells(noteCells);
        // Starting from "" makes the first cell's date differ, so the list opens with a header.
        String lastDay = "";
        int count = 0;
        for (DiaryContentItem cell : sortedCells) {
            String time = cell.getContent().getTime();
            String day = extractDate(time);
            if (!lastDay.equals(day)) {
                ++count;
                ret.add(new DiaryDateHeaderItem("第" + count + "天" + day));
                lastDay = day;
            }

            ret.add(cell);
        }

        // Must run after the headers are inserted, since it looks at each item's predecessor in
        // the combined list.
        markFirstItemsUnderHeader(ret);
        return ret;
    }

    /**
     * Text before the first space; a time with no space comes back whole.
     */
    private String extractDate(String travelNoteContentTime) {
        return travelNoteContentTime.split(" ")[0];
    }

    /* 标记日期头下面的第一个内容条目 */
    private void markFirstItemsUnderHeader(List<ListItem> ret){
        // For [H1, c1, c2, H2, c3] this sets c1 and c3 to true and c2 to false. The flag is
        // written into the note content the items hold, so the caller's items see it too.
        ListItem preCell = null;
        for (ListItem cell : ret) {
            if (cell instanceof DiaryContentItem) {
                ((DiaryContentItem) cell).getContent().setFirstItemUnderHeader(
                        preCell instanceof DiaryDateHeaderItem);
            }

            preCell = cell;
        }
    }

    @Override
    public int countNotes(List<ListItem> noteCells) {
        // Sums measureHeight over every item, headers included, rather than counting them; an
        // empty list gives 0.
        int ret = 0;
        for (ListItem cell : noteCells) {
            int height = cell.measureHeight();
            ret += height;
        }

        return ret;
    }

    @Override
    public void openNoteEditor(Activity from, DiaryContentItem noteCell, int requestCode) {
        ensureStateSet();
        controller.openNoteEditor(from, noteCell, requestCode);
    }

    @Override
    public void openPicker (Activity from, int requestCode) {
        ensureStateSet();
        controller.openPicker(from, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ensureStateSet();
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        ensureStateSet();
        // Destruction is forwarded as the controller's initialize call, not a separate teardown.
        controller.initialize();
    }

    @Override
    public void uploadNote(String diaryName, String imageCoverUrl, List<ListItem> contentCells) {
        ensureStateSet();
        controller.uploadNote(diaryName, imageCoverUrl, contentCells);
    }

    @Override
    public void cancelRequests() {
        ensureStateSet();
        // Pending requests are dropped by releasing the controller.
        controller.release();
    }

    @Override
    public void registerNetworkReceiver(Context context) {
        // The receiver instance is reused across calls; each call registers it again for
        // connectivity changes.
        if(networkReceiver == null) {
            networkReceiver = new NetWorkReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void unregisterNetworkReceiver(Context context) {
        // Unregisters only when a receiver has been created; the field is kept, so a later
        // register reuses the same instance.
        if(networkReceiver != null){
            context.unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void loadNotes() {
        ensureStateSet();
        controller.loadNotes();
    }

    /**
     * Guard run first by every controller-forwarding method: the controller must be set before any
     * of them runs, otherwise IllegalStateException is thrown.
     */
    private void ensureStateSet() {
        if (controller == null) {
            throw new IllegalStateException("请先调用 presenter.setCurrentState (TravelDiaryState) 并保证传入的参数不为空");
        }
    }

}
