/*
 * Checks FeedBackActivity's handling of Enter. The form is first filled with sixty lines of text,
 * so its scroll view content is taller than the viewport. Enter in the feedback text must scroll
 * to the bottom, while Enter in the contact field must leave the scroll at 0.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ScrollView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * FeedBackActivity: while the feedback is written, Enter in the text brings the bottom of the
 * form into view; Enter in the contact field does not.
 */
@RunWith(HostRunner.class)
public class FeedBackActivityTest {

    /**
     * Opens the screen, confirms the 意见反馈 title, then sets sixty numbered lines in the feedback
     * field so the form overflows its scroll view.
     */
    private static FeedBackActivity openWithLongText() throws Exception {
        FeedBackActivity screen = Host.start(FeedBackActivity.class, null);
        assertTrue(Host.texts(screen).contains("意见反馈"));
        StringBuilder text = new StringBuilder();
        // Sixty lines, from 第1条建议 to 第60条建议, each ending in a newline.
        for (int i = 1; i <= 60; i++) {
            text.append("第").append(i).append("条建议\n");
        }
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText(text);
        // Gives the text change 300 ms of run time so layout heights are settled before any scroll
        // offset is measured.
        Host.run(300);
        return screen;
    }

    /**
     * The largest scroll offset, found as content height minus viewport height. For example, 2400
     * - 800 = 1600. Zero or less means nothing can scroll.
     */
    private static int bottom(ScrollView scroll) {
        return scroll.getChildAt(0).getHeight() - scroll.getHeight();
    }

    /**
     * Sends only an ACTION_DOWN Enter event, with no matching ACTION_UP.
     */
    private static void enter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterInTheTextShowsTheBottom() throws Exception {
        FeedBackActivity screen = openWithLongText();
        ScrollView scroll = (ScrollView) screen.findViewById(R.id.sv);
        // Precondition: the text must overflow, or reaching the bottom would prove nothing.
        assertTrue(bottom(scroll) > 0);
        assertEquals(0, scroll.getScrollY());
        // The bottom is captured before the key is sent, so the expected offset is the bottom as
        // it stood when Enter arrived.
        int end = bottom(scroll);
        enter((EditText) screen.findViewById(R.id.et_feedback_content));   // the Enter also adds a line, after the scroll
        Host.run(300);
        assertEquals(end, scroll.getScrollY());
    }

    @Test
    public void enterInTheContactFieldDoesNotScroll() throws Exception {
        FeedBackActivity screen = openWithLongText();
        ScrollView scroll = (ScrollView) screen.findViewById(R.id.sv);
        // The same long text is present, but Enter goes to the contact field instead.
        enter((EditText) screen.findViewById(R.id.et_contact_way));
        Host.run(300);
        // The scroll must still be at the top.
        assertEquals(0, scroll.getScrollY());
    }
}
