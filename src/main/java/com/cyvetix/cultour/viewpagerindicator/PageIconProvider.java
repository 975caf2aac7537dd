package com.cyvetix.cultour.viewpagerindicator;

/**
 * A pager adapter that gives each page an icon for its tab.
 */
public interface PageIconProvider {
    int getPageIconResId(int index);
}
