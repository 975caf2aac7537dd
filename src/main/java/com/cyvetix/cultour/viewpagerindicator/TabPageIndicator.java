/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout inside the scroll view,
 * and keeps the highlighted tab in step with the ViewPager. setViewPager must come first: it
 * registers pageListener on the pager and builds the tabs, and notifyDataSetChanged must run again
 * whenever the adapter's pages change. When a page is selected, by a tab tap or a swipe,
 * pageListener recolours the tabs and centres the chosen one before passing the event on.
 */
package com.cyvetix.cultour.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for the pages of a ViewPager, one tab per page titled with the adapter's page
 * title (and, when the adapter is a PageIconProvider, its icon above the title). A tap on a tab
 * shows its page; the tab of the current page is selected and scrolled into view. Page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements IndicatorNotifier {

    private static final int SELECTED_COLOR = Color.parseColor("#00a9ff");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabLayout;

    private ViewPager viewPager;
    /**
     * Outside listener that gets all three pager events after the indicator has handled them; may
     * be null.
     */
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Passing the pager already attached does nothing, so the listener is not added twice and
        // the tabs are not rebuilt.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        // notifyDataSetChanged reads the adapter's count and titles, so a pager without one is
        // refused here.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        PageIconProvider iconProvider = adapter instanceof PageIconProvider ? (PageIconProvider) adapter : null;
        // 10 dp in pixels; e.g. at density 2.0 each tab gets 20 px of padding on every side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            if (iconProvider != null) {
                int iconResId = iconProvider.getPageIconResId(i);
                if (iconResId != 0) {
                    // A resource id of 0 means no icon; otherwise the icon sits above the title.
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
                }
            }
            // Copied into a final local so each click listener keeps its own page index.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Weight 1 shares any spare width evenly among the tabs when setFillViewport stretches
            // the row to the view's width.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the pager's item into the tab range: with 3 pages and item 5 the selection is 2;
        // with 0 pages it is 0, getChildAt returns null and nothing scrolls.
        selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(adapter.getCount() - 1, 0));
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    private void setCurrentItem(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View selectedTab = tabLayout.getChildAt(item);
        if (selectedTab != null) {
            // Posted so the tab's left edge and width are read after layout; tabs just built have
            // no position yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: a 100 px tab at left 400 in a 300 px wide view scrolls to
                    // 400 - (300 - 100) / 2 = 300.
                    smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
