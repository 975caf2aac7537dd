/*
 * Storage and upload operations for travel diaries. Titles and note contents are saved, updated
 * and read by an integer database id, notes can be checked for validity, and uploadNoteData
 * returns a Retrofit call for a diary name, its items and a cover URL.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp;

import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.model.TravelNoteTitle;

import retrofit2.Call;

import java.util.List;

public interface TravelNoteRepository {

    TravelNoteTitle getCurrentTitle();

    int saveTitle(TravelNoteTitle currentTitle);

    int updateTitle(TravelNoteTitle currentTitle, int mCurrentDBId);

    TravelNoteTitle getTitleById(int mCurrentDBId);

    boolean isNoteValid(TravelNoteContent contentItem);

    int saveNote(TravelNoteContent contentItem);

    int updateNote(TravelNoteContent item, int noteId);

    Call<String> uploadNoteData(String diaryName, List<DiaryContentItem> items, String coverUrl);

}
