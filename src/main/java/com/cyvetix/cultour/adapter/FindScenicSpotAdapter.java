/*
 * Binds scenic spot search results into rows whose picture area is sized from the screen width.
 * Each row shows the spot's name, address, comment count and a one-decimal score. The constructor
 * reads the width through ScreenUtils after casting the context to MainContentActivity, so this
 * adapter can only be built with that activity.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.model.FindScenicSpot;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.List;

public class FindScenicSpotAdapter extends BaseListAdapter<FindScenicSpot> {

    /**
     * This default applies only until the constructor replaces it with the measured width.
     */
    private int screenWidth = 1440;

    public FindScenicSpotAdapter(Context context, List<FindScenicSpot> data, int layoutId) {
        super(context, data, layoutId);
        screenWidth = ScreenUtils.getInstance().getScreenWidth((MainContentActivity) context);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {
        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // The height is 0.56 of the width left after subtracting dipToPxApp(10.0F). For example,
        // with a width of 1440 and 30 from that call, (1440 - 30) * 0.56 = 789.6, which is cast to
        // 789.
        lp.height = (int) ((screenWidth - CommonUtils.dipToPxApp(10.0F)) * 0.56);
        containRl.setLayoutParams(lp);
        holder.setText(R.id.tv_scenic_spot_name, data.get(position).getKINDNAME());

        String scenicSpotImageUrl = data.get(position).getLITPIC();

        // A value containing "http" is a full address; anything else is appended to the upload
        // base.
        if (scenicSpotImageUrl.contains("http")) {
            holder.setRoundCornerImageUrl(R.id.iv_scenic_spot_image, scenicSpotImageUrl);
        } else {
            holder.setRoundCornerImageUrl(R.id.iv_scenic_spot_image,
                    "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image//" + scenicSpotImageUrl);
        }
        holder.setText(R.id.tv_spot_district, data.get(position).getADDRESS());
        holder.setText(R.id.tv_comment_num, "评论：" + data.get(position).getCOMMENTCOUNT() + "次");
        // A null or empty score shows 0分. Any other score must parse as a double, or
        // Double.valueOf throws NumberFormatException.
        if (TextUtils.isEmpty(data.get(position).getSCORE())) {
            holder.setText(R.id.tv_comment_point, "评分：0分");
        } else {
            double score = Double.valueOf(data.get(position).getSCORE());
            // The "0.0" pattern keeps one decimal, so a score of "8" shows as 8.0 and "4.56" shows
            // as 4.6.
            DecimalFormat dfs = new DecimalFormat("0.0");
            String sScore = dfs.format(score);
            holder.setText(R.id.tv_comment_point, "评分：" + sScore + "分");
        }
    }
}
