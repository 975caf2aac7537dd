/*
 * A row in the nearby list for one PoiInfo map-search result, created along with the keyword it
 * was found under. Like the other nearby rows, it keeps the latest location fix and shows the
 * distance to poi.location once a fix exists. It shows waiting text before that. The image is
 * always the same fixed drawable. Tapping the navigation label starts navigation to the point, and
 * tapping the row opens PoiActivity.
 */
package com.cyvetix.cultour.item;

import android.app.Activity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseLocationHandler;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.point.PoiActivity;
import com.cyvetix.cultour.utils.CommonUtils;

public class PoiItem extends BaseLocationHandler<PoiInfo> implements View.OnClickListener {

	/**
	 * Null until the first fix arrives; every callback overwrites it.
	 */
	private BDLocation location;
	private final PoiInfo poi;
	/**
	 * Joined with two fixed suffixes to make the titles passed to the detail screen.
	 */
	private final String keyword;

	public PoiItem(PoiInfo data, String key) {
		super(data);
		poi = data;
		keyword = key;
	}

	@Override protected void onLocationReceived(BDLocation location) {
		this.location = location;
	}

	@Override public int getLayoutId() {
		return R.layout.list_item_nearby_item;
	}

	@Override public void bindView(int position, CellViewHolder holder) {
		String distance = "正在定位...";
		if (location != null) {
			// Unlike the other nearby rows, the target point comes ready-made from poi.location,
			// with no parsing.
			distance = "距当前 "
					+ CommonUtils.formatDistance(new LatLng(location.getLatitude(), location.getLongitude()), poi.location);
		}
		holder.getTextView(R.id.tv_range).setText(distance);
		holder.getTextView(R.id.tv_name).setText(poi.name);
		holder.getTextView(R.id.tv_navi).setOnClickListener(this);
		// The same drawable for every point, since a search result carries no picture here.
		holder.getImageView(R.id.iv_img).setImageResource(R.drawable.baidu);

		bindItemClick(holder);
	}

	private void bindItemClick(CellViewHolder holder) {
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Activity context = getHost().getActivity();
				if (context != null) {
					// Passes the point's uid as its identifier, along with a true flag.
					PoiActivity.start(context, keyword + "详情",keyword + "介绍", poi.uid,true);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			// Only the navigation label reaches the navigation call.
			case R.id.tv_navi:
				final Activity activity = getHost().getActivity();
				if (activity != null) {
					MyApplication.instance.startNavigation(poi.location,activity);
				}
				break;
		}
	}
}
