/*
 * Connects each of VideoPlayerActivity's bound view fields to the view with the matching id,
 * looking them up under a root view. The constructor fills all ten fields at once, and unbind
 * clears them and the target so the activity's views are no longer held. Both constructors must
 * run on the UI thread, and unbind can run only once per binding.
 */
package com.mirotix.android.wahoo.ui.video;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.MNGestureView;
import com.xw.repo.BubbleSeekBar;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    public VideoPlayerActivity target;

    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
        // With no root given, the activity window's decor view is searched, which covers the whole
        // content hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name is
        // used in the error when it does not.
        target.surface = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surface'", TextureView.class);
        target.icStateControl = Utils.findRequiredViewAsType(source, R.id.ic_state_control, "field 'icStateControl'", ImageView.class);
        target.durationLeft = Utils.findRequiredViewAsType(source, R.id.durationLeft, "field 'durationLeft'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", BubbleSeekBar.class);
        target.durationRight = Utils.findRequiredViewAsType(source, R.id.durationRight, "field 'durationRight'", TextView.class);
        target.controllerView = Utils.findRequiredViewAsType(source, R.id.controllerView, "field 'controllerView'", RelativeLayout.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", TextView.class);
        target.rlBlackBg = Utils.findRequiredViewAsType(source, R.id.rl_black_bg, "field 'rlBlackBg'", RelativeLayout.class);
        target.mnGestureView = Utils.findRequiredViewAsType(source, R.id.mnGestureView, "field 'mnGestureView'", MNGestureView.class);
        target.mDragView = Utils.findRequiredViewAsType(source, R.id.mDragView, "field 'mDragView'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayerActivity target = this.target;
        // A second unbind call fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, so the views can be collected with the
        // activity.
        target.surface = null;
        target.icStateControl = null;
        target.durationLeft = null;
        target.progressbar = null;
        target.durationRight = null;
        target.controllerView = null;
        target.btnClose = null;
        target.rlBlackBg = null;
        target.mnGestureView = null;
        target.mDragView = null;
    }
}
