/*
 * Feeds a ListView of City rows and shows a letter header above the first row of each pinyin
 * initial. getView asks getSectionForPosition for the row's uppercased initial and
 * getPositionForSection for the first row with that initial, and shows the header only when both
 * give the same index. The adapter keeps the list object it was given, and updateList refills that
 * object before notifying the view.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.City;

import java.util.List;

/**
 * 城市列表的适配器
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private List<City> cities = null;
    private Context context;

    public CityListAdapter(Context mContext, List<City> list) {
        this.context = mContext;
        this.cities = list;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        City city = cities.get(position);

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.city_list_item,null);

            viewHolder.letterView =  view.findViewById(R.id.city_letter);
            viewHolder.nameView = view.findViewById(R.id.city_name);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();
        }

        // Sections are char codes: pinyin "beijing" gives 66, and the first row whose pinyin
        // starts with 'B' or 'b' carries the header.
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            viewHolder.letterView.setVisibility(View.VISIBLE);
            // The header text is the raw first character, not uppercased, so "beijing" shows "b"
            // even though it matched as 'B'.
            viewHolder.letterView.setText(city.getPinyin().substring(0,1));
        }else{
            viewHolder.letterView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(this.cities.get(position).getName());

        return view;

    }

    static final class ViewHolder{
        TextView letterView;
        TextView nameView;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateList(List<City> list){
        // Clears and refills the constructor's list object, so a caller still holding that list
        // sees the change too.
        this.cities.clear();
        this.cities.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {

        // Scans from the top on each call, and getView calls it for every row it binds. No match
        // returns -1, and an empty pinyin throws StringIndexOutOfBoundsException.
        for(int i = 0;i < getCount();i++){
            String sortStr = cities.get(i).getPinyin().substring(0,1);
            // 转成大写
            char firstChar = sortStr.toUpperCase().charAt(0);
            if(firstChar == section){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uppercased as in getPositionForSection(): "beijing" gives 'B' = 66.
        return cities.get(position).getPinyin().substring(0,1).toUpperCase().charAt(0);
    }
}
