/*
 * Binds travel diary cards. Each card has a picture area sized from the screen width, the diary
 * title, view count, date, author name and avatar, and like and comment counts when those are
 * present. The context must be a MainContentActivity, because the screen width is read through a
 * cast to that type. Picture and avatar values may be full addresses or bare paths, and bindItem
 * builds the final address for each.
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
import com.cyvetix.cultour.model.FindTravelDiary;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

public class TravelDiaryAdapter extends BaseListAdapter<FindTravelDiary> {

    private int screenWidth = 1440;

    public TravelDiaryAdapter(Context context, List<FindTravelDiary> data, int layoutId) {
        super(context, data, layoutId);
        screenWidth = ScreenUtils.getInstance().getScreenWidth((MainContentActivity) context);
    }

    @Override
    public void bindItem(ViewHolder holder, int position) {

        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // With a width of 1440 and 30 from dipToPxApp(10.0F), the area is (1440 - 30) * 0.56 =
        // 789.6, which is stored as 789.
        lp.height = (int) ((screenWidth - CommonUtils.dipToPxApp(10.0F)) * 0.56);
        containRl.setLayoutParams(lp);

        holder.setText(R.id.tv_read_num, "浏览次数：" + data.get(position).getSHOWNUM() + "次");
        holder.setText(R.id.tv_travle_diary_name, data.get(position).getARTICLENAME());
        // Keeps ADDTIME up to its first space; a value with no space is shown whole.
        holder.setText(R.id.date, data.get(position).getADDTIME().split(" ")[0]);
        ImageView headView = (ImageView) holder.findView(R.id.head);

        String travelPlanImageUrl = data.get(position).getLITPIC();

        // A value containing "http" is used as is; otherwise it is appended to the upload base.
        if (travelPlanImageUrl.contains("http")) {
            holder.setRoundCornerImageUrl(R.id.iv_travel_diary_image, travelPlanImageUrl);
        } else {
            holder.setRoundCornerImageUrl(R.id.iv_travel_diary_image,
                    "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image//" + travelPlanImageUrl);
        }
        holder.setText(R.id.iv_username, data.get(position).getUSERNAME());

        String headImageUrlReal;
        String headImageUrlTemp = data.get(position).getUPIC();
        // There are three cases. A full address is used directly, a path containing XiuXiuUpload
        // is prefixed with the site root, and anything else falls back to the default header
        // image.
        if (headImageUrlTemp.contains("http")) {
            headImageUrlReal = headImageUrlTemp;
        } else {
            if (headImageUrlTemp.contains("XiuXiuUpload")) {
                headImageUrlReal = "http://travel-site.example/" + headImageUrlTemp;
            } else {
                headImageUrlReal = "http://travel-site.example/XiuXiuUpload/header.jpg";
            }
        }

        ImageLoader.getInstance().displayWithDefault(headImageUrlReal, headView);
        // The like and comment counts are written only when non-empty; otherwise those text views
        // are left as they are.
        if (!TextUtils.isEmpty(data.get(position).getZANNUM())) {
            holder.setText(R.id.tv_zannum, "点赞：" + data.get(position).getZANNUM() + "次");
        }
        if (!TextUtils.isEmpty(data.get(position).getCOMMENTNUM())) {
            holder.setText(R.id.tv_commentnum, "评论：" + data.get(position).getCOMMENTNUM() + "条");
        }
    }
}
