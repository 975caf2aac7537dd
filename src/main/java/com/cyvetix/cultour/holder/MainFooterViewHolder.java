package com.cyvetix.cultour.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.RouteLineCardModel;

/**
 * Route line card of the main list; the card carries no data, so bind does nothing.
 */
public class MainFooterViewHolder extends ItemViewHolder<RouteLineCardModel> {
    public MainFooterViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        super(context, layoutId, parent, position);
    }

    @Override
    public void bind(RouteLineCardModel model, int position) {

    }
}
