/*
 * Row for one nearby restaurant showing its name, picture, star rating, comment count and distance
 * from the last location received through onLocationReceived. Tapping the row opens FoodActivity
 * for the food id. Tapping the navigation text starts navigation to the restaurant's point through
 * MyApplication. Both clicks do nothing if the adapter no longer has an activity.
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
import com.cyvetix.cultour.model.NearbyFoodBean;
import com.cyvetix.cultour.point.FoodActivity;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

public class NearbyFoodItem extends BaseLocationHandler<NearbyFoodBean.FoodListBean> implements View.OnClickListener{
    private final NearbyFoodBean.FoodListBean food;

    /**
     * Null until a location arrives; until then the distance text shows a locating message.
     */
    private BDLocation location;

    public NearbyFoodItem(NearbyFoodBean.FoodListBean data) {
        super(data);
        this.food = data;
    }

    @Override
    protected void onLocationReceived(BDLocation location) {
        this.location = location;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_nearby_item;
    }

    @Override
    public void bindView(final int position, CellViewHolder holder) {
        ImageView ivImg = holder.getImageView(R.id.iv_img);

        String range = "正在定位...";
        // The distance runs from the received location to the point parsed from the food's LONLAT
        // string.
        if (location != null) {
            range = "距当前 " + CommonUtils.formatDistance(new LatLng(location.getLatitude(),
                    location.getLongitude()), CommonUtils.parsePoint(food.getLONLAT()));
        }

        holder.getTextView(R.id.tv_range).setText(range);
        holder.getTextView(R.id.tv_name).setText(food.getFOODNAME());
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rating_bar);
        String score = food.getComment().getSCORE1().trim();
        // The score is halved for the rating bar, so 9 becomes 4.5 stars. A blank or non-numeric
        // score leaves the bar untouched.
        if (TextUtils.isEmpty(score) || !CommonUtils.isNumeric(score)) {

        } else {
            ratingBar.setRating(Float.valueOf(score) / 2);
        }
        holder.getTextView(R.id.tv_comment_num).setText(food.getComment().getNUM() + "人评论");
        holder.getTextView(R.id.tv_navi).setOnClickListener(this);
        // Picture values containing http are used as they are; any other value is appended to the
        // site's upload folder path.
        if(food.getLITPIC().contains("http")){
            ImageLoader.getInstance().loadWithPlaceholder(food.getLITPIC(),R.drawable.image_loading,ivImg);
        }else {
            ImageLoader.getInstance().loadWithPlaceholder("https://admin.travel.example/Themes/Scripts/utf8-net/net/upload/image/"+food.getLITPIC(),R.drawable.image_loading,ivImg);
        }
        // Sets the whole-row click that opens the detail screen; clicks on tv_navi are handled in
        // onClick below.
        bindNaviClick(holder);
    }
    private void bindNaviClick(CellViewHolder holder) {

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getAdapter().getActivity();
                if (activity != null ) {
                    Intent intent = new Intent(activity, FoodActivity.class);
                    intent.putExtra("id", food.getID());
                    intent.putExtra("isBaidu", false);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the navigation text is routed to this listener.
        switch (v.getId()) {
            case R.id.tv_navi:
                Activity activity = getAdapter().getActivity();
                if (activity != null ) {
                    MyApplication.instance.startNavigation(CommonUtils.parsePoint(food.getLONLAT()),activity);
                }
                break;
        }
    }
}
