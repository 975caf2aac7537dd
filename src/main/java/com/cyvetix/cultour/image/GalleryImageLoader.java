package com.cyvetix.cultour.image;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.cyvetix.cultour.utils.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.a.a.c.b.h;
import com.a.a.g.f;

public class GalleryImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        f options = new f();
        options.a(defaultDrawable)
                .b(defaultDrawable)
                .a(width, height)
                .b(h.b)
                .a(true);
        com.a.a.c_2.a(activity)
                .a("file://" + path)
                .a(options)
                .a(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
