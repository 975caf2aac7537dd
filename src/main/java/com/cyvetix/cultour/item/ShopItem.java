/*
 * A row in the nearby list for one shop record, built the same way as the service and scenic rows.
 * The stored location fix, once present, gives the distance to the shop's parsed LONLAT point. The
 * score out of ten is halved into stars, and the picture is loaded as a full address or from the
 * upload directory. Tapping the row opens ShoppingActivity for the shop's id, and the navigation
 * label starts navigation.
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
import com.cyvetix.cultour.model.NearbyShopBean;
import com.cyvetix.cultour.point.ShoppingActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

public class ShopItem extends BaseLocationHandler<NearbyShopBean.ShopListBean> implements View.OnClickListener {

	/**
	 * Null until a fix arrives, then replaced by each later one.
	 */
	private BDLocation location;
	/**
	 * The same record as the base class's data, kept under its concrete type.
	 */
	private final NearbyShopBean.ShopListBean shop;

	public ShopItem(NearbyShopBean.ShopListBean data) {
		super(data);
		shop = data;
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
							CommonUtils.parsePoint(shop.getLONLAT()));
		}
		holder.getTextView(R.id.tv_range).setText(distance);
		holder.getTextView(R.id.tv_name).setText(shop.getNAME());
		RatingBar ratingBar = holder.getView(R.id.rating_bar);
		// After trimming, "9" passes the check and becomes 4.5 stars. Empty or non-numeric scores
		// skip setRating entirely.
		String score = shop.getComment().getSCORE1().trim();
		if (!TextUtils.isEmpty(score) && CommonUtils.isNumeric(score)) {
			// ten-point score shown as five stars
			ratingBar.setRating(Float.valueOf(score)/2);
		}
		holder.getTextView(R.id.tv_comment_num).setText(shop.getComment().getNUM()+"人评论");
		holder.getTextView(R.id.tv_navi).setOnClickListener(this);
		// Values containing "http" are full addresses. Other values are appended to the fixed
		// upload directory path.
		if (shop.getLITPIC().contains("http")) {
			ImageLoader.getInstance().loadWithPlaceholder(shop.getLITPIC(), R.drawable.image_loading,ivImg);
		}else {
			ImageLoader.getInstance().loadWithPlaceholder("https://admin.tour-portal.example/Themes/Scripts/utf8-net/net/upload/image/"+shop.getLITPIC(), R.drawable.image_loading,ivImg);
		}

		bindItemClick(holder);
	}

	private void bindItemClick(CellViewHolder holder) {
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Activity context = getHost().getActivity();
				// The host may have no activity; the tap is then ignored.
				if (context != null) {
					Intent intent = new Intent(context,ShoppingActivity.class);
					intent.putExtra("id",shop.getID());
					// Sent with the value false, as ServiceItem does for its screen.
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
					// Re-parses LONLAT when tapped and hands the point and activity to the
					// application's navigation start.
					MyApplication.instance.startNavigation(CommonUtils.parsePoint(shop.getLONLAT()),activity);
				}
				break;
		}
	}
}
