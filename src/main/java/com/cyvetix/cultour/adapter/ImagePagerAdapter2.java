/*
 * Supplies a pager with one image page per URL, loading each into an inflated ImageView with a
 * loading placeholder. A tap on a page is forwarded, with the adapter, container, position and URL
 * list, to the click listener if one is present, and each notifyDataSetChanged also informs the
 * change listener with the current URL list.
 */
package com.cyvetix.cultour.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BasePagerAdapter;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class ImagePagerAdapter2 extends BasePagerAdapter {
    /**
     * getCount reads this list's size on each call, so a caller that changes it must call
     * notifyDataSetChanged.
     */
    protected final List<String> urls;
    private OnImageClickListener imageClickListener;
    private OnImagesChangedListener dataChangedListener;

    public ImagePagerAdapter2(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    protected View instantiateImage(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_image, container, false);
        // The cast requires the root of pager_item_image to be an ImageView.
        ImageView imageView = (ImageView) view;
        ImageLoader.getInstance().loadWithPlaceholder(urls.get(position), R.drawable.image_loading, imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The position is the one captured when this page was created.
                    imageClickListener.onImageClick(ImagePagerAdapter2.this, container, position, urls, v);
                }
            }
        });
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Super runs first so the pager is updated before the listener sees the list.
        super.notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onImagesChanged(this, urls);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(PagerAdapter pagerAdapter, ViewGroup container, int position, List<String> urls, View v);
    }

    public interface OnImagesChangedListener {
        void onImagesChanged(PagerAdapter pagerAdapter, List<String> urls);
    }
}
