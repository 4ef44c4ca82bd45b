/*
 * Builds and shares one configured OkHttp client for the SDK, and offers helpers that build
 * multipart upload bodies, encode query strings and run requests. getInstance builds the shared
 * client from Env.enableSsl() and replaces it whenever that setting differs from the one the
 * current client was built with. Each client sets a fixed User-Agent through a network interceptor
 * and uses its own connection pool. When SSL is off, it allows only cleartext connections. Each
 * parseMultiPart overload returns a form builder holding one file part, wrapped in
 * ProgressMultiBody when a listener is given. Requests run blocking, with a callback, or as a
 * promise.
 */
package com.im.android.sdk.session.http;

import com.bean.core.concurrent.UMSPromise;
import com.im.android.sdk.session.Env;

import app.promise.Promise;
import app.model.FileData;
import app.util.AppStringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 *
 * SDK HttpClient 定义了通用设置
 *
 */

public class UMSOkHttpClient {

    /**
     * Timeouts are in milliseconds and are passed with TimeUnit.MILLISECONDS: 60 s for writes, 30
     * s for reads, 10 s to connect.
     */
    public static final long DEFAULT_WRITE_TIME_OUT = 60 * 1000;
    public static final long DEFAULT_READ_TIME_OUT = 30 * 1000;
    public static final long DEFAULT_CONN_TIME_OUT = 10 * 1000;

    public static final long KEEP_ALIVE_DURATION_MS = 10000;
    public static final int MAX_IDLE_CONNECTIONS = 10;

    /**
     * Shared client handed out by getInstance; it is null until the first call.
     */
    public static UMSOkHttpClient instance = null;

    public OkHttpClient client;
    /**
     * Kept after use, but the client is built from it once in the constructor, so later changes to
     * this builder do not reach client.
     */
    public OkHttpClient.Builder clientBilder;
    /**
     * Records the SSL setting this client was built with, so getInstance can tell when
     * Env.enableSsl() has changed.
     */
    public boolean useSsl = false;

