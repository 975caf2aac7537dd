/*
 * Callback pair: onSuccess gets the parsed result, onError the error text.
 */
package com.fenbedor.sdk.guards.http;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(String errorMsg);

}
