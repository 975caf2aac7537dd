package com.cyvetix.cultour.widget;

public interface OnCultureSelectListener {
    /**
     * CulturePopupWindow passes the picked grid position and 2 as tab.
     */
    void onCultureSelected(int position, int tab);
}
