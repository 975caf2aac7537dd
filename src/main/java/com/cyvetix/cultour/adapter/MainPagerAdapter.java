/*
 * Backs a ViewPager with a fixed, growing list of lazy-loading fragments and also gives each
 * page's title and icon from its fragment. Adding a fragment notifies both the pager and an
 * optional indicator, so the tabs stay in step with the pages. refreshFragments makes every held
 * fragment load again.
 */
package com.cyvetix.cultour.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvetix.cultour.base.BaseLazyFragment;
import com.cyvetix.cultour.viewpagerindicator.IndicatorNotifier;
import com.cyvetix.cultour.viewpagerindicator.PageIconProvider;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器
 */
public class MainPagerAdapter extends FragmentPagerAdapter implements PageIconProvider {

  /**
   * Holds the created instances, so getItem returns the same fragment for a position each time.
   */
  private final ArrayList<BaseLazyFragment> fragments = new ArrayList<>();
  /**
   * May be null, and it is notified only when set.
   */
  private IndicatorNotifier indicator;

  public MainPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Don't create a new fragment on every call, reuse ;)
    return fragments.get(position);
  }

  @Override public int getPageIconResId(int index) {
    return fragments.get(index).getIconResId();
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return fragments.get(position).getTitle();
  }

  public void addFragment(BaseLazyFragment fragment) {
    fragments.add(fragment);
    notifyDataSetChanged();
  }

  /**
   * Passes every change on to the indicator as well, so its titles and icons match the new page
   * count.
   */
  @Override public void notifyDataSetChanged() {
    super.notifyDataSetChanged();

    if (indicator != null) indicator.notifyDataSetChanged();
  }

  /**
   * For each fragment, resets its load state and then calls lazyLoad, in that order.
   */
  public void refreshFragments() {
    for (BaseLazyFragment fragment : fragments) {
      fragment.resetLoadState();
      fragment.lazyLoad();
    }
  }

}
