/*
 * Assigns the contact row's five views to the holder's fields on construction and nulls them again
 * in unbind, which throws if called a second time.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class ContactUserItemHolder_ViewBinding implements Unbinder
{
    public ContactUserItemHolder target;

    @UiThread
    public ContactUserItemHolder_ViewBinding(ContactUserItemHolder target, View source)
    {
        this.target = target;

        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        // The rootView field is taken from the view with id myCustomServices, matching the
        // holder's own annotation.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.myCustomServices, "field 'rootView'", RelativeLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        // The divider is fetched without a type check since the field is a plain View; the lookup
        // still throws if the id is missing.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ContactUserItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userAvatar = null;
        target.userName = null;
        target.rootView = null;
        target.checkbox = null;
        target.divider = null;
    }
}
