/*
 * Shows a pager of four guide images in a dialog. The adapter creates one ImageView per page on
 * demand and keeps it in a map keyed by the position string, so destroyItem can find it and
 * release it. The page listener makes the dialog cancelable only on the last page. It also closes
 * the dialog when a scroll callback arrives on the last page after an earlier one has already
 * armed the atLastPage flag, for example when the user keeps dragging past the end.
 */
package com.fenbedor.sdk.guards.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbedor.sdk.guards.R;

import java.util.HashMap;

public class GuideDialog extends Dialog {

    private Context context;
    /**
     * This array sets both the order and the number of pages, because getCount returns its length.
     */
    private int[] guideImages = new int[]{
            R.drawable.fenbedor_guiding1,
            R.drawable.fenbedor_guiding2,
            R.drawable.fenbedor_guiding3,
            R.drawable.fenbedor_guiding4
    };
    /**
     * Keys are String.valueOf(position), so the third page is stored under "2".
     */
    private HashMap<String,ImageView> imageViews = new HashMap<>();
    private ViewPager viewPager;
    private boolean atLastPage;

    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(guideImages[position]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(imageView);
            // The view is stored so that destroyItem, which receives only the position, can reach
            // the same view.
            imageViews.put(String.valueOf(position),imageView);
            return  imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = imageViews.get(String.valueOf(position));
            // Clearing the image before removing the view drops its reference to the drawable.
            imageView.setImageBitmap(null);
            imageViews.remove(String.valueOf(position));
            container.removeView(imageView);
        }
    };


    public GuideDialog(Context context) {
        super(context, R.style.fenbedor_dialog_base_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_dialog_guiding);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // a second scroll event on the last page closes the dialog
                if (position == 3) {
                    if (atLastPage) {
                        cancel();
                    } else {
                        atLastPage = true;
                    }
                } else {
                    atLastPage = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Back and outside-touch cancellation work only while the last page is selected.
                if(position == guideImages.length -1){
                    setCancelable(true);
                }else{
                    setCancelable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(adapter);
    }
}
