/*
 * Has no fields and exists only to pass itself to ViewTypeFactory.getViewType and return the
 * resulting view type int.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

public class MainFragmentFooter implements Visitable<ViewTypeFactory> {
    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }
}
