/*
 * A grid cell for one gallery entry that the user can remove. bindView loads the entry's image
 * with a placeholder and makes the delete icon visible. A tap on that icon is passed to the
 * listener given at construction, together with the position, the row view, this item and its
 * data, so the listener has what it needs to remove the cell.
 */
package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.utils.ImageLoader;

public class DeletablePhotoItem2 extends SpanItem<cn.finalteam.galleryfinal.b.b_2> {

	/**
	 * May be null, in which case tapping the delete icon does nothing.
	 */
	private final DeletablePhotoItem.OnPhotoDeleteListener deleteListener;

	public DeletablePhotoItem2(cn.finalteam.galleryfinal.b.b_2 data, DeletablePhotoItem.OnPhotoDeleteListener deleteListener) {
		super(data);
		this.deleteListener = deleteListener;
	}

	@Override
	public int getSpanCount() {
		// One column wide, where PhotoItem takes two columns of the same layout.
		return 1;
	}

	@Override
	public int getLayoutId() {
		return R.layout.resource_grid_item_photo;
	}

	@Override
	public void bindView(final int position, final CellViewHolder holder) {
		ImageView ivImg = holder.getView(R.id.iv_img);
		ImageLoader.getInstance().loadWithPlaceholder(data.a(), R.drawable.default_pic, ivImg);
		ImageView ivDelete = holder.getView(R.id.iv_delete);
		// Set to visible on every bind because the shared layout also serves PhotoItem, which
		// hides this icon, and holders get reused.
		ivDelete.setVisibility(View.VISIBLE);
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (deleteListener != null) {
					// The position is the one captured at bind time, not read again when the tap
					// happens.
					deleteListener.onDeleteClick(position, holder.getConvertView(), DeletablePhotoItem2.this, data);
				}
			}
		});
	}
}
