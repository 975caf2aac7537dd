/* Stand-in for AndBase's pull-to-refresh container (com.ab.view.pullview.AbPullToRefreshView): a vertical
   LinearLayout holding a list or scroll view between a header and a footer. Pulling down while the
   content is at its top shows the header and, once pulled far enough and released, calls the header
   refresh listener; pulling up at the bottom does the same with the footer and the load-more listener.
   The caller ends a refresh with b() (also named onHeaderRefreshFinish, finishRefresh) and a load with
   c() (also onFooterLoadFinish, finishLoadMore). Listeners come under their plain names
   (OnHeaderRefreshListener, OnFooterLoadListener) and their short ones (b_2 header, a_2 footer). */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /** Footer load-more listener. */
    public interface a_2 {
        void a(AbPullToRefreshView view);
    }

    /** Header refresh listener. */
    public interface b_2 {
        void b(AbPullToRefreshView view);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_HEADER = 1;
    private static final int MODE_FOOTER = 2;

    private final AbListViewHeader headerView;
    private final AbListViewFooter footerView;
    private final int touchSlop;
    private final int triggerHeight;
    private final int maxHeight;

    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loading;
    private int mode = MODE_NONE;
    private float startY;

    private OnHeaderRefreshListener headerRefreshListener;
    private b_2 headerListener;
    private OnFooterLoadListener footerLoadListener;
    private a_2 footerListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * density);
        maxHeight = (int) (120 * density);
        headerView = new AbListViewHeader(context);
        footerView = new AbListViewFooter(context);
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (footerView.getParent() == null) {
            addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        // The content takes the room left between header and footer.
        View target = target();
        if (target != null && target.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) target.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
                target.setLayoutParams(lp);
            }
        }
    }

    /** The list or scroll view held: the first child that is neither header nor footer. */
    private View target() {
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnHeaderRefreshListener(b_2 listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public void setOnFooterLoadListener(a_2 listener) {
        footerListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    /** Whether pulling up to load more is enabled. */
    public boolean d() {
        return loadMoreEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void onHeaderRefreshFinish() {
        b();
    }

    public void finishRefresh() {
        b();
    }

    public void onFooterLoadFinish() {
        c();
    }

    public void finishLoadMore() {
        c();
    }

    /** Ends a header refresh: the header closes. */
    public void b() {
        refreshing = false;
        setVisibleHeight(headerView, 0);
        headerView.setState(AbListViewHeader.STATE_NORMAL);
    }

    /** Ends a footer load: the footer closes. */
    public void c() {
        loading = false;
        setVisibleHeight(footerView, 0);
        footerView.setState(AbListViewFooter.STATE_NORMAL);
    }

    private boolean hasHeaderListener() {
        return headerRefreshListener != null || headerListener != null;
    }

    private boolean hasFooterListener() {
        return footerLoadListener != null || footerListener != null;
    }

    private boolean contentAtTop() {
        View target = target();
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View target = target();
        return target == null || !target.canScrollVertically(1);
    }

    /** Starts a pull when the move goes past the touch slop in a direction that is allowed here. */
    private boolean startPull(float y) {
        if (refreshing || loading) {
            return false;
        }
        float dy = y - startY;
        if (dy > touchSlop && pullRefreshEnable && hasHeaderListener() && contentAtTop()) {
            mode = MODE_HEADER;
            startY = y;
            return true;
        }
        if (dy < -touchSlop && loadMoreEnable && hasFooterListener() && contentAtBottom()) {
            mode = MODE_FOOTER;
            startY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mode != MODE_NONE || startPull(ev.getRawY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_NONE && !startPull(ev.getRawY())) {
                    return true;
                }
                int distance = (int) Math.min(maxHeight, Math.abs(ev.getRawY() - startY) / 2);
                if (mode == MODE_HEADER) {
                    setVisibleHeight(headerView, ev.getRawY() > startY ? distance : 0);
                    headerView.setState(headerView.getLayoutParams().height >= triggerHeight
                            ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
                } else {
                    setVisibleHeight(footerView, ev.getRawY() < startY ? distance : 0);
                    footerView.setState(footerView.getLayoutParams().height >= triggerHeight
                            ? AbListViewFooter.STATE_READY : AbListViewFooter.STATE_NORMAL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mode == MODE_HEADER) {
            if (headerView.getLayoutParams().height >= triggerHeight) {
                headerRefresh();
            } else {
                setVisibleHeight(headerView, 0);
                headerView.setState(AbListViewHeader.STATE_NORMAL);
            }
        } else if (mode == MODE_FOOTER) {
            if (footerView.getLayoutParams().height >= triggerHeight) {
                footerLoad();
            } else {
                setVisibleHeight(footerView, 0);
                footerView.setState(AbListViewFooter.STATE_NORMAL);
            }
        }
        mode = MODE_NONE;
    }

    private void headerRefresh() {
        refreshing = true;
        setVisibleHeight(headerView, triggerHeight);
        headerView.setState(AbListViewHeader.STATE_REFRESHING);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
        if (headerListener != null) {
            headerListener.b(this);
        }
    }

    private void footerLoad() {
        loading = true;
        setVisibleHeight(footerView, triggerHeight);
        footerView.setState(AbListViewFooter.STATE_LOADING);
        if (footerLoadListener != null) {
            footerLoadListener.onFooterLoad(this);
        }
        if (footerListener != null) {
            footerListener.a(this);
        }
    }

    private static void setVisibleHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }
}
