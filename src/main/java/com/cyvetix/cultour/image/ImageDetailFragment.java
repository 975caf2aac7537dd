/*
 * Shows one image full-screen in a zoomable PhotoView with a progress bar until it loads; a tap on
 * the photo closes the hosting activity. newInstance stores the url in the fragment arguments so
 * it survives re-creation. onCreate reads it back, and onActivityCreated starts the load once the
 * views exist.
 */
package com.cyvetix.cultour.image;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.PhotoViewAttacher;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.ImageLoader;

public class ImageDetailFragment extends Fragment {
    private String url;
    private PhotoViewAttacher photoAttacher;
    private PhotoView photoView;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);
        // The attacher supplies the zoom gestures and the tap callback used to close the screen.
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RequestOptions options = new RequestOptions();
        options
                .centerCrop()
                .dontAnimate();
        // A value with neither "http" nor "storage" is treated as a bare file name and prefixed
        // with a fixed remote upload path. url must not be null at this point.
        if (!url.contains("http") && !url.contains("storage")) {
            url = "https://media.example/Themes/Scripts/utf8-net/net/upload/image/" + url;
        }
        // Remote urls go through Glide and hide the spinner only on success. Anything else, such
        // as a local storage path, goes to the app's ImageLoader and hides the spinner at once.
        if (url.contains("http")) {
            com.bumptech.glide.Glide.with(photoView.getContext())
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // false lets Glide put the drawable into the PhotoView.
                            return false;
                        }
                    })
                    .into(photoView);
        } else {
            ImageLoader.getInstance().displayWithDefault(url, photoView);
            progressBar.setVisibility(View.GONE);
        }
    }
}
