package com.im.android.sdk.session.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 *
 * Stream request body
 *
 */
public class StreamRequestBody extends RequestBody {
    public InputStream in;

    public StreamRequestBody(InputStream in) {
        this.in = in;
    }

    public static RequestBody create(InputStream in) {
        return new StreamRequestBody(in);
    }

    /**
     * The stream's total size is not known ahead of time, so the length is reported as
     * unknown and the body is sent as it is read.
     */
    @Override
    public long contentLength() {
        return -1;
    }


    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(this.in);
            // Goes through sink.writeAll, so a ProgressBufferSink wrapping the sink reports
            // progress for the stream.
            sink.writeAll(source);
        } finally {
            // Runs even when the write fails, so the source is released on every path.
            Util.closeQuietly(source);
        }

    }
}