    public UMSOkHttpClient(boolean useSsl) {
        this.useSsl = useSsl;

        clientBilder = new OkHttpClient.Builder();

        // networkInterceptors() returns the builder's live list, so adding to it registers the
        // interceptor even though the chained calls end there.
        clientBilder.connectTimeout(DEFAULT_CONN_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                .networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request originRequest = chain.request();
                // As a network interceptor it runs after OkHttp adds its default User-Agent, so
                // header() replaces that value on every request that goes out.
                Request requestWithUserAgent = originRequest.newBuilder()
                        .header("User-Agent", "Chatapp_Android")
                        .build();
                return chain.proceed(requestWithUserAgent);
            }
        });

        // Allowing only the CLEARTEXT spec means this client makes no TLS connections; with SSL
        // on, OkHttp's default specs stay in place.
        if (!useSsl) {
            ConnectionSpec specs = new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();

            clientBilder.connectionSpecs(Collections.singletonList(specs));
        }

        // Keeps up to 10 idle connections, each for at most 10 seconds of idleness.
        final ConnectionPool connPool = new ConnectionPool(
                MAX_IDLE_CONNECTIONS,
                KEEP_ALIVE_DURATION_MS,
                TimeUnit.MILLISECONDS);

        clientBilder.connectionPool(connPool);

        this.client = clientBilder.build();

        // Every client that is built registers another hook, which evicts that client's pooled
        // connections when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                connPool.evictAll();
            }
        }));
    }

    /**
     *
     * @param asyn not used
     * @return shared client, recreated when the SSL setting changes
     */
    public static UMSOkHttpClient getInstance(boolean asyn) {

        // The setting is read on every call, so a change in Env takes effect at the next
        // getInstance call.
        boolean useSecure = Env.enableSsl();

        if (UMSOkHttpClient.instance == null) {
            UMSOkHttpClient.instance = new UMSOkHttpClient(useSecure);
        } else {
            // A new client, with its own pool, is built only when the setting differs; otherwise
            // the existing one is reused.
            if (UMSOkHttpClient.instance.useSsl != useSecure) {
                UMSOkHttpClient.instance = new UMSOkHttpClient(useSecure);
            }
        }

        return UMSOkHttpClient.instance;
    }

    /***
     * Returns a builder of type MultipartBody.FORM
     *
     * @return Builder
     *      */
    public static MultipartBody.Builder getMultipartBuilder() {
        // FORM gives the multipart/form-data type in place of the builder's default
        // multipart/mixed.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        return builder;
    }

    public static MultipartBody.Builder parseMultiPart(String name, String fileName, byte[] bytes,
                                                       UploadProgressListener listener) {

        MultipartBody.Builder builder = getMultipartBuilder();

        // The whole byte array becomes the part content, sent as application/octet-stream.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                bytes);

        // Without a listener the plain body is used and no progress is reported.
        if (listener != null) {
            requestBody = new ProgressMultiBody(requestBody, listener);
        }
        builder.addFormDataPart(name, fileName, requestBody);

        return builder;
    }

    public static MultipartBody.Builder parseMultiPart(String name, File file,
                                                       UploadProgressListener listener) {

        MultipartBody.Builder builder = getMultipartBuilder();

        // The file is read when the request is written, not here; the part takes the file's own
        // name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                file);

        if (listener != null) {
            requestBody = new ProgressMultiBody(requestBody, listener);
        }
        builder.addFormDataPart(name, file.getName(), requestBody);

        return builder;
    }

    public static MultipartBody.Builder parseMultiPart(String name, FileData fileData,
                                                       UploadProgressListener listener) {

        MultipartBody.Builder builder = getMultipartBuilder();

        // The file data's own content type is used when present; otherwise
        // application/octet-stream is used.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(fileData.getContentType() != null ?
                        fileData.getContentType().toString() : "application/octet-stream"),
                fileData.getBytes());

        if (listener != null) {
            requestBody = new ProgressMultiBody(requestBody, listener);
        }
        builder.addFormDataPart(name, fileData.getFilename(), requestBody);

        return builder;
    }

    public static MultipartBody.Builder parseMultiPart(String name, String fileName,
                                                       InputStream in,
                                                       UploadProgressListener listener) {

        MultipartBody.Builder builder = getMultipartBuilder();

        // This body reports an unknown length (-1), so the whole multipart length is unknown, and
        // the stream is read and then closed while the request is written.
        RequestBody requestBody = StreamRequestBody.create(in);
        if (listener != null) {
            requestBody = new ProgressMultiBody(requestBody, listener);
        }

        builder.addFormDataPart(name, fileName, requestBody);

        return builder;
    }

    /**
     * parseParam
     *
     * @param queryParam Map Param
     * @return String
     */
    public static String parseQueryParam(Map<String, ?> queryParam) {
        // Example: a map of "a" to "x y" and "b" to {"1","2"} gives a=x+y&b=1&b=2, in the map's
        // iteration order.
        StringBuffer buffer = new StringBuffer();

        // A null map yields an empty string.
        if (queryParam == null) {
            return buffer.toString();
        }

        for (Map.Entry<String, ?> entry : queryParam.entrySet()) {

            // A String[] adds one pair per element and repeats the key each time; values that are
            // neither String nor String[] are skipped without error.
            if (entry.getValue() instanceof String) {
                // Keys and values are URL-encoded as UTF-8.
                buffer.append(encodeQueryPart(entry.getKey()) + "="
                        + encodeQueryPart((String) entry.getValue()) + "&");
            } else {
                if (entry.getValue() instanceof String[]) {
                    String[] values = (String[]) entry.getValue();

                    for (String one : values) {
                        buffer.append(encodeQueryPart(entry.getKey()) + "=" + encodeQueryPart(one) + "&");
                    }
                }
            }


        }

        // Every appended pair ends with '&', including the last; this call handles that trailing
        // separator.
        AppStringUtils.removeTrailingChar(buffer, '&');
        return buffer.toString();
    }


    private static String encodeQueryPart(String s) {
        try {
            // String.valueOf turns a null key, value or array element into the text "null" rather
            // than failing.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The JVM is required to support UTF-8, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The response is resolved without being read, so the caller owns it and must close its body.
     * Transport failures reject with the IOException, while HTTP error statuses still resolve.
     */
    public UMSPromise<Response> executeAsPromise(Request.Builder builder) {
        final Promise<Response> promise = new Promise<>();

        this.client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                promise.reject(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                promise.resolve(response);
            }
        });

        return promise;
    }

    /**
     * Response with throws exception
     *
     * @param builder Builder
     * @return Response
     * @throws IOException IOException
     */
    public Response executeAsResponse(Request.Builder builder) throws IOException {
        // Blocks the calling thread, and the caller must close the returned response.
        return this.client.newCall(builder.build()).execute();
    }

    /**
     * Response body as string
     *
     * @param builder Builder
     * @return String
     * @throws IOException IOException
     */
    public String executeAsString(Request.Builder builder) throws IOException {
        // The body is read as text whatever the HTTP status; string() reads it fully and closes
        // it.
        return this.client.newCall(builder.build()).execute().body().string();
    }

    /**
     * Executes the request asynchronously
     *
     * @param builder  Builder
     * @param callback Callback
     */
    public void executeAsync(Request.Builder builder, Callback callback) {
        // OkHttp runs the callback on its dispatcher thread, not on the caller's thread.
        this.client.newCall(builder.build()).enqueue(callback);
    }
}
