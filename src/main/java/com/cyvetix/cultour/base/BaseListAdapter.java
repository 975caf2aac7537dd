package com.cyvetix.cultour.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List of items, each row inflated from one layout and held by a ViewHolder.
 * A subclass fills a row in one bind method; the adapters of the app name it bindItem,
 * bindViewHolder, bindView or convert, and each of these hands on to the next, so overriding any
 * one of them is enough. The list is the caller's own (not copied); data, mDatas, datas and items
 * all refer to it.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;
	protected List<T> mDatas;
	protected List<T> datas;
	protected List<T> items;
	protected int layoutId;

	public BaseListAdapter(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		setList(data);
	}

	private void setList(List<T> list) {
		this.data = list;
		this.mDatas = list;
		this.datas = list;
		this.items = list;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getHolder(context, convertView, layoutId, parent, position);
		bindItem(holder, position);
		return holder.getView();
	}

	public void bindItem(ViewHolder holder, int position) {
		bindViewHolder(holder, position);
	}

	public void bindViewHolder(ViewHolder holder, int position) {
		bindView(holder, position);
	}

	public void bindView(ViewHolder holder, int position) {
		convert(holder, position);
	}

	public void convert(ViewHolder holder, int position) {
	}
}
