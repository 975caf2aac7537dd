/*
 * Shows the image URLs passed in the launching intent as a swipeable pager with one
 * ImageDetailFragment per URL and a "current of total" indicator. A page-change listener keeps
 * that indicator in step with the page on screen. The start page comes from the "image_index"
 * extra, or from the saved position when the activity is recreated. The back control just
 * finishes. The set-cover control hands the URL of the visible page back to the caller as result
 * code 3 under the "cover" extra, then finishes.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.image.HackyViewPager;
import com.cyvetix.cultour.image.ImageDetailFragment;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.DepthPageTransformer;

import java.util.ArrayList;

/**
 * 标准的viewpager<br/>
 * 复用ImageDetailFragment fragment
 */

public class ResourceImagePagerActivity extends BaseActivity implements View.OnClickListener{
	private DataTransfer dataTransfer = DataTransfer.getInstance();
	private int currentIndex;
	private ArrayList<String> imageUrls;
	private HackyViewPager viewPager;
	private TextView indicatorText,titleText,setCoverText;
	private boolean isFromDiary;
	private RelativeLayout topLayout;
	private TextView backText;
	private boolean isInitialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		Intent intent = getIntent();
		// With no "image_index" extra the pager opens on the first page.
		currentIndex = intent.getIntExtra("image_index",0);
		isFromDiary = intent.getBooleanExtra("is_from_diary",false);
		// The caller must supply a non-empty "image_urls" list, because the next line reads its
		// first element straight away.
		this.imageUrls = intent.getStringArrayListExtra("image_urls");
		i.c("ssssssss",imageUrls.get(0));
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		topLayout = (RelativeLayout)findView(R.id.top);
		backText= (TextView) findViewById(R.id.back);
		backText.setOnClickListener(this);

		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(mAdapter);
		viewPager.setPageTransformer(true, new DepthPageTransformer());

		indicatorText = (TextView) findViewById(R.id.indicator);
		titleText = (TextView)findViewById(R.id.tv_title);
		setCoverText= (TextView) findViewById(R.id.tv_set_cover);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("众源照片");
		setCoverText.setVisibility(View.VISIBLE);
		setCoverText.setOnClickListener(this);
		// The indicator always starts at 1. The listener below is registered before setCurrentItem
		// at the end of onCreate, so a different start page fires onPageSelected and overwrites
		// this text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		indicatorText.setText(text);
		// 更新下标
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// The pager position is zero-based and the indicator is one-based, so position 2
				// of 5 pages is shown as 3 of 5.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
				indicatorText.setText(text);
			}

		});
		if (savedInstanceState != null) {
			// After recreation the position saved in onSaveInstanceState takes priority over the
			// intent's "image_index".
			currentIndex = savedInstanceState.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * This key must match between onSaveInstanceState and onCreate, or the restored page falls
	 * back to the intent index.
	 */
	static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.tv_set_cover:
				// The size check keeps get(index) from running on an empty list. The index is the
				// page currently on screen.
				if (imageUrls.size()!=0){
					int index = viewPager.getCurrentItem();
					String coverPhoto = imageUrls.get(index);
					Intent intent=new Intent(this,ResourceCollectionDetailActivity.class);
					intent.putExtra("cover",coverPhoto);
					setResult(3,intent);
					finish();
					CommonUtils.showToastText(mActivity,"众源封面设置成功");
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<String> urls;

		private ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.urls = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of an exception.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter calls this on demand, so a fresh fragment is built for
			// each position it needs.
			String url = urls.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}
}
