/*
 * Fills AgoraCallAvtivity's view fields by looking up each layout id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. Each lookup fails at once with a message naming the field if the view is missing or has
 * the wrong type. unbind works only once per binding.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class AgoraCallAvtivity_ViewBinding implements Unbinder {
  public AgoraCallAvtivity target;

  @UiThread
  public AgoraCallAvtivity_ViewBinding(AgoraCallAvtivity target) {
    // Searches the whole window, which covers the content view the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgoraCallAvtivity_ViewBinding(AgoraCallAvtivity target, View source) {
    this.target = target;

    target.btnSmallWindow = Utils.findRequiredViewAsType(source, R.id.btnSmallWindow, "field 'btnSmallWindow'", ImageView.class);
    target.friendAvatar = Utils.findRequiredViewAsType(source, R.id.friendAvatar, "field 'friendAvatar'", ImageView.class);
    target.friendNmae = Utils.findRequiredViewAsType(source, R.id.friendNmae, "field 'friendNmae'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvTimeCount = Utils.findRequiredViewAsType(source, R.id.tvTimeCount, "field 'tvTimeCount'", TextView.class);
    target.layoutController = Utils.findRequiredViewAsType(source, R.id.layoutController, "field 'layoutController'", LinearLayout.class);
    target.localContainer = Utils.findRequiredViewAsType(source, R.id.localContainer, "field 'localContainer'", RelativeLayout.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", LinearLayout.class);
    target.layoutChangeToAudioCall = Utils.findRequiredViewAsType(source, R.id.layoutChangeToAudioCall, "field 'layoutChangeToAudioCall'", LinearLayout.class);
    target.remoteContainer = Utils.findRequiredViewAsType(source, R.id.remoteContainer, "field 'remoteContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgoraCallAvtivity target = this.target;
    // A second unbind throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code still reading these fields gets null, which is why the activity's
    // delayed status runnables check tvStatus for null.
    target.btnSmallWindow = null;
    target.friendAvatar = null;
    target.friendNmae = null;
    target.tvStatus = null;
    target.tvTimeCount = null;
    target.layoutController = null;
    target.localContainer = null;
    target.userLayout = null;
    target.layoutChangeToAudioCall = null;
    target.remoteContainer = null;
  }
}
