/*
 * Checks GuideNotesActivity, which edits a tip for one spot of a plan day. The open helper passes
 * the spot's name, day and position and any earlier note as extras. Saving must return the text
 * together with the same day and spot positions, and back must return nothing.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.GuideNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** GuideNotesActivity: a tip written for a spot of a plan day goes back with the spot's place. */
@RunWith(HostRunner.class)
public class GuideNotesActivityTest {

    /**
     * Extras: spotName, dayPosition, spotPosition and note. The note may be null when the spot has
     * no tip yet.
     */
    private static GuideNotesActivity open(String spot, int day, int position, String note) throws Exception {
        return Host.start(GuideNotesActivity.class, new Intent().putExtra("spotName", spot)
                .putExtra("dayPosition", day).putExtra("spotPosition", position).putExtra("note", note));
    }

    @Test
    public void aSavedTipGoesBackWithTheSpotsPlace() throws Exception {
        GuideNotesActivity gushan = open("鼓山", 1, 2, null);
        EditText notes = (EditText) gushan.findViewById(R.id.et_notes);
        // The hint is built from the spot name: 写下 + 鼓山 + 的温馨提示.
        assertEquals("写下鼓山的温馨提示", notes.getHint().toString());
        notes.setText("山上风大，带件外套");
        Host.tap(gushan, "保存");
        // The save sets result code 15, not RESULT_OK.
        assertEquals(15, shadowOf(gushan).getResultCode());
        Intent result = shadowOf(gushan).getResultIntent();
        assertEquals("山上风大，带件外套", result.getStringExtra("notes"));
        // The positions come back unchanged (day 1, spot 2), so the caller can tell which spot the
        // tip belongs to.
        assertEquals(1, result.getIntExtra("dayPosition", -1));
        assertEquals(2, result.getIntExtra("spotPosition", -1));
        assertTrue(gushan.isFinishing());

        // A second screen opened with an existing note must show that note in its text.
        GuideNotesActivity lanes = open("三坊七巷", 0, 3, "晚上人多");
        assertTrue(Host.texts(lanes).contains("晚上人多"));
        Host.tap(lanes, "保存");
        // Saving without an edit returns the earlier note as it was.
        assertEquals("晚上人多", shadowOf(lanes).getResultIntent().getStringExtra("notes"));
        assertEquals(3, shadowOf(lanes).getResultIntent().getIntExtra("spotPosition", -1));
    }

    @Test
    public void backGivesNoTip() throws Exception {
        // Text is typed and then abandoned through the back button.
        GuideNotesActivity screen = open("鼓山", 1, 2, null);
        ((EditText) screen.findViewById(R.id.et_notes)).setText("不保存");
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        // The result stays at the default RESULT_CANCELED with no intent, so the typed text is not
        // handed back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
