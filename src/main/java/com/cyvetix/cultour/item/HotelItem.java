/*
 * A row in the nearby list for one hotel record. The location base class calls onLocationReceived,
 * which stores the latest fix. bindView reads that fix to show the distance from the user to the
 * hotel, and shows waiting text until the first fix arrives, so a row only shows a distance when
 * it is bound again after that. bindView also fills the name, review count, thumbnail and a star
 * rating scaled from a percentage. It wires two taps: the navigation label starts navigation to
 * the hotel, and the whole row opens a reservation web page. Both taps do nothing when the host
 * has no activity.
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
import com.cyvetix.cultour.main.HotelReservationWebViewActivity;
import com.cyvetix.cultour.model.ElongHotelList;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HotelItem extends BaseLocationHandler<ElongHotelList.ResultBean.HotelsFieldBean> implements View.OnClickListener {

	/**
	 * Latest fix, null until one arrives. It is replaced on every callback.
	 */
	private BDLocation location;
	/**
	 * The same object handed to the base class, kept here under its concrete type.
	 */
	private final ElongHotelList.ResultBean.HotelsFieldBean hotel;

	public HotelItem(ElongHotelList.ResultBean.HotelsFieldBean data) {
		super(data);
		hotel = data;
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
					new LatLng(Double.valueOf(hotel.getDetailField().getLatitudeField()),Double.valueOf(hotel.getDetailField().getLongitudeField())));
		}
		holder.getTextView(R.id.tv_range).setText(distance);
		holder.getTextView(R.id.tv_name).setText(hotel.getDetailField().getHotelNameField());
		RatingBar ratingBar = holder.getView(R.id.rating_bar);
		// Stripping the sign turns "85%" into "85", which passes the check below and shows as 85 /
		// 20 = 4.25 stars. An empty or non-numeric score does not set the bar, so it keeps
		// whatever rating the holder already had.
		String score = hotel.getDetailField().getReviewField().getScoreField().replace("%", "");
		if (!TextUtils.isEmpty(score) && CommonUtils.isNumeric(score)) {
			// the score is a percentage, the bar shows five stars
			ratingBar.setRating(Float.valueOf(score)/20);
		}
		holder.getTextView(R.id.tv_comment_num).setText(hotel.getDetailField().getReviewField().getCountField()+"人评论");
		// The item itself is the listener; onClick below handles the tap.
		holder.getTextView(R.id.tv_navi).setOnClickListener(this);
		ImageLoader.getInstance().loadWithPlaceholder(hotel.getDetailField().getThumbNailUrlField(), R.drawable.image_loading,ivImg);

		bindItemClick(holder);
	}

	private void bindItemClick(CellViewHolder holder) {
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The host may have no activity, for example after detaching, so the tap is then
				// ignored.
				Activity context = getHost().getActivity();
				if (context != null) {
					Intent intent = new Intent(context, HotelReservationWebViewActivity.class);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// Arrival is today and departure is tomorrow, in the device's default time
					// zone, formatted as yyyy-MM-dd. Calendar.add carries over months and years,
					// so the last day of a month gives the first day of the next as departure.
					Calendar calendar = Calendar.getInstance();
					String arrivalDateField = df.format(calendar.getTime());
					calendar.add(Calendar.DATE,   1);
					String departureDateField = df.format(calendar.getTime());
					// The page gets the hotel id, name, address, thumbnail and both dates as query
					// parameters. The finished address is passed under the "url" extra.
					String url = "http://m.tour-portal.example/Home/RoomInfo?HotelId="
							+hotel.getHotelIdField()+"&HotelName="
							+hotel.getDetailField().getHotelNameField()+"&Address="
							+hotel.getDetailField().getAddressField()+"&hotelImg="
							+hotel.getDetailField().getThumbNailUrlField()+"&arrivalDateField="
							+arrivalDateField+"&departureDateField="+departureDateField+"&ResultTypeField=1,2,3,4,8";
					intent.putExtra("url",url);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override public void onClick(View v) {
		// Only the navigation label is handled; taps on any other view fall through the switch.
		switch (v.getId()) {
			case R.id.tv_navi:
				final Activity activity = getHost().getActivity();
				if (activity != null) {
					MyApplication.instance.startNavigation(new LatLng(Double.valueOf(hotel.getDetailField().getLatitudeField()),Double.valueOf(hotel.getDetailField().getLongitudeField())),activity);
				}
				break;
		}
	}
}
