/*
 * Fills each row's city name text view from the matching City in mDatas; all other adapter
 * behaviour comes from BaseListAdapter.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.City;

import java.util.List;

public class CityAdapter extends BaseListAdapter<City> {

	public CityAdapter(Context context, List<City> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		holder.setText(R.id.tv_city_name, mDatas.get(position).getName());
	}
	
}
