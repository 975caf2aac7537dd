/*
 * A diary list row holding two date strings and an item count that defaults to 0; the factory it
 * is given supplies its view type.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.DiaryViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

public class DayHeader implements Visitable<DiaryViewTypeFactory>{

    private String date;
    private int itemCount = 0;
    private String normalDate;

    /**
     * Passes itself to the factory, so the factory, not this class, decides the view type number.
     */
    @Override
    public int type(DiaryViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNormalDate() {
        return normalDate;
    }

    public void setNormalDate(String normalDate) {
        this.normalDate = normalDate;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
