/*
 * Runs one HTTP request per instance on a new background thread: a URL-encoded POST (doPost) or a
 * hand-built multipart file upload (doUpload), each carrying a token header from PacketBuilder.
 * The JSON reply is parsed into HttpResultModel, and the outcome is posted as a Message to a
 * Handler built in the constructor, so callbacks run on that thread's Looper. The callback, result
 * and progressDialog fields are shared between the worker thread and the handler; each entry
 * method stores the callback before starting its thread, and one instance serves one request at a
 * time.
 */
package com.fenbedor.sdk.guards.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.util.JsonUtil;
import com.fenbedor.sdk.guards.util.RandomUtil;
import com.fenbedor.sdk.guards.util.ToastUtil;
import com.fenbedor.sdk.guards.model.HttpResultModel;
import com.fenbedor.sdk.guards.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class HttpManager {

    private static String TAG = "HttpManager";

    /**
     * Seconds; doPost multiplies by 1000 for HttpURLConnection's millisecond timeouts, so 5 gives
     * 5000 ms. doUpload sets neither and keeps the connection's defaults.
     */
    private static int connectTimeoutSec = 5;
    private static int readTimeoutSec = 5;

    private Context context;
    /**
     * Written by the entry methods on the calling thread and read by the handler; a second request
     * on the same instance replaces it.
     */
    private ResultCallback callback;
    private ProgressDialog progressDialog;
    /**
     * Set by notifySuccess on the worker thread just before message 1 is sent, then read by the
     * handler.
     */
    private HttpResultModel result;

    /**
     * Holds the activity weakly so a queued reply does not keep it alive; its own handleMessage
     * does nothing, and the constructor supplies the real one.
     */
    private static class WeakHandler extends Handler {
        WeakReference<Activity> activityRef;

        WeakHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    private WeakHandler handler;

    /**
     * The Handler is made with the no-argument constructor, so it binds to the calling thread's
     * Looper; construct this on the main thread or another Looper thread, otherwise Handler
     * throws.
     */
    public HttpManager(final Activity activity) {
        this.context = activity;

        if (handler == null) {
            handler = new WeakHandler(activity) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If the activity has been collected, the message is dropped: the dialog is
                    // not dismissed and no callback runs.
                    final Activity activity = activityRef.get();
                    if (activity != null) {

                        // 销毁ProgressDialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // Dismissed before either outcome is dispatched, so the callback never
                            // runs with the dialog still showing.
                            progressDialog.dismiss();
                        }

                        switch (msg.what) {
                            case 0:
                                // 请求失败
                                if (callback != null) {
                                    // notifyError sends ERROR_400 as its decimal text; a match
                                    // shows a toast and skips onError, so the caller's callback
                                    // hears nothing in that case.
                                    String errorMsg = msg.getData().getString("errorMsg");
                                    if (errorMsg != null && errorMsg.equals(HttpResultModel.ERROR_400 + "")) {
                                        ToastUtil.show(activity, activity.getString(R.string.fenbedor_err_400));
                                    } else {
                                        callback.onError(errorMsg);
                                    }
                                }
                                break;
                            case 1:
                                if (callback != null) {
                                    // Receives the HttpResultModel stored by notifySuccess; a
                                    // callback typed with any other result type fails with
                                    // ClassCastException when its onSuccess runs.
                                    callback.onSuccess(result);
                                }
                                break;
                        }
                    }
                }

            };
        }
    }

    /**
     * Delegates to the platform's default hostname verifier; doPost and doUpload set it on every
     * HTTPS connection.
     */
    static HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
        }
    };

    /**
     * Each call draws a new PIN from RandomUtil, and PacketBuilder also stamps the current time,
     * so every request builds its token afresh.
     */
    private String buildToken() {
        return PacketBuilder.buildPacket(context, 0, 1, UserInfo.getInstance().getSessionId(), "", RandomUtil.generatePin(), "");
    }

    /**
     * post方式，无ProgressDialog
     */
    public void post(final String url, final HashMap<String, String> params,
                     ResultCallback callback) {
        // A null dialog text makes postWithDialog skip the dialog.
        postWithDialog(url, params, null, callback);
    }

    /**
     * post方式，有ProgressDialog
     */
    public void postWithDialog(final String url, final HashMap<String, String> params,
                               final String dialogText, ResultCallback callback) {
        // The dialog is shown on the calling thread before the worker starts; a null context or
        // text skips it.
        if (context != null && dialogText != null) {
            progressDialog = ProgressDialog.show(context, null, dialogText);
        }
        // Stored before the thread starts so the handler finds it when the reply arrives.
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doPost(url, params);
            }
        }).start();
    }

    /**
     * 上传文件
     */
    public void upload(final String url, final File file,
                       final HashMap<String, String> params, final String paramName,
                       final String newName,
                       ResultCallback callback) {
        // Unlike postWithDialog, no dialog is shown, and the handler's dismiss check then sees a
        // null dialog.
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(url, params, file, paramName, newName);
            }
        }).start();
    }

    /**
     * Builds a form body from the map, posts it, and reports through notifySuccess or notifyError.
     */
    private void doPost(String url, HashMap<String, String> paramsMap) {
        Log.e(TAG, "baseUrl = " + url);
        HttpURLConnection connection = null;
        try {
            StringBuilder paramsSb = new StringBuilder();

            // Mutates the caller's map: sessionId is added last, since LinkedHashMap keeps
            // insertion order, or replaced in place if the key already exists.
            paramsMap.put("sessionId", UserInfo.getInstance().getSessionId());

            //拼接请求参数
            int index = 0;
            // Keys go in as they are and values are URL-encoded as UTF-8, e.g. {userName=a b,
            // sessionId=s1} gives "userName=a+b&sessionId=s1"; a null value makes URLEncoder
            // throw, which ends in notifyError.
            for (String key : paramsMap.keySet()) {
                if (index > 0) {
                    paramsSb.append("&");
                }
                paramsSb.append(String.format("%s=%s", key,
                        URLEncoder.encode(paramsMap.get(key), "UTF-8")));
                index++;
            }

            final String params = paramsSb.toString();

            // Reinstalls the global default SSL socket factory before every request.
            setupSsl();
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection)
                        .setHostnameVerifier(HOSTNAME_VERIFIER);
            }

            connection.setConnectTimeout(connectTimeoutSec * 1000);
            connection.setReadTimeout(readTimeoutSec * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            // 设置请求体的类型是表单类型
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // The Base64 token from PacketBuilder is sent as a header on both request kinds.
            connection.setRequestProperty("token", buildToken());

            connection.connect();

            // 将参数封装
            OutputStream os = connection.getOutputStream();
            // The encoded body is plain ASCII, so getBytes' default charset does not change it.
            os.write(params.getBytes());
            os.flush();
            os.close();

            // A non-200 status is reported as "errorCode" plus the code, e.g. "errorCode500".
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String result = readStream(connection.getInputStream());
                Log.e("HttpMananger", "result = " + result);
                HttpResultModel resultModel = JsonUtil.fromJson(result, HttpResultModel.class);
                // Only isSuccess ERROR_400 becomes an error. Every other value, including failures such
                // as 0, goes to onSuccess.
                if (resultModel.getIsSuccess() != HttpResultModel.ERROR_400) {
                    notifySuccess(resultModel);
                } else {
                    notifyError(HttpResultModel.ERROR_400 + "");
                }
            } else {
                notifyError("errorCode" + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any exception from encoding, connecting, reading or handling the reply is reported
            // as its toString text.
            notifyError(e.toString());
            Log.e(TAG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the multipart body by hand: one part per non-null map value, then the file part, then
     * the closing boundary. Unlike doPost, it adds no sessionId and sets no timeouts.
     */
    private void doUpload(String url, HashMap<String, String> paramsMap, File file, String paramName, String newName) {
        Log.e(TAG, "baseUrl = " + url);
        HttpURLConnection connection = null;
        try {
            setupSsl();
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection)
                        .setHostnameVerifier(HOSTNAME_VERIFIER);
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            // The same boundary text opens every part and, with a trailing "--", closes the body.
            String BOUNDARY = "********";
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            connection.setRequestProperty("token", buildToken());

            OutputStream out = new DataOutputStream(connection.getOutputStream());
            if (paramsMap != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    // Null values are left out rather than sent as text.
                    if (inputValue == null) {
                        continue;
                    }
                    // Each part starts with CRLF, "--" and the boundary, so the body itself begins
                    // with a CRLF before the first boundary.
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                }
                // Field names and values are written as UTF-8.
                out.write(strBuf.toString().getBytes("utf-8"));
            }

            StringBuffer strBuf = new StringBuffer();
            strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
            // The filename is newName, so the server sees a name such as the timestamped one
            // startEvent makes rather than the local file name.
            strBuf.append("Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + newName + "\"\r\n");
            strBuf.append("Content-Type:multipart/form-data" + "\r\n\r\n");

            out.write(strBuf.toString().getBytes());

            // Streams the file in 1024-byte chunks and closes it in finally even if a write fails.
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                while ((bytes = in.read(bufferOut)) != -1) {
                    out.write(bufferOut, 0, bytes);
                }
            } finally {
                in.close();
            }

            // Closing delimiter: CRLF, "--", boundary, "--", CRLF.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();

            // Reply handling matches doPost: only ERROR_400 becomes an error.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String result = readStream(connection.getInputStream());
                HttpResultModel resultModel = JsonUtil.fromJson(result, HttpResultModel.class);
                if (resultModel.getIsSuccess() != HttpResultModel.ERROR_400) {
                    notifySuccess(resultModel);
                } else {
                    notifyError(HttpResultModel.ERROR_400 + "");
                }
                Log.e(TAG, "Post方式请求成功，result--->" + result);
            } else {
                notifyError("errorCode" + connection.getResponseCode());
                Log.e(TAG, "Post方式请求失败 code = " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (Exception e) {
            notifyError(e.toString());
            Log.e(TAG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 将输入流读取为字符串
     */
    public String readStream(InputStream is) {
        // Reads to the end of the stream, closes it, and decodes with the platform default
        // charset; any read failure returns null.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = -1;
            byte[] buff = new byte[1024];
            while ((i = is.read(buff)) != -1) {
                bo.write(buff, 0, i);
            }
            bo.close();
            is.close();
            return new String(bo.toByteArray());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Builds a TLS context whose trust managers come from a TrustManagerFactory initialised with
     * null, meaning the platform's default trust anchors, and installs it as the process-wide
     * default for HttpsURLConnection. A failure is only printed, leaving the previous default in
     * place.
     */
    private static void setupSsl() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            sslContext.init(null, tms, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The result is stored in the field before the message is sent, so the handler reads it only
     * after the worker has written it.
     */
    private void notifySuccess(HttpResultModel result) {
        this.result = result;
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * The error text travels in the message's Bundle under "errorMsg", where the handler reads it
     * back.
     */
    private void notifyError(String errorMsg) {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
