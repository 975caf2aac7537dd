/*
 * Displays a mixed list of Visitable items, each of which gets its layout id from a
 * DefaultViewTypeFactory. The same factory also builds the row holders and reports how many view
 * types exist. Layout ids are turned into compact view-type indexes the first time they are seen.
 * Rows are recycled by caching the ItemViewHolder in the view's tag, and bind is called on every
 * getView call.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvetix.cultour.adapter2.DefaultViewTypeFactory;
import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;
import com.cyvetix.cultour.base.ItemViewHolder;
import com.cyvetix.cultour.model.DiaryCardModel;

import java.util.List;

public class VisitableAdapter extends BaseAdapter {
    private Context context;
    private ViewTypeFactory typeFactory;
    private List<Visitable> visitables;

    public VisitableAdapter(Context context, List<Visitable> visitables) {
        this.visitables = visitables;
        this.context = context;
        typeFactory = new DefaultViewTypeFactory();
    }

    @Override
    public int getCount() {
        // Both branches give visitables.size(), so an empty list yields 0.
        return visitables.size() == 0 ? 0 : visitables.size();
    }

    @Override
    public Object getItem(int position) {
        return getVisitable(position);
    }

    public Visitable getVisitable(int position) {
        return visitables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getLayoutId(int position) {
        // The item asks the factory for its layout id and passes itself through type, so each
        // model type chooses its own layout.
        return visitables.get(position).type(typeFactory);
    }

    // maps each layout id to a view type index in order of first appearance
    private SparseArray<Integer> typeIndexMap = new SparseArray<>();
    /**
     * Indexes are handed out 0, 1, 2 in order: layouts L1, L2, L1 get types 0, 1, 0. Every index
     * must stay below getViewTypeCount, so the factory's count has to cover every distinct layout.
     */
    private int nextTypeIndex = 0;
    @Override
    public int getItemViewType(int position) {
        int viewType = getLayoutId(position);
        if (typeIndexMap.indexOfKey(viewType) < 0) {
            typeIndexMap.put(viewType, nextTypeIndex);
            nextTypeIndex++;
        }
        return typeIndexMap.get(viewType);
    }

    @Override
    public int getViewTypeCount() {
        // The list sizes its recycling pools from this value, so it must match the number of
        // distinct layouts the items can return.
        return typeFactory.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            int layoutId = getLayoutId(position);
            int viewType = getItemViewType(position);
            // The factory receives both the raw layout id and the compact type index when it
            // builds a new holder.
            holder = typeFactory.createViewHolder(context, layoutId, parent, position, viewType);
            holder.getView().setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // initialized is reset on every bind and set to true only for a DiaryCardModel whose
        // previous item is not one, that is, the first card of a run. Because of the position - 1
        // read, a DiaryCardModel must not sit at position 0.
        holder.initialized = false;
        if (visitables.get(position) instanceof DiaryCardModel) {
            if (!(visitables.get(position - 1) instanceof DiaryCardModel)) {
                holder.initialized = true;
            }
        }
        // New and recycled holders are both bound here, after initialized is set, so bind can read
        // the flag.
        holder.bind(visitables.get(position), position);
        return holder.getView();
    }
}
