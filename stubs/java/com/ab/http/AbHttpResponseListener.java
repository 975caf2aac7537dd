/* Stand-in for AndBase's com.ab.http.AbHttpResponseListener, the listener of com.ab.d.f#post. Called on
   the main thread: onStart(), then onSuccess(status, body) or onFailure(status, body, cause), then
   onFinish(). */
package com.ab.http;

public abstract class AbHttpResponseListener {

    public AbHttpResponseListener() {
    }

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onSuccess(int statusCode, String content);
}
