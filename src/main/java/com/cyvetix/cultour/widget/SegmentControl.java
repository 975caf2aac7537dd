/*
 * Builds one TextView per name, each weighted 1 so the segments share the width equally, on a
 * white background with a 1 dp border. Every tap goes through setSelectedIndex, which repaints all
 * children, before the listener is told. The one-argument constructor passes null, so it shows the
 * border with no segments.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;

/**
 * A row of segments, one of which is selected (e.g. "最新|最热"). The segment names come from the
 * texts attribute, separated by '|'. A tap selects its segment and reports its index to the
 * OnSegmentClickListener. The first segment starts selected.
 */
public class SegmentControl extends LinearLayout {

    public interface OnSegmentClickListener {
        void onSegmentClick(int index);
    }

    /**
     * One color serves the border, the selected background and unselected text.
     */
    private static final int COLOR = Color.parseColor("#00a9ff");

    private OnSegmentClickListener onSegmentClickListener;

    private int selectedIndex;

    public SegmentControl(Context context) {
        super(context);
        init(null);
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getString returns null when the attribute is absent; only that string is needed, so the
        // array is recycled before init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        init(texts);
    }

    private void init(String texts) {
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp(1), COLOR);
        setBackground(border);
        // Null or empty texts leave the bar with no segments, and setSelectedIndex is never
        // called.
        if (TextUtils.isEmpty(texts)) {
            return;
        }
        // The bar is escaped because split takes a regex. "A|B|C" gives three segments; "A|B|"
        // gives two, since split drops trailing empty strings.
        String[] names = texts.split("\\|");
        for (int i = 0; i < names.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(names[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(dp(8), dp(6), dp(8), dp(6));
            // A final copy so each listener keeps its own index rather than the loop's last value.
            final int index = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                    if (onSegmentClickListener != null) {
                        onSegmentClickListener.onSegmentClick(index);
                    }
                }
            });
            // Zero width plus weight 1 divides the row evenly.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectedIndex(0);
    }

    public void setOnSegmentControlClickListener(OnSegmentClickListener listener) {
        onSegmentClickListener = listener;
    }

    /**
     * Every child is cast to TextView, so only segments built in init may be added. The selected
     * one gets the color fill with white text; the rest turn transparent over the white background
     * with colored text.
     */
    private void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            segment.setSelected(selected);
            segment.setBackgroundColor(selected ? COLOR : Color.TRANSPARENT);
            segment.setTextColor(selected ? Color.WHITE : COLOR);
        }
    }

    /**
     * The cast truncates: 8 dp at density 2.625 is 21 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
