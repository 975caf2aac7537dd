/*
 * Feeds a grid of fixed cells, each showing an icon resource and a title from a GridItem list.
 * getView inflates the cell layout on first use and keeps a CellViewHolder in the tag. It then
 * sets the text and image from the item at that position.
 */
package com.cyvetix.cultour.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;

import java.util.List;

public class ScenicSpotGridAdapter extends BaseAdapter {

    /**
     * Plain holder for one cell; the no-argument constructor leaves title null and iconRes 0.
     */
    public static class GridItem {
        public String title;
        public int iconRes;

        public GridItem() {
        }

        public GridItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    @Override
    public Object getItem(int position) {
        return getGridItem(position);
    }

    /**
     * The list reference is stored as given, so changes to the caller's list show once the grid
     * refreshes.
     */
    private final List<GridItem> items;

    public ScenicSpotGridAdapter(List<GridItem> data) {
        this.items = data;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public GridItem getGridItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the grid's layout parameters apply
            // to the cell.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_scenic_spot, parent, false);
            holder = new CellViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }


        holder.getTextView(R.id.tv_name).setText(getGridItem(position).title);
        holder.getImageView(R.id.iv_img).setImageResource(getGridItem(position).iconRes);

        return convertView;
    }
}
