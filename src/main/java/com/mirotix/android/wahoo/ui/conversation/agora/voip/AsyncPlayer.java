/*
 * Every operation is queued to one executor, so play, stop and completion handling run in order on
 * a single thread and player needs no lock. A play releases the current player, prepares a new one
 * synchronously on that thread, and only then stores it. When a non-looping sound completes, a
 * release is queued that acts only if that sound is still the current one.
 */
package com.mirotix.android.wahoo.ui.conversation.agora.voip;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays one sound at a time (ring tones, message sounds) on its own thread with a MediaPlayer, so
 * preparing the sound never blocks the caller; a new play replaces the sound that is playing.
 */
public class AsyncPlayer {

    private final String tag;
    /** One worker, which ends when idle (the MediaPlayer plays on its own threads). */
    private final ThreadPoolExecutor thread = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private MediaPlayer player;

    /** The tag names this player in the log; null gives "AsyncPlayer". */
    public AsyncPlayer(String tag) {
        this.tag = tag != null ? tag : "AsyncPlayer";
    }

    /** Starts the sound at uri on the given audio stream (AudioManager.STREAM_*); looping plays it until stop(). */
    public void play(Context context, Uri uri, boolean looping, int stream) {
        thread.execute(() -> {
            // Releasing first means two quick plays leave only the second sound playing.
            release();
            MediaPlayer mp = new MediaPlayer();
            try {
                // The legacy stream type lets the caller pass a stream number, from which the
                // attributes are derived.
                mp.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(stream).build());
                mp.setDataSource(context, uri);
                mp.setLooping(looping);
                mp.prepare();
                if (!looping) {
                    // The completion callback does not run on the executor, so the release is
                    // handed back to it.
                    mp.setOnCompletionListener(done -> thread.execute(() -> {
                        // A later play may already have replaced this sound; then the newer one is
                        // left alone.
                        if (player == done) release();
                    }));
                }
                mp.start();
                // Stored only after a successful start, so a failed play leaves player null.
                player = mp;
            } catch (Exception e) {
                Log.w(tag, "cannot play " + uri, e);
                // The partly set-up player is freed and never stored.
                mp.release();
            }
        });
    }

    /** Stops and frees the sound that is playing, if any. */
    public void stop() {
        thread.execute(this::release);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
