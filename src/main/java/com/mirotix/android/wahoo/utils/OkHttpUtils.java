/*
 * Issues a plain asynchronous GET with OkHttp and holds the buffer size shared with the image
 * downloader.
 */
package com.mirotix.android.wahoo.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 通过OKHTTP实现网络请求
 */
public class OkHttpUtils {
    /**
     * 32 KB, that is 32768 bytes.
     */
    public static final int BUFFER_SIZE = 1024 * 32;

    /**
     * 异步请求
     */
    public static void request(String url, Callback callback) {
        // A new client is built on each call, so requests share no connection pool, and the
        // callback runs on an OkHttp worker thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

}
