/*
 * Carries one file's upload percentage to listeners, which compare its id with their own file's
 * path or url before they use the number.
 */
package com.mirotix.android.wahoo.event;

/**
 * Upload progress (0-100) of one file; id is the key its listeners match on (the local path or url
 * of the file being sent).
 */
public class ProgressEvent {

    public String id;
    public int progress;

    public ProgressEvent(String id, int progress) {
        this.id = id;
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }
}
