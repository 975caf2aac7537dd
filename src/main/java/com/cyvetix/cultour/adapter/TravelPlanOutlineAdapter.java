/*
 * Binds routes saved on the device into the route row layout the caller gives: name, date, start
 * place, read count, route picture, and author name with avatar. Null text fields become empty
 * text, and a missing read count shows as "0".
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.SaveRoute;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

/**
 * The routes saved on the device (SaveRoute rows): name, date, start place, read count, picture
 * and the author with avatar, in the same row views as the route lists.
 */
public class TravelPlanOutlineAdapter extends BaseListAdapter<SaveRoute> {

    private static final String IMAGE_PREFIX = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/";

    public TravelPlanOutlineAdapter(Context context, List<SaveRoute> routes, int layoutId) {
        super(context, routes, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        SaveRoute route = data.get(position);
        holder.setText(R.id.tv_travle_plan_name, route.getRouteName());
        String date = route.getAddDate();
        // Only the part before the first space is shown, so any clock time after the date is
        // dropped.
        holder.setText(R.id.date, date == null ? "" : date.split(" ")[0]);
        holder.setText(R.id.tv_start_city_name, "出发地: " + (route.getStartPlace() == null ? "" : route.getStartPlace()));
        holder.setText(R.id.tv_read_num, "浏览次数：" + (route.getReadcount() == null ? "0" : route.getReadcount()) + "次");
        holder.setText(R.id.iv_username, route.getUserName());
        String image = route.getRouteImg();
        // With no picture, the image view is left as it is. A value without "http" is a file name
        // under IMAGE_PREFIX.
        if (!TextUtils.isEmpty(image)) {
            holder.setRoundCornerImageUrl(R.id.iv_travel_plan_image, image.contains("http") ? image : IMAGE_PREFIX + image);
        }
        String head = route.getHeadUrl();
        // Only a relative avatar path that contains "XiuXiuUpload" is turned into a URL on the
        // site root. Every other value, null included, goes to the loader unchanged.
        if (head != null && !head.contains("http") && head.contains("XiuXiuUpload")) {
            head = "http://travel-portal.example/" + head;
        }
        ImageView headView = holder.findView(R.id.head);
        ImageLoader.getInstance().displayWithDefault(head, headView);
    }
}
