/*
 * Lists hotels in one of two modes chosen at construction. In the plain mode each row shows
 * picture, name, comment count, address, star rating, supplied distance text and distance from the
 * scenic spot. Add mode uses a layout with a selection overlay, and tapping the picture asks for
 * confirmation. Accepting marks the hotel selected, hands it over through the DataTransfer
 * singleton, returns result code 13 with the list positions and destination id, and finishes the
 * activity.
 */
package com.cyvetix.cultour.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.b.a_2;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.ab.ConfirmDialog;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class HotelListAdapter extends BaseAdapter {
	private List<Hotel> hotels;
	private Activity activity;
	private boolean isAddHotel;
	/**
	 * Used as the action of the result intent built on confirmation.
	 */
	private String actionName = "com.cyvetix.cultour.adapter.HotelListAdapter";
	private DataTransfer dataTransfer = DataTransfer.getInstance();
	/**
	 * Both are passed back unchanged in the result intent; leftPosition is also copied into each
	 * click listener.
	 */
	private int leftPosition, rightPosition;
	private String hotelDestId;
	private final LatLng scenicSpotLatlng;

	public HotelListAdapter(Activity context, List<Hotel> list, boolean isAddhotel, int leftPosition, int rightPosition, String hotelDestId, LatLng scenicSpotLatlng) {
		super();
		this.hotels = list;
		this.activity = context;
		this.isAddHotel = isAddhotel;
		this.leftPosition = leftPosition;
		this.rightPosition = rightPosition;
		this.hotelDestId = hotelDestId;
		this.scenicSpotLatlng = scenicSpotLatlng;
	}

	@Override
	public int getCount() {
		return hotels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RelativeLayout select = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isAddHotel) {
				convertView = View.inflate(activity, R.layout.add_hotel_listview_item, null);
				// The overlay exists only in the add layout and is not kept in the holder, so it
				// is looked up again below for recycled rows.
				select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			} else
				convertView = View.inflate(activity, R.layout.hotel_listview_item, null);
			holder.distanceJd = (TextView) convertView.findViewById(R.id.distance_jd);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (isAddHotel)
				select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
		}

		Hotel mHotel = hotels.get(position);
		// The listener is replaced on every bind so it carries this row's position and hotel, not
		// those of the row the view was recycled from.
		if (isAddHotel)
			holder.pic.setOnClickListener(new HotelAddClickListener(position, leftPosition, mHotel, select));

		if (mHotel.getIsBaidu()) {
			// A Baidu hotel whose image is empty or the literal text "null" gets the fixed
			// drawable; otherwise its image is loaded directly.
			if (TextUtils.isEmpty(mHotel.getImage()) || mHotel.getImage().equals("null"))
				holder.pic.setImageResource(R.drawable.baidu);
			else
				ImageLoader.getInstance().displayWithLoadingView(mHotel.getImage(), holder.progressBar, holder.pic);
		} else {
			String url;
			// Values containing "http" are passed whole through urlEncodeUtf8; any other value is
			// treated as a file name and appended to the upload folder path.
			if (mHotel.getImage().contains("http"))
				url = CommonUtils.urlEncodeUtf8(mHotel.getImage());
			else
				url = "https://admin.media.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(mHotel.getImage());

			ImageLoader.getInstance().displayWithLoadingView(url, holder.progressBar, holder.pic);
		}
		holder.name.setText(mHotel.getName());
		holder.num.setText("(" + mHotel.getCommentNum() + ")");
		holder.address.setText(mHotel.getAddress());
		// The score is halved for the bar, so a score of "9" shows 4.5 stars.
		holder.ratingBar.setRating(Float.parseFloat(mHotel.getScore()) / 2);
		holder.distance.setText(mHotel.getDistance());
		holder.distanceJd.setText(DistanceUtils.formatDistance(scenicSpotLatlng, mHotel.getLa()));
		if (isAddHotel) {
			// findViewById gives null when the layout lacks rl_select; otherwise the overlay
			// mirrors the hotel's selected flag, which also resets recycled rows.
			if (select != null) {
				if (mHotel.isSelected())
					select.setVisibility(View.VISIBLE);
				else
					select.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views for reuse through the view tag; the add-mode overlay is not among
	 * them.
	 */
	static class ViewHolder {
		ImageView pic;
		TextView name;
		TextView address;
		TextView distance, distanceJd;
		TextView num;
		RatingBar ratingBar;
		ProgressBar progressBar;
	}

	/**
	 * Captures the row's hotel and overlay at bind time so a confirmation acts on the row that was
	 * tapped.
	 */
	class HotelAddClickListener implements View.OnClickListener {
		private int position;
		private int leftPosition;
		private Hotel hotel;
		private View view;

		public HotelAddClickListener(int position, int leftPosition, Hotel hotel, View view) {
			super();
			this.position = position;
			this.leftPosition = leftPosition;
			this.hotel = hotel;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Only taps on the picture are handled, and the picture is the only view this listener
			// is set on.
			switch (v.getId()) {
				case R.id.pic:
					ConfirmDialog.show(activity, "是否确定添加" + hotel.getName() + "?", new a_2.a_3() {

						@Override
						public void a() {
							hotel.setSelected(true);
							view.setVisibility(View.VISIBLE);
							// The intent carries the hotel's name, both list positions and the
							// destination id, while the hotel object itself goes through
							// DataTransfer.
							Intent intent = new Intent();
							intent.setAction(actionName);
							intent.putExtra("hotelNAME", hotel.getName());
							intent.putExtra("leftposition", leftPosition);
							intent.putExtra("rightPosition", rightPosition);
							intent.putExtra("hotel_destid", hotelDestId);

							// a previous cancel may have released the reference
							if (dataTransfer == null)
								dataTransfer = DataTransfer.getInstance();
							dataTransfer.setHotel(hotel);
							// Result code 13 and the intent go back to the activity that started
							// this one; the shared reference is cleared after finishing.
							activity.setResult(13, intent);
							activity.finish();
							dataTransfer = null;
						}

						@Override
						public void b() {
							// Declining clears the flag and hides the overlay, undoing any earlier
							// selection of this hotel, and drops the DataTransfer reference.
							hotel.setSelected(false);
							view.setVisibility(View.GONE);
							dataTransfer = null;
						}
					});
					break;
			}
		}
	}
}
