package com.cyvetix.cultour.widget;

public interface OnCultureSelectListener {
    /**
     * CulturePopupWindow passes the picked grid position as time and 2 as pos.
     */
    void onCultureSelected(int time, int pos);
}
