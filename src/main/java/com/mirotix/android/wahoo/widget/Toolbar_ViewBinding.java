/*
 * The binding class that ButterKnife.bind uses for Toolbar: it finds each annotated child view
 * under the source view and stores it in the matching Toolbar field, and unbind clears those
 * fields. It must be built after the layout is inflated, and unbind may run only once.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class Toolbar_ViewBinding implements Unbinder {
    public Toolbar target;

    @UiThread
    public Toolbar_ViewBinding(Toolbar target) {
        this(target, target);
    }

    @UiThread
    public Toolbar_ViewBinding(Toolbar target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all six ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.tool_add, "field 'btnAdd'", ImageButton.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.buttonsContainer, "field 'layoutContainer'", LinearLayout.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", ImageButton.class);
        // Looked up as a plain View, so the layout may use any view type for this id.
        target.statusBarFiller = Utils.findRequiredView(source, R.id.statusBarFiller, "field 'statusBarFiller'");
        target.icQRCode = Utils.findRequiredViewAsType(source, R.id.icQRCode, "field 'icQRCode'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Toolbar target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are cleared, any Toolbar method that touches these fields throws
        // NullPointerException.
        target.tvTitle = null;
        target.btnAdd = null;
        target.layoutContainer = null;
        target.btnSearch = null;
        target.statusBarFiller = null;
        target.icQRCode = null;
    }
}
