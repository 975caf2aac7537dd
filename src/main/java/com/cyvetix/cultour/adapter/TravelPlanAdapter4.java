/*
 * Binds the rows of a user's routes: name, day count with a "天" suffix, the date part of the
 * creation time followed by the read count, and a cover image. Any field left empty shows as empty
 * text rather than as "null".
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.TravelPlanList;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

/**
 * The user's own routes (and a guide's routes): cover, name, number of days, the date it was made
 * and how often it was read.
 */
public class TravelPlanAdapter4 extends BaseListAdapter<TravelPlanList> {

    private static final String IMAGE_PREFIX = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/";

    public TravelPlanAdapter4(Context context, List<TravelPlanList> plans) {
        super(context, plans, R.layout.travel_plan_mine_item);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        TravelPlanList plan = data.get(position);
        holder.setText(R.id.tv_plan_name, plan.getTravelPlanName());
        holder.setText(R.id.tv_plan_days, TextUtils.isEmpty(plan.getDay()) ? "" : plan.getDay() + "天");
        // Only the text before the first space is kept, so a time "D T" shows as "D", without the
        // clock time.
        String date = plan.getAddTime() == null ? "" : plan.getAddTime().split(" ")[0];
        String reads = TextUtils.isEmpty(plan.getReadCount()) ? "" : "  浏览 " + plan.getReadCount();
        holder.setText(R.id.tv_plan_info, date + reads);
        ImageView cover = holder.findView(R.id.iv_plan_cover);
        String pic = plan.getCoverPic();
        // An empty cover shows the bundled default picture. A value containing "http" is loaded as
        // a full URL, and any other value is a file name appended to IMAGE_PREFIX.
        if (TextUtils.isEmpty(pic)) {
            cover.setImageResource(R.drawable.img);
        } else {
            ImageLoader.getInstance().loadWithPlaceholder(pic.contains("http") ? pic : IMAGE_PREFIX + pic,
                    R.drawable.image_loading, cover);
        }
    }
}
