/*
 * Binds scenic spot entries to rows with an image, name, comment count in parentheses, distance
 * from the current position, description and a star rating. Entries flagged by getIsBaidu get a
 * fixed bundled image on pic. Others load their image URL into iv_scenic_spot_img.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.ScenicSpot;

import java.util.List;

public class ScenicSpotAdapter extends BaseListAdapter<ScenicSpot> {
	public ScenicSpotAdapter(Context context, List<ScenicSpot> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		if(position<=mDatas.size()-1){
		ScenicSpot mScenicSpot=mDatas.get(position);
		holder.findView(R.id.progressBar);
		if(mScenicSpot.getIsBaidu()){
			holder.setImageResource(R.id.pic, R.drawable.baidu);
		}else{
			String url;
			// Values containing http are taken as full URLs; any other value is appended to the
			// upload image base.
			if(mScenicSpot.getImageUrl().contains("http")){
			 url=mScenicSpot.getImageUrl();	
			}else{
			 url="https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"+mScenicSpot.getImageUrl();
			}
		  holder.setImageUrl(R.id.iv_scenic_spot_img, url);
		}
		holder.setText(R.id.tv_scenic_spot_name, mScenicSpot.getName());
		holder.setText(R.id.comment_num, "("+mScenicSpot.getCommentNum()+")");
		holder.setText(R.id.tv_scenic_spot_diatance, "距离当前位置："+mScenicSpot.getDistance());
		holder.setText(R.id.tv_scenic_spot_description, mScenicSpot.getContent());
		if(mScenicSpot.getCommentScore().isEmpty()){
		holder.setRating(R.id.rating_bar, 0.0f,false);
		}else{
		// The score is halved for the bar, so a score of 8 gives a rating of 4.0. An empty score
		// gives 0, and a non-numeric one makes parseFloat throw.
		holder.setRating(R.id.rating_bar, Float.parseFloat(mScenicSpot.getCommentScore())/2,false);
		}
		}
	}
}
