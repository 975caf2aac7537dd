/*
 * Shows each Article's attribute name in a 14sp text view and highlights one row with the box2
 * background, while every other row gets a light gray one. The highlighted row starts at 0 and is
 * changed through setSelectedPosition. Binding the highlighted row also writes its index to
 * preferences under selectPosition2.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.ab.PreferenceUtils;

import java.util.List;

public class AttrAdapter extends BaseListAdapter<Article> {

	private int selectedPosition=0;
	public AttrAdapter(Context context, List<Article> data, int layoutId) {
		super(context, data, layoutId);
		
	}

	@Override
	public void bindViewHolder(ViewHolder holder, final int position) {
		TextView tv=(TextView) holder.findView(R.id.name);
		tv.setText(mDatas.get(position).getAttrName());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if(selectedPosition==position){
			tv.setBackgroundResource(R.drawable.box2);
			PreferenceUtils.putInt(context, "selectPosition2", selectedPosition);
		}else{
			tv.setBackgroundResource(R.color.gray_light2);
		}
	}

	/**
	 * Only stores the index; rows change colour only when the list next rebinds them, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectPosition2) {
		selectedPosition=selectPosition2;
		
	}

}
