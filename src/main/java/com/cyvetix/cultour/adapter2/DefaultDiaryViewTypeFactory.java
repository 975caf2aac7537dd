/*
 * Maps the three diary item models to layout resource ids and builds the matching view holder for
 * such an id. Each getViewType overload returns a layout id, and createViewHolder switches on that
 * same value as viewType, so one id serves both as the view type and as the layout to inflate.
 * Each holder also receives the shared list of Visitable items.
 */
package com.cyvetix.cultour.adapter2;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.VisitableViewHolder;
import com.cyvetix.cultour.holder.DayFooterHolder;
import com.cyvetix.cultour.holder.DayHeaderHolder;
import com.cyvetix.cultour.holder.TravelNoteContentViewHolder;
import com.cyvetix.cultour.model.DayFooter;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.TravelNoteContent;

import java.util.List;

public class DefaultDiaryViewTypeFactory implements DiaryViewTypeFactory {
    @Override
    public int getViewType(DayHeader dayHeader) {
        return R.layout.diary_everyday_header_item;
    }

    @Override
    public int getViewType(TravelNoteContent travelNoteContent) {
        return R.layout.dairy_image_item;
    }

    @Override
    public int getViewType(DayFooter dayFooter) {
        return R.layout.diary_everyday_footer_item;
    }


    /**
     * The holder is picked by viewType, and layoutRes is passed through for inflation; any
     * viewType other than the three diary layouts leaves the holder null, which is returned as is.
     */
    public VisitableViewHolder createViewHolder(Context context, int layoutRes, ViewGroup parent, int pos, int viewType,List<Visitable> data){
        VisitableViewHolder holder = null;
        switch (viewType) {
            case R.layout.dairy_image_item:
                holder =  new TravelNoteContentViewHolder(context,layoutRes,parent,pos,data);
                break;
            case R.layout.diary_everyday_header_item:
                holder =  new DayHeaderHolder(context,layoutRes,parent,pos,data);
                break;
            case R.layout.diary_everyday_footer_item:
                holder =  new DayFooterHolder(context,layoutRes,parent,pos,data);
                break;
        }
        return holder;
    }

}
