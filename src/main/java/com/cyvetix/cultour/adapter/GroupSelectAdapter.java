/*
 * Binds groups for a selection list: name, round picture, and a selected or unselected icon taken
 * from the bean's select flag. refreshItem rebinds a single visible row in place after that flag
 * changes.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.group_footprint.GroupList;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

public class GroupSelectAdapter extends BaseListAdapter<GroupList.GroupListBean> {

    public GroupSelectAdapter(Context context, List<GroupList.GroupListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        holder.setText(R.id.group_name, data.get(position).getGROUP_NAME());

        RoundImageView groupImage = (RoundImageView) holder.findView(R.id.group_image);
        // Pictures containing "http" load as given; others are prefixed with the media host as
        // relative paths.
        if (data.get(position).getGROUP_PIC().contains("http"))
            ImageLoader.getInstance().displayWithPlaceholderFallback(data.get(position).getGROUP_PIC(), R.drawable.image_loading,
                    groupImage);
        else
            ImageLoader.getInstance().displayWithPlaceholderFallback("http://media.example/" + data.get(position).getGROUP_PIC(),
                    R.drawable.image_loading, groupImage);

        ImageView iv = (ImageView) holder.findView(R.id.group_select);
        // Both icons are set explicitly so a recycled row never keeps another group's selection
        // mark.
        if (data.get(position).isSelect())
            iv.setImageResource(R.drawable.ic_group_select);
        else
            iv.setImageResource(R.drawable.ic_group_unselect);
    }

    public void refreshItem(ListView listView, int position) {
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int lastVisiblePos = listView.getLastVisiblePosition();
        // Returns early for off-screen positions, which have no child view to update.
        if (position < firstVisiblePos || position > lastVisiblePos) {
            return;
        }
        // The child index is relative to the first visible row, e.g. first visible 3 and position
        // 4 gives child 1; that view is handed to getView to be bound again.
        View view = listView.getChildAt(position - firstVisiblePos);
        getView(position, view, listView);
    }
}
