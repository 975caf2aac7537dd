/*
 * Gives models an API service taken from the ApiClient singleton, plus a transformer for their
 * RxJava calls.
 */
package com.cyvetix.cultour.main.add_route_mvp;

import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.api.CultourApi;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class BaseModel {
    protected CultourApi apiService = ApiClient.getInstance().getAjaxHeaderApi();

    /**
     * Subclasses compose calls with this so that subscription and disposal run on the io scheduler
     * and results arrive on the Android main thread, where views can be updated.
     */
    protected <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
