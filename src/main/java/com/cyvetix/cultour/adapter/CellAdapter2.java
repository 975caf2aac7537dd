/*
 * Drives an Android ListView from a list of ListItem cells, where each cell supplies its own
 * layout resource and binds itself into a shared CellHolder. View type ids are handed out lazily,
 * one per distinct layout resource. getView inflates or reuses a row, detaches the cell the reused
 * row last showed, then attaches and binds the new cell. The list passed to the constructor is
 * kept as the backing list, and the add, remove and clear methods change it and call
 * notifyDataSetChanged.
 */
package com.cyvetix.cultour.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ab.f.i;
import com.cyvetix.cultour.item.DiaryContentItem;
import com.cyvetix.cultour.item.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CellAdapter2 extends BaseAdapter {

    /**
     * Last view type id handed out; starting at -1 makes the first layout seen get id 0.
     */
    private int viewTypeCounter = -1;
    /**
     * Maps a layout resource id to its view type id in the order layouts are first asked about.
     * For example, cells with layouts A, B, A get types 0, 1, 0.
     */
    private HashMap<Integer, Integer> viewTypeMap = new HashMap<>();
    private final List<ListItem> cells;

    public CellAdapter2(List<ListItem> cells) {
        super();
        this.cells = null == cells ? new ArrayList<ListItem>() : cells;
    }

    @Override
    public Object getItem(int position) {
        return getCell(position);
    }

    @Override public int getCount() {
        return cells.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypeMap.containsKey(getCell(position).getLayoutRes())) {
            return viewTypeMap.get(getCell(position).getLayoutRes());
        } else {
            viewTypeCounter++;
            viewTypeMap.put(getCell(position).getLayoutRes(), viewTypeCounter);
            return viewTypeCounter;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every getItemViewType result to lie in 0 to 29 here, so the list can
        // hold at most 30 distinct layouts.
        return 30;
    }

    public ListItem getCell(final int position) {
        return cells.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CellHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated from this cell's own layout, with parent passed for layout params but not
            // attached, since ListView adds the row itself.
            convertView = inflater.inflate(cells.get(position).getLayoutRes(), parent, false);
            holder = new CellHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        ListItem item = getCell(position);

        // 复用的View上次绑定的position与当前不同时，先让旧的item解除绑定
        int lastPosition = holder.position;
        // When a recycled view last showed another position, that cell is detached before the new
        // one attaches. A fresh holder's -1 skips this step.
        if (lastPosition != position && lastPosition >= 0 && lastPosition < getCount()) {
            ListItem cell = getCell(lastPosition);
            cell.onItemDetached(lastPosition);
        }

        // Attach runs after the old cell's detach, so the previous cell is told it left the row
        // before the new cell is told it arrived.
        item.onItemAttached(position);

        // Recorded so the next reuse of this row knows which cell to detach.
        holder.setPosition(position);

        // If the reused row last showed a cell of a different view type, it is not bound. A fresh
        // row is built by calling getView again with no convertView, and that row is returned
        // instead. For example, a row last used at position 3 with type 1 and now asked for
        // position 5 with type 0 is rebuilt.
        if (lastPosition != position && lastPosition > 0 && lastPosition < getCount()
                && getItemViewType(lastPosition) != getItemViewType(position)) {
            i.b(CellAdapter2.class, "View 复用出现了错误");
            convertView = getView(position, null, parent);
        } else {
            item.bindView(position, holder);
        }

        return convertView;
    }

    /**
     * 返回可变更的实际数据集合
     */
    public List<ListItem> getCells() {
        return cells;
    }

    /**
     * 实际数据集合是否包含此cell
     */
    public boolean containsCell(ListItem cell) {
        return cells.contains(cell);
    }

    /**
     * 清除全部cell并更新view
     */
    public void clearCells() {
        cells.clear();
        notifyDataSetChanged();
    }

    public void addCells(List<? extends ListItem> cells) {
        this.cells.addAll(cells);
        notifyDataSetChanged();
    }

    public void addCell(ListItem cell) {
        this.cells.add(cell);
        notifyDataSetChanged();
    }

    public boolean removeCell(DiaryContentItem content) {
        // List.remove uses equals and removes only the first match. The view is refreshed even
        // when nothing matched and false is returned.
        boolean success = cells.remove(content);
        notifyDataSetChanged();
        return success;
    }



    /**
     * Per-row cache of child views by id, plus the position the row last showed; the position
     * stays -1 until the row is first bound.
     */
    public static class CellHolder {

        public final View itemView;
        private int position = -1;
        private SparseArray<View> views = new SparseArray<>();

        public CellHolder(View itemView) {
            this.itemView = itemView;
        }

        public View findView(int id) {
            View target = views.get(id);
            if (target == null) {
                // Only views that are found get cached, so an id missing from the row is searched
                // again on every call, and null is returned each time.
                target = itemView.findViewById(id);

                if (target != null){
                    views.put(id, target);
                }else {
                    i.b(CellHolder.class,"返回了 null position" + position);
                }
            }
            return target;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}
