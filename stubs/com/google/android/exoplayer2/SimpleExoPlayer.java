/* Stand-in for ExoPlayer 2.12, written for this project: a player over Android's MediaPlayer. prepare() opens the
 * media source's URI (with the data source's user agent) and prepares asynchronously; the states IDLE, BUFFERING,
 * READY and ENDED, playWhenReady and isPlaying are reported to the listeners as ExoPlayer does; stop() keeps the
 * position (and the source unless reset) so retry() prepares again from there; video goes to the TextureView. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private ProgressiveMediaSource source;
    private Surface surface;
    private boolean playWhenReady;
    private boolean playing;
    private int state = STATE_IDLE;
    private int videoScalingMode;
    /** Position while no prepared MediaPlayer holds it. */
    private long position;

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    private SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        updatePlaying();
    }

    public void setVideoTextureView(TextureView view) {
        setSurface(view != null && view.isAvailable() ? new Surface(view.getSurfaceTexture()) : null);
        if (view == null) {
            return;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(new Surface(texture));
                onSurfaceTextureSizeChanged(texture, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                for (VideoListener listener : videoListeners) {
                    listener.onSurfaceSizeChanged(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    private void setSurface(Surface newSurface) {
        if (surface != null) {
            surface.release();
        }
        surface = newSurface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(newSurface);
        }
    }

    public void setVideoScalingMode(int mode) {
        // Stored but read nowhere in this stub, so cropping to fit has no effect; ExoPlayer hands
        // the mode to its video renderers.
        videoScalingMode = mode;
    }

    public void prepare(MediaSource mediaSource) {
        source = (ProgressiveMediaSource) mediaSource;
        position = 0;
        open();
    }

    private void open() {
        closePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setSurface(surface);
        player.setOnPreparedListener(p -> {
            if (position > 0) {
                p.seekTo((int) position);
            }
            // Once ready, the state stays ready here even while MediaPlayer rebuffers, whereas
            // ExoPlayer drops back to buffering when data runs short.
            setState(STATE_READY);
            if (playWhenReady) {
                p.start();
            }
            updatePlaying();
        });
        player.setOnCompletionListener(p -> {
            setState(STATE_ENDED);
            updatePlaying();
        });
        player.setOnErrorListener((p, what, extra) -> {
            // An error here only drops the state to idle; ExoPlayer also hands an
            // ExoPlaybackException to onPlayerError, which this stub's listener does not have.
            fail();
            return true;
        });
        player.setOnVideoSizeChangedListener((p, width, height) -> {
            for (VideoListener listener : videoListeners) {
                // Rotation is always 0 and pixel aspect ratio always 1 here, while ExoPlayer
                // reports the values of the video stream.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        setState(STATE_BUFFERING);
        Map<String, String> headers = source.dataSourceFactory instanceof DefaultDataSourceFactory
                && ((DefaultDataSourceFactory) source.dataSourceFactory).userAgent != null
                ? Collections.singletonMap("User-Agent", ((DefaultDataSourceFactory) source.dataSourceFactory).userAgent)
                : null;
        try {
            player.setDataSource(context, source.uri, headers);
            player.prepareAsync();
        } catch (Exception e) {
            fail();
        }
    }

    private void fail() {
        position = getCurrentPosition();
        closePlayer();
        setState(STATE_IDLE);
        updatePlaying();
    }

    private void closePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
    }

    private void updatePlaying() {
        boolean now = state == STATE_READY && playWhenReady;
        if (now != playing) {
            playing = now;
            for (Player.EventListener listener : listeners) {
                listener.onIsPlayingChanged(now);
            }
        }
    }

    private boolean prepared() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED);
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        if (prepared()) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                // Goes straight from ended to ready, while ExoPlayer passes through buffering
                // after a seek.
                setState(STATE_READY);
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                updatePlaying();
            }
        }
    }

    public void retry() {
        if (state == STATE_IDLE && source != null) {
            open();
        }
    }

    public void stop(boolean reset) {
        position = reset ? 0 : getCurrentPosition();
        if (reset) {
            source = null;
        }
        closePlayer();
        setState(STATE_IDLE);
        updatePlaying();
    }

    public void release() {
        closePlayer();
        setSurface(null);
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
        playing = false;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return prepared() ? mediaPlayer.getCurrentPosition() : position;
    }

    public long getDuration() {
        int duration = prepared() ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? C.TIME_UNSET : duration;
    }
}
