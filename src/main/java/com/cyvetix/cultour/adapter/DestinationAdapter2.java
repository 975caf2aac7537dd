/*
 * Binds search result destinations to rows with a thumbnail loaded from LITPIC, the full name, and
 * a suggest button that opens ScenicSpotSuggestActivity for that destination. A LITPIC value that
 * already contains the upload image base URL is loaded as it is. Any other value is treated as a
 * path under that base and has the base prefixed.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.ScenicSpotSuggestActivity;
import com.cyvetix.cultour.model.SpotSearchResult;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class DestinationAdapter2 extends BaseListAdapter<SpotSearchResult.ThemeDestiBean> {

    public DestinationAdapter2(Context context, List<SpotSearchResult.ThemeDestiBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, final int position) {
        ImageView iv= (ImageView) holder.findView(R.id.iv_des_image);
        // With an empty or null LITPIC nothing is loaded, and the image view is cleared.
        if (!TextUtils.isEmpty(mDatas.get(position).getLITPIC())) {
            // For example, a bare name such as a.jpg becomes the base URL followed by a.jpg, while
            // a value that already holds the base is not prefixed a second time.
            if (mDatas.get(position).getLITPIC().contains("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/")){
                ImageLoader
                        .getInstance()
                        .loadWithPlaceholder(mDatas.get(position).getLITPIC(), R.drawable.image_loading, iv);
            }else{
                ImageLoader
                        .getInstance()
                        .loadWithPlaceholder("https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/" + mDatas.get(position).getLITPIC(), R.drawable.image_loading, iv);
            }
        } else {
            iv.setImageDrawable(null);
        }
        holder.setText(R.id.tv_des_name, mDatas.get(position).getALLNAME());
        TextView tv= (TextView) holder.findView(R.id.to_suggest);
        // A new listener is set on every bind and replaces the one left by the row's previous
        // position. It reads mDatas at click time for the captured position. KINDTYPE goes through
        // Integer.parseInt, which throws NumberFormatException unless it is a whole number.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScenicSpotSuggestActivity.startBySpotId(context, mDatas.get(position).getID(),mDatas.get(position).getALLNAME(), Integer.parseInt(mDatas.get(position).getKINDTYPE()));
            }
        });
    }
}
