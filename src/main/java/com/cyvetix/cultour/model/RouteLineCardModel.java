/*
 * Carries no data and only reports its view type, by handing itself to the given factory's
 * getViewType and returning the result.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

public class RouteLineCardModel implements Visitable<ViewTypeFactory> {

    @Override
    public int type(ViewTypeFactory typeFactory) {
        return typeFactory.getViewType(this);
    }
}
