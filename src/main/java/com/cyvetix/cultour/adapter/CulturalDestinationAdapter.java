/*
 * Fills each cultural destination card with a fixed-ratio container, the destination name, an
 * encoded cover image URL, its address, and a comment count and score that fall back to 0 when
 * empty. The layout math and the base-path image rule match the other cultural cards.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.model.CulturalDestination;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

/**
 * Cards for cultural destinations. context must be an Activity (CultureRelevantActivity or CultureGatherActivity) because of the cast
 * in the constructor.
 */
public class CulturalDestinationAdapter extends BaseListAdapter<CulturalDestination.CulturelDestListBean>{

    private int screenWidth = 1440;
    public CulturalDestinationAdapter(Context context, List<CulturalDestination.CulturelDestListBean> data, int layoutId) {
        super(context, data, layoutId);
        screenWidth = ScreenUtils.getInstance().getScreenWidth((android.app.Activity)context);
    }


    @Override
    public void convert(ViewHolder holder, final int position) {

        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // Uses the same rule as the article cards: 0.56 of the screen width minus 10dp. A 720px
        // screen with 10dp as 20px gives (720-20)*0.56 = 392.
        lp.height =(int) ((screenWidth-CommonUtils.dipToPxApp(10.0F))*0.56);
        containRl.setLayoutParams(lp);



        holder.setText(R.id.tv_scenic_spot_name, data.get(position).getKINDNAME());
        // LITPIC passes through urlEncodeUtf8 before the base-path check, so the contains test
        // runs on the encoded string, not the raw one.
        String scenicSpotImageUrl = CommonUtils.urlEncodeUtf8(data.get(position).getLITPIC());
        if (scenicSpotImageUrl.contains("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/")) {
            holder.setRoundCornerImageUrl(R.id.iv_scenic_spot_image,
                    scenicSpotImageUrl);
        } else {
            holder.setRoundCornerImageUrl(R.id.iv_scenic_spot_image,
                    "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image//" + scenicSpotImageUrl);
        }
        holder.setText(R.id.tv_spot_district, data.get(position).getADDRESS());

        // An empty or null NUM shows 评论：0次 instead of a blank. SCORE1 below follows the same rule
        // with 0分.
        if(TextUtils.isEmpty(data.get(position).getNUM())) {
            holder.setText(R.id.tv_comment_num, "评论：0次");
        }else{
            holder.setText(R.id.tv_comment_num, "评论："+ data.get(position).getNUM()+"次");
        }

        if(TextUtils.isEmpty(data.get(position).getSCORE1())) {
            holder.setText(R.id.tv_comment_point, "评分：0分");
        }else{
            holder.setText(R.id.tv_comment_point, "评分："+ data.get(position).getSCORE1()+"分");
        }


    }
}
