package com.cyvetix.cultour.adapter;

import android.support.v4.view.ViewPager;

/**
 * Page change listener whose callbacks all do nothing, so a pager overrides only those it needs.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
