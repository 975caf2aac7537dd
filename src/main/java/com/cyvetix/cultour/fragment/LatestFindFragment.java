/*
 * Hosts three tabbed child lists of travel plans, travel diaries and scenic spots, and gives each
 * the same hottest-or-newest type string from this fragment's arguments. createContentView
 * inflates the tabs with a themed context and reads the type, which initContent then passes to
 * each child fragment it builds. The selected tab is mirrored in MainContentActivity: it is saved
 * when this fragment is hidden and restored on setup and whenever it is shown again.
 */
package com.cyvetix.cultour.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TabPagerAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.MainContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最新发现
 */
public class LatestFindFragment extends BaseFragment {
    private TabLayout tabLayout;
    /**
     * Titles line up by index with the fragments added in initContent: plan, diary, spot.
     */
    private List<String> titles = Arrays.asList("行程", "游记", "景区");
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private String type = "";//最热或者最新
    private List<BaseFragment> fragments;

    public static LatestFindFragment newInstance(String type){
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        LatestFindFragment fragment = new LatestFindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initContent() {
        fragments = new ArrayList<>();
        fragments.add(LatestTravelPlanFragment.newInstance(type));
        fragments.add(TravelDiaryListFragment2.newInstance(type));
        fragments.add(ScenicSpotListFragment.newInstance(type));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        // With three pages, a limit of 3 keeps all of them in memory, so their views are not
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The host activity must be a MainContentActivity, otherwise this cast throws.
        viewPager.setCurrentItem(((MainContentActivity)getActivity()).getCurrentPosition());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide here come from fragment transactions, not from the pager, so the tab index
        // is parked in the activity while this fragment is hidden.
        if(hidden){
            ((MainContentActivity)getActivity()).setCurrentPosition(viewPager.getCurrentItem());
        }else {
            viewPager.setCurrentItem(((MainContentActivity)getActivity()).getCurrentPosition());
        }
    }

    @Override
    protected View createContentView() {
        // The themed wrapper styles the TabLayout and pager inflated from this layout.
        Context context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_NearbyServiceIndicator);
        View view =  LayoutInflater.from(context).inflate(R.layout.lastest_find_fragment, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.lastest_hotest_vp);
        // A missing "type" argument gives null, replacing the empty default.
        type = getArguments().getString("type");

        return view;
    }
}
