/*
 * Binds spot search results into rows that show a picture and the full name.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.SpotSearchResult;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class SpotSearchAdapter extends BaseListAdapter<SpotSearchResult.ThemeDestiBean> {

    public SpotSearchAdapter(Context context, List<SpotSearchResult.ThemeDestiBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        ImageView iv = holder.findView(R.id.iv_spot_image);
        if (!TextUtils.isEmpty(datas.get(position).getLITPIC())) {
            // LITPIC may hold the full upload-directory URL or only a file name; only a file name
            // gets the directory prefixed.
            if (datas.get(position).getLITPIC().contains("https://admin.tourism-site.example/Themes/Scripts/utf8-net/net/upload/image/")){
                ImageLoader.getInstance().loadWithPlaceholder(datas.get(position).getLITPIC(), R.drawable.image_loading, iv);
            }else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.tourism-site.example/Themes/Scripts/utf8-net/net/upload/image/"+datas.get(position).getLITPIC(), R.drawable.image_loading, iv);
            }
        } else {
            // An empty or null LITPIC clears the image so a recycled row does not keep the
            // previous result's picture.
            iv.setImageDrawable(null);
        }
        holder.setText(R.id.tv_spot_name, datas.get(position).getALLNAME());
    }
}
