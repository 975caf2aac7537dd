/*
 * Holds a day's footer row in the visitable list. Bind writes nothing, so the row shows its layout
 * unchanged.
 */
package com.cyvetix.cultour.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.VisitableViewHolder;
import com.cyvetix.cultour.model.DayFooter;

import java.util.List;

public class DayFooterHolder extends VisitableViewHolder<DayFooter> {
    public DayFooterHolder(Context context, int layoutId, ViewGroup parent, int position, List<Visitable> mVisitables) {
        super(context, layoutId, parent, position, mVisitables);
    }

    @Override
    public void bind(DayFooter model, int position) {

    }
}
