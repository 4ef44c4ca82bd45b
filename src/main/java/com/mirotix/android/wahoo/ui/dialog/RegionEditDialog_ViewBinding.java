/*
 * Looks up the region dialog's three edit fields and two buttons by id in a root view and stores
 * them in the dialog's public fields; unbind nulls them again. Each required lookup fails at bind
 * time if an id is absent or the view has a different type, so layout mismatches show up as soon
 * as onCreate binds.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class RegionEditDialog_ViewBinding implements Unbinder {
  public RegionEditDialog target;

  @UiThread
  public RegionEditDialog_ViewBinding(RegionEditDialog target) {
    // Uses the dialog itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public RegionEditDialog_ViewBinding(RegionEditDialog target, View source) {
    this.target = target;

    target.etCountry = Utils.findRequiredViewAsType(source, R.id.etCountry, "field 'etCountry'", EditText.class);
    target.etProvince = Utils.findRequiredViewAsType(source, R.id.etProvince, "field 'etProvince'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.etCity, "field 'etCity'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionEditDialog target = this.target;
    // Unbinding is one-shot; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call sees null and throws.
    this.target = null;

    target.etCountry = null;
    target.etProvince = null;
    target.etCity = null;
    target.cancel = null;
    target.confirm = null;
  }
}
