/*
 * Shows a city's scenic spots as rows with a picture, name, description, star rating, comment
 * count, address and an add button that toggles whether the spot is selected. getView inflates
 * city_scenic_spot_list_item once for each new row, keeps its child views in a SpotViewHolder tag,
 * and rebinds them from the Destination at that position. Every bind gives the add button a fresh
 * SpotClickListener seeded from the destination's current selection. The listener writes the
 * toggled state back into that Destination, so the selection lives in the shared list and not in
 * the row view.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.UpRoundImageView;

import java.util.List;

public class ScenicSpotAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Public and stored without copying, so other code can read the selection flags from the same
     * Destination objects after the user toggles them.
     */
    public List<Destination> scenicSpots;

    public ScenicSpotAdapter2(Context context, List<Destination> scenicSpots) {
        this.context = context;
        this.scenicSpots = scenicSpots;
    }

    @Override
    public int getCount() {
        // Both branches yield the list size, so an empty list reports zero rows.
        return scenicSpots.size() == 0 ? 0 : scenicSpots.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of reading from an empty list.
        return scenicSpots.size() == 0 ? null : scenicSpots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        Destination destination = null;
        // With an empty list, destination stays null and the row is returned without being bound.
        if (scenicSpots.size() > 0) {
            destination = scenicSpots.get(position);
        }
        SpotViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.city_scenic_spot_list_item, null);
            holder = new SpotViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_scenic_spot_name);
            holder.notesView = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.addButton = (UpRoundImageView) convertView.findViewById(R.id.iv_add_button);
            holder.spotImageView = (UpRoundImageView) convertView.findViewById(R.id.iv_spot_image);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);

            convertView.setTag(holder);
        } else {
            holder = (SpotViewHolder) convertView.getTag();
        }
        if (destination != null) {
            holder.nameView.setText(destination.getScenicSpotName());
            // A description of exactly "&nbsp;" is shown as empty text.
            if (destination.getDescription().equals("&nbsp;")) {
                holder.notesView.setText("");
            } else {
                holder.notesView.setText(destination.getDescription());
            }
            // Each bind reapplies the tint and clears any click listener a recycled row left on
            // the picture.
            holder.spotImageView.setColorFilter(convertView.getResources().getColor(R.color.black_transparent_bg));
            holder.spotImageView.setOnClickListener(null);
            // An image name containing "http" is a full address. Any other name is a file name
            // appended to the upload base, and the loading drawable shows in the meantime.
            if (destination.getImageName().contains("http")){
                ImageLoader.getInstance().loadWithPlaceholder(destination.getImageName(),
                        R.drawable.image_loading, holder.spotImageView);
            } else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/" + destination.getImageName(),
                        R.drawable.image_loading, holder.spotImageView);
            }
            // A score of "&nbsp;" shows zero stars. Any other value must parse as a float, or a
            // NumberFormatException is thrown.
            if (destination.getCommentScore().equals("&nbsp;")) {
                holder.ratingBar.setRating((float) 0);
            } else {
                // The score is halved for the rating bar, so "8" sets 4 stars.
                holder.ratingBar.setRating(Float.parseFloat(destination.getCommentScore()) / 2);
            }

            // Only the exact string "0" shows the no-reviews text. Any other value is shown with a
            // reviews suffix.
            if (destination.getCommentNum().equals("0")) {
                holder.commentNumView.setText("暂无点评");
            } else {
                holder.commentNumView.setText(destination.getCommentNum() + "条点评");
            }
            // 点击状态从景点当前的选中状态开始切换
            holder.addButton.setOnClickListener(new SpotClickListener(!destination.isSelected(), holder.addButton, destination));
            // The background follows the stored state: add_optional when the spot is not selected,
            // select when it is.
            if (!destination.isSelected()) {
                holder.addButton.setBackgroundResource(R.drawable.add_optional);
            } else {
                holder.addButton.setBackgroundResource(R.drawable.select);
            }
            holder.locationView.setText("地址: " + destination.getAddress());
        }
        return convertView;
    }

    class SpotViewHolder {
        TextView nameView, notesView, commentNumView, locationView;
        UpRoundImageView spotImageView;
        UpRoundImageView addButton;
        RatingBar ratingBar;
    }

    /**
     * The selected field holds the state the next tap will apply. For an unselected spot it starts
     * true, so the first tap marks the destination selected and shows the select icon. The field
     * then flips to false, so a second tap clears the selection again.
     */
    private class SpotClickListener implements View.OnClickListener {

        private View addButton;
        private boolean selected;
        private Destination destination;

        private SpotClickListener(boolean selected, View addButton, Destination destination) {
            this.addButton = addButton;
            this.destination = destination;
            this.selected = selected;
        }

        @Override
        public void onClick(View v) {

            // Only a view with id iv_add_button reacts; any other view passes through the switch
            // with no effect.
            switch (v.getId()) {
                case R.id.iv_add_button: {
                    if (selected) {
                        destination.setSelected(true);
                        addButton.setBackgroundResource(R.drawable.select);
                        selected = false;
                    } else {
                        destination.setSelected(false);
                        addButton.setBackgroundResource(R.drawable.add_optional);
                        selected = true;
                    }
                }
                break;
            }
        }

    }

}
