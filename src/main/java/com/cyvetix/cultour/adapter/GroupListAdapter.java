/*
 * Binds groups to rows with the group name and a round picture loaded through ImageLoader with a
 * loading placeholder.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

public class GroupListAdapter extends BaseListAdapter<GroupList.GroupListBean> {

    public GroupListAdapter(Context context, List<GroupList.GroupListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {

        holder.setText(R.id.group_name, data.get(position).getGROUP_NAME());

        RoundImageView groupImage = (RoundImageView) holder.findView(R.id.group_image);
        // Unlike the member and selection adapters, the picture value is passed on unchanged, so
        // it must already be a full address the loader can fetch.
        ImageLoader.getInstance().displayWithPlaceholderFallback(data.get(position).getGROUP_PIC(), R.drawable.image_loading, groupImage);
    }
}
