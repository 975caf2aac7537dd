/*
 * Binds destinations into rows showing the full name and an image fetched from the server's upload
 * image folder.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Destination;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class DestinationAdapter extends BaseListAdapter<Destination> {
    public DestinationAdapter(Context context, List<Destination> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        holder.setText(R.id.tv_des_name,data.get(position).getAllName());
        // The image file name is URL-encoded as UTF-8 before it is appended, so names with spaces
        // or non-ASCII characters still form a valid path.
        holder.setImageUrl(R.id.iv_des_image,"https://admin.tour-guide.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(data.get(position).getImageName()));
    }
}
