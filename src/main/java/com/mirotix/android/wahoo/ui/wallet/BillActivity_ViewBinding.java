/*
 * Binds BillActivity's views by id and routes clicks on the type button to onViewClicked; unbind
 * reverses this. When no root view is given, the activity's decor view is used as the search root.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;

public class BillActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  public BillActivity target;

  /**
   * Kept so unbind can detach the click listener, which holds a reference to the activity.
   */
  public View btnBillTypeChooseView;

  @UiThread
  public BillActivity_ViewBinding(BillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillActivity_ViewBinding(final BillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnBillTypeChoose, "field 'btnBillTypeChoose' and method 'onViewClicked'");
    target.btnBillTypeChoose = Utils.castView(view, R.id.btnBillTypeChoose, "field 'btnBillTypeChoose'", TextView.class);
    btnBillTypeChooseView = view;
    // The debouncing listener filters out rapid repeat taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillActivity target = this.target;
    // A second unbind throws here, since target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBillTypeChoose = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listener drops the target captured by the anonymous class, so the view no
    // longer keeps the activity reachable.
    btnBillTypeChooseView.setOnClickListener(null);
    btnBillTypeChooseView = null;
  }
}
