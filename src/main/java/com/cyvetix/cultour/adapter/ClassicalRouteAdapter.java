/*
 * Shows classical travel routes in a RecyclerView. Each row has a cover image, a day count and a
 * name, and tapping the image opens TravelPlanDetailActivity for that route. RecyclerView calls
 * onCreateViewHolder, which inflates a row and caches its three child views in a
 * ClassicalViewHolder. It then calls onBindViewHolder, which fills those views from the list entry
 * at that position. The cover image's tag holds the LITPIC value last requested for it, so a
 * recycled row fetches a picture again only when the picture changes.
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
import com.cyvetix.cultour.model.MainClassical;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class ClassicalRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference and only read here, so getItemCount and every bind see whatever the caller
     * currently keeps in this list.
     */
    private List<MainClassical.RouteListBean> datas;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateHolder is the only place holders are built, and it always
        // returns a ClassicalViewHolder.
        bindHolder((ClassicalViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    public ClassicalRouteAdapter(Context context, List<MainClassical.RouteListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public ClassicalViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own params are resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list_classical, parent, false);
        return new ClassicalViewHolder(itemView);
    }

    public void bindHolder(ClassicalViewHolder holder, final int position) {
        // A null tag means nothing has been requested for this image view yet, as with a freshly
        // inflated holder.
        if (holder.coverImage.getTag() == null) {
            holder.coverImage.setTag(null);
            //兼容两种图片地址
            if (datas.get(position).getLITPIC().contains("http")) {
                // A LITPIC containing "http" is loaded as a full address; otherwise it is a bare
                // file name appended to the fixed upload folder, e.g. "a.jpg" becomes that folder
                // plus "a.jpg".
                ImageLoader.getInstance().loadWithPlaceholder(datas.get(position).getLITPIC(), R.drawable.image_loading,
                        holder.coverImage);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + datas.get(position).getLITPIC(),
                        R.drawable.image_loading, holder.coverImage);
            }

            // Records the requested picture so a later bind of this recycled view can tell whether
            // it already shows it.
            holder.coverImage.setTag(datas.get(position).getLITPIC());
        } else {
            // The view was used before, so it reloads only when the new entry's LITPIC differs; an
            // equal value keeps the current picture without a new request.
            if (!holder.coverImage.getTag().equals(datas.get(position).getLITPIC())) {
                holder.coverImage.setTag(null);
                //兼容两种图片地址
                if (datas.get(position).getLITPIC().contains("http")) {
                    ImageLoader.getInstance().loadWithPlaceholder(datas.get(position).getLITPIC(), R.drawable.image_loading,
                            holder.coverImage);
                } else {
                    ImageLoader.getInstance().loadWithPlaceholder("https://static.travelportal.example/Themes/Scripts/utf8-net/net/upload/image/" + datas.get(position).getLITPIC(),
                            R.drawable.image_loading, holder.coverImage);
                }
                holder.coverImage.setTag(datas.get(position).getLITPIC());
            }
        }
        // DAY gets the suffix 日, e.g. 3 is shown as 3日.
        holder.dayText.setText(datas.get(position).getDAY() + "日");
        holder.nameText.setText(datas.get(position).getNEWNAME());
        // Only the cover image responds to taps; the listener captures the bound position and
        // reads the entry at that index when tapped.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TravelPlanDetailActivity.class);
                // routeId and readcount are the extras the detail screen receives.
                intent.putExtra("routeId", datas.get(position).getID());
                intent.putExtra("readcount", datas.get(position).getREADCOUNT());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the cover, day and name views once per inflated row, so binds avoid repeated
     * findViewById calls.
     */
    public class ClassicalViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView dayText;
        private TextView nameText;


        public ClassicalViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.classical_image);
            dayText = (TextView) itemView.findViewById(R.id.day_msg);
            nameText = (TextView) itemView.findViewById(R.id.classical_name);
        }
    }


}
