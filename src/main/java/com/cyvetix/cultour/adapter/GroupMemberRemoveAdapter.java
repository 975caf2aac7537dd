/*
 * Binds group members for a removal picker: each row shows nickname, avatar and a checkbox
 * mirroring the bean's remove flag. refreshItem lets a caller rebind just one row after changing
 * that flag, without redrawing the whole list.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.group_footprint.GroupMemberList;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

public class GroupMemberRemoveAdapter extends BaseListAdapter<GroupMemberList.GroupMemberListBean> {

    public GroupMemberRemoveAdapter(Context context, List<GroupMemberList.GroupMemberListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        holder.setText(R.id.member_name, data.get(position).getNICKNAME());

        RoundImageView groupImage = (RoundImageView) holder.findView(R.id.member_image);
        // Avatars containing "http" load as given; others are prefixed with the media host as
        // relative paths.
        if (data.get(position).getLITPIC().contains("http"))
            ImageLoader.getInstance().displayWithPlaceholderFallback(data.get(position).getLITPIC(), R.drawable.image_loading,
                    groupImage);
        else
            ImageLoader.getInstance().displayWithPlaceholderFallback("http://media.example/" + data.get(position).getLITPIC(),
                    R.drawable.image_loading, groupImage);

        CheckBox cb = (CheckBox) holder.findView(R.id.member_remove);
        // The box is set both ways because a recycled row would otherwise keep the previous
        // member's state.
        if (data.get(position).isRemove())
            cb.setChecked(true);
        else
            cb.setChecked(false);
    }

    /**
     * Rows scrolled off screen are skipped, since they are bound again through the normal adapter
     * path when they scroll back in.
     */
    public void refreshItem(ListView listView, int position) {
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int lastVisiblePos = listView.getLastVisiblePosition();
        if (position < firstVisiblePos || position > lastVisiblePos) {
            return;
        }
        // Children are indexed from the first visible row, so with rows 5 to 9 showing, position 7
        // is child 2.
        View view = listView.getChildAt(position - firstVisiblePos);
        getView(position, view, listView);
    }
}
