/*
 * Shows nearby scenic spots as rows with an image and a name. Each row view holds a ViewHolder in
 * its tag that caches child views by id. getView reuses convertView when one is given, so
 * findViewById runs only the first time a row view needs each id. Image URLs are always built by
 * prefixing LITPIC with the upload image base, with no check for a full URL.
 */
package com.cyvetix.cultour.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.RoundScenicSpotBean;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class NearbySpotAdapter extends BaseAdapter{
    private final List<RoundScenicSpotBean.AroundReultBean> items;

    public NearbySpotAdapter(List<RoundScenicSpotBean.AroundReultBean> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RoundScenicSpotBean.AroundReultBean getAroundResult(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getAroundResult(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbySpotAdapter.ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it to the parent yet.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_belong_to, parent, false);
            holder = new NearbySpotAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NearbySpotAdapter.ViewHolder) convertView.getTag();
        }

        //图片
        ImageView imageView = (ImageView) holder.findView(R.id.iv_des_image);
        String url = getAroundResult(position).getLITPIC();
        ImageLoader.getInstance().loadWithPlaceholder("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/" +
                url, R.drawable.image_loading, imageView);

        TextView textView = (TextView) holder.findView(R.id.tv_des_name);
        String kindname = getAroundResult(position).getKINDNAME();
        // A null or empty name shows 未知的景区名称 instead of a blank row.
        if (TextUtils.isEmpty(kindname)) {
            kindname = "未知的景区名称";
        }
        textView.setText(kindname);
        return convertView;
    }

    private static class ViewHolder {
        SparseArray<View> views = new SparseArray<>();
        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            // A cache miss triggers findViewById and stores the result. A null result is stored
            // too but reads back as a miss, so an id that is not found is looked up again on each
            // call.
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return v;
        }
    }
}
