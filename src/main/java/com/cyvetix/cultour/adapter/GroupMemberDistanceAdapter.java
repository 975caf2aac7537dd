/*
 * Binds group members with nickname, avatar, an owner badge and a distance line measured from a
 * position fixed when the adapter is built. The distance text depends on whose row it is. The
 * signed-in user sees a current-location label, other members with a shared position see a
 * formatted distance, and the rest see a no-shared-location label.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

public class GroupMemberDistanceAdapter extends BaseListAdapter<GroupMemberList.GroupMemberListBean> {
    private LatLng currentLatLng;

    public GroupMemberDistanceAdapter(Context context, List<GroupMemberList.GroupMemberListBean> data, LatLng latLng, int layoutId) {
        super(context, data, layoutId);
        this.currentLatLng = latLng;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        holder.setText(R.id.member_name, data.get(position).getNICKNAME());
        RoundImageView groupImage = (RoundImageView) holder.findView(R.id.member_image);
        // Avatars containing "http" load as given; others are treated as relative paths under the
        // media host.
        if (data.get(position).getLITPIC().contains("http"))
            ImageLoader.getInstance().displayWithPlaceholderFallback(data.get(position).getLITPIC(), R.drawable.image_loading,
                    groupImage);
        else
            ImageLoader.getInstance().displayWithPlaceholderFallback("http://media.example/" + data.get(position).getLITPIC(),
                    R.drawable.image_loading, groupImage);

        TextView owner = (TextView) holder.findView(R.id.member_owner);
        // Only an ISOWNER value of exactly "1" shows the owner badge; any other value hides it,
        // which also resets recycled rows.
        if (data.get(position).getISOWNER().equals("1"))
            owner.setVisibility(View.VISIBLE);
        else
            owner.setVisibility(View.GONE);

        TextView between = (TextView) holder.findView(R.id.member_distance);
        between.setVisibility(View.VISIBLE);
        // Compares against the static MyApplication.userId, so the user's own row never shows a
        // distance to itself.
        if (!MyApplication.userId.equals(data.get(position).getUSERID())) {
            // Both a stored position text and a current position are needed; a null currentLatLng
            // sends every other member to the no-shared-location label.
            if (!TextUtils.isEmpty(data.get(position).getGEOGRAPHYTEXT()) && currentLatLng != null) {
                LatLng latLng = CommonUtils.parsePoint(data.get(position).getGEOGRAPHYTEXT());
                float distance = CommonUtils.distanceMeters(currentLatLng, latLng);
                // Above 1000 metres the value is shown in kilometres with two decimals, so 1500
                // reads 1.50km while 850 reads 850.00m.
                if (distance > 1000)
                    between.setText(String.format("相距%.2fkm", distance / 1000));
                else
                    between.setText(String.format("相距%.2fm", distance));
            } else {
                between.setText("无共享位置");
            }
        } else {
            between.setText("当前位置");
        }
    }
}
