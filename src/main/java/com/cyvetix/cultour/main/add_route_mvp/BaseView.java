package com.cyvetix.cultour.main.add_route_mvp;

/**
 * Minimal contract every presenter view implements: a loading message and its dismissal.
 */
public interface BaseView {
    void showLoadingMessage(String message);

    void dismissLoading();
}
