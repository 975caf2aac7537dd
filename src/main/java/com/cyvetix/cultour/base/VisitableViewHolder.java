/*
 * Same setup as ItemViewHolder (context, inflated root as contentView, abstract bind) plus a
 * reference to a list of Visitable items handed in by the caller, which subclasses can read when
 * binding.
 */
package com.cyvetix.cultour.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter2.Visitable;

import java.util.List;

public abstract class VisitableViewHolder<T extends Visitable> extends ViewHolder {

	protected Context context;
	protected View contentView;

	public abstract void bind(T item, int position);

	protected List<Visitable> visitables;

	public VisitableViewHolder(Context context, int layoutId, ViewGroup parent, int position,
			List<Visitable> mVisitables) {
		super(context, layoutId, parent, position);
		this.context = context;
		contentView = getView();
		this.visitables = mVisitables;
	}
}
