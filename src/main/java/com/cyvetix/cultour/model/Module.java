/*
 * Holds no data and only reports its view type, by passing itself to ViewTypeFactory.getViewType.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

public class Module implements Visitable<ViewTypeFactory> {
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }
}
