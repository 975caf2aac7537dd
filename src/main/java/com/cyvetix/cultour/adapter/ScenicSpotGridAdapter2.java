/*
 * Fills a grid of static cells, each a GridItem that pairs a label with a drawable resource id.
 * Cell views are recycled through a CellViewHolder kept in each view's tag.
 */
package com.cyvetix.cultour.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;

import java.util.List;

public class ScenicSpotGridAdapter2 extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, and getCount() reads its current size.
     */
    private final List<GridItem> items;

    public ScenicSpotGridAdapter2(List<GridItem> data){
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GridItem getGridItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGridItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_scenic_spot, parent, false);
            holder = new CellViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }

        holder.findTextView(R.id.tv_name).setText(getGridItem(position).text);
        holder.findImageView(R.id.iv_img).setImageResource(getGridItem(position).iconRes);
        return convertView;
    }

   public static class GridItem {
        public String text;
        /**
         * This drawable resource id is passed straight to setImageResource in getView.
         */
        public int iconRes;

        public GridItem(){}

        /**
         * The icon id comes first and the label second. The no-arg form leaves iconRes at 0 and
         * text null.
         */
        public GridItem(int id, String content){
            iconRes = id;
            text = content;
        }
    }
}
