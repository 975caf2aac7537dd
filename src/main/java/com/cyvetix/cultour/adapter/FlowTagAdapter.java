/*
 * Turns preference sub-items into tag views for a FlowLayout, each showing the item's ATTRNAME. It
 * exposes the data list and an int type given by the caller, so code that holds the adapter can
 * tell which group the tags belong to.
 */
package com.cyvetix.cultour.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Preference;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

public class FlowTagAdapter extends FlowLayoutAdapter<Preference.PreferencesBean.SubprefBean> {

    /**
     * Stored only so callers can read it back through getType, and never used inside this adapter.
     */
    private int type;

    public FlowTagAdapter(List<Preference.PreferencesBean.SubprefBean> datas, int type) {
        super(datas);
        this.type = type;
    }

    public int getType(){
        return type;
    }

    public List<Preference.PreferencesBean.SubprefBean> getDatas(){
        return datas;
    }

    /**
     * Inflates a new view on every call with no recycling. The text comes from getItem(position),
     * not from the bean parameter.
     */
    @Override
    public View getView(FlowLayout parent, int position, Preference.PreferencesBean.SubprefBean bean) {
        String item = getItem(position).getATTRNAME();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_tag_text, parent, false);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(item);
        return view;
    }
}
