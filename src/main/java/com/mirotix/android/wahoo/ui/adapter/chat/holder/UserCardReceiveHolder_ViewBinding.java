/*
 * Attaches the avatar, nickname and card container of a received user card item to a
 * UserCardReceiveHolder, after the BaseReceiveHolder binding has attached the shared views. unbind
 * reverses this: it clears the three fields and then lets the parent clear its own. Each lookup
 * fails if the id is missing or the view has another type.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class UserCardReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public UserCardReceiveHolder target;

  @UiThread
  public UserCardReceiveHolder_ViewBinding(UserCardReceiveHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserCardReceiveHolder target = this.target;
    // target is nulled on the first call, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.cardView = null;

    super.unbind();
  }
}
