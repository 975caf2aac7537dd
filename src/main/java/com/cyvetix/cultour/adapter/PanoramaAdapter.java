/*
 * Binds panorama entries through BaseListAdapter, showing each name as a caption and loading its
 * image at a 1.5 ratio. The image address is built from a fixed upload-image prefix plus the
 * encoded image name.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.Panorama;
import com.cyvetix.cultour.utils.CommonUtils;

import java.util.List;

public class PanoramaAdapter extends BaseListAdapter<Panorama> {

  public PanoramaAdapter(Context context, List<Panorama> items, int itemLayoutId) {
    super(context, items, itemLayoutId);
  }

  @Override
  public void convert(ViewHolder holder, int position) {
    String url;
    // Encodes the image name with CommonUtils.urlEncodeUtf8 before appending it to the prefix, so
    // names with spaces or non-ASCII characters form a valid path.
    url = "https://admin.travel-portal.example/Themes/Scripts/utf8-net/net/upload/image/" + CommonUtils.urlEncodeUtf8(items.get(position).getImageName());
    holder.setText(R.id.tv_panorama_description, items.get(position).getName())
        .setSmartImageUrlWithRatio(R.id.iv_panorama, url, 1.5f);
  }

  /**
   * Only delegates to BaseListAdapter, which calls convert for the row.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return super.getView(position, convertView, parent);
  }

  /**
   * Only delegates to the base implementation.
   */
  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }
}
