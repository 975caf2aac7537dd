/*
 * Shows a list of strings in optimization radio-button rows. It uses the standard view-holder
 * pattern: the TextView is found once when the row is inflated, stored in the tag, and its text is
 * reset on every bind.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvetix.cultour.R;

import java.util.List;

public class OptionAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;

    public OptionAdapter(Context c, List<String> items) {
        this.context = c;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates only when no recycled view is given, and otherwise reuses the holder saved in
        // the tag.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.optimization_radiobutton_item, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Sets the text on every call because a recycled row still shows the previous item.
        holder.nameText.setText(items.get(position));
        return convertView;
    }

    static class ViewHolder{
        TextView nameText;
    }
}
