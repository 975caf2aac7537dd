/*
 * Feeds a list with DataItem cells whose rows may use different layouts. addItem links each cell
 * to this adapter and first delivers every stored sticky message to it; dispatchMessage reaches
 * the cells already listed. Rows are recycled by layout, and getView inflates a new row whenever a
 * recycled one came from another layout.
 */
package com.cyvetix.cultour.base;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over DataItem cells, each drawn from its own layout. It knows the activity the list
 * lives in (the cells start screens with it) and passes messages on to its cells; a sticky message
 * also reaches the cells added later.
 */
public class ItemAdapter<T extends DataItem> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();
    /**
     * Layout ids in order of first use; a layout's index is its raw view type, e.g. layouts A, B,
     * A give 0, 1, 0. clearItems does not empty this list.
     */
    private final List<Integer> layoutTypes = new ArrayList<>();
    /**
     * Copies of the sticky messages, kept for cells added later; clearItems leaves them in place.
     */
    private final List<Message> stickyMessages = new ArrayList<>();
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        item.setHost(this);
        // A new cell gets the sticky messages before it is listed, each as its own copy and in the
        // order they were dispatched.
        for (Message msg : stickyMessages) {
            item.handleMessage(Message.obtain(msg));
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands the message to every cell; when sticky, cells added afterwards get it too.
     */
    public void dispatchMessage(Message msg, boolean sticky) {
        if (sticky) {
            // A copy is stored, so the message the caller passed in can be recycled without
            // touching what later cells receive.
            stickyMessages.add(Message.obtain(msg));
        }
        for (T item : items) {
            // Each cell gets its own copy of the message.
            item.handleMessage(Message.obtain(msg));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int typeOf(int layoutId) {
        int type = layoutTypes.indexOf(layoutId);
        if (type < 0) {
            layoutTypes.add(layoutId);
            type = layoutTypes.size() - 1;
        }
        return type;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 8 view types exist, so the raw index wraps: the ninth distinct layout (index 8)
        // shares type 0 with the first, and getView's layout check handles that case.
        return typeOf(getItem(position).getLayoutId()) % getViewTypeCount();
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        CellViewHolder holder = convertView == null ? null : (CellViewHolder) convertView.getTag();
        // A recycled row is kept only if it was built from this cell's layout; otherwise a new row
        // is inflated and its holder is stored as the view's tag.
        if (holder == null || holder.layoutId != item.getLayoutId()) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
            holder = new CellViewHolder(convertView);
            holder.layoutId = item.getLayoutId();
            convertView.setTag(holder);
        }
        item.bindView(position, holder);
        return convertView;
    }
}
