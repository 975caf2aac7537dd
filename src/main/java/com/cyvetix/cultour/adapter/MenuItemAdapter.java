/*
 * Fills a menu list in which each row is a text label with an icon drawn above it. The label comes
 * from the string list, and the icon from iconIds at the same position. bindItem overrides
 * BaseListAdapter and fills one row through the holder's findView.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;

import java.util.List;

public class MenuItemAdapter extends BaseListAdapter<String> {

    /**
     * There are 14 icons in menu order; position indexes both this array and the data list, so the
     * data list must have no more than 14 entries, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] iconIds = {R.drawable.ic_person_preference, R.drawable.schedule, R.drawable.customized, R.drawable.traveldiary, R
            .drawable.footprint, R.drawable.my_comment, R.drawable.zhongyuan, R.drawable.download, R.drawable.ic_message, R.drawable
            .ic_guide, R.drawable.redpackage, R.drawable.pay_change, R.drawable.ic_search_order, R.drawable.user_spot};

    private Context context;

    public MenuItemAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        TextView tv = (TextView) holder.findView(R.id.tv_item_name);
        tv.setText(data.get(position));
        Drawable drawable = context.getResources().getDrawable(iconIds[position]);
        // setCompoundDrawables draws nothing without bounds, so bounds are set to the drawable's
        // minimum size; passing it second puts the icon above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

}
