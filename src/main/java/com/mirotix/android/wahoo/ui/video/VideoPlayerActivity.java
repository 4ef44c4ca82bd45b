/*
 * Shows one video full screen and lets the user drive it through the shared VideoPlayerManager
 * singleton. afterCreated reads the "resource" extra, starts playback on the TextureView and
 * installs a callback that turns duration, position and playing-state events into the time labels,
 * seek bar and play/pause icon. Taps on the surface toggle the controls, and a long press offers
 * saving the video. Dragging through MNGestureView fades the black background, and a downward
 * swipe leaves the screen. Lifecycle methods pause, resume and release the player, so the manager
 * holds playback state that outlives any one call.
 */
package com.mirotix.android.wahoo.ui.video;

import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.download.DownloadUtils;
import com.mirotix.android.wahoo.widget.MNGestureView;
import com.xw.repo.BubbleSeekBar;

import lib.util.android.helper.DateUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import lib.support.core.ActivityRegistrar;
import lib.support.core.Registry;

import java.text.SimpleDateFormat;

public class VideoPlayerActivity extends BaseActivity implements MNGestureView.OnSwipeListener {

    public String resourceUrl;

    @BindView(R.id.surface)
    public TextureView surface;
    @BindView(R.id.ic_state_control)
    public ImageView icStateControl;
    @BindView(R.id.durationLeft)
    public TextView durationLeft;
    @BindView(R.id.progressbar)
    public BubbleSeekBar progressbar;
    @BindView(R.id.durationRight)
    public TextView durationRight;
    @BindView(R.id.controllerView)
    public RelativeLayout controllerView;
    @BindView(R.id.btnClose)
    public TextView btnClose;
    @BindView(R.id.rl_black_bg)
    public RelativeLayout rlBlackBg;
    @BindView(R.id.mnGestureView)
    public MNGestureView mnGestureView;
    @BindView(R.id.mDragView)
    public FrameLayout mDragView;

    /**
     * Casts the current top activity to BaseActivity, so it must be one; the tapped view is
     * registered as the shared element and passed to the start call for the transition. The URL
     * travels in the "resource" extra that afterCreated reads back.
     */
    public static void playVideo(String resourceUrl, View view) {
        BaseActivity activity = (BaseActivity) ActivityUtils.getTopActivity();
        activity.setShareElementView(view);
        Intent intent = new Intent(ActivityUtils.getTopActivity(), VideoPlayerActivity.class);
        intent.putExtra("resource", resourceUrl);
        ActivityUtils.startActivity(ActivityUtils.getTopActivity(), intent, view);
    }

    @Override
    public int getLayoutResource() {
        // Forces full screen each time the layout id is requested, before the id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_player;
    }

    @Override
    public void afterCreated() {
        // Registration is skipped when the registry has no registrar.
        ActivityRegistrar registrar = Registry.INSTANCE.registrar;
        if (registrar != null) {
            registrar.register(this);
        }
        // May be null if the caller set no extra; playback is then not started below, but the
        // listeners are still installed.
        resourceUrl = getIntent().getStringExtra("resource");
        mnGestureView.setOnSwipeListener(this);
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls are flipped on their own current state, so they stay in step only
                // as long as they were in step before.
                controllerView.setVisibility(controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                btnClose.setVisibility(btnClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        surface.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only one menu entry exists, so position 0 is the only choice handled.
                final String[] menus = new String[]{getString(R.string.save_in_phone)};
                BottomMenuPopupDialog.showMenus(VideoPlayerActivity.this, menus, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (position == 0) {
                            // A URL that already names an existing local file is reported by path
                            // instead of being downloaded again.
                            if (FileUtils.isFileExists(resourceUrl)) {
                                ToastUtils.showShort(VideoPlayerActivity.this.getString(R.string.vide_be_saved) + resourceUrl);
                            } else {
                                DownloadUtils.downloadVideo(resourceUrl);
                            }
                        }
                    }
                });
                // Returning true consumes the long press so the short-click toggle does not also
                // run.
                return true;
            }
        });
        btnClose.setOnClickListener(v -> onBackPressed());
        if (resourceUrl != null) {
            VideoPlayerManager.getInstance().prepareAndStart(surface, resourceUrl);
        }
        // Set after prepareAndStart; onPrepare fires when the player reaches the ready state,
        // which is reported on a later callback, so durationRight is still filled.
        VideoPlayerManager.getInstance().setCallback(new VideoPlayerManager.OnPlayStateChangeListener() {

            @Override
            public void onPrepare(long time) {
                durationRight.setText(DateUtils.formatDuration(time, new SimpleDateFormat("mm:ss")));
            }

            @Override
            public void onProgress(long current) {
                durationLeft.setText(DateUtils.formatDuration(current, new SimpleDateFormat("mm:ss")));
                // max stays 0 until onPrepare has stored the duration, and this guard avoids
                // dividing by it. Example: current 15000 ms of max 60000 ms gives progress 25 on
                // the 0-100 bar.
                if (VideoPlayerManager.getInstance().getMax() != 0) {
                    progressbar.setProgress(current * 100 / VideoPlayerManager.getInstance().getMax());
                }

            }

            @Override
            public void onSateChange(boolean isPlaying) {
                icStateControl.setImageResource(isPlaying ? R.mipmap.ic_pause_small : R.mipmap.ic_play_small);
                // The lambda captures the isPlaying value from this event, and each state change
                // replaces the listener, so a tap while playing stops and a tap while stopped
                // continues.
                icStateControl.setOnClickListener(v -> {
                    if (isPlaying) {
                        VideoPlayerManager.getInstance().stop();
                    } else {
                        VideoPlayerManager.getInstance().continuePlay();
                    }
                });
            }
        });

        progressbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {
                // The bar reports 0-100 and seekTo scales it by the stored duration, so releasing
                // at 25 on a 60000 ms video seeks to 15000 ms.
                VideoPlayerManager.getInstance().seekTo(progress);
            }

            @Override
            public void getProgressOnFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is cleared before release so player events raised while shutting down do
        // not touch this activity's views.
        VideoPlayerManager.getInstance().setCallback(null);
        VideoPlayerManager.getInstance().release();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback is halted while the activity is not in front.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume goes through continuePlay, so an ended video restarts from 0 on return.
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    public void onSwiping(float offsetY) {
        // The controls are hidden once on the first swipe event, and later events skip this.
        if (btnClose.getVisibility() == View.VISIBLE) {
            btnClose.setVisibility(View.GONE);
            controllerView.setVisibility(View.GONE);
        }
        // Fade the black background as the view is dragged down, clamped to [0.3, 1]
        float alpha = 1.0f - offsetY / 500;
        // Example: offsetY 200 gives 0.6; offsetY 400 gives 0.2, raised to 0.3; a negative offset
        // gives more than 1, lowered to 1.
        if (alpha < 0.3) {
            alpha = 0.3f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        rlBlackBg.setAlpha(alpha);
    }

    @Override
    public void downSwipe() {
        onBackPressed();
    }

    @Override
    public void overSwipe() {
        // Restores a fully opaque background after a swipe that ends without leaving.
        rlBlackBg.setAlpha(1.0f);
    }
}
