package com.cyvetix.cultour.viewpagerindicator;

/**
 * An indicator that rebuilds itself when the pages of its adapter change.
 */
public interface IndicatorNotifier {
    void notifyDataSetChanged();
}
