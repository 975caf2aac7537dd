package com.cyvetix.cultour.main.add_route_mvp;

/**
 * Minimal contract every presenter view implements: toast and loading dismissal.
 */
public interface BaseView {
    void showToast(String message);

    void dismissLoading();
}
