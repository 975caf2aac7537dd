package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Destination;

import java.util.List;

/**
 * Row adapter for a letter-grouped city list. Sections are identified by the char code of each
 * city's first letter, not by a running index.
 */
public class CityListAdapter2 extends BaseAdapter implements SectionIndexer {

    private List<Destination> destinations = null;
    private Context context;

    public CityListAdapter2(Context context, List<Destination> objects) {
        this.context = context;
        this.destinations = objects;
    }

    @Override
    public int getCount() {
        return destinations.size();
    }

    @Override
    public Object getItem(int position) {
        return destinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        final Destination destination = destinations.get(position);
        CityViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new CityViewHolder();

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.city_letter);
            holder.nameView = (TextView) convertView.findViewById(R.id.city_name);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (CityViewHolder) convertView.getTag();
        }

        // The letter header shows only on the first row that has this letter, so each letter
        // appears once. Rows must be sorted by letter for the header to sit above its group.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            //显示字母列表
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(destination.getFirstLetter());
        } else {
            //非本组首项，隐藏字母控件
            holder.letterView.setVisibility(View.GONE);
        }
        holder.nameView.setText(destinations.get(position).getName());
        return convertView;
    }


    static final class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }


    /**
     * Updates the list with a new set of data. This allows us to avoid creating a new adapter when only the data
     * has changed.
     *
     * @param file The new data set for this adapter.
     */
    public void updateData(List<Destination> file) {
        // This clears and refills the list given to the constructor, so any caller holding that
        // list sees the new contents too.
        destinations.clear();
        destinations.addAll(file);
        notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char value of the first letter, e.g. "B" gives 66. An empty first
        // letter throws here.
        return destinations.get(position).getFirstLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan over all rows. Returns -1 when no row starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = destinations.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied. Sections exist only as the char codes used by getView.
        return null;
    }


}
