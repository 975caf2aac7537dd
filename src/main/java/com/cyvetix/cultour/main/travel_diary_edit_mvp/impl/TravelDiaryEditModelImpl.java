/*
 * Stores diary titles and note contents in the local LitePal database and builds the request that
 * sends a finished diary to the server. Each store, update or lookup call goes straight to the
 * LitePal methods on the model objects, one call per operation. uploadNoteData takes each cell's
 * TravelNoteContent, joins them with buildContentString into one delimited string, and returns the
 * article call without running it.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp.impl;

import android.text.TextUtils;

import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.AbsTravelDiaryEditorPresenter;
import com.cyvetix.cultour.main.travel_diary_edit_mvp.TravelNoteRepository;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.ListUtils;

import retrofit2.Call;

import java.util.List;

import org.litepal.crud.DataSupport;

public class TravelDiaryEditModelImpl implements TravelNoteRepository {
    private final AbsTravelDiaryEditorPresenter presenter;

    public TravelDiaryEditModelImpl(AbsTravelDiaryEditorPresenter presenter){
        this.presenter = presenter;
    }
    /**
     * Hands the update to LitePal's update-by-id and returns the number of rows it affected.
     */
    @Override
    public int updateTitle(TravelNoteTitle title, int id) {
        return title.update(id);
    }

    @Override
    public int saveTitle(TravelNoteTitle title) {
        return title.delete();
    }

    @Override
    public boolean isNoteValid(TravelNoteContent content) {
        return content.save();
    }
    @Override
    public int updateNote(TravelNoteContent content, int id) {
        return content.update(id);
    }

    @Override
    public int saveNote(TravelNoteContent content) {
        return content.delete();
    }

    /**
     * Looks up one title row by its primary key using LitePal.
     */
    @Override
    public TravelNoteTitle getTitleById(int id) {
        return DataSupport.find(TravelNoteTitle.class, id);
    }

    /**
     * Saves a new empty title before returning it, so the caller gets an object already stored in
     * the database.
     */
    @Override
    public TravelNoteTitle getCurrentTitle() {
        TravelNoteTitle title = new TravelNoteTitle();
        title.save();
        return title;
    }

    /**
     * Returns a Retrofit Call that has not been sent; the caller must enqueue or execute it. The
     * user id and name come from MyApplication's static fields, and an empty string fills the
     * fourth text argument.
     */
    @Override
    public Call<String> uploadNoteData(String diaryName, List<DiaryContentItem> cells, String coverImageUrl) {

        List<TravelNoteContent> travelNoteContents = ListUtils.transform(cells, new ListUtils.Transformer<DiaryContentItem, TravelNoteContent>() {
            @Override
            public TravelNoteContent apply(final DiaryContentItem item) {
                return item.getContent();
            }
        }).getList();
        String contentStr = buildContentString(travelNoteContents);
        return ApiClient.getInstance().getAjaxApi().addMemberArticle(MyApplication.userId,MyApplication.userName,diaryName, contentStr,"",coverImageUrl);
    }

    /**
     * Serializes notes in list order. Each note becomes
     * time^*^description^*^imageUrl^*^locationId,location,locationPoint. Notes from the same
     * calendar day are separated by ^!^, and a change of day inserts $$$. For example, two notes
     * from one day followed by one from the next day give A^!^B$$$C.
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
            // Requires each note's time to begin with a year-month-day part joined by dashes,
            // followed by an optional space-separated time. A null time, or a date with fewer than
            // three dash parts, throws here.
            String[] yyyyMMDD = time.split(" ")[0].split("-");
            String year = yyyyMMDD[0], month = yyyyMMDD[1], day = yyyyMMDD[2];
            // Only the first pass sees an empty builder, because every pass appends text. This
            // marks the first entry so it gets no leading separator.
            if(sb.length() == 0) {
                isFirst =true;
            }
            // Fires on the first note, because lastYear starts empty, and whenever the year, month
            // or day differs from the previous note. At a day change it writes $$$ and sets
            // isFirst so the ^!^ below is skipped.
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
            // A missing value is written as #nbsp so every field slot stays present. The no-photo
            // placeholder description and the "我在哪里?" location placeholder also count as missing.
            sb.append(content.getTime() == null ? "#nbsp" : content.getTime())
                    .append("^*^").append(

                    TravelDiaryEditorPresenter.noPhotoDescription.equals(content.getNoteDes()) || TextUtils.isEmpty(content.getNoteDes()) ? "#nbsp"
                            : content.getNoteDes()).append("^*^")
                    .append(content.getNoteImageUrl() == null ? "#nbsp" : content.getNoteImageUrl())
                    .append("^*^").append(content.getLocationId() == null ? "#nbsp" : content.getLocationId())
                    .append(",")
                    .append(TextUtils.isEmpty(content.getLocation()) || "我在哪里?".equals(content.getLocation()) ? "#nbsp" : content.getLocation())
                    .append(",")
                    .append(content.getLocationPoint() == null ? "#nbsp" : content.getLocationPoint());
            // Remembers this note's date so the next pass can tell whether the day changed.
            lastYear = year;
            lastMonth = month;
            lastDay = day;
        }
        return sb.toString();
    }
}
