/*
 * Shows one of two list fragments, switched by a segment control. initContent adds a "new" list
 * fragment into the fl_find container. Each segment tap opens a fresh transaction that hides
 * whichever list fragments exist, then shows the chosen one, or creates and adds it the first
 * time. Both list fragments are kept in fields, so switching back reuses the same instance and
 * keeps its loaded state.
 */
package com.cyvetix.cultour.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.widget.SegmentControl;

public class FindFragment extends BaseFragment {
    private SegmentControl segmentControl;
    private LinearLayout rootLayout;
    private FragmentTransaction transaction;
    private LatestFindFragment newFragment;
    private LatestFindFragment hotFragment;

    @Override
    protected View createContentView() {
        View view = View.inflate(activity,R.layout.find_fragment,null);
        rootLayout = (LinearLayout) view.findViewById(R.id.rl);
        segmentControl = (SegmentControl) view.findViewById(R.id.ft_control);
        ViewUtils.setStatusBarTransparent(activity, rootLayout, 2, true);
        return view;
    }

    @Override
    protected void initContent() {
        transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        newFragment = LatestFindFragment.newInstance("new");
        transaction.add(R.id.fl_find,newFragment);
        transaction.commit();

        segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentClickListener() {
            @Override
            public void onSegmentClick(int index) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();

                hideFragments(ft);
                // Hiding both fragments first leaves only one list visible. Index 0 picks the
                // "new" list and every other index picks "hot", so a third segment would also show
                // "hot".
                if (index == 0 ) {
                    if (newFragment != null)
                        ft.show(newFragment);
                    else {
                        newFragment = LatestFindFragment.newInstance("new");
                        ft.add(R.id.fl_find,newFragment);
                    }
                }else {
                    if (hotFragment != null)
                        ft.show(hotFragment);
                    else {
                        hotFragment = LatestFindFragment.newInstance("hot");
                        ft.add(R.id.fl_find,hotFragment);
                    }
                }
                ft.commit();

            }
        });

    }

    /**
     * The null checks let this run before the "hot" fragment has ever been added.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (newFragment != null)
            ft.hide(newFragment);
        if (hotFragment != null)
            ft.hide(hotFragment);
    }
}
