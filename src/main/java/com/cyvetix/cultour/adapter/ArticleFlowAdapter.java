/*
 * Builds one radio-button chip per article for a flow layout, labelled with the diary name and
 * checked only at the stored selected index.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.Article;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

public class ArticleFlowAdapter extends FlowLayoutAdapter<Article> {
    private Context context;

    public ArticleFlowAdapter(Context mContext, List<Article> datas) {
        super(datas);
        this.context = mContext;
    }

    /**
     * Defaults to 0, so the first chip is checked until a caller sets another index; a change only
     * affects chips built by later getView calls.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(FlowLayout parent, int position, Article t) {
        RadioButton rb = (RadioButton) View.inflate(context, R.layout.search_flow_item, null);
        rb.setText(t.getTravelDiaryName());

        // Each call inflates a fresh button, so the checked state is set explicitly in both
        // branches.
        if (position == selectedPosition) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }

        return rb;
    }
}
