/*
 * Fills each cultural route card with a fixed-ratio container, read count, route name, date, start
 * city, encoded cover image, and the poster's name and avatar. The screen width is read in the
 * constructor, where context is cast to CultureRelevantActivity, so any other context fails there
 * with ClassCastException.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.model.CulturalRoute;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

public class CulturalRouteAdapter extends BaseListAdapter<CulturalRoute.CulturelArticleListBean>{

    private int screenWidth = 1440;
    public CulturalRouteAdapter(Context context, List<CulturalRoute.CulturelArticleListBean> data, int layoutId) {
        super(context, data, layoutId);
        screenWidth = ScreenUtils.getInstance().getScreenWidth((CultureRelevantActivity)context);
    }


    @Override
    public void convert(ViewHolder holder, int position) {

        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        lp.height =(int) ((screenWidth-CommonUtils.dipToPxApp(10.0F))*0.56);
        containRl.setLayoutParams(lp);
        // Unlike the article card, READCOUNT has no empty check and is concatenated as it is.
        holder.setText(R.id.tv_read_num, "浏览次数：" + data.get(position).getREADCOUNT()+"次");
        holder.setText(R.id.tv_route_name, data.get(position).getNEWNAME());
        // The date keeps only the part before the first space.
        holder.setText(R.id.date, data.get(position).getADDTIME().split(" ")[0]);
        holder.setText(R.id.tv_start_city_name,"出发地: " + data.get(position).getSTARTNAME());
        ImageView headView = (ImageView) holder.findView(R.id.head);

        // The value is encoded first and then given the base-path check. A value that already
        // holds the upload base is used as it is, and others get the base prepended.
        String travelPlanImageUrl = CommonUtils.urlEncodeUtf8(data.get(position).getLITPIC());
        if (travelPlanImageUrl.contains("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/")) {
            holder.setRoundCornerImageUrl(R.id.iv_route_image,
                    travelPlanImageUrl);
        } else {
            holder.setRoundCornerImageUrl(R.id.iv_route_image,
                    "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image//" + travelPlanImageUrl);
        }

        holder.setText(R.id.iv_username,data.get(position).getUSERNAME());
        // UPIC follows the avatar rule used for articles. XiuXiuUpload paths get the site root, an
        // empty value gets the default header, and other values pass unchanged. UPIC must be
        // non-null, because contains() runs first.
        String headImageUrlReal = data.get(position).getUPIC();
        String image="";
        if (headImageUrlReal.contains("XiuXiuUpload") ){
            image = "http://tourism.example/"+headImageUrlReal;
        }else if (headImageUrlReal.equals("")){
            image = "http://tourism.example/XiuXiuUpload/header.jpg";
        }else {
            image=headImageUrlReal;
        }
        ImageLoader.getInstance().displayWithDefault(image,headView);

    }
}
