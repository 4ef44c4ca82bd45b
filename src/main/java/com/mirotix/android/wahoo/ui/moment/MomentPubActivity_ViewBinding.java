/*
 * Binds MomentPubActivity's views and clicks for the ButterKnife Unbinder contract. The
 * constructor looks up each required view by id in the source view and stores it in the matching
 * activity field. Five clickable views are also routed, through DebouncingOnClickListener, to
 * onViewClicked and kept in fields. unbind clears the activity fields, detaches those five
 * listeners and refuses to run a second time.
 */
package com.mirotix.android.wahoo.ui.moment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ScaleImageView;

public class MomentPubActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public MomentPubActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity
   * fields are cleared.
   */
  public View viewCancel;

  public View viewBtnPub;

  public View viewTvLocation;

  public View viewVisibleSet;

  public View viewTvAddTags;

  @UiThread
  public MomentPubActivity_ViewBinding(MomentPubActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentPubActivity_ViewBinding(final MomentPubActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this field and method when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    viewCancel = view;
    // The debouncing listener drops a click that arrives too soon after the previous one, which
    // limits double taps on publish and the other buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPub, "field 'btnPub' and method 'onViewClicked'");
    target.btnPub = Utils.castView(view, R.id.btnPub, "field 'btnPub'", Button.class);
    viewBtnPub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are looked up and cast in one step, and no reference is kept for
    // unbind.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.multipleRecv = Utils.findRequiredViewAsType(source, R.id.multipleRecv, "field 'multipleRecv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvLocation, "field 'tvLocation' and method 'onViewClicked'");
    target.tvLocation = Utils.castView(view, R.id.tvLocation, "field 'tvLocation'", TextView.class);
    viewTvLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.visibleSet, "field 'visibleSet' and method 'onViewClicked'");
    target.visibleSet = Utils.castView(view, R.id.visibleSet, "field 'visibleSet'", RelativeLayout.class);
    viewVisibleSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", LinearLayout.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // The videoView field is bound to the viewParent id, not to an id of the same name.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'videoView'", CardView.class);
    target.btnAddVideo = Utils.findRequiredViewAsType(source, R.id.btnAddVideo, "field 'btnAddVideo'", ImageButton.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvAddTags, "field 'tvAddTags' and method 'onViewClicked'");
    target.tvAddTags = Utils.castView(view, R.id.tvAddTags, "field 'tvAddTags'", TextView.class);
    viewTvAddTags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentPubActivity target = this.target;
    // Throws if bindings were already cleared, so unbind must be called at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.btnPub = null;
    target.etContent = null;
    target.multipleRecv = null;
    target.tvLocation = null;
    target.visibleSet = null;
    target.imageView = null;
    target.btnPlay = null;
    target.duration = null;
    target.videoView = null;
    target.btnAddVideo = null;
    target.videoLayout = null;
    target.tvAddTags = null;

    // Listeners are detached from the stored views because the activity fields were already
    // cleared above.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewBtnPub.setOnClickListener(null);
    viewBtnPub = null;
    viewTvLocation.setOnClickListener(null);
    viewTvLocation = null;
    viewVisibleSet.setOnClickListener(null);
    viewVisibleSet = null;
    viewTvAddTags.setOnClickListener(null);
    viewTvAddTags = null;
  }
}
