/*
 * A full-screen pager over the shared PhotoSelection.selectedImages list. The adapter reads that
 * list each time it builds a page, so pages show whatever the list holds now. Deleting removes
 * from the shared list, adjusts PhotoSelection.loadedCount, then forces every page to rebuild,
 * because getItemPosition always returns POSITION_NONE. The title shows the 1-based page number
 * over the count and is refreshed after each swipe and each deletion. The activity adds itself to
 * f.a when its views are set up and removes itself in onDestroy.
 */
package com.cyvetix.cultour.photo;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.photo.util.PhotoSelection;
import com.king.photo.util.f;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.utils.ViewUtils;

/**
 * 预览: the chosen photos (PhotoSelection.selectedImages) one a page, starting at the "ID" extra.
 * "删除" takes the shown photo out of the choice; with none left the screen closes.
 */
public class GalleryActivity extends BaseSubActivity implements View.OnClickListener {
    private RelativeLayout topLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView deleteView;
    private ViewPager viewPager;
    private GalleryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_gallery;
    }

    @Override
    protected void initViews() {
        f.a.add(this);
        topLayout = (RelativeLayout) findView(R.id.top);
        backButton = (ImageButton) findView(R.id.ib_back);
        titleView = (TextView) findView(R.id.tv_title);
        // The layout's tv_search view serves as the delete button here.
        deleteView = (TextView) findView(R.id.tv_search);
        viewPager = (ViewPager) findView(R.id.vp_gallery);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        topLayout.setBackgroundColor(Color.parseColor("#00a9ff"));
        ViewUtils.setStatusBarTransparent(this, topLayout, 2, true);
    }

    @Override
    protected void initData() {
        deleteView.setText("删除");
        adapter = new GalleryAdapter();
        viewPager.setAdapter(adapter);
        // Keeps the title in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // When the extra is 0 or absent the page does not change, so onPageSelected does not fire;
        // that is why updateTitle is called again just below.
        viewPager.setCurrentItem(getIntent().getIntExtra("ID", 0));
        updateTitle();
    }

    private void updateTitle() {
        // Example: the third page of five shows "3/5".
        titleView.setText((viewPager.getCurrentItem() + 1) + "/" + PhotoSelection.selectedImages.size());
    }

    /**
     * The grid's loaded count follows the removal so it never runs past the photos left.
     */
    private void deleteCurrent() {
        // getCurrentItem returns an int, so this calls List.remove(int) and removes by index, not
        // by object.
        PhotoSelection.selectedImages.remove(viewPager.getCurrentItem());
        // Example: with loadedCount at 5 and 4 photos left, it becomes 4; with loadedCount at 2 it
        // stays 2.
        PhotoSelection.loadedCount = Math.min(PhotoSelection.loadedCount, PhotoSelection.selectedImages.size());
        // Closes before notifying the adapter, so an empty pager is never shown.
        if (PhotoSelection.selectedImages.isEmpty()) {
            finish();
            return;
        }
        // The title is read after the refresh, because the current page can change when the list
        // shrinks.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_search:
                deleteCurrent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        f.a.remove(this);
        super.onDestroy();
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PhotoSelection.selectedImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so the key and the view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GalleryActivity.this);
            // Shows the bitmap already held in memory; no file is read here.
            imageView.setImageBitmap(PhotoSelection.selectedImages.get(position).getBitmap());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        /** Pages are rebuilt after a removal, so every page shows the photo now at its index. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
