package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Assigns avatar, nickname and remove button from the row view; all three ids must exist in the
 * layout.
 */
public class BlackListItemHolder_ViewBinding implements Unbinder {
  public BlackListItemHolder target;

  @UiThread
  public BlackListItemHolder_ViewBinding(BlackListItemHolder target, View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btnRemove, "field 'btnRemove'", Button.class);
  }

  /**
   * Clears all three view fields; calling it after bindings are cleared throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    BlackListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.nickName = null;
    target.btnRemove = null;
  }
}
