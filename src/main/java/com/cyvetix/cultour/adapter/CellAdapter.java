/*
 * Holds a list of SpanItem cells and renders each one as a list row, with every cell supplying its
 * own layout and binding itself through a shared CellViewHolder. Cells are appended with addCell
 * or dropped with clearCells, and both notify observers so the list redraws. View typing is keyed
 * on each cell's span count.
 */
package com.cyvetix.cultour.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.item.SpanItem;

import java.util.ArrayList;
import java.util.List;

public class CellAdapter<T extends SpanItem> extends BaseAdapter {

    private final List<T> cells = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getCell(position);
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    public T getCell(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The span count doubles as the view type, so rows are recycled only among cells with
        // equal span counts.
        return getCell(position).getSpanCount();
    }

    @Override
    public int getViewTypeCount() {
        // Counts distinct span counts; e.g. cells with spans 2, 2 and 3 give 2. An empty list
        // still reports 1.
        List<Integer> types = new ArrayList<>();
        for (T cell : cells) {
            int type = cell.getSpanCount();
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        return types.size() >= 1 ? types.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 根据不同类型的cell填充不同布局
        CellViewHolder holder;
        T cell = getCell(position);
        // A recycled convertView keeps the holder and layout it was first inflated with, so cells
        // that share a span count are expected to share a layout too.
        if (convertView == null) {
            int id = cell.getLayoutId();
            convertView = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            holder = new CellViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }
        // Binding runs on every call, for fresh and recycled rows alike, so each cell must
        // overwrite every view it uses.
        cell.bindView(position, holder);

        return convertView;
    }

    public void clearCells() {
        cells.clear();
        notifyDataSetChanged();
    }

    public void addCell(T cell) {
        cells.add(cell);
        notifyDataSetChanged();
    }
}
