/*
 * Blank row that takes up a fixed height. bindView sets the layout's view to the height given at
 * construction, in pixels as layout params use, and requests a new layout.
 */
package com.cyvetix.cultour.item;

import android.view.View;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter2;

/**
 * 占位列表项
 */
public class PlaceHolderItem extends ListItem<Integer> {
    private final Integer value;
    private final int height;

    public PlaceHolderItem(Integer data, int height) {
        super(data);
        this.value = data;
        this.height = height;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_item_place_holder;
    }

    @Override
    public void bindView(int position, CellAdapter2.CellHolder holder) {
        View view = holder.findView(R.id.view);
        view.getLayoutParams().height = this.height;
        view.requestLayout();
    }
}
