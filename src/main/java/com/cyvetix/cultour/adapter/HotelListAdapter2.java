/*
 * Binds each Hotel in the list to one row of a BaseListAdapter layout. The image source and the
 * rating scale both depend on the hotel's source state. A straight-line distance to a scenic-spot
 * coordinate, fixed at construction, is shown next to the hotel's own distance text.
 */
package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;

import java.util.List;

public class HotelListAdapter2 extends BaseListAdapter<Hotel> {

    private Context context;

	/**
	 * Reference point for the distance_jd label; the same value is used for every row.
	 */
	private final LatLng spotLatLng;
    public HotelListAdapter2(Activity context, List<Hotel> data, int itemLayoutId,LatLng scenicSpotLatlng) {
        super(context, data, itemLayoutId);
        this.context = context;
        this.context = context;
        this.spotLatLng = scenicSpotLatlng;
    }

    @Override
    public void convert(ViewHolder holder, final int position) {
        // Positions past the end of the current list are skipped, so a stale row bind cannot index
        // beyond the data.
        if(position>data.size()-1){
            return;
        }

        final Hotel mHotel = data.get(position);
		// Source state 2 carries a complete image URL. Any other state carries a file name, which
		// is URL-encoded and appended to the upload folder.
		if (mHotel.getHotelSourceState() == 2) {
			// An empty image value, or the literal text "null", falls back to the bundled
			// drawable.
			if (!TextUtils.isEmpty(mHotel.getImage()) &&!mHotel.getImage().equals("null")) {
				holder.setImageUrl(R.id.pic,mHotel.getImage());
			} else {
				holder.setImageResource(R.id.pic,R.drawable.baidu);
			}
		} else {
			String url = "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/"+  CommonUtils.urlEncodeUtf8(mHotel.getImage());
			holder.setImageUrl(R.id.pic,url);
		}
		holder.setText(R.id.name,mHotel.getName());
		holder.setText(R.id.num,"("+mHotel.getCommentNum()+")");
		holder.setText(R.id.address,mHotel.getAddress());
		holder.setText(R.id.distance,mHotel.getDistance());

		// Scores are rescaled for the rating bar: source state 2 divides by 20 (90 gives 4.5) and
		// other states divide by 2 (9 gives 4.5). An empty score shows 0. A non-numeric score
		// makes parseFloat throw.
		if (TextUtils.isEmpty(mHotel.getScore())) {
			holder.setRating(R.id.rating_bar,0,false);
		} else if (mHotel.getHotelSourceState() == 2){
			holder.setRating(R.id.rating_bar,Float.parseFloat(mHotel.getScore())/20,false);
		} else {
			holder.setRating(R.id.rating_bar,Float.parseFloat(mHotel.getScore())/2,false);
		}

		holder.setText(R.id.distance_jd, DistanceUtils.formatDistance(spotLatLng,mHotel.getLa()));

    }
}
