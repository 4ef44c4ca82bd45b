/*
 * Wraps one ExoPlayer instance behind a lazily created singleton, so the player outlives any
 * single caller. prepareAndStart builds the player, attaches it to a TextureView and resizes that
 * view to the video's size. Player events then flow to one registered OnPlayStateChangeListener:
 * the duration when ready, the playing state on each change, and the position every 30 ms while
 * playing. The duration is kept in max so that seekTo can turn a 0-100 percentage into
 * milliseconds. pause, stop, resume, continuePlay and release act on whatever player was last
 * created.
 */
package com.mirotix.android.wahoo.ui.video;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import lib.util.base.common.AppInfo;

public class VideoPlayerManager implements Player.EventListener {
    /**
     * Both are static and shared by every caller; player is null until prepareAndStart runs, and
     * the methods that do not check for null expect it set.
     */
    public static VideoPlayerManager instance;
    public static SimpleExoPlayer player;
    public boolean isPlaying;
    public OnPlayStateChangeListener onPlayStateChangeCallback;
    public String resourceUrl;
    public TextureView textureView;
    /**
     * Duration in milliseconds, stored only when the player is ready and a callback is set; it
     * reads 0 before that.
     */
    public long max;

    /**
     * Created on first call and reused afterwards.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    // Fits the video to the screen width; the height follows the aspect ratio unless the video is relatively taller
    private void resize(ViewGroup.LayoutParams videoViewParams, TextureView videoView, int videoWidth, int videoHeight) {
        int viewWidth = ScreenUtils.getScreenWidth();
        int viewHeight;
        final WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // With no window manager the height is -1, which makes viewRatio negative, so any
            // positive aspect ratio takes the width-based branch below.
            viewHeight = -1;
        } else {
            final Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            viewHeight = size.y;
        }
        final float aspectRatio = videoWidth * 1.0f / videoHeight;
        final float viewRatio = viewWidth * 1.0f / viewHeight;
        int h;
        // Example on a 1080x1920 screen: a 1920x1080 video has ratio 1.78 > 0.56, so h = 1080 /
        // 1.78 ≈ 607; a 720x1280 video has ratio 0.56, which is not greater, so it gets the full
        // 1920.
        if (aspectRatio > viewRatio) {
            h = (int) (viewWidth / aspectRatio);
        } else {
            h = viewHeight;
        }
        videoViewParams.width = viewWidth;
        videoViewParams.height = h;
        videoView.setLayoutParams(videoViewParams);
    }

    // Reports the position every 30 ms while playing
    private void startGenerateProgress() {
        // Re-posts itself on the TextureView's handler, so the loop ends on the first check after
        // playback stops, or at once when there is no view or callback.
        if (player.isPlaying()) {
            if (textureView != null && onPlayStateChangeCallback != null) {
                onPlayStateChangeCallback.onProgress(player.getCurrentPosition());
                textureView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGenerateProgress();
                    }
                }, 30);
            }
        } else {
            // One last position report, so the label shows where playback stopped.
            if (onPlayStateChangeCallback != null) {
                onPlayStateChangeCallback.onProgress(player.getCurrentPosition());
            }
        }
    }

    public void continuePlay() {
        if (player == null) {
            return;
        }
        // An ended video restarts from the start; otherwise retry prepares again a player left
        // idle by stop(false) in pause or stop.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        } else {
            player.retry();
        }
    }

    public long getMax() {
        return max;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

        if (onPlayStateChangeCallback != null) {
            onPlayStateChangeCallback.onSateChange(isPlaying);
        }
        if (isPlaying) {
            // Each switch to playing starts the progress loop again.
            startGenerateProgress();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Reads the current state, not the state argument; the duration is reported again on every
        // event that finds the player ready.
        if (player.getPlaybackState() == Player.STATE_READY) {
            if (onPlayStateChangeCallback != null) {
                onPlayStateChangeCallback.onPrepare(player.getDuration());
                max = player.getDuration();
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            // stop(false) keeps the media source, so continuePlay can prepare it again.
            player.stop(false);
        }
    }

    public void prepareAndStart(TextureView surface, String videoUrl) {
        this.textureView = surface;
        // A new player is built on every call and replaces the static one; this manager is added
        // as its event listener.
        player = new SimpleExoPlayer.Builder(Utils.getApp()).build();
        player.addListener(this);
        player.setPlayWhenReady(true);
        player.setVideoTextureView(surface);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Resizing is skipped until the view has layout params.
                ViewGroup.LayoutParams params = surface.getLayoutParams();
                if (params == null) {
                    return;
                }
                resize(params, surface, width, height);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(
                        Utils.getApp(), Util.getUserAgent(Utils.getApp(), AppInfo.getUserAgent()));
        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(videoUrl));
        // Playback starts once preparation finishes, because setPlayWhenReady(true) was set above.
        player.prepare(mediaSource);
    }

    public void release() {
        if (player != null) {
            player.stop(true);
            player.release();
        }
    }

    public void resume() {
        continuePlay();
    }


    public void seekTo(@IntRange(from = 0, to = 100) int seek) {
        // Example: seek 50 with max 60000 seeks to 30000 ms; with max still 0, every value seeks
        // to 0.
        player.seekTo(seek * max / 100);
    }

    public void setCallback(OnPlayStateChangeListener callback) {
        this.onPlayStateChangeCallback = callback;
    }

    public void stop() {
        if (player != null) {
            player.stop(false);
        }
    }

    public interface OnPlayStateChangeListener {
        void onPrepare(long time);

        void onProgress(long current);

        void onSateChange(boolean isPlaying);
    }
}
