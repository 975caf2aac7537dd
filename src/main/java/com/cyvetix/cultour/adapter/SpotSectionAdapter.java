/*
 * Shows spot tiles for one section of a SparseArray of destination lists: selectedPosition picks
 * the list, and position picks the spot within it. Each tile gets a gray-multiplied picture and a
 * label that joins the county name and the spot name with a middle dot.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseArray;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseSparseAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundCornerSmartImageView;

import java.util.List;

public class SpotSectionAdapter extends BaseSparseAdapter<Destination> {

    public SpotSectionAdapter(Context context, SparseArray<List<Destination>> data, int layoutId, int selectedPosition) {
        super(context, data, layoutId, selectedPosition);
    }

    @Override
    public void bindItem(ViewHolder holder, int selectedPosition, int position) {
        String imageUrl;
        // A name containing "http" is used whole. Any other name goes through
        // CommonUtils.urlEncodeUtf8 and is then appended to the upload base.
        if (data.get(selectedPosition).get(position).getImageName().contains("http")){
            imageUrl = data.get(selectedPosition).get(position).getImageName();
        } else {
            imageUrl = "https://admin.travel-site.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(data.get(selectedPosition).get(position).getImageName());
        }
        RoundCornerSmartImageView imageView = (RoundCornerSmartImageView) holder.findView(R.id.iv_city_image);
        // MULTIPLY blends the gray into each pixel, which darkens the picture under the label
        // text.
        imageView.setColorFilter(context.getResources().getColor(R.color.gray), PorterDuff.Mode.MULTIPLY);
        ImageLoader.getInstance().loadWithPlaceholder(imageUrl,
                R.drawable.image_loading, imageView);
        holder.setText(R.id.tv_city_name, data.get(selectedPosition).get(position).getCountyName() +  "·" + data.get(selectedPosition).get(position).getScenicSpotName());
    }

}
