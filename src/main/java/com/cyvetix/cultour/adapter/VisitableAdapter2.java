/*
 * Feeds a list of Visitable items to a list view: each item reports its view type through one
 * shared DefaultDiaryViewTypeFactory, which then builds a VisitableViewHolder for that type, binds
 * the item and returns its view.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.adapter2.DefaultDiaryViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.VisitableViewHolder;

import java.util.List;

public class VisitableAdapter2 extends BaseAdapter {
    private List<Visitable> visitables;
    private Context context;
    private DefaultDiaryViewTypeFactory typeFactory;

    public VisitableAdapter2(Context context, List<Visitable> visitables) {
        this.visitables = visitables;
        this.context = context;
       this.typeFactory=new DefaultDiaryViewTypeFactory();
    }

    @Override
    public int getCount() {
      // Both branches give the list size, so an empty list yields zero rows.
      return visitables.size()==0?0:visitables.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item chooses its own type by calling back into the factory.
        return visitables.get(position).type(typeFactory);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType=getItemViewType(position);
        // A new holder is built on every call, and convertView is never reused.
        VisitableViewHolder holder=typeFactory.createViewHolder(context,viewType,parent,position,viewType,visitables);
        holder.bind(visitables.get(position),position);
       return holder.getView();
    }


}
