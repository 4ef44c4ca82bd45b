/*
 * Publishes a moment of text, images or video through the SDK and reports the outcome through
 * OnMomentSendCallbak, where a null id means it was not published. sendMoment picks the path by
 * type: text goes straight to send; images go through sendFiles, which uploads each local path and
 * swaps it for its URL inside the moment before send runs; video is optionally compressed on an IO
 * thread, then its thumbnail and file are uploaded in parallel. The two video uploads share a
 * CountDownLatch of 2, used only as a counter, and whichever upload callback brings it to zero
 * triggers send.
 */
package com.mirotix.android.wahoo.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.pagasus.core.MomentTypeEnums;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.im.android.sdk.Logger;
import com.im.android.sdk.session.http.UploadProgressListener;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.ui.conversation.sender.FileSender;

import lib.video.compress.VideoCompressor;
import app.model.UploadResultMessage;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.bean.MomentDetail;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/**
 * description: 发送朋友圈，用户上传视频、图片
 */
public class MomentSendUtils {

    /**
     * Appends the thumbnail URL to the moment's video object and counts down the latch shared with
     * onVideoUploaded. A null result returns without counting down, so the count stays above zero
     * and this moment is not sent from here.
     */
    public static void onThumbnailUploaded(CountDownLatch downLatch, MomentDetail momentDetail, OnMomentSendCallbak callback, UploadResultMessage uploadResultMessage) {
        if (uploadResultMessage != null) {
            // Locks on the moment because the thumbnail and video callbacks can append to the same
            // video object from different threads.
            synchronized (momentDetail) {
                momentDetail.moment.video.append("thumbnail", uploadResultMessage.url);
                downLatch.countDown();
                // Reading the count inside the same lock as countDown means only the second of the
                // two callbacks sees zero, so send is scheduled once: going from 2 to 1 does
                // nothing, and going from 1 to 0 sends.
                if (downLatch.getCount() == 0 && callback != null) {
                    ThreadUtils.runOnUiThread(() -> send(momentDetail, callback));
                }
            }
        }
    }

    /**
     * Counterpart of onThumbnailUploaded for the video URL; it locks the same moment object so the
     * two appends and counts do not interleave.
     */
    public static void onVideoUploaded(CountDownLatch countDownLatch, MomentDetail momentDetail, OnMomentSendCallbak callback, UploadResultMessage uploadResultMessage) {
        if (uploadResultMessage != null) {
            synchronized (momentDetail) {
                momentDetail.moment.video.append("video", uploadResultMessage.url);
                countDownLatch.countDown();
                if (countDownLatch.getCount() == 0 && callback != null) {
                    ThreadUtils.runOnUiThread(() -> send(momentDetail, callback));
                }
            }
        }
    }

