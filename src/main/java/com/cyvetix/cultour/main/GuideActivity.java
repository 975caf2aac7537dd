/*
 * Shows a four-page swipeable introduction and leads into the app from its last page. A ViewPager
 * fed by GuidePagerAdapter displays one full-screen image per drawable in guideImages. The page
 * listener reveals adContainer only on the last page. Tapping that container asks ApiClient for
 * the advert list, then opens either AdvertActivity or MainContentActivity and finishes this
 * screen.
 */
package com.cyvetix.cultour.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.Advert;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.widget.DepthPageTransformer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity {

	/** 引导界面图片 */
	private int[] guideImages = { R.drawable.guide_01,
			R.drawable.guide_02, R.drawable.guide_03,
			R.drawable.guide_04 };

	private ViewPager pager;
	private List<ImageView> guideViews;
    private FrameLayout adContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GuidePagerAdapter());
		pager.setPageTransformer(true,new DepthPageTransformer());
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The last index is length - 1, so with four images only position 3 shows the
				// container; every other page hides it with GONE.
				if (position == guideImages.length - 1) {
                    adContainer.setVisibility(View.VISIBLE);
				} else {
                    adContainer.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
        adContainer = (FrameLayout)findViewById(R.id.fl);
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告启动页
                ApiClient.getInstance().getAjaxApi().getAdvert().enqueue(new Callback<Advert>() {
                    @Override
                    public void onResponse(Call<Advert> call, Response<Advert> response) {
                        // A missing body keeps the user on this screen with an error toast, so the
                        // container can be tapped again.
                        if (response.body() == null) {
                            CommonUtils.showToastText(GuideActivity.this, "网络访问出错...");
                        } else {
                            List<Advert.AdBean> ads = response.body().getAd();
                            // Only the first advert is used: its picture and link travel to
                            // AdvertActivity as the ad_img and ad_url extras. An empty list goes
                            // straight to MainContentActivity.
                            if (ads.size() > 0) {
                                Intent intent = new Intent(GuideActivity.this, AdvertActivity.class);
                                intent.putExtra("ad_img", ads.get(0).getPIC());
                                intent.putExtra("ad_url", ads.get(0).getURL());
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(GuideActivity.this, MainContentActivity.class));
                            }
                            // Finishing here removes the guide from the back stack, whichever
                            // screen was opened.
                            finish();

                        }
                    }

                    @Override
                    public void onFailure(Call<Advert> call, Throwable t) {
                        // A transport failure does not block the user; it leads to the main
                        // screen, the same as an empty advert list.
                        startActivity(new Intent(GuideActivity.this, MainContentActivity.class));
                        finish();
                    }
                });
            }
        });
	}

	/**
	 * 引导界面滑动适配器
	 */
	class GuidePagerAdapter extends PagerAdapter {

		/**
		 * 获取当前界面数
		 */
		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * The adapter replaces guideViews when it is constructed, and every image it creates is
		 * appended to that list.
		 */
		public GuidePagerAdapter() {
			guideViews = new ArrayList<ImageView>();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is made each time a page is instantiated and stretched with FIT_XY
			// to fill the page; destroyItem later removes that same view object from the pager.
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(guideImages[position]);
			guideViews.add(imageView);
			container.addView(imageView, 0);
			return imageView;
		}
	}
}
