/*
 * Assigns UserSearchItemHolder's avatar and userName fields from a view tree, and nulls both on
 * unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class UserSearchItemHolder_ViewBinding implements Unbinder {
    public UserSearchItemHolder target;

    @UiThread
    public UserSearchItemHolder_ViewBinding(UserSearchItemHolder target, View source) {
        this.target = target;

        // Throws, with the quoted field name in the message, if the id is missing or the view is
        // not the requested type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSearchItemHolder target = this.target;
        // Unbinding twice throws here, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.userName = null;
    }
}
