package com.cyvetix.cultour.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over views made on demand: a subclass gives the count and makes the view of a page in
 * createView (some name it instantiateImage; each name hands on to the other). Pages are rebuilt
 * on every notifyDataSetChanged, so removing an entry shows at once.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected View createView(ViewGroup container, int position) {
		return instantiateImage(container, position);
	}

	protected View instantiateImage(ViewGroup container, int position) {
		return createView(container, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createView(container, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
