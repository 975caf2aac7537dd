/*
 * Fills the result list of the travel-diary spot search screen, where each row shows a spot's full
 * name, its picture and a location button. Tapping the name or the picture sends the chosen spot's
 * kind name, id and LONLAT value back as an OK result and closes DiarySpotSearchActivity. Tapping
 * the button opens SpotLocationActivity at the spot's LONLAT. The context passed in must be a
 * DiarySpotSearchActivity, because the name click casts it to that type.
 */
package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.DiarySpotSearchActivity;
import com.cyvetix.cultour.main.SpotLocationActivity;
import com.cyvetix.cultour.model.DiarySearchSpotResult;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

//随手拍选中景点界面adapter
public class DiarySpotAdapter extends BaseListAdapter<DiarySearchSpotResult.ThemeDestiBean> {

    public DiarySpotAdapter(Context context, List<DiarySearchSpotResult.ThemeDestiBean> resultList, int layoutId) {
        super(context, resultList, layoutId);

    }

    @Override
    public void bindItem(ViewHolder holder, final int position) {
        final TextView tv = (TextView) holder.findView(R.id.tv_des_name);
        // The label shows ALLNAME, while the result sent back carries KINDNAME.
        holder.setText(R.id.tv_des_name, data.get(position).getALLNAME());
        //景点名称的点击监听实现逻辑
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ((DiarySpotSearchActivity) context).setResult(Activity.RESULT_OK, intent);
                // The extras use the keys scenceName, scenceId and scenceLat, and scenceLat
                // carries the whole LONLAT string.
                intent.putExtra("scenceName", data.get(position).getKINDNAME());
                intent.putExtra("scenceId", data.get(position).getID());
                intent.putExtra("scenceLat", data.get(position).getLONLAT());
                ((DiarySpotSearchActivity) context).finish();
            }
        });
        ImageView iv = (ImageView) holder.findView(R.id.iv_des_image);
        //景点图片点击监听实现逻辑
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the name label's listener, so a picture tap returns the same result as a
                // name tap.
                tv.performClick();
            }
        });
        // LITPIC is always treated as a file name under the upload base. The loading drawable
        // shows until the picture arrives.
        ImageLoader.getInstance().loadWithPlaceholder(
                "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/" + data.get(position).getLITPIC(),
                R.drawable.image_loading, iv);
        ImageButton ib = (ImageButton) holder.findView(R.id.spot_location);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpotLocationActivity.openLocation(context, data.get(position).getLONLAT());
            }
        });
    }

}
