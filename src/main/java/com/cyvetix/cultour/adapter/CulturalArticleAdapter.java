/*
 * Fills each cultural article card from a CulturelArticleListBean: a fixed-ratio container height,
 * title, date, cover image, author name and avatar, and optional like and comment counts. convert
 * binds one row through the given holder, reading the item at that position from the data list
 * inherited from BaseListAdapter.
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
import com.cyvetix.cultour.main.CultureRelevantActivity;
import com.cyvetix.cultour.model.CulturalArticle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

/**
 * 文化相关——文化资讯适配器
 */
public class CulturalArticleAdapter extends BaseListAdapter<CulturalArticle.CulturelArticleListBean>{

    /**
     * The constructor always replaces 1440 with the real width. The cast there means context must
     * be an Activity (CultureRelevantActivity or CultureGatherActivity).
     */
    private int screenWidth = 1440;
    public CulturalArticleAdapter(Context context, List<CulturalArticle.CulturelArticleListBean> data, int layoutId) {
        super(context, data, layoutId);
        screenWidth = ScreenUtils.getInstance().getScreenWidth((android.app.Activity)context);
    }


    @Override
    public void convert(ViewHolder holder, int position) {

        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams lp = containRl.getLayoutParams();
        // The height is 0.56 of the width left after subtracting 10dp, truncated to int. At 1080px
        // wide, with 10dp as 30px, (1080-30)*0.56 gives 588.
        lp.height =(int) ((screenWidth-CommonUtils.dipToPxApp(10.0F))*0.56);
        containRl.setLayoutParams(lp);

        // An empty or null count shows as 0 instead of a blank.
        if(TextUtils.isEmpty(data.get(position).getSHOWNUM())) {
            holder.setText(R.id.tv_read_num, "浏览次数：0次");
        }else{
            holder.setText(R.id.tv_read_num, "浏览次数："+ data.get(position).getSHOWNUM()+"次");
        }

        holder.setText(R.id.tv_cultural_article_name, data.get(position).getARTICLENAME());
        // Keeps only the text before the first space, which drops any time part. A value with no
        // space is shown whole.
        holder.setText(R.id.date, data.get(position).getADDTIME().split(" ")[0]);
        ImageView headView = (ImageView) holder.findView(R.id.head);

        String travelPlanImageUrl = data.get(position).getLITPIC();
        // Applies the same base-path check as the other cards: a value holding the upload base
        // passes through, and a bare name gets the base prepended.
        if (travelPlanImageUrl.contains("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/")) {
            holder.setRoundCornerImageUrl(R.id.iv_cultural_article_image,
                    travelPlanImageUrl);
        } else {
            holder.setRoundCornerImageUrl(R.id.iv_cultural_article_image,
                    "https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image//" + travelPlanImageUrl);
        }

        holder.setText(R.id.iv_username,data.get(position).getAUTHOR());
        String headImageUrlReal = data.get(position).getAUTHORPIC();
        String image="";
        // The avatar rules run in order. A path containing XiuXiuUpload is joined to the site
        // root, an empty value falls back to the default header image, and anything else is used
        // unchanged. AUTHORPIC must not be null, because contains() runs first.
        if (headImageUrlReal.contains("XiuXiuUpload") ){
            image = "http://tourism.example/"+headImageUrlReal;
        }else if (headImageUrlReal.equals("")){
            image = "http://tourism.example/XiuXiuUpload/header.jpg";
        }else {
            image=headImageUrlReal;
        }
        ImageLoader.getInstance().displayWithDefault(image,headView);

        // Like and comment counts are written only when present. Otherwise the view keeps its
        // previous text.
        if(!TextUtils.isEmpty(data.get(position).getZANNUM())) {
            holder.setText(R.id.tv_zannum, "点赞："+ data.get(position).getZANNUM()+"次");
        }

        if(!TextUtils.isEmpty(data.get(position).getCOMMENTNUM())) {
            holder.setText(R.id.tv_commentnum,"评论："+ data.get(position).getCOMMENTNUM()+"条");
        }

    }
}
