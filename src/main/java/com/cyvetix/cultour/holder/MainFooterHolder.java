/*
 * Gives the main list a blank footer row that spans the full width and is 15dp tall.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainFragmentFooter;
import com.cyvetix.cultour.utils.CommonUtils;

public class MainFooterHolder extends ItemViewHolder<MainFragmentFooter> {
    public MainFooterHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
    }

    @Override
    public void bind(MainFragmentFooter footer, int position) {
        // These are AbsListView params, the type a ListView-style parent expects. They are set
        // again on each bind, so the height holds after recycling.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPxApp(15));
        contentView.setLayoutParams(layoutParams);
    }
}
