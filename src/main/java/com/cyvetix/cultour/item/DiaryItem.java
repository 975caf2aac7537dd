/*
 * Binds one Strategy record to a diary row: cover image, title, author avatar and name, time and
 * description. An item with no data hides its row. Otherwise the row is made visible again,
 * because holders are reused between items. getStrategy returns the same record that was bound, so
 * other code can get it back from the item.
 */
package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.utils.ImageLoader;

public class DiaryItem extends DataItem<Strategy> {

	public DiaryItem(Strategy data) {
		super(data);
	}

	@Override public int getLayoutId() {
		return R.layout.list_item_scenic_spot_diary_item;
	}

	@Override public void bindView(int position, CellViewHolder holder) {
		if (data == null) {
			holder.getConvertView().setVisibility(View.GONE);
		}else {
			holder.getConvertView().setVisibility(View.VISIBLE);

			// The views are looked up only in the non-null branch, unlike CommentItem, which looks
			// them up before the check.
			ImageView ivDiaryImage = holder.getView(R.id.iv_diary_img);
			TextView tvDiaryName = holder.getView(R.id.tv_diary_name);
			ImageView ivHeadIcon = holder.getView(R.id.round_image_diary_head_icon);
			TextView tvDiaryUserName = holder.getView(R.id.tv_diary_user_name);
			TextView tvDiaryTime = holder.getView(R.id.tv_diary_time);
			TextView tvDiaryContent = holder.getView(R.id.tv_diary_content);

			String image = data.getImage();
			// an HTML placeholder instead of an image path means there is no image
			if(image.contains("nbsp")){
				// The cleared path still goes to loadWithPlaceholder, together with the img
				// drawable as its placeholder.
				image = "";
			}
			String userName = data.getAuthor();
			String diaryName = data.getName();
			String time = data.getTime();
			String description = data.getDescription();
			String headIcon = data.getAuthorHead();
			// Author avatar paths that contain the upload marker get the site root put in front,
			// the same rule CommentItem uses.
			if(headIcon.contains("XiuXiuUpload")) {
				headIcon = "http://tour-portal.example/" + headIcon;
			}
			ImageLoader.getInstance().displayWithDefault(headIcon, ivHeadIcon);
			ImageLoader.getInstance().loadWithPlaceholder(image, R.drawable.img, ivDiaryImage);
			tvDiaryName.setText(diaryName);
			tvDiaryUserName.setText(userName);
			// The time is shown whole, while CommentItem cuts it at the first space.
			tvDiaryTime.setText(time);
			tvDiaryContent.setText(description);
		}
	}

	/**
	 * Returns the record given at construction, which can be null; bindView hides the row in that
	 * case.
	 */
	public Strategy getStrategy() {
		return data;
	}
}
