package com.cyvetix.cultour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * A TagFlowLayout whose tags are picked by tapping them: a tap selects a tag or, if it was
 * selected, deselects it. At most maxSelectCount tags stay selected; picking one more drops the
 * one picked first.
 */
public class MutiSelectableFlowLayout extends TagFlowLayout {

    private int maxSelectCount = 1;

    /**
     * Selected positions, oldest first.
     */
    private final LinkedList<Integer> selectItems = new LinkedList<>();

    public MutiSelectableFlowLayout(Context context) {
        super(context);
    }

    public MutiSelectableFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        while (selectItems.size() > maxSelectCount) {
            setTagChecked(selectItems.poll(), false);
        }
    }

    /**
     * The selected positions, in the order they were picked.
     */
    public Queue<Integer> getSelectItems() {
        return selectItems;
    }

    /**
     * Selects the tag at index, as a tap on an unselected tag would.
     */
    public void selectItem(int index) {
        if (index < 0 || index >= getChildCount() || selectItems.contains(index)) {
            return;
        }
        selectItems.offer(index);
        setTagChecked(index, true);
        while (selectItems.size() > maxSelectCount) {
            setTagChecked(selectItems.poll(), false);
        }
    }

    private void unselectItem(int index) {
        selectItems.remove(Integer.valueOf(index));
        setTagChecked(index, false);
    }

    private void setTagChecked(int index, boolean checked) {
        View child = getChildAt(index);
        if (child instanceof TagView) {
            ((TagView) child).setChecked(checked);
        }
    }

    @Override
    protected void onTagViewClick(TagView tagView, int position) {
        if (selectItems.contains(position)) {
            unselectItem(position);
        } else {
            selectItem(position);
        }
        super.onTagViewClick(tagView, position);
    }

    /**
     * Selections that still name a tag are shown again on the new tags; the others are dropped.
     */
    @Override
    protected void onTagsBuilt() {
        Iterator<Integer> iterator = selectItems.iterator();
        while (iterator.hasNext()) {
            int index = iterator.next();
            if (index < getChildCount()) {
                setTagChecked(index, true);
            } else {
                iterator.remove();
            }
        }
    }
}
