/*
 * Binds a list of destination entries from a RoundScenicBean into rows of the list_item_belong_to
 * layout, each showing a name and an image. getView reuses a recycled row when it is given one and
 * pulls that row's BelongViewHolder from the view tag; otherwise it inflates a new row and tags it
 * with a fresh holder. The holder caches child lookups by view id, so each id is searched for only
 * once per row.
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
import com.cyvetix.cultour.model.RoundScenicBean;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class BelongToAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, not copied, and getCount and getItemAt read it
     * directly.
     */
    private final List<RoundScenicBean.DestinationListBean> items;

    @Override
    public Object getItem(int i) {
        // Returns the same entry as getItemAt, typed as Object for the BaseAdapter contract.
        return getItemAt(i);
    }

    public BelongToAdapter(List<RoundScenicBean.DestinationListBean> data) {
        items = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public RoundScenicBean.DestinationListBean getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BelongViewHolder holder = null;
        if (convertView == null) {
            // The parent is passed for layout params but the row is not attached, because the list
            // view attaches the returned row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_belong_to, parent, false);
            holder = new BelongViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BelongViewHolder) convertView.getTag();
        }

        TextView textView = (TextView) holder.findView(R.id.tv_des_name);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_des_image);
        String kindname = getItemAt(position).getKINDNAME();
        // A null or empty name falls back to a fixed placeholder label meaning "unknown scenic
        // area name".
        if (TextUtils.isEmpty(kindname)) {
            kindname = "未知的景区名称";
        }
        textView.setText(kindname);

        String url = getItemAt(position).getLITPIC();
        // With no picture value, no load starts. A value that already contains the upload base is
        // loaded as is. Any other value is treated as a file name and prefixed with that base.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                ImageLoader.getInstance().display(getItemAt(position).getLITPIC(), imageView);
            } else {
                ImageLoader.getInstance().display("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/"
                        + getItemAt(position).getLITPIC(), imageView);
            }
        }
        return convertView;
    }

    private static class BelongViewHolder {
        private final View itemView;
        SparseArray<View> views = new SparseArray<>();

        public BelongViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            // The first lookup of an id misses the cache, calls findViewById and stores the
            // result. Later calls for that id on this row return the cached view.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }


    }
}
