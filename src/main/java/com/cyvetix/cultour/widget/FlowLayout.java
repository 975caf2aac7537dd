/*
 * Measures and places children in wrapping rows, with both passes in static helpers shared with
 * FlowRadioGroup. measureRows measures each visible child against the parent's spec and sums row
 * widths and heights to size the group; layoutRows then walks the children in the same order,
 * repeats the wrapping test against the actual width and places each at its margin offset. GONE
 * children take no space in either pass. The helpers cast every child's params to
 * MarginLayoutParams, which the layout-params overrides here ensure for this class.
 */
package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child doesn't fit in
 * the width that is left. Children's margins are honoured.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(this, l, r);
    }

    /** Measures the children of a margin-params group in rows; returns its width and height. */
    static int[] measureRows(ViewGroup group, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingWidth = group.getPaddingLeft() + group.getPaddingRight();
        int paddingHeight = group.getPaddingTop() + group.getPaddingBottom();

        // With no width limit everything goes in one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingWidth;

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Each child is measured against the group's own spec less padding and its margins, so
            // a MATCH_PARENT child spans the whole inner width.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingWidth + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingHeight + lp.topMargin + lp.bottomMargin, lp.height));
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A row closes only when it already holds something, so a child wider than the limit
            // still gets a row to itself; e.g. limit 200, row at 150, child of 80: 230 > 200, so
            // the child starts the next row.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                usedHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here.
        usedWidth = Math.max(usedWidth, rowWidth);
        usedHeight += rowHeight;

        // EXACTLY keeps the given size; otherwise the widest row plus padding, capped under
        // AT_MOST: rows of 230 and 180 with 16 padding give 246, cut to 240 for an AT_MOST of 240.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + paddingWidth;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : usedHeight + paddingHeight;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        return new int[] {width, height};
    }

    /** Places the measured children of a group row by row, left to right. */
    static void layoutRows(ViewGroup group, int l, int r) {
        // Right limit in the group's own coordinates: width r - l less the right padding.
        int maxRight = r - l - group.getPaddingRight();
        int left = group.getPaddingLeft();
        int top = group.getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Same test as measureRows: a new row starts only when this row has a child and the
            // next one would cross maxRight.
            if (left > group.getPaddingLeft() && left + childWidth > maxRight) {
                left = group.getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            // Children are aligned to the row's top; a shorter child is not centred in a taller
            // row.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            left += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margins are read from XML here, so layout_margin attributes on children take effect.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params of any other type are converted by generateLayoutParams(LayoutParams), which
        // keeps the casts in measureRows and layoutRows valid.
        return p instanceof MarginLayoutParams;
    }
}
