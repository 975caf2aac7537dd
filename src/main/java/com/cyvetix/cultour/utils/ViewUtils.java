/*
 * View helpers: smooth scroll-to-top for lists, pull-to-refresh progress drawables, screen size,
 * status-bar transparency with top padding, and layout inflation. The inflate methods form a
 * chain, each filling one more default: no parent, no attachment, then the application context
 * from MyApplication. Status-bar padding reuses CommonUtils.getStatusBarHeight.
 */
package com.cyvetix.cultour.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.global.MyApplication;
import com.ab.view.pullview.AbPullToRefreshView;

public class ViewUtils {
    
    /**
     * A single smooth scroll can stop short on long lists. The runnable therefore checks every 100
     * ms and scrolls again until the first visible position is 0, then stops rescheduling. The
     * Handler runs on the calling thread's Looper.
     */
    public static void scrollToTopSmoothly(final AbsListView listView) {
        listView.smoothScrollToPositionFromTop(0, 0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getFirstVisiblePosition() > 0 ) {
                    listView.smoothScrollToPositionFromTop(0, 0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }
    
    /**
     * Both the header and the footer get the same circular progress drawable, loaded through the
     * view's own context.
     */
    public static void setRefreshDrawables(AbPullToRefreshView refreshView){
        Context mContext = refreshView.getContext();
        refreshView.getHeaderView().setHeaderProgressBarDrawable
                (mContext.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable
                (mContext.getResources().getDrawable(R.drawable.progress_circular));
    }
    
    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }
    
    public static void setStatusBarTransparent(final Activity context, final View view, final int paddingBottom, boolean isSetPadding) {
        // API 21 and up lays content under a transparent status bar. API 19-20 adds the
        // translucent-status flag to the window attributes instead. Older versions change nothing
        // here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = context.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//方法来指定内部布局的方式
            decorView.setSystemUiVisibility(option);
            context.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }
    
        // Top padding is the status bar height, so content starts below it. Left and right padding
        // become 0, and bottom padding becomes paddingBottom, replacing any existing padding.
        if(isSetPadding) {
            final int statusHeight = CommonUtils.getStatusBarHeight(context.getBaseContext());
            view.setPadding(0, statusHeight, 0, paddingBottom);
        }
    }
    
    /**
     * A null parent means the root view gets no layout params from a container.
     */
    public static View inflateLayout(int id) {
        return ViewUtils.inflateLayoutWithParent(id, null);
    }
    
    public static View inflateLayoutWithParent(int id, ViewGroup parent) {
        return inflateLayoutAttach(id, parent, false);
    }
    
    public static View inflateLayoutAttach(int id, ViewGroup parent, boolean attachToRoot) {
        return inflateLayoutWithContext(MyApplication.appContext, id, parent, attachToRoot);
    }
    
    /**
     * With attachToRoot true and a parent given, inflate returns the parent instead of the new
     * view.
     */
    public static View inflateLayoutWithContext(Context context, int id, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(id, parent, attachToRoot);
    }
}
