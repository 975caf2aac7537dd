/*
 * Shows filter options as grid buttons whose labels come from each map's "name" entry and whose
 * style follows a parallel Boolean array. The items and flags fields are public, so a caller can
 * flip a flag and refresh the grid to restyle a button.
 */
package com.cyvetix.cultour.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetix.cultour.R;

import java.util.HashMap;
import java.util.List;

public class ScreenFilterAdapter extends BaseAdapter {

	private Activity activity;
	public List<HashMap<String, String>> items;
	/**
	 * Indexed like items, so it must be at least as long as the list and hold no null, since
	 * getView unboxes flags[position].
	 */
	public Boolean[] flags;

	public ScreenFilterAdapter(Activity context,
			List<HashMap<String, String>> list, Boolean[] Flag) {
		activity = context;
		items = list;
		this.flags = Flag;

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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; the label, background and text colour are all
		// reset on every bind.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.screen_grid_item,parent,false);
		}
		final TextView btn = (TextView) convertView.findViewById(R.id.btn);
		btn.setText(items.get(position).get("name"));
		if(flags[position]){
			btn.setBackgroundResource(R.drawable.shape_blue_round_fill2);
			btn.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			btn.setBackgroundResource(R.drawable.gray_frame);
			btn.setTextColor(activity.getResources().getColor(R.color.new_gray_dark));
		}

		return convertView;
	}

}
