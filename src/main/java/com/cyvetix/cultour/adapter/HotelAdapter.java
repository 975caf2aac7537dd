/*
 * Binds Hotel items into rows with a selection overlay, name, address, comment count and a star
 * rating taken from the score. The picture reports taps through OnHotelClickListener. Hotels
 * flagged as Baidu results show a fixed drawable instead of a loaded image.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Hotel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class HotelAdapter extends BaseListAdapter<Hotel> {

    private Context context;

    private OnHotelClickListener listener;

    public HotelAdapter(Context context, List<Hotel> data, int layoutId, OnHotelClickListener mOnClickHotelListener) {
        super(context, data, layoutId);
        this.context = context;
        listener = mOnClickHotelListener;
    }

    @Override
    public void convert(final ViewHolder holder, int position) {
        final Hotel mHotel = datas.get(position);
        RelativeLayout select = holder.findView(R.id.rl_select);
        ImageView hotelImage = holder.findView(R.id.pic);
        RatingBar mRatingBar = holder.findView(R.id.rating_bar);
        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // another hotel's overlay.
        if (mHotel.isSelected()) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

        holder.setText(R.id.name, mHotel.getName());
        holder.setText(R.id.address, mHotel.getAddress());
        holder.setText(R.id.num, "(" + mHotel.getCommentNum() + ")");
        // The score is halved for the bar, e.g. "7" gives 3.5 stars; a null or non-numeric score
        // makes parseFloat throw.
        mRatingBar.setRating(Float.parseFloat(mHotel.getScore()) / 2);
        hotelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the hotel captured at bind time; the listener passed to the constructor
                // must not be null.
                listener.onHotelClick(mHotel);
            }
        });
        if (mHotel.getIsBaidu()) {
            // Clearing the drawable keeps a recycled row's loaded picture from covering the
            // background.
            hotelImage.setImageDrawable(null);
            hotelImage.setBackgroundResource(R.drawable.baidu);
        } else {
            // The image name is URL-encoded before it is appended to the upload directory.
            String imgUrl = "https://admin.tourism-site.example" +
                    "/Themes/Scripts/utf8-net" +
                    "/net/upload/image/" +
                    CommonUtils.urlEncodeUtf8(mHotel.getImage());
            ImageLoader.getInstance().displayWithLoadingView(imgUrl, holder.findView(R.id.progressBar), hotelImage);
        }
    }

    public interface OnHotelClickListener {
        void onHotelClick(Hotel mHotel);
    }

}
