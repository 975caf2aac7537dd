/*
 * Keeps one TextView per title in a horizontal LinearLayout inside the scroll view, and the tabs
 * list mirrors that layout's children in the same order. currentItem holds the selected index.
 * refresh sets the text colour and selected state of every tab from it. Each styling setter stores
 * its value, so tabs made later get it too, and also applies it to the tabs that already exist.
 */
package com.cyvetix.cultour.ab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways. The first tab starts selected; tapping a tab selects
 * it, scrolls it into view and tells the listener its index.
 */
public class AbSlidingTabView extends HorizontalScrollView {

    public interface OnTabItemClickListener {
        void onTabItemClick(int index);
    }

    /** The same listener under the name some screens use. */
    public interface TabItemOnClickListener extends OnTabItemClickListener {
    }

    private final LinearLayout tabLayout;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * This index is not checked against tabs. With no tabs, 0 selects nothing.
     */
    private int currentItem = 0;
    private int textColor = Color.BLACK;
    private int selectColor = Color.BLACK;
    /**
     * 0 means that no background was set, and addTab then leaves the tab's default background.
     */
    private int tabBackgroundResource = 0;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnTabItemClickListener listener;

    public AbSlidingTabView(Context context) {
        this(context, null);
    }

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        // WRAP_CONTENT width lets the row grow wider than the view, which is what makes it scroll.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // p is 8dp, so a tab gets 16dp of padding on the left and right and 8dp on the top and
        // bottom unless setTabPadding changes it.
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        paddingLeft = paddingRight = 2 * p;
        paddingTop = paddingBottom = p;
    }

    public void setTabTextColor(int color) {
        this.textColor = color;
        refresh();
    }

    public void setTabSelectColor(int color) {
        this.selectColor = color;
        refresh();
    }

    public void setTabBackgroundResource(int resId) {
        this.tabBackgroundResource = resId;
        for (TextView tab : tabs) {
            tab.setBackgroundResource(resId);
        }
    }

    public void setTabLayoutBackgroundResource(int resId) {
        tabLayout.setBackgroundResource(resId);
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        for (TextView tab : tabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    /** Appends a tab for each title. */
    public void addTabs(List<String> titles) {
        for (String title : titles) {
            addTab(title);
        }
        // Appending does not reset currentItem, so the selection stays where it was. refresh gives
        // the new tabs their colours.
        refresh();
    }

    /** Replaces the tabs with one per title, the first selected. */
    public void setTabTitles(List<String> titles) {
        tabLayout.removeAllViews();
        tabs.clear();
        // Reset so that the first new tab is the one selected.
        currentItem = 0;
        addTabs(titles);
    }

    private void addTab(String title) {
        // The captured index equals the tab's place in tabs. setTabTitles clears the layout and
        // the list together, so the two stay in step.
        final int index = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (tabBackgroundResource != 0) {
            tab.setBackgroundResource(tabBackgroundResource);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // select runs before the listener, so getCurrentItemPostion already returns the
                // new index inside the callback.
                select(index);
                if (listener != null) {
                    listener.onTabItemClick(index);
                }
            }
        });
        tabs.add(tab);
        tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void select(int index) {
        currentItem = index;
        refresh();
        final TextView tab = tabs.get(index);
        // Centres the tapped tab: in a view 400 wide, a tab at left 600 and 100 wide scrolls to
        // 600 - (400 - 100) / 2 = 450. smoothScrollTo keeps the position within the scroll range.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setTextColor(i == currentItem ? selectColor : textColor);
            tab.setSelected(i == currentItem);
        }
    }

    public void setTabItemOnClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPostion() {
        return currentItem;
    }

    public int getCount() {
        return tabs.size();
    }
}
