package com.cyvetix.cultour.utils;

import okhttp3.RequestBody;

import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.progress.ProgressRequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Multipart image uploads (UploadImageHandler.ashx on the admin host). Each upload may report its
 * own progress. The calls still running are kept so that a screen closing, or the network going
 * away, can cancel them all at once; a cancelled call ends in its callback's onFailure.
 */
public class ApiManager {

    private static ApiManager instance;

    private final List<Call<ImageInfo>> runningCalls = new ArrayList<>();

    private ApiManager() {
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * Uploads one multipart body holding Filedata, datetime and the fileName part.
     */
    public Call<ImageInfo> postImage(RequestBody body, Callback<ImageInfo> callback, ProgressCallback progressCallback) {
        RequestBody sent = progressCallback == null ? body : new ProgressRequestBody(body, progressCallback);
        Call<ImageInfo> call = ApiClient.getInstance().getPlainAdminApi(null).uploadImage(sent);
        enqueue(call, callback);
        return call;
    }

    public Call<ImageInfo> uploadImage(RequestBody body, Callback<ImageInfo> callback, ProgressCallback progressCallback) {
        return postImage(body, callback, progressCallback);
    }

    private void enqueue(Call<ImageInfo> call, final Callback<ImageInfo> callback) {
        synchronized (runningCalls) {
            runningCalls.add(call);
        }
        call.enqueue(new Callback<ImageInfo>() {
            @Override
            public void onResponse(Call<ImageInfo> call, Response<ImageInfo> response) {
                finished(call);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<ImageInfo> call, Throwable t) {
                finished(call);
                callback.onFailure(call, t);
            }
        });
    }

    private void finished(Call<ImageInfo> call) {
        synchronized (runningCalls) {
            runningCalls.remove(call);
        }
    }

    /**
     * Cancels every upload still running.
     */
    public void cancelAll() {
        List<Call<ImageInfo>> calls;
        synchronized (runningCalls) {
            calls = new ArrayList<>(runningCalls);
            runningCalls.clear();
        }
        for (Call<ImageInfo> call : calls) {
            call.cancel();
        }
    }

    /**
     * Called when the connection is lost: the uploads in flight cannot finish, so they are
     * cancelled and their callers get onFailure right away.
     */
    public void onNetworkChanged() {
        cancelAll();
    }
}
