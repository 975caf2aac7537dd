/* Stand-in for AndBase's load-more footer (com.ab.view.pullview.AbListViewFooter): a progress bar and a
   state text; AbPullToRefreshView sets its visible height while it is pulled. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final ProgressBar progressBar;
    private final TextView stateText;

    public AbListViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int size = (int) (30 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        stateText = new TextView(context);
        stateText.setPadding(size / 3, 0, 0, 0);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_LOADING) {
            stateText.setText("正在加载...");
        } else if (state == STATE_READY) {
            stateText.setText("松开加载更多");
        } else {
            stateText.setText("上拉加载更多");
        }
    }
}
