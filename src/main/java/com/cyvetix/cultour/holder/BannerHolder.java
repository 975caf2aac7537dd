/*
 * Runs an image carousel that turns its own pages. Each bind builds a fresh pager adapter over the
 * banner's image list, starts in the middle of a long repeated page range, and schedules a
 * self-reposting task on a main-thread handler. Dragging pauses the loop and returning to idle
 * resumes it, while page changes update a caption taken from the description list. The autoPlaying
 * flag and the posted task are shared by bind, the page listener and startAutoPlay, which cancels
 * the pending post before posting again, so one run at most is queued.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.ImagePagerAdapter2;
import com.cyvetix.cultour.adapter.PageChangeListener;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.model.Banner;
import com.cyvetix.cultour.model.ReAdvertise;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.ResourceUtil;
import com.cyvetix.cultour.utils.ScreenUtils;

public class BannerHolder extends ItemViewHolder<Banner> {
    private ViewPager viewPager;
    private TextView indicator;
    private BannerAdapter adapter;
    private final Handler handler = new Handler();
    private boolean autoPlaying = false;
    private long autoPlayInterval = 3000;
    private Banner banner;

    /**
     * Each run advances one page with animation and posts itself again. Once autoPlaying is
     * cleared or the banner is no longer visible, it returns without reposting, which ends the
     * loop.
     */
    private final Runnable autoPlayTask = new Runnable() {

        @Override
        public void run() {

            if (autoPlaying && banner.isViewVisitable()) {
                if (viewPager != null) {
                    int currentItem = viewPager.getCurrentItem();
                    if ((currentItem + 1) <= adapter.getCount()) {
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(currentItem + 1, true);
                    }
                }
                handler.postDelayed(this, autoPlayInterval);
            }
        }
    };
    private int pageOffset = 0;
    private int screenHeight = 1440;

    public BannerHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
        screenHeight = ScreenUtils.getInstance().getDisplayHeight((MainContentActivity) context);
    }

    @Override
    public void bind(Banner model, int position) {
        banner = model;
        // Cancelling the task and clearing the flag first means a holder rebound to another banner
        // never keeps the old banner's timer.
        if (handler != null && autoPlayTask != null) {
            handler.removeCallbacks(autoPlayTask);
        }
        autoPlaying = false;
        viewPager = (ViewPager) findView(R.id.view_pager);
        indicator = (TextView) findView(R.id.tv_indicator);
        setupBanner(model);
        // Because autoPlaying was just cleared, startAutoPlay skips its early return whenever play
        // should run, and it posts the first page turn after 3000 ms.
        startAutoPlay(viewPager, 3000, shouldAutoPlay(model));
    }

    private boolean shouldAutoPlay(final Banner banner) {
        if (banner != null) {
            // Auto-play needs a banner that is not stopped, is visible and has at least two
            // images, so a single image never turns.
            return !banner.isStopBannerTask() && banner.isViewVisitable() && banner.getUrlList().size() > 1;
        }
        return false;
    }

    private void startAutoPlay(final ViewPager viewPager, final long timeMillis, final boolean isRunning) {
        // Identical settings mean the loop is already in the wanted state, so nothing is reposted.
        if (viewPager == this.viewPager && timeMillis == this.autoPlayInterval && isRunning == this.autoPlaying) {
            return;
        }
        handler.removeCallbacks(autoPlayTask);
        autoPlayInterval = timeMillis;
        autoPlaying = isRunning;
        this.viewPager = viewPager;
        if (isRunning) {
            handler.postDelayed(autoPlayTask, timeMillis);
        }
    }

    private void setupBanner(final Banner model) {
        adapter = new BannerAdapter(model);
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // With 4 images the adapter reports 200 pages, so the pager starts at 100. That maps back
        // to image 0 and leaves room to swipe either way.
        viewPager.setCurrentItem(adapter.getCount() / 2 + pageOffset);
        updateIndicator(adapter.getDataSize(), pageOffset);
        viewPager.setOnPageChangeListener(new PageChangeListener() {
            private int selectedPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Clearing the flag lets the queued run end the loop when it fires; nothing is
                    // cancelled here.
                    autoPlaying = false;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle restarts the loop through startAutoPlay, which cancels any queued run
                    // first and waits a full interval before the next turn.
                    startAutoPlay(viewPager, autoPlayInterval, shouldAutoPlay(banner));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == selectedPosition) {
                    com.ab.f.i.a(BannerHolder.class, "不要递归");
                } else {
                    selectedPosition = position;
                    // The pager position is reduced modulo the image count before it indexes the
                    // description list, so that list must be at least as long as the URL list.
                    int newPosition = adapter.toRealPosition(position);
                    indicator.setText(banner.getImageDescList().get(newPosition));
                }
            }
        });
    }

    private void updateIndicator(int size, int select) {
        indicator.setText(banner.getImageDescList().get(select));
    }

    private void onItemClick(View view, ViewGroup container, int position, Banner model) {
        // Play-list entries must line up with the URL list. Entries without an ID ignore the
        // click.
        if (model.getCyclerPlayList().get(position).getID() != null) {
            ReAdvertise.AdvertiseBean data = model.getCyclerPlayList().get(position);
            ScenicSpotActivity.start(context, data.getDESTIID(), data.getALLNAME());
        }
    }

    private class BannerAdapter extends ImagePagerAdapter2 {
        private final Banner banner;

        public BannerAdapter(Banner model) {
            super(model.getUrlList());
            banner = model;
        }

        @Override
        public int getCount() {
            int count;
            if (urls == null) {
                count = 0;
            } else {
                // Repeating the list 50 times gives a long page range that looks endless: 3 images
                // give 150 pages.
                count = getDataSize() * 50;
            }
            return count;
        }

        public int toRealPosition(final int position) {
            return position % (getDataSize());
        }

        public int getDataSize() {
            return urls.size();
        }

        @Override
        protected View instantiateImage(final ViewGroup container, final int position) {
            // The superclass builds the view for the real image index. For example, page 101 of 4
            // images shows image 1.
            int currentPosition = toRealPosition(position);
            View view = super.instantiateImage(container, currentPosition);
            ((ImageView) view).clearColorFilter();
            ((ImageView) view).setColorFilter(ResourceUtil.getColor2(R.color.gray_white), PorterDuff.Mode.MULTIPLY);
            // The click passes the real index, so onItemClick looks up the play-list entry at the
            // same position as the image.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, container, currentPosition, banner);
                }
            });
            return view;
        }
    }
}
