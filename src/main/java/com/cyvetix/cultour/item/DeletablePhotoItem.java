/*
 * Grid cell for one picked photo. It takes a single span, loads the photo with a default
 * placeholder, and shows a delete icon whose click goes to an optional listener.
 */
package com.cyvetix.cultour.item;

import android.view.View;
import android.widget.ImageView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.CellViewHolder;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.utils.ImageLoader;

public class DeletablePhotoItem extends SpanItem<cn.finalteam.galleryfinal.b.b_2> {

    /**
     * May be null, in which case delete clicks are ignored.
     */
    private final OnPhotoDeleteListener deleteListener;

    public DeletablePhotoItem(cn.finalteam.galleryfinal.b.b_2 data, OnPhotoDeleteListener deleteListener) {
        super(data);
        this.deleteListener = deleteListener;
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.grid_item_mutil_photo;
    }

    @Override
    public void bindView(final int position, final CellViewHolder holder) {
        ImageView ivImg = (ImageView) holder.getView(R.id.iv_img);
        //加载图片
        ImageLoader.getInstance().loadWithPlaceholder(data.a(),R.drawable.default_pic,ivImg);

        ((ImageView)holder.getView(R.id.iv_delete)).setVisibility(View.VISIBLE);
        // The icon is made visible just above because PhotoGridItem uses the same layout and hides
        // it.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null){
                    // Passes the position captured at bind time, the row view, this item and its
                    // data.
                    deleteListener.onDeleteClick(position,holder.getItemView(),DeletablePhotoItem.this,data);
                }
            }
        });

    }

    /**
     * Delete callback; it receives the item as a DataItem along with its raw data.
     */
    public interface OnPhotoDeleteListener{
        void onDeleteClick(int position, View itemView, DataItem item, cn.finalteam.galleryfinal.b.b_2 data);
    }
}
