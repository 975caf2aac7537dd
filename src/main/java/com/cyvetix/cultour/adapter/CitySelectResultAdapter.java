/*
 * Binds each city-search result to a row of the caller-supplied layout, putting the result's
 * KINDNAME value into the result_name text view; the data list and layout id pass straight to the
 * base adapter.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.model.CitySelectSearchResult;

import java.util.List;

public class CitySelectResultAdapter extends BaseListAdapter<CitySelectSearchResult.ThemeDestiBean> {

    public CitySelectResultAdapter(Context context, List<CitySelectSearchResult.ThemeDestiBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        holder.setText(R.id.result_name, data.get(position).getKINDNAME());
    }
}
