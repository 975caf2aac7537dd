package com.cyvetix.cultour.task;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP form posts for the plan-saving screens. post() waits for the answer, so callers
 * run it on their own worker thread (an executor task or a FutureTask's callable).
 */
public class HttpClient {
	private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
	private static HttpClient instance;
	private final OkHttpClient client;

	private HttpClient(Context context) {
		client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
	}

	public static synchronized HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient(context);
		}
		return instance;
	}

	/**
	 * Posts the body (already joined as k=v&k2=v2, sent as it is) to url and returns the answer's
	 * text, whatever its status; the callers compare it with "True".
	 */
	public String post(String url, String body) throws IOException {
		Request request = new Request.Builder()
				.url(url)
				.post(RequestBody.create(FORM, body))
				.build();
		Response response = client.newCall(request).execute();
		try {
			return response.body().string();
		} finally {
			response.close();
		}
	}
}
