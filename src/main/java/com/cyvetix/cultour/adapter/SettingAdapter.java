/*
 * Builds the settings list: each row shows its label with a fixed icon chosen by position. The
 * first row shows an arrow instead of a size. The fifth row shows the current cache size from
 * CacheUtil, or "0B" while the clear-cache flag is set. The flag is changed through setClearCache,
 * and the list must be redrawn afterwards for the new text to appear.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.utils.CacheUtil;
import com.cyvetix.cultour.widget.SwitchButton;

import java.util.List;

/**
 * Description : 设置界面的Adapter
 */
public class SettingAdapter extends BaseListAdapter<String> {

    private Context context;
    /**
     * Icons are indexed by row position, so the items list must follow this order and hold at most
     * five entries.
     */
    private int[] iconResIds = new int[]{R.drawable.ver_update, R.drawable.app_share, R.drawable.internet, R.drawable.problem_feedback, R.drawable.clear_cache};
    /**
     * When true, the cache row first shows "0B" before the size is read again.
     */
    private boolean clearCacheFlag = false;

    public SettingAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.tv_preference);
        TextView cachesize = (TextView) holder.findView(R.id.tv_cache_size);
        SwitchButton button = (SwitchButton) holder.findView(R.id.sb_button);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_arrow_right);
        tv.setText(items.get(position));
        Drawable drawable = context.getResources().getDrawable(iconResIds[position]);
        // setCompoundDrawables draws with the drawable's bounds as they stand, so they are set
        // here to the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        // The first row shows the arrow and hides the size text.
        if (position == 0) {
            imageView.setVisibility(View.VISIBLE);
            cachesize.setVisibility(View.GONE);
        }
        // The fifth row hides the arrow and shows the size. If reading the size throws, whatever
        // text was set before stays on screen.
        if (position == 4) {
            if (clearCacheFlag) {
                cachesize.setText("0B");
            }
            imageView.setVisibility(View.GONE);
            cachesize.setVisibility(View.VISIBLE);
            try {
                cachesize.setText(CacheUtil.getTotalCacheSize(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Only stores the flag and does not redraw the list.
     */
    public void setClearCache(boolean isClearCache) {
        clearCacheFlag = isClearCache;
    }
}
