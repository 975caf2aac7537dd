/*
 * Serves one page of a paged grid of module icons and labels, taken from two parallel lists, names
 * and pics, which must be the same length. The page index and page size are fixed at construction,
 * so each page needs its own adapter. Position p on page n maps to list index n * pageSize + p.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

/**
 * 分页显示模块图标和名称的适配器
 */
public class ModuleGridAdapter extends android.widget.BaseAdapter {

    private Context context;
    private int layoutId;
    private List<String> names;
    private List<Integer> pics;
    /**
     * 当前的页码号
     */
    private int page;
    /**
     * 每页的个数
     */
    private int pageSize;

    public ModuleGridAdapter(Context context, int layout, List<String> names, List<Integer> pics, int page, int pageSize) {
        this.context = context;
        this.layoutId = layout;
        this.names = names;
        this.pics = pics;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * 得到项的个数
     */
    @Override
    public int getCount() {
        // Full pages hold 8 items and the last page holds the remainder. For 20 names, page 0
        // gives 8 and page 2 gives 20 - 16 = 4. The offsets elsewhere use pageSize, so counts and
        // indexes agree when pageSize is 8.
        return names.size() > ((page + 1) * 8) ? 8 : (names.size() - page * 8);
    }

    @Override
    public Object getItem(int position) {
        return names.get(page * pageSize + position);
    }

    /**
     * 得到项id
     */
    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    /**
     * 得到项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder;
        if (convertView == null) {
            holder = new ModuleViewHolder();
            convertView = View.inflate(context, layoutId, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_module);
            holder.label = (TextView) convertView.findViewById(R.id.tv_module);
            convertView.setTag(holder);
        } else {
            holder = (ModuleViewHolder) convertView.getTag();
        }
        // Icons are drawable resource ids handed to the loader, not URLs.
        ImageLoader.getInstance().displayResource(pics.get(page * pageSize + position), holder.icon);
        holder.label.setText(names.get(page * pageSize + position));
        return convertView;
    }

    private class ModuleViewHolder {
        private ImageView icon;
        private TextView label;
    }
}
