/*
 * Fills a GroupSearchItemHolder's view fields from its row view and releases them in unbind. The
 * constructor must run before the holder reads avatar, userName or checkBox. unbind clears target
 * before the fields, so calling it a second time throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds avatar, userName and checkBox of item_contact_search by id.
 */
public class GroupSearchItemHolder_ViewBinding implements Unbinder {
    public GroupSearchItemHolder target;

    @UiThread
    public GroupSearchItemHolder_ViewBinding(GroupSearchItemHolder target, View source) {
        this.target = target;

        // Each lookup throws at construction when source lacks the id or the view found has
        // another class.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupSearchItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.userName = null;
        target.checkBox = null;
    }
}
