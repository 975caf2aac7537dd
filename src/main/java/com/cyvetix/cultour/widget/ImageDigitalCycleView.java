/*
 * An endless image carousel with an "n/total" text indicator. setImages hands the URL list to a
 * pager adapter whose page count is effectively unbounded, and each page position is mapped back
 * to an image by taking it modulo the list size. The caller's OnImageLoadListener fills each
 * page's ImageView, and views of destroyed pages are kept and reused for new ones. Auto scrolling
 * advances one page every 3 seconds; touching the pager stops it, and it restarts when a finger
 * lifts or when paging comes to rest.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;

import java.util.ArrayList;

public class ImageDigitalCycleView extends LinearLayout {
    private ViewPager adPager = null;

    private TextView indicatorText;

    private float density;

    private ImagePagerAdapter adapter;

    /**
     * Zero until setImages receives a non-empty list; autoScrollTask and onPageSelected both
     * depend on it.
     */
    private int imageCount = 0;
    private int currentIndex = 0;

    private boolean paused = false;

    private Handler handler = new Handler();

    private Context context;

    public ImageDigitalCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageDigitalCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Runnable autoScrollTask = new Runnable() {
        public void run() {
            if (imageCount == 0)
                // nothing to scroll to!
                return;
            adPager.setCurrentItem(adPager.getCurrentItem() + 1);
            if (!paused)
                handler.postDelayed(autoScrollTask, 3000);
        }
    };

    private void init(Context context) {
        this.context = context;

        density = context.getResources().getDisplayMetrics().density;

        LayoutInflater.from(context).inflate(R.layout.ad_digital_cycle_view, this);
        adPager = (ViewPager) findViewById(R.id.adv_pager);
        adPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP restarts the timer and every other action stops it; returning false
                // lets the pager still handle the swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ImageDigitalCycleView.this.startAutoScroll();
                        break;
                    case MotionEvent.ACTION_DOWN:
                    default:
                        ImageDigitalCycleView.this.stopAutoScroll();
                        break;
                }

                return false;
            }
        });

        indicatorText = (TextView) findViewById(R.id.circles);

    }

    public void setImages(ArrayList<String> imageUrlList, OnImageLoadListener imageCycleViewListener) {
        // A null or empty list hides the whole view and leaves the pager unchanged.
        if (imageUrlList != null && imageUrlList.size() > 0) {
            setVisibility(VISIBLE);
            imageCount = imageUrlList.size();
            // The indicator starts at "1/N" because the starting page set below maps to the first
            // image.
            indicatorText.setText("1/" + String.valueOf(imageCount));
            adapter = new ImagePagerAdapter(context, imageUrlList, imageCycleViewListener);
            adPager.setAdapter(adapter);
            adPager.addOnPageChangeListener(new PageChangeListener());
            // Starting deep inside the huge range lets the user swipe backward as well as forward.
            // For example, with 4 images it starts at page 20000, and 20000 % 4 = 0 is the first
            // image.
            adPager.setCurrentItem(imageUrlList.size() * 5000);
        } else {
            setVisibility(GONE);
        }
    }

    public void startAutoScroll() {
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3000);
    }

    public void stopAutoScroll() {
        paused = true;
        handler.removeCallbacks(autoScrollTask);
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int pageState) {
            switch (pageState) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Restarts the 3-second timer whenever paging comes to rest, after a user
                    // swipe as well as after each automatic advance.
                    startAutoScroll();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        public void onPageSelected(int newPosition) {
            // Maps the unbounded position to an image index. For example, page 20005 with 4 images
            // gives 1, which is shown as "2/4".
            newPosition = newPosition % imageCount;
            ImageDigitalCycleView.this.currentIndex = newPosition;

            indicatorText.setText(String.valueOf(newPosition + 1) + "/" + String.valueOf(ImageDigitalCycleView
                    .this.imageCount));
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> imageUrls = new ArrayList<String>();

        private ArrayList<ImageView> recycledViews;

        private Context context;
        private OnImageLoadListener listener;

        public ImagePagerAdapter(Context context, ArrayList<String> adList, OnImageLoadListener
                imageCycleViewListener) {
            this.context = context;
            this.imageUrls = adList;
            this.listener = imageCycleViewListener;
            recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            // Effectively endless; instantiateItem folds each position back into the URL list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            String curAd = imageUrls.get(position % imageUrls.size());

            // A view freed by destroyItem is reused if one is waiting; otherwise a new
            // centre-cropped view filling the width is made.
            if (recycledViews.isEmpty()) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                imageView = recycledViews.remove(0);
            }
            container.addView(imageView);
            // The listener must be non-null. It is called for every page, including reused views,
            // so it has to replace whatever image the view already holds.
            listener.loadImage(curAd, imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            // The container is the pager, so the view is removed from it and queued for reuse by
            // instantiateItem.
            adPager.removeView(view);
            recycledViews.add(view);
        }

    }

    /**
     * Implemented by the caller to load the image at the given URL into the given view.
     */
    public interface OnImageLoadListener {
        public void loadImage(String imageUrl, ImageView imageView);
    }
}
