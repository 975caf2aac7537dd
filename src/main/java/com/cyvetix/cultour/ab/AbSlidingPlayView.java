/*
 * Wraps a ViewPager around a list of page views the caller supplies, with a row of dots under it.
 * Once the pager exists, addView puts each child into the pages list instead of this layout. The
 * adapter serves its views straight from that list, and rebuildNav and updateNav keep one dot per
 * page, with the current page's dot coloured. A main-thread Handler drives the automatic turning
 * through playTask, which posts itself again while playing is true. stopPlay clears that flag and
 * removes any pending post, and detaching from the window calls stopPlay.
 */
package com.cyvetix.cultour.ab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of cards the user swipes through, with a dot per card underneath. Cards are added with
 * addView(View) and all removed with removeAllViews(). A tap on a card and a change of card are
 * reported to the listeners; startPlay turns the cards on its own every few seconds until the
 * view is detached, prepare goes back to the first card without playing.
 */
public class AbSlidingPlayView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Hears the card now shown. The screens name the callback onPageSelected or onPageChange;
     * the first hands on to the second, so a screen overrides either.
     */
    public interface OnPageChangeListener {

        default void onPageSelected(int position) {
            onPageChange(position);
        }

        default void onPageChange(int position) {
        }
    }

    /**
     * Five seconds between automatic turns; this is also the wait before the first turn after
     * startPlay.
     */
    private static final long PLAY_INTERVAL = 5000;

    /**
     * The cards in order. The adapter's count and positions come from this list, and each card's
     * click listener holds its index in it.
     */
    private final List<View> pages = new ArrayList<>();
    private ViewPager viewPager;
    private LinearLayout navLayout;
    private PlayAdapter adapter;
    private OnItemClickListener itemClickListener;
    private OnPageChangeListener pageChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing = false;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with 3 pages while on page 2, (2 + 1) % 3 = 0 goes back to the
            // first card. With one page or none there is no turn, but the task still posts itself
            // again.
            if (playing && pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            // Because it posts again only while the flag holds, clearing the flag is enough to end
            // the loop after the next run.
            if (playing) {
                handler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        init(context);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        adapter = new PlayAdapter();
        viewPager.setAdapter(adapter);
        // Every change of page, whether by swipe, by play or by setCurrentItem, recolours the dots
        // before the screen's listener hears of it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNav(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        // A height of 0 with weight 1 makes the pager take all the height that the dot row leaves
        // free.
        super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        navLayout = new LinearLayout(context);
        navLayout.setOrientation(HORIZONTAL);
        navLayout.setGravity(Gravity.CENTER);
        int padding = dp(4);
        navLayout.setPadding(padding, padding, padding, padding);
        super.addView(navLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Adds a card at the end. */
    @Override
    public void addView(View child) {
        // Until init has built the pager, a child goes into the layout itself, as in a plain
        // LinearLayout.
        if (viewPager == null) {
            super.addView(child);
            return;
        }
        // The index is fixed when the card is added. Because removeAllViews empties the list, the
        // indexes start again at 0 after it.
        final int position = pages.size();
        pages.add(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        // Tells the pager that the count has grown, so it can show the new card.
        adapter.notifyDataSetChanged();
        rebuildNav();
    }

    /** Removes every card; the cards added next start again at the first, with no change of card reported. */
    @Override
    public void removeAllViews() {
        pages.clear();
        // Setting the same adapter again makes the pager drop the page views it holds and return
        // to position 0, which a plain notify would not do.
        viewPager.setAdapter(adapter);
        rebuildNav();
    }

    public void setNavHorizontalGravity(int gravity) {
        // CENTER_VERTICAL is ORed in so that a horizontal gravity such as Gravity.LEFT still
        // centres the dots in the row's height.
        navLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public int getCount() {
        return pages.size();
    }

    /** Back to the first card, not playing. */
    public void prepare() {
        stopPlay();
        if (!pages.isEmpty()) {
            viewPager.setCurrentItem(0, false);
        }
    }

    public void startPlay() {
        // Stops startPlay from posting playTask a second time while playing, which would turn two
        // cards per interval.
        if (!playing) {
            playing = true;
            handler.postDelayed(playTask, PLAY_INTERVAL);
        }
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending post so pages do not keep turning in a view that is no longer shown.
        stopPlay();
        super.onDetachedFromWindow();
    }

    private void rebuildNav() {
        navLayout.removeAllViews();
        // Dots are 6dp across, with 3dp of margin on each side.
        int size = dp(6);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            navLayout.addView(dot, lp);
        }
        // Colours the new dots for the page the pager is on now.
        updateNav(viewPager.getCurrentItem());
    }

    private void updateNav(int selected) {
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            // Each dot gets its own drawable, so colouring one dot leaves the others as they are.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.rgb(30, 168, 131) : Color.LTGRAY);
            navLayout.getChildAt(i).setBackground(dot);
        }
    }

    private class PlayAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The card views are themselves the keys that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // The card may still be attached to a parent from an earlier showing.
            // ViewGroup.addView rejects a view that already has a parent, so the card is detached
            // first.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
