/*
 * Adapts an OkHttp response into its whole body read as text, for callers of the Transform
 * interface; the shared INSTANCE holds no state.
 */
package com.im.android.sdk.session.http;

import app.call.Transform;

import okhttp3.Response;

/**
 *
 * OK Response to String
 *
 */
public class OkResponseToStringFunction implements Transform<Response, String> {

    public static final OkResponseToStringFunction INSTANCE = new OkResponseToStringFunction();

    @Override
    public String apply(Response response) throws Exception {
        return response.body().string();
    }
}
