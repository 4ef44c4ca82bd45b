/*
 * Attaches the nickname, account, avatar and card container views of a sent user card item to a
 * UserCardSendHolder, after the BaseSendHolder binding has run. unbind clears the same four fields
 * and then calls the parent unbind. Each lookup fails at once if the layout lacks the id or the
 * type does not match.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class UserCardSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public UserCardSendHolder target;

  @UiThread
  public UserCardSendHolder_ViewBinding(UserCardSendHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tvAccount, "field 'tvAccount'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserCardSendHolder target = this.target;
    // Because target is set to null below, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickname = null;
    target.tvAccount = null;
    target.ivAvatar = null;
    target.cardView = null;

    super.unbind();
  }
}
