/*
 * Feeds Universal Image Loader with network streams fetched through the SDK's shared OkHttp
 * client. getStreamFromNetwork percent-encodes the URI, builds the request, and wraps a successful
 * body in a buffered ContentLengthInputStream so the loader can see the total size. A missing,
 * bodyless or unsuccessful response becomes an IOException.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.im.android.sdk.Logger;
import com.im.android.sdk.session.http.UMSOkHttpClient;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.mirotix.android.wahoo.core.GroukSdk;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Image loader downloader that fetches over the SDK's OkHttp client and adds the session token
 * when there is one and the image is on the file host.
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

    public OkHttpImageDownloader(Context context) {
        super(context);
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra)
            throws IOException {
        Logger.trace("download image from network : " + imageUri);

        // Characters in the allowed set, including URL delimiters and %, stay as they are, so an
        // already-escaped URL is not encoded twice, while a space becomes %20.
        String url = Uri.encode(imageUri, "@#&=*+-_.,:!?()/~'%");
        Request.Builder builder = new Request.Builder().url(url);
        String accessToken = GroukSdk.getInstance().currentToken();
        String fileHost = Uri.parse(GroukSdk.getInstance().currentEnv().getFileHost(true)).getHost();
        // The host comparison ignores case; if the configured file host yields no host, no header
        // is sent.
        if (!TextUtils.isEmpty(accessToken) && fileHost != null && fileHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            builder.header("Authorization", "PegasusAuth " + accessToken);
        }
        Response response = UMSOkHttpClient.getInstance(true).executeAsResponse(builder);
        if (response != null && response.body() != null && response.isSuccessful()) {
            InputStream imageStream = response.body().byteStream();
            // OkHttp reports -1 when the length is unknown, and that value is passed on as is
            // after the cast to int.
            int contentLength = (int) response.body().contentLength();
            return new ContentLengthInputStream(new BufferedInputStream(imageStream,
                    OkHttpUtils.BUFFER_SIZE), contentLength);
        }
        throw new IOException("load file from network failed :" + imageUri);

    }


}
