package com.cyvetix.cultour.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager page that makes and loads its content only when it is first shown to the user: the pager
 * gets an empty holder, and createContentView then onFirstShow run once the page is visible. resetLoadState empties a page that had loaded,
 * so that the next lazyLoad (now if it is visible, else when it is shown) loads it again.
 * Pages are paged lists of pageSize items with a title (and an icon id, 0 for none) for the tabs.
 */
public abstract class BaseLazyFragment extends Fragment {

	protected int pageSize = 10;

	private android.widget.FrameLayout holder;
	private View contentView;
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (holder == null) {
			holder = new android.widget.FrameLayout(getActivity());
		} else if (holder.getParent() instanceof ViewGroup) {
			((ViewGroup) holder.getParent()).removeView(holder);
		}
		return holder;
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
	 * Runs onFirstShow if the page has a view, is visible and has not loaded yet; the content view
	 * is made the first time.
	 */
	public void lazyLoad() {
		if (holder != null && getUserVisibleHint() && !loaded) {
			loaded = true;
			if (contentView == null) {
				contentView = createContentView();
				holder.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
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
