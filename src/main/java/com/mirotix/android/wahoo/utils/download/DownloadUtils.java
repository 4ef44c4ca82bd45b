/*
 * Builds OkDownload tasks for files, videos, audio and album pictures, each saved into its own
 * storage folder. One shared builder names every file after the url's last segment, skips
 * downloads that are already complete and adds the login token for the file host. Relative server
 * paths get the file host first, except for audio. ProgressEvents turns task callbacks into
 * DownloadEvent posts on the EventBus. The video variant also adds a gallery scan and a toast once
 * the file is saved.
 */
package com.mirotix.android.wahoo.utils.download;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.DownloadEvent;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.utils.FileUtil;
import com.mirotix.android.wahoo.utils.StorageUtils;

import app.model.group.AlbumPicture;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Downloads with OkDownload into the app's storage folders. A file is saved under the last segment
 * of its url, where FileUtil.getUsefulPath looks for it.
 */
public class DownloadUtils {

    /**
     * Downloads a file into the file folder and reports its progress as DownloadEvent, keyed by the
     * full url.
     */
    public static void download(String url) {
        // Events carry the url after httpUrl. Listeners must therefore match the full url, not the
        // relative path passed in.
        task(httpUrl(url), StorageUtils.getInstance().getFileCacheFolder()).enqueue(new ProgressEvents());
    }

    /**
     * Saves a video into the video folder, tells the gallery about it and shows where it went.
     */
    public static void downloadVideo(String url) {
        task(httpUrl(url), StorageUtils.getInstance().getmVideoCacheFolder()).enqueue(new ProgressEvents() {
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                // The parent posts the final DownloadEvent first, so progress listeners see the
                // end before the toast appears.
                super.taskEnd(task, cause, realCause, model);
                if (cause == EndCause.COMPLETED) {
                    FileUtil.forceRefreshSystemAlbum(task.getFile().getPath());
                    ToastUtils.showShort(StringUtils.getString(R.string.vide_be_saved) + task.getFile().getPath());
                }
            }
        });
    }

    /**
     * Gets an audio file into the audio folder. The task keeps the url as given, and a file already
     * on this device ends at once as COMPLETED without a download.
     */
    public static void downLoadAudio(String url, DownloadListener listener) {
        // A url that is already a local file path is answered at once. The task pointing at that
        // file is built only to hand to taskEnd.
        File local = new File(url);
        if (local.isFile()) {
            DownloadTask task = new DownloadTask.Builder(url, local.getParentFile()).setFilename(local.getName()).build();
            // The listener's taskEnd runs directly on the calling thread, with no taskStart before
            // it.
            listener.taskEnd(task, EndCause.COMPLETED, null);
            return;
        }
        // Unlike the other downloads, httpUrl is not applied here, so a relative path does not get
        // the file host.
        task(url, StorageUtils.getInstance().getmAudioCacheFolder()).enqueue(listener);
    }

    /**
     * Saves the pictures into the image folder; the listener hears every task.
     */
    public static void download(Set<AlbumPicture> pictures, DownloadListener listener) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (AlbumPicture picture : pictures) {
            tasks.add(task(httpUrl(picture.picUrl), StorageUtils.getInstance().getImgCacheFolder()));
        }
        // All tasks are enqueued together with one shared listener. An empty picture set enqueues
        // an empty array.
        DownloadTask.enqueue(tasks.toArray(new DownloadTask[0]), listener);
    }

    /**
     * A relative server path gets the file host.
     */
    private static String httpUrl(String url) {
        // Example: "/f/a.png" becomes the file host followed by "/f/a.png". http and https urls
        // pass through unchanged.
        return Scheme.ofUri(url) == Scheme.UNKNOWN ? GroukSdk.getInstance().currentEnv().getFileHost(true) + url : url;
    }

    /** Carries the stored login token to the file host, as the image downloader (OkHttpImageDownloader) does. */
    private static DownloadTask task(String url, String folder) {
        // setPassIfAlreadyCompleted ends a task whose file is already complete without fetching it
        // again. The file name comes from getFileNameBuUrl, which is the same name
        // FileUtil.getUsefulPath looks for.
        DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(folder))
                .setFilename(FileUtil.getFileNameBuUrl(url))
                .setPassIfAlreadyCompleted(true);
        String token = GroukSdk.getInstance().currentToken();
        String fileHost = Uri.parse(GroukSdk.getInstance().currentEnv().getFileHost(true)).getHost();
        // The token is sent only when the url's host matches the file host, ignoring case, so
        // other hosts never receive it. An empty token means no header.
        if (!StringUtils.isEmpty(token) && fileHost != null && fileHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            builder.addHeader("Authorization", "PegasusAuth " + token);
        }
        return builder.build();
    }

    /**
     * Posts RUNNING with the percent done while fetching, then COMPLETED at 100 or IDLE on failure.
     */
    private static class ProgressEvents extends DownloadListener1 {
        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            EventBus.getDefault().post(new DownloadEvent(task.getUrl(), 0, StatusUtil.Status.RUNNING));
        }

        /**
         * Retries and connection details post nothing.
         */
        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        }

        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            // Example: 512 of 2048 bytes gives 25. A total length of 0 or less reports 0. The
            // multiplication is done in long, so large offsets do not overflow before the
            // division.
            int percent = totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0;
            EventBus.getDefault().post(new DownloadEvent(task.getUrl(), percent, StatusUtil.Status.RUNNING));
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
            // Any other cause, such as an error or a cancel, reports IDLE at 0.
            boolean done = cause == EndCause.COMPLETED;
            EventBus.getDefault().post(new DownloadEvent(task.getUrl(), done ? 100 : 0,
                    done ? StatusUtil.Status.COMPLETED : StatusUtil.Status.IDLE));
        }
    }
}
