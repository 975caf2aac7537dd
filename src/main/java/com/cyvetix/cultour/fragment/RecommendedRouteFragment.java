/*
 * Shows three tabs of recommended routes for 1-, 2- and 3-day trips, each a DayRouteFragment, with
 * a tab indicator and an underline indicator bound to one ViewPager. createContentView finds the
 * views and caches the shared DataTransfer and the host activity, which must be a
 * RecommendedRouteActivity. When a province pick comes back with request code 30, the title is
 * updated, the new province id is written to DataTransfer and initContent runs again. That
 * rebuilds new day fragments, which read the new province when they initialise.
 */
package com.cyvetix.cultour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TabPagerAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.main.RecommendedRouteActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.ViewUtils;
import com.cyvetix.cultour.viewpagerindicator.TabPageIndicator;
import com.cyvetix.cultour.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐路线
 */
public class RecommendedRouteFragment extends BaseFragment {
    private TabPagerAdapter pagerAdapter; // 管理器
    private ViewPager viewPager; // 滑动viewpager
    private TabPageIndicator tabIndicator; //  滑动viewpager的indicator
    private UnderlinePageIndicator underlineIndicator; // TabPageIndicator下划线indicator
    private List<BaseFragment> fragments; // 相应的fragments
    private List<String> titles; // 相应的标题名称
    /**
     * Holds the same three day fragments that are added to fragments; both lists are rebuilt
     * together on each initContent.
     */
    private List<BaseFragment> dayFragments; //1-3天路线 子fragment
    private DataTransfer dataTransfer;
    private RecommendedRouteActivity recommendedActivity;
    private LinearLayout container;

    @Override
    protected View createContentView() {
        View view = View.inflate(activity, R.layout.hot_route, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp_viewpager);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        underlineIndicator = (UnderlinePageIndicator) view.findViewById(R.id.underline_indicator);
        container = (LinearLayout) view.findViewById(R.id.ll);
        dataTransfer = DataTransfer.getInstance();
        recommendedActivity = (RecommendedRouteActivity) activity;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The indicator container takes three quarters of the screen width, with integer division
        // truncating; e.g. a 1080 px screen gives 810 px.
        params.width = 3*ViewUtils.getScreenWidth(activity)/4;
        container.setLayoutParams(params);
    }

    @Override
    protected void initContent() {
        fragments = new ArrayList<BaseFragment>();
        titles = new ArrayList<String>();
        //初始化各日游
        dayFragments = new ArrayList<>();
        // i runs from 0 to 2, so days 1 to 3 and the titles "1日游" to "3日游" are created in matching
        // order.
        for (int i = 0; i < 3; i++) {
            dayFragments.add(DayRouteFragment.newInstance(i + 1));
            titles.add((i + 1) + "日游");
        }
        fragments.addAll(dayFragments);

        // A new adapter is built on every initContent call and replaces the previous one on the
        // pager.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        // Three pages and a limit of 3 keep every day list alive across tab switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        this.tabIndicator.setViewPager(viewPager);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means no result data came back, so nothing changes.
        if (data != null) {
            switch (requestCode) {
                // Only request code 30 carries a province pick; results with any other code are
                // ignored.
                case 30:
                    String provinceName = data.getStringExtra("provincename");// 返回省份名称
                    String provinceId = data.getStringExtra("provinceid");// 返回省份Id

                    recommendedActivity.setTopTitle(provinceName);
                    // The id is stored before initContent runs, because each new DayRouteFragment
                    // reads getProvinceId from DataTransfer when it initialises.
                    dataTransfer.setProvinceId(provinceId);

                    // Clearing the references makes initContent start from newly built lists and
                    // fragments.
                    fragments = null;
                    titles = null;
                    dayFragments = null;
                    initContent();
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        dataTransfer = null;
        super.onDestroy();
    }
}
