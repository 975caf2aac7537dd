/*
 * Binds the user's spot-exchange submissions into cards showing the destination image, kind name,
 * status label and submission date. The card height comes from the screen width taken from the
 * hosting MyChangeListActivity. The fail-reason label is always hidden here.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.main.MyChangeListActivity;
import com.cyvetix.cultour.model.SpotChange;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

/**
 * Description :  我的景点兑换列表适配器
 */

public class SpotChangeAdapter extends BaseListAdapter<SpotChange> {

    /**
     * A fallback of 1440 that the constructor replaces with the measured width.
     */
    private int screenWidth = 1440;


    public SpotChangeAdapter(Context context, List<SpotChange> items, int layoutId) {
        super(context, items, layoutId);
        // The cast requires the context to be a MyChangeListActivity, and any other context throws
        // ClassCastException.
        this.screenWidth = ScreenUtils.getInstance().getScreenWidth((MyChangeListActivity) context);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams layoutParams = containRl.getLayoutParams();
        // Height is 0.56 of the screen width minus 10dp. For example, a 1080px screen at 3x gives
        // (1080 − 30) × 0.56 = 588px.
        layoutParams.height = (int) ((screenWidth - CommonUtils.dipToPxApp(10)) * 0.56);
        containRl.setLayoutParams(layoutParams);
        SpotChange it = items.get(position);
        TextView failReason = (TextView) holder.findView(R.id.tv_fail_reason);
        // Hidden on every bind, and this adapter never shows it.
        failReason.setVisibility(View.GONE);
        String url;
        // A path that already holds the full upload-image prefix is used whole, and any other path
        // gets the prefix in front.
        if (it.getDESTDETAIL().getLITPIC().contains("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/")) {
            url = it.getDESTDETAIL().getLITPIC();
        } else {
            url = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + it.getDESTDETAIL().getLITPIC();
        }
        holder.setImageUrl(R.id.iv_myresource, url);
        String status = "";
        // Maps "-1", "0", "1" and "2" to labels, and any other status leaves the label empty.
        if (it.getSTATUS().equals("-1")) {
            status = "等待提交";
        } else if (it.getSTATUS().equals("0")){
            status = "等待审核";
        } else if (it.getSTATUS().equals("1")) {
            status = "采纳部分";
        } else  if(it.getSTATUS().equals("2")){
            status = "不予采纳";
        }

        holder.setText(R.id.tv_myresource_name, it.getDESTDETAIL().getKINDNAME());

        // Shows only the text before the first space of ADDTIME, the date part.
        String[] times = it.getADDTIME().split(" ");
        holder.setText(R.id.status, status).setText(R.id.tv_myresource_time, times[0]);
    }

}
