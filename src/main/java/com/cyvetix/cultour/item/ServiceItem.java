/*
 * A row in the nearby list for one service record. onLocationReceived stores the latest fix, and
 * bindView then shows the distance to the record's parsed LONLAT point, or waiting text until a
 * fix exists. The name, review count and picture are filled in, plus a star rating that halves a
 * ten-point score. Tapping the row opens ServiceActivity with the record id, and tapping the
 * navigation label starts navigation.
 */
package com.cyvetix.cultour.item;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseLocationHandler;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.NearbyServiceBean;
import com.cyvetix.cultour.point.ServiceActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

public class ServiceItem extends BaseLocationHandler<NearbyServiceBean.ServiceListBean> implements View.OnClickListener {

	/**
	 * Null until the first fix; each callback replaces it.
	 */
	private BDLocation location;
	/**
	 * The same object given to the base class, kept under its concrete type.
	 */
	private final NearbyServiceBean.ServiceListBean service;

	public ServiceItem(NearbyServiceBean.ServiceListBean data) {
		super(data);
		service = data;
	}

	@Override protected void onLocationReceived(BDLocation location) {
		this.location = location;
	}

	@Override public int getLayoutId() {
		return R.layout.list_item_nearby_item;
	}

	@Override public void bindView(int position, CellViewHolder holder) {
		ImageView ivImg = holder.getImageView(R.id.iv_img);
		String distance = "正在定位...";
		if (location != null) {
			distance = "距当前 "
					+ CommonUtils.formatDistance(new LatLng(location.getLatitude(), location.getLongitude()),
						CommonUtils.parsePoint(service.getLONLAT()));
		}
		holder.getTextView(R.id.tv_range).setText(distance);
		holder.getTextView(R.id.tv_name).setText(service.getSERVICENAME());
		RatingBar ratingBar = holder.getView(R.id.rating_bar);
		// Trimmed, then checked, so " 7 " becomes "7" and fills 3.5 stars. Scores that fail the
		// check leave the bar untouched.
		String score = service.getComment().getSCORE1().trim();
		if (!TextUtils.isEmpty(score) && CommonUtils.isNumeric(score)) {
			// ten-point score shown as five stars
			ratingBar.setRating(Float.valueOf(score)/2);
		}
		holder.getTextView(R.id.tv_comment_num).setText(service.getComment().getNUM()+"人评论");
		holder.getTextView(R.id.tv_navi).setOnClickListener(this);
		// A value containing "http" is used as is. Otherwise it is treated as a file name relative
		// to the admin upload directory.
		if (service.getLITPIC().contains("http")){
			ImageLoader.getInstance().loadWithPlaceholder(service.getLITPIC(), R.drawable.image_loading,ivImg);
		}else {
			ImageLoader.getInstance().loadWithPlaceholder("https://admin.tour-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + service.getLITPIC(),R.drawable.image_loading,ivImg);
		}

		// Re-wiring the row's listener on each bind ties a reused holder to the current record.
		bindItemClick(holder);
	}

	private void bindItemClick(CellViewHolder holder) {
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Activity context = getHost().getActivity();
				if (context != null) {
					Intent intent = new Intent(context,ServiceActivity.class);
					intent.putExtra("id",service.getID());
					// The false flag goes with the id under "isBaidu"; the screen receives it but
					// does not get a map-search uid.
					intent.putExtra("isBaidu",false);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_navi:
				final Activity activity = getHost().getActivity();
				if (activity != null) {
					// The point is parsed from LONLAT again here, at tap time.
					MyApplication.instance.startNavigation(CommonUtils.parsePoint(service.getLONLAT()),activity);
				}
				break;
		}
	}
}
