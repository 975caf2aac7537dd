/*
 * Binds nearby facility entries to rows, showing an icon, name, reported distance and address. A
 * second distance is computed from the scenic spot coordinates given to the constructor to the
 * facility's own coordinates. Entries flagged by getIsBaidu get a fixed bundled image, while
 * others load a URL made of the upload base plus the UTF-8 URL-encoded image name.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Facilities;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;

import java.util.List;

public class FacilitiesAdapter extends BaseListAdapter<Facilities> {

	private final LatLng scenicSpotLatLng;

	public FacilitiesAdapter(Context context, List<Facilities> data,
			int layoutId, LatLng scenicSpotLatlng) {
		super(context, data, layoutId);
		this.scenicSpotLatLng = scenicSpotLatlng;
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		// A position past the end of mDatas leaves the row as it was, with no field updated.
		if(position<=mDatas.size()-1){
			Facilities mFacilities=mDatas.get(position);
			if(mFacilities.getIsBaidu()){
				holder.setImageResource(R.id.pic, R.drawable.baidu);
			}else{
			String url="https://admin.travelsite.example/Themes/Scripts/utf8-net/net/upload/image/"+CommonUtils.urlEncodeUtf8(mFacilities.getImage());
			holder.setImageUrl(R.id.pic, url);
			}
		holder.setText(R.id.name, mFacilities.getName());
		holder.setText(R.id.distance, mFacilities.getDistance());
		holder.setText(R.id.address, mFacilities.getAddress());
		holder.setText(R.id.distance_jd, DistanceUtils.formatDistance(scenicSpotLatLng,mFacilities.getLa()));
		}
	}

}
