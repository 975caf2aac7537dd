/*
 * Binds Article entries from the base adapter's mDatas list to a list row. Title, author, creation
 * time, read count and description go into text views, and a hot image is loaded through
 * setSmartImageUrl. The author avatar is the same fixed header image URL for every row.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Article;

import java.util.List;

public class ArticleAdapter extends BaseListAdapter<Article> {
	
	public ArticleAdapter(Context context, List<Article> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public int getCount() {
		// Only defers to BaseListAdapter, so the row count is whatever the base class reports for
		// the data list.
		return super.getCount();
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		holder.setText(R.id.tv_travel_diary_name, mDatas.get(position).getTravelDiaryName());
		holder.setText(R.id.tv_author_name, mDatas.get(position).getAuthorName());
		holder.setText(R.id.tv_date, mDatas.get(position).getCreateTime());
		// The read count is appended to a fixed label prefix rather than shown on its own.
		holder.setText(R.id.tv_read_number, "浏览人数"+mDatas.get(position).getReadNum());
		holder.setText(R.id.tv_travel_diary_description, "  "+ mDatas.get(position).getDescription());
		holder.setSmartImageUrl(R.id.iv_hot_image, mDatas.get(position).getImageUrl(),1.5f);
		holder.setRoundImageUrl(R.id.iv_user_image, "http://travelsite.example/XiuXiuUpload/header.jpg");
	}

}
