/*
 * Binds one food entry to each list row. The picture source depends on whether the entry came from
 * Baidu. The row then shows the name, comment count, supplied distance text and address, converts
 * the score to stars, and adds a distance from the scenic spot passed to the constructor.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Food;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;

import java.util.List;

public class FoodListAdapter extends BaseListAdapter<Food> {
	private Context context;
	private final LatLng scenicSpotLatlng;

	public FoodListAdapter(Context context, List<Food> data, int layoutId, LatLng scenicSpotLatlng) {
		super(context, data, layoutId);
		this.context = context;
		this.scenicSpotLatlng = scenicSpotLatlng;
	}

	@Override
	public void bindView(ViewHolder holder, int position) {
		// Positions past the end of data leave the recycled row untouched instead of throwing.
		if (position <= data.size()-1) {
			Food mFood = data.get(position);

			if (mFood.getIsBaidu()) {
				holder.setImageResource(R.id.pic, R.drawable.baidu);
			} else {
				String url = "https://admin.media.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(mFood.getImage());
				holder.setImageUrl(R.id.pic, url);
			}
			holder.setText(R.id.name, mFood.getName());
			holder.setText(R.id.num, "(" + mFood.getCommentNum() + ")");
			holder.setText(R.id.distance, mFood.getDistance());
			holder.setText(R.id.address, mFood.getAddress());
			// An empty score shows zero stars; otherwise the score is halved, so "8.0" becomes 4.0
			// stars.
			if (mFood.getScore().isEmpty())
				holder.setRating(R.id.rating_bar, 0.0F, false);
			else
				holder.setRating(R.id.rating_bar, Float.parseFloat(mFood.getScore()) / 2, false);
			// Measured from the scenic spot given at construction to the food's own position,
			// separately from the distance text set above.
			holder.setText(R.id.distance_jd, DistanceUtils.formatDistance(scenicSpotLatlng, mFood.getLa()));
		}
	}

}
