package com.mirotix.android.wahoo.ui.audio;

import android.net.Uri;

/**
 * Receives audio playback state changes
 */

public interface IAudioPlayListener {

    /**
     * Called with the URI of the audio that began playing.
     */
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
