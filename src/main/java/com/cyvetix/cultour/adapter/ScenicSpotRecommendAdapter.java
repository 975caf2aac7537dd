/*
 * Binds recommended scenic spots into rows with an image, name, description, a half-scaled rating
 * and a distance in kilometres.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.baidu.mapapi.utils.DistanceUtil;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.ScenicSpotRecommand;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class ScenicSpotRecommendAdapter extends BaseListAdapter<ScenicSpotRecommand.AdvertiseBean>{

    public ScenicSpotRecommendAdapter(Context context, List<ScenicSpotRecommand.AdvertiseBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        String url = "https://admin.tour-guide.example/Themes/Scripts/utf8-net/net/upload/image/" + data.get(position).getLITPIC();
        // The distance is measured from the first item's getLatLng to this item's parsed LONLAT,
        // in metres.
        double distance = DistanceUtil.getDistance(data.get(0).getLatLng(), CommonUtils.parsePoint(data.get(position).getLONLAT()));
        // SCORE1 is parsed and halved, e.g. "8" gives 4 stars; a null or non-numeric score throws
        // here.
        holder.setRating(R.id.rating_bar,Float.parseFloat(data.get(position).getComment().getSCORE1()) / 2,false);
        holder.setText(R.id.tv_scenic_spot_name,data.get(position).getKINDNAME());
        holder.setText(R.id.tv_scenic_spot_description,data.get(position).getDESCRIPTION());
        holder.setImageUrl(R.id.iv_scenic_spot_img,url);
        // Metres are divided by 1000 and printed with two decimals, e.g. 1534.7 m shows as 1.53km;
        // the decimal separator follows the default locale.
        holder.setText(R.id.tv_scenic_spot_diatance,"距离当前位置： "+String.format("%.2f", (distance / 1000))+"km");
    }
}
