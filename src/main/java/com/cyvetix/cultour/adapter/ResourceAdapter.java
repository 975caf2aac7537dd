/*
 * Binds the user's submitted resources into cards showing an image, kind name, review status and
 * submission date. Each card's height is derived from the screen width measured in the
 * constructor. A fail-reason label appears only for rejected items and opens a FailedReasonDialog
 * with the reviewer's opinion through the FragmentManager given by setFragmentManager.
 */
package com.cyvetix.cultour.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.fragment.FailedReasonDialog;
import com.cyvetix.cultour.main.MyResourceActivity;
import com.cyvetix.cultour.model.Resource;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ScreenUtils;

import java.util.List;

/**
 * Description : 我的资源列表适配器
 */

public class ResourceAdapter extends BaseListAdapter<Resource> {

    private FragmentManager fragmentManager;
    /**
     * A fallback of 1440 that the constructor replaces with the measured width.
     */
    private int screenWidth = 1440;


    public ResourceAdapter(Context context, List<Resource> items, int layoutId) {
        super(context, items, layoutId);
        // The context must be an Activity (MyResourceActivity, or ResourceListActivity's fragments).
        this.screenWidth = ScreenUtils.getInstance().getScreenWidth((android.app.Activity) context);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        RelativeLayout containRl = (RelativeLayout) holder.findView(R.id.contain_rl);
        ViewGroup.LayoutParams layoutParams = containRl.getLayoutParams();
        // Card height is 0.56 of the screen width minus 10dp. For example, a 1440px screen at 3x
        // density gives (1440 − 30) × 0.56 = 789.6, which truncates to 789px.
        layoutParams.height = (int) ((screenWidth - CommonUtils.dipToPxApp(10)) * 0.56);
        containRl.setLayoutParams(layoutParams);

        final Resource it = items.get(position);
        TextView failReason = (TextView) holder.findView(R.id.tv_fail_reason);
        // Hidden on every bind so a recycled row does not keep the label, and only status "2"
        // shows it again.
        failReason.setVisibility(View.GONE);
        String url;
        // A thumbnail path containing "http" is treated as absolute, and any other path gets the
        // upload-image prefix.
        if (it.getLitpic().contains("http")) {
            url = it.getLitpic();
        } else {
            url = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + it.getLitpic();
        }
        holder.setImageUrl(R.id.iv_myresource, url);
        // Maps status codes "0", "1", "2", "4" and "-1" to labels, and any other code leaves the
        // label empty.
        String status = "";
        if (it.getStatus().equals("0")) {
            status = "等待审核";
        } else if (it.getStatus().equals("1")){
            status = "审核通过";
        } else if (it.getStatus().equals("2")){
            status = "审核被拒";
            failReason.setVisibility(View.VISIBLE);
        } else if (it.getStatus().equals("4")){
            status = "需要二审";
        }else if("-1".equals(it.getStatus())){
            status = "等待提交";
        }

        // Attached on every row, but it can only be tapped where status "2" made the label
        // visible. The dialog uses the fragmentManager set by the caller.
        failReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FailedReasonDialog failedReasonDialog = FailedReasonDialog.newInstance(it.getOpinion());
                failedReasonDialog.show(fragmentManager, "");
            }
        });

        // Splitting on a space keeps the text before the first space, the date part. A value with
        // no space comes back as one element and is shown whole.
        String[] times = it.getTime().split(" ");
        holder.setText(R.id.tv_myresource_name, it.getKindname())
                .setText(R.id.status, status)
                .setText(R.id.tv_myresource_time, times[0]);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

}
