/*
 * Contract for the object that does the travel diary editor's work for the presenter. It receives
 * the view and the repository through setView and setRepository, handles activity results, opens
 * the picker and note editor, and uploads, saves and loads notes; bindController in
 * AbsTravelDiaryEditorPresenter supplies the repository.
 */
package com.cyvetix.cultour.main.travel_diary_edit_mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;
import com.cyvetix.cultour.model.TravelNoteContent;

import java.util.List;

public interface TravelDiaryEditController {

    void initialize();

    void onRestoreState(Bundle savedState);

    void release();

    void setView(TravelDiaryEditView view);

    void setRepository(TravelNoteRepository repository);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void openPicker(Activity activity, int requestCode);

    void openNoteEditor(Activity activity, DiaryContentItem item, int requestCode);

    void uploadNote(String diaryName, String coverUrl, List<ListItem> items);

    void uploadNoteWithImages(String diaryName, List<ListItem> cells, String coverUrl);

    void saveNote(TravelNoteContent item);

    void loadNotes();

}
