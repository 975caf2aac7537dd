/*
 * Wraps one HomeCommand.StrategyListBean as a list item whose view type comes from a
 * ViewTypeFactory, and keeps two float positions alongside it.
 */
package com.cyvetix.cultour.model;

import com.cyvetix.cultour.adapter2.ViewTypeFactory;
import com.cyvetix.cultour.adapter2.Visitable;

public class DiaryCardModel implements Visitable<ViewTypeFactory> {

    /**
     * Final and assigned only in the constructor; a null argument is stored as given.
     */
    private final HomeCommand.StrategyListBean mCommand;
    /**
     * Both positions start at 0 and change only through their setters.
     */
    private float currentY = 0f;
    private float targetY = 0f;

    public DiaryCardModel( HomeCommand.StrategyListBean command) {
        mCommand = command;
    }

    public float getTargetY() {
        return targetY;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public HomeCommand.StrategyListBean getCommand() {
        return mCommand;
    }

    @Override
    public int type(ViewTypeFactory typeFactory) {
        // Hands this object back to the factory, so the factory, not this class, decides the view
        // type.
        return typeFactory.getViewType(this);
    }
}
