/*
 * Looks up the profile screen's views in a source view and stores them on a PersonInfoActivity,
 * wiring nine row layouts to its onViewClicked. The one-argument constructor uses the activity's
 * decor view as the source. The two-argument constructor fills nine text and image fields. For
 * each row it then finds the view, casts it to the field's layout type, keeps it in a field of its
 * own and sets a debouncing click listener. unbind reverses this and may run only once: it clears
 * every field it set on the target and removes the listeners from the kept row views.
 */
package com.mirotix.android.wahoo.ui.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds the profile rows of PersonInfoActivity; a tap on any of the nine rows goes to onViewClicked.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null in unbind, which is how a second unbind is detected.
   */
  public PersonInfoActivity target;
  /**
   * Each row view is kept here, next to the target's typed field, so unbind can still remove its
   * click listener after the target's fields are cleared.
   */
  public View layoutAccountView;
  public View layoutSignatureView;
  public View layoutNickNameView;
  public View layoutGenderView;
  public View layoutBirthView;
  public View layoutRegionView;
  public View layoutMailView;
  public View layoutPhoneView;
  public View layoutPortraitView;

  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // The decor view is the root of the activity's window, so every id of its content layout can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // string names the field for that error message.
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'tvGender'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.signature = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signature'", TextView.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'mail'", TextView.class);
    // Lookup and cast are split so the same untyped view can be kept for its listener and also
    // stored in the typed field.
    view = Utils.findRequiredView(source, R.id.layout_account, "field 'layoutAccount' and method 'onViewClicked'");
    target.layoutAccount = Utils.castView(view, R.id.layout_account, "field 'layoutAccount'", RelativeLayout.class);
    layoutAccountView = view;
    // DebouncingOnClickListener drops taps that follow one another too quickly, so one tap cannot
    // run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row calls the same method with the tapped view, so onViewClicked must tell the
        // rows apart by that view.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_signature, "field 'layoutSignature' and method 'onViewClicked'");
    // layoutSignature and layoutPortrait are cast to LinearLayout and the other rows to
    // RelativeLayout; each cast must match the layout file or binding throws.
    target.layoutSignature = Utils.castView(view, R.id.layout_signature, "field 'layoutSignature'", LinearLayout.class);
    layoutSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_nickName, "field 'layoutNickName' and method 'onViewClicked'");
    target.layoutNickName = Utils.castView(view, R.id.layout_nickName, "field 'layoutNickName'", RelativeLayout.class);
    layoutNickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gender, "field 'layoutGender' and method 'onViewClicked'");
    target.layoutGender = Utils.castView(view, R.id.layout_gender, "field 'layoutGender'", RelativeLayout.class);
    layoutGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_birth, "field 'layoutBirth' and method 'onViewClicked'");
    target.layoutBirth = Utils.castView(view, R.id.layout_birth, "field 'layoutBirth'", RelativeLayout.class);
    layoutBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_region, "field 'layoutRegion' and method 'onViewClicked'");
    target.layoutRegion = Utils.castView(view, R.id.layout_region, "field 'layoutRegion'", RelativeLayout.class);
    layoutRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mail, "field 'layoutMail' and method 'onViewClicked'");
    target.layoutMail = Utils.castView(view, R.id.layout_mail, "field 'layoutMail'", RelativeLayout.class);
    layoutMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone' and method 'onViewClicked'");
    target.layoutPhone = Utils.castView(view, R.id.layout_phone, "field 'layoutPhone'", RelativeLayout.class);
    layoutPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last row follows the same three steps as the others. A new row needs a field here, a
    // line in unbind clearing the target's field, and a line removing its listener.
    view = Utils.findRequiredView(source, R.id.layout_portrait, "field 'layoutPortrait' and method 'onViewClicked'");
    target.layoutPortrait = Utils.castView(view, R.id.layout_portrait, "field 'layoutPortrait'", LinearLayout.class);
    layoutPortraitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first one set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the views so they can be collected
    // along with the window.
    target.tvGender = null;
    target.userAvatar = null;
    target.nickName = null;
    target.account = null;
    target.region = null;
    target.signature = null;
    target.birth = null;
    target.phone = null;
    target.mail = null;
    target.layoutAccount = null;
    target.layoutSignature = null;
    target.layoutNickName = null;
    target.layoutGender = null;
    target.layoutBirth = null;
    target.layoutRegion = null;
    target.layoutMail = null;
    target.layoutPhone = null;
    target.layoutPortrait = null;

    // The listeners are anonymous classes that hold the target, so removing them keeps a view that
    // outlives the binding from keeping the activity reachable.
    layoutAccountView.setOnClickListener(null);
    layoutAccountView = null;
    layoutSignatureView.setOnClickListener(null);
    layoutSignatureView = null;
    layoutNickNameView.setOnClickListener(null);
    layoutNickNameView = null;
    layoutGenderView.setOnClickListener(null);
    layoutGenderView = null;
    layoutBirthView.setOnClickListener(null);
    layoutBirthView = null;
    layoutRegionView.setOnClickListener(null);
    layoutRegionView = null;
    layoutMailView.setOnClickListener(null);
    layoutMailView = null;
    layoutPhoneView.setOnClickListener(null);
    layoutPhoneView = null;
    layoutPortraitView.setOnClickListener(null);
    layoutPortraitView = null;
  }
}
