/*
 * Section header row of the diary list; bindView puts the row's string data into the layout's date
 * text view.
 */
package com.cyvetix.cultour.item;

import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter2;

public class DiaryDateHeaderItem extends ListItem<String> {

    public DiaryDateHeaderItem(String data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.diary_everyday_header_item;
    }

    @Override
    public void bindView(int position, CellAdapter2.CellHolder holder) {
        TextView tvDate = (TextView)holder.findView(R.id.tv_date);
        tvDate.setText(data);
    }
}
