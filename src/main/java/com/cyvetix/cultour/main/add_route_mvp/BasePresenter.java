/*
 * Holds a model and a view for a presenter; detachView drops both references so the presenter no
 * longer reaches a finished screen.
 */
package com.cyvetix.cultour.main.add_route_mvp;

public class BasePresenter<M extends BaseModel, V extends BaseView> {
    protected M model;
    protected V view;

    public BasePresenter(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public void detachView() {
        if (model != null) {
            model = null;
        }
        if (view != null) {
            view = null;
        }
    }
}
