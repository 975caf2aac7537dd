/*
 * Shows three tabs of content related to one culture (routes, articles and destinations), each a
 * fragment created with the culture id from the intent. start packs the id, title and initial tab
 * into the intent, and readIntentExtras unpacks them in initData before the pager is built. Both
 * the map button and the tab-2 page change treat the fragment at index 2 as the destination
 * fragment.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TabPagerAdapter;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.fragment.CulturalArticleFragment;
import com.cyvetix.cultour.fragment.CulturalDestinationFragment;
import com.cyvetix.cultour.fragment.CulturalRouteFragment;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CultureRelevantActivity extends BaseSubActivity implements View.OnClickListener {

    private RelativeLayout topLayout;

    private ImageButton backButton;
    private ImageButton mapButton;
    private TextView titleView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    /**
     * These labels must stay in the same order as the fragments added in initData, because
     * TabPagerAdapter receives both lists.
     */
    private List<String> tabNames = Arrays.asList("特色线路", "相关游记", "特色景区");
    //文化id
    private String cultureId = "";
    private String title;
    //初始显示位置
    private int initialPosition = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cultural_relevant;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findView(R.id.top);

        backButton = (ImageButton) findView(R.id.ib_back);
        mapButton = (ImageButton) findView(R.id.ib_public_right);
        titleView = (TextView) findView(R.id.tv_title);

        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.cultural_relevant_vp);

        backButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
        readIntentExtras();
        titleView.setText(title);
        mapButton.setImageResource(R.drawable.map_navigation);

        //创建显示的Fragment集合
        fragments = new ArrayList<>();
        fragments.add(CulturalRouteFragment.newInstance(cultureId));
        fragments.add(CulturalArticleFragment.newInstance(cultureId));
        fragments.add(CulturalDestinationFragment.newInstance(cultureId));

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabNames);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //设置初始位置
        viewPager.setCurrentItem(initialPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change hides the map button, including a move to tab 2; only tab 2
                // also calls reloadIfLoaded. showMapButton is the public way to make the button
                // visible again.
                mapButton.setVisibility(View.GONE);
                if (position == 2) {
                    ((CulturalDestinationFragment) fragments.get(2)).reloadIfLoaded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void readIntentExtras() {
        cultureId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        initialPosition = getIntent().getIntExtra("position", 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            // The cast relies on index 2 holding the CulturalDestinationFragment that initData
            // adds third.
            case R.id.ib_public_right:
                ((CulturalDestinationFragment) fragments.get(2)).openMap();
                break;
        }
    }

    public void showMapButton() {
        mapButton.setVisibility(View.VISIBLE);
    }

    /**
     * position selects the first tab shown: 0 routes, 1 articles, 2 destinations.
     */
    public static void start(Context context, String id, String title, int position) {
        Intent starter = new Intent(context, CultureRelevantActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("title", title);
        starter.putExtra("position", position);
        context.startActivity(starter);
    }

}
