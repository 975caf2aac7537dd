/*
 * Full-screen pager over a list of image urls passed in the intent, with one ImageDetailFragment
 * per page. The caller sets the start index and whether the images come from a diary. In diary
 * mode the screen shows a title and labels each page with its day, taken from the map that
 * TravelNoteContentViewHolder stored in DataTransfer. When DataTransfer says the diary is being
 * edited, a button returns the current url as the new cover through setResult.
 */
package com.cyvetix.cultour.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.main.TravelDiaryEditActivity;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.DepthPageTransformer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 图像集浏览类
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    private HackyViewPager pager;
    private int currentIndex;
    private TextView indicatorView, titleView, coverButton;
    private TextView backButton;
    private boolean fromDiary;
    private DataTransfer dataTransfer = DataTransfer.getInstance();
    private Map<String, String> imageDayMap;
    private boolean fromDiaryEdit = false;
    private ArrayList<String> imageUrls;
    private RelativeLayout topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        Intent intent = getIntent();
        // Defaults to page 0; a saved state below overrides it so the page survives re-creation.
        currentIndex = intent.getIntExtra("image_index", 0);
        fromDiary = intent.getBooleanExtra("is_from_diary", false);
        imageUrls = intent.getStringArrayListExtra("image_urls");
        pager = (HackyViewPager) findViewById(R.id.pager);
        topBar = (RelativeLayout) findView(R.id.top);
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(adapter);
        pager.setPageTransformer(true, new DepthPageTransformer());

        indicatorView = (TextView) findViewById(R.id.indicator);
        titleView = (TextView) findViewById(R.id.tv_title);
        coverButton = (TextView) findViewById(R.id.tv_set_cover);
        if (fromDiary) {
            imageDayMap = dataTransfer.getImageMap();
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("旅途照片");
        }

        fromDiaryEdit = dataTransfer.isFromDiaryEdit();
        if (fromDiaryEdit) {
            coverButton.setVisibility(View.VISIBLE);
            coverButton.setOnClickListener(this);
        }

        // The label always starts at page 1 with a first-day prefix. When the start index is not
        // 0, setCurrentItem runs after the listener is attached and replaces this text through
        // onPageSelected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicatorView.setText(fromDiary ? "第" + 1 + "天" + text : text);
        // 更新下标
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                if (fromDiary) {
                    String day = null;
                    // Linear scan of the map for the current url; if none matches, day stays null
                    // and the label starts with "null".
                    for (String key : imageDayMap.keySet()) {
                        if (imageUrls.get(position).equals(key)) {
                            day = imageDayMap.get(key);
                        }
                    }
                    indicatorView.setText(day + " " + text);
                } else {
                    indicatorView.setText(text);
                }
            }
        });
        // The restored index takes precedence over the intent extra.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(STATE_POSITION);
        }

        pager.setCurrentItem(currentIndex);
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_set_cover:
                // An empty list does nothing. Otherwise the current url goes back in the "cover"
                // extra with result code 3, the same number used as the request code in
                // TravelNoteContentViewHolder.
                if (imageUrls.size() != 0) {
                    int index = pager.getCurrentItem();
                    String coverPhoto = imageUrls.get(index);
                    Intent intent = new Intent(this, TravelDiaryEditActivity.class);
                    intent.putExtra("cover", coverPhoto);
                    setResult(3, intent);
                    finish();
                    CommonUtils.showToastText(mActivity, "游记封面设置成功");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the others as
     * state, which suits long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> urls;

        private ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.urls = fileList;
        }

        @Override
        public int getCount() {
            // A missing intent extra gives a null list, shown as zero pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            return ImageDetailFragment.newInstance(url);
        }
    }
}
