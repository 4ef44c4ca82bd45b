/*
 * Turns an OkHttp response into a ResponseMessage that carries the parsed content type, the
 * X-RequestID header and the raw body bytes, through one shared stateless instance.
 */
package com.im.android.sdk.session.http;

import app.ContentType;
import app.call.Transform;
import app.model.ResponseMessage;

import okhttp3.Response;

public class OkResponseToUMSResponseFunction implements Transform<Response, ResponseMessage> {

    public static final OkResponseToUMSResponseFunction INSTANCE = new OkResponseToUMSResponseFunction();

    @Override
    public ResponseMessage apply(Response response) throws Exception {

        //content-type
        ContentType contentType = ContentType.parse(response.header("Content-Type"));

        // When parse yields null, ContentType.DEFAULT is used, so the result's contentType is
        // never null.
        if (contentType == null) {
            contentType = ContentType.DEFAULT;
        }

        // This stays null when the response has no X-RequestID header.
        String requestId = response.header("X-RequestID");

        ResponseMessage ret = new ResponseMessage();
        ret.requestId = requestId;
        ret.contentType = contentType;
        ret.body = response.body().bytes();

        return ret;
    }
}
