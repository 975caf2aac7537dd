/*
 * Pages a fixed list of views made beforehand, one view per page. Each view is its own page
 * object, so instantiateItem attaches the view and returns it, and isViewFromObject compares by
 * identity.
 */
package com.cyvetix.cultour.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over views made beforehand, one per page (the home page's pages of module icons).
 */
public class ModulePagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public ModulePagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // A view still attached to another parent cannot be added again, so it is detached first;
        // the same view can then come back into the pager.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
