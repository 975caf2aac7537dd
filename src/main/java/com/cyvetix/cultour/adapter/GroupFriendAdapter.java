/*
 * Binds group members to rows, each showing the nickname and a round avatar loaded through
 * ImageLoader with a loading placeholder.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.group_footprint.GroupFriendList;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

public class GroupFriendAdapter extends BaseListAdapter<GroupFriendList.MemberListBean>
{
    public GroupFriendAdapter(Context context, List<GroupFriendList.MemberListBean> data, int layoutId)
    {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position)
    {
        holder.setText(R.id.member_name, data.get(position).getNICKNAME());
        // The cast requires the layout's member_image view to be a RoundImageView.
        RoundImageView groupImage = (RoundImageView) holder.findView(R.id.member_image);

        // A picture value containing "http" is loaded as given; anything else is treated as a
        // relative path and prefixed with the media host, so "a/b.jpg" becomes that host followed
        // by "a/b.jpg".
        if (data.get(position).getLITPIC().contains("http"))
            ImageLoader.getInstance().displayWithPlaceholderFallback(data.get(position).getLITPIC(), R.drawable.image_loading,
                    groupImage);
        else
            ImageLoader.getInstance().displayWithPlaceholderFallback("http://media.example/" + data.get(position).getLITPIC(),
                    R.drawable.image_loading, groupImage);
    }
}
