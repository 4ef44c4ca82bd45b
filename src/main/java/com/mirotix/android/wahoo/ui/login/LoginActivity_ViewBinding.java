/*
 * Wires a LoginActivity to its layout by finding each view by id, casting it, and assigning it to
 * the matching public field, then undoes this on unbind. The clicks of btnLogin and
 * btnChangeLoginWay both go through ButterKnife's DebouncingOnClickListener into
 * target.changeLoginWay. Those two views are also kept in fields so unbind can detach their
 * listeners. unbind works once only: it nulls the target reference, and a second call throws
 * IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.mirotix.android.wahoo.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View btnLoginView;

  public View btnChangeLoginWayView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btnGetCode, "field 'btnGetCode'", Button.class);
    target.etInputCode = Utils.findRequiredViewAsType(source, R.id.etInputCode, "field 'etInputCode'", EditText.class);
    View view;
    // The view is fetched once and kept in btnLoginView so unbind can later remove this listener.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'changeLoginWay'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the current one has been
    // handled, which guards against double submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeLoginWay(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeLoginWay, "field 'btnChangeLoginWay' and method 'changeLoginWay'");
    target.btnChangeLoginWay = Utils.castView(view, R.id.btnChangeLoginWay, "field 'btnChangeLoginWay'", TextView.class);
    btnChangeLoginWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.changeLoginWay(clickedView);
      }
    });
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layout_input, "field 'layoutInput'", ConstraintLayout.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tvPolicy, "field 'tvPolicy'", TextView.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
    target.icClear = Utils.findRequiredViewAsType(source, R.id.icClear, "field 'icClear'", CheckBox.class);
    target.layoutOtherLoginWaySplitLine = Utils.findRequiredViewAsType(source, R.id.layoutOtherLoginWaySplitLine, "field 'layoutOtherLoginWaySplitLine'", LinearLayout.class);
    target.btnLoginByTT = Utils.findRequiredViewAsType(source, R.id.btnLoginByTT, "field 'btnLoginByTT'", TextView.class);
    target.btnLoginByEmail = Utils.findRequiredViewAsType(source, R.id.btnLoginByEmail, "field 'btnLoginByEmail'", TextView.class);
    target.otherLoginWay = Utils.findRequiredViewAsType(source, R.id.otherLoginWay, "field 'otherLoginWay'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target field is the only marker of a live binding, so a second unbind call is rejected
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.btnGetCode = null;
    target.etInputCode = null;
    target.btnLogin = null;
    target.btnChangeLoginWay = null;
    target.layoutInput = null;
    target.tvPolicy = null;
    target.ccp = null;
    target.icClear = null;
    target.layoutOtherLoginWaySplitLine = null;
    target.btnLoginByTT = null;
    target.btnLoginByEmail = null;
    target.otherLoginWay = null;
    target.title = null;

    // Removing the listeners drops the anonymous classes' references to the old target.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnChangeLoginWayView.setOnClickListener(null);
    btnChangeLoginWayView = null;
  }
}
