package com.cyvetix.cultour.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one inflated cell and caches the child views looked up by id, so a recycled cell finds
 * them again without searching. The lookup methods differ only in the type they return.
 */
public class CellViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    /** The layout the cell was inflated from, as ItemAdapter records it. */
    int layoutId;

    public CellViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    /**
     * The child with the id, typed as the caller needs it; null when the cell has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public TextView findTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ImageView findImageView(int viewId) {
        return getView(viewId);
    }
}
