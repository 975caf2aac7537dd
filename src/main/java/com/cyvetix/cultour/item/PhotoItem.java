package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.utils.ImageLoader;

/**
 * Grid cell taking two spans. It ignores its data and always shows the fixed picture1 resource.
 */
public class PhotoItem extends SpanItem<cn.finalteam.galleryfinal.b.b_2> {

	public PhotoItem(cn.finalteam.galleryfinal.b.b_2 data) {
		super(data);
	}

	@Override public int getSpanCount() {
		return 2;
	}

	@Override public int getLayoutId() {
		return R.layout.resource_grid_item_photo;
	}

	@Override public void bindView(final int position, CellViewHolder holder) {
		ImageView ivImg  = holder.getView(R.id.iv_img);
		// FIT_XY stretches the picture to the view bounds without keeping its aspect ratio.
		ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayResource(R.drawable.picture1, ivImg);
		// INVISIBLE keeps the delete icon's space, so the cell keeps the same size as the
		// deletable cells.
		holder.getView(R.id.iv_delete).setVisibility(View.INVISIBLE);
	}
}
