package com.cyvetix.cultour.main.add_route_mvp;

import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.api.CultourApi;

import io.reactivex.f_2;
import io.reactivex.g_2;

public class BaseModel {
    /**
     * One shared API client for every model.
     */
    protected CultourApi apiService = ApiClient.getInstance().getAjaxHeaderApi();

    /**
     * Every RouteModel fetch passes its stream through this same transformer before returning it.
     */
    protected <T> g_2<T, T> applySchedulers() {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(io.reactivex.e_2<T> upstream) {
                return upstream.b(io.reactivex.g.a_2.a())
                        .c(io.reactivex.g.a_2.a())
                        .a(io.reactivex.android.b.a_2.a());
            }
        };
    }
}
