/*
 * Turns each string into a TextView tag for a FlowLayout, inflating a new view per tag with no
 * reuse.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.widget.FlowLayout;

import java.util.List;

/**
 * 流式布局适配器
 */
public class TextTagAdapter extends FlowLayoutAdapter<String> {

    private Context context;

    public TextTagAdapter(Context mContext, List<String> mDatas) {
        super(mDatas);
        context = mContext;
    }

    @Override
    public View getView(FlowLayout parent, int childIndex, String data) {
        // The layout's root must be a TextView, or the cast throws.
        TextView tv = (TextView) View.inflate(context, R.layout.move_scenic_spot_gv_item, null);
        tv.setText(data);
        return tv;
    }

}
