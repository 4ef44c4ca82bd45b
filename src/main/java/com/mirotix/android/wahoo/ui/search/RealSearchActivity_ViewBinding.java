package com.mirotix.android.wahoo.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;

public class RealSearchActivity_ViewBinding implements Unbinder {
  public RealSearchActivity target;

  @UiThread
  public RealSearchActivity_ViewBinding(RealSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealSearchActivity_ViewBinding(RealSearchActivity target, View source) {
    this.target = target;

    target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
    // The id refreshLayout is bound to the field mrefreshLayout; a missing or wrongly typed view
    // throws with that field name in the message.
    target.mrefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mrefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    this.target = null;

    target.inputKeywords = null;
    target.tvCancel = null;
    target.searchResultRecyclerView = null;
    target.mrefreshLayout = null;
  }
}
