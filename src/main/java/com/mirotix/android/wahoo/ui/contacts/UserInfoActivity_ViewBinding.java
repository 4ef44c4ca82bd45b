/*
 * Attaches the user info screen's view fields to the views in its layout, and clears them on
 * unbind. The constructor looks up each required view by resource id, checks it against the
 * expected widget type and assigns it to the same-named field of the target activity. unbind nulls
 * every field it set and forgets the target. The list of fields the constructor assigns and the
 * list unbind clears must stay the same, or a view reference would outlive unbinding.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;
import com.mirotix.android.wahoo.widget.Titlebar;

public class UserInfoActivity_ViewBinding implements Unbinder {
  public UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Binds against the window's decor view, which requires the activity's layout to be set before
    // this is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    // The target is kept so that unbind knows which activity's fields to clear.
    this.target = target;

    // The field name and the id differ here: ivAvatar is read from iv_avatar, and the quoted text
    // in each call names the field in any lookup error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    // These two fields are typed as ConstraintLayout, so the layout must use that class for these
    // ids, or the type check fails.
    target.layoutID = Utils.findRequiredViewAsType(source, R.id.layoutID, "field 'layoutID'", ConstraintLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", ConstraintLayout.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tvRemark, "field 'tvRemark'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", RecyclerView.class);
    target.viewMoment = Utils.findRequiredViewAsType(source, R.id.viewMoment, "field 'viewMoment'", ImageButton.class);
    target.layoutMoment = Utils.findRequiredViewAsType(source, R.id.layoutMoment, "field 'layoutMoment'", LinearLayout.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea, "field 'tvArea'", TextView.class);
    target.icGender = Utils.findRequiredViewAsType(source, R.id.icGender, "field 'icGender'", ImageView.class);
    target.layoutBirth = Utils.findRequiredViewAsType(source, R.id.layoutBirth, "field 'layoutBirth'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.imgStarMark = Utils.findRequiredViewAsType(source, R.id.imgStarMark, "field 'imgStarMark'", ImageView.class);
    // tvTags is a FlowTagsLayout despite its name, the same container type the tag editing screen
    // uses.
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tvTags, "field 'tvTags'", FlowTagsLayout.class);
    target.imgBlackListMark = Utils.findRequiredViewAsType(source, R.id.imgBlackListMark, "field 'imgBlackListMark'", ImageView.class);
    target.tvApplyMessage = Utils.findRequiredViewAsType(source, R.id.tvApplyMessage, "field 'tvApplyMessage'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Stops a second unbind; it throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment from the constructor is undone in the same order, releasing every view
    // reference held by the activity.
    target.ivAvatar = null;
    target.nickName = null;
    target.tvId = null;
    target.layoutID = null;
    target.headLayout = null;
    target.tvRemark = null;
    target.tvSignature = null;
    target.photos = null;
    target.viewMoment = null;
    target.layoutMoment = null;
    target.birth = null;
    target.tvArea = null;
    target.icGender = null;
    target.layoutBirth = null;
    target.btnConfirm = null;
    target.titleBar = null;
    target.imgStarMark = null;
    target.tvTags = null;
    target.imgBlackListMark = null;
    target.tvApplyMessage = null;
    target.messageView = null;
  }
}
