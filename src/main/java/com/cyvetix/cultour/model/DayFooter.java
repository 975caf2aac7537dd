package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.DiaryViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

/**
 * Row closing a day group in the diary reader; it carries no data.
 */
public class DayFooter implements Visitable<DiaryViewTypeFactory> {

    @Override
    public int type(DiaryViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }
}
