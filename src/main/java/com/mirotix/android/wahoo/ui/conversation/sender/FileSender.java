/*
 * Uploads a message's local attachments and then sends the message with the remote URLs written
 * back into it. For a message, sendFiles starts one of two upload paths. Video messages go through
 * compressVideoAndSend, which can compress on an IO thread, and then sendVideoMessage, which
 * uploads a thumbnail and the video in parallel. Other messages go through sendSilgleFiles, which
 * uploads only the first attachment. When the upload listener reports onFinish, send passes the
 * message to GroukSdk. Upload progress is posted on EventBus as ProgressEvent, keyed by the local
 * url or file name, and the list overloads use a CountDownLatch to report onFinish once every
 * entry has been counted.
 */
package com.mirotix.android.wahoo.ui.conversation.sender;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.AttachmentType;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.im.android.sdk.Logger;
import com.im.android.sdk.session.http.UploadProgressListener;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.core.MessageSenderListener;
import com.mirotix.android.wahoo.event.ProgressEvent;
import com.mirotix.android.wahoo.file.fileloader.FileLoader;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.StorageUtils;

import app.attachment.Attachment;
import app.attachment.AudioBody;
import app.attachment.FileBody;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model.UploadResultMessage;
import lib.video.compress.VideoCompressor;
import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FileSender {

    /**
     * Shared instance, created lazily by getInstance on its first call.
     */
    public static FileSender ourInstance;

    public FileSender() {
    }

    public static FileSender getInstance() {
        if (ourInstance == null)
            ourInstance = new FileSender();

        return ourInstance;
    }

    /**
     * Reports onSendStart first, then uploads attachments and sends only after the upload listener
     * finishes. A null attachment list skips uploading and sends the message as is. The outer
     * listener may be null and is checked before each use.
     */
    public void sendFiles(final IMessage message, final MessageSenderListener listener) {
        if (listener != null)
            listener.onSendStart(message.getUMSMessage());

        List<Attachment> attachments = message.getUMSMessage().getAttachments();
        if (attachments == null) {
            send(message, listener);
            return;
        }
        if (message.getIMessageType() == IMessage.MessageType.VIDEO) {
            UMSJSONObject ext = message.getUMSMessage().getAttributes();
            // Compression defaults to true both when the message has no attributes and when the
            // "needCompress" key is absent.
            boolean needCompress = ext == null ? true : ext.getValueAsBoolean("needCompress", true);
            compressVideoAndSend(attachments, needCompress, new FileSendListener() {
                @Override
                public void onFinish() {
                    send(message, listener);
                }

                @Override
                public void onFailed(Throwable e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onSendFailed(message.getUMSMessage());
                }
            });
        } else {
            sendSilgleFiles(attachments, new FileSendListener() {
                @Override
                public void onFinish() {
                    send(message, listener);
                }

                @Override
                public void onFailed(Throwable e) {
                    if (listener != null)
                        listener.onSendFailed(message.getUMSMessage());
                }
            });
        }
    }

    /**
     * Uploads only the first attachment in the list and ignores the rest. The local url is read by
     * type: FileBody.url for FILE, AudioBody.url for AUDIO, and the "snapshot" attribute for
     * LOCATION. Any other type leaves url null, so no upload starts and onFailed(null) is called.
     * A null listener returns before any work is done.
     */
    public void sendSilgleFiles(List<Attachment> attachments, final FileSendListener listener) {

        if (listener == null)
            return;

        if (GroukSdk.getInstance().getClient() == null) {
            listener.onFailed(new NullPointerException("Grouk Client is null"));
            return;
        }

        // An empty list needs no upload and counts as done.
        if (attachments == null || attachments.size() <= 0) {
            listener.onFinish();
            return;
        }

        final Attachment attachment = attachments.get(0);

        if (attachment == null) {
            listener.onFinish();
            return;
        }
        UMSPromise<UploadResultMessage> promise = null;
        String url = null;
        if (attachment.type == AttachmentType.FILE) {
            FileBody fileBody = (FileBody) attachment.body;
            url = fileBody == null ? null : fileBody.url;
        } else if (attachment.type == AttachmentType.AUDIO) {
            AudioBody audioBody = (AudioBody) attachment.body;
            url = audioBody == null ? null : audioBody.url;
        } else if (attachment.type == AttachmentType.LOCATION) {
            UMSJSONObject ext = attachment.attributes;
            Object obj = ext == null ? null : ext.getValue("snapshot");
            url = obj != null ? (String) obj : null;
        }

        File file = null;
        // Cache-scheme urls resolve to the file held in FileLoader's disk cache; any other url is
        // treated as a local file path.
        if (url != null && Scheme.ofUri(url) == Scheme.CACHE)
            file = FileLoader.getInstance().getFromDiskCache(url);
        else if (url != null) {
            file = new File(url);
        }

        if (file != null) {
            // Length is captured before the upload so progress is a percentage of the file size,
            // e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
            final long dataLength = file.length();
            // The progress event is keyed by the original local url, so listeners can match it to
            // the attachment shown on screen.
            final String filePath = url;
            promise = GroukSdk.getInstance().uploadPrivateFile(file, new UploadProgressListener() {

                @Override
                public void progress(long complete) {
                    EventBus.getDefault().post(new ProgressEvent(filePath, (int) (complete * 100 / dataLength)));
                }
            });
        }
        if (promise != null) {
            Promise<UploadResultMessage> deferred = (Promise<UploadResultMessage>) promise;
            deferred.done(new DoneCallback<UploadResultMessage>() {
                @Override
                public void onDone(UploadResultMessage result) {
                    // A null result or a null url skips the rewrite but still calls onFinish, so
                    // the message is then sent with its local url unchanged.
                    if (result != null && result.url != null) {
                        if (attachment.type == AttachmentType.FILE) {
                            FileBody body = (FileBody) attachment.body;
                            if (result.contentType != null)
                                body.contentType = result.contentType;
                            // updateKey receives the local url as the old key, so it must run
                            // before body.url is overwritten with the remote url.
                            FileLoader.getInstance().updateKey(body.url, ImageLoader.checkHttpUri(result.url));
                            body.url = result.url;
                            // The file's thumbnail points at the same remote url as the file
                            // itself.
                            body.thumbnailUrl = body.url;
                            body.fileSize = result.size;
                            int width = result.getWidth();
                            int height = result.getHeight();
                            // Dimensions are applied only when the server reports both width and
                            // height as positive.
                            if (width > 0 && height > 0) {
                                attachment.setDimensions(width, height);
                            }
                        } else if (attachment.type == AttachmentType.AUDIO) {
                            AudioBody body = (AudioBody) attachment.body;
                            if (result.contentType != null)
                                body.contentType = result.contentType;
                            FileLoader.getInstance().updateKey(body.url, ImageLoader.checkHttpUri(result.url));
                            body.url = result.url;
                            body.fileSize = result.size;
                        } else if (attachment.type == AttachmentType.LOCATION) {
                            if (attachment.attributes == null)
                                attachment.attributes = UMSJSONObject.newObject();
                            // Location attachments keep their snapshot url in the attributes, so
                            // the remote url replaces that attribute, which is created first if
                            // absent.
                            attachment.attributes.put("snapshot", result.url);
                        }
                    }
                    listener.onFinish();
                }
            });
            deferred.fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    listener.onFailed(e);
                    Logger.error("upload file error ", e);
                }
            });
        } else {
            // Reached when no file could be resolved, for example a null url, an unhandled type or
            // a cache miss; no upload starts.
            listener.onFailed(null);
        }
    }

    /**
     * Receives each upload result from the list-of-files overload of sendFiles, one call per
     * successful file.
     */
    public interface OnSingleFileUploadCallback {
        public void onUploadResult(UploadResultMessage result);
    }


    /**
     * 上传一系列文件并修改信息
     */
    public void sendFiles(List<Attachment> attachments, final FileSendListener listener) {

        // Uploads every FILE attachment whose url uses the cache scheme. All other entries are
        // counted down without an upload. The latch holds one count per entry, and whichever
        // count-down reaches zero calls onFinish. A failed or unstarted upload calls onFailed and
        // does not count down, so onFinish does not follow it.
        if (listener == null)
            return;

        if (GroukSdk.getInstance().getClient() == null) {
            listener.onFailed(new NullPointerException("Grouk Client is null"));
            return;
        }

        if (attachments == null || attachments.size() <= 0) {
            listener.onFinish();
            return;
        }
        // Sized to the full list, including null and non-FILE entries, because each of those also
        // counts down once.
        final CountDownLatch latch = new CountDownLatch(attachments.size());
        for (final Attachment attachment : attachments) {
            if (attachment == null || attachment.type != AttachmentType.FILE) {
                // Counting down and checking for zero under one lock makes exactly one caller see
                // zero, so onFinish is called once.
                synchronized (latch) {
                    latch.countDown();
                    if (latch.getCount() == 0)
                        listener.onFinish();
                }
                continue;
            }

            boolean compress = false;
            UMSJSONObject ext = attachment.attributes;
            if (ext != null) {
                // Compression is used only when the "compress" key is present; without it the file
                // is uploaded as stored.
                if (ext.containsKey("compress"))
                    compress = ext.getValueAsBoolean("compress");
            }
            final FileBody body = (FileBody) attachment.body;
            if (body == null || body.url == null) {
                // An entry whose body or url is null needs no upload and is only counted down.
                synchronized (latch) {
                    latch.countDown();
                    if (latch.getCount() == 0)
                        listener.onFinish();
                }
                continue;
            }
            UMSPromise<UploadResultMessage> promise = null;
            // Urls that are not in the cache scheme are counted down without an upload, in the
            // branch below.
            if (Scheme.ofUri(body.url) == Scheme.CACHE) {
                File file = FileLoader.getInstance().getFromDiskCache(body.url);
                if (file != null) {
                    if (compress) {
                        //compress
                        Bitmap bitmap = ImageLoader.getBitmap(file.getAbsolutePath(), 0, 0);
                        if (bitmap != null) {
                            // compress完毕后 上传文件..
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // Re-encodes at JPEG quality 100 in memory; the bytes are uploaded
                            // under the body's filename, because a byte array carries no name of
                            // its own.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            final byte[] compressedBytes = out.toByteArray();//返回压缩后的bytes
                            // Progress for a compressed upload is measured against the re-encoded
                            // byte count, not the cached file's size.
                            final int dataLength = compressedBytes.length;
                            promise = GroukSdk.getInstance().uploadPrivateFile(compressedBytes, body.filename, new UploadProgressListener() {

                                @Override
                                public void progress(long complete) {
                                    EventBus.getDefault().post(new ProgressEvent(body.url, (int) (complete * 100 / dataLength)));
                                }
                            });
                        }
                    } else {
                        final long dataLength = file.length();
                        promise = GroukSdk.getInstance().uploadPrivateFile(file, new UploadProgressListener() {

                            @Override
                            public void progress(long complete) {
                                EventBus.getDefault().post(new ProgressEvent(body.url, (int) (complete * 100 / dataLength)));
                            }
                        });
                    }
                }
                if (promise != null) {
                    Promise<UploadResultMessage> deferred = (Promise<UploadResultMessage>) promise;
                    deferred.done(new DoneCallback<UploadResultMessage>() {
                        @Override
                        public void onDone(UploadResultMessage result) {
                            if (result != null && result.url != null) {
                                if (result.contentType != null)
                                    body.contentType = result.contentType;
                                // As in sendSilgleFiles, the cache key moves from the local url to
                                // the remote uri before body.url is replaced.
                                FileLoader.getInstance().updateKey(body.url, ImageLoader.checkHttpUri(result.url));
                                body.url = result.url;
                                body.fileSize = result.size;
                                int width = result.getWidth();
                                int height = result.getHeight();
                                if (width > 0 && height > 0) {
                                    attachment.setDimensions(width, height);
                                }
                            }
                            // The count-down happens whether or not the result carried a url, so
                            // an empty result still lets the batch finish.
                            synchronized (latch) {
                                latch.countDown();
                                if (latch.getCount() == 0)
                                    listener.onFinish();
                            }
                        }
                    });
                    deferred.fail(new FailCallback() {
                        @Override
                        public void onFail(Throwable e) {
                            listener.onFailed(e);
                            Logger.error("upload file error ", e);
                        }
                    });
                } else {
                    // Reached when the cached file is missing or the bitmap could not be decoded;
                    // no count-down follows.
                    listener.onFailed(null);
                }
            } else {
                synchronized (latch) {
                    latch.countDown();
                    if (latch.getCount() == 0)
                        listener.onFinish();
                }
            }
        }
    }

    /**
     * The caller owns the latch, whose count should equal files.size(): onFinish fires when a
     * count-down leaves it at zero. A failed upload calls onFailed and then still counts down, so
     * onFinish arrives after every file has succeeded or failed. For each successful upload,
     * callback receives the result before the count-down.
     */
    public void sendFiles(List<File> files, CountDownLatch latch, final FileSendListener fileSendListener, final OnSingleFileUploadCallback callback) {
        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            UMSPromise<UploadResultMessage> promise = GroukSdk.getInstance().uploadPrivateFile(file, new UploadProgressListener() {

                @Override
                public void progress(long complete) {
                    // Progress is posted on the UI thread, keyed by the file name, with the length
                    // read on each call.
                    ThreadUtils.runOnUiThread(()->  EventBus.getDefault().post(new ProgressEvent(file.getName(), (int) (complete * 100 / file.length()))));
                }
            });
            Promise<UploadResultMessage> deferred = (Promise<UploadResultMessage>) promise;
            deferred.done(new DoneCallback<UploadResultMessage>() {
                @Override
                public void onDone(UploadResultMessage result) {
                    String fileName = file.getName();
                    if (result.attributes == null) {
                        result.attributes = new UMSJSONObject();
                    }
                    // The local file name is added to the result's attributes so the callback can
                    // match each result to its source file.
                    result.attributes.put("localFileName", fileName);
                    callback.onUploadResult(result);

                    synchronized (latch) {
                        latch.countDown();
                        if (latch.getCount() == 0)
                            fileSendListener.onFinish();
                    }
                }
            });
            deferred.fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    fileSendListener.onFailed(e);
                    synchronized (latch) {
                        latch.countDown();
                        if (latch.getCount() == 0)
                            fileSendListener.onFinish();
                    }
                }
            });
        }
    }

    /**
     * Starts an upload with a progress listener that does nothing; callers attach their own done
     * and fail handlers to the returned promise.
     */
    public static UMSPromise<UploadResultMessage> sendFile(final File file) {
        return GroukSdk.getInstance().uploadPrivateFile(file, new UploadProgressListener() {

            @Override
            public void progress(long complete) {
            }
        });
    }

    /**
     * Uploads a thumbnail and the video file at videoFile, which is the compressed output or the
     * original path. The results go into the first attachment's FileBody, and the two-count latch
     * calls onFinish on the UI thread only after both results arrive. Each failure is passed to
     * onFailed on the UI thread.
     */
    public static void sendVideoMessage(String videoFile, List<Attachment> attachments, final FileSendListener listener) {

        final Attachment attachment = attachments.get(0);
        if (attachment == null) {
            listener.onFinish();
            return;
        }
        final FileBody body = (FileBody) attachment.body;

        final File vFile = new File(videoFile);
        UMSPromise<UploadResultMessage> promise;

        // one count for the thumbnail upload, one for the video upload
        final CountDownLatch latch = new CountDownLatch(2);

        File tFile;

        // With no thumbnailUrl, a full-screen frame from the video is saved as a JPEG in the image
        // cache. Otherwise the existing thumbnailUrl is treated as a local path.
        if (TextUtils.isEmpty(body.thumbnailUrl)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(vFile.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            tFile = StorageUtils.getInstance().createImgCacheFile();
            ImageUtils.save(bitmap, tFile, Bitmap.CompressFormat.JPEG);
        } else {
            tFile = new File(body.thumbnailUrl);
        }

        // If no thumbnail file exists, onFailed is called here, but the video upload below still
        // starts.
        if (tFile != null) {

            promise = sendFile(tFile);
            // On success the thumbnail's remote url is written to body.thumbnailUrl and one latch
            // count is consumed.
            promise.done(result -> onThumbnailUploaded(latch, body, listener, result));
            promise.fail(e -> {
                if (listener != null)
                    ThreadUtils.runOnUiThread(() -> listener.onFailed(e));
            });
        } else {
            listener.onFailed(new NullPointerException("create thumbnail failed"));
        }


        // The video upload starts whether or not the thumbnail upload is still running, so the two
        // proceed concurrently and either may finish first.
        promise = sendFile(vFile);
        promise.done(result -> onVideoUploaded(latch, body, listener, result));
        promise.fail(e -> {
            LogUtils.e("video upload failed :" + e.getMessage());
            ThreadUtils.runOnUiThread(() -> listener.onFailed(e));
        });

    }


    /**
     * Passes the message to the SDK and forwards only success and failure to the caller's
     * listener. The SDK's onSendStart and updateSendStatus are dropped, because sendFiles has
     * already reported the start.
     */
    private void send(IMessage message, MessageSenderListener listener) {
        GroukSdk.getInstance().sendMessage(message, new MessageSenderListener() {
            @Override
            public void onSendStart(UMSMessage message) {

            }

            @Override
            public void onSendSuccess(UMSMessage message) {
                if (listener != null)
                    listener.onSendSuccess(message);
            }

            @Override
            public void onSendFailed(UMSMessage message) {
                if (listener != null)
                    listener.onSendFailed(message);
            }

            @Override
            public void updateSendStatus(UMSMessage message) {

            }
        });
    }

    /**
     * Stores the uploaded video's remote url in body.url. It is called from the video upload's
     * done callback, and the last parameter is the full upload result.
     */
    public static void onVideoUploaded(CountDownLatch latch, FileBody body, FileSendListener listener, UploadResultMessage fileUUID) {
        if (fileUUID == null)
            return;


        // The latch only counts down for a non-null result, so onFinish fires only after both the
        // thumbnail and the video have returned results.
        // The thumbnail and video uploads complete independently and each writes one field of the
        // same body, so each write and its count-down lock on the body.
        synchronized (body) {
            body.url = fileUUID.url;
            latch.countDown();
            if (latch.getCount() == 0 && listener != null) {
                ThreadUtils.runOnUiThread(() -> listener.onFinish());
            }
        }

    }

    /**
     * Mirrors onVideoUploaded for the thumbnail: it writes body.thumbnailUrl and consumes the
     * other latch count. Both take the same body lock, so whichever of the two finishes last sees
     * zero and posts onFinish once. A null result returns without counting down, and then onFinish
     * never fires.
     */
    public static void onThumbnailUploaded(CountDownLatch latch, FileBody body, FileSendListener listener, UploadResultMessage fileUUID) {

        if (fileUUID == null)
            return;


        synchronized (body) {
            body.thumbnailUrl = fileUUID.url;
            latch.countDown();
            if (latch.getCount() == 0 && listener != null) {
                ThreadUtils.runOnUiThread(() -> listener.onFinish());
            }
        }

    }

    /**
     * Only the first attachment is used, and its FileBody url is turned into a path by
     * FileUtil.getUsefulPath. When compression is on, the compressed file's path is passed to
     * sendVideoMessage; otherwise the original path is passed directly. A cancelled compression is
     * reported as onFailed(null).
     */
    private void compressVideoAndSend(List<Attachment> attachments, boolean needCompress, final FileSendListener listener) {
        final Attachment attachment = attachments.get(0);
        if (attachment == null) {
            listener.onFinish();
            return;
        }
        final String videoPath = FileUtil.getUsefulPath(((FileBody) attachment.body).url);

        if (needCompress) {
            //启用线程 &压缩文件
            ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    int width = attachment.getWidth();
                    int height = attachment.getHeight();
                    // Widths above 1000 halve both dimensions, e.g. 1920x1080 becomes 960x540;
                    // widths of 1000 or less keep their size.
                    int scale = 1;
                    if (width > 1000)
                        scale = 2;
                    String destFile = VideoCompressor.getInstance(Utils.getApp()).compress(videoPath,
                            StorageUtils.getInstance().getmVideoCacheFolder(), width / scale, height / scale, 1380000);
                    return destFile;
                }

                @Override
                public void onSuccess(String result) {
                    // The result is the path returned by the compressor, which becomes the video
                    // file that is uploaded.
                    sendVideoMessage(result, attachments, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailed(null);
                }

                @Override
                public void onFail(Throwable t) {
                    listener.onFailed(t);
                }
            });
        } else {
            sendVideoMessage(videoPath, attachments, listener);
        }


    }

    /**
     * onFinish is called once the uploads complete. onFailed may be called with a null cause when
     * no upload could be started.
     */
    public interface FileSendListener {
        void onFinish();

        void onFailed(Throwable e);
    }
}
