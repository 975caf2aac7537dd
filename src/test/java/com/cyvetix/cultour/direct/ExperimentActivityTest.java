/*
 * Checks that ExperimentActivity lays out a stack of cards in a RecyclerView and moves the top
 * card to the back when it is swiped. The test drags the list upward twice and reads the front
 * card's image after each drag, through the topImage helper.
 */
package com.cyvetix.cultour.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.Host;
import com.cyvetix.cultour.HostRunner;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.ExperimentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** ExperimentActivity: a stack of five cards; the top one swiped away goes to the back of the stack. */
@RunWith(HostRunner.class)
public class ExperimentActivityTest {

    /** The image of the card on top of the stack (laid out last). */
    private static int topImage(RecyclerView cards) {
        // The last child laid out is taken as the front card. With four children laid out, that is
        // index 3.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // Asserts the chosen child is drawn at full scale 1, with zero tolerance, before its image
        // is trusted.
        assertEquals(1f, top.getScaleX(), 0f);
        // Robolectric's shadow drawable reports the resource id the drawable was loaded from, so
        // the result can be compared directly with R.drawable ids.
        return shadowOf(((ImageView) top.findViewById(R.id.iv_experiment)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSwipedCardGoesToTheBack() throws Exception {
        ExperimentActivity screen = Host.start(ExperimentActivity.class, null);
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recycler_view);
        assertEquals(4, cards.getChildCount());
        assertEquals(R.drawable.img1, topImage(cards));

        // The drag distance is minus 80% of the list's height, for example -800 px on a 1000 px
        // list.
        Host.drag(cards, -cards.getHeight() * 0.8f);
        // Gives the swipe 1000 ms of run time before the front card is read again.
        Host.run(1000);
        assertEquals(R.drawable.img2, topImage(cards));
        Host.drag(cards, -cards.getHeight() * 0.8f);
        Host.run(1000);
        assertEquals(R.drawable.img3, topImage(cards));
        // After two swipes the adapter still counts five items, so swiped cards are moved rather
        // than dropped.
        assertEquals(5, cards.getAdapter().getItemCount());
        // A null toast means the swipes raised no message.
        assertNull(Host.toast());
    }
}
