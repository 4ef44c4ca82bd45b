/*
 * Wraps another request body so that writing it goes through a ProgressBufferSink holding the
 * listener. Content type and length are passed on unchanged, so the multipart framing sees the
 * same size as the wrapped body.
 */
package com.im.android.sdk.session.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * A multipart part body that reports upload progress: the wrapped body is written through a
 * {@link ProgressBufferSink}.
 */
public class ProgressMultiBody extends RequestBody {
    public final RequestBody requestBody;
    public final UploadProgressListener listener;

    public ProgressMultiBody(RequestBody requestBody, UploadProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write wraps the sink given for that call, so every byte the wrapped body writes
        // passes through the progress sink first.
        requestBody.writeTo(new ProgressBufferSink(sink, listener));
    }
}
