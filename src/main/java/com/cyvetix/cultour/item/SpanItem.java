/*
 * Adds a span count to DataItem; here DeletablePhotoItem returns 1 and PhotoGridItem returns 2.
 */
package com.cyvetix.cultour.item;

import com.cyvetix.cultour.base.DataItem;

/**
 * 一个数据项占据的单元格宽度
 */

public abstract class SpanItem<T> extends DataItem<T> {

    public SpanItem(T data) {
        super(data);
    }

    public abstract int getSpanCount();
}
