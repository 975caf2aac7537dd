package com.cyvetix.cultour.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the one list, of several kept in a SparseArray, that is stored under
 * selectedPosition; rows are inflated from one layout and filled by bindItem.
 */
public abstract class BaseSparseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected SparseArray<List<T>> data;
	protected int layoutId;
	protected int selectedPosition;

	public BaseSparseAdapter(Context context, SparseArray<List<T>> data, int layoutId, int selectedPosition) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		List<T> list = data == null ? null : data.get(selectedPosition);
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(selectedPosition).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getHolder(context, convertView, layoutId, parent, position);
		bindItem(holder, selectedPosition, position);
		return holder.getView();
	}

	public abstract void bindItem(ViewHolder holder, int selectedPosition, int position);
}
