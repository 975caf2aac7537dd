/*
 * Binds one Comment to a row of a comment list, filling the avatar, author, date and text. When
 * the item holds no data the whole row is hidden instead. The four views are looked up before the
 * null check. Visibility is set again on every bind because a reused holder may still be hidden
 * from an earlier item.
 */
package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.utils.ImageLoader;

public class CommentItem extends DataItem<Comment> {

	public CommentItem(Comment data) {
		super(data);
	}

	@Override public int getLayoutId() {
		return R.layout.list_item_scenic_spot_comment_item;
	}

	@Override public void bindView(int position, CellViewHolder holder) {
		ImageView ivUserHead = holder.getView(R.id.round_image_comment_user_head_icon);
		TextView tvTime = holder.getView(R.id.tv_comment_time);
		TextView tvUserName = holder.getView(R.id.tv_comment_user_name);
		TextView tvContent = holder.getView(R.id.tv_comment_content);

		if (data==null) {
			holder.getConvertView().setVisibility(View.GONE);
		}else {
			holder.getConvertView().setVisibility(View.VISIBLE);

			String imageUrl = data.getImageUrl();
			// uploaded avatars come as paths relative to the site
			if(imageUrl.contains("XiuXiuUpload")) {
				imageUrl = "http://tour-portal.example/" + imageUrl;
			}
			String time = data.getTime();
			// Only the text before the first space is kept, so a "date time" value shows just its
			// date part after the prefix. A value with no space is kept whole.
			time = "发表于 " + time.split(" ")[0];
			String content = data.getContent();
			String userName = data.getAuthor();

			// displayWithDefault is used for avatars here and in DiaryItem, while cover and photo
			// images use loadWithPlaceholder.
			ImageLoader.getInstance().displayWithDefault(imageUrl, ivUserHead);
			tvUserName.setText(userName);
			tvTime.setText(time);
			tvContent.setText(content);
		}
	}
}
