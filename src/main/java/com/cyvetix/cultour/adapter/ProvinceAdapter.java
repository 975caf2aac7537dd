/*
 * Lists provinces by name and marks one row by showing its red_line view. The marked row starts at
 * 0 and is changed through setSelectedPosition. Other rows use INVISIBLE rather than GONE, so the
 * line keeps its space and the row layout does not shift when the selection moves.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.City;

import java.util.List;

public class ProvinceAdapter extends BaseListAdapter<City> {
	
	private int selectedPosition = 0;// 选中的位置

	public ProvinceAdapter(Context context, List<City> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		holder.setText(R.id.tv_province_name, mDatas.get(position).getName());
		
		View redView=holder.findView(R.id.red_line);
		if(selectedPosition==position){
			System.out.println("currentSelectposition="+selectedPosition);
			redView.setVisibility(View.VISIBLE);
		}
		else{
			redView.setVisibility(View.INVISIBLE);
		}
	}

	public void setSelectedPosition(int currentSelectposition) {
		selectedPosition=currentSelectposition;
		
	}


}
