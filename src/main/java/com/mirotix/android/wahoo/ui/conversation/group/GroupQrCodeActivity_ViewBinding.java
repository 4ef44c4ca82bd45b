/*
 * Binds GroupQrCodeActivity's seven annotated views from a root view and routes clicks on the
 * code, save and share views to onViewClicked. unbind reverses this: it nulls the target's fields
 * and removes the three listeners. Each lookup throws if the id is missing from the layout or the
 * view has the wrong type, so the layout must hold all seven ids. A second unbind throws, because
 * the target reference is cleared the first time.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class GroupQrCodeActivity_ViewBinding implements Unbinder {
  public GroupQrCodeActivity target;

  /**
   * These three views are kept only so unbind can remove the click listeners set on them.
   */
  public View qrCodeViewRef;
  public View saveToPhoneRef;
  public View shareCodeRef;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be inside the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQrCodeActivity_ViewBinding(final GroupQrCodeActivity target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'tvGroupName'", TextView.class);
    // Found once as a plain View, so the same instance is cast for the field and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.qrCodeView, "field 'qrCodeView' and method 'onViewClicked'");
    target.qrCodeView = Utils.castView(view, R.id.qrCodeView, "field 'qrCodeView'", ImageView.class);
    qrCodeViewRef = view;
    // The debouncing listener drops rapid repeat clicks, which keeps double taps from starting the
    // save or refresh flows twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tipView = Utils.findRequiredViewAsType(source, R.id.tipView, "field 'tipView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveToPhone, "field 'saveToPhone' and method 'onViewClicked'");
    target.saveToPhone = Utils.castView(view, R.id.saveToPhone, "field 'saveToPhone'", TextView.class);
    saveToPhoneRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareCode, "field 'shareCode' and method 'onViewClicked'");
    target.shareCode = Utils.castView(view, R.id.shareCode, "field 'shareCode'", TextView.class);
    shareCodeRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tipClickToRefresh = Utils.findRequiredViewAsType(source, R.id.tipClickToRefresh, "field 'tipClickToRefresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQrCodeActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of running on stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvGroupName = null;
    target.qrCodeView = null;
    target.tipView = null;
    target.saveToPhone = null;
    target.shareCode = null;
    target.tipClickToRefresh = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    qrCodeViewRef.setOnClickListener(null);
    qrCodeViewRef = null;
    saveToPhoneRef.setOnClickListener(null);
    saveToPhoneRef = null;
    shareCodeRef.setOnClickListener(null);
    shareCodeRef = null;
  }
}
