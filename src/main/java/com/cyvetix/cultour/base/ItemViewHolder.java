/*
 * ViewHolder variant bound to an item type implementing Visitable: the constructor inflates the
 * layout through ViewHolder, keeps the context and the inflated root as contentView, and
 * subclasses fill it in bind.
 */
package com.cyvetix.cultour.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter2.Visitable;

public abstract class ItemViewHolder<T extends Visitable> extends ViewHolder{
	protected Context context;
	protected View contentView;
	public abstract void bind(T item,int position);
	public boolean initialized=false;

	public ItemViewHolder(Context context, int layoutId, ViewGroup parent, int position){
		super(context,layoutId,parent,position);
		this.context = context;
		contentView = getView();
	}
}
