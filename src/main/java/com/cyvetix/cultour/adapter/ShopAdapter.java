/*
 * Binds shop entries to rows: image, name, comment count, reported distance, address and a star
 * rating. A second distance is computed from the scenic spot coordinates given to the constructor
 * to the shop's own coordinates. Shops flagged by getIsBaidu show a fixed bundled image. Others
 * load a URL made of the upload base plus the UTF-8 URL-encoded image name.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Shop;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;

import java.util.List;

public class ShopAdapter extends BaseListAdapter<Shop> {
  private Context hostContext;
	private final LatLng scenicSpotLatLng;
	public ShopAdapter(Context context, List<Shop> data, int layoutId,LatLng scenicSpotLatlng) {
		super(context, data, layoutId);
		this.hostContext=context;
		this.scenicSpotLatLng=scenicSpotLatlng;
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		// A position beyond the end of mDatas leaves the row untouched.
		if(position<=mDatas.size()-1){
			Shop mShop=mDatas.get(position);
			if(mShop.getIsBaidu()){
				holder.setImageResource(R.id.pic, R.drawable.baidu);
			}else{
			String url="https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"+CommonUtils.urlEncodeUtf8(mShop.getImage());
			holder.setImageUrl(R.id.pic, url);
			}
		holder.setText(R.id.name, mShop.getName());
		holder.setText(R.id.num, "("+mShop.getCommentNum()+")");
		holder.setText(R.id.distance, mShop.getDistance());
		holder.setText(R.id.address, mShop.getAddress());
		if(mShop.getScore().isEmpty()){
			holder.setRating(R.id.rating_bar, 0.0f,false);
		}else{
		// Halved for the bar, so a score of 7 gives 3.5; an empty score falls back to 0, and a
		// non-numeric one makes parseFloat throw.
		holder.setRating(R.id.rating_bar, Float.parseFloat(mShop.getScore())/2,false);
		}
		holder.setText(R.id.distance_jd, DistanceUtils.formatDistance(scenicSpotLatLng,mShop.getLa()));
		}
	}

}
