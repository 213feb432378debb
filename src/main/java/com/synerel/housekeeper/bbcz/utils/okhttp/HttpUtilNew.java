/*
 * Sends each API call as an asynchronous form POST through one shared OkHttpClient and delivers
 * the outcome to a RequestCallBack on the main thread. send resolves the path from URLData against
 * MyApplication.BASE_URL, copies the caller's fields, appends the stored ssid, then enqueues the
 * call. OkHttp calls back off the main thread, so every result, success or failure, is reposted
 * through mainHandler. A missing URL entry, a network error, a non-2xx status and a read error all
 * arrive through onFailure.
 */
package com.synerel.housekeeper.bbcz.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.Logger;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST 到 MyApplication.BASE_URL + 接口路径，带上保存的 ssid，结果回到主线程；
 * 调用方读不成 JSON 的结果（如错误网页）与网络错误一样回到 onFailure
 */
public class HttpUtilNew {
    private static final String TAG = "HttpUtilNew";
    /**
     * One client shares its connection pool and threads across all requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(Context context, URLData urlData, RequestParams params,
                            final RequestCallBack<String> callBack) {
        // A detached fragment may pass null; the application context still reaches the
        // preferences.
        if (context == null) {
            context = MyApplication.getInstance();
        }
        if (urlData == null) {
            // Reported like a network failure, and no request is made.
            postFailure(callBack, new IllegalArgumentException("url.xml 中没有该接口"));
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        // Added last; before any login the stored value is absent and "" is sent.
        body.add("ssid", PreferencesUtils.getString(context, "ssid", ""));
        final String url = MyApplication.BASE_URL + urlData.getUrl();
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d(TAG, url + " failed: " + e);
                postFailure(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read first even for errors; a 500 reply becomes onFailure with
                    // the message "HTTP 500".
                    final String json = response.body().string();
                    if (!response.isSuccessful()) {
                        postFailure(callBack, new IOException("HTTP " + response.code()));
                        return;
                    }
                    Logger.d(TAG, url + " -> " + json);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A Gson parse error thrown by the caller's handler becomes onFailure;
                            // other exceptions are not caught here.
                            try {
                                callBack.onResponse(json);
                            } catch (JsonParseException e) {
                                callBack.onFailure(e, e.getMessage());
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callBack, e);
                } finally {
                    // Closing releases the connection on every path, including the early return
                    // for a bad status.
                    response.close();
                }
            }
        });
    }

    /**
     * Passes the exception's own message, which may be null.
     */
    private static void postFailure(final RequestCallBack<String> callBack, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
