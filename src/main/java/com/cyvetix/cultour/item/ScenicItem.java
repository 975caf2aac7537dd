/*
 * A row in the nearby list for one destination record. The distance uses the stored location fix
 * and the record's LONLAT string, parsed by CommonUtils.parsePoint. The rating halves a ten-point
 * score. The picture is loaded as given when it contains "http", and otherwise from the upload
 * directory. Tapping the row opens a screen chosen by kind type, and tapping the navigation label
 * starts navigation to the parsed point.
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
import com.cyvetix.cultour.model.NearbyScenicBean;
import com.cyvetix.cultour.point.JingdianActivity;
import com.cyvetix.cultour.point.ScenicSpotActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

public class ScenicItem extends BaseLocationHandler<NearbyScenicBean.DestinationListBean> implements View.OnClickListener {

	/**
	 * Null until the base class delivers the first fix; each later fix replaces it.
	 */
	private BDLocation location;
	/**
	 * The same object passed to the base class, kept under its concrete type.
	 */
	private final NearbyScenicBean.DestinationListBean scenic;

	public ScenicItem(NearbyScenicBean.DestinationListBean data) {
		super(data);
		scenic = data;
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
							CommonUtils.parsePoint(scenic.getLONLAT()));
		}
		holder.getTextView(R.id.tv_range).setText(distance);
		holder.getTextView(R.id.tv_name).setText(scenic.getALLNAME());
		RatingBar ratingBar = holder.getView(R.id.rating_bar);
		// Trimmed before the check, so " 8.6 " becomes "8.6" and shows as 4.3 stars. A blank or
		// non-numeric score leaves the bar as the holder last had it.
		String score = scenic.getComment().getSCORE1().trim();
		if (!TextUtils.isEmpty(score) && CommonUtils.isNumeric(score)) {
			// ten-point score shown as five stars
			ratingBar.setRating(Float.valueOf(score)/2);
		}
		holder.getTextView(R.id.tv_comment_num).setText(scenic.getComment().getNUM()+"人评论");
		holder.getTextView(R.id.tv_navi).setOnClickListener(this);
		// Any value containing "http", https included, counts as a full address. Anything else is
		// treated as a file name and put after the fixed upload directory.
		if (scenic.getLITPIC().contains("http")){
			ImageLoader.getInstance().loadWithPlaceholder(scenic.getLITPIC(), R.drawable.image_loading,ivImg);
		}else {
			ImageLoader.getInstance().loadWithPlaceholder("https://admin.tour-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + scenic.getLITPIC(),R.drawable.image_loading,ivImg);
		}

		// The row listener is set again on every bind, so a reused holder opens this record, not
		// the previous one.
		bindItemClick(holder);
	}

	private void bindItemClick(CellViewHolder holder) {
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Activity context = getHost().getActivity();
				if (context != null) {
					// Only kinds "4" and "5" are handled. Any other kind, or null, makes the tap
					// do nothing, and calling equals on the constant keeps a null kind from
					// throwing.
					String kindType = scenic.getKINDTYPE();
					if ("4".equals(kindType)) {
						ScenicSpotActivity.start(context,scenic.getID(),scenic.getALLNAME());
					}else if ("5".equals(kindType)) {
						Intent intent = new Intent(context,JingdianActivity.class);
						intent.putExtra("id",scenic.getID());
						context.startActivity(intent);
					}
				}
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_navi:
				final Activity activity = getHost().getActivity();
				if (activity != null) {
					// The point is parsed again from LONLAT at tap time, not taken from bindView.
					MyApplication.instance.startNavigation(CommonUtils.parsePoint(scenic.getLONLAT()),activity);
				}
				break;
		}
	}
}
