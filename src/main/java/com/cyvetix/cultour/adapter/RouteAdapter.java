/*
 * Shows recommended routes in a RecyclerView. Each row has an image, a day count and a name, and
 * tapping the image opens TravelPlanDetailActivity for that route. onCreateViewHolder inflates a
 * row into a RouteViewHolder, and onBindViewHolder fills it from the route at that position. The
 * image view's tag holds the LITPIC last requested for it, so a recycled row fetches a picture
 * again only when the route's picture changes.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.TravelPlanDetailActivity;
import com.cyvetix.cultour.model.MainRoute;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept by reference and only read; counts and binds follow the caller's list as it stands.
     */
    private List<MainRoute.RouteListBean> routes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateHolder always returns a RouteViewHolder.
        bindHolder((RouteViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public RouteAdapter(Context context, List<MainRoute.RouteListBean> datas) {
        this.context = context;
        this.routes = datas;
    }

    public RouteViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView attaches rows itself, and the parent is needed
        // only for layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list_route, parent, false);
        return new RouteViewHolder(itemView);
    }

    public void bindHolder(RouteViewHolder holder, final int position) {
        // A null tag marks an image view that has not had a picture requested yet.
        if (holder.routeImage.getTag() == null) {
            holder.routeImage.setTag(null);
            //兼容两种图片地址
            if (routes.get(position).getLITPIC().contains("http")) {
                // A LITPIC containing "http" is used as a complete address; any other value is a
                // file name placed after the fixed upload folder.
                ImageLoader.getInstance().loadWithPlaceholder(routes.get(position).getLITPIC(), R.drawable.image_loading,
                        holder.routeImage);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + routes.get(position).getLITPIC(),
                        R.drawable.image_loading, holder.routeImage);
            }

            // Remembers the requested picture for comparison when this view is recycled.
            holder.routeImage.setTag(routes.get(position).getLITPIC());
        } else {
            // A recycled view reloads only when the new route's LITPIC differs from the one it
            // last requested.
            if (!holder.routeImage.getTag().equals(routes.get(position).getLITPIC())) {
                holder.routeImage.setTag(null);
                //兼容两种图片地址
                if (routes.get(position).getLITPIC().contains("http")) {
                    ImageLoader.getInstance().loadWithPlaceholder(routes.get(position).getLITPIC(), R.drawable.image_loading,
                            holder.routeImage);
                } else {
                    ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + routes.get(position).getLITPIC(),
                            R.drawable.image_loading, holder.routeImage);
                }
                holder.routeImage.setTag(routes.get(position).getLITPIC());
            }
        }
        // DAY is shown with the suffix 日, e.g. 5 becomes 5日.
        holder.dayText.setText(routes.get(position).getDAY() + "日");
        holder.nameText.setText(routes.get(position).getNEWNAME());
        // Only the image is tappable; the listener keeps the bound position and reads that route
        // when tapped.
        holder.routeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TravelPlanDetailActivity.class);
                // The detail screen receives the route id and its read count as extras.
                intent.putExtra("routeId", routes.get(position).getID());
                intent.putExtra("readcount", routes.get(position).getREADCOUNT());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    /**
     * Caches the image, day and name views of one route row.
     */
    public class RouteViewHolder extends RecyclerView.ViewHolder{
        private ImageView routeImage;
        private TextView dayText;
        private TextView nameText;

        public RouteViewHolder(View itemView) {
            super(itemView);
            routeImage = (ImageView)itemView.findViewById(R.id.route_image);
            dayText = (TextView)itemView.findViewById(R.id.day_msg);
            nameText = (TextView)itemView.findViewById(R.id.route_name);
        }
    }
}
