/*
 * Pages through a list of image URLs, building one full-width ImageView per page and passing its
 * URL to the shared ImageLoader. A parallel list of day strings is stored alongside the URLs and
 * only exposed through a getter.
 */
package com.cyvetix.cultour.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvetix.cultour.base.BasePagerAdapter;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends BasePagerAdapter {
	private final ArrayList<String> imageUrls;
	private final ArrayList<String> imageDays;

	public ImagePagerAdapter(ArrayList<String> imageUrls, ArrayList<String> imageDays) {
        this.imageUrls = imageUrls;
        this.imageDays = imageDays;
    }
	
	@Override
	public int getCount() {
		// The page count comes from the URL list alone, so imageDays is not consulted here.
		return imageUrls.size();
	}

	@Override
    protected View createView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The loader fills the view asynchronously; the view is returned before the image arrives.
        ImageLoader.getInstance().display(imageUrls.get(position), imageView);
        return imageView;
    }

    public List<String> getImageUrls() {
    	return this.imageUrls;
	}

	public List<String> getImageDays() {
		return this.imageDays;
	}
}
