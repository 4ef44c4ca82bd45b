/*
 * The binding class that ButterKnife.bind uses for Titlebar: it finds each annotated child view
 * under the source view and stores it in the target's fields, and unbind clears those fields
 * again.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class Titlebar_ViewBinding implements Unbinder {
    public Titlebar target;

    @UiThread
    public Titlebar_ViewBinding(Titlebar target) {
        this(target, target);
    }

    @UiThread
    public Titlebar_ViewBinding(Titlebar target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all five ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        target.fixView = Utils.findRequiredView(source, R.id.fixView, "field 'fixView'");
        target.btnMenu = Utils.findRequiredViewAsType(source, R.id.btnMenu, "field 'btnMenu'", ImageButton.class);
        target.textBtn = Utils.findRequiredViewAsType(source, R.id.textBtn, "field 'textBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Titlebar target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnBack = null;
        target.fixView = null;
        target.btnMenu = null;
        target.textBtn = null;
    }
}
