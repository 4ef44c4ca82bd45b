package com.im.android.sdk.session.http;

/**
 *
 * 上传进度
 *
 */

public interface UploadProgressListener {
    /**
     *
     * @param writedBytes 数据写入的字节数
     */
    void progress(long writedBytes);

}
