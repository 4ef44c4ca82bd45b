/*
 * Binds MyWalletActivity's views by id and connects the four buttons to the shared onViewClicked
 * handler. The clicked view is passed along so the handler can switch on its id. The activity
 * constructor searches from the window's decor view, and unbind nulls every bound field and
 * detaches the four listeners.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class MyWalletActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which throws when it is already null.
   */
  public MyWalletActivity target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  public View btnChargeView;

  public View btnWithdrawalView;

  public View btnBillView;

  public View btnCustomerServiceView;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // Uses the whole window as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into its field, stored for
    // unbind, then given a listener.
    View view;
    // Plain fields are looked up and cast in one call, which throws if the id is missing or the
    // type differs.
    target.iconBalance = Utils.findRequiredViewAsType(source, R.id.iconBalance, "field 'iconBalance'", ImageView.class);
    target.walletText = Utils.findRequiredViewAsType(source, R.id.walletText, "field 'walletText'", TextView.class);
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.moneyText, "field 'moneyText'", TextView.class);
    target.icCurrency = Utils.findRequiredViewAsType(source, R.id.icCurrency, "field 'icCurrency'", TextView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCharge, "field 'btnCharge' and method 'onViewClicked'");
    target.btnCharge = Utils.castView(view, R.id.btnCharge, "field 'btnCharge'", Button.class);
    btnChargeView = view;
    // Passes the clicked view through, so onViewClicked can tell the four buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWithdrawal, "field 'btnWithdrawal' and method 'onViewClicked'");
    target.btnWithdrawal = Utils.castView(view, R.id.btnWithdrawal, "field 'btnWithdrawal'", Button.class);
    btnWithdrawalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBill, "field 'btnBill' and method 'onViewClicked'");
    target.btnBill = Utils.castView(view, R.id.btnBill, "field 'btnBill'", Button.class);
    btnBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title bar is bound without a listener; its menu click is set by the activity itself.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    // The customer-service view is bound as a TextView, unlike the three Buttons, but it shares
    // the same handler.
    view = Utils.findRequiredView(source, R.id.btnCustomerService, "field 'btnCustomerService' and method 'onViewClicked'");
    target.btnCustomerService = Utils.castView(view, R.id.btnCustomerService, "field 'btnCustomerService'", TextView.class);
    btnCustomerServiceView = view;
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
    MyWalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw rather than run twice.
    this.target = null;

    target.iconBalance = null;
    target.walletText = null;
    target.moneyText = null;
    target.icCurrency = null;
    target.headLayout = null;
    target.btnCharge = null;
    target.btnWithdrawal = null;
    target.btnBill = null;
    target.titleBar = null;
    target.btnCustomerService = null;

    // Detaching each listener releases the target captured by its anonymous class.
    btnChargeView.setOnClickListener(null);
    btnChargeView = null;
    btnWithdrawalView.setOnClickListener(null);
    btnWithdrawalView = null;
    btnBillView.setOnClickListener(null);
    btnBillView = null;
    btnCustomerServiceView.setOnClickListener(null);
    btnCustomerServiceView = null;
  }
}
