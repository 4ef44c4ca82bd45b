/*
 * Reports the progress of one download keyed by its URL, with an integer progress value and the
 * okdownload StatusUtil.Status of the task.
 */
package com.mirotix.android.wahoo.event;

import com.liulishuo.okdownload.StatusUtil;

public class DownloadEvent {

    /**
     * The constructor assigns all three fields; they are declared below it, which is fine because
     * none of them has an initializer.
     */
    public DownloadEvent(String url, int progress, StatusUtil.Status status) {
        this.url = url;
        this.progress = progress;
        this.status = status;
    }

    public String url;
    public int progress;
    public StatusUtil.Status status;

    public int getProgress() {
        return progress;
    }

    public StatusUtil.Status getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public DownloadEvent setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public DownloadEvent setStatus(StatusUtil.Status status) {
        this.status = status;
        return this;
    }

    public DownloadEvent setUrl(String url) {
        this.url = url;
        return this;
    }
}
