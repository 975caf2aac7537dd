/*
 * Lists privacy items with an icon, name, content and an accepted or not-accepted marker. Tapping
 * the marker reports the row position to the OnAcceptListener given at construction. The adapter
 * never changes the model itself, so the caller must update the item and refresh the list to show
 * the new state.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.PrivacyModel;

import java.util.List;

public class PrivacyAdapter extends BaseListAdapter<PrivacyModel> {

  /**
   * Called when a row's accept marker is tapped, and must be non-null because onClick calls it
   * directly.
   */
  private OnAcceptListener callback;

  public PrivacyAdapter(Context context, List<PrivacyModel> items, int layoutId,OnAcceptListener callback) {
    super(context, items, layoutId);
    this.callback = callback;
  }

  @Override public void convert(ViewHolder holder, final int position) {
    ImageView iv = (ImageView) holder.findView(R.id.iv_privacy);
    // The model's icon is a drawable resource id, set as the background.
    iv.setBackgroundResource(items.get(position).getIcon());
    holder.setText(R.id.tv_privacy_name, items.get(position).getName());
    holder.setText(R.id.tv_privacy_content, items.get(position).getContent());

    ImageView ivAccept = (ImageView) holder.findView(R.id.iv_privacy_accept);
    // Both branches set a background, so a recycled row always shows the current item's state.
    if (items.get(position).isAccept()) {
      ivAccept.setBackgroundResource(R.drawable.privacy_accept);
    } else {
      ivAccept.setBackgroundResource(R.drawable.privacy_unaccept);
    }
    // A new listener is attached on every bind, which replaces the one left from the row's earlier
    // item.
    ivAccept.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        callback.onAccept(position);
      }
    });
  }

  /**
   * Receives only the tapped position, and the implementer looks up the item itself.
   */
  public interface OnAcceptListener {
    void onAccept(int position);
  }
}
