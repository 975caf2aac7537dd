package com.cyvetix.cultour.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.VrItemBean;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one VR culture type: each cell shows the item's picture (LITPIC) and name. The
 * fragment replaces the items on the first page and appends the later pages.
 */
public class VrItemAdapter extends BaseAdapter {

    private final List<VrItemBean> items = new ArrayList<>();

    public VrItemAdapter() {
    }

    /**
     * Replaces the items (null clears them).
     */
    public void setData(List<VrItemBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of items.
     */
    public void addData(List<VrItemBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public VrItemBean getVrItem(int position) {
        return items.get(position);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_vr);
            holder.nameView = (TextView) convertView.findViewById(R.id.vr_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VrItemBean item = items.get(position);
        String picture = item.getLITPIC();
        // A LITPIC containing "http" is a full URL; anything else is a file name under the upload
        // image path.
        if (picture != null && !picture.contains("http")) {
            picture = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + picture;
        }
        ImageLoader.getInstance().loadWithPlaceholder(picture, R.drawable.image_loading, holder.imageView);
        holder.nameView.setText(item.getKINDNAME());
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameView;
    }
}
