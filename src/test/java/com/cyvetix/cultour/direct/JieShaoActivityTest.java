/*
 * Checks that JieShaoActivity shows 景点详情 on an opaque 0xff00a9ff title bar and that its back
 * button finishes it.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.point.JieShaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** JieShaoActivity: the spot-details page shows its title on the blue bar, and back closes it. */
@RunWith(HostRunner.class)
public class JieShaoActivityTest {

    @Test
    public void theDetailsPageShowsItsTitleAndBackClosesIt() throws Exception {
        JieShaoActivity page = Host.start(JieShaoActivity.class, null);
        // The title text is read from the top_title view itself.
        assertEquals("景点详情", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        // The bar background must be a ColorDrawable, or the cast fails.
        assertEquals(0xff00a9ff, ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.top).getBackground()).getColor());
        // Checked before the click so the finishing state can be credited to back.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}
