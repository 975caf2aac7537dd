/*
 * Supplies fragments and their tab titles to a pager from two parallel lists. The page count comes
 * from the fragment list, so the titles need at least as many entries.
 */
package com.cyvetix.cultour.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyvetix.cultour.base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragments;
	private List<String> titles;

	public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titleData) {
		super(fm);
		this.fragments = fragments;
		this.titles = titleData;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance held in the list for each position.
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
