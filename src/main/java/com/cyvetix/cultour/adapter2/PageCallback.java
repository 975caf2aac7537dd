package com.cyvetix.cultour.adapter2;

/**
 * Delivers page numbers for paged loading, plus a separate reset signal.
 */
public interface PageCallback {
    /**
     * 重置
     */
    void onReset();

    /**
     * 传递页码
     *
     * @param page 页码
     */
    void onPage(int page);
}
