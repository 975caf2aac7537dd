/*
 * Builds one radio-button chip per search history entry for a flow layout, labelled with the
 * searched text; no check state is set, so each chip keeps the state from its inflated layout.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.SearchHistory;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

public class SearchHistoryFlowAdapter extends FlowLayoutAdapter<SearchHistory> {

    private Context context;

    public SearchHistoryFlowAdapter(Context context, List<SearchHistory> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchHistory searchHistory) {
        RadioButton rb = (RadioButton) View.inflate(context, R.layout.search_flow_item, null);
        rb.setText(searchHistory.getSearchContent());
        return rb;
    }
}
