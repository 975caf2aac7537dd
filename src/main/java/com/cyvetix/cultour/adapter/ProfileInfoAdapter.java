/*
 * Lays out a member profile list from a fixed set of labels and a parallel infos array. Rows are a
 * header with the avatar, ordinary label/value rows, and a label-only row for the guide entry.
 * Callers can shrink the list with removeEmailItem and removeLastItem, while infos keeps its full
 * length; bindSpotItem shifts its index to stay aligned.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.HeaderBitmap;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会员信息item
 */
public class ProfileInfoAdapter extends BaseAdapter {
    private Context context;

    private HeaderBitmap headerBitmap;

    private List<String> items;
    private String[] labels = {"头像", "昵称", "性别", "出生年月", "邮箱", "手机号码", "所在地", "导游信息"};
    private String[] infos;
    private boolean isSpot;

    public ProfileInfoAdapter(Context mContext, String[] infos, HeaderBitmap bitmap, boolean isSpot) {
        this.infos = infos;
        this.isSpot = isSpot;
        context = mContext;
        headerBitmap = bitmap;
        List<String> temp = Arrays.asList(labels);
        // Copied into an ArrayList because the fixed-size list from Arrays.asList throws on
        // remove.
        items = new ArrayList<>(temp);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter reports 1 by default, so this gives 3 types: 0, 1 and 2.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. Position 7 is the guide entry while all 8 labels remain; once
        // the email label is gone, that entry moves up to 6.
        int type = 1;
        if (position == 0) {
            type = 0;
        } else if (position == 7) {
            type = 2;
        } else if (!items.contains("邮箱")) {
            if (position == 6) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * 移除最后一个条目（导游信息）
     */
    public void removeLastItem() {
        items.remove(items.size() - 1);
    }

    /**
     * 移除邮箱item
     */
    public void removeEmailItem() {
        // Assumes the email label is still at index 4, so this should run at most once.
        items.remove(4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (getItemViewType(position) == 0) {
            // A new row is built on every call, and convertView is not reused.
            holder = new ViewHolder(context, R.layout.member_data_item1, parent, position);
            bindHeader(holder);
        } else if (getItemViewType(position) == 2) {
            holder = new ViewHolder(context, R.layout.member_data_item3, parent, position);
            bindNameItem(holder, position);
        } else {
            holder = new ViewHolder(context, R.layout.member_data_item2, parent, position);
            bindSpotItem(holder, position);
        }
        return holder.getView();
    }

    private void bindNameItem(ViewHolder holder, int position) {
        holder.setText(R.id.name, items.get(position));
    }

    private void bindSpotItem(ViewHolder holder, int position) {
        holder.setText(R.id.name, items.get(position));
        // With the email label removed, positions from 4 on point one label further along the
        // original order, so infos is read at position + 1. For example, position 4 shows the
        // phone label with infos[5]. isSpot is expected to match that removal.
        if (isSpot && position >= 4) {
            holder.setText(R.id.tv_name, infos[position + 1]);
        } else {
            holder.setText(R.id.tv_name, infos[position]);
        }
    }

    private void bindHeader(ViewHolder holder) {
        holder.setText(R.id.tv_head_image, items.get(0));

        ImageView iv = (ImageView) holder.findView(R.id.iv_head_image);
        // A bitmap already held in memory takes priority over infos[0]; a null URL leaves the
        // image unchanged.
        if (headerBitmap.getBitmap() != null) {
            iv.setImageBitmap(headerBitmap.getBitmap());
        } else {
            String imgUrl = infos[0];
            if (imgUrl != null) {
                // Same rule as the comment list: XiuXiuUpload paths get the site host prefixed.
                if (imgUrl.contains("XiuXiuUpload")) {
                    ImageLoader.getInstance().displayWithDefault("http://tourism-site.example/" + imgUrl, iv);
                } else {
                    ImageLoader.getInstance().displayWithDefault(imgUrl, iv);
                }
            }
        }
    }
}
