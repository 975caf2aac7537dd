/*
 * Shows trip photos in a ViewPager, where each photo is paired by index with a day label shown in
 * a counter beside its 1-based position. Callers launch it through startPager, which checks that
 * the two lists have the same size. onCreate reads the lists and the start index back before
 * building the pager. Tapping set-cover returns the current photo's URL as the "imageUrl" result,
 * and tapping back simply closes the screen.
 */
package com.cyvetix.cultour.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ImagePagerAdapter;
import com.cyvetix.cultour.adapter.PageChangeListener;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity2 extends AppCompatActivity implements View.OnClickListener {
    // 图片地址集合
    private ArrayList<String> imageUrls;
    /**
     * Day labels parallel to imageUrls, matched by index.
     */
    private ArrayList<String> dayUrls;
    // 显示开始的位置
    private int startIndex;
    private ViewPager viewPager;
    private TextView dayCountView;
    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager2);

        // Extras must be read before initViews, because setupAdapter uses imageUrls, dayUrls and
        // startIndex.
        readIntentExtras(savedInstanceState);

        initViews();
        initPlaceholder();
    }

    private void initViews() {
        initTopBar();

        dayCountView = (TextView) findViewById(R.id.tv_day_count);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new ImagePagerAdapter(imageUrls, dayUrls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        viewPager.setCurrentItem(startIndex);

        // onPageSelected is called directly so the counter is filled even when setCurrentItem
        // reports no change, as for index 0. The count check keeps it from indexing an empty list.
        if (adapter.getCount() > 0) {
            pageChangeListener.onPageSelected(startIndex);
        }
    }

    private void initTopBar() {
        RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        ViewUtils.setStatusBarTransparent(this, rlTop, 10, true);

        TextView tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("旅途照片");

        TextView tvSetCover = (TextView) findViewById(R.id.tv_set_cover);
        tvSetCover.setVisibility(View.VISIBLE);
        tvSetCover.setOnClickListener(this);
    }

    private void initPlaceholder() {
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // For label "Day 2" on the third of five photos, the counter reads "Day 2 3/5".
            String dayCount = adapter.getImageDays().get(position);
            dayCountView.setText(dayCount + " " + (position + 1) + "/" + adapter.getCount());
        }
    };

    private void readIntentExtras(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            readBundleExtras(savedInstanceState, bundle);
        }
    }

    private void readBundleExtras(Bundle savedInstanceState, Bundle bundle) {
        // Both lists are read only when the day list key is present; the page index is read on its
        // own.
        if (bundle.containsKey("dayUrlList")) {
            imageUrls = bundle.getStringArrayList("imageUrlList");
            dayUrls = bundle.getStringArrayList("dayUrlList");
        }

        if (bundle.containsKey("pagerIndex")) {
            startIndex = bundle.getInt("pagerIndex");
        }

        // A size mismatch here is only logged, not rejected.
        if (imageUrls.size() != dayUrls.size()) {
            i.b(ImagePagerActivity2.class,
                    "图片集合大小和天数集合大小不一致, 图片集合大小 " + imageUrls.size() + ", 天数集合大小 " + dayUrls.size());
        }
    }

    /**
     * Refuses to launch when the lists differ in size. It uses the same extra keys that
     * readBundleExtras reads and delivers the result under requestCode.
     */
    public static void startPager(Activity context, int requestCode, ArrayList<String> imageUrlList,
                                  ArrayList<String> dayUrlList, int pageIndex) {

        if (imageUrlList.size() != dayUrlList.size()) {
            i.b(ImagePagerActivity2.class,
                    "图片集合大小和天数集合大小应该一致 图片集合 " + imageUrlList.size() + " 天数集合 " + dayUrlList.size());
            return;
        }

        Intent starter = new Intent(context, ImagePagerActivity2.class);
        starter.putExtra("imageUrlList", imageUrlList);
        starter.putExtra("dayUrlList", dayUrlList);
        starter.putExtra("pagerIndex", pageIndex);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_set_cover:
                returnSelectedCover();
                break;
        }
    }

    private void returnSelectedCover() {
        Intent intent = new Intent();
        // The intent is passed to setResult before its extra is added; the extra still arrives
        // because the same Intent object is handed back at finish. With the pager on item 2, the
        // third URL is returned.
        setResult(Activity.RESULT_OK, intent);
        List<String> imageUrlList = adapter.getImageUrls();
        intent.putExtra("imageUrl", imageUrlList.get(viewPager.getCurrentItem()));
        finish();
    }
}
