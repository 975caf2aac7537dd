/*
 * Lists restaurants near a scenic spot, each row showing a photo or a fixed icon, the name, the
 * comment count, the address, a half-scaled rating and two distances. When the adapter is built
 * with addHotel true, tapping the photo opens a confirm dialog. One dialog callback marks the food
 * selected, stores it in the DataTransfer singleton, and finishes the hosting activity with result
 * code 13 and an intent carrying the name, the two positions and the restaurant id. The
 * leftPosition and rightPosition given to the constructor come back unchanged in that intent, so
 * the caller receives the indices it supplied.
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
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.SpotRestaurant;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DistanceUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class FoodListAdapter2 extends BaseAdapter {
	private Activity activity;
	/**
	 * Caller-supplied indices, echoed back unchanged in the result intent.
	 */
	private int leftPosition;
	private int rightPosition;
	private String hotelDestId;
	private List<SpotRestaurant.FoodListBean> foods;
	/**
	 * Both dialog callbacks set this to null after use, so the first callback re-fetches the
	 * singleton whenever it finds null.
	 */
	private DataTransfer dataTransfer = DataTransfer.getInstance();
	/**
	 * Used as the action string of the result intent.
	 */
	private String adapterName ="com.cyvetix.cultour.adapter.FoodListAdapter";
	/**
	 * Reference point for the second distance shown in each row.
	 */
	private final LatLng scenicSpotLatLng;
	/**
	 * When true, rows get the photo click handler and a recycled row's selection marker is looked
	 * up again.
	 */
	private boolean addHotel;

	static class FoodViewHolder {
		ImageView picture;
		TextView name;
		TextView num;
		TextView address;
		TextView distance;
		TextView distanceJd;
		RatingBar ratingBar;
		ProgressBar progressBar;
	}

	public FoodListAdapter2(Activity context, List<SpotRestaurant.FoodListBean> list, boolean isAddhotel, int leftPosition, int rightPosition, String hotelDestId,
			LatLng scenicSpotLatlng) {
		foods = list;
		activity = context;
		addHotel = isAddhotel;
		this.leftPosition = leftPosition;
		this.rightPosition = rightPosition;
		this.hotelDestId = hotelDestId;
		this.scenicSpotLatLng = scenicSpotLatlng;
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public Object getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Holds the row's selection marker. For a recycled row with addHotel false it stays null,
		// so the visibility update below is skipped for that row.
		FoodViewHolder holder = null;
		RelativeLayout select = null;
		final String url;
		if (convertView == null) {
			holder = new FoodViewHolder();
			convertView = View.inflate(activity, R.layout.add_restaurant_listview_item, null);
			select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			holder.picture = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			holder.distanceJd = (TextView) convertView.findViewById(R.id.distance_jd);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (FoodViewHolder) convertView.getTag();
			if (addHotel) {
				select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			}
		}

		SpotRestaurant.FoodListBean food = foods.get(position);
		// Items flagged isBaidu show a fixed icon as the background, clear the image and drop any
		// click listener left over from a recycled row.
		if (food.isBaidu()) {
			holder.picture.setBackgroundResource(R.drawable.baidu);
			holder.picture.setImageDrawable(null);
			holder.picture.setOnClickListener(null);
		} else {
			if (addHotel) {
				// The listener captures this row's food and marker view, so a new listener is
				// attached on every bind.
				holder.picture.setOnClickListener(new FoodClickListener(position, leftPosition, food, select));
			}
			// The photo name is UTF-8 URL-encoded and appended to the server's upload folder path.
			url = "https://admin.tour-guide.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(food.getLITPIC());

			ImageLoader.getInstance().displayWithLoadingView(url, holder.progressBar, holder.picture);
		}
		holder.name.setText(food.getFOODNAME());

		holder.num.setText("(" + food.getComment().getNUM() + ")");
		holder.address.setText(food.getADDRESS());
		// An empty or null SCORE1 gives zero stars; otherwise the score is halved, so "9" shows
		// 4.5 stars. A non-numeric score makes parseFloat throw.
		if (TextUtils.isEmpty(food.getComment().getSCORE1())) {
			holder.ratingBar.setRating(0);
		} else
			holder.ratingBar.setRating(Float.parseFloat(food.getComment().getSCORE1()) / 2);
		if (select != null) {
			if (food.isSelected()) {
				select.setVisibility(View.VISIBLE);
			} else {
				select.setVisibility(View.GONE);
			}
		}
		// The first distance is formatted by the application instance from the item's coordinates;
		// the second is measured from the scenic spot passed to the constructor.
		holder.distance.setText(MyApplication.instance.formatDistance(food.getLONLAT()));
        holder.distanceJd.setText(DistanceUtils.formatDistance(scenicSpotLatLng,CommonUtils.parsePoint(food.getLONLAT())));
		return convertView;
	}

	/**
	 * Handles taps on one row's photo, holding that row's food, its position and its selection
	 * marker view.
	 */
	class FoodClickListener implements View.OnClickListener {
		private int clickedPosition;

		private int leftPosition;
		private SpotRestaurant.FoodListBean food;
		private View view;

		public FoodClickListener(int position, int leftPosition, SpotRestaurant.FoodListBean food, View view) {
			clickedPosition = position;
			this.leftPosition = leftPosition;
			this.food = food;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Only the photo id is handled; any other id reaches default and does nothing.
			switch (v.getId()) {
			case R.id.pic:
				ConfirmDialog.show(activity, "是否确定添加" + food.getFOODNAME() + "?", new a_2.a_3() {
					@Override
					public void a() {
						// Records the choice. The flag and the marker are updated, and the food is
						// put in DataTransfer for the caller. The intent uses this listener's
						// leftPosition and the adapter's rightPosition.
						food.setSelected(true);
						view.setVisibility(View.VISIBLE);
						Intent intent = new Intent();
						intent.setAction(adapterName);
						intent.putExtra("foodname", food.getFOODNAME());
						intent.putExtra("leftposition", leftPosition);
						intent.putExtra("rightPosition", rightPosition);
						intent.putExtra("restaurant_destid", food.getID());
						// An earlier callback run may have left this null, so the singleton is
						// fetched again before use.
						if (dataTransfer == null) {
							dataTransfer = DataTransfer.getInstance();
						}
						dataTransfer.setFood(food);
						activity.setResult(13, intent);
						activity.finish();
						// Cleared after the activity is finished; any later use goes through the
						// null check above.
						dataTransfer = null;
					}

					@Override
					public void b() {
						// The other callback only clears the selection flag and hides the marker,
						// without setting a result.
						food.setSelected(false);
						view.setVisibility(View.GONE);
						dataTransfer = null;
					}
				});
				break;
			default:
				break;
			}
		}

	}
}
