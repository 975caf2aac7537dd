/*
 * Shows scenic search results as rows of a name and an image, taking each ScenicModel from the
 * list given to the constructor. Row views are recycled with a ViewHolder stored in the view's
 * tag, which caches child views by id. The image URL is always the upload image base followed by
 * getPic(), even when that value is empty.
 */
package com.cyvetix.cultour.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.ScenicModel;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private final List<ScenicModel> items;

    public SearchResultAdapter(List<ScenicModel> searchResult) {
        items = searchResult;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ScenicModel getModel(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false, the row takes the parent's layout params, and the list view
            // attaches it itself.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_belong_to_search, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextView tvName = (TextView) holder.findView(R.id.tv_des_name);
        ImageView ivDesImg = (ImageView) holder.findView(R.id.iv_des_image);
        ScenicModel item = getModel(position);
        tvName.setText(item.getName());
        ImageLoader.getInstance().display("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getPic(), ivDesImg);
        return convertView;
    }

    public static class ViewHolder {
        SparseArray<View> views = new SparseArray<>();
        View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            // Each id is looked up with findViewById once per row view and then served from the
            // SparseArray. An id that is not found stays uncached, because the stored null reads
            // as a miss.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
