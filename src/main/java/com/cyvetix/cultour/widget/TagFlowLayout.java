package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvetix.cultour.adapter.FlowLayoutAdapter;

/**
 * A FlowLayout whose tags come from a FlowLayoutAdapter. Each view the adapter builds is put in
 * a TagView; a tap on it is reported to the OnTagClickListener with the adapter's view and its
 * position. The tags are built again whenever the adapter's notifyChanged is called.
 */
public class TagFlowLayout extends FlowLayout implements FlowLayoutAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private FlowLayoutAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        buildTags();
    }

    public FlowLayoutAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDataChanged() {
        buildTags();
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View view = adapter.getView(this, i, item);

            TagView tagView = new TagView(getContext());
            // The tag keeps the size and margins its view was inflated with; the view fills it.
            ViewGroup.LayoutParams viewParams = view.getLayoutParams();
            if (viewParams != null) {
                tagView.setLayoutParams(generateLayoutParams(viewParams));
            } else {
                MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int margin = (int) (5 * getResources().getDisplayMetrics().density);
                params.setMargins(margin, margin, margin, margin);
                tagView.setLayoutParams(params);
            }
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagView.addView(view);
            addView(tagView);

            if (adapter.getSelectedPositions().contains(i) || adapter.isSelectable(i, item)) {
                tagView.setChecked(true);
            }

            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagViewClick((TagView) v, position);
                }
            });
        }
        onTagsBuilt();
    }

    /**
     * Called after the tags have been built again, so a subclass can show its state on them.
     */
    protected void onTagsBuilt() {
    }

    /**
     * Reports a tap on a tag to the listener.
     */
    protected void onTagViewClick(TagView tagView, int position) {
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView.getTagView(), position, this);
        }
    }
}
