/*
 * ButterKnife binding for BaseMomentHolder. The constructor finds each annotated view in source by
 * id, casts it into the holder's field and routes avatar and nickname clicks to onViewClicked.
 * unbind reverses this once: it nulls the fields and detaches the two click listeners, and a
 * second call throws. Every view is required, so a layout that lacks any of these ids fails at
 * bind time.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class BaseMomentHolder_ViewBinding implements Unbinder {
  public BaseMomentHolder target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views.
   */
  public View avatarView;
  public View nickNameView;

  @UiThread
  public BaseMomentHolder_ViewBinding(BaseMomentHolder target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message thrown when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onViewClicked'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // runs, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickName, "field 'nickName' and method 'onViewClicked'");
    target.nickName = Utils.castView(view, R.id.nickName, "field 'nickName'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in a single call.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.multipleView = Utils.findRequiredViewAsType(source, R.id.multipleView, "field 'multipleView'", RelativeLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pubTime = Utils.findRequiredViewAsType(source, R.id.pubTime, "field 'pubTime'", TextView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menuBtn, "field 'menuBtn'", TextView.class);
    target.reviewList = Utils.findRequiredViewAsType(source, R.id.reviewList, "field 'reviewList'", RecyclerView.class);
    target.reviewLayout = Utils.findRequiredViewAsType(source, R.id.reviewLayout, "field 'reviewLayout'", LinearLayout.class);
    target.btnDel = Utils.findRequiredViewAsType(source, R.id.btnDel, "field 'btnDel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMomentHolder target = this.target;
    // target also serves as the bound flag; it is nulled before the fields are cleared, so a
    // repeat call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.nickName = null;
    target.content = null;
    target.multipleView = null;
    target.location = null;
    target.pubTime = null;
    target.menuBtn = null;
    target.reviewList = null;
    target.reviewLayout = null;
    target.btnDel = null;

    // The saved views are needed here because the holder's own fields were already nulled above.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
  }
}
