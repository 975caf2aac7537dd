/*
 * Shows a day heading in the visitable list. The constructor finds the date label, icon and
 * divider, and bind sets the date; for every heading but the first, it hides the icon and reshapes
 * the divider.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.VisitableViewHolder;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class DayHeaderHolder extends VisitableViewHolder<DayHeader> {
    private TextView dateText;
    private ImageView icon;
    private View divider;

    public DayHeaderHolder(Context context, int layoutId, ViewGroup parent, int position, List<Visitable> mVisitables) {
        super(context, layoutId, parent, position, mVisitables);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        icon = (ImageView) contentView.findViewById(R.id.iv);
        divider = contentView.findViewById(R.id.view);
    }

    @Override
    public void bind(DayHeader model, int position) {
        dateText.setText(model.getDate());
        // The first heading keeps its icon and the divider layout from XML. Later ones get no top
        // margin, a 15dp left inset and a 42dp height, each converted to pixels for this context.
        if (position != 0) {
            icon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(divider.getLayoutParams());
            lp.topMargin = 0;
            lp.leftMargin = CommonUtils.dipToPx(context, 15);
            lp.height = CommonUtils.dipToPx(context, 42);
            divider.setLayoutParams(lp);
        }
    }
}
