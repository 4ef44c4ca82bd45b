/*
 * Converts the JSON reply of an upload into an UploadResultMessage filled from its "result"
 * object, through one shared stateless instance.
 */
package com.im.android.sdk.session.http;

import com.bean.core.json.UMSJSONObject;

import app.call.Transform;
import app.model.UploadResultMessage;

public class UploadResultConvert implements Transform<UMSJSONObject, UploadResultMessage> {

    /**
     * static instance
     */
    public static final UploadResultConvert INSTANCE = new UploadResultConvert();


    @Override
    public UploadResultMessage apply(UMSJSONObject json) throws Exception {

        UMSJSONObject result = null;

        // A null input or a null "result" ends in a RuntimeException with "upload error"; the
        // method never returns null.
        if (json != null) {
            result = json.getJSONObject("result");

            if (result != null) {
                UploadResultMessage ret = new UploadResultMessage();
                ret.initWithJSON(result);

                return ret;
            }
        }

        throw new RuntimeException("upload error");
    }
}
