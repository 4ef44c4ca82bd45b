/*
 * Fills GroupMessageSearchItemHolder's avatar, conversationName and resultCount fields from a view
 * tree, and nulls them again on unbind.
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

public class GroupMessageSearchItemHolder_ViewBinding implements Unbinder {
    public GroupMessageSearchItemHolder target;

    @UiThread
    public GroupMessageSearchItemHolder_ViewBinding(GroupMessageSearchItemHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, when the id is missing or the view has
        // another type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.conversationName = Utils.findRequiredViewAsType(source, R.id.conversationName, "field 'conversationName'", TextView.class);
        target.resultCount = Utils.findRequiredViewAsType(source, R.id.resultCount, "field 'resultCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMessageSearchItemHolder target = this.target;
        // unbind works once. A second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.conversationName = null;
        target.resultCount = null;
    }
}
