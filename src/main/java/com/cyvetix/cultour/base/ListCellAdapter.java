/*
 * Shows a fixed set of DataItem cells, replaced all at once by setCells, each binding itself into
 * a row built from its own layout.
 */
package com.cyvetix.cultour.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over DataItem cells that are replaced as a whole with setCells; each cell is drawn
 * from its own layout and binds itself.
 */
public class ListCellAdapter<T extends DataItem> extends BaseAdapter {

	private final List<T> cells = new ArrayList<>();

	public void setCells(List<T> newCells) {
		// The cells are copied into this adapter's own list; passing null just empties it.
		cells.clear();
		if (newCells != null) {
			cells.addAll(newCells);
		}
		notifyDataSetChanged();
	}

	public T getCell(int position) {
		return cells.get(position);
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return getCell(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T cell = getCell(position);
		CellViewHolder holder = convertView == null ? null : (CellViewHolder) convertView.getTag();
		// No view types are declared, so rows of every layout go into one recycling pool; a row is
		// reused only when its holder's layout matches the cell's, otherwise a new row is
		// inflated.
		if (holder == null || holder.layoutId != cell.getLayoutId()) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(cell.getLayoutId(), parent, false);
			holder = new CellViewHolder(convertView);
			holder.layoutId = cell.getLayoutId();
			convertView.setTag(holder);
		}
		cell.bindView(position, holder);
		return convertView;
	}
}
