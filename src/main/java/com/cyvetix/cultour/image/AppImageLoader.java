package com.cyvetix.cultour.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.a.a.c.b.h;
import com.a.a.c.b.o;
import com.a.a.g.e_2;
import com.a.a.g.f;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ImageDisplayer;
import com.cyvetix.cultour.global.MyApplication;

import java.io.File;

/**
 * Every load here is started from an application context, either MyApplication.appContext or the
 * view's application context, never from an Activity.
 */
public class AppImageLoader implements ImageDisplayer {


    @Override
    public void display(String url, ImageView mImageView) {
        com.a.a.c_2.b(MyApplication.appContext)
                .a(url)
                .a(mImageView);
    }

    @Override
    public void display(String url, int placeholderImg, ImageView mImageView) {
        loadWithAnimation(url, placeholderImg, mImageView);
    }

    @Override
    public void display(int resId, ImageView iv) {
        com.a.a.c_2.b(iv.getContext().getApplicationContext())
                .a(resId)
                .a(iv);
    }

    @Override
    public void display(String url, View viewPlaceHolder, ImageView mImageView) {
        loadWithHiddenPlaceholder(url, viewPlaceHolder, mImageView);
    }

    @Override
    public void display(File imageFile, int placeHolder, ImageView targetView) {
        loadFile(imageFile, placeHolder, targetView);
    }

    /**
     * Public entry for a plain load, with the same drawable given to both option calls and no
     * animation.
     */
    public void loadWithPlaceholder(String url, int placeholderImg, ImageView imageView) {
        loadSimple(url, placeholderImg, imageView);
    }

    private void loadFile(File imageFile, int placeHolder, ImageView targetView) {
        com.a.a.g.f op = new com.a.a.g.f();
        op.a(placeHolder)
                .b(placeHolder);
        com.a.a.c_2.b(targetView.getContext().getApplicationContext())
                .a(imageFile)
                .a(op)
                .a(targetView);
    }

    /**
     * Same drawable for both option calls, plus the slide_in_left animation.
     */
    private void loadWithAnimation(String url, int placeHolder, ImageView imageView) {
        f options = new f();
        options.a(placeHolder)
                .b(placeHolder)
                .b(h.d)
                .a(true);
        com.a.a.c_2.b(MyApplication.appContext)
                .a(url)
                .a(options)
                .a(com.a.a.c.d.c.b_2.a(R.anim.slide_in_left, 400))
                .a(imageView);
    }


    private void loadSimple(String url, int placeHolder, ImageView imageView) {
        f options = new f();
        options.a(placeHolder)
                .b(placeHolder);
        com.a.a.c_2.b(imageView.getContext().getApplicationContext())
                .a(url)
                .a(options)
                .a(imageView);
    }

    /**
     * The given view is hidden only when the image is ready. After a failed load it stays visible.
     * Both callbacks return false.
     */
    private void loadWithHiddenPlaceholder(String url, final View view, ImageView imageView) {
        f options = new f();
        options
                .b(h.d)
                .a(true);
        com.a.a.c_2.b(imageView.getContext().getApplicationContext())
                .a(url)
                .a(options)
                .a(new e_2<Drawable>() {
                    @Override
                    public boolean a(o e, Object model, com.a.a.g.a.h<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, com.a.a.g.a.h<Drawable> target, com.a.a.c.a_2 dataSource, boolean isFirstResource) {
                        view.setVisibility(View.GONE);
                        return false;
                    }
                })
                .a(com.a.a.c.d.c.b_2.a(R.anim.slide_in_left, 400))
                .a(imageView);
    }
}
