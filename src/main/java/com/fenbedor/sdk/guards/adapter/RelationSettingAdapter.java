/*
 * Adapter for a single-choice list of SelectorTimeRecModel items, where each row shows the item's
 * time text and a check image when the item is marked. selectItem changes the models' check flags
 * and refreshes the list, and getView draws each row from those flags.
 */
package com.fenbedor.sdk.guards.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.model.SelectorTimeRecModel;

import java.util.List;

/**
 * 关系时间设置
 */

public class RelationSettingAdapter extends BaseAdapter {
    private Context context;
    private List<SelectorTimeRecModel> items;

    public RelationSettingAdapter(List<SelectorTimeRecModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelationViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new RelationViewHolder();
            convertView = View.inflate(context, R.layout.fenbedor_item_relationsetting, null);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_relation_setting);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.img_item_relation_setting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RelationViewHolder) convertView.getTag();
        }
        // The text and the check image are set on every call, and both visibility states are
        // written, because a recycled row keeps whatever its previous item set.
        viewHolder.timeText.setText(items.get(position).getTime());
        // 显示or隐藏选中图片
        if (items.get(position).getCheck())
            viewHolder.checkImage.setVisibility(View.VISIBLE);
        else
            viewHolder.checkImage.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Clears every checked item, then checks the one at position and redraws, so exactly one item
     * ends up checked; for items [A checked, B, C], selectItem(2) leaves only C checked. A
     * position outside the list throws from List.get.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCheck()) items.get(i).setCheck(false);
        }
        items.get(position).setCheck(true);
        notifyDataSetChanged();
    }

    private class RelationViewHolder {
        TextView timeText;
        ImageView checkImage;
    }
}
