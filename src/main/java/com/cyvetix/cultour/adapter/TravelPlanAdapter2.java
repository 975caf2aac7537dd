/*
 * Binds travel routes into cards showing a cover image, name, read count, date and start city. The
 * card height comes from the screen width of the hosting MainContentActivity. When the list is
 * shown from the find screen, each card also shows the author's name and avatar. Relative image
 * paths are turned into full addresses before loading.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.MainContentActivity;
import com.cyvetix.cultour.model.FindTravelPlan;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

/** 旅行路线列表适配器 **/

public class TravelPlanAdapter2 extends BaseListAdapter<FindTravelPlan.RouteListBean> {

    /**
     * When true, the author name and avatar are bound as well.
     */
    private boolean isFromFindFragment = false;
    /**
     * A fallback of 1440 that the constructor replaces with the measured width.
     */
    private int screenWidth=1440;

    public TravelPlanAdapter2(Context context, List<FindTravelPlan.RouteListBean> items, int itemLayoutId, boolean isFromFindFragment) {
        super(context, items, itemLayoutId);
        this.isFromFindFragment = isFromFindFragment;
        // The cast requires the context to be a MainContentActivity.
        this.screenWidth = ScreenUtils.getInstance().getScreenWidth((MainContentActivity) context);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams layoutParams = containRl.getLayoutParams();
        // Height is (screen width − 10dp) × 0.56. For example, 1440px at 3x gives 789px after
        // truncation.
        layoutParams.height = (int) ((screenWidth - CommonUtils.dipToPxApp(10)) * 0.56);
        containRl.setLayoutParams(layoutParams);
        holder.setText(R.id.tv_read_num,"浏览次数："+items.get(position).getREADCOUNT()+"次");
        // Uses the alias when it is non-empty, and otherwise falls back to the route name.
        if (TextUtils.isEmpty(items.get(position).getALIASNAME())){
            holder.setText(R.id.tv_travle_plan_name, items.get(position).getNAME());
        }else {
            holder.setText(R.id.tv_travle_plan_name, items.get(position).getALIASNAME());
        }
        // Keeps the text before the first space of ADDTIME as the date.
        holder.setText(R.id.date, items.get(position).getADDTIME().split(" ")[0]);
        holder.setText(R.id.tv_start_city_name, "出发地: "+items.get(position).getSTARTNAME());
        ImageView headView = (ImageView) holder.findView(R.id.head);
        String travelPlanImageUrl = items.get(position).getPIC();
        // A cover path containing "http" is loaded as is, and any other path gets the upload-image
        // prefix.
        if (travelPlanImageUrl.contains("http"))
            holder.setRoundCornerImageUrl(R.id.iv_travel_plan_image, travelPlanImageUrl);
        else
            holder.setRoundCornerImageUrl(R.id.iv_travel_plan_image, "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image//" + travelPlanImageUrl);

        // Only here are the username and avatar set. Rows that are not from the find screen leave
        // these views as their layout or a recycled row left them.
        if (isFromFindFragment) {
            holder.setText(R.id.iv_username, items.get(position).getUSERNAME());
            String headImageUrlReal = items.get(position).getUPIC();
            String goodHead;
            // An absolute avatar address is used as is. A path containing "XiuXiuUpload" gets the
            // site prefix. Any other value falls back to the default header image.
            if(headImageUrlReal.contains("http")){
                goodHead=headImageUrlReal;
            }else if (headImageUrlReal.contains("XiuXiuUpload")) {
                goodHead="http://travel-portal.example/"+headImageUrlReal;
            } else {
               goodHead= "http://travel-portal.example/XiuXiuUpload/header.jpg";
            }
              // Loads the chosen avatar into the head view with the loader's default image.
              ImageLoader.getInstance().displayWithDefault(goodHead,headView);
        }

    }
}
