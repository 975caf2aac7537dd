package com.cyvetix.cultour.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that loads its content only when it is first shown to the user: onFirstShow runs
 * once the view exists and the page is visible. resetLoadState empties a page that had loaded,
 * so that the next lazyLoad (now if it is visible, else when it is shown) loads it again.
 * Pages are paged lists of pageSize items with a title (and an icon id, 0 for none) for the tabs.
 */
public abstract class BaseLazyFragment extends Fragment {

	protected int pageSize = 10;

	private View contentView;
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = createContentView();
		} else if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * Runs onFirstShow if the page has a view, is visible and has not loaded yet.
	 */
	public void lazyLoad() {
		if (contentView != null && getUserVisibleHint() && !loaded) {
			loaded = true;
			onFirstShow();
		}
	}

	public void resetLoadState() {
		if (loaded) {
			resetList();
		}
		loaded = false;
	}

	protected abstract View createContentView();

	/** Called once the page is first visible, and again after resetLoadState. */
	protected abstract void onFirstShow();

	public abstract String getTitle();

	public abstract int getIconResId();

	/** Empties the list and goes back to its first page. */
	public abstract void resetList();

	/** Loads the current page. */
	public abstract void loadPage();
}
