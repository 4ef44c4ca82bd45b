/*
 * Plays one voice-message audio at a time and animates the speaker icon of the list row that
 * started it. toggleAudioPlayState is the entry point: a second tap on the same ImageView with the
 * same URL pauses or resumes the existing player, and any other tap stops the old animation, binds
 * the new view and downloads the URL through DownloadUtils. The download's taskEnd callback builds
 * a fresh MediaPlayer and prepares it. The player callbacks, implemented by this class, start or
 * stop the animation and post EventBus events carrying the item id. The fields mUrl, isSelf,
 * currentPlayingItemId and currentView are read later by those callbacks, so they always reflect
 * the most recent call.
 */
package com.mirotix.android.wahoo.utils.manager;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.AudioAutoPlayStartEvent;
import com.mirotix.android.wahoo.event.PlayNextAudioEvent;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * @ Description 音频播放管理
 */
public class AudioPlayManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static AudioPlayManager instance;

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null, so
     * only the first callers pay for it.
     */
    public static AudioPlayManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayManager.class) {
                if (instance == null) {
                    instance = new AudioPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Held weakly so a destroyed list row can be collected; stopAnim and startAnim check get()
     * before touching the icon.
     */
    public WeakReference<ImageView> currentView;
    public WeakReference<MediaPlayer> mediaPlayer;
    /**
     * Strong reference to the same player that mediaPlayer wraps.
     */
    private MediaPlayer player;
    public boolean isPlaying;
    public String resourceUrl;
    /**
     * Animation currently on the icon; replaced by each startAnim and stopped by stopAnim.
     */
    public AnimationDrawable animationDrawable;
    /**
     * URL of the latest request; taskEnd plays a finished download only if its URL still equals
     * this.
     */
    public String mUrl;
    //是否是自己发送的消息
    public boolean isSelf;
    /**
     * -1 means no item; the id is posted in AudioAutoPlayStartEvent when playback starts and in
     * PlayNextAudioEvent when a received message ends.
     */
    public int currentPlayingItemId = -1;

    public int getCurrentPlayingItemId() {
        return currentPlayingItemId;
    }

    /**
     * Returns this so the call can be chained.
     */
    public AudioPlayManager setCurrentPlayingItemId(int currentPlayingItemId) {
        this.currentPlayingItemId = currentPlayingItemId;
        return this;
    }

    {
        // Both references start empty, so callers can test get() without first checking the
        // reference itself for null.
        currentView = new WeakReference<>(null);
        mediaPlayer = new WeakReference<>(null);
        isPlaying = false;
        resourceUrl = null;
        isSelf = true;
        currentPlayingItemId = -1;
    }

    /**
     * isSelf picks the icon set (white for own messages, black for others) and decides whether
     * completion asks for the next audio.
     */
    public void toggleAudioPlayState(ImageView imageView, String mp3Url, boolean isSelf, int currentPlayingItemId) {
        this.currentPlayingItemId = currentPlayingItemId;
        this.isSelf = isSelf;
        // Compared before mUrl is overwritten; StringUtils.equals also counts two nulls as equal.
        boolean sameUrl = StringUtils.equals(mp3Url, this.mUrl);
        this.mUrl = mp3Url;
        // The identity check uses ==, and the URL must also match, so a recycled list row holding
        // the same ImageView object but showing another message plays its own audio.
        if (currentView.get() != null && currentView.get() == imageView && sameUrl) {
            togglePlayState(mUrl);
        } else {
//            疑问，什么时候会回收掉
            stopAnim();
            currentView.clear();
            currentView = new WeakReference<>(imageView);
            // The old player keeps running until the new download completes and taskEnd releases
            // it.
            toPlay(mUrl);
        }
    }

    /**
     * An empty or null URL only shows a toast. Otherwise nothing plays until the download ends, so
     * several quick taps can start several downloads.
     */
    private void toPlay(final String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort(R.string.audio_cannot_play);
            return;
        }

        // Only taskEnd does work; the other download callbacks are left empty.
        DownloadUtils.downLoadAudio(url, new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {

            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

            }


            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // Ignores failed or cancelled downloads and stale ones: tap A, then B, and if A
                // finishes after mUrl became B, A is dropped.
                if (cause == EndCause.COMPLETED && task.getUrl().equals(mUrl)) {

                    // The previous player is stopped and released before the new one is built, so
                    // two clips never overlap.
                    if (mediaPlayer.get() != null) {
                        mediaPlayer.get().stop();
                        mediaPlayer.get().reset();
                        mediaPlayer.get().release();
                        mediaPlayer.clear();
                    }

                    // The player is also held strongly, so it is not collected while it plays.
                    // Once released, isPlaying() reports false and togglePlayState falls
                    // back to a new download.
                    if (mediaPlayer.get() == null) {
                        // player and the weak reference are set together, and this class is
                        // registered for prepared, completion and error.
                        mediaPlayer = new WeakReference<>(player = new MediaPlayer());
                        mediaPlayer.get().setOnPreparedListener(AudioPlayManager.this);
                        mediaPlayer.get().setOnCompletionListener(AudioPlayManager.this);
                        mediaPlayer.get().setOnErrorListener(AudioPlayManager.this);
                    }

                    try {
                        // The downloaded file is turned into a content Uri; prepare() blocks until
                        // it is ready, and an IOException is only printed.
                        mediaPlayer.get().setDataSource(Utils.getApp(), UriUtils.file2Uri(task.getFile()));
                        mediaPlayer.get().prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Three cases: pause if playing, resume if a player exists but is paused or finished, else
     * download again.
     */
    private void togglePlayState(final String url) {
        if (mediaPlayer.get() != null && mediaPlayer.get().isPlaying()) {
            stopAnim();
            mediaPlayer.get().pause();
        } else if (mediaPlayer.get() != null) {
            startAnim();
            mediaPlayer.get().start();
        } else {
            toPlay(url);
        }
    }

    /**
     * After release both references are empty, so the next toggle on the same row downloads and
     * plays from the start.
     */
    public void destroy() {
        if (mediaPlayer.get() != null) {
            mediaPlayer.get().stop();
            mediaPlayer.get().reset();
            mediaPlayer.get().release();
            mediaPlayer.clear();
        }
        player = null;
    }

    /**
     * 更新语音条消息的图片,主要有更新imageview
     *
     * @param imageView 需要更新的imagview
     */
    public void update(ImageView imageView) {
        // Rebinds only when the row's ImageView object changed, then starts the animation on the
        // new view.
        if (currentView.get() == null || currentView.get() != imageView) {
            currentView = new WeakReference<>(imageView);
            startAnim();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // -1 tells listeners that no item is auto-playing any more.
        stopAnim();
        EventBus.getDefault().post(new AudioAutoPlayStartEvent(-1));
        if (!isSelf) {
            // Only received messages chain to the next one, using the id stored by the latest
            // toggle.
            EventBus.getDefault().post(new PlayNextAudioEvent(currentPlayingItemId));
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(what, extra);
        stopAnim();
        EventBus.getDefault().post(new AudioAutoPlayStartEvent(-1));
        // Returning false makes MediaPlayer also call onCompletion, so the chain to the next audio
        // still runs after an error.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback, shows the animation, then announces which item is playing.
        mp.start();
        startAnim();
        EventBus.getDefault().post(new AudioAutoPlayStartEvent(currentPlayingItemId));
    }

    /**
     * False when no player exists or after release cleared the reference.
     */
    public boolean isPlaying() {
        return mediaPlayer.get() != null && mediaPlayer.get().isPlaying();
    }

    /**
     * Returns early when the row is gone; otherwise, on the UI thread, stops any running animation
     * and restores the static icon.
     */
    private void stopAnim() {
        if (currentView.get() == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                currentView.get().setImageResource(isSelf ? R.mipmap.ic_volum_white_4 : R.mipmap.ic_volum_black_4);
            }
        });

    }

    /**
     * Loads a new AnimationDrawable each time on the UI thread, right-facing for own messages and
     * left-facing for others, and starts it only if the view still exists.
     */
    private void startAnim() {
        ThreadUtils.runOnUiThread(() -> {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable = null;
            animationDrawable = (AnimationDrawable) Utils.getApp().getResources().getDrawable(isSelf ? R.drawable.audio_animation_right_list : R.drawable.audio_animation_left_list);
            if (animationDrawable != null) {
                // Sized to the drawable's own minimum width and height.
                animationDrawable.setBounds(0, 0, animationDrawable.getMinimumWidth(),
                        animationDrawable.getMinimumHeight());
                if (currentView.get() != null) {
                    currentView.get().setImageDrawable(animationDrawable);
                    animationDrawable.start();
                }
            }
        });
    }
}
