package com.cyvetix.cultour.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.MainFragmentFooter;

/**
 * Footer row of the main list; its layout needs no data, so bind does nothing.
 */
public class MainFooterViewHolder extends ItemViewHolder<MainFragmentFooter> {
    public MainFooterViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
    }

    @Override
    public void bind(MainFragmentFooter model, int position) {

    }
}
