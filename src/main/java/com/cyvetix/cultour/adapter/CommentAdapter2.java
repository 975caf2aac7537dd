/*
 * Fills comment rows for a scenic-spot screen: avatar, author, time, text, star rating, commented
 * object, scene description and scene image. Each getView call reuses or inflates a row, reads the
 * comment at that position into the shared currentComment field and then binds every view from it.
 * Relative avatar and scene-image paths are made into full addresses before ImageLoader loads
 * them. CommentClickListener chooses a detail activity from the comment's type tag and starts it
 * with the comment id.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Comment;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.point.HotelActivity;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ShoppingActivity;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.MyRatingBar;
import com.cyvetix.cultour.widget.RatioImageView;

import java.math.BigDecimal;
import java.util.List;

/** 景点界面评论Adapter **/

public class CommentAdapter2 extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it holds whichever comment was bound last and not a
	 * particular row's comment.
	 */
	private Comment currentComment;
	private List<Comment> comments;
	private Context context;
	private ImageLoader imageLoader ;


	public CommentAdapter2(Context c, List<Comment> comments) {
		context = c;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentClickListener commentClickListener = new CommentClickListener(position);
		ViewHolder holder;
		// Inflates against parent without attaching the row, so the layout's params apply and the
		// ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spot_comment_list_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.iv);
			holder.authorText = (TextView)convertView.findViewById(R.id.tv);
			holder.ratingBar = (MyRatingBar)convertView.findViewById(R.id.rb_comment);
			holder.timeText = (TextView)convertView.findViewById(R.id.time);
			holder.contentText = (TextView)convertView.findViewById(R.id.content);
			holder.objectText = (TextView)convertView.findViewById(R.id.comment_object);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		currentComment = comments.get(position);


		String headUrl = currentComment.getImageUrl();
		holder.timeText.setText("发表于："+currentComment.getTime());
		holder.contentText.setText(currentComment.getContent());
		holder.authorText.setText(currentComment.getAuthor());
		// An empty score string shows zero stars. Otherwise the score is halved and rounded half
		// up to a whole star, so "7" gives 3.5 and then 4 stars, and "9" gives 4.5 and then 5
		// stars.
		if ("".equals(currentComment.getScore())) {
			holder.ratingBar.setStar(0);
		} else {
			BigDecimal scaledScore = new BigDecimal(Float.parseFloat(currentComment.getScore())/2).setScale(0, BigDecimal.ROUND_HALF_UP);
			holder.ratingBar.setStar(Float.parseFloat(String.valueOf(scaledScore)));
		}
		if (currentComment.getCommentObject()!=null) {
			holder.objectText.setText(currentComment.getCommentObject());
		}


		// Avatar paths that contain "XiuXiuUpload" are relative and get the site prefix. Any other
		// path is passed to the loader unchanged.
		if (headUrl.contains("XiuXiuUpload")){
			imageLoader.displayWithDefault("http://travel-portal.example/"+currentComment.getImageUrl(), holder.avatar);
		}else {
			imageLoader.displayWithDefault(currentComment.getImageUrl(), holder.avatar);
		}

		// These two views are looked up on every bind instead of being cached when the row is
		// inflated.
		holder.sceneDesText = (TextView)convertView.findViewById(R.id.scenic_des);
		holder.sceneDesText.setText(currentComment.getScenceDes());
		holder.commentImage = (RatioImageView)convertView.findViewById(R.id.comment_image);
		String imageUrl = currentComment.getScenceImg();
		// An empty scene image skips loading. A path that already contains the upload-image prefix
		// is used whole, and any other path gets that prefix in front.
		if(!TextUtils.isEmpty(imageUrl)){
			if(imageUrl.contains("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/"))
				ImageLoader.getInstance().displayWithPlaceholderFallback(currentComment.getScenceImg(),R.drawable.image_loading,holder.commentImage);
			else
				ImageLoader.getInstance().displayWithPlaceholderFallback("https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + currentComment.getScenceImg(),R.drawable.image_loading,holder.commentImage);
		}
		return convertView;
	}



	static class ViewHolder {
		ImageView avatar;
		TextView authorText;
		MyRatingBar ratingBar;
		TextView timeText;
		TextView contentText;
		TextView objectText;
		RelativeLayout layout;
		TextView sceneDesText;
		RatioImageView commentImage;

	}

	/**
	 * Holds the row position so a click can read that row's comment again from the list.
	 */
	class CommentClickListener implements View.OnClickListener {
		int position ;

		public CommentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			Comment currentComment = comments.get(position);
			// A string switch on the type tag picks the activity for strategy, hotel, food and
			// shop comments.
			switch (currentComment.getTypeTag()){
				case "strategy":
					intent = new Intent(context,JingdianActivity.class);
					break;
				case "hotel":
					intent = new Intent(context,HotelActivity.class);
					break;
				case "food":
					intent = new Intent(context,FoodActivity.class);
					break;
				case "shop":
					intent = new Intent(context,ShoppingActivity.class);
					break;
			}

			// Passes the comment id under the key "id" for the chosen activity to read.
			intent.putExtra("id",currentComment.getId());
			context.startActivity(intent);
		}
	}


}
