/*
 * Grid cell that acts as the add-photo button. It takes two spans, shows a fixed add-picture image
 * stretched to fill the cell, and hides the delete icon of the photo layout it shares with
 * DeletablePhotoItem; its data is never read.
 */
package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.utils.ImageLoader;

/**
 * 添加图片的item
 */

public class PhotoGridItem extends SpanItem<cn.finalteam.galleryfinal.b.b_2>{
    public PhotoGridItem(cn.finalteam.galleryfinal.b.b_2 data) {
        super(data);
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.grid_item_mutil_photo;
    }

    @Override
    public void bindView(final int position, final CellViewHolder holder) {
        ImageView ivImg = (ImageView) holder.getView(R.id.iv_img);
        ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayResource(R.drawable.icon_addpic_unfocused,ivImg);
        ((ImageView)holder.getView(R.id.iv_delete)).setVisibility(View.GONE);

    }
}
