package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.CommentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * CommentListActivity: the comment page of a place in 福州 asks for its comments under a loading
 * dialog, which closes with the answer; the list shows none of what comes back (its code parses
 * the answer as spots and keeps nothing), and the publish button is offered.
 */
@RunWith(HostRunner.class)
public class CommentListActivityTest {

    @Test
    public void theQueryEndsAndTheDialogCloses() throws Exception {
        CommentListActivity screen = Host.start(CommentListActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && loading != null && loading.isShowing(); i++) {
            Host.run(100);
        }
        assertTrue(loading != null);
        assertFalse(loading.isShowing());
        assertTrue(Host.texts(screen).contains("福州"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.public_comment).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.mListView)).getCount());
    }
}