    /**
     * Reads the local video path from the moment's video object. With isCompress the file is
     * re-encoded on an IO thread, otherwise it is uploaded as is, and either way sendVideoMoment
     * continues. A cancelled task reports (null, momentDetail) and a failed one reports (null,
     * null).
     */
    public static void compressAndSendVideoMoment(final MomentDetail momentDetail,
                                                  boolean isCompress, final OnMomentSendCallbak callback) {
        final String videoPath = momentDetail.moment.video.getString("video");
        if (isCompress) {
            ThreadUtils.Task<String> task = new ThreadUtils.Task<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    FileInfo info = FileInfo.from(videoPath);
                    // Keeps the source width and height when FileInfo can read them, and falls
                    // back to 360 by 640 otherwise; the output goes to the video cache folder.
                    String compressedPath = VideoCompressor.getInstance(Utils.getApp())
                            .compress(videoPath, StorageUtils.getInstance().getmVideoCacheFolder(), info == null ? 360 : info.getWidth(), info == null ? 640 : info.getHeight(), 1380 * 1000);
                    return compressedPath;
                }

                @Override
                public void onSuccess(String result) {
                    // The original path is still passed so the thumbnail is taken from the source
                    // video while the compressed file is uploaded.
                    sendVideoMoment(videoPath, result, momentDetail, callback);
                }

                @Override
                public void onCancel() {
                    callback.onResult(null, momentDetail);
                }

                @Override
                public void onFail(Throwable t) {
                    callback.onResult(null, null);
                }
            };
            ThreadUtils.executeByIo(task);
        } else {
            // Without compression, one path serves as both the thumbnail source and the upload
            // file.
            sendVideoMoment(videoPath, videoPath, momentDetail, callback);
        }
    }

    /**
     * Both outcomes are posted through runOnUiThread, so the callback never runs on the promise's
     * own thread. Failure always passes (null, null).
     */
    public static void send(MomentDetail momentDetail, OnMomentSendCallbak callback) {
        UMSPromise<String> promise = GroukSdk.getInstance().sendMoment(momentDetail);
        // The unchecked cast assumes the SDK's promise is an app.promise.Promise; any other
        // implementation throws ClassCastException here, before a callback is attached.
        Promise<String> sendPromise = (Promise) promise;
        sendPromise.done(new DoneCallback<String>
                () {
            @Override
            public void onDone(final String id) {
                ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(id, momentDetail);
                            }
                        }
                );
            }
        });
        sendPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(null, null);
                    }
                });
            }
        });
    }

    /**
     * Uploads one file as a private file with a listener that ignores progress, and returns the
     * promise so the caller can attach done and fail handlers.
     */
    public static UMSPromise<UploadResultMessage> sendFile(File file) {
        UMSPromise<UploadResultMessage> promise =
                GroukSdk.getInstance().uploadPrivateFile(file,
                        new UploadProgressListener() {

                            @Override
                            public void progress(long process) {
                            }
                        });
        return promise;
    }


    /**
     * Uploads every path in filePaths at once and, as each succeeds, replaces each matching entry
     * of originFilePaths with the returned URL. A latch sized to the set counts successful
     * callbacks, and the last one calls onFinish. A failed upload calls onFailed without counting
     * down, so onFinish is not reached after any failure, and onFailed may fire once per failing
     * file.
     */
    public static void sendFiles(final UMSJSONArray originFilePaths, HashSet<String> filePaths, final FileSender.FileSendListener listener) {
        if (listener == null) {
            return;
        }
        if (GroukSdk.getInstance().getClient() == null) {
            listener.onFailed(new NullPointerException("Grouk Client is null"));
            return;
        }
        // Because filePaths is a set, a path listed twice is uploaded once: images [a, b, a] give
        // a latch of 2, and the URL for a replaces both index 0 and index 2.
        if (filePaths != null && filePaths.size() > 0) {
            final CountDownLatch downLatch = new CountDownLatch(filePaths.size());
            for (final String filepath : filePaths) {
                File file = new File(filepath);
                UMSPromise<UploadResultMessage> promise =
                        GroukSdk.getInstance().uploadPrivateFile(file,
                                new UploadProgressListener() {

                                    @Override
                                    public void progress(long process) {
                                    }
                                });
                if (promise != null) {
                    Promise<UploadResultMessage> uploadPromise = (Promise) promise;
                    uploadPromise.done(new DoneCallback<UploadResultMessage>() {
                        public void onDone(UploadResultMessage uploadInfo) {
                            // A success with a null URL still counts down and leaves the local
                            // path in the array.
                            if (uploadInfo != null && uploadInfo.url != null) {
                                // 用上传后的地址替换本地路径
                                synchronized (originFilePaths) {
                                    for (int i = 0; i < originFilePaths.size(); i++) {
                                        if (originFilePaths.get(i).toString().equals(filepath)) {
                                            originFilePaths.set(i, uploadInfo.url);
                                        }
                                    }
                                }

                            }
                            // Locking the latch makes countDown and the count check atomic, so
                            // exactly one callback calls onFinish.
                            synchronized (downLatch) {
                                downLatch.countDown();
                                if (downLatch.getCount() == 0) {
                                    listener.onFinish();
                                }
                            }
                        }
                    });
                    uploadPromise.fail(new FailCallback() {
                        @Override
                        public void onFail(Throwable error) {
                            listener.onFailed(error);
                            Logger.error("upload file error ", error);
                        }
                    });
                } else {
                    // A null promise reports failure with a null error and leaves the latch above
                    // zero.
                    listener.onFailed(null);
                }
            }
        } else {
            listener.onFinish();
        }
    }

    /**
     * Copies the moment's image paths into a set and uploads them; because sendFiles rewrites the
     * moment's own images array, send then publishes the uploaded URLs. onFinish calls send on
     * whichever thread finished the last upload, while failures are posted to the UI thread as
     * (null, null).
     */
    public static void sendImgsMoment(final MomentDetail momentDetail, final OnMomentSendCallbak callback) {
        final UMSJSONArray filePaths = momentDetail.moment.images;
        HashSet<String> paths = new HashSet<>();
        for (int i = 0; i < filePaths.size(); i++) {
            paths.add(filePaths.get(i).toString());
        }
        FileSender.FileSendListener listener = new FileSender.FileSendListener() {
            @Override
            public void onFinish() {
                send(momentDetail, callback);
            }

            @Override
            public void onFailed(Throwable error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(null, null);
                    }
                });
            }
        };
        sendFiles(filePaths, paths, listener);
    }

    /**
     * Dispatches on momentType; isCompress only matters for video moments.
     */
    public static void sendMoment(MomentDetail momentDetail, boolean isCompress, OnMomentSendCallbak callback) {
        // An unknown type number is sent as TEXT.
        switch (MomentTypeEnums.valueOf(momentDetail.moment.momentType)) {
            case TEXT:
                send(momentDetail, callback);
                break;
            case IMG:
                sendImgsMoment(momentDetail, callback);
                break;
            case VIDEO:
                compressAndSendVideoMoment(momentDetail, isCompress, callback);
                break;
            default:
                break;
        }
    }


    /**
     * 封面由 originPath 生成，上传的视频文件为 filePath；封面和视频都上传成功后才发布。
     */
    public static void sendVideoMoment(String originPath, String filePath, final MomentDetail momentDetail, final OnMomentSendCallbak callbak) {
        File file = new File(filePath);
        // Count 2 stands for thumbnail plus video. If saving the thumbnail fails, the moment is
        // returned with a null id, as when its upload fails.
        final CountDownLatch downLatch = new CountDownLatch(2);
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(originPath, 2);
        File thumbFile = StorageUtils.getInstance().createImgCacheFile();
        boolean isSuccess = com.blankj.utilcode.util.ImageUtils.save(bitmap, thumbFile, Bitmap.CompressFormat.JPEG);
        // When the thumbnail cannot be saved, the caller gets (null, momentDetail) at once, yet
        // the video upload below still runs; with only one count left, the latch never reaches
        // zero.
        if (isSuccess) {
            UMSPromise<UploadResultMessage> resultPromise = sendFile(thumbFile);
            Promise<UploadResultMessage> thumbPromise = (Promise) resultPromise;
            thumbPromise.done((DoneCallback<UploadResultMessage>) uploadInfo -> onThumbnailUploaded(downLatch, momentDetail, callbak, uploadInfo));
            // A failed thumbnail upload hands the moment back with a null id, whereas a failed
            // video upload below passes (null, null).
            thumbPromise.fail(t -> {
                if (callbak != null) {
                    ThreadUtils.runOnUiThread(() -> callbak.onResult(null, momentDetail));
                }
            });
        } else if (callbak != null) {
            ThreadUtils.runOnUiThread(() -> callbak.onResult(null, momentDetail));
        }
        // Started whatever the thumbnail outcome, so both uploads run concurrently.
        UMSPromise<UploadResultMessage> resultPromise = sendFile(file);
        Promise<UploadResultMessage> videoPromise = (Promise) resultPromise;
        videoPromise.done((DoneCallback<UploadResultMessage>) uploadInfo -> onVideoUploaded(downLatch, momentDetail, callbak, uploadInfo));
        videoPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                String errorTip = "video upload failed :" + error.getMessage();
                LogUtils.e(errorTip);
                ThreadUtils.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                callbak.onResult(null, null);
                            }
                        }
                );

            }
        });

    }

    /**
     * On success, id is the value from the SDK's sendMoment; on failure id is null, and
     * momentDetail is either null or the unsent moment, depending on which step failed.
     */
    public interface OnMomentSendCallbak {
        public void onResult(String id, MomentDetail momentDetail);
    }
}
